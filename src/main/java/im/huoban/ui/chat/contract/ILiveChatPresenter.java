/*
 * Live-chat presenter contract in which message loading, listing and read checks are keyed by a
 * CommonProtocol.CommonMessageArea, so each area has its own message list and load direction.
 * Unlike the base presenter it can also load later messages per area.
 */
package im.huoban.ui.chat.contract;

import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.other.LocationInfo;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;

import java.util.List;

public interface ILiveChatPresenter {

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////加载 消息///////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////////
    List<Object> getMessages(CommonProtocol.CommonMessageArea area);
    /**
     * 加载最新的消息记录
     */
    void loadRecentlyMessages(CommonProtocol.CommonMessageArea area);

    /**
     * 加载之前的消息记录
     */
    void loadBeforeMessage(CommonProtocol.CommonMessageArea area);

    /**
     * 加载之后的消息记录
     */
    void loadLaterMessages(CommonProtocol.CommonMessageArea area);

    /**
     * 加载消息record
     */
    void loadLocationMessages(LocationInfo locationInfo);

    /**
     * Unlike the other calls it takes no area, so it is not limited to one area's list.
     */
    void makeAllMessagesRead();

    /**
     * 标为已读.
     */
    void checkReadMessageState(int firstVisiblePosition, int lastVisiblePosition, CommonProtocol.CommonMessageArea area);

    /**
     * Returns selected messages with no area argument.
     */
    List<Message> getMultipleChoiceMessages();
}
