/*
 * Lists a group's robot members, and each row shows the name, the avatar and, once fetched, the
 * creator's name. setData copies the members. The owner and everyone-may-add flags decide for each
 * row whether the arrow shows and whether the row reacts to taps. A tapped row's member is read
 * back from the tag set during bind and passed to the registered OnItemClickListener. Holders are
 * inner instances, so they read the adapter's private-theme flag and listener directly.
 */
package im.huoban.ui.group.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import im.huoban.R;
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.manager.ContactManager;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.normal.Contact;
import im.huoban.hbclient.model.normal.GroupMember;
import im.huoban.hbclient.model.normal.GroupRobot;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.theme.Theme;
import im.huoban.theme.Translate;
import im.huoban.widget.image.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class GroupRobotListAdapter extends RecyclerView.Adapter<GroupRobotListAdapter.GroupRobotViewHolder> {
    private final LayoutInflater mInflater;
    /**
     * The adapter owns this list; setData replaces its contents and does not keep the caller's
     * list.
     */
    private List<GroupMember> mData = new ArrayList<>();
    private OnItemClickListener mListener;
    private boolean mIsGroupOwner;
    private boolean mIsEveryoneAddRobot;
    private boolean isPrivate;

    public GroupRobotListAdapter(Context context, boolean isPrivate) {
        this.isPrivate = isPrivate;
        mInflater = LayoutInflater.from(context);
    }

    public void setData(List<GroupMember> data) {
        this.mData.clear();
        // A null argument throws from addAll, and an empty list leaves no rows; rows are not
        // refreshed here.
        this.mData.addAll(data);
    }

    public void setIsGroupOwner(boolean mIsGroupOwner) {
        this.mIsGroupOwner = mIsGroupOwner;
    }

    public void setEveryoneAddRobot(boolean everyoneAddRobot) {
        mIsEveryoneAddRobot = everyoneAddRobot;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @NonNull
    @Override
    public GroupRobotViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_common_detail, parent, false);
        return new GroupRobotViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final GroupRobotViewHolder holder, int position) {
        GroupMember member = mData.get(position);
        // onViewClicked later passes this tag to the listener, so it must be set before any click
        // on this row.
        holder.mLayoutContent.setTag(member);
        holder.mTvCommonTitle.setText(member.getDisplayName());
        ImageLoadApi.setRobotAvatarImage(member.getThumbAvatarUrl(), holder.mIvCommonImg);
        // The top spacer shows only on the first row and the divider on every row but the last, so
        // with three rows positions 0 and 1 show it and 2 does not.
        holder.mViewTopMargin.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        holder.mViewBottomDivider.setVisibility(position < getItemCount() - 1 ? View.VISIBLE : View.GONE);
        // Members without robot data get only name, avatar and spacing, and the permission and
        // creator steps below are skipped.
        final GroupRobot groupRobot = ContactManager.getInstance().getGroupRobot(member.getUserId());
        if (groupRobot == null) {
            return;
        }

        // A row is editable when the user owns the group, or when anyone may add robots and the
        // current account created this robot.
        if (mIsGroupOwner || (mIsEveryoneAddRobot && Account.getInstance().isMe(groupRobot.getCreatorId()))) {
            holder.mIvCommonRight.setVisibility(View.VISIBLE);
            holder.mLayoutContent.setClickable(true);
        } else {
            holder.mIvCommonRight.setVisibility(View.GONE);
            // Turning clickability off after the binding set its listener keeps taps from reaching
            // onViewClicked.
            holder.mLayoutContent.setClickable(false);
        }

        // The creator name arrives later into this holder, and on error the info text stays as it
        // was.
        ContactManager.getInstance().getContact(groupRobot.getCreatorId(), new HttpCallBack<Contact>() {
            @Override
            public void success(Contact contact) {
                holder.mTvCommonInfo.setText(StringUtils.format(R.string.group_robot_details_create, contact.getDisplayName()));
            }

            @Override
            public void error(HttpError error) {

            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Receives the GroupMember stored on the tapped row.
     */
    public interface OnItemClickListener {
        void onItemClick(GroupMember groupMember);
    }

    /**
     * Declared as an inner class so it can read isPrivate and mListener from its adapter.
     */
    public class GroupRobotViewHolder extends RecyclerView.ViewHolder implements Translate {
        @BindView(R.id.view_top_margin)
        View mViewTopMargin;
        @BindView(R.id.layout_content)
        View mLayoutContent;
        @BindView(R.id.view_bottom_divider)
        View mViewBottomDivider;
        @BindView(R.id.iv_common_img)
        CircleImageView mIvCommonImg;
        @BindView(R.id.tv_common_title)
        TextView mTvCommonTitle;
        @BindView(R.id.tv_common_info)
        TextView mTvCommonInfo;
        @BindView(R.id.tv_common_right)
        TextView mTvCommonRight;
        @BindView(R.id.iv_common_right)
        ImageView mIvCommonRight;

        public GroupRobotViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The right-side text is hidden on every row, and only the arrow image is used.
            mTvCommonRight.setVisibility(View.GONE);
            translate();
            if (isPrivate) {
                mViewTopMargin.setBackgroundColor(ResourceUtils.getColor(R.color.private_gray_1b1b1b));
                mLayoutContent.setBackgroundResource(R.drawable.selector_private_item_click_bg_water_mark);
                mTvCommonTitle.setTextColor(ResourceUtils.getColor(R.color.private_gray_eeeeee));
                mTvCommonInfo.setTextColor(ResourceUtils.getColor(R.color.private_gray_666666));
                mTvCommonRight.setTextColor(ResourceUtils.getColor(R.color.private_gray_666666));
                mIvCommonRight.setImageResource(R.drawable.secret_common_icon_right_arrow_normal);
                mViewBottomDivider.setBackgroundColor(ResourceUtils.getColor(R.color.private_gray_333333));
            }
        }

        @Override
        public void translate() {
            Theme.translateView(mIvCommonImg);
            Theme.translateView(mIvCommonRight);
            Theme.translateTextView(mTvCommonTitle);
            Theme.translateTextView(mTvCommonInfo);
        }

        @OnClick(R.id.layout_content)
        public void onViewClicked() {
            GroupMember groupMember = (GroupMember) mLayoutContent.getTag();
            // Skips taps that come before a listener is registered or before the row was bound and
            // tagged.
            if (mListener != null && groupMember != null) {
                mListener.onItemClick(groupMember);
            }
        }
    }
}
