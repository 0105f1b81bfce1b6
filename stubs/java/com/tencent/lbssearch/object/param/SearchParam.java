// Stand-in for the Tencent location search SDK (com.tencent.lbssearch): a keyword search, bounded to a circle around a point.
package com.tencent.lbssearch.object.param;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

public class SearchParam {

    public static class Nearby {
        private final LatLng center;
        private final int radius;

        public Nearby(LatLng center, int radius) {
            this.center = center;
            this.radius = radius;
        }

        public LatLng getCenter() {
            return center;
        }

        public int getRadius() {
            return radius;
        }
    }

    private final String keyword;
    private final Nearby boundary;
    private int pageSize = 20;

    public SearchParam(String keyword, Nearby boundary) {
        this.keyword = keyword;
        this.boundary = boundary;
    }

    public String getKeyword() {
        return keyword;
    }

    public Nearby getBoundary() {
        return boundary;
    }

    public int getPageSize() {
        return pageSize;
    }

    public SearchParam pageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }
}
