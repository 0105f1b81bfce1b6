/*
 * Fills a RecyclerView grid with group robot cells, each drawn from a GroupMember with its display
 * name and robot avatar. Binding tags the root layout with the member and the fixed
 * GROUP_ROBOT_DETAILS type. On click, the inner holder reads both tags back and hands them to the
 * registered listener. Cells use the same item layout as the member grid and are sized at
 * construction so that seven fit a row.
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
import im.huoban.hbclient.model.normal.GroupMember;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.ScreenUtils;
import im.huoban.widget.image.CircleImageView;

import java.util.List;

/**
 * 群详情机器人 adapter
 */
public class ChatGroupDetailsRobotAdapter extends RecyclerView.Adapter<ChatGroupDetailsRobotAdapter.ChatGroupDetailsViewHolder> {
    /**
     * 机器人详情
     */
    public static final String GROUP_ROBOT_DETAILS = "GROUP_ROBOT_DETAILS";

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
    private ChatGroupDetailsRobotAdapter.OnGroupMemberClickListener mListener;

    /**
     * 是否是私密聊天
     */
    private boolean isPrivate;

    /**
     * 构造函数
     */
    public ChatGroupDetailsRobotAdapter(List<Object> data, boolean isPrivate) {
        this.isPrivate = isPrivate;
        mData = data;
        // Screen width minus twice the normal_12 margin, truncated to int and computed only in the
        // constructor.
        mParentWidth = (int) (ScreenUtils.getScreenWidth() - ResourceUtils.getDimension(R.dimen.normal_12) * 2);
    }

    @Override
    public ChatGroupDetailsViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_chat_group_details_item, parent, false);
        return new ChatGroupDetailsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ChatGroupDetailsViewHolder holder, int position) {
        // Every item must be a GroupMember; any other object in the list throws ClassCastException
        // here.
        GroupMember groupMember = (GroupMember) mData.get(position);
        // The type tag is always GROUP_ROBOT_DETAILS, so once a listener is set, every click on a
        // bound cell reaches it.
        holder.mLinearLayoutRoot.setTag(R.id.adapter_chat_details_type, GROUP_ROBOT_DETAILS);
        holder.mLinearLayoutRoot.setTag(R.id.adapter_chat_details_group_member, groupMember);
        holder.mTvName.setText(groupMember.getDisplayName());
        ImageLoadApi.setRobotAvatarImage(groupMember.getThumbAvatarUrl(), holder.mImgHead);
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
        // A later call replaces the listener; while it is null, clicks are dropped.
        mListener = listener;
    }

    /**
     * 群成员的点击事件
     */
    public interface OnGroupMemberClickListener {

        /**
         * For cells bound by this adapter, type is always GROUP_ROBOT_DETAILS.
         */
        void onClick(GroupMember groupMember, String type);

    }

    /**
     * 群详情机器人 viewHolder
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
         * 群详情机器人 viewHolder 构造函数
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
            // The tags are rewritten on every bind, so they always match the member currently
            // shown in a recycled holder.
            GroupMember groupMember = (GroupMember) mLinearLayoutRoot.getTag(R.id.adapter_chat_details_group_member);
            String type = (String) mLinearLayoutRoot.getTag(R.id.adapter_chat_details_type);
            if ((groupMember != null || type != null) && mListener != null) {
                mListener.onClick(groupMember, type);
            }
        }

    }
}
