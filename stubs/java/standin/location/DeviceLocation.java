// Stand-in for the AMap and Tencent location SDKs (com.amap.api.location, com.tencent.map.geolocation), shared
// by both: where the device is, from its settings: the newest last-known fix of Android's location providers
// (needs a location permission), else the system property "standin.location" given as "latitude,longitude".
package standin.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

public final class DeviceLocation {

    private DeviceLocation() {
    }

    public static boolean hasPermission(Context context) {
        return context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Null when neither the providers nor the property give a position.
     */
    public static Location read(Context context) {
        Location best = null;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager != null) {
            for (String provider : manager.getAllProviders()) {
                try {
                    Location location = manager.getLastKnownLocation(provider);
                    if (location != null && (best == null || location.getTime() > best.getTime())) {
                        best = location;
                    }
                } catch (SecurityException e) {
                    // This provider needs a permission the app lacks; the others may still answer.
                }
            }
        }
        if (best != null) {
            return best;
        }
        String setting = System.getProperty("standin.location");
        if (setting == null) {
            return null;
        }
        String[] parts = setting.split(",");
        if (parts.length < 2) {
            return null;
        }
        try {
            Location location = new Location("setting");
            location.setLatitude(Double.parseDouble(parts[0].trim()));
            location.setLongitude(Double.parseDouble(parts[1].trim()));
            location.setTime(System.currentTimeMillis());
            return location;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
