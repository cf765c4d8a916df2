// Stand-in for the Baidu location SDK's LocationClient (not served by any registry), built on
// android.location: start() reports the newest last known location of the allowed providers
// (network, plus GPS when the option opens it) and then their updates, each turned into a
// BDLocation (address through Geocoder when asked for and available) and passed to the registered
// listeners on the main thread. Without a usable provider or permission the listeners get one
// result with no coordinates and no address, as the SDK reports a failed fix.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
    private final Context context;
    private final List<BDAbstractLocationListener> listeners = new CopyOnWriteArrayList<BDAbstractLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            onFix(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = new ArrayList<String>();
        providers.add(LocationManager.NETWORK_PROVIDER);
        if (option.openGps) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        Location newest = null;
        boolean listening = false;
        for (String provider : providers) {
            try {
                if (manager == null || !manager.isProviderEnabled(provider)) {
                    continue;
                }
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (newest == null || last.getTime() > newest.getTime())) {
                    newest = last;
                }
                manager.requestLocationUpdates(provider, Math.max(option.scanSpan, 0), 0, updates,
                        Looper.getMainLooper());
                listening = true;
            } catch (SecurityException e) {
                // No location permission: this provider gives nothing.
            } catch (IllegalArgumentException e) {
                // The device has no such provider.
            }
        }
        if (newest != null) {
            onFix(newest);
        } else if (!listening) {
            finish(manager);
            report(new BDLocation());
        }
    }

    private void onFix(Location location) {
        if (!started) {
            return;
        }
        if (option.scanSpan < 1000) {
            finish((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
        }
        report(toBDLocation(location));
    }

    private void finish(LocationManager manager) {
        started = false;
        if (manager != null) {
            manager.removeUpdates(updates);
        }
    }

    private void report(final BDLocation result) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    report(result);
                }
            });
            return;
        }
        for (BDAbstractLocationListener listener : listeners) {
            listener.onReceiveLocation(result);
        }
    }

    private BDLocation toBDLocation(Location location) {
        BDLocation result = new BDLocation();
        result.latitude = location.getLatitude();
        result.longitude = location.getLongitude();
        if (option.isNeedAddress && Geocoder.isPresent()) {
            try {
                List<Address> found = new Geocoder(context).getFromLocation(result.latitude, result.longitude, 1);
                if (found != null && !found.isEmpty()) {
                    Address address = found.get(0);
                    result.province = address.getAdminArea();
                    result.city = address.getLocality() != null ? address.getLocality() : address.getSubAdminArea();
                    result.district = address.getSubLocality();
                    result.addrStr = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null;
                }
            } catch (IOException e) {
                // No geocoding service reachable: the address stays unknown.
            }
        }
        return result;
    }
}
