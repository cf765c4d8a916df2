package com.valvivik.utils;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.valvivik.application.MyApplication;
import com.valvivik.listener.MyLocationListener;

public class LocationUtils {

    private static final LocationUtils instance = new LocationUtils();

    public static LocationUtils getInstance() {
        return instance;
    }

    /** A fix with its address, which MyLocationListener needs. */
    public LocationClientOption getLocationOption() {
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);
        return option;
    }

    /**
     * Starts a location request on the shared client in Constants; with upload true the fix is
     * sent to the server for the logged-in user.
     */
    public void updateLocation(boolean upload) {
        Constants.locationListener = new MyLocationListener(upload);
        Constants.locationClient = new LocationClient(MyApplication.getContext());
        Constants.locationClient.setLocOption(getLocationOption());
        Constants.locationClient.registerLocationListener(Constants.locationListener);
        if (!Constants.locationClient.isStarted()) {
            Constants.locationClient.start();
        }
    }
}
