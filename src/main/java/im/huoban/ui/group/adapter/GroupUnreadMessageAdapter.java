package im.huoban.ui.group.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import im.huoban.R;
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.manager.ContactManager;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.model.enums.AddFriendSource;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.normal.Contact;
import im.huoban.hbclient.model.normal.GroupMember;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.hblibrary.utils.AppUtils;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.theme.Theme;
import im.huoban.theme.Translate;
import im.huoban.ui.contact.view.ContactInformationActivity;
import im.huoban.utils.UIUtil;
import im.huoban.widget.ViewLine;
import im.huoban.widget.image.CircleImageView;

import java.util.ArrayList;

public class GroupUnreadMessageAdapter extends RecyclerView.Adapter<GroupUnreadMessageAdapter.GroupUnreadMessageViewHolder> {

    private ArrayList<Object> mMembers;
    private LayoutInflater mInflater;
    private boolean mIsPrivate;
    private int conversationId;

    public GroupUnreadMessageAdapter(ArrayList<Object> members, boolean isPrivate, int conversationId) {

        this.mMembers = members;
        mIsPrivate = isPrivate;
        this.conversationId = conversationId;
    }

    @Override
    public GroupUnreadMessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (mInflater == null) {
            mInflater = LayoutInflater.from(parent.getContext());
        }
        // 得到item的View
        View v = mInflater.inflate(R.layout.adapter_contact_item, parent, false);
        return new GroupUnreadMessageViewHolder(v);

    }

    @Override
    public void onBindViewHolder(final GroupUnreadMessageViewHolder holder, int position) {

        final Object obj = mMembers.get(position);

        if (obj instanceof GroupMember) {
            GroupMember member = (GroupMember) obj;

            holder.tvContactName.setTag(obj);

            ImageLoadApi.setSingleAvatarImage(member.getThumbAvatarUrl(), holder.ivContactHead);

            holder.tvContactName.setText(GroupManager.getInstance().getGroupMemberName(member.getGroupId(), member.getUserId()));

            if (holder.tvContactStatus.getVisibility() != View.GONE) {
                holder.tvContactStatus.setVisibility(View.GONE);
            }

            UIUtil.setUserOnlineState(member.getUserId(), holder.tvContactName);

        } else if (obj instanceof Integer) {
            int userId = (Integer) obj;
            if (holder.tvContactStatus.getVisibility() != View.VISIBLE) {
                holder.tvContactStatus.setVisibility(View.VISIBLE);
            }

            holder.tvContactName.setCompoundDrawables(null, null, null, null);

            holder.tvContactStatus.setText(R.string.group_read_message_info_remove);

            holder.tvContactName.setTag(null);

            ContactManager.getInstance().getContact(userId, new HttpCallBack<Contact>() {
                @Override
                public void success(Contact data) {

                    holder.tvContactName.setCompoundDrawables(null, null, null, null);

                    ImageLoadApi.setSingleAvatarImage(data.getThumbAvatarUrl(), holder.ivContactHead);

                    holder.tvContactName.setText(ContactManager.getInstance().getContactName(data.getUserId()));

                    holder.tvContactName.setTag(data);

                }

                @Override
                public void error(HttpError error) {
                    ImageLoadApi.setResIdImage(AppUtils.getApp(), R.drawable.common_default_avatar_single_normal, holder.ivContactHead);

                }
            });
        }

        if (position == (mMembers.size() - 1)) {
            if (holder.vDivider.getVisibility() == View.VISIBLE) {
                holder.vDivider.setVisibility(View.GONE);
            }
        } else {
            if (holder.vDivider.getVisibility() == View.GONE) {
                holder.vDivider.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mMembers.size();
    }


    public class GroupUnreadMessageViewHolder extends RecyclerView.ViewHolder implements Translate {

        @BindView(R.id.iv_contact_head)
        CircleImageView ivContactHead;

        @BindView(R.id.tv_contact_name)
        TextView tvContactName;

        @BindView(R.id.tv_contact_status)
        TextView tvContactStatus;

        @BindView(R.id.v_divider)
        ViewLine vDivider;

        @BindView((R.id.rl_click))
        RelativeLayout rlClick;

        public GroupUnreadMessageViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
            translate();

            if (mIsPrivate) {
                vDivider.setBlackStyle();
                tvContactStatus.setTextColor(ResourceUtils.getColor(R.color.private_gray_666666));
                tvContactName.setTextColor(ResourceUtils.getColor(R.color.private_gray_eeeeee));
                rlClick.setBackgroundResource(R.drawable.selector_private_item_click_bg_water_mark);
            }
        }

        @OnClick(R.id.rl_click)
        public void onViewClicked() {

            Object obj = tvContactName.getTag();
            if (obj == null) {
                return;
            }

            if (obj instanceof GroupMember) {
                GroupMember member = (GroupMember) obj;

                ContactInformationActivity.create(tvContactName.getContext(), mIsPrivate, member.getUserId(), AddFriendSource.GROUP_CHAT.setGroupId(member.getGroupId()));
            } else if (obj instanceof Contact) {

                Contact contact = (Contact) obj;

                ContactInformationActivity.create(tvContactName.getContext(), mIsPrivate, contact.getUserId(), AddFriendSource.GROUP_CHAT.setGroupId(conversationId));
            }


        }

        @Override
        public void translate() {

            Theme.translateTextView(tvContactName);
            Theme.translateView(ivContactHead);
        }
    }
}
