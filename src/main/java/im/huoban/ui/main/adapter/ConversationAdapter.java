package im.huoban.ui.main.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import im.huoban.R;
import im.huoban.hbclient.manager.ChannelManager;
import im.huoban.hbclient.manager.ContactManager;
import im.huoban.hbclient.manager.ConversationClassifyManager.ConversationClassify;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.normal.Contact;
import im.huoban.hbclient.model.normal.Conversation;
import im.huoban.hbclient.model.normal.Group;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.hblibrary.utils.DateUtils;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.widget.BadgeView;

import java.util.List;

/**
 * Rows of a conversation list: Conversation, ConversationClassify, and the Integer header markers
 * 1 (signed in on a computer), 2 (network down), 3 (system notifications off) and 6 (WeCom state
 * error). Every row's view carries its item as tag, which the click listeners read.
 */
public class ConversationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_CONVERSATION = 0;
    private static final int TYPE_CLASSIFY = 1;
    private static final int TYPE_HEADER = 2;

    private final List<Object> mData;
    /**
     * The private conversation list draws in the dark style.
     */
    private final boolean mIsPrivate;
    private View.OnClickListener mClickListener;
    private View.OnLongClickListener mLongClickListener;
    private String mClassifyId;

    public ConversationAdapter(List<Object> data, boolean isPrivate) {
        mData = data;
        mIsPrivate = isPrivate;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        mClickListener = clickListener;
    }

    public void setLongClickListener(View.OnLongClickListener longClickListener) {
        mLongClickListener = longClickListener;
    }

    /**
     * The classify whose conversations are unfolded in the list, or null.
     */
    public void setClassifyId(String classifyId) {
        mClassifyId = classifyId;
    }

    /**
     * Fills a classify row or the floating classify tip: its name, the fold-group icon, and an
     * arrow that points up while the classify is open, down while closed, and right for the fold
     * group, which opens its own screen.
     */
    public static void setClassifyTip(ConversationClassify classify, String openClassifyId,
                                      ImageView ivIcon, TextView tvName, ImageView ivDirection) {
        tvName.setText(classify.getClassifyName());
        if (classify.isFoldGroup()) {
            ivIcon.setVisibility(View.VISIBLE);
            ivIcon.setImageResource(R.drawable.common_default_avatar_group_normal);
            ivDirection.setImageResource(R.drawable.common_icon_right_arrow_normal);
        } else {
            ivIcon.setVisibility(View.GONE);
            boolean isOpen = classify.getClassifyId() != null && classify.getClassifyId().equals(openClassifyId);
            ivDirection.setImageResource(isOpen ? R.drawable.me_icon_task_top_arrow_normal
                    : R.drawable.me_icon_task_under_arrow_normal);
        }
    }

    @Override
    public int getItemViewType(int position) {
        Object item = mData.get(position);
        if (item instanceof ConversationClassify) {
            return TYPE_CLASSIFY;
        } else if (item instanceof Integer) {
            return TYPE_HEADER;
        }
        return TYPE_CONVERSATION;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_CLASSIFY) {
            holder = new ClassifyViewHolder(inflater.inflate(R.layout.adapter_conversation_classify_item, parent, false));
        } else if (viewType == TYPE_HEADER) {
            holder = new HeaderViewHolder(inflater.inflate(R.layout.adapter_conversation_header_item, parent, false));
        } else {
            holder = new ConversationViewHolder(inflater.inflate(R.layout.adapter_conversation_list_item, parent, false));
            holder.itemView.setOnLongClickListener(v -> mLongClickListener != null && mLongClickListener.onLongClick(v));
        }
        holder.itemView.setOnClickListener(v -> {
            if (mClickListener != null) {
                mClickListener.onClick(v);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object item = mData.get(position);
        holder.itemView.setTag(item);
        if (holder instanceof ConversationViewHolder) {
            ((ConversationViewHolder) holder).bind((Conversation) item);
        } else if (holder instanceof ClassifyViewHolder) {
            ((ClassifyViewHolder) holder).bind((ConversationClassify) item);
        } else if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).bind((Integer) item);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class ConversationViewHolder extends RecyclerView.ViewHolder {
        final ImageView imgAvatar;
        final TextView tvName;
        final TextView tvMessage;
        final TextView tvDate;
        final BadgeView tvUnread;
        final ImageView imgMute;

        ConversationViewHolder(View itemView) {
            super(itemView);
            imgAvatar = itemView.findViewById(R.id.img_conversation_user_avatar);
            tvName = itemView.findViewById(R.id.tv_conversation_name);
            tvMessage = itemView.findViewById(R.id.tv_conversation_sender);
            tvDate = itemView.findViewById(R.id.tv_conversation_date);
            tvUnread = itemView.findViewById(R.id.tv_conversation_unread);
            imgMute = itemView.findViewById(R.id.img_conversation_mute);
            tvUnread.setBadgeBackgroundColor(ResourceUtils.getColor(R.color.red_f74c31));
            if (mIsPrivate) {
                tvName.setTextColor(ResourceUtils.getColor(R.color.private_gray_eeeeee));
                tvMessage.setTextColor(ResourceUtils.getColor(R.color.private_gray_666666));
                tvDate.setTextColor(ResourceUtils.getColor(R.color.private_gray_666666));
                imgMute.setImageResource(R.drawable.secret_common_icon_mute_two_normal);
            } else {
                tvMessage.setTextColor(ResourceUtils.getColor(R.color.gray_999999));
                tvDate.setTextColor(ResourceUtils.getColor(R.color.gray_999999));
            }
        }

        void bind(Conversation conversation) {
            int conversationId = conversation.getConversationId();
            ConversationType type = conversation.getConversationType();
            boolean isMute = false;
            if (type == ConversationType.GROUP || type == ConversationType.PRIVATE_GROUP) {
                Group group = GroupManager.getInstance().getGroup(conversationId);
                if (group != null) {
                    tvName.setText(group.getGroupName());
                    ImageLoadApi.setGroupAvatarImage(group.getAvatarUrl(), imgAvatar);
                    isMute = group.isMuteNotifications();
                } else {
                    tvName.setText("");
                    imgAvatar.setImageResource(R.drawable.common_default_avatar_group_normal);
                }
            } else if (type == ConversationType.CHANNEL) {
                tvName.setText(ChannelManager.getInstance().getChannelConversationName(conversationId));
                ImageLoadApi.setSingleAvatarImage(ChannelManager.getInstance().getChannelConversationAvatar(conversationId), imgAvatar);
            } else {
                Contact contact = ContactManager.getInstance().getContact(conversationId);
                if (contact != null) {
                    tvName.setText(contact.getDisplayName());
                    ImageLoadApi.setSingleAvatarImage(contact.getThumbAvatarUrl(), imgAvatar);
                    isMute = type == ConversationType.PRIVATE_SINGLE ? contact.isPrivateMuteNotifications()
                            : contact.isMuteNotifications();
                } else {
                    tvName.setText("");
                    ImageLoadApi.setSingleAvatarImage(null, imgAvatar);
                }
            }

            // A draft takes the place of the last message.
            Message lastMessage = conversation.getLastMessage();
            if (!StringUtils.isEmpty(conversation.getDraft())) {
                tvMessage.setText(conversation.getDraft());
            } else if (lastMessage != null && lastMessage.getMessageBody() != null) {
                tvMessage.setText(lastMessage.getMessageBody().conversationListDescription());
            } else {
                tvMessage.setText("");
            }
            tvDate.setText(conversation.getTimestamp() > 0
                    ? DateUtils.getChatTime(conversation.getTimestamp(), System.currentTimeMillis()) : "");

            int unread = conversation.getUnreadCount();
            if (unread > 0) {
                tvUnread.setText(unread > 99 ? "99+" : String.valueOf(unread));
                tvUnread.setVisibility(View.VISIBLE);
            } else {
                tvUnread.setVisibility(View.GONE);
            }
            imgMute.setVisibility(isMute ? View.VISIBLE : View.GONE);

            boolean isTop = mIsPrivate ? conversation.isPrivateTop() : conversation.isTop();
            if (mIsPrivate) {
                itemView.setBackgroundColor(ResourceUtils.getColor(isTop ? R.color.private_gray_222222 : R.color.private_gray_1b1b1b));
            } else {
                itemView.setBackgroundColor(ResourceUtils.getColor(isTop ? R.color.gray_f5f5f5 : R.color.white));
            }
        }
    }

    class ClassifyViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivIcon;
        final TextView tvName;
        final ImageView ivDirection;
        final View viewUnread;

        ClassifyViewHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_icon);
            tvName = itemView.findViewById(R.id.tv_name);
            ivDirection = itemView.findViewById(R.id.iv_direction);
            viewUnread = itemView.findViewById(R.id.view_unread_dot);
        }

        void bind(ConversationClassify classify) {
            setClassifyTip(classify, mClassifyId, ivIcon, tvName, ivDirection);
            viewUnread.setVisibility(classify.isHasUnread() ? View.VISIBLE : View.GONE);
        }
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        final TextView tvHeader;

        HeaderViewHolder(View itemView) {
            super(itemView);
            tvHeader = itemView.findViewById(R.id.tv_conversation_header);
        }

        void bind(int header) {
            if (header == 1) {
                tvHeader.setText(R.string.conversation_header_pc_login);
            } else if (header == 2) {
                tvHeader.setText(R.string.network_disconnect);
            } else if (header == 3) {
                tvHeader.setText(R.string.system_notify_hint);
            } else if (header == 6) {
                tvHeader.setText(R.string.conversation_header_wecom_error);
            } else {
                tvHeader.setText("");
            }
        }
    }
}
