/*
 * Handles two notification actions, mark as read and inline reply. onReceive reads the notify id,
 * message id, conversation id, external user id and conversation type from the intent extras. Both
 * actions send a message through ChatApi.sendCommonMessage with the shared mCallBack. The callback
 * cancels the notification on success and on error. On error it also resends the reply through
 * ConversationMessageManager, or shows the error as a toast when mMessage was not set by a reply.
 * mNotifyId and mMessage are instance fields written in onReceive and read later by the callback.
 */
package im.huoban.push.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.RemoteInput;

import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.manager.ConversationMessageManager;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.message.MessageCreator;
import im.huoban.hbclient.network.http.ChatApi;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hbclient.protobuf.socket.MessageConvert;
import im.huoban.hblibrary.utils.AppUtils;
import im.huoban.hblibrary.utils.LogUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.widget.toast.AppToast;

public class MessageExtActionReceiver extends BroadcastReceiver {

    private static final String TAG = MessageExtActionReceiver.class.getSimpleName();
    public final static String EXTRA_EXTERNAL_USER_ID = "EXTRA_EXTERNAL_USER_ID";
    public final static String EXTRA_CONVERSATION_TYPE = "EXTRA_CONVERSATION_TYPE";
    public final static String EXTRA_NOTIFY_ID = "EXTRA_NOTIFY_ID";
    public final static String EXTRA_MESSAGE_ID = "EXTRA_MESSAGE_ID";
    public final static String EXTRA_MESSAGE_REPLY = "EXTRA_MESSAGE_REPLY";
    public final static String EXTRA_CONVERSATION_ID = "EXTRA_CONVERSATION_ID";
    public static final String ACTION_REPLY_MESSAGE = "im.huoban.push.receiver.MessageExtActionReceiver.ACTION_REPLY_MESSAGE";
    public static final String ACTION_SET_READ_STATE = "im.huoban.push.receiver.MessageExtActionReceiver.ACTION_SET_READ_STATE";
    private int mNotifyId;
    private Message mMessage;

    @Override
    public void onReceive(Context context, Intent intent) {

        LogUtils.d(TAG, "onReceive: " + intent.getAction());
        // Defaults to -1 when the extra is absent.
        mNotifyId = intent.getIntExtra(EXTRA_NOTIFY_ID, -1);
        String msgId = intent.getStringExtra(EXTRA_MESSAGE_ID);
        int conversationId = intent.getIntExtra(EXTRA_CONVERSATION_ID, -1);
        // Defaults to 0 when the extra is absent.
        int externalUserId = intent.getIntExtra(EXTRA_EXTERNAL_USER_ID, 0);
        ConversationType conversationType = (ConversationType) intent.getSerializableExtra(EXTRA_CONVERSATION_TYPE);

        if (ACTION_SET_READ_STATE.equals(intent.getAction())) {
            // The empty text message only supplies the conversation fields for
            // localMessageToSocketMessage; clearBody() then drops the content, so the request
            // carries no message body.
            Message message = MessageCreator.createTextMessage(conversationId, externalUserId, conversationType, "", null);
            CommonProtocol.CommonMessage httpRequest = MessageConvert.localMessageToSocketMessage(message).
                    toBuilder().
                    clearBody().
                    build();
            ChatApi.sendCommonMessage(httpRequest, msgId, mCallBack);
        } else if (ACTION_REPLY_MESSAGE.equals(intent.getAction())) {
            // 获取回复消息
            Bundle remoteInput = RemoteInput.getResultsFromIntent(intent);
            // Without RemoteInput results nothing is sent, and the notification is left in place.
            if (remoteInput == null) {
                return;
            }

            CharSequence reply = remoteInput.getCharSequence(EXTRA_MESSAGE_REPLY);
            // A null or blank reply cancels the notification and sends nothing.
            if (reply == null || StringUtils.isBlank(reply.toString())) {
                NotificationManager notificationManager = (NotificationManager) AppUtils.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(mNotifyId);
                return;
            }

            // The reply is trimmed, so "  ok " is sent as "ok", and it is kept in mMessage so the
            // error path can resend it.
            mMessage = MessageCreator.createTextMessage(conversationId, externalUserId, conversationType, reply.toString().trim(), null);
            CommonProtocol.CommonMessage httpRequest = MessageConvert.localMessageToSocketMessage(mMessage);
            ChatApi.sendCommonMessage(httpRequest, msgId, mCallBack);
        }
    }

    /**
     * Shared by both actions; it depends on onReceive having set mNotifyId and, for replies,
     * mMessage before the request completes.
     */
    private HttpCallBack<HttpProtocol.HttpResponseBodySendMessage> mCallBack = new HttpCallBack<HttpProtocol.HttpResponseBodySendMessage>() {

        @Override
        public void success(HttpProtocol.HttpResponseBodySendMessage sendMessageResponse) {
            // An id of 0 is skipped, and any other value, including -1, is passed to cancel.
            if (mNotifyId != 0) {
                NotificationManager notificationManager = (NotificationManager) AppUtils.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(mNotifyId);
            }
        }

        @Override
        public void error(HttpError errorInfo) {
            if (mNotifyId != 0) {
                NotificationManager notificationManager = (NotificationManager) AppUtils.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(mNotifyId);
            }
            // Only the reply path sets mMessage, so a failed reply is retried through the regular
            // send path, while a failed mark-read shows the server's error text.
            if (mMessage != null) {
                ConversationMessageManager.getInstance().sendMessage(mMessage);
            } else {
                AppToast.toastMsg(errorInfo.getErrorInfo());
            }
        }
    };
}
