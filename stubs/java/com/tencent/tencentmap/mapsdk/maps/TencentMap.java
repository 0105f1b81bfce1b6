// Stand-in for the Tencent map SDK (com.tencent.tencentmap.mapsdk.maps): the map's state with no tiles drawn: the camera (every move is
// recorded and reported to the camera listener), the markers added, and the my-location layer, which
// takes fixes from the LocationSource and reports each to the my-location listener.
package com.tencent.tencentmap.mapsdk.maps;

import android.location.Location;

import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.map.MapCamera;
import standin.map.MyLocationLayer;

public class TencentMap {

    public static final int MAP_TYPE_NORMAL = 1000;

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinished(CameraPosition position);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface OnMyLocationClickListener {
        boolean onMyLocationClicked(LatLng latLng);
    }

    private final MapCamera<CameraPosition> camera =
            new MapCamera<>(new CameraPosition(new LatLng(39.908692, 116.397477), 10f, 0f, 0f));
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private int mapType = MAP_TYPE_NORMAL;
    private OnMyLocationChangeListener onMyLocationChangeListener;
    private OnMyLocationClickListener myLocationClickListener;
    private final LocationSource.OnLocationChangedListener myLocationListener =
            location -> this.myLocationLayer.onLocationChanged(location);
    // Each fix goes to the my-location listener.
    private final MyLocationLayer<LocationSource> myLocationLayer = new MyLocationLayer<>(
            source -> source.activate(myLocationListener), LocationSource::deactivate, (previous, location) -> {
                if (onMyLocationChangeListener != null) {
                    onMyLocationChangeListener.onMyLocationChange(location);
                }
            });

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public CameraPosition getCameraPosition() {
        return camera.getPosition();
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public int getMapType() {
        return mapType;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        camera.setListener(listener == null ? null : new MapCamera.Listener<CameraPosition>() {
            @Override
            public void onChange(CameraPosition position) {
                listener.onCameraChange(position);
            }

            @Override
            public void onFinish(CameraPosition position) {
                listener.onCameraChangeFinished(position);
            }
        });
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        this.onMyLocationChangeListener = listener;
    }

    public void setMyLocationClickListener(OnMyLocationClickListener listener) {
        this.myLocationClickListener = listener;
    }

    /**
     * A tap on the my-location dot: true when the listener handled it.
     */
    public boolean clickMyLocation() {
        Location myLocation = myLocationLayer.getLocation();
        return myLocation != null && myLocationClickListener != null
                && myLocationClickListener.onMyLocationClicked(new LatLng(myLocation));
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

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(markers, options);
        markers.add(marker);
        return marker;
    }

    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<>(markers));
    }

    public void setLocationSource(LocationSource source) {
        myLocationLayer.setSource(source);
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
        markers.clear();
        onMyLocationChangeListener = null;
    }
}
