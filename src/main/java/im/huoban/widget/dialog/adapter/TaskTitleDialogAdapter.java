/*
 * Shows a list of conversations as rows with an avatar, a name and a check mark on the selected
 * one, and reports row taps by position. onBindViewHolder resolves each conversation's name and
 * avatar through the group manager, the contact manager or the current account. It then sets
 * padding, margins and the divider by position so the first row stands apart from the rest. Every
 * row container shares this adapter as its click listener, and onClick passes on the position that
 * was saved as a view tag at bind time.
 */
package im.huoban.widget.dialog.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import im.huoban.R;
import im.huoban.hbclient.manager.ContactManager;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.normal.Contact;
import im.huoban.hbclient.model.normal.Conversation;
import im.huoban.hbclient.model.normal.Group;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.hblibrary.utils.AppUtils;
import im.huoban.hblibrary.utils.ConvertUtils;
import im.huoban.utils.UIUtil;
import im.huoban.widget.dialog.listener.OnDialogItemClickListener;
import im.huoban.widget.image.CircleImageView;

import java.util.List;

public class TaskTitleDialogAdapter extends RecyclerView.Adapter<TaskTitleDialogAdapter.MiddleDialogViewHolder> implements View.OnClickListener {
    private LayoutInflater mInflater;
    private List<Conversation> mData;
    private OnDialogItemClickListener mListener;
    /**
     * Conversation id whose row shows the check mark; it starts at 0, and the setter only stores
     * it, so rows that are already bound keep their old mark until they are bound again.
     */
    private int selectedConversationId;

    public void setSelectedConversationId(int selectedConversationId) {
        this.selectedConversationId = selectedConversationId;
    }

    public TaskTitleDialogAdapter(Context context, List<Conversation> data) {
        mInflater = LayoutInflater.from(context);
        mData = data;
    }

    @NonNull
    @Override
    public MiddleDialogViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.adapter_dialog_task_title_item, parent, false);
        return new MiddleDialogViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MiddleDialogViewHolder holder, int position) {
        Conversation model = mData.get(position);
        holder.mLinearLayoutItem.setTag(R.id.dialog_click_action_tag, model);
        // The position is stored on the view so the shared onClick can tell which row was tapped
        // without holding the holder.
        holder.mLinearLayoutItem.setTag(R.id.dialog_click_position_tag, position);

        holder.mLinearLayoutItem.setOnClickListener(this);

        if (selectedConversationId == model.getConversationId()) {
            holder.imgSelected.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the mark's space in the layout, unlike GONE.
            holder.imgSelected.setVisibility(View.INVISIBLE);
        }

        // Clears drawables a recycled holder may still carry from a group row, since only the
        // group branch below calls setGroupTypeIcon on this text view.
        holder.mTvContent.setCompoundDrawables(null, null, null, null);

        if (model.getConversationType() == ConversationType.GROUP) {
            Group group = GroupManager.getInstance().getGroup(model.getConversationId());
            // If the group is not found, the row falls back to the unknown label and the default
            // group avatar.
            if (group != null) {
                holder.mTvContent.setText(group.getGroupName());
                UIUtil.setGroupTypeIcon(group, holder.mTvContent);
                //设置图标
                ImageLoadApi.setGroupAvatarImage(group.getAvatarUrl(),holder.mImgDialog);
            } else {
                holder.mTvContent.setText(R.string.unknown);
                //设置图标
                ImageLoadApi.setResIdImage(holder.mImgDialog.getContext(), R.drawable.common_default_avatar_group_normal,holder.mImgDialog);
            }
        } else {
            // A one-to-one conversation whose id equals the signed-in user's id is the user's own,
            // so it shows the personal label and the account's avatar with no contact lookup.
            if (model.getConversationId() == Account.getInstance().getUserId()) {
                holder.mTvContent.setText(R.string.task_personal);
                //设置图标
                ImageLoadApi.setSingleAvatarImage(Account.getInstance().getThumbAvatarUrl(),holder.mImgDialog);
            } else {
                Contact contact = ContactManager.getInstance().getContact(model.getConversationId());
                // If the contact is not found, the row shows the unknown label and the default
                // single avatar.
                if (contact == null) {
                    holder.mTvContent.setText(R.string.unknown);
                    //设置图标
                    ImageLoadApi.setResIdImage(AppUtils.getApp(), R.drawable.common_default_avatar_single_normal,holder.mImgDialog);
                } else {
                    holder.mTvContent.setText(contact.getDisplayName());
                    //设置图标
                    ImageLoadApi.setSingleAvatarImage(contact.getThumbAvatarUrl(),holder.mImgDialog);
                }
            }
        }
        // Both branches reset padding, margins and the divider on every bind, because holders are
        // recycled and would otherwise keep another position's layout.
        if (position == 0) {
            //第一个item顶部
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.llBaseRoot.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            // With a single item the first row's divider is hidden, as there is no row below it.
            if (getItemCount() > 1) {
                holder.mDividerLine.setVisibility(View.VISIBLE);
            } else {
                holder.mDividerLine.setVisibility(View.GONE);
            }

            //item内容（除了分割线）
            int padding = ConvertUtils.dp2px(12);
            holder.mLinearLayoutItem.setPadding(holder.mLinearLayoutItem.getPaddingLeft(), padding, holder.mLinearLayoutItem.getPaddingRight(), padding);
        } else {
            holder.mDividerLine.setVisibility(View.GONE);
            //除去第一个item手动添加一个padding
            int padding = ConvertUtils.dp2px(6);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.llBaseRoot.getLayoutParams();
            //item内容（除了分割线）
            holder.mLinearLayoutItem.setPadding(holder.mLinearLayoutItem.getPaddingLeft(), padding, holder.mLinearLayoutItem.getPaddingRight(), padding);
            // The top margin goes only on position 1 and the bottom margin only on the last row.
            // With 4 items, position 1 gets 6dp above, position 3 gets 6dp below and position 2
            // gets neither; with 2 items, position 1 gets both.
            layoutParams.setMargins(0, position == 1 ? padding : 0, 0, position == getItemCount() - 1 ? padding : 0);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }


    /**
     * Fields are filled by ButterKnife.bind in the constructor, so they are set before any bind
     * call uses them.
     */
    public class MiddleDialogViewHolder extends RecyclerView.ViewHolder {
        //单纯的布局结构
        @BindView(R.id.tv_content)
        TextView mTvContent;
        @BindView(R.id.divider_line)
        View mDividerLine;
        @BindView(R.id.img_dialog)
        CircleImageView mImgDialog;
        @BindView(R.id.layout_linear_dialog_item)
        LinearLayout mLinearLayoutItem;
        @BindView(R.id.img_selected)
        ImageView imgSelected;
        @BindView(R.id.ll_base_root)
        LinearLayout llBaseRoot;


        public MiddleDialogViewHolder(View rootView) {
            super(rootView);
            ButterKnife.bind(this, rootView);
        }

    }

    @Override
    public void onClick(View v) {
        if (mListener == null) return;
        // The cast relies on the position tag set in onBindViewHolder; content is always passed as
        // null, so listeners get only the view and the position.
        int position = (int) v.getTag(R.id.dialog_click_position_tag);
        mListener.onItemClick(v, null, position);
    }


    /**
     * Holds one listener at a time; while it is null, onClick returns early and taps do nothing.
     */
    public void setOnItemCLickListener(OnDialogItemClickListener listener) {
        mListener = listener;
    }
}
