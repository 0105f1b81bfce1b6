/*
 * Implements custom text selection on a LinkTextView. Two PopupWindows act as draggable start and
 * end handles. The character range between them is painted with a BackgroundColorSpan, and image
 * spans inside it get their own background colour. selectAll or updatePosition turn text offsets
 * into window coordinates through the Layout and call showStart/showEnd, which create the popups
 * on first use; dragging a handle rewrites startSelect or endSelect, repaints through
 * refreshSelectText and moves that handle. While both handles show, onTouchEvent swallows touches,
 * and isClickThis briefly blocks selectDismiss so a tap on the text or a handle does not clear the
 * selection.
 */
package im.huoban.widget.edittext;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import im.huoban.R;
import im.huoban.hblibrary.api.image.CenterImageSpan;
import im.huoban.hblibrary.api.image.CustomImageSpan;
import im.huoban.hblibrary.utils.ConvertUtils;
import im.huoban.widget.link.LinkTextView;

/**
 * 支持文字选中的textview
 */
public class SelectedTextView extends LinkTextView {
    //开始选择和结束选择小面板
    private PopupWindow startPopup;
    /**
     * Both popups are created on first show and then reused; their showing state is what the rest
     * of the class treats as "text is selected".
     */
    private PopupWindow endPopup;
    //开始选择位置
    private int startSelect;
    //结束选择位置
    private int endSelect;
    //起始图标
    private Drawable startLeftDrawable;
    /**
     * Drawables are cached per side chosen by the inherited mIsLeft flag, with bounds set to their
     * intrinsic size when first loaded.
     */
    private Drawable startRightDrawable;
    //结束图标
    private Drawable endLeftDrawable;
    private Drawable endRightDrawable;
    //背景
    private BackgroundColorSpan backgroundColorSpan;
    //是否点击的本身
    private boolean isClickThis;
    //弹出菜单监听
    private OnShowPopupListener showPopupListener;
    //记录按下的位置
    private int downX;
    /**
     * Raw screen coordinates of the last ACTION_DOWN, recorded whether or not a selection is
     * active, and exposed through getDownX/getDownY.
     */
    private int downY;
    //记录显示的位置
    private int startX;
    /**
     * Unshifted anchor points passed to showStart/showEnd, returned by
     * getStartSelectLocation/getEndSelectLocation; the start popup itself is drawn intrinsicWidth
     * further left.
     */
    private int startY;
    private int endX;
    private int endY;
    /**
     * Width of the start handle popup (10dp padding plus drawable width), set only by
     * initStartPopup and used by showStart to right-align that handle on its anchor.
     */
    private int intrinsicWidth;

    public SelectedTextView(Context context) {
        super(context);
        init();
    }

    public SelectedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SelectedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Turning off the platform's own selection keeps its handles from competing with the popups
     * this class draws.
     */
    private void init() {
        //设置不可选中
        setTextIsSelectable(false);
    }

