// Stand-in for the Tencent map SDK (com.tencent.tencentmap.mapsdk.maps): the view that holds a TencentMap. No map tiles can be fetched
// here, so the view is an empty area; its TencentMap keeps the camera, markers and my-location state.
package com.tencent.tencentmap.mapsdk.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private TencentMap map;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TencentMap getMap() {
        if (map == null) {
            if (!TencentMapInitializer.getAgreePrivacy()) {
                throw new IllegalStateException("TencentMapInitializer.setAgreePrivacy(true) must come first");
            }
            map = new TencentMap();
        }
        return map;
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        if (map != null) {
            map.release();
            map = null;
        }
    }
}
