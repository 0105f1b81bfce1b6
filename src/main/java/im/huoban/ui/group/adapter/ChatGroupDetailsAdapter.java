/*
 * Feeds a RecyclerView grid of group-details cells from a mixed list of GroupMember,
 * GroupCompanyInfo and marker strings for the add and remove buttons. Each bind draws the cell for
 * its item type and stores the item plus an optional action type as tags on the cell's root
 * layout. On click, the inner view holder reads those tags back and passes them to the registered
 * OnGroupMemberClickListener. Cell width is fixed at construction so that seven cells fill a row,
 * and the private-chat flag selects alternate icons and the text color.
 */
package im.huoban.ui.group.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import im.huoban.R;
import im.huoban.hbclient.model.normal.GroupCompanyInfo;
import im.huoban.hbclient.model.normal.GroupMember;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.hblibrary.utils.AppUtils;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.ScreenUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.widget.image.CircleImageView;

import java.util.List;

/**
 * 群详情成员 adapter
 */
public class ChatGroupDetailsAdapter extends RecyclerView.Adapter<ChatGroupDetailsAdapter.ChatGroupDetailsViewHolder> {

    /**
     * 邀请群成员
     */
    public static final String INVITE_GROUP_MEMBER = "INVITE_GROUP_MEMBER";
    /**
     * 删除群成员
     */
    public static final String DELETE_GROUP_MEMBER = "DELETE_GROUP_MEMBER";

    /**
     * 数据
     */
    private List<Object> mData;
    /**
     * 父控件宽度
     */
    private int mParentWidth;
    /**
     * item监听
     */
    private OnGroupMemberClickListener mListener;

    /**
     * 是否是私密聊天
     */
    private boolean isPrivate;

    /**
     * 构造函数
     */
    public ChatGroupDetailsAdapter(List<Object> data, boolean isPrivate) {
        this.isPrivate = isPrivate;
        mData = data;
        // Screen width less twice the normal_12 margin, truncated to int and computed only here.
        // For example, a 1080 px screen with a 36 px margin gives 1008.
        mParentWidth = (int) (ScreenUtils.getScreenWidth() - ResourceUtils.getDimension(R.dimen.normal_12) * 2);
    }

