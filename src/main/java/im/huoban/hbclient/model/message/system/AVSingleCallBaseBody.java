package im.huoban.hbclient.model.message.system;

import im.huoban.hbclient.R;
import im.huoban.hbclient.model.enums.CallType;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hblibrary.utils.ResourceUtils;

/**
 * Shared base for single-call bodies that keeps the channel name and call type and derives display
 * choices from them. isShowLeft decides the message side from the sender, and
 * conversationListDescription picks a voice or video summary.
 */
public class AVSingleCallBaseBody extends CommonSystemBody {

    protected String channelName;
    protected CallType callType;

    public String getChannelName() {
        return channelName == null ? "" : channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public CallType getCallType() {
        return callType;
    }

    public void setCallType(CallType callType) {
        this.callType = callType;
    }

    public boolean isShowLeft() {
        // True when the sender is not the signed-in account, that is, when the message came from
        // the other party.
        return !Account.getInstance().isMe(this.getMessageSenderId());
    }

    @Override
    public String conversationListDescription() {
        // Only VOICE selects the voice text; any other value, including null, falls through to the
        // video text.
        if (this.getCallType() == CallType.VOICE) {
            return ResourceUtils.getString(R.string.system_message_av_chat_voice);
        } else {
            return ResourceUtils.getString(R.string.system_message_av_chat_video);
        }
    }
}
