// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d): the map's state with no tiles drawn: the camera
// (every move is recorded and reported to the camera listener) and the my-location layer, which takes
// fixes from the LocationSource and centres the camera on the first one.
package com.amap.api.maps2d;

import android.location.Location;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MyLocationStyle;

import standin.map.MapCamera;
import standin.map.MyLocationLayer;

public class AMap {

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    private final UiSettings uiSettings = new UiSettings();
    private final LocationSource.OnLocationChangedListener myLocationListener =
            location -> this.myLocationLayer.onLocationChanged(location);
    // The first fix since the layer was enabled centres the camera on it.
    private final MyLocationLayer<LocationSource> myLocationLayer = new MyLocationLayer<>(
            source -> source.activate(myLocationListener), LocationSource::deactivate, (previous, location) -> {
                if (previous == null) {
                    moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
                }
            });
    // Beijing at city zoom: where the 2D map starts before any move.
    private final MapCamera<CameraPosition> camera = new MapCamera<>(new CameraPosition(new LatLng(39.90923, 116.397428), 10f));
    private MyLocationStyle myLocationStyle = new MyLocationStyle();

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public CameraPosition getCameraPosition() {
        return camera.getPosition();
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        camera.setListener(listener == null ? null : new MapCamera.Listener<CameraPosition>() {
            @Override
            public void onChange(CameraPosition position) {
                listener.onCameraChange(position);
            }

            @Override
            public void onFinish(CameraPosition position) {
                listener.onCameraChangeFinish(position);
            }
        });
    }

    public void moveCamera(CameraUpdate update) {
        camera.move(update::applyTo);
    }

    /**
     * Like moveCamera, but the move finishes on a later turn of the main thread.
     */
    public void animateCamera(CameraUpdate update) {
        camera.animate(update::applyTo);
    }

    public void setLocationSource(LocationSource source) {
        myLocationLayer.setSource(source);
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        this.myLocationStyle = style;
    }

    public MyLocationStyle getMyLocationStyle() {
        return myLocationStyle;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationLayer.setEnabled(enabled);
    }

    public boolean isMyLocationEnabled() {
        return myLocationLayer.isEnabled();
    }

    public Location getMyLocation() {
        return myLocationLayer.getLocation();
    }

    void release() {
        setMyLocationEnabled(false);
        camera.release();
    }
}