    @Override
    public ChatGroupDetailsViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_chat_group_details_item, parent, false);
        return new ChatGroupDetailsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ChatGroupDetailsViewHolder holder, int position) {
        Object item = mData.get(position);
        // Both tags are rewritten on every bind because holders are recycled. Clearing the type
        // tag stops a recycled add or remove cell from passing its old action type for a member or
        // company row.
        holder.mLinearLayoutRoot.setTag(R.id.adapter_chat_details_group_member, item);
        holder.mLinearLayoutRoot.setTag(R.id.adapter_chat_details_type, null);
        if(item instanceof GroupMember){
            GroupMember groupMember = (GroupMember) item;
            holder.mTvName.setText(groupMember.getDisplayName());
            holder.mImgHead.setRound(true);
            ImageLoadApi.setSingleAvatarImage(groupMember.getThumbAvatarUrl(), holder.mImgHead);
            // The extra setShowSdy marker is drawn only for a member with a non-empty corporate
            // short name who has not joined. Every other member clears it, so a recycled cell does
            // not keep it.
            if (!StringUtils.isEmpty(groupMember.getCorpShortName()) && !groupMember.isJoin()) {
                holder.mImgHead.setShowSdy(true, 0, true);
            } else {
                holder.mImgHead.setShowSdy(false, 0);
            }
        }else if(item instanceof String){
            String type = (String) item;
            // Button cells reset the round and setShowSdy state that a recycled member cell may
            // have left.
            holder.mImgHead.setRound(false);
            holder.mImgHead.setShowSdy(false, 0);
            // Matched with equals, so the data list must contain these constant values. For a
            // button cell, the member tag holds the same string, so a click passes it as both
            // arguments.
            if(INVITE_GROUP_MEMBER.equals(type)){
                holder.mLinearLayoutRoot.setTag(R.id.adapter_chat_details_type, INVITE_GROUP_MEMBER);
                holder.mTvName.setText(R.string.chat_group_details_add_member);
                if(isPrivate){
                    holder.mImgHead.setImageResource(R.drawable.secret_chat_details_btn_add_members_normal);
                }else{
                    holder.mImgHead.setImageResource(R.drawable.chat_details_btn_add_members_normal);
                }
            }else if(DELETE_GROUP_MEMBER.equals(type)){
                holder.mLinearLayoutRoot.setTag(R.id.adapter_chat_details_type, DELETE_GROUP_MEMBER);
                holder.mTvName.setText(R.string.chat_group_details_remove_member);
                if(isPrivate){
                    holder.mImgHead.setImageResource(R.drawable.secret_chat_details_btn_delete_members_normal);
                }else{
                    holder.mImgHead.setImageResource(R.drawable.chat_details_btn_delete_members_normal);
                }
            }
        }else if(item instanceof GroupCompanyInfo){
            GroupCompanyInfo groupCompanyInfo = (GroupCompanyInfo) item;
            holder.mLinearLayoutRoot.setTag(R.id.adapter_chat_details_group_member, groupCompanyInfo);
            holder.mImgHead.setRound(false);
            holder.mImgHead.setShowSdy(false, 0);
            // An empty or "0" department id shows the company name and company avatar. Any other
            // id shows the department name with the fixed department icon.
            if(StringUtils.isEmpty(groupCompanyInfo.getDepartmentId()) || "0".equals(groupCompanyInfo.getDepartmentId())){
                holder.mTvName.setText(groupCompanyInfo.getCompanyName());
                ImageLoadApi.setCompanyAvatarImage(groupCompanyInfo.getCompanyAvatarUrl(), holder.mImgHead);
            }else{
                holder.mTvName.setText(groupCompanyInfo.getDepartmentName());
                ImageLoadApi.setResIdImage(AppUtils.getApp(), R.drawable.contacts_enterprise_icon_department_normal, holder.mImgHead);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * 设置群成员的点击事件
     *
     * @param listener 点击事件监听
     */
    public void setOnGroupMemberClickListener(OnGroupMemberClickListener listener) {
        // Only one listener is kept, and a later call replaces it. While it is null, clicks are
        // ignored.
        mListener = listener;
    }

    /**
     * 群成员的点击事件
     */
    public interface OnGroupMemberClickListener {

        /**
         * obj is the tagged item: a GroupMember, a GroupCompanyInfo or, for a button, its marker
         * string. type is INVITE_GROUP_MEMBER, DELETE_GROUP_MEMBER, or null for member and company
         * cells.
         */
        void onClick(Object obj, String type);

    }

    /**
     * 群详情成员 viewHolder
     */
    public class ChatGroupDetailsViewHolder extends RecyclerView.ViewHolder {

        /**
         * 头像
         */
        @BindView(R.id.img_head)
        CircleImageView mImgHead;
        /**
         * 姓名
         */
        @BindView(R.id.tv_name)
        TextView mTvName;
        /**
         * 根布局
         */
        @BindView(R.id.layout_linear_root)
        LinearLayout mLinearLayoutRoot;

        /**
         * 群详情成员 viewHolder 构造函数
         */
        public ChatGroupDetailsViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            //每行7个，设置item宽度
            int itemWidth = mParentWidth / 7;
            ViewGroup.LayoutParams lp = mLinearLayoutRoot.getLayoutParams();
            lp.width = itemWidth;
            mLinearLayoutRoot.setLayoutParams(lp);
            if(isPrivate){
                mTvName.setTextColor(ResourceUtils.getColor(R.color.private_gray_666666));
            }
        }

        /**
         * item点击事件
         */
        @OnClick(R.id.layout_linear_root)
        public void onViewClicked() {
            Object group = mLinearLayoutRoot.getTag(R.id.adapter_chat_details_group_member);
            String type = (String) mLinearLayoutRoot.getTag(R.id.adapter_chat_details_type);
            // A click is dropped when both tags are null or no listener has been set yet.
            if ((group != null || type != null) && mListener != null) {
                mListener.onClick(group, type);
            }
        }

    }
}
