// Stand-in for the Tencent map SDK (com.tencent.tencentmap.mapsdk.maps): an image for the map, by resource id.
package com.tencent.tencentmap.mapsdk.maps.model;

public final class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
