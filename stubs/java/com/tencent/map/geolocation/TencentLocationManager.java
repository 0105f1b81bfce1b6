// Stand-in for the Tencent location SDK (com.tencent.map.geolocation): reports the device's location (see
// DeviceLocation) to a listener on the looper it names.
package com.tencent.map.geolocation;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.WeakHashMap;

import standin.location.DeviceLocation;

public class TencentLocationManager {

    /** requestSingleFreshLocation started. */
    public static final int REQUEST_OK = 0;

    private static TencentLocationManager instance;

    private final Context context;
    private final Map<TencentLocationListener, Handler> pending = new WeakHashMap<>();

    private TencentLocationManager(Context context) {
        this.context = context;
    }

    public static synchronized TencentLocationManager getInstance(Context context) {
        if (instance == null) {
            instance = new TencentLocationManager(context.getApplicationContext() != null
                    ? context.getApplicationContext() : context);
        }
        return instance;
    }

    /**
     * One fix (or a failure) is delivered to listener on looper (the caller's when null); a later
     * removeUpdates before delivery cancels it.
     */
    public int requestSingleFreshLocation(TencentLocationRequest request, TencentLocationListener listener, Looper looper) {
        Looper target = looper != null ? looper : (Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
        Handler handler = new Handler(target);
        synchronized (pending) {
            pending.put(listener, handler);
        }
        handler.post(() -> {
            synchronized (pending) {
                if (pending.remove(listener) == null) {
                    return;
                }
            }
            if (!DeviceLocation.hasPermission(context)) {
                listener.onLocationChanged(null, TencentLocation.ERROR_UNKNOWN, "location permission not granted");
                return;
            }
            Location fix = DeviceLocation.read(context);
            if (fix == null) {
                listener.onLocationChanged(null, TencentLocation.ERROR_UNKNOWN, "no location available");
            } else {
                listener.onLocationChanged(new TencentLocation(fix), TencentLocation.ERROR_OK, "OK");
            }
        });
        return REQUEST_OK;
    }

    public void removeUpdates(TencentLocationListener listener) {
        synchronized (pending) {
            Handler handler = pending.remove(listener);
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        }
    }
}
