/*
 * Shows group join requests awaiting review, mixed with loading rows. The owner fills a
 * List<Object> through setData. An Integer element becomes a loading row, and every other element
 * is cast to GroupInvitedInfo and drawn in a detail row whose text, avatar and right-side state
 * come from that info. Each row stores its info as the title's tag, so a tap on a still-pending
 * row hands the item and its adapter position to the listener set with setOnItemClickListener.
 */
package im.huoban.ui.group.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import im.huoban.R;
import im.huoban.hbclient.config.ServerConfig;
import im.huoban.hbclient.manager.ContactManager;
import im.huoban.hbclient.manager.TimeManager;
import im.huoban.hbclient.model.normal.Contact;
import im.huoban.hbclient.model.normal.GroupInvitedInfo;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.theme.Theme;
import im.huoban.theme.Translate;
import im.huoban.widget.image.CircleImageView;

import java.util.List;

public class GroupCheckListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Rows in display order, where Integer entries stand for loading rows. setData stores the
     * caller's list itself, so later changes to it show up here once the adapter is notified.
     */
    private List<Object> mData;
    /**
     * Fixed at construction and passed to every detail holder, which then switches to the dark
     * colours and icons.
     */
    private boolean isBlackStyle;
    private LayoutInflater mInflater;
    private OnItemClickListener mListener;

    private static final int TYPE_REFRESH = 1;
    private static final int TYPE_INVITE_INFO = 2;

    public GroupCheckListAdapter(Context context, boolean isBlackStyle) {
        mInflater = LayoutInflater.from(context);
        this.isBlackStyle = isBlackStyle;
    }

    public void setData(List<Object> data) {
        mData = data;
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the element's class decides the type. RecyclerView asks only for positions below
        // getItemCount, which is 0 while mData is null.
        if (mData.get(position) instanceof Integer ) {
            return TYPE_REFRESH;
        } else {
            return TYPE_INVITE_INFO;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_REFRESH) {
            holder = new LoadMoreViewHolder(mInflater.inflate(R.layout.adapter_chat_loading_item, parent, false));
        } else {
            holder = new GroupCheckListViewHolder(mInflater.inflate(R.layout.item_common_detail, parent, false), isBlackStyle);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Loading rows need no binding, so their layout stays as inflated.
        if (holder instanceof GroupCheckListViewHolder) {
            GroupCheckListViewHolder viewHolder = (GroupCheckListViewHolder) holder;
            GroupInvitedInfo info = (GroupInvitedInfo) mData.get(position);
            // The tag carries the bound info to onViewClicked, so a recycled holder reports the
            // item it currently shows.
            viewHolder.mTvCommonTitle.setTag(info);
            viewHolder.mTvCommonTitle.setText(info.getSenderName());
            // Joins by QR code or WeChat share link show a fixed line, while other join types
            // count the invited entries.
            if (info.getJoinType() == CommonProtocol.CommonGroupJoinType.CommonGroupJoinTypeByQRCode || info.getJoinType() == CommonProtocol.CommonGroupJoinType.CommonGroupJoinTypeByWechatShareUrl) {
                viewHolder.mTvCommonInfo.setText(R.string.group_check_join_group);
            } else {
                List<GroupInvitedInfo.GroupInviteMember> list = info.getInviteMembers();
                int countM = 0;
                int countD = 0;
                // Entries with a non-zero user id go into countM and the rest into countD. For
                // example, ids 7, 0 and 9 give countM 2 and countD 1.
                for (GroupInvitedInfo.GroupInviteMember m : list) {
                    if (m.getUserId() != 0) {
                        countM++;
                    } else {
                        countD++;
                    }
                }
                StringBuilder sb = new StringBuilder();
                // With both counts above zero the two phrases are joined by the "and" string. With
                // both at zero, as for an empty list, the last branch still shows the member
                // phrase with 0.
                if (countM > 0 && countD > 0) {
                    sb.append(StringUtils.format(R.string.system_message_group_send_invite_verification_owner_member, countM));
                    sb.append(ResourceUtils.getString(R.string.and));
                    sb.append(StringUtils.format(R.string.system_message_group_send_invite_verification_owner_department, countD));
                } else if (countD > 0) {
                    sb.append(StringUtils.format(R.string.system_message_group_send_invite_verification_owner_department, countD));
                } else {
                    sb.append(StringUtils.format(R.string.system_message_group_send_invite_verification_owner_member, countM));
                }
                // The built phrase fills the middle argument of the outer template, and the first
                // and third arguments are passed empty.
                String format = String.format(ResourceUtils.getString(R.string.system_message_group_send_invite_verification_owner), "", sb, "");
                viewHolder.mTvCommonInfo.setText(format);
            }

            // Every row starts non-clickable and only the pending branch re-enables it, so a
            // recycled holder never keeps a stale clickable state. While the layout is not
            // clickable, taps on it do not reach onViewClicked.
            viewHolder.mLayoutContent.setClickable(false);
            // Order matters here. A rejected item shows the rejected label even if it is also
            // confirmed or expired, and expiry is checked only when neither flag is set. A
            // timestamp equal to the current time still counts as pending.
            if (info.isHasReject()) {
                viewHolder.mIvCommonRight.setVisibility(View.GONE);
                viewHolder.mTvCommonRight.setVisibility(View.VISIBLE);
                viewHolder.mTvCommonRight.setText(R.string.group_check_state_reject);
            } else if (info.isHasConfirmed()) {
                viewHolder.mIvCommonRight.setVisibility(View.GONE);
                viewHolder.mTvCommonRight.setVisibility(View.VISIBLE);
                viewHolder.mTvCommonRight.setText(R.string.group_check_state_accept);
            } else if (info.getExpiredTimestamp() < TimeManager.getInstance().getCurrentTimestamp()) {
                viewHolder.mIvCommonRight.setVisibility(View.GONE);
                viewHolder.mTvCommonRight.setVisibility(View.VISIBLE);
                viewHolder.mTvCommonRight.setText(R.string.group_check_state_expired);
            } else {
                viewHolder.mLayoutContent.setClickable(true);
                viewHolder.mTvCommonRight.setVisibility(View.GONE);
                viewHolder.mIvCommonRight.setVisibility(View.VISIBLE);
            }

            int senderId = info.getSenderId();
            // A known contact supplies its own thumbnail URL. Otherwise the URL is built from the
            // sender id.
            Contact contact = ContactManager.getInstance().getContact(senderId);
            if (contact != null) {
                ImageLoadApi.setSingleAvatarImage(contact.getThumbAvatarUrl(), viewHolder.mIvCommonImg);
            } else {
                ImageLoadApi.setSingleAvatarImage(ServerConfig.getInstance().getContactThumbAvatarUrl(senderId, 0L), viewHolder.mIvCommonImg);
            }

            // The top margin shows only above position 0, and the divider shows under every row
            // but the last. With three rows, positions 0 and 1 get a divider and position 2 does
            // not. The count includes loading rows, so an invite followed by one still gets a
            // divider.
            viewHolder.mViewTopMargin.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            viewHolder.mViewBottomDivider.setVisibility(position < getItemCount() - 1 ? View.VISIBLE : View.GONE);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, GroupInvitedInfo info);
    }

    public class GroupCheckListViewHolder extends RecyclerView.ViewHolder implements Translate {

        @BindView(R.id.view_top_margin)
        View mViewTopMargin;
        @BindView(R.id.layout_content)
        View mLayoutContent;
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
        @BindView(R.id.view_bottom_divider)
        View mViewBottomDivider;

        public GroupCheckListViewHolder(View itemView, boolean isBlackStyle) {
            super(itemView);
            // Binding must come before translate and the style block, since both read the bound
            // fields.
            ButterKnife.bind(this, itemView);
            translate();
            if (isBlackStyle) {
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
            Theme.translateTextView(mTvCommonInfo);
            Theme.translateTextView(mTvCommonTitle);
            Theme.translateTextView(mTvCommonRight);
        }

        @OnClick(R.id.layout_content)
        public void onViewClicked() {
            // Reads the info set during binding. The null check covers a holder whose title
            // carries no tag yet.
            GroupInvitedInfo info = (GroupInvitedInfo) mTvCommonTitle.getTag();
            if (mListener != null && info != null) {
                // getAdapterPosition returns RecyclerView.NO_POSITION while the holder has no
                // settled position, and that value is passed on unchanged.
                mListener.onItemClick(getAdapterPosition(), info);
            }
        }
    }

    /**
     * Holder for loading rows. It keeps no views, and onBindViewHolder skips it.
     */
    public class LoadMoreViewHolder extends RecyclerView.ViewHolder {

        public LoadMoreViewHolder(View itemView) {
            super(itemView);
        }
    }
}
