// Stand-in for the Tencent map SDK (com.tencent.tencentmap.mapsdk.maps): a point on the map.
package com.tencent.tencentmap.mapsdk.maps.model;

import android.location.Location;

import standin.map.Coordinates;

public final class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public LatLng(Location location) {
        this(location.getLatitude(), location.getLongitude());
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof LatLng)) {
            return false;
        }
        LatLng other = (LatLng) o;
        return Coordinates.same(latitude, longitude, other.latitude, other.longitude);
    }

    @Override
    public int hashCode() {
        return Coordinates.hash(latitude, longitude);
    }

    @Override
    public String toString() {
        return "LatLng{latitude=" + latitude + ", longitude=" + longitude + "}";
    }
}
