/*
 * Handles red packet queries and the clearing of private conversations through ChatApi. The query
 * methods copy each protobuf reply field by field into plain model objects and map the packet type
 * with RedpacketType.convert. A null reply is reported as success(null), so callers must be ready
 * for a null result on success. The conversation methods change ConversationMessageManager only
 * after the server confirms. They then report through HasArgCallBack, where a null argument means
 * success and a non-null HttpError means failure.
 */
package im.huoban.hbclient.logic.impl;

import im.huoban.hbclient.callback.HasArgCallBack;
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.logic.IChatLogic;
import im.huoban.hbclient.manager.ConversationMessageManager;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.enums.RedpacketType;
import im.huoban.hbclient.model.normal.RedpacketData;
import im.huoban.hbclient.model.normal.RedpacketMyReceived;
import im.huoban.hbclient.model.normal.RedpacketMySented;
import im.huoban.hbclient.model.normal.RedpacketReceivedDetails;
import im.huoban.hbclient.model.normal.RedpacketReceiver;
import im.huoban.hbclient.model.response.GetMyReceivedRedpacketsResponse;
import im.huoban.hbclient.model.response.GetMySentRedpacketsResponse;
import im.huoban.hbclient.network.http.ChatApi;
import im.huoban.hbclient.protobuf.protocol.HttpDataStructure;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;

import java.util.ArrayList;

public class ChatLogicImpl implements IChatLogic {


    @Override
    public void getMySentRedpackets(int pageIndex, int pageSize, final HttpCallBack<GetMySentRedpacketsResponse> callBack) {
        ChatApi.getMySentRedpackets(pageIndex, pageSize, new HttpCallBack<HttpProtocol.HttpResponseBodyGetMySentRedpackets>() {

            @Override
            public void success(HttpProtocol.HttpResponseBodyGetMySentRedpackets data) {
                // A null body ends the request through success rather than error, so the caller
                // receives null as its result.
                if (data == null) {
                    callBack.success(null);
                    return;
                }
                GetMySentRedpacketsResponse response = new GetMySentRedpacketsResponse();
                // hasMore is passed through from the server unchanged. It is not worked out here
                // from pageSize or from the number of items.
                response.setHasMore(data.getHasMore());

                // Items keep the server's order. An empty item list still gives the response a
                // non-null, empty list.
                ArrayList<RedpacketMySented> sentedList = new ArrayList<>();
                for (HttpDataStructure.HttpRedpacketsSentItem item : data.getItemsList()) {
                    RedpacketMySented sented = new RedpacketMySented();
                    sented.setHasExpired(item.getHasExpired());
                    sented.setHasReveivedNumber(item.getHasReveivedNumber());
                    sented.setPrice(item.getPrice());
                    sented.setRedpacketId(item.getRedpacketId());
                    // Only the packet type is converted, to the RedpacketType enum. The other
                    // fields are copied as they are, including the HasReveived spelling that the
                    // model uses.
                    sented.setRedpacketType(RedpacketType.convert(item.getRedpacketType()));
                    sented.setTimestamp(item.getTimestamp());
                    sented.setTotalNumber(item.getTotalNumber());
                    sentedList.add(sented);
                }
                response.setItems(sentedList);
                callBack.success(response);
            }

            @Override
            public void error(HttpError error) {
                callBack.error(error);
            }
        });
    }

