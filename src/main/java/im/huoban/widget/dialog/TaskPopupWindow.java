/*
 * Shows a floating row of chat actions above a tap point and splits actions that do not fit the
 * screen width into pages joined by arrow cells. show() measures each label and groups the labels
 * into the contents pages. It then calls getWidth() to fill the shared LinearLayout with the first
 * page and places the popup. getWidth() recycles the row's child views through three pools and
 * returns the page's pixel width. onClick() either moves to the neighbouring page, reusing the
 * stored clickX and rawY, or dismisses the popup and forwards the action string to the listener.
 */
package im.huoban.widget.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import im.huoban.R;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hblibrary.utils.ClipboardUtils;
import im.huoban.hblibrary.utils.ConvertUtils;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.ScreenUtils;
import im.huoban.widget.dialog.action.ChatAction;
import im.huoban.widget.edittext.SelectedTextView;

import java.util.ArrayList;
import java.util.List;

public class TaskPopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener {

    /**
     * Marker strings placed in a page list in place of an action label; getWidth() turns them into
     * arrow ImageViews and onClick() reads them back from the view tag.
     */
    private static final String CHAT_PAGE_RIGHT_ACTION = "CHAT_PAGE_RIGHT_ACTION";
    private static final String CHAT_PAGE_LEFT_ACTION = "CHAT_PAGE_LEFT_ACTION";
    /**
     * One list of labels per page, built by show(); position indexes the page currently displayed.
     */
    private List<List<String>> contents = new ArrayList<>();
    /**
     * Pools of detached child views kept between getWidth() calls, so that paging reuses views
     * instead of inflating new ones.
     */
    private List<ImageView> imageViews = new ArrayList<>();
    private List<TextView> textViews = new ArrayList<>();
    private List<View> viewLines = new ArrayList<>();
    private final int screenWidth = ScreenUtils.getScreenWidth();
    private final int topAndBottom = ConvertUtils.dp2px(10);
    private final int leftAndRight = ConvertUtils.dp2px(15);
    private LinearLayout linearLayout;
    private PopupWindow popupWindow;
    /**
     * Top of the popup in screen pixels after show() moves it up and clamps it; paging keeps this
     * value, so only x and width change.
     */
    private int rawY;
    private OnChatPopupItemClickListener itemClickListener;
    private int position;
    private Object tag;
    private View view;
    /**
     * Horizontal tap position, kept so that every page is centred on the same point.
     */
    private int clickX;


