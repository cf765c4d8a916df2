package com.valvivik.manager;

import com.google.gson.Gson;
import com.valvivik.manager.net.APIPathUtils;
import com.valvivik.manager.net.RequestManager;
import com.valvivik.utils.Constants;
import com.valvivik.utils.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Usage points: each numbered point is kept with its time until uploadPoints sends them.
 */
public class BuriedPointManager {

    private static final BuriedPointManager instance = new BuriedPointManager();
    private final List<Map<String, String>> points = new ArrayList<>();

    public static BuriedPointManager getInstance() {
        return instance;
    }

    public synchronized void recordPoint(String pointId) {
        Map<String, String> point = new HashMap<>();
        point.put("pointId", pointId);
        point.put("time", String.valueOf(System.currentTimeMillis()));
        points.add(point);
    }

    /** Sends the kept points as JSON in "points" to /user/buryingPoint, without waiting for the answer. */
    public void uploadPoints() {
        final Map<String, String> params = new HashMap<>();
        synchronized (this) {
            if (points.isEmpty()) {
                return;
            }
            params.put("points", new Gson().toJson(points));
            points.clear();
        }
        params.put("userId", Constants.CURRENT_USER != null ? "" + Constants.CURRENT_USER.getId() : "");
        params.put("token", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getToken() : "");
        RequestManager.getInstance().getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                HttpUtils.request(APIPathUtils.buryingPointPath, params, null);
            }
        });
    }
}
