// Stand-in for the AMap search SDK (com.amap.api.services): searches answer from Android's Geocoder, that
// is from whatever addresses the device (or the host running the app) has for a point or a name.
package com.amap.api.services.core;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class Places {

    /** The search answered. */
    public static final int CODE_SUCCESS = 1000;
    /** The Geocoder could not be reached. */
    public static final int CODE_SERVICE_ERROR = 1802;

    private Places() {
    }

    public static List<Address> near(Context context, double latitude, double longitude, int max) throws IOException {
        List<Address> list = new Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, max);
        return list == null ? new ArrayList<>() : list;
    }

    public static List<Address> named(Context context, String name, int max) throws IOException {
        List<Address> list = new Geocoder(context, Locale.getDefault()).getFromLocationName(name, max);
        return list == null ? new ArrayList<>() : list;
    }

    /**
     * The address lines joined; empty when the address has none.
     */
    public static String lines(Address address) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            if (address.getAddressLine(i) != null) {
                builder.append(address.getAddressLine(i));
            }
        }
        return builder.toString();
    }

    public static PoiItem toPoi(Address address, int index) {
        String snippet = lines(address);
        String title = address.getFeatureName() != null ? address.getFeatureName() : snippet;
        LatLonPoint point = new LatLonPoint(address.getLatitude(), address.getLongitude());
        return new PoiItem(String.valueOf(index), point, title, snippet);
    }
}