    @SuppressLint("InflateParams")
    public TaskPopupWindow(Context context) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_chat, null);
        linearLayout = inflate.findViewById(R.id.ll_content);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        // The popup is sized from the row at first, but setContentView() below replaces its
        // content with the whole inflated root, which still contains linearLayout.
        popupWindow = new PopupWindow(linearLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setSplitTouchEnabled(true);
        popupWindow.setTouchable(true);
        popupWindow.setClippingEnabled(false);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(this);
        // The popup is not focusable, so it does not take focus or the keyboard from the anchor
        // view, while outside touches together with the transparent background can still dismiss
        // it.
        popupWindow.setFocusable(false);
        popupWindow.setContentView(inflate);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * listStr must not be empty: an empty list leaves contents empty, and contents.get(0) then
     * throws. object is kept as the tag that decides the Revoke colouring and that getTag()
     * returns.
     */
    public void show(View view, List<String> listStr, int clickX, int clickY, Object object) {
        this.tag = object;
        this.view = view;
        this.clickX = clickX;
        this.rawY = clickY;
        // Width of one arrow cell, the same width getWidth() gives each arrow ImageView; it is
        // reserved on every page except after the last label.
        int i = topAndBottom + leftAndRight * 2;
        TextView textView = new TextView(view.getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        TextPaint textPaint = textView.getPaint();
        contents.clear();
        List<String> str = new ArrayList<>();
        // Estimated popup height, used only to lift the popup above the tap point.
        int height = textView.getLineHeight() + topAndBottom * 3;
        // Page width before any label, the same starting value getWidth() uses.
        int baseWidth = (int) (topAndBottom + ResourceUtils.getDimension(R.dimen.normal_12));
        int curWidth = baseWidth;
        // Split the actions into pages that fit the screen, linked by left/right arrow markers
        for (int j = 0; j < listStr.size(); j++) {
            String s = listStr.get(j);
            // Each label costs its text width plus horizontal padding on both sides, plus 1 px for
            // the divider. For example, at 1 px per dp, a label measuring 56 px costs 30 + 56 + 1
            // = 87.
            int width = (int) (leftAndRight * 2 + textPaint.measureText(s)) + 1;
            // A break happens when this label, plus room for a right arrow unless it is the last
            // label, would pass the screen width minus a margin. The check runs before the label
            // is added, so the label that overflows opens the next page.
            if (curWidth + width + (j == listStr.size() - 1 ? 0 : i) > screenWidth - topAndBottom) {
                // The new page already carries a left arrow, so its width starts from the base
                // plus one arrow cell.
                curWidth = baseWidth + i;
                str.add(CHAT_PAGE_RIGHT_ACTION);
                contents.add(str);
                str = new ArrayList<>();
                str.add(CHAT_PAGE_LEFT_ACTION);
            }
            str.add(s);
            curWidth += width;
        }
        // The last page gets no right marker, because nothing follows it.
        if (str.size() != 0) contents.add(str);
        position = 0;
        List<String> strings = contents.get(position);
        int width = getWidth(view.getContext(), strings);
        int x = clickX - width / 2;
        // Lifts the popup above the tap by its height plus a gap, but never above 7 × topAndBottom
        // from the top of the screen.
        this.rawY -= height + topAndBottom * 2;
        if (this.rawY < topAndBottom * 7) {
            this.rawY = topAndBottom * 7;
        }
        // Centres the page on clickX, then keeps it within half a margin of both screen edges. For
        // example, with screenWidth 1080, width 400, topAndBottom 30 and clickX 1000: x = 800 is
        // above max = 665, so x becomes 665.
        int max = screenWidth - width - topAndBottom / 2;
        if (x > max) {
            x = max;
        } else if (x < topAndBottom / 2) {
            x = topAndBottom / 2;
        }
        // update() is called before showAtLocation() and receives the measured page width, so the
        // window is sized to the page rather than to its first measured content.
        popupWindow.update(x, this.rawY, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, x, this.rawY);
    }

    /**
     * Rebuilds the row for one page and returns its pixel width: the base width, plus 1 for each
     * divider, plus each arrow cell, plus each label's padded text width. The label widths use the
     * same formula as the paging in show(), without the +1, because here dividers are counted
     * separately.
     */
    private int getWidth(Context context, List<String> strings) {
        int dp8 = (int) ResourceUtils.getDimension(R.dimen.normal_8);
        int totalWidth = (int) (topAndBottom + ResourceUtils.getDimension(R.dimen.normal_12));
        // Detaches every current child and sorts it into a pool by type. Anything that is neither
        // a TextView nor an ImageView is treated as a divider line.
        while (linearLayout.getChildCount() > 0) {
            View indexView = linearLayout.getChildAt(0);
            if (indexView instanceof TextView) {
                textViews.add((TextView) indexView);
            } else if (indexView instanceof ImageView) {
                imageViews.add((ImageView) indexView);
            } else {
                viewLines.add(indexView);
            }
            linearLayout.removeViewAt(0);
        }
        for (int i = 0; i < strings.size(); i++) {
            // A 1 px divider goes before every item except the first.
            if (i != 0) {
                View line;
                if (viewLines.size() > 0) {
                    line = viewLines.remove(0);
                } else {
                    line = new View(context);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT);
                    params.setMargins(0, dp8, 0, dp8);
                    line.setLayoutParams(params);
                    line.setBackgroundColor(ResourceUtils.getColor(R.color.gray_e5e5e5));
                }
                linearLayout.addView(line);
                totalWidth++;
            }
            View view;
            String str = strings.get(i);
            if (CHAT_PAGE_RIGHT_ACTION.equals(str)) {
                if (imageViews.size() > 0) {
                    view = imageViews.remove(0);
                } else {
                    view = new ImageView(context);
                    // New arrow and label views get this class as their click listener; pooled
                    // views already have it from when they were created.
                    view.setOnClickListener(this);
                    view.setLayoutParams(new LinearLayout.LayoutParams(topAndBottom + leftAndRight * 2, (int) (ResourceUtils.getDimension(R.dimen.normal_12) + topAndBottom * 2)));
                    view.setPadding(leftAndRight, topAndBottom, leftAndRight, topAndBottom);
                }
                ((ImageView) view).setImageResource(R.drawable.chat_page_icon_triangle_right_normal);
                totalWidth += topAndBottom + leftAndRight * 2;
            } else if (CHAT_PAGE_LEFT_ACTION.equals(str)) {
                if (imageViews.size() > 0) {
                    view = imageViews.remove(0);
                } else {
                    view = new ImageView(context);
                    view.setOnClickListener(this);
                    view.setLayoutParams(new LinearLayout.LayoutParams(topAndBottom + leftAndRight * 2, (int) (ResourceUtils.getDimension(R.dimen.normal_12) + topAndBottom * 2)));
                    view.setPadding(leftAndRight, topAndBottom, leftAndRight, topAndBottom);
                }
                ((ImageView) view).setImageResource(R.drawable.chat_page_icon_triangle_left_normal);
                totalWidth += topAndBottom + leftAndRight * 2;
            } else {
                if (textViews.size() > 0) {
                    view = textViews.remove(0);
                } else {
                    view = new TextView(context);
                    ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    view.setOnClickListener(this);
                }
                ((TextView) view).setText(str);
                // Revoke is shown enabled only when the tag is a Message whose canRevoke() is
                // true. Any other tag greys it out and removes the pressed-state background.
                if (ChatAction.Revoke.getKey().equals(str)) {
                    if (tag instanceof Message) {
                        if (((Message) tag).canRevoke()) {
                            ((TextView) view).setTextColor(ResourceUtils.getColor(R.color.gray_111111));
                            view.setBackgroundResource(R.drawable.selector_dialog);
                        } else {
                            ((TextView) view).setTextColor(ResourceUtils.getColor(R.color.gray_cccccc));
                            view.setBackgroundResource(0);
                        }
                    } else {
                        ((TextView) view).setTextColor(ResourceUtils.getColor(R.color.gray_cccccc));
                        view.setBackgroundResource(0);
                    }
                } else if (ResourceUtils.getString(R.string.task_paste).equals(str)) {
                    CharSequence paste = ClipboardUtils.getText();
                    if (paste == null || paste.toString().trim().length() == 0) {
                        ((TextView) view).setTextColor(ResourceUtils.getColor(R.color.gray_cccccc));
                        view.setBackgroundResource(0);
                    } else {
                        ((TextView) view).setTextColor(ResourceUtils.getColor(R.color.gray_111111));
                        view.setBackgroundResource(R.drawable.selector_dialog);
                    }
                } else {
                    ((TextView) view).setTextColor(ResourceUtils.getColor(R.color.gray_111111));
                    view.setBackgroundResource(R.drawable.selector_dialog);
                }
                // Padding is reapplied on every use, because a pooled view may come from any
                // earlier page.
                view.setPadding(leftAndRight, topAndBottom, leftAndRight, topAndBottom);
                TextPaint textPaint = ((TextView) view).getPaint();
                totalWidth += leftAndRight * 2 + textPaint.measureText(str);
            }
            // The tag carries the label or marker string that onClick() dispatches on.
            view.setTag(str);
            linearLayout.addView(view);
        }
        return totalWidth;
    }

    @Override
    public void onClick(View v) {
        // Only views built by getWidth() have String tags; any other view is ignored.
        if (!(v.getTag() instanceof String)) {
            return;
        }
        String tag = (String) v.getTag();
        if (CHAT_PAGE_LEFT_ACTION.equals(tag)) {
            // Paging stops at either end of contents, and the popup is resized in place rather
            // than shown again.
            if (position == 0) return;
            List<String> strings = contents.get(--position);
            int width = getWidth(v.getContext(), strings);
            int x = clickX - width / 2;
            int max = screenWidth - width - topAndBottom / 2;
            if (x > max) {
                x = max;
            } else if (x < topAndBottom / 2) {
                x = topAndBottom / 2;
            }
            popupWindow.update(x, rawY, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else if (CHAT_PAGE_RIGHT_ACTION.equals(tag)) {
            if (position == contents.size() - 1) return;
            List<String> strings = contents.get(++position);
            int width = getWidth(v.getContext(), strings);
            int x = clickX - width / 2;

            int max = screenWidth - width - topAndBottom / 2;

            if (x > max) {
                x = max;
            } else if (x < topAndBottom / 2) {
                x = topAndBottom / 2;
            }
            popupWindow.update(x, rawY, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            if (ChatAction.Select_All.getKey().equals(tag)) {
                // Select All dismisses without running onDismiss(), so the anchor's text selection
                // is not cleared; this class is then set again as the dismiss listener, replacing
                // any listener set through setOnDismissListener().
                popupWindow.setOnDismissListener(null);
                popupWindow.dismiss();
                popupWindow.setOnDismissListener(this);
            } else {
                popupWindow.dismiss();
            }
            // Every non-arrow item, including a greyed-out one, closes the popup before the
            // listener receives its action string.
            if (itemClickListener != null) {
                itemClickListener.onChatPopupItemClick(v, tag);
            }
        }
    }

    @Override
    public void onDismiss() {
        // When the anchor is a SelectedTextView, its selection is cleared on dismiss, posted 10 ms
        // later rather than run inside the dismiss callback.
        if (view instanceof SelectedTextView) {
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((SelectedTextView) view).selectDismiss();
                }
            }, 10);
        }
    }

    public interface OnChatPopupItemClickListener {
        void onChatPopupItemClick(View v, String action);
    }

    public void setOnChatPopupItemClickListener(OnChatPopupItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Replaces the internal listener, so onDismiss() no longer clears the anchor's selection until
     * Select All sets it back.
     */
    public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        popupWindow.setOnDismissListener(onDismissListener);
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void dismiss() {
        if (isShowing()) {
            popupWindow.dismiss();

        }
    }

    public Object getTag() {
        return tag;
    }

}
