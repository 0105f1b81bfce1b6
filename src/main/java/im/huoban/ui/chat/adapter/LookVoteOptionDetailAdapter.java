/*
 * Lists the voters of one vote option. contents mixes three kinds of entry: a String becomes a
 * loading row, an Integer is a user id resolved against the group of conversationId, and an
 * HttpVoteUser carries a name and avatar from the server. getItemViewType sorts the entries into
 * two view types, and onBindViewHolder passes content entries to the matching
 * VoteDetailContentViewHolder.initData overload. The list is held by reference, so the caller must
 * notify the adapter after changing it.
 */
package im.huoban.ui.chat.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import im.huoban.R;
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.manager.ContactManager;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.normal.Contact;
import im.huoban.hbclient.model.normal.GroupMember;
import im.huoban.hbclient.protobuf.protocol.HttpDataStructure;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.hblibrary.utils.AppUtils;
import im.huoban.ui.me.adapter.viewholder.CollectLoadMoreViewHolder;
import im.huoban.widget.image.CircleImageView;

import java.util.List;

public class LookVoteOptionDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Object> contents;
    private final static int OPTION_LOADING = 0;
    private final static int OPTION_CONTENT = 1;
    /**
     * getItemViewType treats any String entry as a loading row, not only this marker value.
     */
    public static final String OPTION_LOADING_TYPE = "OPTION_LOADING_TYPE";
    private int conversationId;

    public LookVoteOptionDetailAdapter(List<Object> contents, int conversationId) {
        this.contents = contents;
        this.conversationId = conversationId;
    }

    @Override
    public int getItemViewType(int position) {
        // Any String means the loading row; an Integer, an HttpVoteUser or anything else is a
        // content row.
        if (contents.get(position) instanceof String) {
            return OPTION_LOADING;
        }
        return OPTION_CONTENT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == OPTION_LOADING) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_chat_loading_item, parent, false);
            return new CollectLoadMoreViewHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_contact_item, parent, false);
        return new VoteDetailContentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object value = contents.get(position);
        // Loading rows get no binding here; only content holders are filled.
        if (holder instanceof VoteDetailContentViewHolder) {
            VoteDetailContentViewHolder viewHolder = (VoteDetailContentViewHolder) holder;
            if (value instanceof Integer) {
                viewHolder.initData((Integer) value);
            } else if (value instanceof HttpDataStructure.HttpVoteUser) {
                viewHolder.initData((HttpDataStructure.HttpVoteUser) value);
            }
            // Each check sets visibility in both branches because holders are reused: the last row
            // hides its divider, and only the first row shows the top spacer. Example: with 3
            // entries, position 2 has no divider and position 0 has the spacer.
            if (position == contents.size() - 1) {
                viewHolder.vDivider.setVisibility(View.GONE);
            } else {
                viewHolder.vDivider.setVisibility(View.VISIBLE);
            }
            if (position == 0) {
                viewHolder.viewMarginTop.setVisibility(View.VISIBLE);
            } else {
                viewHolder.viewMarginTop.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return contents.size();
    }

    public class VoteDetailContentViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_contact_head)
        CircleImageView ivContactHead;
        @BindView(R.id.tv_contact_name)
        TextView tvContactName;
        @BindView(R.id.v_divider)
        View vDivider;
        @BindView(R.id.v_margin_top)
        View viewMarginTop;
        /**
         * The id this holder currently shows. Async callbacks compare against it so they can drop
         * results for a row the holder no longer displays.
         */
        private int userId;

        public VoteDetailContentViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void initData(HttpDataStructure.HttpVoteUser content) {
            this.userId = content.getUserId();
            // A locally known contact takes priority over the server's name and avatar.
            Contact contact = ContactManager.getInstance().getContact(userId);
            if (contact != null) {
                tvContactName.setText(contact.getDisplayName());
                ImageLoadApi.setSingleAvatarImage(contact.getThumbAvatarUrl(), ivContactHead);
            } else {
                tvContactName.setText(content.getName());
                ImageLoadApi.setSingleAvatarImage(content.getThumbAvatarUrl(), ivContactHead);
            }
        }

        public void initData(final int contactId) {
            this.userId = contactId;
            // The group-member cache for conversationId is tried first, and only a miss triggers
            // the contact request.
            GroupMember groupMember = GroupManager.getInstance().getGroupMember(conversationId, contactId);
            if (groupMember == null) {
                ContactManager.getInstance().getContact(contactId, new HttpCallBack<Contact>() {
                    @Override
                    public void success(Contact response) {
                        // The holder may have been rebound to another user before the response
                        // arrives, so the result is applied only if userId still matches the
                        // returned user.
                        if (userId == response.getUserId()) {
                            tvContactName.setText(response.getDisplayName());
                            ImageLoadApi.setSingleAvatarImage(response.getThumbAvatarUrl(), ivContactHead);
                        }
                    }

                    @Override
                    public void error(HttpError httpError) {
                        // With no response to compare, this check uses the requested contactId. On
                        // failure the name is blanked and the default avatar is shown.
                        if (userId == contactId) {
                            tvContactName.setText("");
                            ImageLoadApi.setResIdImage(AppUtils.getApp(), R.drawable.common_default_avatar_single_normal, ivContactHead);
                        }
                    }
                });
            } else {
                tvContactName.setText(groupMember.getDisplayName());
                ImageLoadApi.setSingleAvatarImage(groupMember.getThumbAvatarUrl(), ivContactHead);
            }
        }
    }
}
