// Stand-in for the AMap location SDK client (com.amap.api.location.AMapLocationClient), which no
// registry serves. There is no positioning service here: once started, the client reports one
// fix per start to its listeners on the main looper. The fix comes from the system properties
// zallenia.lat / zallenia.lng (default a fixed sample point) and zallenia.address.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class AMapLocationClient {

    static final double SAMPLE_LAT = 39.908823;
    static final double SAMPLE_LNG = 116.397470;
    static final String SAMPLE_ADDRESS = "北京市东城区东长安街";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<AMapLocationListener> listeners = new ArrayList<AMapLocationListener>();
    /** Listeners that still wait for the fix of the current start. */
    private final List<AMapLocationListener> pending = new ArrayList<AMapLocationListener>();
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    /** A listener set on a started client gets the current fix too. */
    public void setLocationListener(AMapLocationListener listener) {
        if (listener == null || listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        if (started) {
            pending.add(listener);
            postFix();
        }
    }

    public void startLocation() {
        started = true;
        pending.clear();
        pending.addAll(listeners);
        postFix();
    }

    public void stopLocation() {
        started = false;
        pending.clear();
    }

    public void onDestroy() {
        stopLocation();
        listeners.clear();
    }

    private void postFix() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (pending.isEmpty()) {
                    return;
                }
                List<AMapLocationListener> targets = new ArrayList<AMapLocationListener>(pending);
                pending.clear();
                AMapLocation location = currentFix();
                for (AMapLocationListener l : targets) {
                    l.onLocationChanged(location);
                }
            }
        });
    }

    private AMapLocation currentFix() {
        AMapLocation location = new AMapLocation("stand-in");
        location.setLatitude(readDouble("zallenia.lat", SAMPLE_LAT));
        location.setLongitude(readDouble("zallenia.lng", SAMPLE_LNG));
        location.setAddress(option.isNeedAddress() ? System.getProperty("zallenia.address", SAMPLE_ADDRESS) : "");
        location.setErrorCode(AMapLocation.LOCATION_SUCCESS);
        location.setErrorInfo("success");
        return location;
    }

    private static double readDouble(String key, double def) {
        try {
            return Double.parseDouble(System.getProperty(key, String.valueOf(def)));
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
