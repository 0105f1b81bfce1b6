/*
 * Callbacks from the chat footer to its host: a send request with its text and any mentioned ids,
 * changes of footer state, and a voice recording that is about to start or has finished as a built
 * Message.
 */
package im.huoban.listener;

import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.other.AtId;
import im.huoban.widget.chat.CustomerChatFooter;

import java.util.List;

public interface ChattingFooterListener {
    void onSendMessageRequest(String content, List<AtId> atIds);

    void onChatStateChange(CustomerChatFooter.State state);

    void onVoiceRecordWill();

    void onVoiceRecordFinished(Message message);
}
