/*
 * Declares what a chat screen's presenter must offer: paging through message history, sending
 * text, link, voice, card and media messages, marking messages read, and group, draft and
 * multi-select actions. Data comes back to callers either as return values (the message list,
 * selected messages, the conversation) or through callback arguments carrying an HttpError or
 * AddFriendStatus. The read-state and location-bar methods take adapter positions supplied by the
 * view, so they depend on the list that getMessages returns.
 */
package im.huoban.ui.chat.contract;

import im.huoban.hbclient.callback.HasArgCallBack;
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.model.enums.AddFriendStatus;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.enums.DraftType;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.message.normal.TaskBody;
import im.huoban.hbclient.model.normal.Conversation;
import im.huoban.hbclient.model.other.AtId;
import im.huoban.hbclient.model.other.LocationInfo;
import im.huoban.hbclient.model.other.MediaItem;

import java.util.List;

public interface IBaseChatPresenter {

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////加载 消息///////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 加载最新的消息记录
     */
    void loadRecentlyMessages();

    /**
     * 加载之前的消息记录
     */
    void loadBeforeMessage();

    /**
     * 下拉刷新 加载之前的消息记录
     */
    void loadMessagesByPullToRefresh();

    /**
     * 加载消息record
     */
    void loadLocationMessages(Message locationMessage, boolean markUnread);

    /**
     * Overload that locates by a LocationInfo rather than a Message, and takes no markUnread flag.
     */
    void loadLocationMessages(LocationInfo locationInfo);

    /**
     * Elements are typed as Object, so the list can hold entries other than Message and callers
     * need a type check before casting.
     */
    List<Object> getMessages();

    /**
     * Lets callers test for an ongoing load before asking for another page.
     */
    boolean isMessageLoading();


    ////////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////消息的操作///////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////////

    void checkSystemNotifyHintMessage();

    void onVoiceRecordWill();

    void onLocationBarClick();

    /**
     * The position is an index into the list from getMessages; the final modifier has no effect on
     * callers.
     */
    void checkLocationBar(final int lastVisiblePosition);

    /** 添加任务  content-添加内容 atIds-@的人*/
    void addTask(String content, List<AtId> atIds, int createTaskType, ConversationType conversationType);

    /**
     * Receives the TaskBody of the task that was finished.
     */
    void onTaskFinish(TaskBody taskBody);

    /** 发送电子名片 */
    void sendPersonalCard(int userId);

    /** 发送语音消息 */
    void sendVoiceMessage(Message voiceMessage);

    /** 发送url消息 */
    void sendUrlMessage(String contentUrl,String title,String content,String imageUrl, String extra);

    /** 发送文本包含url消息 */
    void sendTextHasUrlMessage(String contentText, List<AtId> atUsers, Message replyMessage, String contentUrl);

    /** 发送纯文本消息 */
    void sendTextMessage(String contentText, List<AtId> atUsers, Message replyMessage);

    /**
     * Both playback methods take the same voice Message; the second is the entry point once a
     * permission check has passed, so callers pass the same message through.
     */
    void playVoiceMessage(Message voiceMessage);

    void playVoiceCheckPermissionsSuccess(Message voiceMessage);


    /**
     * Takes the Message whose send failed, so the same message object can be sent again.
     */
    void onResendMessage(Message failMessage);


    /**
     * Returns nothing; success or an HttpError arrives only through the callback.
     */
    void removeMessages(HasArgCallBack<HttpError> callback);

    /**
     * The flag travels with the whole list, so every item in one call is sent the same way.
     */
    void sendMedia(List<MediaItem> mediaItems, boolean isSendOrigin);


    /**
     * The outcome arrives as an AddFriendStatus through the HttpCallBack rather than as a return
     * value.
     */
    void sendFriendCheck(Message message, HttpCallBack<AddFriendStatus> httpCallBack);

    /**
     * Lifecycle hook for the owning screen's teardown.
     */
    void onDestroy();


    /**
     * Receives the message to revoke; IChatView.onRevokeMessage only learns whether it was the
     * user's own.
     */
    void onRevokeMessage(Message revokeMessage);

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////标为已读///////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 标为已读.
     */
    void makeAllMessagesRead();

    /**
     * 标为已读.
     */
    void checkReadMessageState(int firstVisible, int lastVisiblePosition);

    /**
     * 重置MessageModel的所有MessageExtra中的visible
     * 并重新刷新RecyclerView
     */
    void resetVisible();


    /**
     * 修改群名称
     * @param convertName
     * @param apiCallBack
     */
    void changeGroupName(final String convertName, final HasArgCallBack<HttpError> apiCallBack);

    /**
     * 群申诉
     * @param convertId
     */
    void addGroupAppeal(String convertId, String cause, final HasArgCallBack<HttpError> apiCallBack);

    /**
     * 群升级申请
     */
    void groupUpgradeRequest(String convertId);

    /**
     * Takes an image Message; IChatView.lookImageMessage receives the resulting models and a start
     * position.
     */
    void lookImageMessage(Message imageMessage);

    /**
     * Returns a boolean for the given message, checked one message at a time.
     */
    boolean checkMultipleChoice(Message message);

    /**
     * Returns the current selection as typed Message objects, unlike the Object list from
     * getMessages.
     */
    List<Message> getMultipleChoiceMessages();

    /**
     * Text, DraftType and @ list are stored together as one draft.
     */
    void setConversationDraft(String draftText, DraftType draftType, List<AtId> atList);

    /**
     * Getter and setter for the same text value.
     */
    String getmSendScriptText();

    void setmSendScriptText(String mSendScriptText);

    /**
     * 获取聊天窗口对应的会话
     */
    Conversation getConversation();
}
