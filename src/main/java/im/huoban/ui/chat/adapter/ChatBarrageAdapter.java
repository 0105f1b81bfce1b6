package im.huoban.ui.chat.adapter;

import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import im.huoban.R;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.normal.Group;
import im.huoban.utils.EmotionUtils;

import java.util.List;

/**
 * Barrage over the live picture: one "name: message" line per audience message. The list belongs
 * to the live presenter, which sends the notify calls.
 */
public class ChatBarrageAdapter extends RecyclerView.Adapter<ChatBarrageAdapter.BarrageViewHolder> {

    private final List<Message> messages;
    /**
     * Prefixes the sender's role in the live course (lecturer, assistant, guest).
     */
    private boolean isShowIdentity;

    public ChatBarrageAdapter(List<Message> messages) {
        this.messages = messages;
    }

    public void setShowIdentity(boolean showIdentity) {
        isShowIdentity = showIdentity;
    }

    @NonNull
    @Override
    public BarrageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_chat_barrage_item, parent, false);
        return new BarrageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BarrageViewHolder holder, int position) {
        Message message = messages.get(position);
        String name = GroupManager.getInstance().getGroupMemberName(message.getConversationId(), message.getSenderId());
        String text = String.format("%s%s: %s", getIdentity(message), name == null ? "" : name, message.getMessageBody().conversationListDescription());
        holder.tvContent.setText(EmotionUtils.getInstance().filterEmotionItems(Editable.Factory.getInstance().newEditable(text),
                holder.tvContent.getTextSize()));
    }

    private String getIdentity(Message message) {
        if (!isShowIdentity) {
            return "";
        }
        Group group = GroupManager.getInstance().getGroup(message.getConversationId());
        if (group == null || group.getLiveCourse() == null) {
            return "";
        }
        int senderId = message.getSenderId();
        if (group.getLiveCourse().getLecturerId() == senderId) {
            return "[讲师]";
        } else if (group.getLiveCourse().getAssistantIds().contains(senderId)) {
            return "[助教]";
        } else if (group.getLiveCourse().getGuestIds().contains(senderId)) {
            return "[嘉宾]";
        }
        return "";
    }

    @Override
    public int getItemCount() {
        return messages == null ? 0 : messages.size();
    }

    static class BarrageViewHolder extends RecyclerView.ViewHolder {
        final TextView tvContent;

        BarrageViewHolder(View itemView) {
            super(itemView);
            tvContent = itemView.findViewById(R.id.tv_chat_barrage_content);
        }
    }
}
