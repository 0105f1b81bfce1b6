// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d): where the map's my-location layer gets fixes.
package com.amap.api.maps2d;

import android.location.Location;

public interface LocationSource {

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }

    void activate(OnLocationChangedListener listener);

    void deactivate();
}