    /**
     * After the normal measure, the height is reduced by the blank strip below the last line so
     * the view ends at the last line's descent.
     */
    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int lastLineSpace = getLastLineSpace();
        int measuredHeight = getMeasuredHeight();
        measuredHeight = measuredHeight - lastLineSpace;
        setMeasuredDimension(getMeasuredWidth(), measuredHeight);
    }

    /**
     * 返回最后一行的空隙
     */
    public int getLastLineSpace() {
        // Index of the last line; with no lines it is -1 and no trimming is done.
        int lineCount = getLineCount() - 1;
        if (lineCount < 0) return 0;
        Layout layout = getLayout();
        // getLineBounds fills mRect with the last line's bounds and returns its baseline.
        int baseline = getLineBounds(lineCount, mRect);
        //最后一行的baseline与最后一个bottom差的就是空白
        if (getMeasuredHeight() != layout.getHeight()) {
            return 0;
        }
        // Example: last line bottom 120, baseline 100, descent 8 gives 120 - 108 = 12 pixels
        // trimmed by onMeasure.
        baseline = baseline + layout.getPaint().getFontMetricsInt().descent;
        return mRect.bottom - baseline;
    }

    //最后一行的bottom
    private Rect mRect = new Rect();

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Selection counts as active only when both handle popups are showing.
        boolean isSelect = (startPopup != null && startPopup.isShowing()) && (endPopup != null && endPopup.isShowing());
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            //记录按下的位置
            downY = (int) event.getRawY();
            downX = (int) event.getRawX();
        }
        //如果文字选中，自行处理事件,否则交给父类处理
        if (isSelect) {
            // Lifting the finger while selected asks the host to show its menu, then lets
            // LinkTextView process the up event as usual.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (showPopupListener != null) {
                    showPopupListener.showPopup();
                }
                //交给父类处理
                return super.onTouchEvent(event);
            } else {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Sets a 10 ms window in which selectDismiss returns early, so a dismiss
                    // triggered by this same press leaves the selection intact.
                    isClickThis = true;
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isClickThis = false;
                        }
                    }, 10);
                }
                // Every other event is consumed while selected, so downs and moves never reach the
                // link handling in the parent class.
                return true;
            }
        } else {
            return super.onTouchEvent(event);
        }
    }

    /**
     * 文字全选
     */
    public void selectAll() {
        // Needs the view to be laid out: getLayout() is used without a null check.
        startSelect = 0;
        endSelect = getText().length();
        Layout layout = getLayout();
        refreshSelectText();
        int[] location = new int[2];
        getLocationInWindow(location);
        int x = location[0] + (int) layout.getPrimaryHorizontal(startSelect) + getCompoundPaddingLeft();
        int y = location[1] + layout.getLineBottom(0) + getExtendedPaddingTop();
        showStart(x, y);
        int x1 = location[0] + (int) layout.getPrimaryHorizontal(endSelect) + getCompoundPaddingLeft();
        // The end handle is placed at the horizontal position of the text length, below the bottom
        // of the last line.
        int y1 = location[1] + layout.getLineBottom(getLineCount() - 1) + getExtendedPaddingTop();
        showEnd(x1, y1);
    }


    /**
     * 是否已全部选择
     */
    public boolean isSelectAll() {
        // True only for the exact range [0, text length); a clamped or dragged range that differs
        // by one character returns false.
        return startSelect == 0 && endSelect == getText().length();
    }


    public interface OnShowPopupListener {
        void showPopup();
    }

    public void setOnShowPopupListener(OnShowPopupListener listener) {
        showPopupListener = listener;
    }


    /**
     * 收起菜单
     */
    public void selectDismiss() {
        // Ignored during the 10 ms after a press on the text or a handle, so that press cannot
        // close its own selection.
        if (isClickThis) return;
        if (startPopup != null && startPopup.isShowing()) {
            startPopup.dismiss();
        }
        if (endPopup != null && endPopup.isShowing()) {
            endPopup.dismiss();
        }
        CharSequence text = getText();
        // The highlight and image colours only exist on Spannable text, so plain text only has its
        // popups closed.
        if (!(text instanceof Spannable)) return;
        Spannable spannable = (Spannable) text;
        spannable.removeSpan(backgroundColorSpan);
        clearImageSpanBackground();
        setPressed(false);
    }

    /**
     * @return true if popup is already show
     */
    public boolean isSelect() {
        // Checks only the start popup, unlike onTouchEvent which requires both.
        return startPopup != null && startPopup.isShowing();
    }

    /**
     * @return 返回起始一侧的标记点位置
     */
    public int[] getStartSelectLocation() {
        if (startPopup != null && startPopup.isShowing()) {
            // A fresh array each call; null means the handle is not showing.
            return new int[] { startX, startY };
        }
        return null;
    }

    /**
     * @return 返回结束一侧的标记点位置
     */
    public int[] getEndSelectLocation() {
        if (endPopup != null && endPopup.isShowing()) {
            return new int[] { endX, endY };
        }
        return null;
    }

    public int getStartSelect() {
        return startSelect;
    }

    public int getEndSelect() {
        return endSelect;
    }

    public int getDownY() {
        return downY;
    }

    public int getDownX() {
        return downX;
    }

    /**
     * 更新位置
     */
    public void updatePosition() {
        // Once the window is no longer visible, the selection is dropped instead of repositioned.
        if (getWindowVisibility() != View.VISIBLE) {
            selectDismiss();
            return;
        }
        // Only repositions an existing selection; it never shows handles on its own.
        if (startPopup == null || !startPopup.isShowing()) return;
        if (endPopup == null || !endPopup.isShowing()) return;
        Layout layout = getLayout();
        refreshSelectText();
        int[] location = new int[2];
        getLocationInWindow(location);
        // Unlike selectAll, each handle is anchored below the line that actually contains its
        // offset.
        int lineForOffset = layout.getLineForOffset(startSelect);
        int x = location[0] + (int) layout.getPrimaryHorizontal(startSelect) + getCompoundPaddingLeft();
        int y = location[1] + layout.getLineBottom(lineForOffset) + getExtendedPaddingTop();
        showStart(x, y);
        lineForOffset = layout.getLineForOffset(endSelect);
        int x1 = location[0] + (int) layout.getPrimaryHorizontal(endSelect) + getCompoundPaddingLeft();
        int y1 = location[1] + layout.getLineBottom(lineForOffset) + getExtendedPaddingTop();
        showEnd(x1, y1);
    }

    private void refreshSelectText() {
        CharSequence text = getText();
        if (!(text instanceof Spannable)) return;
        Spannable spannable = (Spannable) text;
        int color;
        // Highlight colour depends on the inherited mIsLeft flag; it is recomputed every call and
        // passed to the image spans.
        if (mIsLeft) {
            color = getResources().getColor(R.color.blue_b6e0ff);
        } else {
            color = getResources().getColor(R.color.blue_8DC3FF);
        }
        // One BackgroundColorSpan is created and reused, so setSpan below moves it instead of
        // stacking highlights.
        if (backgroundColorSpan == null) {
            backgroundColorSpan = new BackgroundColorSpan(color);
        }
        int spanEnd = spannable.getSpanEnd(backgroundColorSpan);
        int spanStart = spannable.getSpanStart(backgroundColorSpan);
        // getSpanStart/getSpanEnd return -1 for a detached span, so this also runs on the first
        // call; removal is harmless then.
        if (spanStart > startSelect || spanEnd < endSelect) {
            spannable.removeSpan(backgroundColorSpan);
        }
        // Clamping order keeps 0 <= startSelect <= endSelect <= length. Example: length 10, start
        // 12, end 15 gives end 10, then start 10, an empty highlight.
        if (endSelect > spannable.length()) {
            endSelect = spannable.length();
        }
        if (startSelect < 0) {
            startSelect = 0;
        }
        if (startSelect > endSelect) {
            startSelect = endSelect;
        }
        // INCLUSIVE_EXCLUSIVE lets the highlight grow when text is inserted at its start but not
        // at its end.
        spannable.setSpan(backgroundColorSpan, startSelect, endSelect, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        refreshEmotionSpan(text, spannable, color);
        refreshAtSpan(text, spannable, color);
    }

    //处理表情背景
    private void refreshEmotionSpan(CharSequence cs, Spannable spannable, int color) {
        //判断被改变的文本中是否包含表情
        CenterImageSpan[] spans = spannable.getSpans(0, cs.length(), CenterImageSpan.class);
        if (spans != null) {
            int start, end;
            for (CenterImageSpan span : spans) {
                start = spannable.getSpanStart(span);
                if (start >= 0) {
                    // An image counts as selected when its start offset lies in [startSelect,
                    // endSelect). Example: range 2..5, images at 4 and 5, only the one at 4 is
                    // coloured.
                    if (start >= startSelect && start < endSelect) {
                        // A background colour of 0 means no highlight; only spans whose state
                        // changes are touched.
                        if (span.getBackgroundColor() == 0) {
                            span.setBackgroundColor(color);
                            //表情在选中区域内且没设置背景色,设置并刷新表情span
                            start = spannable.getSpanStart(span);
                            end = spannable.getSpanEnd(span);
                            // Re-setting the same span with its own range and flags makes the text
                            // redraw with the new colour.
                            spannable.setSpan(span, start, end, spannable.getSpanFlags(span));
                        }
                    } else {
                        if (span.getBackgroundColor() != 0) {
                            //表情在选中区域外且设置了背景色,清除并刷新表情span
                            span.setBackgroundColor(0);
                            start = spannable.getSpanStart(span);
                            end = spannable.getSpanEnd(span);
                            spannable.setSpan(span, start, end, spannable.getSpanFlags(span));
                        }
                    }
                }
            }
        }
    }

    private void refreshAtSpan(CharSequence cs, Spannable spannable, int color) {
        //判断被改变的文本中是否包含图片span
        CustomImageSpan[] spans = spannable.getSpans(0, cs.length(), CustomImageSpan.class);
        if (spans != null) {
            int start, end;
            for (CustomImageSpan span : spans) {
                start = spannable.getSpanStart(span);
                if (start >= 0) {
                    if (start >= startSelect && start < endSelect) {
                        // Zero is again the "not highlighted" value, so a span is coloured only
                        // once while it stays in range.
                        if (span.getSelectedBgColor() == 0) {
                            span.setSelectedBgColor(color);
                            //span在选中区域内且没设置背景色,设置并刷新span
                            start = spannable.getSpanStart(span);
                            end = spannable.getSpanEnd(span);
                            spannable.setSpan(span, start, end, spannable.getSpanFlags(span));
                        }
                    } else {
                        if (span.getSelectedBgColor() != 0) {
                            //span在选中区域外且设置了背景色,清除并刷新span
                            span.setSelectedBgColor(0);
                            start = spannable.getSpanStart(span);
                            end = spannable.getSpanEnd(span);
                            spannable.setSpan(span, start, end, spannable.getSpanFlags(span));
                        }
                    }
                }
            }
        }
    }

    //清除表情背景
    private void clearImageSpanBackground() {
        CharSequence text = getText();
        // Only text that is a SpannableString has its image colours reset; other Spannable types
        // are left as they are.
        if (!(text instanceof SpannableString)) return;
        SpannableString spannable = (SpannableString) text;
        int start, end;
        CenterImageSpan[] spans = spannable.getSpans(0, text.length(), CenterImageSpan.class);
        if (spans != null) {
            for (CenterImageSpan span : spans) {
                start = spannable.getSpanStart(span);
                // Unlike refreshEmotionSpan, every coloured image is cleared regardless of
                // position, since no selection remains.
                if (start >= 0 && span.getBackgroundColor() != 0) {
                    //表情设置了背景色,清除并刷新表情span
                    span.setBackgroundColor(0);
                    start = spannable.getSpanStart(span);
                    end = spannable.getSpanEnd(span);
                    spannable.setSpan(span, start, end, spannable.getSpanFlags(span));
                }
            }
        }
        CustomImageSpan[] spans1 = spannable.getSpans(0, text.length(), CustomImageSpan.class);
        if (spans1 != null) {
            for (CustomImageSpan span : spans1) {
                start = spannable.getSpanStart(span);
                if (start >= 0 && span.getSelectedBgColor() != 0) {
                    //span设置了背景色,清除并刷新span
                    span.setSelectedBgColor(0);
                    start = spannable.getSpanStart(span);
                    end = spannable.getSpanEnd(span);
                    // Re-setting the span redraws it without its selected background.
                    spannable.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }

    private void initStartPopup() {
        // Built once; later calls reuse the same popup and drawable even if mIsLeft has changed.
        if (startPopup != null) return;
        //初始化开始popup
        startPopup = new PopupWindow(getContext(), null);
        // Not focusable so the text keeps input focus; clipping off lets the handle sit past the
        // screen edges; split touch lets touches be split between the handle and other windows.
        startPopup.setSplitTouchEnabled(true);
        startPopup.setClippingEnabled(false);
        startPopup.setFocusable(false);
        Drawable drawable;
        if (mIsLeft) {
            if (startLeftDrawable == null) {
                startLeftDrawable = getResources().getDrawable(R.drawable.chat_page_icon_choose_left_normal);
                startLeftDrawable.setBounds(0, 0, startLeftDrawable.getIntrinsicWidth(), startLeftDrawable.getIntrinsicHeight());
            }
            drawable = startLeftDrawable;
        } else {
            if (startRightDrawable == null) {
                startRightDrawable = getResources().getDrawable(R.drawable.chat_page_icon_choose_left_normal);
                startRightDrawable.setBounds(0, 0, startRightDrawable.getIntrinsicWidth(), startRightDrawable.getIntrinsicHeight());
            }
            drawable = startRightDrawable;
        }
        //设置imageview
        ImageView imageView = new ImageView(getContext());
        int padding = ConvertUtils.dp2px(10);
        // The 10dp padding is on the left and bottom, making the touch area larger than the
        // drawable.
        intrinsicWidth = padding + drawable.getIntrinsicWidth();
        int intrinsicHeight = padding + drawable.getIntrinsicHeight();
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(intrinsicWidth, intrinsicHeight);
        imageView.setLayoutParams(params);
        imageView.setPadding(padding, 0, 0, padding);
        imageView.setImageDrawable(drawable);
        //添加touch事件
        imageView.setOnTouchListener(new StartTouch());
        startPopup.setContentView(imageView);
        startPopup.setWidth(intrinsicWidth);
        startPopup.setHeight(intrinsicHeight);
        // A null background leaves only the handle image visible.
        startPopup.setBackgroundDrawable(null);
    }

    private void showStart(int x, int y) {
        startX = x;
        startY = y;
        initStartPopup();
        // Shifted left by the popup width so the handle's right edge meets the selection start.
        x = x - intrinsicWidth;
        if (startPopup.isShowing()) {
            // -1 keeps the current width and height and only moves the popup.
            startPopup.update(x, y, -1, -1);
        } else {
            // With NO_GRAVITY, x and y are offsets from the window's top-left corner, matching the
            // getLocationInWindow-based values callers pass.
            startPopup.showAtLocation(SelectedTextView.this, Gravity.NO_GRAVITY, x, y);
        }
    }

    private void initEndPopup() {
        if (endPopup != null) return;
        //初始化结束popup
        endPopup = new PopupWindow(getContext(), null);
        endPopup.setSplitTouchEnabled(true);
        endPopup.setClippingEnabled(false);
        endPopup.setFocusable(false);
        Drawable drawable;
        if (mIsLeft) {
            if (endLeftDrawable == null) {
                endLeftDrawable = getResources().getDrawable(R.drawable.chat_page_icon_choose_right_normal);
                endLeftDrawable.setBounds(0, 0, endLeftDrawable.getIntrinsicWidth(), endLeftDrawable.getIntrinsicHeight());
            }
            drawable = endLeftDrawable;
        } else {
            if (endRightDrawable == null) {
                endRightDrawable = getResources().getDrawable(R.drawable.chat_page_icon_choose_right_normal);
                endRightDrawable.setBounds(0, 0, endRightDrawable.getIntrinsicWidth(), endRightDrawable.getIntrinsicHeight());
            }
            drawable = endRightDrawable;
        }
        //设置imageview
        ImageView imageView = new ImageView(getContext());
        int padding = ConvertUtils.dp2px(10);
        // A local width, not the field; the end popup is never shifted, so its left edge sits on
        // the anchor.
        int intrinsicWidth = padding + drawable.getIntrinsicWidth();
        int intrinsicHeight = padding + drawable.getIntrinsicHeight();
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(intrinsicWidth, intrinsicHeight);
        imageView.setLayoutParams(params);
        // Padding on the right and bottom mirrors the start handle, keeping the drawable against
        // the anchor.
        imageView.setPadding(0, 0, padding, padding);
        imageView.setImageDrawable(drawable);
        //添加touch事件
        imageView.setOnTouchListener(new EndTouch());
        endPopup.setContentView(imageView);
        endPopup.setWidth(intrinsicWidth);
        endPopup.setHeight(intrinsicHeight);
        endPopup.setBackgroundDrawable(null);
    }

    /**
     * Unlike showStart, x is used as is because the end handle extends to the right of its anchor.
     */
    private void showEnd(int x, int y) {
        endX = x;
        endY = y;
        initEndPopup();
        if (endPopup.isShowing()) {
            endPopup.update(x, y, -1, -1);
        } else {
            endPopup.showAtLocation(SelectedTextView.this, Gravity.NO_GRAVITY, x, y);
        }
    }

    private class StartTouch implements OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Pressing a handle also opens the 10 ms window that blocks selectDismiss.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                isClickThis = true;
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isClickThis = false;
                    }
                }, 10);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // The host is asked to show its menu when the handle is released.
                if (showPopupListener != null) {
                    showPopupListener.showPopup();
                }
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                Layout layout = getLayout();
                int[] location = new int[2];
                getLocationInWindow(location);
                // The handle hangs below the line, so its height is subtracted from the finger's y
                // before mapping into layout coordinates.
                int lineForVertical = layout.getLineForVertical((int) event.getRawY() - v.getHeight() - location[1] - getCompoundPaddingTop());
                // Adding half the handle width moves the probe point from the finger toward the
                // handle's right edge, where the start anchor sits.
                int offset = layout.getOffsetForHorizontal(lineForVertical, (int) event.getRawX() + v.getWidth() / 2 - location[0] - getCompoundPaddingLeft());
                // Moves that map to the same offset, or to endSelect or beyond, are ignored, so
                // the range never becomes empty. Example: start 3, end 8, offset 8 is skipped.
                if (offset == startSelect || offset >= endSelect) {
                    return true;
                }
                startSelect = offset;
                refreshSelectText();
                int x = location[0] + (int) layout.getPrimaryHorizontal(startSelect) + getCompoundPaddingLeft();
                // The handle is placed below the line under the finger, not the line computed from
                // the new offset.
                int bottom = layout.getLineBottom(lineForVertical);
                int y = location[1] + bottom + getExtendedPaddingTop();
                showStart(x, y);
            }
            return true;
        }
    }

    private class EndTouch implements OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                isClickThis = true;
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isClickThis = false;
                    }
                }, 10);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                if (showPopupListener != null) {
                    showPopupListener.showPopup();
                }
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                Layout layout = getLayout();
                int[] location = new int[2];
                getLocationInWindow(location);
                int lineForVertical = layout.getLineForVertical((int) event.getRawY() - v.getHeight() - location[1] - getCompoundPaddingTop());
                // Half the handle width is subtracted because the end handle extends right of its
                // anchor.
                int offset = layout.getOffsetForHorizontal(lineForVertical, (int) event.getRawX() - v.getWidth() / 2 - location[0] - getCompoundPaddingLeft());
                // The end offset must stay above startSelect. Example: start 3, end 8, offset 3 is
                // skipped and offset 6 becomes the new end.
                if (offset == endSelect || offset <= startSelect) {
                    return true;
                }
                endSelect = offset;
                refreshSelectText();
                int x = location[0] + (int) layout.getPrimaryHorizontal(endSelect) + getCompoundPaddingLeft();
                // As for the start handle, the vertical position comes from the line under the
                // finger.
                int bottom = layout.getLineBottom(lineForVertical);
                int y = location[1] + bottom + getExtendedPaddingTop();
                showEnd(x, y);
            }
            // Every handle event is consumed, so touches on the handles never reach views beneath.
            return true;
        }

    }
}
