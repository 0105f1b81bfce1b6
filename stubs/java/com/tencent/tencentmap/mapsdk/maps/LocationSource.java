// Stand-in for the Tencent map SDK (com.tencent.tencentmap.mapsdk.maps): where the map's my-location layer gets fixes.
package com.tencent.tencentmap.mapsdk.maps;

import android.location.Location;

public interface LocationSource {

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }

    void activate(OnLocationChangedListener listener);

    void deactivate();
}
