// Stands in for the app servers' endpoints for what a user does on a received rich message
// (/api/chat/message/clickButtonActionCallbackUrl, /api/chat/evaluation/save): a tap on a button
// of a message's button group, recorded and answered in the chat by the message's sender with
// the text its sender set for the button's callback address, and an evaluation filled in and
// submitted, kept in its message (finished, with the scores given), which both sides' clients
// are told to replace.
package stubserver;

import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;

import com.google.protobuf.InvalidProtocolBufferException;

import stubserver.ApiServer.ApiError;

import java.util.ArrayList;
import java.util.List;

public class MessageActionService {

    /** A tap on a message's button: who, on which message, which callback. */
    public static class Click {
        public int userId;
        public String messageId;
        public String url;
    }

    private final Store store;
    private final MessageHub hub;
    private final GroupService groups;
    public final List<Click> clicks = new ArrayList<>();

    public MessageActionService(Store store, MessageHub hub, GroupService groups) {
        this.store = store;
        this.hub = hub;
        this.groups = groups;
    }

    public void register(ApiServer api) {
        api.register("HttpRequestBodyClickButtonActionCallbackUrl", call -> {
            Store.User me = call.requireUser();
            HttpProtocol.HttpRequestBodyClickButtonActionCallbackUrl request = HttpProtocol.HttpRequestBodyClickButtonActionCallbackUrl.parseFrom(call.data);
            CommonProtocol.CommonConversationType type = request.getConversationType();
            boolean single = type == CommonProtocol.CommonConversationType.CommonConversationTypeSingleChat
                    || type == CommonProtocol.CommonConversationType.CommonConversationTypePrivateSingleChat;
            Store.Group group = single ? null : groups.memberGroup(me, request.getConversationId());
            Store.StoredMessage stored = find(single ? me.inbox : group.messages, request.getMessageId());
            SocketProtocol.SocketBodyGroupButtonItem button = stored == null ? null : button(buttons(stored.message).getItemsList(), request.getUrl());
            if (button == null || button.getDisable() || button.getActionType() != CommonProtocol.CommonExtButtonActionType.CommonExtButtonActionTypeClick) {
                throw new ApiError(ApiError.PARAM_ERROR, "按钮不存在");
            }
            Click click = new Click();
            click.userId = me.userId;
            click.messageId = request.getMessageId();
            click.url = request.getUrl();
            clicks.add(click);
            Store.User sender = store.users.get(stored.message.getBaseInfo().getFrom().getChatId());
            String reply = sender == null ? null : sender.callbackReplies.get(request.getUrl());
            StubServer.log("user " + me.userId + " taps button " + button.getTitle() + " of message " + click.messageId);
            if (reply != null) {
                SocketProtocol.SocketBodyText text = SocketProtocol.SocketBodyText.newBuilder().setText(reply).build();
                if (single) {
                    hub.chatWith(sender, me, text);
                } else {
                    hub.chatInGroup(sender, group, text);
                }
            }
            return HttpProtocol.HttpResponseBodyClickButtonActionCallbackUrl.getDefaultInstance();
        });
        api.register("HttpRequestBodySaveEvaluation", call -> {
            Store.User me = call.requireUser();
            HttpProtocol.HttpRequestBodySaveEvaluation request = HttpProtocol.HttpRequestBodySaveEvaluation.parseFrom(call.data);
            Store.StoredMessage stored = find(me.inbox, request.getMessageId());
            if (stored == null || !"SocketBodyEvaluation".equals(stored.message.getBody().getBodyType())
                    || stored.message.getBaseInfo().getFrom().getChatId() != request.getConversationId()) {
                throw new ApiError(ApiError.MESSAGE_NOT_EXISTS, "消息不存在");
            }
            SocketProtocol.SocketBodyEvaluation evaluation = SocketProtocol.SocketBodyEvaluation.parseFrom(stored.message.getBody().getData());
            if (evaluation.getIsFinish()) throw new ApiError(ApiError.PARAM_ERROR, "已评价");
            SocketProtocol.SocketBodyEvaluation.Builder filled = evaluation.toBuilder().setIsFinish(true);
            for (int i = 0; i < filled.getItemsCount(); i++) {
                for (CommonProtocol.CommonEvaluationItem given : request.getItemsList()) {
                    if (given.getType() == filled.getItems(i).getType()) {
                        filled.setItems(i, filled.getItems(i).toBuilder().setScore(Math.max(0, Math.min(5, given.getScore()))));
                    }
                }
            }
            Store.User sender = store.users.get(request.getConversationId());
            for (Store.User side : new Store.User[]{me, sender}) {
                Store.StoredMessage copy = find(side.inbox, request.getMessageId());
                if (copy == null) continue;
                copy.message = copy.message.toBuilder().setBody(MessageHub.body(filled.build())).build();
                hub.notifyUser(sender.userId, side, SocketProtocol.SocketBodyMessageUpdate.newBuilder().setMessage(copy.message).build());
            }
            StubServer.log("user " + me.userId + " evaluates message " + request.getMessageId());
            return HttpProtocol.HttpResponseBodySaveEvaluation.getDefaultInstance();
        });
    }

    private static Store.StoredMessage find(List<Store.StoredMessage> messages, String messageId) {
        for (Store.StoredMessage stored : messages) {
            if (stored.message.getBaseInfo().getMessageId().equals(messageId)) return stored;
        }
        return null;
    }

    /** The button options of a text, markdown or answer message (none for other messages). */
    private static SocketProtocol.SocketBodyExtButtonOptions buttons(CommonProtocol.CommonMessage message) throws InvalidProtocolBufferException {
        switch (message.getBody().getBodyType()) {
            case "SocketBodyText":
                return SocketProtocol.SocketBodyText.parseFrom(message.getBody().getData()).getButtonOptions();
            case "SocketBodyMarkdown":
                return SocketProtocol.SocketBodyMarkdown.parseFrom(message.getBody().getData()).getButtonOptions();
            case "SocketBodyAnswer":
                return SocketProtocol.SocketBodyAnswer.parseFrom(message.getBody().getData()).getButtonOptions();
            default:
                return SocketProtocol.SocketBodyExtButtonOptions.getDefaultInstance();
        }
    }

    /** The button with the callback address, among the buttons and their sub-buttons. */
    private static SocketProtocol.SocketBodyGroupButtonItem button(List<SocketProtocol.SocketBodyGroupButtonItem> items, String url) {
        for (SocketProtocol.SocketBodyGroupButtonItem item : items) {
            if (item.getItemsCount() == 0 && item.getUrl().equals(url)) return item;
            SocketProtocol.SocketBodyGroupButtonItem child = button(item.getItemsList(), url);
            if (child != null) return child;
        }
        return null;
    }
}
