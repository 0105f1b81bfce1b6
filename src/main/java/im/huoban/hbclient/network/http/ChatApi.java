/*
 * Builds protobuf request bodies for the chat server's HTTP endpoints. Most methods serialize the
 * body to a ByteString and pass it to the HttpApi singleton together with an endpoint path and the
 * request class, and the caller's HttpCallBack gets the typed response or an HttpError. Paths are
 * composed from CHAT_PATH, a feature prefix and a method name by the small get...Path helpers.
 * Several conversation methods first swap a channel's local id for the real conversation id and
 * customer id held by ChannelManager. Some task and read-status methods wrap several bodies as
 * batch items and send them in one BatchApi.batch call, and updateTask chains a relock and one
 * retry when its lock token is rejected. Every method is static, and the only fields are constant
 * path strings, so calls share no mutable state here.
 */
package im.huoban.hbclient.network.http;

import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.manager.ChannelManager;
import im.huoban.hbclient.model.enums.ColumnType;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.enums.FileP2pStatus;
import im.huoban.hbclient.model.enums.FormGroupRule;
import im.huoban.hbclient.model.enums.FormSortRule;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.enums.RedpacketType;
import im.huoban.hbclient.model.enums.TaskType;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.normal.Conversation;
import im.huoban.hbclient.model.normal.EvaluationItem;
import im.huoban.hbclient.model.normal.FormColumnItem;
import im.huoban.hbclient.model.normal.FormColumnValue;
import im.huoban.hbclient.model.normal.FormDataInfo;
import im.huoban.hbclient.model.normal.FormGroupInfo;
import im.huoban.hbclient.model.other.AtId;
import im.huoban.hbclient.model.other.ConversationTag;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hbclient.protobuf.socket.MessageConvert;
import im.huoban.hblibrary.utils.EmptyUtils;
import im.huoban.hblibrary.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ChatApi {

    /**
     * Root that every endpoint path in this class starts from; each feature prefix below adds one
     * or more segments to it with String.format, so changing it moves every endpoint at once.
     */
    private static final String CHAT_PATH = "/api/chat";
    /**
     * Resolves to /api/chat/conversation, so getConversationPath("removeConversation") yields
     * /api/chat/conversation/removeConversation.
     */
    private static final String CONVERSATION_PATH = String.format("%s/conversation", CHAT_PATH);
    private static final String MESSAGE_PATH = String.format("%s/message", CHAT_PATH);
    private static final String GIF_PATH = String.format("%s/gif", CHAT_PATH);
    private static final String RED_PACKET_PATH = String.format("%s/redpacket", CHAT_PATH);
    private static final String SEARCH_PATH = String.format("%s/search", CHAT_PATH);
    private static final String WALLET_PATH = String.format("%s/wallet", CHAT_PATH);
    private static final String VOTE_PATH = String.format("%s/vote", CHAT_PATH);
    private static final String TASK_PATH = String.format("%s/task", CHAT_PATH);
    /**
     * Resolves to /api/chat/form; getFormPath uses it for every form endpoint, for example
     * /api/chat/form/createForm.
     */
    private static final String TASK_FORM = String.format("%s/form", CHAT_PATH);
    private static final String EVALUATION_PATH = String.format("%s/evaluation", CHAT_PATH);
    /**
     * Two segments deep, /api/chat/coin/redpacket, so the coin grab endpoint is
     * /api/chat/coin/redpacket/grabRedpacket and stays distinct from
     * /api/chat/redpacket/grabRedpacket used by the other grabRedpacket overload.
     */
    private static final String COIN_PATH = String.format("%s/coin/redpacket", CHAT_PATH);
    private static final String GIFT_PATH = String.format("%s/gift", CHAT_PATH);
    /**
     * Prefix for the classify endpoints; saveClassifyItem and deleteClassifyItem reach it through
     * the public getConversationClassifyPath helper as /api/chat/conversationClassify/saveItem and
     * /deleteItem.
     */
    private static final String CONVERSATION_CLASSIFY_PATH = String.format("%s/conversationClassify", CHAT_PATH);
    /**
     * Unlike the prefixes above this is a complete endpoint path rather than a prefix, and it is
     * public, so it is used as it stands without any helper appending a method name.
     */
    public static final String CHAT_TOOLBAR_PATH = String.format("%s/getUserChatToolbarItems", CHAT_PATH);

    /**
     * Public so code outside this class can build conversation endpoint paths; the method name is
     * appended after a single slash with no escaping or validation, so a name containing a slash
     * adds extra path segments.
     */
    public static String getConversationPath(String method) {
        return String.format("%s/%s", CONVERSATION_PATH, method);
    }

    /**
     * Each private helper below follows the same pattern: prefix, one slash, method name, for
     * example getVotePath("getVote") gives /api/chat/vote/getVote.
     */
    private static String getVotePath(String method) {
        return String.format("%s/%s", VOTE_PATH, method);
    }

    private static String getTaskPath(String method){
        return String.format("%s/%s", TASK_PATH, method);
    }

    private static String getFormPath(String method){
        return String.format("%s/%s", TASK_FORM, method);
    }

    /**
     * Protected rather than private, so subclasses and classes in this package can reach message
     * endpoints as /api/chat/message/<method>.
     */
    protected static String getMessagePath(String method) {
        return String.format("%s/%s", MESSAGE_PATH, method);
    }

    private static String getGifPath(String method) {
        return String.format("%s/%s", GIF_PATH, method);
    }

    private static String getRedpacketPath(String method) {
        return String.format("%s/%s", RED_PACKET_PATH, method);
    }

    private static String getSearchPath(String method) {
        return String.format("%s/%s", SEARCH_PATH, method);
    }

    private static String getWalletPath(String method) {
        return String.format("%s/%s", WALLET_PATH, method);
    }

    private static String getGiftPath(String method) {
        return String.format("%s/%s", GIFT_PATH, method);
    }

    private static String getEvaluationPath(String method) {
        return String.format("%s/%s", EVALUATION_PATH, method);
    }

    private static String getCoinRedPacketPath(String method) {
        return String.format("%s/%s", COIN_PATH, method);
    }

    /**
     * Public like getConversationPath, so classify endpoint paths can be built outside this class
     * as well.
     */
    public static String getConversationClassifyPath(String method) {
        return String.format("%s/%s", CONVERSATION_CLASSIFY_PATH, method);
    }

    /**
     * Requests up to count messages of one conversation relative to sequence, in the direction
     * given by downDirection; area is sent as a raw number through setAreaValue. The app
     * ConversationType is turned into the protobuf enum by its numeric value via forNumber, so
     * both enums have to keep matching numbers for the type to survive the conversion.
     */
    public static void getConversationHistory(ConversationType type, int conversationId, int userId, int count,
                                              long sequence, boolean downDirection, List<String> bodyType, int area, final HttpCallBack<HttpProtocol.HttpResponseBodyGetConversationHistory> callBack) {
        HttpProtocol.HttpRequestBodyGetConversationHistory.Builder body = HttpProtocol.HttpRequestBodyGetConversationHistory.newBuilder();
        body.setConversationId(conversationId).setUserId(userId);
        body.setConversationType(CommonProtocol.CommonConversationType.forNumber(type.getValue()));
        body.setCount(count);
        body.setSequence(sequence);
        body.setDownDirection(downDirection);
        body.setAreaValue(area);

        // A null bodyType list leaves the filter empty; a non-null list is added to the request in
        // its own order.
        if (bodyType != null) {
            body.addAllBodyTypes(bodyType);
        }

        // For channels the id known locally is replaced by the server-side pair from
        // ChannelManager, element 0 being the real conversation id and element 1 the customer id.
        // This runs after the id was set above, so when no mapping exists the local id is still
        // sent and customerId stays unset.
        if (type == ConversationType.CHANNEL) {
            int[] realConversationId = ChannelManager.getInstance().getRealConversationId(conversationId);
            if (realConversationId != null) {
                body.setConversationId(realConversationId[0]);
                body.setCustomerId(realConversationId[1]);
            }
        }

        // HttpApi.send receives the endpoint path, the serialized body and the request class; the
        // callback's type parameter names the response body the caller expects.
        HttpApi.getInstance().send(getConversationPath("getConversationHistory"), body.build().toByteString(), HttpProtocol.HttpRequestBodyGetConversationHistory.class, callBack);
    }

    /**
     * Single-conversation sequence lookup; userId and the numeric type go into the request, and
     * the channel id swap below is the same as in getConversationHistory.
     */
    public static void getConversationSequence(int conversationId, int userId, ConversationType conversationType, final HttpCallBack<HttpProtocol.HttpResponseGetConversationSequence> callBack) {
        HttpProtocol.HttpRequestGetConversationSequence.Builder requestBody = HttpProtocol.HttpRequestGetConversationSequence.newBuilder();
        requestBody.setConversationId(conversationId);
        requestBody.setUserId(userId);
        requestBody.setConversationType(CommonProtocol.CommonConversationType.forNumber(conversationType.getValue()));

        // The customer id is only set when ChannelManager has a mapping; otherwise the request
        // carries the local conversation id and no customer id.
        if (conversationType == ConversationType.CHANNEL) {
            int[] realConversationId = ChannelManager.getInstance().getRealConversationId(conversationId);
            if (realConversationId != null) {
                requestBody.setConversationId(realConversationId[0]);
                requestBody.setCustomerId(realConversationId[1]);
            }
        }

        HttpApi.getInstance().send(getConversationPath("getConversationSequence"), requestBody.build().toByteString(), HttpProtocol.HttpRequestGetConversationSequence.class, callBack);
    }

    /**
     * Takes already built HttpRequestGetConversationSequence messages and adds them all, so no
     * channel id swap happens here; any mapping has to be in the messages the caller passes in.
     */
    public static void batchGetConversationsSequence(List<HttpProtocol.HttpRequestGetConversationSequence> requests,
                                                     final HttpCallBack<HttpProtocol.HttpResponseBodyBatchGetConversationsSequence> callBack) {
        HttpProtocol.HttpRequestBodyBatchGetConversationsSequence.Builder builder = HttpProtocol.HttpRequestBodyBatchGetConversationsSequence.newBuilder();
        builder.addAllConversationsSequence(requests);
        HttpApi.getInstance().send(getConversationPath("batchGetConversationsSequence"), builder.build().toByteString(), HttpProtocol.HttpRequestBodyBatchGetConversationsSequence.class, callBack);
    }

    /**
     * Marks each conversation read up to its max sequence by packing one setConversationReadStatus
     * call per conversation into a single BatchApi request. With two conversations the batch holds
     * two items that share a path and differ only in their bodies.
     */
    public static void batchSetConversationReadStatus(List<Conversation> conversations, final HttpCallBack<Object> callBack) {
        List<HttpProtocol.HttpRequestBodyBatchItem> batchBody = new ArrayList<>();
        for (Conversation conversation : conversations) {
            HttpProtocol.HttpRequestBodyBatchItem.Builder batchItem = HttpProtocol.HttpRequestBodyBatchItem.newBuilder();
            // Every item uses the same endpoint path; only the body differs between conversations.
            batchItem.setPath(getConversationPath("setConversationReadStatus"));
            HttpProtocol.HttpRequest.Builder request;
            request = HttpProtocol.HttpRequest.newBuilder();
            ConversationType conversationType = conversation.getConversationType();
            // The body carries the conversation id, numeric type, the conversation's max sequence
            // and its external user id as userId.
            HttpProtocol.HttpRequestBodySetConversationReadStatus.Builder requestBodySetConversationReadStatus =
                    HttpProtocol.HttpRequestBodySetConversationReadStatus.newBuilder();
            requestBodySetConversationReadStatus.setConversationId(conversation.getConversationId());
            requestBodySetConversationReadStatus.setConversationType(CommonProtocol.CommonConversationType.forNumber(conversationType.getValue()));
            requestBodySetConversationReadStatus.setSequence(conversation.getMaxSequence());
            requestBodySetConversationReadStatus.setUserId(conversation.getExternalUserId());

            // Same channel swap as the single-conversation calls: the real id and customer id
            // replace the local id only when ChannelManager returns a mapping.
            if (conversationType == ConversationType.CHANNEL) {
                int[] realConversationId = ChannelManager.getInstance().getRealConversationId(conversation.getConversationId());
                if (realConversationId != null) {
                    requestBodySetConversationReadStatus.setConversationId(realConversationId[0]);
                    requestBodySetConversationReadStatus.setCustomerId(realConversationId[1]);
                }
            }

            HttpProtocol.HttpBody.Builder bodyBuilder;
            bodyBuilder = HttpProtocol.HttpBody.newBuilder();
            // A batch body names its payload by the protobuf class's simple name, here
            // HttpRequestBodySetConversationReadStatus, next to the serialized bytes; every batch
            // item built in this class is wrapped this way, then placed in an HttpRequest inside a
            // batch item holding the path.
            bodyBuilder.setBodyType(HttpProtocol.HttpRequestBodySetConversationReadStatus.class.getSimpleName());
            bodyBuilder.setData(requestBodySetConversationReadStatus.build().toByteString());
            request.setBody(bodyBuilder);
            batchItem.setRequest(request);
            batchBody.add(batchItem.build());
        }

        // The per-item results are dropped: the caller only sees success with null, or the batch
        // error passed through unchanged. An empty conversation list still reaches BatchApi, with
        // an empty item list.
        BatchApi.batch(batchBody, false, new HttpCallBack<List<Object>>() {
            @Override
            public void success(List<Object> data) {
                callBack.success(null);
            }

            @Override
            public void error(HttpError httpError) {
                callBack.error(httpError);
            }
        });
    }

    /**
     * The type is sent as a raw number via setConversationTypeValue and there is no channel id
     * swap; the combined message is picked by its message id within the conversation.
     */
    public static void getCombinedMessageItems(int conversationId, ConversationType conversationType, String messageId, final HttpCallBack<HttpProtocol.HttpResponseBodyGetCombinedMessageItems> callBack) {
        HttpProtocol.HttpRequestBodyGetCombinedMessageItems.Builder body = HttpProtocol.HttpRequestBodyGetCombinedMessageItems.newBuilder();
        body.setConversationId(conversationId).setConversationTypeValue(conversationType.getValue()).setCombinedMessageId(messageId);
        HttpApi.getInstance().send(getMessagePath("getCombinedMessageItems"), body.build().toByteString(), HttpProtocol.HttpRequestBodyGetCombinedMessageItems.class, callBack);
    }

    /**
     * Plain lookup by group id and message id on the message endpoint; no conversation type is
     * involved.
     */
    public static void getGroupMessageUnreadDetails(int groupId, String messageId, final HttpCallBack<HttpProtocol.HttpResponseBodyGetGroupMessageUnreadDetails> callBack) {
        HttpProtocol.HttpRequestBodyGetGroupMessageUnreadDetails.Builder body = HttpProtocol.HttpRequestBodyGetGroupMessageUnreadDetails.newBuilder();
        body.setGroupId(groupId).setMessageId(messageId);
        HttpApi.getInstance().send(getMessagePath("getGroupMessageUnreadDetails"), body.build().toByteString(), HttpProtocol.HttpRequestBodyGetGroupMessageUnreadDetails.class, callBack);
    }

    /**
     * Looks up one third-party app by its app key; batchGetThirdPartyInfo below sends a list of
     * keys in one request instead.
     */
    public static void getThirdPartyInfo(String appKey,
                                         HttpCallBack<HttpProtocol.HttpResponseBodyGetThirdPartyAppInfo> callBack) {
        HttpProtocol.HttpRequestBodyGetThirdPartyAppInfo.Builder body = HttpProtocol.HttpRequestBodyGetThirdPartyAppInfo.newBuilder();
        body.setAppKey(appKey);
        HttpApi.getInstance().send(getMessagePath("getThirdPartyAppInfo"), body.build().toByteString(),
                HttpProtocol.HttpRequestBodyGetThirdPartyAppInfo.class, callBack);
    }


    /**
     * All keys are added in list order; a key repeated in the list is sent repeatedly, nothing
     * here removes duplicates.
     */
    public static void batchGetThirdPartyInfo(List<String> appKeys,
                                              HttpCallBack<HttpProtocol.HttpResponseBodyBatchGetThirdPartyAppsInfo> callBack) {
        HttpProtocol.HttpRequestBodyBatchGetThirdPartyAppsInfo.Builder body = HttpProtocol.HttpRequestBodyBatchGetThirdPartyAppsInfo.newBuilder();
        body.addAllAppKeys(appKeys);
        HttpApi.getInstance().send(getMessagePath("batchGetThirdPartyAppsInfo"), body.build().toByteString(),
                HttpProtocol.HttpRequestBodyBatchGetThirdPartyAppsInfo.class, callBack);
    }

    /**
     * Sends unread-status changes for many conversations in one request, one item per conversation
     * with its message ids. The map is walked with ConcurrentHashMap's weakly consistent iterator,
     * so entries added or removed while the loop runs may or may not be included.
     */
    public static void batchSetMessagesUnreadStatus(ConcurrentHashMap<ConversationTag, List<String>> conversationSetMap, final HttpCallBack<HttpProtocol.HttpResponseBodyBatchSetMessagesUnreadStatus> callBack) {
        HttpProtocol.HttpRequestBodyBatchSetMessagesUnreadStatus.Builder body = HttpProtocol.HttpRequestBodyBatchSetMessagesUnreadStatus.newBuilder();

        for (Map.Entry<ConversationTag, List<String>> entry : conversationSetMap.entrySet()) {
            ConversationTag conversationTag = entry.getKey();
            List<String> messageIds = entry.getValue();
            // Conversations whose id list is null or empty add no item at all.
            if (messageIds == null || messageIds.isEmpty()) continue;
            HttpProtocol.HttpSetMessagesUnreadStatusItem.Builder item = HttpProtocol.HttpSetMessagesUnreadStatusItem.newBuilder();

            // Set before the channel check so that a channel without a ChannelManager mapping
            // still sends its local id.
            item.setConversationId(conversationTag.getConversationId());
            if (conversationTag.getConversationType() == ConversationType.CHANNEL) {
                int[] realConversationId = ChannelManager.getInstance().getRealConversationId(conversationTag.getConversationId());
                if (realConversationId != null) {
                    item.setConversationId(realConversationId[0]);
                    item.setCustomerId(realConversationId[1]);
                }
            } else {
                item.setConversationId(conversationTag.getConversationId());
            }

            // The type goes out as its raw number, the ids are added in list order and the user id
            // comes from the tag's external user id.
            item.setConversationTypeValue(conversationTag.getConversationType().getValue());
            item.addAllMessageIds(messageIds);
            item.setUserId(conversationTag.getExternalUserId());

            body.addItems(item);
        }


        // When every entry was skipped, or the map was empty, no request is made and the callback
        // gets success(null) at once on the calling thread rather than later from HttpApi.
        if (body.getItemsCount() <= 0) {
            callBack.success(null);
            return;
        }
        HttpApi.getInstance().send(getMessagePath("batchSetMessagesUnreadStatus"), body.build().toByteString(), HttpProtocol.HttpRequestBodyBatchSetMessagesUnreadStatus.class, callBack);
    }

    /**
     * Sends an empty request body; the endpoint needs no parameters.
     */
    public static void getGifHotWords(final HttpCallBack<HttpProtocol.HttpResponseBodyGetGifHotWords> callBack) {
        HttpProtocol.HttpRequestBodyGetGifHotWords.Builder body = HttpProtocol.HttpRequestBodyGetGifHotWords.newBuilder();
        HttpApi.getInstance().send(getGifPath("getGifHotWords"), body.build().toByteString(), HttpProtocol.HttpRequestBodyGetGifHotWords.class, callBack);
    }

    public static void getOfficialGifGroup(final HttpCallBack<HttpProtocol.HttpResponseBodyGetOfficialGifGroup> callBack) {
        HttpProtocol.HttpRequestBodyGetOfficialGifGroup.Builder body = HttpProtocol.HttpRequestBodyGetOfficialGifGroup.newBuilder();
        HttpApi.getInstance().send(getGifPath("getOfficialGifGroup"), body.build().toByteString(), HttpProtocol.HttpRequestBodyGetOfficialGifGroup.class, callBack);
    }

    /**
     * The search key is sent as given, with no trimming or empty check.
     */
    public static void getGifSearchSuggest(String key, final HttpCallBack<HttpProtocol.HttpResponseBodyGetGifSearchSuggest> callBack) {
        HttpProtocol.HttpRequestBodyGetGifSearchSuggest.Builder body = HttpProtocol.HttpRequestBodyGetGifSearchSuggest.newBuilder();
        body.setKey(key);
        HttpApi.getInstance().send(getGifPath("getGifSearchSuggest"), body.build().toByteString(), HttpProtocol.HttpRequestBodyGetGifSearchSuggest.class, callBack);
    }

    /**
     * Key, offset and limit are passed unchanged; no range check is made on offset or limit here.
     */
    public static void gifSearchResults(String key, int offset, int limit, final HttpCallBack<HttpProtocol.HttpResponseBodyGifSearchResults> callBack) {
        HttpProtocol.HttpRequestBodyGifSearchResults.Builder body = HttpProtocol.HttpRequestBodyGifSearchResults.newBuilder();
        body.setKey(key);
        body.setOffset(offset);
        body.setLimit(limit);
        HttpApi.getInstance().send(getGifPath("gifSearchResults"), body.build().toByteString(), HttpProtocol.HttpRequestBodyGifSearchResults.class, callBack);
    }

    /**
     * Paging by index and count, both passed unchanged with no range check;
     * getMyReceivedRedpackets below takes the same pair.
     */
    public static void getMySentRedpackets(int index, int count, final HttpCallBack<HttpProtocol.HttpResponseBodyGetMySentRedpackets> callBack) {
        HttpProtocol.HttpRequestBodyGetMySentRedpackets.Builder body = HttpProtocol.HttpRequestBodyGetMySentRedpackets.newBuilder();
        body.setCount(count);
        body.setIndex(index);
        HttpApi.getInstance().send(getRedpacketPath("getMySentRedpackets"), body.build().toByteString(), HttpProtocol.HttpRequestBodyGetMySentRedpackets.class, callBack);
    }

    public static void getMyReceivedRedpackets(int index, int count, final HttpCallBack<HttpProtocol.HttpResponseBodyGetMyReceivedRedpackets> callBack) {
        HttpProtocol.HttpRequestBodyGetMyReceivedRedpackets.Builder body = HttpProtocol.HttpRequestBodyGetMyReceivedRedpackets.newBuilder();
        body.setIndex(index);
        body.setCount(count);
        HttpApi.getInstance().send(getRedpacketPath("getMyReceivedRedpackets"), body.build().toByteString(), HttpProtocol.HttpRequestBodyGetMyReceivedRedpackets.class, callBack);
    }

    /**
     * Empty-body request; the signature comes back in the response.
     */
    public static void getRedpacketSignature(final HttpCallBack<HttpProtocol.HttpResponseBodyGetRedpacketSignature> callBack) {
        HttpProtocol.HttpRequestBodyGetRedpacketSignature.Builder body = HttpProtocol.HttpRequestBodyGetRedpacketSignature.newBuilder();
        HttpApi.getInstance().send(getRedpacketPath("getRedpacketSignature"), body.build().toByteString(), HttpProtocol.HttpRequestBodyGetRedpacketSignature.class, callBack);
    }

    /**
     * Attaches a comment text to the red packet identified by redPacketId.
     */
    public static void redPacketComments(String redPacketId, String comments, final HttpCallBack<HttpProtocol.HttpResponseBodyRedpacketComment> callBack) {
        HttpProtocol.HttpRequestBodyRedpacketComment.Builder body = HttpProtocol.HttpRequestBodyRedpacketComment.newBuilder();
        body.setRedpacketId(redPacketId);
        body.setComment(comments);
        HttpApi.getInstance().send(getRedpacketPath("redpacketComment"), body.build().toByteString(), HttpProtocol.HttpRequestBodyRedpacketComment.class, callBack);
    }

    /**
     * Empty-body request for red packet data.
     */
    public static void getRedpacketData(final HttpCallBack<HttpProtocol.HttpResponseBodyGetRedpacketData> callBack) {
        HttpProtocol.HttpRequestBodyGetRedpacketData.Builder body = HttpProtocol.HttpRequestBodyGetRedpacketData.newBuilder();
        HttpApi.getInstance().send(getRedpacketPath("getRedpacketData"), body.build().toByteString(), HttpProtocol.HttpRequestBodyGetRedpacketData.class, callBack);
    }

    /**
     * Paging by index and count over the receivers of one red packet.
     */
    public static void getRedpacketReceivedDetails(String redPacketId, int index, int count, final HttpCallBack<HttpProtocol.HttpResponseBodyGetRedpacketReceivedDetails> callBack) {
        HttpProtocol.HttpRequestBodyGetRedpacketReceivedDetails.Builder body = HttpProtocol.HttpRequestBodyGetRedpacketReceivedDetails.newBuilder();
        body.setIndex(index);
        body.setCount(count);
        body.setRedpacketId(redPacketId);
        HttpApi.getInstance().send(getRedpacketPath("getRedpacketReceivedDetails"), body.build().toByteString(), HttpProtocol.HttpRequestBodyGetRedpacketReceivedDetails.class, callBack);
    }

    /**
     * Search inside one conversation. Optional filters are only set when they carry a value: an
     * empty key, a sequence of 0 or less and a senderId of 0 or less are left unset instead of
     * being sent as empty or zero. So senderId 0 searches all senders, while senderId 15 restricts
     * the search to that sender.
     */
    public static void searchConversationMessage(ConversationType conversationType, int conversationId, int userId, String key,
                                                 long sequence, int count, List<String> bodyType, int senderId, final HttpCallBack<HttpProtocol.HttpResponseBodySearchConversationMessageBySequence> callBack) {
        HttpProtocol.HttpRequestBodySearchConversationMessageBySequence.Builder body = HttpProtocol.HttpRequestBodySearchConversationMessageBySequence.newBuilder();

        // Only single, group and channel are mapped explicitly; any other type, null included,
        // compares false on every branch and leaves the conversation type unset.
        if (conversationType == ConversationType.SINGLE) {
            body.setConversationType(CommonProtocol.CommonConversationType.CommonConversationTypeSingleChat);
        } else if (conversationType == ConversationType.GROUP) {
            body.setConversationType(CommonProtocol.CommonConversationType.CommonConversationTypeGroupChat);
        } else if (conversationType == ConversationType.CHANNEL) {
            body.setConversationType(CommonProtocol.CommonConversationType.CommonConversationTypeChannelChat);
        }
        body.setUserId(userId);
        body.setConversationId(conversationId);
        if (!StringUtils.isEmpty(key)) {
            body.setKey(key);
        }

        // A sequence of 0 sends no starting point at all, while 1200 sends 1200.
        if (sequence > 0) {
            body.setSequence(sequence);
        }

        body.setCount(count);

        if (senderId > 0) {
            body.setSenderId(senderId);
        }

        // As in getConversationHistory, a null body type list adds no filter.
        if (bodyType != null) {
            body.addAllBodyTypes(bodyType);
        }

        // Runs after conversationId was set above, so the local id stays when no channel mapping
        // exists.
        if (conversationType == ConversationType.CHANNEL) {
            int[] realConversationId = ChannelManager.getInstance().getRealConversationId(conversationId);
            if (realConversationId != null) {
                body.setConversationId(realConversationId[0]);
                body.setCustomerId(realConversationId[1]);
            }
        }

        // The path comes from getSearchConversationMessageUrl so the public helper and this
        // request always use the same endpoint.
        HttpApi.getInstance().send(getSearchConversationMessageUrl(), body.build().toByteString(), HttpProtocol.HttpRequestBodySearchConversationMessageBySequence.class, callBack);
    }

    /**
     * Public accessor for the search endpoint path; it yields
     * /api/chat/search/searchConversationMessageBySequence.
     */
    public static String getSearchConversationMessageUrl() {
        return getSearchPath("searchConversationMessageBySequence");
    }

    /**
     * The calendar request sends the type as a raw number and applies the same optional body type
     * filter and channel swap as the history request.
     */
    public static void getConversationCalendar(int conversationId, int userId, ConversationType conversationType,
                                               List<String> bodyType, final HttpCallBack<HttpProtocol.HttpResponseBodyGetConversationCalendar> callBack) {
        HttpProtocol.HttpRequestBodyGetConversationCalendar.Builder body = HttpProtocol.HttpRequestBodyGetConversationCalendar.newBuilder();
        body.setConversationId(conversationId).setUserId(userId);
        body.setConversationTypeValue(conversationType.getValue());

        if (bodyType != null) {
            body.addAllBodyTypes(bodyType);
        }

        if (conversationType == ConversationType.CHANNEL) {
            int[] realConversationId = ChannelManager.getInstance().getRealConversationId(conversationId);
            if (realConversationId != null) {
                body.setConversationId(realConversationId[0]);
                body.setCustomerId(realConversationId[1]);
            }
        }

        HttpApi.getInstance().send(getConversationPath("getConversationCalendar"), body.build().toByteString(), HttpProtocol.HttpRequestBodyGetConversationCalendar.class, callBack);
    }

    /**
     * The remove flag is sent as removeConversation; unlike the history and search calls, no
     * channel id swap happens here.
     */
    public static void destroyPrivateConversation(final int conversationId, final ConversationType conversationType, boolean remove, final HttpCallBack<HttpProtocol.HttpResponseBodyDestroyPrivateConversation> callBack) {
        HttpProtocol.HttpRequestBodyDestroyPrivateConversation.Builder body = HttpProtocol.HttpRequestBodyDestroyPrivateConversation.newBuilder();
        body.setConversationId(conversationId).setRemoveConversation(remove).setConversationType(CommonProtocol.CommonConversationType.forNumber(conversationType.getValue()));
        HttpApi.getInstance().send(getConversationPath("destroyPrivateConversation"), body.build().toByteString(), HttpProtocol.HttpRequestBodyDestroyPrivateConversation.class, callBack);
    }

    /**
     * Empty-body request to the destroyAllPrivateConversations endpoint.
     */
    public static void destroyAllPrivateConversations(final HttpCallBack<HttpProtocol.HttpResponseBodyDestroyAllPrivateConversations> callBack) {
        HttpProtocol.HttpRequestBodyDestroyAllPrivateConversations.Builder body = HttpProtocol.HttpRequestBodyDestroyAllPrivateConversations.newBuilder();
        HttpApi.getInstance().send(getConversationPath("destroyAllPrivateConversations"), body.build().toByteString(), HttpProtocol.HttpRequestBodyDestroyAllPrivateConversations.class, callBack);
    }

    /**
     * targetId is put into userId for personal packets and into groupId otherwise; the protobuf
     * red packet type is sent as its number.
     */
    public static void sendRedpacket(String redPacketId, int targetId, int totalPrice, RedpacketType redPacketType, String message, long timeStamp,
                                     int totalCount, boolean privateRedPacket, final HttpCallBack<HttpProtocol.HttpResponseBodySendRedpacket> callBack) {
        HttpProtocol.HttpRequestBodySendRedpacket.Builder body = HttpProtocol.HttpRequestBodySendRedpacket.newBuilder();
        body.setRedpacketId(redPacketId).setPrice(totalPrice).setDescription(message).setTimestamp(timeStamp).setCount(totalCount);
        body.setIsPrivate(privateRedPacket);
        // Any type that is neither PERSONAL nor GROUP_NORMAL, null included, falls into the else
        // branch and is sent as a random group packet.
        if (redPacketType == RedpacketType.PERSONAL) {
            body.setUserId(targetId).setRedpacketType(CommonProtocol.CommonRedpacketType.CommonRedpacketTypePersonal.getNumber());
        } else if (redPacketType == RedpacketType.GROUP_NORMAL) {
            body.setGroupId(targetId).setRedpacketType(CommonProtocol.CommonRedpacketType.CommonRedpacketTypeGroupNormal.getNumber());
        } else {
            body.setGroupId(targetId).setRedpacketType(CommonProtocol.CommonRedpacketType.CommonRedpacketTypeGroupRandom.getNumber());
        }

        HttpApi.getInstance().send(getRedpacketPath("sendRedpacket"), body.build().toByteString(), HttpProtocol.HttpRequestBodySendRedpacket.class, callBack);
    }

    /**
     * avatarPrice is sent as price and totalAvatarPrice as totalPrice, together with the timestamp
     * and the total count.
     */
    public static void grabRedpacket(String redPacketId, long timestamp, int avatarPrice, int totalCount, int totalAvatarPrice, final HttpCallBack<HttpProtocol.HttpResponseBodyGrabRedpacket> callBack) {
        HttpProtocol.HttpRequestBodyGrabRedpacket.Builder body = HttpProtocol.HttpRequestBodyGrabRedpacket.newBuilder();
        body.setRedpacketId(redPacketId).setTimestamp(timestamp).setPrice(avatarPrice).setTotalCount(totalCount).setTotalPrice(totalAvatarPrice);

        HttpApi.getInstance().send(getRedpacketPath("grabRedpacket"), body.build().toByteString(), HttpProtocol.HttpRequestBodyGrabRedpacket.class, callBack);
    }

    /**
     * Marks a red packet expired; the id, timestamp and price are passed unchanged.
     */
    public static void setRedpacketExpired(String redPacketId, long timestamp, int price, final HttpCallBack<HttpProtocol.HttpResponseBodySetRedpacketExpired> callBack) {
        HttpProtocol.HttpRequestBodySetRedpacketExpired.Builder body = HttpProtocol.HttpRequestBodySetRedpacketExpired.newBuilder();
        body.setRedpacketId(redPacketId).setTimestamp(timestamp).setPrice(price);

        HttpApi.getInstance().send(getRedpacketPath("setRedpacketExpired"), body.build().toByteString(), HttpProtocol.HttpRequestBodySetRedpacketExpired.class, callBack);
    }

    /**
     * Empty-body request to the getJRMFRedpacketSignature endpoint under the red packet prefix.
     */
    public static void getJRMFRedpacketSignature(final HttpCallBack<HttpProtocol.HttpResponseBodyGetJRMFRedpacketSignature> callBack) {
        HttpProtocol.HttpRequestBodyGetJRMFRedpacketSignature.Builder body = HttpProtocol.HttpRequestBodyGetJRMFRedpacketSignature.newBuilder();
        HttpApi.getInstance().send(getRedpacketPath("getJRMFRedpacketSignature"), body.build().toByteString(), HttpProtocol.HttpRequestBodyGetJRMFRedpacketSignature.class, callBack);
    }

    /**
     * Uses the wallet prefix; targetId becomes receiverId and message becomes the description.
     */
    public static void sendTransfer(String transferId, int targetId, int price, String message, long timestamp, final HttpCallBack<HttpProtocol.HttpResponseBodySendTransfer> callBack) {
        HttpProtocol.HttpRequestBodySendTransfer.Builder body = HttpProtocol.HttpRequestBodySendTransfer.newBuilder();
        body.setTransferId(transferId).setReceiverId(targetId).setPrice(price).setDescription(message).setTimestamp(timestamp);

        HttpApi.getInstance().send(getWalletPath("sendTransfer"), body.build().toByteString(), HttpProtocol.HttpRequestBodySendTransfer.class, callBack);
    }

    /**
     * processingStatus is sent as a raw int with the transfer id, price and timestamp.
     */
    public static void receiveTransfer(String transferId, int processingStatus, int price, long timestamp, final HttpCallBack<HttpProtocol.HttpResponseBodyReceiveTransfer> callBack) {
        HttpProtocol.HttpRequestBodyReceiveTransfer.Builder body = HttpProtocol.HttpRequestBodyReceiveTransfer.newBuilder();
        body.setTransferId(transferId).setProcessingStatus(processingStatus).setPrice(price).setTimestamp(timestamp);

        HttpApi.getInstance().send(getWalletPath("receiveTransfer"), body.build().toByteString(), HttpProtocol.HttpRequestBodyReceiveTransfer.class, callBack);
    }

    /**
     * All ids in deleteMessageIds are added in order; the channel id swap below is the same as in
     * the history request.
     */
    public static void deleteConversationMessages(int conversationId, int userId, ConversationType conversationType, List<String> deleteMessageIds,
                                                  final HttpCallBack<HttpProtocol.HttpResponseBodyDeleteConversationMessages> callBack) {
        HttpProtocol.HttpRequestBodyDeleteConversationMessages.Builder body = HttpProtocol.HttpRequestBodyDeleteConversationMessages.newBuilder();
        body.setConversationId(conversationId).setUserId(userId);
        body.setConversationType(CommonProtocol.CommonConversationType.forNumber(conversationType.getValue()));
        body.addAllDeleteMessageIds(deleteMessageIds);

        if (conversationType == ConversationType.CHANNEL) {
            int[] realConversationId = ChannelManager.getInstance().getRealConversationId(conversationId);
            if (realConversationId != null) {
                body.setConversationId(realConversationId[0]);
                body.setCustomerId(realConversationId[1]);
            }
        }

        HttpApi.getInstance().send(getConversationPath("deleteConversationMessages"), body.build().toByteString(), HttpProtocol.HttpRequestBodyDeleteConversationMessages.class, callBack);
    }

    /**
     * Option ids are the options' list positions starting at 0, so ["A", "B", "C"] goes out as ids
     * 0, 1 and 2 with those descriptions. anonyOption is sent as the open field and voteNum as
     * selectCount.
     */
    public static void createVote(int groupId, String title, long endTimeStamp, List<String> options,
                                  boolean anonymous, boolean anonyOption, int voteNum, final HttpCallBack<HttpProtocol.HttpResponseBodyCreateVote> callBack) {
        HttpProtocol.HttpRequestBodyCreateVote.Builder body = HttpProtocol.HttpRequestBodyCreateVote.newBuilder();
        body.setGroupId(groupId).setTitle(title).setAnonymous(anonymous)
                .setOpen(anonyOption).setEndTimestamp(endTimeStamp).setSelectCount(voteNum);

        for (int i = 0; i < options.size(); i++) {
            String option = options.get(i);
            CommonProtocol.CommonVoteOption.Builder commonVoteOption = CommonProtocol.CommonVoteOption.newBuilder();
            commonVoteOption.setOptionId(i).setDescription(option);
            body.addOptions(commonVoteOption);
        }

        HttpApi.getInstance().send(getVotePath("createVote"), body.build().toByteString(), HttpProtocol.HttpRequestBodyCreateVote.class, callBack);
    }

    /**
     * Numbers options the same way as createVote: the full list is resent and ids are rebuilt from
     * positions, so reordering the list changes which id each option text gets.
     */
    public static void updateVote(long voteId, String title, long endTimeStamp, List<String> options,
                                  boolean anonymous, boolean anonyOption, int voteNum, final HttpCallBack<HttpProtocol.HttpResponseBodyUpdateVote> callBack) {
        HttpProtocol.HttpRequestBodyUpdateVote.Builder body = HttpProtocol.HttpRequestBodyUpdateVote.newBuilder();
        body.setVoteId(voteId).setTitle(title).setAnonymous(anonymous)
                .setOpen(anonyOption).setEndTimestamp(endTimeStamp).setSelectCount(voteNum);

        for (int i = 0; i < options.size(); i++) {
            String option = options.get(i);
            CommonProtocol.CommonVoteOption.Builder commonVoteOption = CommonProtocol.CommonVoteOption.newBuilder();
            commonVoteOption.setOptionId(i).setDescription(option);
            body.addOptions(commonVoteOption);
        }

        HttpApi.getInstance().send(getVotePath("updateVote"), body.build().toByteString(), HttpProtocol.HttpRequestBodyUpdateVote.class, callBack);
    }

    /**
     * The single-vote calls below send only the vote id to their endpoints under /api/chat/vote.
     */
    public static void getVote(long voteId, final HttpCallBack<HttpProtocol.HttpResponseBodyGetVote> callBack) {
        HttpProtocol.HttpRequestBodyGetVote.Builder body = HttpProtocol.HttpRequestBodyGetVote.newBuilder();
        body.setVoteId(voteId);

        HttpApi.getInstance().send(getVotePath("getVote"), body.build().toByteString(), HttpProtocol.HttpRequestBodyGetVote.class, callBack);
    }

    public static void resendVote(long voteId, final HttpCallBack<HttpProtocol.HttpResponseBodyResendVote> callBack) {
        HttpProtocol.HttpRequestBodyResendVote.Builder body = HttpProtocol.HttpRequestBodyResendVote.newBuilder();
        body.setVoteId(voteId);

        HttpApi.getInstance().send(getVotePath("resendVote"), body.build().toByteString(), HttpProtocol.HttpRequestBodyResendVote.class, callBack);
    }

    public static void finishVote(long voteId, final HttpCallBack<HttpProtocol.HttpResponseBodyFinishVote> callBack) {
        HttpProtocol.HttpRequestBodyFinishVote.Builder body = HttpProtocol.HttpRequestBodyFinishVote.newBuilder();
        body.setVoteId(voteId);

        HttpApi.getInstance().send(getVotePath("finishVote"), body.build().toByteString(), HttpProtocol.HttpRequestBodyFinishVote.class, callBack);
    }

    public static void deleteVote(long voteId, final HttpCallBack<HttpProtocol.HttpResponseBodyDeleteVote> callBack) {
        HttpProtocol.HttpRequestBodyDeleteVote.Builder body = HttpProtocol.HttpRequestBodyDeleteVote.newBuilder();
        body.setVoteId(voteId);

        HttpApi.getInstance().send(getVotePath("deleteVote"), body.build().toByteString(), HttpProtocol.HttpRequestBodyDeleteVote.class, callBack);
    }

    /**
     * The chosen option ids are sent with the caller's version number of the vote.
     */
    public static void sendVote(long voteId, List<Integer> optionIds, int version, final HttpCallBack<HttpProtocol.HttpResponseBodySendVote> callBack) {
        HttpProtocol.HttpRequestBodySendVote.Builder body = HttpProtocol.HttpRequestBodySendVote.newBuilder();
        body.setVoteId(voteId).addAllOptionIds(optionIds).setVersion(version);

        HttpApi.getInstance().send(getVotePath("sendVote"), body.build().toByteString(), HttpProtocol.HttpRequestBodySendVote.class, callBack);
    }

    /**
     * Pages through the members of one option by offset and limit.
     */
    public static void getVoteOptionMembers(long voteId, int optionId, int offset, int limit, final HttpCallBack<HttpProtocol.HttpResponseBodyGetVoteOptionMembers> callBack) {
        HttpProtocol.HttpRequestBodyGetVoteOptionMembers.Builder body = HttpProtocol.HttpRequestBodyGetVoteOptionMembers.newBuilder();
        body.setVoteId(voteId).setOptionId(optionId).setOffset(offset).setLimit(limit);

        HttpApi.getInstance().send(getVotePath("getVoteOptionMembers"), body.build().toByteString(), HttpProtocol.HttpRequestBodyGetVoteOptionMembers.class, callBack);
    }

    /**
     * Service account votes carry the message id instead of a version number.
     */
    public static void sendServiceAccountVote(long voteId, List<Integer> optionIds, String messageId, final HttpCallBack<HttpProtocol.HttpResponseBodySendServiceAccountVote> callBack) {
        HttpProtocol.HttpRequestBodySendServiceAccountVote.Builder body = HttpProtocol.HttpRequestBodySendServiceAccountVote.newBuilder();
        body.setVoteId(voteId).addAllOptionIds(optionIds).setMessageId(messageId);

        HttpApi.getInstance().send(getVotePath("sendServiceAccountVote"), body.build().toByteString(), HttpProtocol.HttpRequestBodySendServiceAccountVote.class, callBack);
    }

    /**
     * lastUserId is sent with offset and limit, all passed unchanged.
     */
    public static void getServiceAccountVoteUsers(long voteId, int optionId, int offset, int limit, int lastUserId, final HttpCallBack<HttpProtocol.HttpResponseBodyGetServiceAccountVoteUsers> callBack) {
        HttpProtocol.HttpRequestBodyGetServiceAccountVoteUsers.Builder body = HttpProtocol.HttpRequestBodyGetServiceAccountVoteUsers.newBuilder();
        body.setVoteId(voteId).setOptionId(optionId).setOffset(offset).setLimit(limit).setLastUserId(lastUserId);

        HttpApi.getInstance().send(getVotePath("getServiceAccountVoteUsers"), body.build().toByteString(), HttpProtocol.HttpRequestBodyGetServiceAccountVoteUsers.class, callBack);
    }

    /**
     * Links the vote to the given message id on the server.
     */
    public static void updateServiceAccountVoteMessage(long voteId, String messageId, final HttpCallBack<HttpProtocol.HttpResponseBodyUpdateServiceAccountVoteMessage> callBack) {
        HttpProtocol.HttpRequestBodyUpdateServiceAccountVoteMessage.Builder body = HttpProtocol.HttpRequestBodyUpdateServiceAccountVoteMessage.newBuilder();
        body.setVoteId(voteId).setMessageId(messageId);

        HttpApi.getInstance().send(getVotePath("updateServiceAccountVoteMessage"), body.build().toByteString(), HttpProtocol.HttpRequestBodyUpdateServiceAccountVoteMessage.class, callBack);
    }

    /**
     * The url and JSON body are optional: a null value leaves the field unset, while an empty
     * string is still sent.
     */
    public static void clickButtonActionCallbackUrl(int conversationId, ConversationType conversationType, String messageId, String callBackUrl, CommonProtocol.CommonMessageJSONBody jsonBody, final HttpCallBack<HttpProtocol.HttpResponseBodyClickButtonActionCallbackUrl> callBack) {
        HttpProtocol.HttpRequestBodyClickButtonActionCallbackUrl.Builder body = HttpProtocol.HttpRequestBodyClickButtonActionCallbackUrl.newBuilder();
        body.setConversationId(conversationId).setConversationType(CommonProtocol.CommonConversationType.forNumber(conversationType.getValue()))
                .setMessageId(messageId);
        if (callBackUrl != null) {
            body.setUrl(callBackUrl);
        }

        if (jsonBody != null) {
            body.setMessageBody(jsonBody);
        }

        HttpApi.getInstance().send(getMessagePath("clickButtonActionCallbackUrl"), body.build().toByteString(), HttpProtocol.HttpRequestBodyClickButtonActionCallbackUrl.class, callBack);
    }

    /**
     * A null url leaves the url field unset; the type is converted through forNumber like the
     * other conversation calls.
     */
    public static void clickConversationButtonCallbackUrl(int conversationId, ConversationType conversationType, String url, final HttpCallBack<HttpProtocol.HttpResponseBodyClickConversationButtonCallbackUrl> callBack) {
        HttpProtocol.HttpRequestBodyClickConversationButtonCallbackUrl.Builder body = HttpProtocol.HttpRequestBodyClickConversationButtonCallbackUrl.newBuilder();
        body.setConversationId(conversationId).setConversationType(CommonProtocol.CommonConversationType.forNumber(conversationType.getValue()));
        if (url != null) {
            body.setUrl(url);
        }
        HttpApi.getInstance().send(getConversationPath("clickConversationButtonCallbackUrl"), body.build().toByteString(), HttpProtocol.HttpRequestBodyClickConversationButtonCallbackUrl.class, callBack);
    }

    /**
     * deleteServer is sent as deleteServerMessages and retainConversation as
     * notRemoveConversation, both unchanged.
     */
    public static void removeConversation(int conversationId, ConversationType conversationType, boolean deleteServer, boolean retainConversation, int userId,
                                          final HttpCallBack<HttpProtocol.HttpResponseBodyRemoveConversation> callBack) {
        HttpProtocol.HttpRequestBodyRemoveConversation.Builder body = HttpProtocol.HttpRequestBodyRemoveConversation.newBuilder();
        body.setConversationId(conversationId).setConversationType(CommonProtocol.CommonConversationType.forNumber(conversationType.getValue()))
                .setDeleteServerMessages(deleteServer).setNotRemoveConversation(retainConversation).setUserId(userId);
        HttpApi.getInstance().send(getConversationPath("removeConversation"), body.build().toByteString(), HttpProtocol.HttpRequestBodyRemoveConversation.class, callBack);
    }

    /**
     * Only the conversation id and its converted type are sent; no channel id swap happens here.
     */
    public static void destroyConversationMessages(int conversationId, ConversationType conversationType, final HttpCallBack<HttpProtocol.HttpResponseBodyDestroyConversationMessages> callBack) {
        HttpProtocol.HttpRequestBodyDestroyConversationMessages.Builder body = HttpProtocol.HttpRequestBodyDestroyConversationMessages.newBuilder();
        body.setConversationId(conversationId).setConversationType(CommonProtocol.CommonConversationType.forNumber(conversationType.getValue()));
        HttpApi.getInstance().send(getConversationPath("destroyConversationMessages"), body.build().toByteString(), HttpProtocol.HttpRequestBodyDestroyConversationMessages.class, callBack);
    }

    /**
     * The service account is named by its user id, and menuId picks the menu entry.
     */
    public static void clickServiceAccountMenu(int serviceAccountUserId, int menuId, final HttpCallBack<HttpProtocol.HttpResponseBodyClickServiceAccountMenu> callBack) {
        HttpProtocol.HttpRequestBodyClickServiceAccountMenu.Builder body = HttpProtocol.HttpRequestBodyClickServiceAccountMenu.newBuilder();
        body.setUserId(serviceAccountUserId).setMenuId(menuId);

        HttpApi.getInstance().send(getMessagePath("clickServiceAccountMenu"), body.build().toByteString(), HttpProtocol.HttpRequestBodyClickServiceAccountMenu.class, callBack);
    }

    /**
     * Converts an app Message into the socket protobuf form via MessageConvert; a null message
     * skips the conversion and passes null on.
     */
    public static void sendMessage(Message message, String replyMessageId, HttpCallBack<HttpProtocol.HttpResponseBodySendMessage> callBack) {
        CommonProtocol.CommonMessage socketMessage = null;
        if (message != null) {
            socketMessage = MessageConvert.localMessageToSocketMessage(message);
        }

        sendCommonMessage(socketMessage, replyMessageId, callBack);
    }

    /**
     * A null commonMessage leaves the message field unset, so the request goes out with only the
     * reply message id.
     */
    public static void sendCommonMessage(CommonProtocol.CommonMessage commonMessage, String replyMessageId, final HttpCallBack<HttpProtocol.HttpResponseBodySendMessage> callBack) {
        HttpProtocol.HttpRequestBodySendMessage.Builder body = HttpProtocol.HttpRequestBodySendMessage.newBuilder();
        if (commonMessage != null) {
            body.setMessage(commonMessage);
        }

        body.setReplyMessageId(replyMessageId);

        HttpApi.getInstance().send(getMessagePath("sendMessage"), body.build().toByteString(), HttpProtocol.HttpRequestBodySendMessage.class, callBack);

    }

    /**
     * Toggles whether task creation is synced to the chat; the type is sent as a raw number.
     */
    public static void setTaskCreatedSync(boolean isSyncToChat, int conversationId, ConversationType conversationType, final HttpCallBack<HttpProtocol.HttpResponseBodySetTaskCreatedSync> callBack) {
        HttpProtocol.HttpRequestBodySetTaskCreatedSync.Builder body = HttpProtocol.HttpRequestBodySetTaskCreatedSync.newBuilder();
        body.setCreatedSync(isSyncToChat).setConversationId(conversationId).setConversationTypeValue(conversationType.getValue());

        HttpApi.getInstance().send(getTaskPath("setTaskCreatedSync"), body.build().toByteString(), HttpProtocol.HttpRequestBodySetTaskCreatedSync.class, callBack);

    }

    /**
     * Same shape as setTaskCreatedSync, but for finished tasks.
     */
    public static void setTaskFinishSync(boolean isSyncToChat, int conversationId, ConversationType conversationType, final HttpCallBack<HttpProtocol.HttpResponseBodySetTaskFinishSync> callBack) {
        HttpProtocol.HttpRequestBodySetTaskFinishSync.Builder body = HttpProtocol.HttpRequestBodySetTaskFinishSync.newBuilder();
        body.setFinishSync(isSyncToChat).setConversationId(conversationId).setConversationTypeValue(conversationType.getValue());

        HttpApi.getInstance().send(getTaskPath("setTaskFinishSync"), body.build().toByteString(), HttpProtocol.HttpRequestBodySetTaskFinishSync.class, callBack);

    }

    /**
     * Reads the task settings of one conversation.
     */
    public static void getTaskSetting(int conversationId, ConversationType conversationType, final HttpCallBack<HttpProtocol.HttpResponseBodyGetTaskSetting> callBack) {
        HttpProtocol.HttpRequestBodyGetTaskSetting.Builder body = HttpProtocol.HttpRequestBodyGetTaskSetting.newBuilder();
        body.setConversationId(conversationId).setConversationTypeValue(conversationType.getValue());

        HttpApi.getInstance().send(getTaskPath("getTaskSetting"), body.build().toByteString(), HttpProtocol.HttpRequestBodyGetTaskSetting.class, callBack);

    }

    /**
     * Each AtId becomes a CommonAtUserInfo with the user id and the start and end positions of the
     * mention; a null or empty list adds no receivers.
     */
    public static void createTask(int conversationId, ConversationType conversationType, String content, List<AtId> atId,
                                  int preSortIndex, TaskType taskType, final HttpCallBack<HttpProtocol.HttpResponseBodyCreateTask> callBack) {
        HttpProtocol.HttpRequestBodyCreateTask.Builder body = HttpProtocol.HttpRequestBodyCreateTask.newBuilder();
        body.setConversationId(conversationId).setConversationTypeValue(conversationType.getValue())
                .setContent(content).setTaskTypeValue(taskType.getValue());

        if (!EmptyUtils.isEmpty(atId)) {
            for (AtId id : atId) {
                CommonProtocol.CommonAtUserInfo.Builder commonAtUserInfo = CommonProtocol.CommonAtUserInfo.newBuilder();
                commonAtUserInfo.setUserId(id.getUserId()).setStartPosition(id.getStart()).setEndPosition(id.getEnd());
                body.addReceiverMemberIds(commonAtUserInfo);
            }
        }

        body.setPreSortIndex(preSortIndex);

        HttpApi.getInstance().send(getTaskPath("createTask"), body.build().toByteString(), HttpProtocol.HttpRequestBodyCreateTask.class, callBack);

    }

    /**
     * Unlike createTask, no mentions and no task type are sent, only the content and the sort
     * position.
     */
    public static void batchCreateTask(int conversationId, ConversationType conversationType, String content,
                                       int preSortIndex, final HttpCallBack<HttpProtocol.HttpResponseBodyBatchCreateTask> callBack) {
        HttpProtocol.HttpRequestBodyBatchCreateTask.Builder body = HttpProtocol.HttpRequestBodyBatchCreateTask.newBuilder();
        body.setConversationId(conversationId).setConversationTypeValue(conversationType.getValue())
                .setContent(content).setPreSortIndex(preSortIndex);
        HttpApi.getInstance().send(getTaskPath("batchCreateTask"), body.build().toByteString(), HttpProtocol.HttpRequestBodyBatchCreateTask.class, callBack);
    }

    /**
     * The builder is final and kept past the first send so that the retry below can change only
     * the lock token and resend the same content, mentions, version and task id.
     */
    public static void updateTask(final int conversationId, final ConversationType conversationType, final int taskId,
                                  String content, List<AtId> atId, int version, final int lockToken,
                                  final HttpCallBack<HttpProtocol.HttpResponseBodyUpdateTask> callBack) {
        final HttpProtocol.HttpRequestBodyUpdateTask.Builder body = HttpProtocol.HttpRequestBodyUpdateTask.newBuilder();
        body.setConversationId(conversationId).setConversationTypeValue(conversationType.getValue())
                .setContent(content);
        if (!EmptyUtils.isEmpty(atId)) {
            for (AtId id : atId) {
                CommonProtocol.CommonAtUserInfo.Builder commonAtUserInfo = CommonProtocol.CommonAtUserInfo.newBuilder();
                commonAtUserInfo.setUserId(id.getUserId()).setStartPosition(id.getStart()).setEndPosition(id.getEnd());
                body.addReceiverMemberIds(commonAtUserInfo);
            }
        }

        // The lock token passed in is the caller's current one; the retry path replaces it if the
        // server rejects it.
        body.setTaskId(taskId).setVersion(version).setLockToken(lockToken);
        // The caller's callback is wrapped so that a lock token error can be handled here before
        // the caller sees it.
        HttpApi.getInstance().send(getTaskPath("updateTask"), body.build().toByteString(),
                HttpProtocol.HttpRequestBodyUpdateTask.class, new HttpCallBack<HttpProtocol.HttpResponseBodyUpdateTask>() {
                    @Override
                    public void success(HttpProtocol.HttpResponseBodyUpdateTask data) {
                        callBack.success(data);
                    }

                    @Override
                    public void error(HttpError httpError) {
                        // On a stale lock token, lock the task again and retry once with the new token
                        if (httpError.getErrorCode() == HttpError.TaskLockTokenError.getErrorCode()) {
                            // Relocks with the token that was rejected; on success the fresh token
                            // from the response replaces it in the same builder.
                            setTaskLockBegin(conversationId, conversationType, taskId, lockToken,
                                    new HttpCallBack<HttpProtocol.HttpResponseBodySetTaskLockBegin>() {
                                        @Override
                                        public void success(HttpProtocol.HttpResponseBodySetTaskLockBegin data) {
                                            body.setLockToken(data.getLockToken());
                                            // The retry sends straight to the caller's callback,
                                            // so a second lock token error is reported instead of
                                            // retried: at most one retry happens.
                                            HttpApi.getInstance().send(getTaskPath("updateTask"), body.build().toByteString(), HttpProtocol.HttpRequestBodyUpdateTask.class, callBack);
                                        }

                                        @Override
                                        public void error(HttpError httpError) {
                                            // If relocking fails, its error reaches the caller
                                            // instead of the original token error.
                                            callBack.error(httpError);
                                        }
                                    });
                        } else {
                            // Errors other than TaskLockTokenError pass through unchanged.
                            callBack.error(httpError);
                        }
                    }
                });
    }

    /**
     * The ids and timestamp are set before the null check, but with a null conversationType the
     * callback gets HttpError.ParamError at once and nothing is sent.
     */
    public static void getFinishTasks(int conversationId, ConversationType conversationType, boolean myTask, int taskId, int limit, boolean up, long timestamp,
                                      final HttpCallBack<HttpProtocol.HttpResponseBodyGetFinishTasks> callBack) {
        HttpProtocol.HttpRequestBodyGetFinishTasks.Builder body = HttpProtocol.HttpRequestBodyGetFinishTasks.newBuilder();
        body.setConversationId(conversationId).setTaskId(taskId).setTimestamp(timestamp);
        if (conversationType == null) {
            callBack.error(HttpError.ParamError);
            return;
        }
        body.setConversationTypeValue(conversationType.getValue());
        body.setOnlyMyTask(myTask);
        // true maps to CommonDirectionTypeUp and false to CommonDirectionTypeDown.
        CommonProtocol.CommonDirectionType direction = up ? CommonProtocol.CommonDirectionType.CommonDirectionTypeUp : CommonProtocol.CommonDirectionType.CommonDirectionTypeDown;
        body.setDirectionType(direction);
        body.setLimit(limit);
        HttpApi.getInstance().send(getTaskPath("getFinishTasks"), body.build().toByteString(), HttpProtocol.HttpRequestBodyGetFinishTasks.class, callBack);
    }

    /**
     * Fetches finished tasks on both sides of taskId in one batch: the first item uses the up
     * direction and the second the down direction, with the same limit. No timestamp or onlyMyTask
     * is set, and there is no null guard, so a null conversationType throws NullPointerException
     * before anything is sent.
     */
    public static void batchGetFinishTasks(int conversationId, ConversationType conversationType, int taskId,
                                           int limit, final HttpCallBack<List<Object>> callBack) {
        HttpProtocol.HttpRequestBodyGetFinishTasks.Builder body = HttpProtocol.HttpRequestBodyGetFinishTasks.newBuilder();
        body.setConversationId(conversationId).setTaskId(taskId);
        body.setConversationTypeValue(conversationType.getValue());
        body.setDirectionType(CommonProtocol.CommonDirectionType.CommonDirectionTypeUp);
        body.setLimit(limit);

        // A second builder is needed because the two bodies differ only in their direction.
        HttpProtocol.HttpRequestBodyGetFinishTasks.Builder bodyDown = HttpProtocol.HttpRequestBodyGetFinishTasks.newBuilder();
        bodyDown.setConversationId(conversationId).setTaskId(taskId);
        bodyDown.setConversationTypeValue(conversationType.getValue());
        bodyDown.setDirectionType(CommonProtocol.CommonDirectionType.CommonDirectionTypeDown);
        bodyDown.setLimit(limit);

        // Each body gets the same wrapping as in batchSetConversationReadStatus: HttpBody with the
        // simple class name and bytes, inside an HttpRequest, inside a batch item holding the
        // path.
        HttpProtocol.HttpBody.Builder bodyBuilder = HttpProtocol.HttpBody.newBuilder();
        bodyBuilder.setData(body.build().toByteString());
        bodyBuilder.setBodyType(HttpProtocol.HttpRequestBodyGetFinishTasks.class.getSimpleName());

        HttpProtocol.HttpBody.Builder bodyBuilderDown = HttpProtocol.HttpBody.newBuilder();
        bodyBuilderDown.setData(bodyDown.build().toByteString());
        bodyBuilderDown.setBodyType(HttpProtocol.HttpRequestBodyGetFinishTasks.class.getSimpleName());

        HttpProtocol.HttpRequest.Builder request = HttpProtocol.HttpRequest.newBuilder();
        request.setBody(bodyBuilder);

        HttpProtocol.HttpRequest.Builder requestDown = HttpProtocol.HttpRequest.newBuilder();
        requestDown.setBody(bodyBuilderDown);

        final HttpProtocol.HttpRequestBodyBatchItem.Builder batchItem = HttpProtocol.HttpRequestBodyBatchItem.newBuilder();
        batchItem.setPath(getTaskPath("getFinishTasks"));
        batchItem.setRequest(request);

        final HttpProtocol.HttpRequestBodyBatchItem.Builder batchItemDown = HttpProtocol.HttpRequestBodyBatchItem.newBuilder();
        batchItemDown.setPath(getTaskPath("getFinishTasks"));
        batchItemDown.setRequest(requestDown);

        // Double-brace initialisation: an anonymous ArrayList subclass whose initializer adds the
        // up item and then the down item, in that order.
        List<HttpProtocol.HttpRequestBodyBatchItem> batchItems = new ArrayList<HttpProtocol.HttpRequestBodyBatchItem>() {
            {
                add(batchItem.build());
                add(batchItemDown.build());
            }
        };

        // Passes true as the second argument, while the other batch calls in this class pass
        // false; the callback gets BatchApi's result list directly.
        BatchApi.batch(batchItems, true, callBack);
    }

    /**
     * taskConversationVersion and onlyMyTask are passed unchanged with the conversation id and its
     * numeric type.
     */
    public static void getUnFinishTasks(int conversationId, ConversationType conversationType, final boolean onlyMyTask, final int taskConversationVersion,
                                        final HttpCallBack<HttpProtocol.HttpResponseBodyGetUnFinishTasks> callBack) {
        HttpProtocol.HttpRequestBodyGetUnFinishTasks.Builder body = HttpProtocol.HttpRequestBodyGetUnFinishTasks.newBuilder();
        body.setConversationId(conversationId).setTaskConversationVersion(taskConversationVersion);
        body.setConversationTypeValue(conversationType.getValue());
        body.setOnlyMyTask(onlyMyTask);
        HttpApi.getInstance().send(getTaskPath("getUnFinishTasks"), body.build().toByteString(), HttpProtocol.HttpRequestBodyGetUnFinishTasks.class, callBack);
    }

    /**
     * Sends the task conversation list request and the unfinished task request of getUnFinishTasks
     * together in one batch.
     */
    public static void batchGetUnFinishTasks(int conversationId, ConversationType conversationType, final boolean onlyMyTask, final int taskConversationVersion,
                                             final HttpCallBack<List<Object>> callBack) {
        HttpProtocol.HttpRequestBodyGetUnFinishTasks.Builder body = HttpProtocol.HttpRequestBodyGetUnFinishTasks.newBuilder();
        body.setConversationId(conversationId).setTaskConversationVersion(taskConversationVersion);
        body.setConversationTypeValue(conversationType.getValue());
        body.setOnlyMyTask(onlyMyTask);
        HttpProtocol.HttpBody.Builder bodyBuilder = HttpProtocol.HttpBody.newBuilder();
        bodyBuilder.setData(body.build().toByteString());
        bodyBuilder.setBodyType(HttpProtocol.HttpRequestBodyGetUnFinishTasks.class.getSimpleName());

        HttpProtocol.HttpRequest.Builder request = HttpProtocol.HttpRequest.newBuilder();
        request.setBody(bodyBuilder);

        final HttpProtocol.HttpRequestBodyBatchItem.Builder batchItem = HttpProtocol.HttpRequestBodyBatchItem.newBuilder();
        batchItem.setPath(getTaskPath("getUnFinishTasks"));
        batchItem.setRequest(request);

        // The conversation list request has no parameters, so an empty body is serialized.
        HttpProtocol.HttpRequestBodyGetTaskConversationList.Builder bodyTaskTab = HttpProtocol.HttpRequestBodyGetTaskConversationList.newBuilder();
        HttpProtocol.HttpBody.Builder bodyTaskTabBody = HttpProtocol.HttpBody.newBuilder();
        bodyTaskTabBody.setData(bodyTaskTab.build().toByteString());
        bodyTaskTabBody.setBodyType(HttpProtocol.HttpRequestBodyGetTaskConversationList.class.getSimpleName());

        HttpProtocol.HttpRequest.Builder requestTaskTab = HttpProtocol.HttpRequest.newBuilder();
        requestTaskTab.setBody(bodyTaskTabBody);

        final HttpProtocol.HttpRequestBodyBatchItem.Builder getTaskConversationListBatchItem = HttpProtocol.HttpRequestBodyBatchItem.newBuilder();
        getTaskConversationListBatchItem.setPath(getTaskPath("getTaskConversationList"));
        getTaskConversationListBatchItem.setRequest(requestTaskTab);

        // The conversation list item is added first and the unfinished task item second.
        List<HttpProtocol.HttpRequestBodyBatchItem> batchItems = new ArrayList<HttpProtocol.HttpRequestBodyBatchItem>() {
            {
                add(getTaskConversationListBatchItem.build());
                add(batchItem.build());
            }
        };

        BatchApi.batch(batchItems, false, callBack);
    }

    /**
     * Deletes all given task ids at once; isFinish is sent unchanged.
     */
    public static void deleteTask(int conversationId, ConversationType conversationType, List<Integer> taskIds,
                                  boolean isFinish, final HttpCallBack<HttpProtocol.HttpResponseBodyDeleteTask> callBack) {
        HttpProtocol.HttpRequestBodyDeleteTask.Builder body = HttpProtocol.HttpRequestBodyDeleteTask.newBuilder();
        body.setConversationId(conversationId).setConversationTypeValue(conversationType.getValue());
        body.addAllTaskIds(taskIds);
        body.setIsFinish(isFinish);
        HttpApi.getInstance().send(getTaskPath("deleteTask"), body.build().toByteString(), HttpProtocol.HttpRequestBodyDeleteTask.class, callBack);
    }

    /**
     * Deletes one task and ends its lock in a single batch; the delete body always carries
     * isFinish false and only this task id.
     */
    public static void batchDeleteTaskLockEnd(int conversationId, ConversationType conversationType, int taskId,
                                              int lockToken, final HttpCallBack<List<Object>> callBack) {
        HttpProtocol.HttpRequestBodyDeleteTask.Builder body = HttpProtocol.HttpRequestBodyDeleteTask.newBuilder();
        body.setConversationId(conversationId).setConversationTypeValue(conversationType.getValue());
        body.addTaskIds(taskId);
        body.setIsFinish(false);

        HttpProtocol.HttpBody.Builder bodyBuilder = HttpProtocol.HttpBody.newBuilder();
        bodyBuilder.setData(body.build().toByteString());
        bodyBuilder.setBodyType(HttpProtocol.HttpRequestBodyDeleteTask.class.getSimpleName());

        HttpProtocol.HttpRequest.Builder request = HttpProtocol.HttpRequest.newBuilder();
        request.setBody(bodyBuilder);

        final HttpProtocol.HttpRequestBodyBatchItem.Builder batchItem = HttpProtocol.HttpRequestBodyBatchItem.newBuilder();
        batchItem.setPath(getTaskPath("deleteTask"));
        batchItem.setRequest(request);

        // The lock token goes only into the end body; the delete body has no token field set.
        HttpProtocol.HttpRequestBodySetTaskLockEnd.Builder endBody = HttpProtocol.HttpRequestBodySetTaskLockEnd.newBuilder();
        endBody.setConversationId(conversationId).setConversationTypeValue(conversationType.getValue()).setTaskId(taskId).setLockToken(lockToken);
        HttpProtocol.HttpBody.Builder endBodyBuilder = HttpProtocol.HttpBody.newBuilder();
        endBodyBuilder.setData(endBody.build().toByteString());
        endBodyBuilder.setBodyType(HttpProtocol.HttpRequestBodySetTaskLockEnd.class.getSimpleName());

        HttpProtocol.HttpRequest.Builder endRequest = HttpProtocol.HttpRequest.newBuilder();
        endRequest.setBody(endBodyBuilder);

        final HttpProtocol.HttpRequestBodyBatchItem.Builder endBatchItem = HttpProtocol.HttpRequestBodyBatchItem.newBuilder();
        endBatchItem.setPath(getTaskPath("setTaskLockEnd"));
        endBatchItem.setRequest(endRequest);

        // The lock end item is listed before the delete item.
        List<HttpProtocol.HttpRequestBodyBatchItem> batchItems = new ArrayList<HttpProtocol.HttpRequestBodyBatchItem>() {
            {
                add(endBatchItem.build());
                add(batchItem.build());
            }
        };

        BatchApi.batch(batchItems, false, callBack);
    }

    /**
     * The task's version is sent with the new task type, both as raw numbers.
     */
    public static void convertTask(int conversationId, ConversationType conversationType, int taskId, int version,
                                   TaskType taskType, final HttpCallBack<HttpProtocol.HttpResponseBodyConvertTask> callBack) {
        HttpProtocol.HttpRequestBodyConvertTask.Builder body = HttpProtocol.HttpRequestBodyConvertTask.newBuilder();
        body.setConversationId(conversationId).setConversationTypeValue(conversationType.getValue());
        body.setTaskId(taskId).setVersion(version).setTaskTypeValue(taskType.getValue());
        HttpApi.getInstance().send(getTaskPath("convertTask"), body.build().toByteString(), HttpProtocol.HttpRequestBodyConvertTask.class, callBack);
    }

    /**
     * The version, the finish state and the sort position are sent together with the task id.
     */
    public static void updateTaskState(int conversationId, ConversationType conversationType, int taskId,
                                       int version, boolean isFinish, int preSortIndex,
                                       final HttpCallBack<HttpProtocol.HttpResponseBodyUpdateTaskState> callBack) {
        HttpProtocol.HttpRequestBodyUpdateTaskState.Builder body = HttpProtocol.HttpRequestBodyUpdateTaskState.newBuilder();
        body.setConversationId(conversationId).setConversationTypeValue(conversationType.getValue())
                .setPreSortIndex(preSortIndex).setTaskId(taskId).setVersion(version).setIsFinish(isFinish);
        HttpApi.getInstance().send(getTaskPath("updateTaskState"), body.build().toByteString(), HttpProtocol.HttpRequestBodyUpdateTaskState.class, callBack);
    }

    /**
     * All task ids in the list move together to the position given by preSortIndex.
     */
    public static void moveTask(int conversationId, ConversationType conversationType, List<Integer> taskId, int preSortIndex,
                                final HttpCallBack<HttpProtocol.HttpResponseBodyMoveTask> callBack) {
        HttpProtocol.HttpRequestBodyMoveTask.Builder body = HttpProtocol.HttpRequestBodyMoveTask.newBuilder();
        body.setConversationId(conversationId).setConversationTypeValue(conversationType.getValue())
                .addAllTaskIds(taskId).setPreSortIndex(preSortIndex);
        HttpApi.getInstance().send(getTaskPath("moveTask"), body.build().toByteString(), HttpProtocol.HttpRequestBodyMoveTask.class, callBack);
    }
    //设置任务锁定
    public static void setTaskLockBegin(int conversationId, ConversationType conversationType, int taskId, int lockToken,
                                        final HttpCallBack<HttpProtocol.HttpResponseBodySetTaskLockBegin> callBack) {
        // updateTask calls this with the token the server rejected and takes the fresh one from
        // the response's lockToken.
        HttpProtocol.HttpRequestBodySetTaskLockBegin.Builder body = HttpProtocol.HttpRequestBodySetTaskLockBegin.newBuilder();
        body.setConversationId(conversationId).setConversationTypeValue(conversationType.getValue())
                .setTaskId(taskId).setLockToken(lockToken);
        HttpApi.getInstance().send(getTaskPath("setTaskLockBegin"), body.build().toByteString(), HttpProtocol.HttpRequestBodySetTaskLockBegin.class, callBack);
    }

    /**
     * Ends the lock on endTaskId and begins a lock on beginTaskId in one batch. The begin body
     * carries only the conversation and beginTaskId with no lock token; lockToken goes into the
     * end body alone.
     */
    public static void batchSetTaskLockBeginEnd(int conversationId, ConversationType conversationType, int beginTaskId,
                                                int endTaskId, int lockToken, final HttpCallBack<List<Object>> callBack) {
        HttpProtocol.HttpRequestBodySetTaskLockBegin.Builder body = HttpProtocol.HttpRequestBodySetTaskLockBegin.newBuilder();
        body.setConversationId(conversationId).setConversationTypeValue(conversationType.getValue())
                .setTaskId(beginTaskId);

        HttpProtocol.HttpBody.Builder bodyBuilder = HttpProtocol.HttpBody.newBuilder();
        bodyBuilder.setData(body.build().toByteString());
        bodyBuilder.setBodyType(HttpProtocol.HttpRequestBodySetTaskLockBegin.class.getSimpleName());

        HttpProtocol.HttpRequest.Builder request = HttpProtocol.HttpRequest.newBuilder();
        request.setBody(bodyBuilder);

        final HttpProtocol.HttpRequestBodyBatchItem.Builder beginBatchItem = HttpProtocol.HttpRequestBodyBatchItem.newBuilder();
        beginBatchItem.setPath(getTaskPath("setTaskLockBegin"));
        beginBatchItem.setRequest(request);

        HttpProtocol.HttpRequestBodySetTaskLockEnd.Builder endBody = HttpProtocol.HttpRequestBodySetTaskLockEnd.newBuilder();
        endBody.setConversationId(conversationId).setConversationTypeValue(conversationType.getValue()).setTaskId(endTaskId).setLockToken(lockToken);
        HttpProtocol.HttpBody.Builder bodyEndTaskBuilder = HttpProtocol.HttpBody.newBuilder();
        bodyEndTaskBuilder.setData(endBody.build().toByteString());
        bodyEndTaskBuilder.setBodyType(HttpProtocol.HttpRequestBodySetTaskLockEnd.class.getSimpleName());

        HttpProtocol.HttpRequest.Builder endTaskRequest = HttpProtocol.HttpRequest.newBuilder();
        endTaskRequest.setBody(bodyEndTaskBuilder);

        final HttpProtocol.HttpRequestBodyBatchItem.Builder endBatchItem = HttpProtocol.HttpRequestBodyBatchItem.newBuilder();
        endBatchItem.setPath(getTaskPath("setTaskLockEnd"));
        endBatchItem.setRequest(endTaskRequest);

        // The end item is listed before the begin item.
        List<HttpProtocol.HttpRequestBodyBatchItem> batchBody = new ArrayList<HttpProtocol.HttpRequestBodyBatchItem>() {
            {
                add(endBatchItem.build());
                add(beginBatchItem.build());
            }
        };

        BatchApi.batch(batchBody, false, callBack);
    }

    /**
     * Creates a task and begins a lock on taskId in one batch. The create body is built like
     * createTask's, mentions included, and the begin body carries no lock token.
     */
    public static void batchSetTaskLockBeginCreate(int conversationId, ConversationType conversationType, int taskId,
                                                   String content,List<AtId> atId, int preSortIndex, TaskType taskType,
                                                   final HttpCallBack<List<Object>> callBack) {
        HttpProtocol.HttpRequestBodySetTaskLockBegin.Builder body = HttpProtocol.HttpRequestBodySetTaskLockBegin.newBuilder();
        body.setConversationId(conversationId).setConversationTypeValue(conversationType.getValue())
                .setTaskId(taskId);

        HttpProtocol.HttpBody.Builder bodyBuilder = HttpProtocol.HttpBody.newBuilder();
        bodyBuilder.setData(body.build().toByteString());
        bodyBuilder.setBodyType(HttpProtocol.HttpRequestBodySetTaskLockBegin.class.getSimpleName());

        HttpProtocol.HttpRequest.Builder request = HttpProtocol.HttpRequest.newBuilder();
        request.setBody(bodyBuilder);

        final HttpProtocol.HttpRequestBodyBatchItem.Builder beginBatchItem = HttpProtocol.HttpRequestBodyBatchItem.newBuilder();
        beginBatchItem.setPath(getTaskPath("setTaskLockBegin"));
        beginBatchItem.setRequest(request);

        HttpProtocol.HttpRequestBodyCreateTask.Builder bodyCreate = HttpProtocol.HttpRequestBodyCreateTask.newBuilder();
        bodyCreate.setConversationId(conversationId).setConversationTypeValue(conversationType.getValue())
                .setContent(content).setPreSortIndex(preSortIndex).setTaskTypeValue(taskType.getValue());
        // As in createTask, a null or empty mention list adds no receivers.
        if (!EmptyUtils.isEmpty(atId)) {
            for (AtId id : atId) {
                CommonProtocol.CommonAtUserInfo.Builder commonAtUserInfo = CommonProtocol.CommonAtUserInfo.newBuilder();
                commonAtUserInfo.setUserId(id.getUserId()).setStartPosition(id.getStart()).setEndPosition(id.getEnd());
                bodyCreate.addReceiverMemberIds(commonAtUserInfo);
            }
        }
        HttpProtocol.HttpBody.Builder bodyCreateTaskBuilder = HttpProtocol.HttpBody.newBuilder();
        bodyCreateTaskBuilder.setData(bodyCreate.build().toByteString());
        bodyCreateTaskBuilder.setBodyType(HttpProtocol.HttpRequestBodyCreateTask.class.getSimpleName());

        HttpProtocol.HttpRequest.Builder createRequest = HttpProtocol.HttpRequest.newBuilder();
        createRequest.setBody(bodyCreateTaskBuilder);

        final HttpProtocol.HttpRequestBodyBatchItem.Builder createBatchItem = HttpProtocol.HttpRequestBodyBatchItem.newBuilder();
        createBatchItem.setPath(getTaskPath("createTask"));
        createBatchItem.setRequest(createRequest);

        // The create item is listed before the lock begin item.
        List<HttpProtocol.HttpRequestBodyBatchItem> batchBody = new ArrayList<HttpProtocol.HttpRequestBodyBatchItem>() {
            {
                add(createBatchItem.build());
                add(beginBatchItem.build());
            }
        };

        BatchApi.batch(batchBody, false, callBack);
    }

    //结束任务锁定
    public static void setTaskLockEnd(int conversationId, ConversationType conversationType, int taskId, int lockToken,
                                      final HttpCallBack<HttpProtocol.HttpResponseBodySetTaskLockEnd> callBack) {
        // Same fields as setTaskLockBegin, sent to the setTaskLockEnd endpoint; the batch methods
        // above build this body as well, but send it inside a batch.
        HttpProtocol.HttpRequestBodySetTaskLockEnd.Builder body = HttpProtocol.HttpRequestBodySetTaskLockEnd.newBuilder();
        body.setConversationId(conversationId).setConversationTypeValue(conversationType.getValue())
                .setTaskId(taskId).setLockToken(lockToken);
        HttpApi.getInstance().send(getTaskPath("setTaskLockEnd"), body.build().toByteString(), HttpProtocol.HttpRequestBodySetTaskLockEnd.class, callBack);
    }

    public static void sendTaskToConversation(int conversationId, ConversationType conversationType, int taskId,
                                              final HttpCallBack<HttpProtocol.HttpResponseBodySendTaskToConversation> callBack) {
        // Posts the task with this id into the conversation.
        HttpProtocol.HttpRequestBodySendTaskToConversation.Builder body = HttpProtocol.HttpRequestBodySendTaskToConversation.newBuilder();
        body.setConversationId(conversationId).setConversationTypeValue(conversationType.getValue())
                .setTaskId(taskId);
        HttpApi.getInstance().send(getTaskPath("sendTaskToConversation"), body.build().toByteString(), HttpProtocol.HttpRequestBodySendTaskToConversation.class, callBack);
    }

    //设置文件P2p状态
    public static void setP2pFileMessageStatus(int conversationId, ConversationType conversationType, String messageId, FileP2pStatus type,
                                               final HttpCallBack<HttpProtocol.HttpResponseBodySetP2pFileMessageStatus> callBack) {
        HttpProtocol.HttpRequestBodySetP2pFileMessageStatus.Builder body = HttpProtocol.HttpRequestBodySetP2pFileMessageStatus.newBuilder();
        // The app status goes through FileP2pStatus.reverse before being set.
        body.setConversationId(conversationId).setConversationType(CommonProtocol.CommonConversationType.forNumber(conversationType.getValue()))
                .setMessageId(messageId).setStatus(FileP2pStatus.reverse(type));
        HttpApi.getInstance().send(getMessagePath("setP2pFileMessageStatus"), body.build().toByteString(), HttpProtocol.HttpRequestBodySetP2pFileMessageStatus.class, callBack);
    }

    //清单相关接口
    public static void createForm(int conversationId, String title, String description, long endTime, int maxCount, final List<FormColumnItem> columnItems,
                                  final FormSortRule sort, int sortColumn, FormGroupRule group, int groupColumn, List<FormGroupInfo> defaultGroup,
                                  final HttpCallBack<HttpProtocol.HttpResponseBodyCreateForm> callBack) {
        // conversationId is put into the groupId field. Columns and default groups are added in
        // list order, and defaultGroup must not be null since it is iterated directly.
        HttpProtocol.HttpRequestBodyCreateForm.Builder body = HttpProtocol.HttpRequestBodyCreateForm.newBuilder();
        body.setGroupId(conversationId).setTitle(title).setDescription(description)
                .setEndTimestamp(endTime).setMaxCount(maxCount);

        for (FormColumnItem item : columnItems) {
            CommonProtocol.CommonFormColumnItem.Builder formItem = CommonProtocol.CommonFormColumnItem.newBuilder();
            // Each column carries its numeric type, name and required flag; option values are only
            // added when the list is non-empty.
            formItem.setTypeValue(item.getType().getValue()).setName(item.getName()).setIsRequired(item.isRequired());
            if (!EmptyUtils.isEmpty(item.getOptionValues())) {
                formItem.addAllOptionValues(item.getOptionValues());
            }
            // A default value is only attached when the item has one. Its type is ColumnTypeNone
            // when the value is empty and the column's own type otherwise, so a default of "" on a
            // number column is sent with type None, and "5" is sent with the number type.
            if (item.getDefaultValue() != null) {
                CommonProtocol.CommonFormColumnValue.Builder defaultObj = CommonProtocol.CommonFormColumnValue.newBuilder();
                defaultObj.setValue(item.getDefaultValue().getValue());
                if (StringUtils.isEmpty(item.getDefaultValue().getValue())) {
                    defaultObj.setTypeValue(ColumnType.ColumnTypeNone.getValue());
                } else {
                    defaultObj.setTypeValue(item.getType().getValue());
                }
                defaultObj.setColumnName(item.getDefaultValue().getColumnName());
                formItem.setDefaultValue(defaultObj);
            }
            body.addColumnItems(formItem);
        }

        // Sort and group rules are sent as their enum numbers together with the column they apply
        // to.
        body.setSortRuleValue(sort.getValue()).setSortColumn(sortColumn);
        body.setGroupRuleValue(group.getValue()).setGroupColumn(groupColumn);

        for (FormGroupInfo info : defaultGroup) {
            CommonProtocol.CommonFormGroupInfo.Builder groupInfo = CommonProtocol.CommonFormGroupInfo.newBuilder();
            groupInfo.setFormGroupId(info.getFormGroupId()).setFormGroupName(info.getFormGroupName());
            body.addGroupInfos(groupInfo);
        }

        HttpApi.getInstance().send(getFormPath("createForm"), body.build().toByteString(), HttpProtocol.HttpRequestBodyCreateForm.class, callBack);
    }

    /**
     * Overload for a caller-built body: build() runs at send time, so changes made to the builder
     * before the call are included.
     */
    public static void createForm(HttpProtocol.HttpRequestBodyCreateForm.Builder body, final HttpCallBack<HttpProtocol.HttpResponseBodyCreateForm> callBack) {
        HttpApi.getInstance().send(getFormPath("createForm"), body.build().toByteString(), HttpProtocol.HttpRequestBodyCreateForm.class, callBack);
    }

    /**
     * Each column is converted with FormColumnItem.convert, and the content text is sent as given.
     */
    public static void formatFormData(List<FormColumnItem> columns, String content, HttpCallBack<HttpProtocol.HttpResponseBodyFormatFormData> callBack) {
        HttpProtocol.HttpRequestBodyFormatFormData.Builder body = HttpProtocol.HttpRequestBodyFormatFormData.newBuilder();
        for (FormColumnItem item : columns) {
            body.addColumnItems(FormColumnItem.convert(item));
        }
        body.setContent(content);
        HttpApi.getInstance().send(getFormPath("formatFormData"), body.build().toByteString(), HttpProtocol.HttpRequestBodyFormatFormData.class, callBack);
    }

    /**
     * Sends formId together with groupId and the full column, sort, group and default group setup,
     * built like createForm's body.
     */
    public static void updateForm(int formId, int groupId, String title, String description, long endTime,
                                  int maxCount, final List<FormColumnItem> columnItems, final FormSortRule sort, int sortColumn, FormGroupRule group, int groupColumn,
                                  List<FormGroupInfo> defaultGroup, final HttpCallBack<HttpProtocol.HttpResponseBodyUpdateForm> callBack) {
        HttpProtocol.HttpRequestBodyUpdateForm.Builder body = HttpProtocol.HttpRequestBodyUpdateForm.newBuilder();
        body.setFormId(formId).setGroupId(groupId).setTitle(title)
                .setDescription(description).setEndTimestamp(endTime).setMaxCount(maxCount);
        for (FormColumnItem item : columnItems) {
            CommonProtocol.CommonFormColumnItem.Builder formItem = CommonProtocol.CommonFormColumnItem.newBuilder();
            formItem.setTypeValue(item.getType().getValue()).setName(item.getName()).setIsRequired(item.isRequired());
            if (!EmptyUtils.isEmpty(item.getOptionValues())) {
                formItem.addAllOptionValues(item.getOptionValues());
            }
            // Unlike createForm, every column gets a default value object: when the item has none,
            // an empty CommonFormColumnValue is still attached.
            CommonProtocol.CommonFormColumnValue.Builder defaultObj = CommonProtocol.CommonFormColumnValue.newBuilder();
            if (item.getDefaultValue() != null) {
                defaultObj.setValue(item.getDefaultValue().getValue());
                if (StringUtils.isEmpty(item.getDefaultValue().getValue())) {
                    defaultObj.setTypeValue(ColumnType.ColumnTypeNone.getValue());
                } else {
                    defaultObj.setTypeValue(item.getType().getValue());
                }
                defaultObj.setColumnName(item.getDefaultValue().getColumnName());
            }
            formItem.setDefaultValue(defaultObj);
            body.addColumnItems(formItem);
        }
        // Sort and group rules go out as their enum numbers, as in createForm.
        body.setSortRuleValue(sort.getValue()).setSortColumn(sortColumn);
        body.setGroupRuleValue(group.getValue()).setGroupColumn(groupColumn);

        for (FormGroupInfo info : defaultGroup) {
            CommonProtocol.CommonFormGroupInfo.Builder groupInfo = CommonProtocol.CommonFormGroupInfo.newBuilder();
            groupInfo.setFormGroupId(info.getFormGroupId()).setFormGroupName(info.getFormGroupName());
            body.addGroupInfos(groupInfo);
        }

        HttpApi.getInstance().send(getFormPath("updateForm"), body.build().toByteString(), HttpProtocol.HttpRequestBodyUpdateForm.class, callBack);
    }

    /**
     * Form-level calls below send only the group id and the form id to their endpoints under
     * /api/chat/form.
     */
    public static void deleteForm(int formId, int groupId, final HttpCallBack<HttpProtocol.HttpResponseBodyDeleteForm> callBack) {
        HttpProtocol.HttpRequestBodyDeleteForm.Builder body = HttpProtocol.HttpRequestBodyDeleteForm.newBuilder();
        body.setGroupId(groupId).setFormId(formId);
        HttpApi.getInstance().send(getFormPath("deleteForm"), body.build().toByteString(), HttpProtocol.HttpRequestBodyDeleteForm.class, callBack);
    }

    public static void getForm(int formId, int groupId, final HttpCallBack<HttpProtocol.HttpResponseBodyGetForm> callBack) {
        HttpProtocol.HttpRequestBodyGetForm.Builder body = HttpProtocol.HttpRequestBodyGetForm.newBuilder();
        body.setGroupId(groupId).setFormId(formId);
        HttpApi.getInstance().send(getFormPath("getForm"), body.build().toByteString(), HttpProtocol.HttpRequestBodyGetForm.class, callBack);
    }

    public static void resendForm(int formId, int groupId, HttpCallBack<HttpProtocol.HttpResponseBodyResendForm> callBack) {
        HttpProtocol.HttpRequestBodyResendForm.Builder body = HttpProtocol.HttpRequestBodyResendForm.newBuilder();
        body.setGroupId(groupId).setFormId(formId);
        HttpApi.getInstance().send(getFormPath("resendForm"), body.build().toByteString(), HttpProtocol.HttpRequestBodyResendForm.class, callBack);
    }

    public static void finishForm(int formId, int groupId, HttpCallBack<HttpProtocol.HttpResponseBodyFinishForm> callBack) {
        HttpProtocol.HttpRequestBodyFinishForm.Builder body = HttpProtocol.HttpRequestBodyFinishForm.newBuilder();
        body.setGroupId(groupId).setFormId(formId);
        HttpApi.getInstance().send(getFormPath("finishForm"), body.build().toByteString(), HttpProtocol.HttpRequestBodyFinishForm.class, callBack);
    }

    /**
     * Sends title and description together with the sort and group setup; columns are not touched
     * by this request.
     */
    public static void updateFormGroupAndSort(int formId, int groupId, String title, String description, FormSortRule sortRule, int sortColumn,
                                              FormGroupRule groupRule, int groupColumn, List<FormGroupInfo> defaultGroup,
                                              HttpCallBack<HttpProtocol.HttpResponseBodyUpdateFormGroupAndSort> callBack) {
        HttpProtocol.HttpRequestBodyUpdateFormGroupAndSort.Builder body = HttpProtocol.HttpRequestBodyUpdateFormGroupAndSort.newBuilder();
        body.setGroupId(groupId).setFormId(formId).setTitle(title).setDescription(description);
        body.setSortRuleValue(sortRule.getValue()).setSortColumn(sortColumn);
        body.setGroupRuleValue(groupRule.getValue()).setGroupColumn(groupColumn);
        for (FormGroupInfo info : defaultGroup) {
            CommonProtocol.CommonFormGroupInfo.Builder groupInfo = CommonProtocol.CommonFormGroupInfo.newBuilder();
            groupInfo.setFormGroupId(info.getFormGroupId()).setFormGroupName(info.getFormGroupName());
            body.addGroupInfos(groupInfo);
        }
        HttpApi.getInstance().send(getFormPath("updateFormGroupAndSort"), body.build().toByteString(), HttpProtocol.HttpRequestBodyUpdateFormGroupAndSort.class, callBack);
    }

    /**
     * Adds one row to a form group. A non-empty value takes the type of the first column whose
     * name matches, or ColumnTypeText when no column matches; an empty value is sent as
     * ColumnTypeNone whatever its column is.
     */
    public static void createFormData(int formId, int groupId, int formGroupId, List<FormColumnItem> columnItems,
                                      List<FormColumnValue> values, HttpCallBack<HttpProtocol.HttpResponseBodyCreateFormData> callBack) {
        HttpProtocol.HttpRequestBodyCreateFormData.Builder body = HttpProtocol.HttpRequestBodyCreateFormData.newBuilder();
        body.setGroupId(groupId).setFormId(formId).setFormGroupId(formGroupId);
        for (FormColumnValue value : values) {
            CommonProtocol.CommonFormColumnValue.Builder valueObj = CommonProtocol.CommonFormColumnValue.newBuilder();
            valueObj.setValue(value.getValue());
            // For example with columns Age and Name, a value "30" for Age gets Age's type, "x" for
            // Note falls back to text, and "" for Age is sent as None.
            if (!StringUtils.isEmpty(value.getValue())) {
                ColumnType type = ColumnType.ColumnTypeText;
                for (FormColumnItem item : columnItems) {
                    if (item.getName().equals(value.getColumnName())) {
                        type = item.getType();
                        break;
                    }
                }
                valueObj.setTypeValue(type.getValue());
            } else {
                valueObj.setTypeValue(ColumnType.ColumnTypeNone.getValue());
            }
            valueObj.setColumnName(value.getColumnName());
            body.addColumnValues(valueObj);
        }
        HttpApi.getInstance().send(getFormPath("createFormData"), body.build().toByteString(), HttpProtocol.HttpRequestBodyCreateFormData.class, callBack);
    }

    /**
     * Each FormDataInfo becomes one item holding its column values, typed by the same rule as
     * createFormData. The column lookup is a linear scan per value, so cost grows with values
     * times columns.
     */
    public static void batchCreateFormData(int formId, int groupId, int formGroupId, List<FormColumnItem> columnItems,
                                           List<FormDataInfo> dataInfos, HttpCallBack<HttpProtocol.HttpResponseBodyBatchCreateFormData> callBack) {
        HttpProtocol.HttpRequestBodyBatchCreateFormData.Builder body = HttpProtocol.HttpRequestBodyBatchCreateFormData.newBuilder();
        body.setGroupId(groupId).setFormId(formId).setFormGroupId(formGroupId);
        for (FormDataInfo dataInfo : dataInfos) {
            HttpProtocol.HttpFormColumnValueItem.Builder dataValue = HttpProtocol.HttpFormColumnValueItem.newBuilder();
            for (FormColumnValue value : dataInfo.getColumnValues()) {
                CommonProtocol.CommonFormColumnValue.Builder valueObj = CommonProtocol.CommonFormColumnValue.newBuilder();
                valueObj.setValue(value.getValue());
                if (!StringUtils.isEmpty(value.getValue())) {
                    ColumnType type = ColumnType.ColumnTypeText;
                    for (FormColumnItem item : columnItems) {
                        if (item.getName().equals(value.getColumnName())) {
                            type = item.getType();
                            break;
                        }
                    }
                    valueObj.setTypeValue(type.getValue());
                } else {
                    valueObj.setTypeValue(ColumnType.ColumnTypeNone.getValue());
                }
                valueObj.setColumnName(value.getColumnName());
                dataValue.addColumnValues(valueObj);
            }
            body.addItems(dataValue);
        }
        HttpApi.getInstance().send(getFormPath("batchCreateFormData"), body.build().toByteString(), HttpProtocol.HttpRequestBodyBatchCreateFormData.class, callBack);
    }

    /**
     * Overload for prebuilt items: they are added as given, without the column type lookup.
     */
    public static void batchCreateFormData(int formId, int groupId, int formGroupId, List<HttpProtocol.HttpFormColumnValueItem> items,
                                           HttpCallBack<HttpProtocol.HttpResponseBodyBatchCreateFormData> callBack) {
        HttpProtocol.HttpRequestBodyBatchCreateFormData.Builder body = HttpProtocol.HttpRequestBodyBatchCreateFormData.newBuilder();
        body.setGroupId(groupId).setFormId(formId).setFormGroupId(formGroupId);
        body.addAllItems(items);
        HttpApi.getInstance().send(getFormPath("batchCreateFormData"), body.build().toByteString(), HttpProtocol.HttpRequestBodyBatchCreateFormData.class, callBack);
    }

    /**
     * Same typing rule as createFormData: first matching column's type, text as fallback, None for
     * empty values. Setting the type before the value does not change the built message.
     */
    public static void updateFormData(int formId, int groupId, int dataId, int formGroupId,
                                      List<FormColumnValue> values, List<FormColumnItem> columnItems,
                                      HttpCallBack<HttpProtocol.HttpResponseBodyUpdateFormData> callBack) {
        HttpProtocol.HttpRequestBodyUpdateFormData.Builder body = HttpProtocol.HttpRequestBodyUpdateFormData.newBuilder();
        body.setGroupId(groupId).setFormId(formId).setDataId(dataId).setFormGroupId(formGroupId);
        for (FormColumnValue value : values) {
            CommonProtocol.CommonFormColumnValue.Builder valueObj = CommonProtocol.CommonFormColumnValue.newBuilder();
            if (!StringUtils.isEmpty(value.getValue())) {
                ColumnType type = ColumnType.ColumnTypeText;
                for (FormColumnItem item : columnItems) {
                    if (item.getName().equals(value.getColumnName())) {
                        type = item.getType();
                        break;
                    }
                }
                valueObj.setTypeValue(type.getValue());
            } else {
                valueObj.setTypeValue(ColumnType.ColumnTypeNone.getValue());
            }
            valueObj.setValue(value.getValue());
            valueObj.setColumnName(value.getColumnName());
            body.addColumnValues(valueObj);
        }
        HttpApi.getInstance().send(getFormPath("updateFormData"), body.build().toByteString(), HttpProtocol.HttpRequestBodyUpdateFormData.class, callBack);
    }

    /**
     * Deletes every given row id of the form at once.
     */
    public static void deleteFormData(int formId, int groupId, List<Integer> dataIds, HttpCallBack<HttpProtocol.HttpResponseBodyDeleteFormData> callBack) {
        HttpProtocol.HttpRequestBodyDeleteFormData.Builder body = HttpProtocol.HttpRequestBodyDeleteFormData.newBuilder();
        body.setGroupId(groupId).setFormId(formId).addAllDataIds(dataIds);
        HttpApi.getInstance().send(getFormPath("deleteFormData"), body.build().toByteString(), HttpProtocol.HttpRequestBodyDeleteFormData.class, callBack);
    }

    /**
     * The rows move into formGroupId ahead of the position given by nextSortIndex.
     */
    public static void moveFormData(int formId, int groupId, int formGroupId, List<Integer> dataIds, int nextSortIndex,
                                    HttpCallBack<HttpProtocol.HttpResponseBodyMoveFormData> callBack) {
        HttpProtocol.HttpRequestBodyMoveFormData.Builder body = HttpProtocol.HttpRequestBodyMoveFormData.newBuilder();
        body.setGroupId(groupId).setFormId(formId).addAllDataIds(dataIds).setFormGroupId(formGroupId).setNextSortIndex(nextSortIndex);
        HttpApi.getInstance().send(getFormPath("moveFormData"), body.build().toByteString(), HttpProtocol.HttpRequestBodyMoveFormData.class, callBack);
    }

    /**
     * Moves the given rows into another form group without giving a sort position.
     */
    public static void updateFormDataGroup(int formId, int groupId, int formGroupId, List<Integer> dataIds, HttpCallBack<HttpProtocol.HttpResponseBodyUpdateFormDataGroup> callBack) {
        HttpProtocol.HttpRequestBodyUpdateFormDataGroup.Builder body = HttpProtocol.HttpRequestBodyUpdateFormDataGroup.newBuilder();
        body.setGroupId(groupId).setFormId(formId).addAllDataIds(dataIds).setFormGroupId(formGroupId);
        HttpApi.getInstance().send(getFormPath("updateFormDataGroup"), body.build().toByteString(), HttpProtocol.HttpRequestBodyUpdateFormDataGroup.class, callBack);
    }

    /**
     * Reads the state of one form by group id and form id.
     */
    public static void getFormState(int formId, int groupId, HttpCallBack<HttpProtocol.HttpResponseBodyGetFormState> callBack) {
        HttpProtocol.HttpRequestBodyGetFormState.Builder body = HttpProtocol.HttpRequestBodyGetFormState.newBuilder();
        body.setGroupId(groupId).setFormId(formId);
        HttpApi.getInstance().send(getFormPath("getFormState"), body.build().toByteString(), HttpProtocol.HttpRequestBodyGetFormState.class, callBack);
    }

    /**
     * Sent under the conversation prefix; the ticket string is passed unchanged.
     */
    public static void checkTicketToken(String ticket, HttpCallBack<HttpProtocol.HttpResponseBodyCheckTicketToken> callBack) {
        HttpProtocol.HttpRequestBodyCheckTicketToken.Builder body = HttpProtocol.HttpRequestBodyCheckTicketToken.newBuilder();
        body.setTicket(ticket);
        HttpApi.getInstance().send(getConversationPath("checkTicketToken"), body.build().toByteString(), HttpProtocol.HttpRequestBodyCheckTicketToken.class, callBack);
    }

    /**
     * sessionId goes into the conversationId field, and each evaluation item is converted with
     * EvaluationItem.convert in list order. The path is /api/chat/evaluation/save.
     */
    public static void saveEvaluation(int sessionId, String messageId, List<EvaluationItem> evaluationItemList, HttpCallBack<HttpProtocol.HttpResponseBodySaveEvaluation> callBack) {
        HttpProtocol.HttpRequestBodySaveEvaluation.Builder body = HttpProtocol.HttpRequestBodySaveEvaluation.newBuilder();
        body.setConversationId(sessionId).setMessageId(messageId);
        for (EvaluationItem item : evaluationItemList) {
            body.addItems(EvaluationItem.convert(item));
        }
        HttpApi.getInstance().send(getEvaluationPath("save"), body.build().toByteString(), HttpProtocol.HttpRequestBodySaveEvaluation.class, callBack);
    }

    /**
     * Overload for coin red packets: same method name as the red packet grab above, but it sends
     * only the id to the coin prefix.
     */
    public static void grabRedpacket(String redpacketId, HttpCallBack<HttpProtocol.HttpResponseBodyGrabCoinRedpacket> callBack) {
        HttpProtocol.HttpRequestBodyGrabCoinRedpacket.Builder body = HttpProtocol.HttpRequestBodyGrabCoinRedpacket.newBuilder();
        body.setCoinRedpacketId(redpacketId);
        HttpApi.getInstance().send(getCoinRedPacketPath("grabRedpacket"), body.build().toByteString(), HttpProtocol.HttpRequestBodyGrabCoinRedpacket.class, callBack);
    }

    /**
     * Reads one coin red packet by its id, under the coin prefix.
     */
    public static void getCoinRedpacketInfo(String redpacketId, HttpCallBack<HttpProtocol.HttpResponseBodyGetCoinRedpacketInfo> callBack) {
        HttpProtocol.HttpRequestBodyGetCoinRedpacketInfo.Builder body = HttpProtocol.HttpRequestBodyGetCoinRedpacketInfo.newBuilder();
        body.setCoinRedpacketId(redpacketId);
        HttpApi.getInstance().send(getCoinRedPacketPath("getCoinRedpacketInfo"), body.build().toByteString(), HttpProtocol.HttpRequestBodyGetCoinRedpacketInfo.class, callBack);
    }

    /**
     * emojiIndex names the emoji by index; the type goes through forNumber like the other
     * conversation calls.
     */
    public static void addMessageEmojiReply(ConversationType conversationType, int conversationId, String messageId, int emojiIndex,
                                            final HttpCallBack<HttpProtocol.HttpResponseBodyAddMessageEmojiReply> callBack) {
        HttpProtocol.HttpRequestBodyAddMessageEmojiReply.Builder body = HttpProtocol.HttpRequestBodyAddMessageEmojiReply.newBuilder();
        body.setConversationType(CommonProtocol.CommonConversationType.forNumber(conversationType.getValue()))
                .setConversationId(conversationId).setMessageId(messageId).setEmojiIndex(emojiIndex);
        HttpApi.getInstance().send(getMessagePath("addMessageEmojiReply"), body.build().toByteString(), HttpProtocol.HttpRequestBodyAddMessageEmojiReply.class, callBack);
    }

    /**
     * Gift red packets use the gift prefix and send only the packet id.
     */
    public static void grabGiftRedpacket(String redpacketId, HttpCallBack<HttpProtocol.HttpResponseBodyGrabGiftRedpacket> callBack) {
        HttpProtocol.HttpRequestBodyGrabGiftRedpacket.Builder body = HttpProtocol.HttpRequestBodyGrabGiftRedpacket.newBuilder();
        body.setGiftRedpacketId(redpacketId);
        HttpApi.getInstance().send(getGiftPath("grabGiftRedpacket"), body.build().toByteString(), HttpProtocol.HttpRequestBodyGrabGiftRedpacket.class, callBack);
    }

    /**
     * Empty-body request for the gift list.
     */
    public static void getGiftInfoList(HttpCallBack<HttpProtocol.HttpResponseBodyGetGiftInfoList> callBack) {
        HttpProtocol.HttpRequestBodyGetGiftInfoList.Builder body = HttpProtocol.HttpRequestBodyGetGiftInfoList.newBuilder();
        HttpApi.getInstance().send(getGiftPath("getGiftInfoList"), body.build().toByteString(), HttpProtocol.HttpRequestBodyGetGiftInfoList.class, callBack);
    }

    /**
     * Adds the conversation to the classify entry named by classifyId; the type is sent as a raw
     * number.
     */
    public static void saveClassifyItem(String classifyId, int conversationId, ConversationType conversationType, HttpCallBack<HttpProtocol.HttpResponseBodySaveConversationClassifyItem> callBack) {
        HttpProtocol.HttpRequestBodySaveConversationClassifyItem.Builder body = HttpProtocol.HttpRequestBodySaveConversationClassifyItem.newBuilder();
        body.setClassifyId(classifyId).setConversationId(conversationId)
                .setConversationTypeValue(conversationType.getValue());
        HttpApi.getInstance().send(getConversationClassifyPath("saveItem"), body.build().toByteString(), HttpProtocol.HttpRequestBodySaveConversationClassifyItem.class, callBack);
    }

    /**
     * Mirror of saveClassifyItem; it removes the conversation from that classify entry.
     */
    public static void deleteClassifyItem(String classifyId, int conversationId, ConversationType conversationType, HttpCallBack<HttpProtocol.HttpResponseBodyDeleteConversationClassifyItem> callBack) {
        HttpProtocol.HttpRequestBodyDeleteConversationClassifyItem.Builder body = HttpProtocol.HttpRequestBodyDeleteConversationClassifyItem.newBuilder();
        body.setClassifyId(classifyId).setConversationId(conversationId)
                .setConversationTypeValue(conversationType.getValue());
        HttpApi.getInstance().send(getConversationClassifyPath("deleteItem"), body.build().toByteString(), HttpProtocol.HttpRequestBodyDeleteConversationClassifyItem.class, callBack);
    }
}
