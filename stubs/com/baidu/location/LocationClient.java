/*
 * Stand-in for Baidu's location SDK, a device that is not rebuilt here: start reports the
 * system's last known location to the listeners, on the main thread; with no fix it reports nothing.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    /**
     * Options are ignored in this stub. Baidu's client applies them to later location requests,
     * for example whether an address is looked up.
     */
    public void setLocOption(LocationClientOption option) {
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        started = true;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            for (String provider : manager.getAllProviders()) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (best == null || last.getTime() > best.getTime())) best = last;
            }
        } catch (SecurityException e) {
            return;
        }
        if (best == null) return;
        final BDLocation location = new BDLocation(best.getLatitude(), best.getLongitude());
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!started) return;
            for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
        });
    }

    public void stop() {
        started = false;
    }
}
