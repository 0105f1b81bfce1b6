package im.huoban.widget.search.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import im.huoban.R;
import im.huoban.hbclient.manager.ChannelManager;
import im.huoban.hbclient.manager.ContactManager;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.normal.Company;
import im.huoban.hbclient.model.normal.CompanyDepartment;
import im.huoban.hbclient.model.normal.CompanyMember;
import im.huoban.hbclient.model.normal.Contact;
import im.huoban.hbclient.model.normal.Group;
import im.huoban.hbclient.model.normal.GroupCompanyInfo;
import im.huoban.hbclient.model.normal.GroupMember;
import im.huoban.hbclient.model.other.ForwardConversation;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.widget.image.CircleImageView;
import im.huoban.widget.search.model.HasHeadImgSearchItem;

/**
 * The row of selected avatars in a search bar. Each avatar shows its object's picture; an item
 * marked for removal (showKeepOut) is dimmed. A tap reports the avatar's view, whose tag is its
 * item.
 */
public class HasHeadImgSearchAdapter extends RecyclerView.Adapter<HasHeadImgSearchAdapter.HeadViewHolder>
        implements View.OnClickListener {

    public interface OnItemClickListener {
        void itemClick(View view);
    }

    private final Context mContext;
    private final List<HasHeadImgSearchItem> mItems;
    private OnItemClickListener mListener;

    public HasHeadImgSearchAdapter(Context context, List<HasHeadImgSearchItem> items) {
        mContext = context;
        mItems = items;
    }

    public void setListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public HeadViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        float density = mContext.getResources().getDisplayMetrics().density;
        int size = (int) (32 * density);
        int margin = (int) (4 * density);
        FrameLayout root = new FrameLayout(mContext);
        RecyclerView.LayoutParams rootParams = new RecyclerView.LayoutParams(size, size);
        rootParams.setMargins(margin, margin, margin, margin);
        root.setLayoutParams(rootParams);
        CircleImageView avatar = new CircleImageView(mContext);
        root.addView(avatar, new FrameLayout.LayoutParams(size, size));
        View keepOut = new View(mContext);
        keepOut.setBackgroundColor(0x99FFFFFF);
        root.addView(keepOut, new FrameLayout.LayoutParams(size, size));
        return new HeadViewHolder(root, avatar, keepOut);
    }

    @Override
    public void onBindViewHolder(@NonNull HeadViewHolder holder, int position) {
        HasHeadImgSearchItem item = mItems.get(position);
        holder.itemView.setTag(item);
        holder.itemView.setOnClickListener(this);
        holder.keepOut.setVisibility(item.isShowKeepOut() ? View.VISIBLE : View.GONE);
        holder.avatar.setShowSdy(false, 0);
        bindAvatar(holder.avatar, item.getData());
    }

    private void bindAvatar(CircleImageView avatar, Object data) {
        if (data instanceof Contact) {
            ImageLoadApi.setSingleAvatarImage(((Contact) data).getThumbAvatarUrl(), avatar);
        } else if (data instanceof CompanyMember) {
            ImageLoadApi.setSingleAvatarImage(((CompanyMember) data).getThumbAvatarUrl(), avatar);
        } else if (data instanceof GroupMember) {
            ImageLoadApi.setSingleAvatarImage(((GroupMember) data).getThumbAvatarUrl(), avatar);
        } else if (data instanceof Group) {
            ImageLoadApi.setGroupAvatarImage(((Group) data).getAvatarUrl(), avatar);
        } else if (data instanceof Company) {
            ImageLoadApi.setCompanyAvatarImage(((Company) data).getCompanyAvatarUrl(), avatar);
        } else if (data instanceof GroupCompanyInfo) {
            GroupCompanyInfo info = (GroupCompanyInfo) data;
            // A department of a company shows the department icon, the company itself its logo.
            if (info.getDepartmentId() == null || info.getDepartmentId().isEmpty() || "0".equals(info.getDepartmentId())) {
                ImageLoadApi.setCompanyAvatarImage(info.getCompanyAvatarUrl(), avatar);
            } else {
                ImageLoadApi.setResIdImage(mContext, R.drawable.contacts_enterprise_icon_department_normal, avatar);
            }
        } else if (data instanceof CompanyDepartment) {
            ImageLoadApi.setResIdImage(mContext, R.drawable.contacts_enterprise_icon_department_normal, avatar);
        } else if (data instanceof ForwardConversation) {
            bindConversationAvatar(avatar, (ForwardConversation) data);
        } else {
            ImageLoadApi.setResIdImage(mContext, R.drawable.common_default_avatar_single_normal, avatar);
        }
    }

    private void bindConversationAvatar(CircleImageView avatar, ForwardConversation conversation) {
        int conversationId = conversation.getConversationId();
        if (conversation.getConversationType() == ConversationType.GROUP) {
            Group group = GroupManager.getInstance().getGroup(conversationId);
            if (group != null) {
                ImageLoadApi.setGroupAvatarImage(group.getAvatarUrl(), avatar);
            } else {
                ImageLoadApi.setResIdImage(mContext, R.drawable.common_default_avatar_group_normal, avatar);
            }
        } else if (conversation.getConversationType() == ConversationType.CHANNEL) {
            ImageLoadApi.setSingleAvatarImage(ChannelManager.getInstance().getChannelConversationAvatar(conversationId), avatar);
            if (ChannelManager.getInstance().isWecomChannel(conversationId)) {
                avatar.setShowSdy(true, 0, true);
            }
        } else {
            Contact contact = ContactManager.getInstance().getContact(conversationId);
            if (contact != null) {
                ImageLoadApi.setSingleAvatarImage(contact.getThumbAvatarUrl(), avatar);
            } else {
                ImageLoadApi.setResIdImage(mContext, R.drawable.common_default_avatar_single_normal, avatar);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            mListener.itemClick(v);
        }
    }

    static class HeadViewHolder extends RecyclerView.ViewHolder {
        final CircleImageView avatar;
        final View keepOut;

        HeadViewHolder(View itemView, CircleImageView avatar, View keepOut) {
            super(itemView);
            this.avatar = avatar;
            this.keepOut = keepOut;
        }
    }
}
