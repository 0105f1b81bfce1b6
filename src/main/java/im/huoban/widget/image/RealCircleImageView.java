package im.huoban.widget.image;

import android.content.Context;
import android.graphics.Path;
import android.util.AttributeSet;

/**
 * An image always clipped to the largest circle centred in the view.
 */
public class RealCircleImageView extends ShapedImageView {

    public RealCircleImageView(Context context) {
        super(context);
    }

    public RealCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RealCircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    boolean buildShape(Path path, int w, int h) {
        path.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
        return true;
    }
}
