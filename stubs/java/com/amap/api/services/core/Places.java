// Stand-in for the AMap search SDK (com.amap.api.services): searches answer from Android's Geocoder (see
// standin.location.Geocoding); the answer codes and places as AMap gives them.
package com.amap.api.services.core;

import android.location.Address;

import standin.location.Geocoding;

public final class Places {

    /** The search answered. */
    public static final int CODE_SUCCESS = 1000;
    /** The Geocoder could not be reached. */
    public static final int CODE_SERVICE_ERROR = 1802;

    private Places() {
    }

    public static PoiItem toPoi(Address address, int index) {
        String snippet = Geocoding.lines(address);
        String title = address.getFeatureName() != null ? address.getFeatureName() : snippet;
        LatLonPoint point = new LatLonPoint(address.getLatitude(), address.getLongitude());
        return new PoiItem(String.valueOf(index), point, title, snippet);
    }
}
