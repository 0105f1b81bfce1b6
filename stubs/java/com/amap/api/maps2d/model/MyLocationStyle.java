// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d): how the my-location dot is drawn.
package com.amap.api.maps2d.model;

public class MyLocationStyle {

    private int radiusFillColor;
    private int strokeColor;
    private BitmapDescriptor myLocationIcon;

    public MyLocationStyle radiusFillColor(int color) {
        this.radiusFillColor = color;
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        this.strokeColor = color;
        return this;
    }

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        this.myLocationIcon = icon;
        return this;
    }

    public int getRadiusFillColor() {
        return radiusFillColor;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public BitmapDescriptor getMyLocationIcon() {
        return myLocationIcon;
    }
}
