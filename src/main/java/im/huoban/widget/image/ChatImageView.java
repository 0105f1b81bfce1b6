package im.huoban.widget.image;

import android.content.Context;
import android.util.AttributeSet;

import im.huoban.R;

/**
 * The picture of an image message: clipped to a rounded rectangle like the chat bubbles (8dp
 * corners unless the layout sets civ_radius).
 */
public class ChatImageView extends RoundRectImageView {

    public ChatImageView(Context context) {
        this(context, null);
    }

    public ChatImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, 8, R.styleable.ChatImageView, R.styleable.ChatImageView_civ_radius);
    }
}