    @Override
    public void getMyReceivedRedpackets(int pageIndex, int pageSize, final HttpCallBack<GetMyReceivedRedpacketsResponse> callBack) {
        ChatApi.getMyReceivedRedpackets(pageIndex, pageSize, new HttpCallBack<HttpProtocol.HttpResponseBodyGetMyReceivedRedpackets>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyGetMyReceivedRedpackets data) {
                if (data == null) {
                    callBack.success(null);
                    return;
                }
                GetMyReceivedRedpacketsResponse response = new GetMyReceivedRedpacketsResponse();
                response.setHasMore(data.getHasMore());
                ArrayList<RedpacketMyReceived> receiveds = new ArrayList<>();
                // Each received item becomes one RedpacketMyReceived, in server order, carrying
                // the sender id and sender name given by the server.
                for (HttpDataStructure.HttpRedpacketReceivedItem item : data.getItemsList()) {
                    RedpacketMyReceived received = new RedpacketMyReceived();
                    received.setPrice(item.getPrice());
                    received.setRedpacketId(item.getRedpacketId());
                    received.setRedpacketType(RedpacketType.convert(item.getRedpacketType()));
                    received.setSenderId(item.getSenderId());
                    received.setSenderName(item.getSenderName());
                    received.setTimestamp(item.getTimestamp());
                    receiveds.add(received);
                }
                response.setItems(receiveds);
                callBack.success(response);
            }

            @Override
            public void error(HttpError error) {
                callBack.error(error);
            }
        });
    }

    @Override
    public void redpacketComment(String redpacketId, String comment, final HasArgCallBack<HttpError> callBack) {
        // Nothing in the reply body is used. A comment request yields only success, as
        // callback(null), or the HttpError.
        ChatApi.redPacketComments(redpacketId, comment, new HttpCallBack<HttpProtocol.HttpResponseBodyRedpacketComment>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyRedpacketComment data) {
                callBack.callback(null);
            }

            @Override
            public void error(HttpError error) {
                callBack.callback(error);
            }
        });
    }

    @Override
    public void getRedpacketData(final HttpCallBack<RedpacketData> callBack) {
        ChatApi.getRedpacketData(new HttpCallBack<HttpProtocol.HttpResponseBodyGetRedpacketData>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyGetRedpacketData data) {
                if (data == null) {
                    callBack.success(null);
                    return;
                }
                // The four totals are copied unchanged; no unit or value conversion happens here.
                RedpacketData redpacketData = new RedpacketData();
                redpacketData.setHasReceivedCount(data.getHasReceivedCount());
                redpacketData.setHasReceivedPrice(data.getHasReceivedPrice());
                redpacketData.setHasSentCount(data.getHasSentCount());
                redpacketData.setHasSentPrice(data.getHasSentPrice());
                callBack.success(redpacketData);
            }

            @Override
            public void error(HttpError error) {
                callBack.error(error);
            }
        });
    }

    @Override
    public void getRedpacketReceivedDetails(String redpacketId, int pageIndex, int pageSize, final HttpCallBack<RedpacketReceivedDetails> callBack) {
        ChatApi.getRedpacketReceivedDetails(redpacketId, pageIndex, pageSize, new HttpCallBack<HttpProtocol.HttpResponseBodyGetRedpacketReceivedDetails>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyGetRedpacketReceivedDetails data) {
                if (data == null) {
                    callBack.success(null);
                    return;
                }
                // The packet summary is copied first and the receiver page follows below, so a
                // page with no receivers still returns the full summary.
                RedpacketReceivedDetails redpacketReceivedDetails = new RedpacketReceivedDetails();
                redpacketReceivedDetails.setBestReceiverId(data.getBestReceiverId());
                redpacketReceivedDetails.setDescription(data.getDescription());
                redpacketReceivedDetails.setHasExpired(data.getHasExpired());
                redpacketReceivedDetails.setHasMore(data.getHasMore());
                redpacketReceivedDetails.setHasReceivedPrice(data.getHasReceivedPrice());
                redpacketReceivedDetails.setHasReveivedCount(data.getHasReveivedCount());
                redpacketReceivedDetails.setMyReceivedPrice(data.getMyReceivedPrice());
                redpacketReceivedDetails.setRedpacketCreateTimestamp(data.getRedpacketCreateTimestamp());
                redpacketReceivedDetails.setRedpacketLastReceivedTimestamp(data.getRedpacketLastReceivedTimestamp());
                redpacketReceivedDetails.setRedpacketType(RedpacketType.convert(data.getRedpacketType()));
                redpacketReceivedDetails.setSenderId(data.getSenderId());
                redpacketReceivedDetails.setTotalCount(data.getTotalCount());
                redpacketReceivedDetails.setTotalPrice(data.getTotalPrice());

                ArrayList<RedpacketReceiver> receivers = new ArrayList<>();
                // Each receiver keeps its comment, name, price, timestamp and user id. The list
                // holds only the requested page, and hasMore, set above, tells whether more pages
                // follow.
                for (HttpDataStructure.HttpRedpacketReceiver item : data.getReceiversList()) {
                    RedpacketReceiver receiver = new RedpacketReceiver();
                    receiver.setComment(item.getComment());
                    receiver.setName(item.getName());
                    receiver.setPrice(item.getPrice());
                    receiver.setTimestamp(item.getTimestamp());
                    receiver.setUserId(item.getUserId());

                    receivers.add(receiver);
                }
                redpacketReceivedDetails.setReceivers(receivers);
                callBack.success(redpacketReceivedDetails);
            }

            @Override
            public void error(HttpError error) {
                callBack.error(error);
            }
        });
    }

    @Override
    public void getRedpacketSignature(HttpCallBack back) {

    }

    @Override
    public void destroyPrivateConversation(final int conversationId, final ConversationType type, final boolean removeConversation, final HasArgCallBack<HttpError> callBack) {
        ChatApi.destroyPrivateConversation(conversationId, type, removeConversation, new HttpCallBack<HttpProtocol.HttpResponseBodyDestroyPrivateConversation>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyDestroyPrivateConversation data) {
                // removeConversation picks between destroyConversation, called with true as its
                // third argument, and clearPrivateConversation. Either one runs only after the
                // server has accepted the request.
                if (removeConversation) {
                    ConversationMessageManager.getInstance().destroyConversation(conversationId, type, true);
                } else {
                    ConversationMessageManager.getInstance().clearPrivateConversation(conversationId);
                }
                // The callback fires after the local change, so a caller that reloads
                // conversations inside it sees the updated state.
                callBack.callback(null);
            }

            @Override
            public void error(HttpError error) {
                callBack.callback(error);
            }
        });
    }

    @Override
    public void destroyAllPrivateConversations(final HasArgCallBack<HttpError> callBack) {
        ChatApi.destroyAllPrivateConversations(new HttpCallBack<HttpProtocol.HttpResponseBodyDestroyAllPrivateConversations>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyDestroyAllPrivateConversations data) {
                // Local private conversations and messages are cleared only on success. On error
                // local data is left as it was and the error is passed on.
                ConversationMessageManager.getInstance().clearAllPrivateConversationAndMessage();
                callBack.callback(null);
            }

            @Override
            public void error(HttpError error) {
                callBack.callback(error);
            }
        });
    }
}
