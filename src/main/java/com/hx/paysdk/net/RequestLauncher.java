package com.hx.paysdk.net;

import com.hx.paysdk.bean.BaseEntity;

public class RequestLauncher {

    public static void send(BaseEntity entity, ResultCallback callback) {
        execute2(entity, callback);
    }

    private static void execute2(BaseEntity entity, ResultCallback callback) {
        HttpPostTask task = new HttpPostTask(callback);
        task.execute(new BaseEntity[]{entity});
    }
}
