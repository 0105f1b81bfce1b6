// Stand-in for the AMap and Tencent map SDKs (com.amap.api.maps2d, com.tencent.tencentmap.mapsdk.maps), shared
// by both maps: the my-location layer. While it is enabled it keeps its location source active and takes the
// fixes the source reports; each map decides what a fix does (centre the camera, tell a listener).
package standin.map;

import android.location.Location;

import java.util.function.BiConsumer;
import java.util.function.Consumer;

public final class MyLocationLayer<S> {

    private final Consumer<S> activate;
    private final Consumer<S> deactivate;
    private final BiConsumer<Location, Location> onFix;
    private S source;
    private boolean enabled;
    private Location location;

    /**
     * activate and deactivate switch a source on and off; onFix gets the previous fix (null for the
     * first since the layer was enabled) and the new one.
     */
    public MyLocationLayer(Consumer<S> activate, Consumer<S> deactivate, BiConsumer<Location, Location> onFix) {
        this.activate = activate;
        this.deactivate = deactivate;
        this.onFix = onFix;
    }

    /**
     * A fix from the source; ignored while the layer is off.
     */
    public void onLocationChanged(Location fix) {
        if (!enabled || fix == null) {
            return;
        }
        Location previous = location;
        location = fix;
        onFix.accept(previous, fix);
    }

    public void setSource(S source) {
        if (this.source != null && enabled) {
            deactivate.accept(this.source);
        }
        this.source = source;
        if (source != null && enabled) {
            activate.accept(source);
        }
    }

    public void setEnabled(boolean enabled) {
        if (enabled == this.enabled) {
            return;
        }
        this.enabled = enabled;
        if (source != null) {
            if (enabled) {
                activate.accept(source);
            } else {
                deactivate.accept(source);
            }
        }
        if (!enabled) {
            location = null;
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public Location getLocation() {
        return location;
    }
}
