// Stand-in for the AMap and Tencent map SDKs (com.amap.api.maps2d, com.tencent.tencentmap.mapsdk.maps), shared
// by both maps: the camera of a map with no tiles drawn. Every move is recorded and reported to the camera
// listener; an animated move finishes on a later turn of the main thread. A move to where the camera
// already is changes nothing and reports nothing, as on a real map.
package standin.map;

import android.os.Handler;
import android.os.Looper;

import java.util.function.UnaryOperator;

public final class MapCamera<P> {

    /**
     * The map's own camera listener, as each SDK names its two calls.
     */
    public interface Listener<P> {
        void onChange(P position);

        void onFinish(P position);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private P position;
    private Listener<P> listener;

    public MapCamera(P start) {
        this.position = start;
    }

    public P getPosition() {
        return position;
    }

    public void setListener(Listener<P> listener) {
        this.listener = listener;
    }

    public void move(UnaryOperator<P> update) {
        if (!moved(update)) {
            return;
        }
        if (listener != null) {
            listener.onChange(position);
            listener.onFinish(position);
        }
    }

    /**
     * Like move, but the move finishes on a later turn of the main thread.
     */
    public void animate(UnaryOperator<P> update) {
        if (!moved(update)) {
            return;
        }
        final P target = position;
        if (listener != null) {
            listener.onChange(target);
            handler.post(() -> {
                if (listener != null) {
                    listener.onFinish(target);
                }
            });
        }
    }

    /**
     * Applies the update; false when the camera stays where it was.
     */
    private boolean moved(UnaryOperator<P> update) {
        P next = update.apply(position);
        if (next.equals(position)) {
            return false;
        }
        position = next;
        return true;
    }

    /**
     * Drops pending move ends and the listener.
     */
    public void release() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }
}
