/*
 * After setText(CharSequence, String, boolean), the next draw replaces the text with styled text
 * that SearchEmojiSpanUtils builds from the search key, the paint, the inner width and the max
 * lines. isCheck makes this rewrite run once per such call: onDraw clears the flag before setting
 * the new text, and that pass draws nothing itself. Later draws take the normal path.
 */
package im.huoban.widget.search;

import android.content.Context;
import android.graphics.Canvas;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;

import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.utils.SearchEmojiSpanUtils;
import im.huoban.widget.link.LinkTextView;

public class SearchFormatTextView extends LinkTextView {
    public static final String TAG = "SearchFormatTextView";

    private String mSearchKey;
    private boolean isCheck = false;
    private boolean mEmojiSupport;

    public SearchFormatTextView(Context context) {
        super(context);
    }

    public SearchFormatTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchFormatTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setText(CharSequence str, String searchKey, boolean emojiSupport) {
        mSearchKey = searchKey;
        mEmojiSupport = emojiSupport;
        isCheck = true;
        if (emojiSupport) {
            super.setText(str);
        } else {
            super.setTextNoLink(str);
        }
    }

    /**
     * Stores the key but clears isCheck and emoji support, so no rewrite happens until the
     * three-argument setText is called.
     */
    public void setSearchKey(String searchKey) {
        mSearchKey = searchKey;
        isCheck = false;
        mEmojiSupport = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!isCheck) {
            super.onDraw(canvas);
            return;
        }
        isCheck = false;
        // With a key, the helper gets the inner width and the max lines to lay out the styled
        // text; with no key, the text is reset to a plain copy without spans.
        if (!StringUtils.isEmpty(mSearchKey)) {
            int width = this.getWidth() - this.getPaddingLeft() - this.getPaddingRight();
            setText(SearchEmojiSpanUtils.getText(getText().toString(), getPaint(), width, mSearchKey, getMaxLines(),
                mEmojiSupport, mLinkClickListener));
        } else {
            setText(new SpannableStringBuilder(getText().toString()));
        }
    }
}
