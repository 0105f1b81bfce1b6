// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d): a point on the map.
package com.amap.api.maps2d.model;

import standin.map.Coordinates;

public final class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = Math.max(-90d, Math.min(90d, latitude));
        double lng = ((longitude + 180d) % 360d + 360d) % 360d - 180d;
        this.longitude = longitude == 180d ? 180d : lng;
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
        return "lat/lng: (" + latitude + "," + longitude + ")";
    }
}
