/*
 * Fills a RecyclerView grid of chat "more" actions from a list of models. MorePanelCustomModel
 * entries use a custom layout with a remote icon and a callback URL; all other entries use a
 * standard layout with a drawable icon. Each holder's constructor sizes and pads its item once,
 * using the values passed to the adapter. Clicks land on the adapter itself, which reads the model
 * or drawable id stored in the clicked view's tag. It then calls the matching method on the
 * listener set through setOnItemClickListener; while no listener is set, clicks do nothing.
 */
package im.huoban.widget.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import im.huoban.R;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.widget.chat.more.MorePanel;
import im.huoban.widget.chat.more.MorePanelCustomModel;
import im.huoban.widget.chat.more.MorePanelModel;

import java.util.List;

/**
 * item的显示
 */

public class MorePanelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * Models in display order, read by position for the view type, the bind and the count. The
     * list reference is kept as given, so outside changes need a RecyclerView notify call.
     */
    private List<MorePanelModel> mMorePanelModel;
    private LayoutInflater mInflater;
    /**
     * Size applied to each item's frame and icon in the holders' constructors.
     */
    private int mItemWidth, mItemHeight;
    /**
     * Null until setOnItemClickListener is called; onClick returns early while it is null.
     */
    private MorePanel.AppPanelItemClickListener mListener;
    private int mPaddingTopAndBottom, mPaddingLeftAndRight;

    public MorePanelAdapter(Context context, List<MorePanelModel> morePanelModel, int itemWidth, int itemHeight, int paddingTopAndBottom, int paddingLeftAndRight) {
        mMorePanelModel = morePanelModel;
        mItemWidth = itemWidth;
        mItemHeight = itemHeight;
        mInflater = LayoutInflater.from(context);
        mPaddingTopAndBottom = paddingTopAndBottom;
        mPaddingLeftAndRight = paddingLeftAndRight;
    }

    @Override
    public int getItemViewType(int position) {
        MorePanelModel app = mMorePanelModel.get(position);
        if (app instanceof MorePanelCustomModel) {
            return 1;
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = mInflater.inflate(R.layout.adapter_chat_bottom_custom_more_panel_item, parent, false);
            return new CustomMorePanelViewHolder(view);
        }
        View view = mInflater.inflate(R.layout.adapter_chat_bottom_more_panel_item, parent, false);
        return new MorePanelViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MorePanelModel morePanelModel = mMorePanelModel.get(position);
        if (holder instanceof CustomMorePanelViewHolder) {
            MorePanelCustomModel morePanelCustomModel = (MorePanelCustomModel) morePanelModel;
            CustomMorePanelViewHolder customHolder = (CustomMorePanelViewHolder) holder;
            // Custom items take clicks on the outer frame and carry the whole model as the tag, so
            // onClick can read its callback URL and action type.
            customHolder.flChatMore.setOnClickListener(this);
            customHolder.flChatMore.setTag(R.id.dialog_click_action_tag, morePanelCustomModel);
            ImageLoadApi.setRemoteImage(customHolder.mImgChatMore.getContext(), morePanelCustomModel.getIconUrl(), customHolder.mImgChatMore, 0, 0);
            customHolder.mTvChatMore.setText(morePanelModel.getName());
        } else {
            MorePanelViewHolder morePanelViewHolder = (MorePanelViewHolder) holder;
            // Standard items take clicks on the icon and carry its drawable id as the tag. That id
            // is also the key onClick switches on.
            morePanelViewHolder.mImgChatMore.setOnClickListener(this);
            morePanelViewHolder.mImgChatMore.setTag(R.id.dialog_click_action_tag, morePanelModel.getIconResId());
            morePanelViewHolder.mImgChatMore.setImageResource(morePanelModel.getIconResId());
            morePanelViewHolder.mTvChatMore.setText(morePanelModel.getName());
        }
    }

    @Override
    public int getItemCount() {
        return mMorePanelModel.size();
    }

    @Override
    public void onClick(View v) {
        if (null == mListener)
            return;
        // The tag's type decides the route. A custom model goes to onCustomClick and an Integer is
        // matched against known drawable ids; any other tag or unmatched id is ignored.
        Object tag = v.getTag(R.id.dialog_click_action_tag);
        if (tag instanceof MorePanelCustomModel) {
            MorePanelCustomModel morePanelModel = (MorePanelCustomModel) tag;
            mListener.onCustomClick(morePanelModel.getCallbackUrl(), morePanelModel.getActionType());
        } else if (tag instanceof Integer){
            int iconResId = (Integer) tag;
            // Group and private chat versions of one icon map to the same action. For example,
            // both photo selectors call onSelectImageClick.
            switch (iconResId) {
                case R.drawable.selector_chat_page_btn_photo:
                case R.drawable.selector_private_chat_page_btn_photo:
                    mListener.onSelectImageClick();
                    break;
                case R.drawable.selector_chat_page_btn_shooting:
                case R.drawable.selector_private_chat_page_btn_shooting:
                    mListener.onTakingPictureClick();
                    break;
                case R.drawable.selector_chat_page_btn_file:
                    mListener.onFileClick();
                    break;
                case R.drawable.selector_chat_page_btn_remind:
                    mListener.onRemindClick();
                    break;
                case R.drawable.selector_chat_page_btn_solitaire:
                    mListener.onFormClick();
                    break;
                case R.drawable.selector_chat_page_btn_info:
                    mListener.onInfoClick();
                    break;
                case R.drawable.selector_chat_page_btn_task:
                    mListener.onTaskClick();
                    break;
                case R.drawable.selector_chat_page_btn_location:
                case R.drawable.selector_private_chat_page_btn_location:
                    mListener.onSelectAMap();
                    break;
                case R.drawable.selector_chat_page_btn_personal:
                case R.drawable.selector_private_chat_page_btn_personal:
                    mListener.onSelectPersonalCard();
                    break;
                case R.drawable.selector_chat_page_btn_huoban_office:
                case R.drawable.selector_private_chat_page_btn_huoban_office:
                    mListener.onSelectHuobanOffice();
                    break;
                case R.drawable.selector_chat_page_btn_secret:
                    mListener.onSelectSecret();
                    break;
                case R.drawable.selector_chat_page_btn_voice_call:
                    mListener.onSelectVoiceClick();
                    break;
                case R.drawable.selector_chat_page_btn_transfer:
                    mListener.onSelectTransfer();
                    break;
                case R.drawable.selector_chat_page_btn_red_packet:
                    mListener.onSendRedpacket();
                    break;
                case R.drawable.selector_chat_page_btn_vote:
                    mListener.onVoteClick();
                    break;
                case R.drawable.selector_chat_page_btn_channel_transfer:
                    mListener.onChannelTransferClick();
                    break;
                case R.drawable.selector_chat_page_btn_channel_status:
                    mListener.onChannelStatusClick();
                    break;
                case R.drawable.selector_chat_page_btn_channel_finish:
                    mListener.onChannelFinishClick();
                    break;
                case R.drawable.selector_chat_page_btn_channel_info:
                    mListener.onChannelInfoClick();
                    break;
                case R.drawable.selector_chat_page_btn_collection:
                    mListener.onCollectionClick();
                    break;
            }
        }
    }

    /**
     * Non-static so its constructor can read the adapter's size and padding fields.
     */
    public class MorePanelViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.layout_frame_chat_more)
        FrameLayout mFrameLayoutChatMore;
        @BindView(R.id.img_chat_more)
        ImageView mImgChatMore;
        @BindView(R.id.tv_chat_more)
        TextView mTvChatMore;

        {
            // An instance initializer runs after super(itemView) and before the rest of the
            // constructor, so the bound fields are set before the sizing code uses them.
            ButterKnife.bind(this, itemView);
        }

        public MorePanelViewHolder(View itemView) {
            super(itemView);

            // Here the padding goes on the icon itself, and both the icon and its frame take the
            // full item size. The label gets the vertical padding at its bottom only.
            mImgChatMore.setPadding(mPaddingLeftAndRight, mPaddingTopAndBottom, mPaddingLeftAndRight, mPaddingTopAndBottom);
            // The cast requires the icon's parent in the layout to be a FrameLayout; any other
            // parent throws ClassCastException.
            FrameLayout.LayoutParams imageViewParams = (FrameLayout.LayoutParams) mImgChatMore.getLayoutParams();
            imageViewParams.width = mItemWidth;
            imageViewParams.height = mItemHeight;
            mImgChatMore.setLayoutParams(imageViewParams);

            ViewGroup.LayoutParams frameLayoutParams = mFrameLayoutChatMore.getLayoutParams();
            frameLayoutParams.height = mItemHeight;
            frameLayoutParams.width = mItemWidth;
            mFrameLayoutChatMore.setLayoutParams(frameLayoutParams);

            mTvChatMore.setPadding(0, 0, 0, mPaddingTopAndBottom);
        }
    }


    /**
     * Non-static for the same reason as MorePanelViewHolder; it also binds the outer frame that
     * receives clicks.
     */
    public class CustomMorePanelViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.layout_frame_chat_more)
        FrameLayout mFrameLayoutChatMore;
        @BindView(R.id.img_chat_more)
        ImageView mImgChatMore;
        @BindView(R.id.tv_chat_more)
        TextView mTvChatMore;
        @BindView(R.id.fl_chat_more)
        FrameLayout flChatMore;

        {
            ButterKnife.bind(this, itemView);
        }

        public CustomMorePanelViewHolder(View itemView) {
            super(itemView);

            // In this layout the padding goes on the outer clickable frame rather than on the
            // icon.
            flChatMore.setPadding(mPaddingLeftAndRight, mPaddingTopAndBottom, mPaddingLeftAndRight, mPaddingTopAndBottom);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) flChatMore.getLayoutParams();
            layoutParams.width = mItemWidth;
            layoutParams.height = mItemHeight;
            flChatMore.setLayoutParams(layoutParams);

            ViewGroup.LayoutParams frameParams = mFrameLayoutChatMore.getLayoutParams();
            frameParams.height = mItemHeight;
            frameParams.width = mItemWidth;
            mFrameLayoutChatMore.setLayoutParams(frameParams);

            mTvChatMore.setPadding(0, 0, 0, mPaddingTopAndBottom);

            FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) mImgChatMore.getLayoutParams();
            // Icon height equals the item width minus the icon's own side padding. For example,
            // width 120 with 10 on each side gives 100. The icon's width keeps its layout value.
            frameLayoutParams.height = mItemWidth - mImgChatMore.getPaddingLeft() - mImgChatMore.getPaddingRight();

            mImgChatMore.setLayoutParams(frameLayoutParams);
        }
    }

    /**
     * onClick reads this field at click time, so the listener may be set or replaced after items
     * are bound.
     */
    public void setOnItemClickListener(MorePanel.AppPanelItemClickListener morePanelListener) {
        mListener = morePanelListener;
    }

}
