package im.huoban.widget.image;

import android.content.Context;
import android.util.AttributeSet;

import im.huoban.R;

/**
 * An image with rounded corners (4dp unless the layout sets raiv_radius).
 */
public class RoundAngleImageView extends RoundRectImageView {

    public RoundAngleImageView(Context context) {
        this(context, null);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, 4, R.styleable.RoundAngleImageView, R.styleable.RoundAngleImageView_raiv_radius);
    }
}
