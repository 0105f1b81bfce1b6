/*
 * Lays out a list of tip strings as wrapping rows of clickable chips, at most three rows. Each tip
 * is inflated, optionally restyled for a white background, themed, measured, and added to the
 * current row. When the running width passes the screen width minus 30dp, the row is closed and
 * the tip is retried on a new one. A tap on a chip reports its index in the list to the registered
 * OnItemClick.
 */
package im.huoban.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import im.huoban.R;
import im.huoban.hblibrary.utils.ScreenUtils;
import im.huoban.theme.Theme;

import java.util.List;

public class TipsGroupView extends LinearLayout {
    private Context context;

    public TipsGroupView(Context context) {
        super(context);
        this.context = context;
        setOrientation(VERTICAL);
    }

    public TipsGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOrientation(VERTICAL);
    }

    public TipsGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setOrientation(VERTICAL);
    }

    private OnItemClick listener;

    public void setOnItemClickListener(OnItemClick listener) {
        this.listener = listener;
    }

    public interface OnItemClick {
        void onClick(int postion);
    }

    public void initViews(List<String> tipsList, boolean whiteStyle) {
        // Clears earlier rows so a repeated call rebuilds; null or empty input leaves nothing.
        removeAllViews();
        if (tipsList == null || tipsList.size() <= 0) {
            return;
        }
        int maxWidth = (int) (ScreenUtils.getScreenWidth() - 30 * getResources().getDisplayMetrics().density);
        int count = tipsList.size();
        LinearLayout inner = null;
        LayoutParams innerparams = null;
        int width = 0;
        int line = 0;
        boolean newLine = true;
        for (int i = 0; i < count; i++) {
            if (newLine) {
                inner = new LinearLayout(context);
                inner.setOrientation(HORIZONTAL);
                innerparams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                innerparams.topMargin = (int) (getResources().getDisplayMetrics().density * 4);
                innerparams.bottomMargin = (int) (getResources().getDisplayMetrics().density * 4);
            }
            View view = LayoutInflater.from(context).inflate(R.layout.item_tips, null);
            TextView text = view.findViewById(R.id.text);
            int position = i;
            if (whiteStyle) {
                // whiteStyle swaps in a white rounded background and gray text; otherwise the item
                // layout's own styling stays.
                text.setBackgroundResource(R.drawable.shape_private_white_radius);
                text.setTextColor(getResources().getColor(R.color.private_gray_999999));
            }
            Theme.translateTextView(text);
            text.setText(tipsList.get(i));
            text.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(position);
                    }
                }
            });
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = (int) (getResources().getDisplayMetrics().density * 4);
            params.rightMargin = (int) (getResources().getDisplayMetrics().density * 4);
            // Measured width of the text plus 12dp per chip; for example, at density 3 a 200 px
            // tip adds 236 px toward maxWidth.
            width += getViewWidth(text) + 12 * getResources().getDisplayMetrics().density;
            // On overflow a non-empty row is closed, and the same tip is retried on a fresh row.
            if (width > maxWidth && !newLine) {
                addView(inner, innerparams);
                line++;
                width = 0;
                newLine = true;
                // at most three rows are shown
                if (line > 2) {
                    // Returning here skips the final addView; the third row is already added, and
                    // the overflowing tip and all later ones are not shown.
                    return;
                }
                i--;
            } else {
                newLine = false;
                inner.addView(view, params);
            }
        }
        // Adds the last, still open row; reached only when fewer than three rows were closed.
        addView(inner, innerparams);
    }

    private int getViewWidth(View view) {
        int w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        view.measure(w, h);
        return view.getMeasuredWidth();
    }
}
