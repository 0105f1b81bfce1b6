package im.huoban.widget.markdown.expand;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Drawing objects for this package's list item spans. Each span keeps the objects it gets and
 * reuses them on every draw, so a fresh instance is handed out per call.
 */
abstract class ObjectsPool {

    static Rect rect() {
        return new Rect();
    }

    static RectF rectF() {
        return new RectF();
    }

    static Paint paint() {
        return new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    private ObjectsPool() {
    }
}
