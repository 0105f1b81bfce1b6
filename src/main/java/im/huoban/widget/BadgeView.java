package im.huoban.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * An unread-count badge: white bold text on a pill of the badge colour (a circle for one
 * character). show() and hide() toggle it.
 */
public class BadgeView extends AppCompatTextView {

    private static final int DEFAULT_BADGE_COLOR = 0xFFF74C31;

    private final GradientDrawable mBackground = new GradientDrawable();

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public BadgeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        mBackground.setShape(GradientDrawable.RECTANGLE);
        // A radius beyond half the height makes both ends round.
        mBackground.setCornerRadius(100 * density);
        mBackground.setColor(DEFAULT_BADGE_COLOR);
        setBackground(mBackground);
        setTextColor(0xFFFFFFFF);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        setGravity(Gravity.CENTER);
        setIncludeFontPadding(false);
        setSingleLine(true);
        int minSize = (int) (16 * density);
        setMinWidth(minSize);
        setMinHeight(minSize);
        setMinimumWidth(minSize);
        setMinimumHeight(minSize);
        int horizontal = (int) (4 * density);
        setPadding(horizontal, 0, horizontal, 0);
    }

    public void setBadgeBackgroundColor(int color) {
        mBackground.setColor(color);
        invalidate();
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
