// Stand-in for the Baidu Location SDK's LocationClient (not served by any registry): there is no
// positioning here. A started client reports, on the main looper, the position set with the
// static setLocation(...) (or, while none is set, a failed fix: TypeCriteriaException, no
// address): once on start(), again every scan span (when the option's span is 1000 ms or more),
// and at once whenever setLocation is called.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static final List<LocationClient> STARTED = new ArrayList<>();
    private static BDLocation current;

    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            reportNow();
        }
    };

    /**
     * The context is ignored; the SDK's client uses it to reach its location service.
     */
    public LocationClient(Context context) {
    }

    /**
     * Sets the position every client reports from now on and reports it at once to started
     * clients; null means no fix.
     */
    public static void setLocation(BDLocation location) {
        List<LocationClient> started;
        synchronized (LocationClient.class) {
            current = location == null ? null : new BDLocation(location);
            started = new ArrayList<>(STARTED);
        }
        for (LocationClient client : started) {
            HANDLER.removeCallbacks(client.report);
            HANDLER.post(client.report);
        }
    }

    /** The position a run set (a copy), or null: the place the stand-in geocoder knows. */
    public static synchronized BDLocation lastLocation() {
        return current == null ? null : new BDLocation(current);
    }

    /** A network fix at the given point with city and address (no district). */
    public static void setLocation(double latitude, double longitude, String city, String address) {
        setLocation(latitude, longitude, city, null, address);
    }

    /** A network fix at the given point with city, district and address. */
    public static void setLocation(double latitude, double longitude, String city, String district, String address) {
        BDLocation location = new BDLocation();
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setRadius(30);
        location.setCity(city);
        location.setDistrict(district);
        location.setAddrStr(address);
        location.setLocType(BDLocation.TypeNetWorkLocation);
        setLocation(location);
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public void registerLocationListener(BDLocationListener listener) {
        synchronized (listeners) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void start() {
        synchronized (LocationClient.class) {
            started = true;
            if (!STARTED.contains(this)) {
                STARTED.add(this);
            }
        }
        HANDLER.removeCallbacks(report);
        HANDLER.post(report);
    }

    public void stop() {
        synchronized (LocationClient.class) {
            started = false;
            STARTED.remove(this);
        }
        HANDLER.removeCallbacks(report);
    }

    private void reportNow() {
        BDLocation fix;
        synchronized (LocationClient.class) {
            if (!started) {
                return;
            }
            fix = current == null ? new BDLocation() : new BDLocation(current);
        }
        List<BDLocationListener> targets;
        synchronized (listeners) {
            targets = new ArrayList<>(listeners);
        }
        for (BDLocationListener listener : targets) {
            listener.onReceiveLocation(fix);
        }
        if (option.scanSpan >= 1000) {
            HANDLER.removeCallbacks(report);
            HANDLER.postDelayed(report, option.scanSpan);
        }
    }
}
