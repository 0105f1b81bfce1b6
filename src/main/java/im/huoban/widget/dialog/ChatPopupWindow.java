package im.huoban.widget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

import im.huoban.hbclient.model.message.Message;
import im.huoban.widget.dialog.action.ChatAction;

/**
 * The action menu of a long-pressed message: a dark rounded panel of icon-and-label buttons,
 * five to a row, shown above the pressed point (below it when there is no room above). A tap
 * on a button dismisses the menu and reports its action.
 */
public class ChatPopupWindow {

    public interface OnChatPopupItemClickListener {
        void onChatPopupItemClick(View target, ChatAction action);
    }

    private static final int COLUMNS = 5;

    private final Context mContext;
    private final PopupWindow mPopupWindow;
    private final LinearLayout mContentView;
    private OnChatPopupItemClickListener mListener;
    private View mAnchor;
    /**
     * The message whose actions are shown, so a caller can tell which message the open menu
     * belongs to.
     */
    private Message mMessage;

    public ChatPopupWindow(Context context) {
        mContext = context;
        mContentView = new LinearLayout(context);
        mContentView.setOrientation(LinearLayout.VERTICAL);
        int padding = dp(6);
        mContentView.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xF2333333);
        background.setCornerRadius(dp(8));
        mContentView.setBackground(background);
        mPopupWindow = new PopupWindow(mContentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(false);
        mPopupWindow.setClippingEnabled(true);
        // Outside touches dismiss the menu only with a background set.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setOnChatPopupItemClickListener(OnChatPopupItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Shows the actions of message around the screen point (x, y) pressed on anchor.
     */
    public void show(View anchor, List<ChatAction> actions, int x, int y, Message message) {
        mMessage = message;
        showAt(anchor, actions, x, y, y);
    }

    /**
     * Shows the actions of a text selection between the window points start and end (each
     * {x, y}, null when that handle is not shown); the menu is centred over the selection.
     */
    public void show(View anchor, List<ChatAction> actions, int[] start, int[] end, Message message) {
        mMessage = message;
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int top = start != null ? start[1] : end != null ? end[1] : location[1];
        int bottom = end != null ? end[1] : start != null ? start[1] : location[1] + anchor.getHeight();
        int centerX;
        if (start != null && end != null && start[1] == end[1]) {
            centerX = (start[0] + end[0]) / 2;
        } else {
            centerX = location[0] + anchor.getWidth() / 2;
        }
        showAt(anchor, actions, centerX, Math.min(top, bottom), Math.max(top, bottom));
    }

    private void showAt(View anchor, List<ChatAction> actions, int centerX, int top, int bottom) {
        if (actions == null || actions.isEmpty()) {
            return;
        }
        mAnchor = anchor;
        buildItems(actions);
        mContentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = mContentView.getMeasuredWidth();
        int height = mContentView.getMeasuredHeight();
        int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        int margin = dp(10);
        int left = Math.max(margin, Math.min(screenWidth - width - margin, centerX - width / 2));
        int gap = dp(8);
        // Above the point when the menu fits below the status bar, otherwise under it.
        int y = top - height - gap;
        if (y < dp(72)) {
            y = bottom + gap;
        }
        if (mPopupWindow.isShowing()) {
            mPopupWindow.update(left, y, width, height);
        } else {
            mPopupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, left, y);
        }
    }

    private void buildItems(List<ChatAction> actions) {
        mContentView.removeAllViews();
        LinearLayout row = null;
        for (int i = 0; i < actions.size(); i++) {
            if (i % COLUMNS == 0) {
                row = new LinearLayout(mContext);
                row.setOrientation(LinearLayout.HORIZONTAL);
                mContentView.addView(row);
            }
            row.addView(createItem(actions.get(i)));
        }
    }

    private View createItem(final ChatAction action) {
        LinearLayout item = new LinearLayout(mContext);
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER);
        item.setLayoutParams(new LinearLayout.LayoutParams(dp(56), dp(60)));
        ImageView icon = new ImageView(mContext);
        icon.setImageResource(action.getDrawableResId());
        item.addView(icon, new LinearLayout.LayoutParams(dp(24), dp(24)));
        TextView label = new TextView(mContext);
        label.setText(action.getKey());
        label.setTextColor(Color.WHITE);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        label.setGravity(Gravity.CENTER);
        label.setSingleLine(true);
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        labelParams.topMargin = dp(4);
        item.addView(label, labelParams);
        item.setOnClickListener(v -> {
            dismiss();
            if (mListener != null) {
                mListener.onChatPopupItemClick(mAnchor, action);
            }
        });
        return item;
    }

    /**
     * The message given to the latest show call.
     */
    public Object getTag() {
        return mMessage;
    }

    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    public void dismiss() {
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    private int dp(float value) {
        return (int) (value * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }
}
