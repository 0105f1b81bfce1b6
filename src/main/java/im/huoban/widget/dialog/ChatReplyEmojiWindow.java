/*
 * Shows a popup grid of quick-reply emoji next to a chat message, reports the chosen emoji's index
 * to a listener, then closes. The constructor builds a 7-column grid from the emoji list
 * EmojiManager holds at that moment. The popup it creates does not take focus and responds to
 * outside touches. show finds the message's text view from the anchor and places the popup below
 * or above it depending on the room left on screen. It then aligns the arrow with that view's left
 * edge and width.
 */
package im.huoban.widget.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import im.huoban.R;
import im.huoban.hbclient.manager.EmojiManager;
import im.huoban.hbclient.model.normal.Emoji;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.hblibrary.utils.ConvertUtils;
import im.huoban.hblibrary.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 快速表情回复PopWindow
 */
public class ChatReplyEmojiWindow {
    private PopupWindow popupWindow;
    private RecyclerView mRecyclerView;
    private OnEmojiClickListener mOnEmojiClickListener;
    private ViewGroup mLayoutArrowUp;
    private ViewGroup mLayoutArrowDown;

    public ChatReplyEmojiWindow(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_chat_reply_emoji, null);
        mRecyclerView = contentView.findViewById(R.id.recyclerView);
        mLayoutArrowUp = contentView.findViewById(R.id.layout_arrow_up);
        mLayoutArrowDown = contentView.findViewById(R.id.layout_arrow_down);
        mRecyclerView.setLayoutManager(new GridLayoutManager(context, 7));
        mRecyclerView.setAdapter(new EmojiGridAdapter(context));
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setSplitTouchEnabled(true);
        popupWindow.setTouchable(true);
        popupWindow.setClippingEnabled(false);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(false);
        popupWindow.setContentView(contentView);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    /**
     * Does nothing when no target view is found. y is the target's bottom edge on screen, and the
     * popup is taken to be 238 dp tall.
     */
    public void show(View anchor) {
        View view = findTvText(anchor);
        if(view == null){
            return;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int y = location[1] + view.getHeight();
        int popupHeight = ConvertUtils.dp2px(238);
        int sh = ScreenUtils.getScreenHeight();
        // There are three placements. If the target's bottom lies below the screen, the popup is
        // raised by its height plus the overflow; for example y = 2100, sh = 2000 and a 600 px
        // popup give an offset of -700. If the popup would not fit below, it is raised by its
        // height and shows the down arrow. Otherwise it drops below, overlapping by 9 dp, with the
        // up arrow. The first case leaves arrow visibility as it was.
        if (y > sh) {
            popupWindow.showAsDropDown(view, 0, -popupHeight - (y-sh));
        } else if (y + popupHeight > sh) {
            mLayoutArrowUp.setVisibility(View.GONE);
            mLayoutArrowDown.setVisibility(View.VISIBLE);
            popupWindow.showAsDropDown(view, 0, -popupHeight);
        } else {
            mLayoutArrowUp.setVisibility(View.VISIBLE);
            mLayoutArrowDown.setVisibility(View.GONE);
            popupWindow.showAsDropDown(view, 0, -ConvertUtils.dp2px(9));
        }
        //箭头位置
        mLayoutArrowUp.getLayoutParams().width = view.getWidth();
        mLayoutArrowDown.getLayoutParams().width = view.getWidth();
        ((ViewGroup.MarginLayoutParams) mLayoutArrowUp.getLayoutParams()).leftMargin = location[0];
        ((ViewGroup.MarginLayoutParams) mLayoutArrowDown.getLayoutParams()).leftMargin = location[0];
    }

    /**
     * Looks for a view tagged "more_emoji" in the anchor, then in each ancestor up to and
     * including the one with id layout_content. If none is found, it falls back to
     * tv_chat_text_content, searched within the ancestor where the climb stopped. It returns null
     * when the climb hits a parent that is not a ViewGroup or passes the root.
     */
    private View findTvText(View view) {
        View desview = view.findViewWithTag("more_emoji");
        if (desview != null) {
            return desview;
        }
        ViewParent parent = view.getParent();
        while (parent != null) {
            if (parent instanceof ViewGroup) {
                ViewGroup parentView = (ViewGroup) parent;
                desview = parentView.findViewWithTag("more_emoji");
                if (desview != null) {
                    return desview;
                } else if (parentView.getId() == R.id.layout_content) {
                    break;
                } else {
                    parent = parentView.getParent();
                }
            } else {
                break;
            }
        }
        if (parent instanceof ViewGroup) {
            desview = ((ViewGroup) parent).findViewById(R.id.tv_chat_text_content);
        }
        return desview;
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void dismiss() {
        if (isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Holder for one emoji cell; ButterKnife.bind fills its two fields in the constructor.
     */
    static class EmojiGridViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.layout_linear_emotion)
        LinearLayout linearLayout;
        @BindView(R.id.img_emotion)
        ImageView imageView;

        public EmojiGridViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public class EmojiGridAdapter extends RecyclerView.Adapter<EmojiGridViewHolder> {

        private Context context;
        private List<Emoji.EmotionItem> itemList = new ArrayList<>();

        /**
         * The emoji list is copied once, so emoji added to EmojiManager later do not appear in
         * this window.
         */
        public EmojiGridAdapter(Context Context) {
            context = Context;
            itemList.addAll(EmojiManager.getInstance().getEmotions());
        }

        @Override
        public EmojiGridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.view_emotion_reply_item, parent, false);
            return new EmojiGridViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(EmojiGridViewHolder holder, int position) {
            final Emoji.EmotionItem item = itemList.get(position);
            // A nonzero resourceId means a bundled drawable; otherwise the image is loaded from
            // the item's file path.
            if (item.resourceId != 0) {
                holder.imageView.setImageResource(item.resourceId);
            } else {
                ImageLoadApi.setLocalImage(holder.imageView.getContext(), item.getFilePath(), holder.imageView, -1, -1);
            }
            // Each cell is square, one seventh of the screen width minus 50 dp. For example, 1080
            // px at 3x density gives (1080 - 150) / 7 = 132 px.
            int layoutSize = (ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(50)) / 7;
            holder.linearLayout.getLayoutParams().width = layoutSize;
            holder.linearLayout.getLayoutParams().height = layoutSize;
            // Without a listener a tap does nothing and the popup stays open. With one, the tap
            // reports the index and closes the popup.
            holder.linearLayout.setOnClickListener(v -> {
                if (mOnEmojiClickListener != null) {
                    mOnEmojiClickListener.onEmojiClick(item.index);
                    dismiss();
                }
            });
        }

        @Override
        public int getItemCount() {
            return itemList.size();
        }
    }

    public void setOnEmojiClickListener(OnEmojiClickListener onEmojiClickListener) {
        this.mOnEmojiClickListener = onEmojiClickListener;
    }

    public interface OnEmojiClickListener {

        void onEmojiClick(int index);
    }
}
