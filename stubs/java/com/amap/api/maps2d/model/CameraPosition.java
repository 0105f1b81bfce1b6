// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d): where the camera looks and how near.
package com.amap.api.maps2d.model;

import java.util.Objects;

public final class CameraPosition {

    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CameraPosition)) {
            return false;
        }
        CameraPosition other = (CameraPosition) o;
        return Objects.equals(target, other.target) && Float.compare(zoom, other.zoom) == 0;
    }

    @Override
    public int hashCode() {
        return Objects.hash(target, zoom);
    }

    @Override
    public String toString() {
        return "target=" + target + ", zoom=" + zoom;
    }
}
