/*
 * Holds a notice that a message was recalled: the recaller's name, a message id, any leftover edit
 * text and the original sender, copied to and from the socket protobuf.
 * conversationListDescription turns these fields and the current account into one line, worded by
 * group or single chat and by whether the current user recalled or wrote the message.
 * getSystemBodyStyle reuses that line and adds a clickable tail for the user's own recalls that
 * kept edit text. isGroup is in neither conversion, so call setGroup before asking for text, or
 * the single-chat wording is used.
 */
package im.huoban.hbclient.model.message.system;

import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;

import im.huoban.hbclient.R;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.hblibrary.utils.AppUtils;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.StringUtils;

public class CancelMessageBody extends SystemBody {

    // 撤回者的名称
    private String name;
    // true: 群聊, false: 单聊
    private boolean isGroup;

    private String messageId;

    // 编辑框
    private String editText;

    // 消息发送者
    private String senderName;
    /**
     * Zero means no separate sender was carried, and the description and style code then fall back
     * to the message sender id.
     */
    private int senderUserId;

    public String getName() {
        return name == null?"":name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isGroup() {
        return isGroup;
    }

    public void setGroup(boolean group) {
        isGroup = group;
    }

    public String getMessageId() {
        return messageId == null ? "" : messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getEditText() {
        return editText;
    }

    public void setEditText(String editText) {
        this.editText = editText;
    }

    public String getSenderName() {
        return senderName == null ? "" : senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public int getSenderUserId() {
        return senderUserId;
    }

    public void setSenderUserId(int senderUserId) {
        this.senderUserId = senderUserId;
    }

    @Override
    public String getSocketBodyType() {
        return SocketProtocol.SocketBodyCancelMessage.class.getSimpleName();
    }

    @Override
    public void socketBodyToLocalBody(Object socketBody) {
        // The caller must pass a SocketBodyCancelMessage or the cast throws ClassCastException;
        // isGroup is left as it was.
        SocketProtocol.SocketBodyCancelMessage body = (SocketProtocol.SocketBodyCancelMessage) socketBody;

        setName(body.getName());
        setMessageId(body.getMessageId());
        setEditText(body.getEditText());
        setSenderUserId(body.getSenderUserId());
        setSenderName(body.getSenderName());
    }

    @Override
    public Object localBodyToSocketBody() {
        SocketProtocol.SocketBodyCancelMessage.Builder syncMessage = SocketProtocol.SocketBodyCancelMessage.newBuilder();
        syncMessage.setName(getName());
        syncMessage.setMessageId(getMessageId());
        // Only edit text needs a null default here, because its getter returns the stored value as
        // is and protobuf string setters reject null.
        syncMessage.setEditText(getEditText() == null ? "" : getEditText());
        syncMessage.setSenderName(getSenderName());
        syncMessage.setSenderUserId(getSenderUserId());
        return syncMessage;
    }

    @Override
    public String conversationListDescription() {
        int userId = Account.getInstance().getUserId();

        // Group chats name people with quoted nicknames, while single chats only say you or the
        // other party.
        if (isGroup()) {
            // With no sender id the two-name template cannot be filled, so the one-name wording is
            // used for whoever sent this notice.
            if (getSenderUserId() == 0) {
                if (getMessageSenderId() == userId) {
                    return String.format(AppUtils.getApp().getString(R.string.system_message_cancel_message), AppUtils.getApp().getString(R.string.you));
                } else {
                    return String.format(AppUtils.getApp().getString(R.string.system_message_cancel_message), String.format("“%s”", getName()));
                }
            } else {
                // The original sender is the current user, so the recaller's quoted name fills the
                // first slot and you the second; a user named A recalling your message gives
                // template(“A”, you).
                if (getSenderUserId() == userId) {
                    return String.format(AppUtils.getApp().getString(R.string.system_message_cancel_message_group), String.format("“%s”", getName()), AppUtils.getApp().getString(R.string.you));
                } else if (getMessageSenderId() == userId) {
                    return String.format(AppUtils.getApp().getString(R.string.system_message_cancel_message_group), AppUtils.getApp().getString(R.string.you),  String.format("“%s”", getSenderName()));
                } else {
                    return String.format(AppUtils.getApp().getString(R.string.system_message_cancel_message_group), String.format("“%s”", getName()), String.format("“%s”", getSenderName()));
                }
            }
        }

        if (Account.getInstance().isMe(getMessageSenderId())) {
            return String.format(AppUtils.getApp().getString(R.string.system_message_cancel_message), AppUtils.getApp().getString(R.string.you));
        } else {
            return String.format(AppUtils.getApp().getString(R.string.system_message_cancel_message), AppUtils.getApp().getString(R.string.other_party));
        }
    }

    @Override
    public SpannableString getSystemBodyStyle(View.OnClickListener onClickListener) {
        // Same rule as the group branch: use the carried sender id, and use the message sender
        // when it is zero.
        int senderId = getSenderUserId() == 0 ? getMessageSenderId() : getSenderUserId();

        // The clickable variant applies only when edit text is left and the resolved sender is the
        // current account; anything else gets the base style.
        if (!StringUtils.isEmpty(getEditText()) && Account.getInstance().isMe(senderId)) {
            // The resource wraps the description; with a 30-character result the span below covers
            // indices 26 to 30, so the text must be at least four characters long.
            SpannableString spannableString = new SpannableString(String.format(ResourceUtils.getString(R.string.system_message_cancel_message_edit_text), conversationListDescription()));
            // the trailing four characters are made clickable
            spannableString.setSpan(getClickableSpan(onClickListener, R.color.blue), spannableString.length() - 4,
                    spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            return spannableString;
        } else {
            return super.getSystemBodyStyle(onClickListener);
        }
    }
}
