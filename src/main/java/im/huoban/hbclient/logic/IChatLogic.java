/*
 * Declares red packet queries and actions plus private conversation removal; reads answer with a
 * typed result through HttpCallBack, and writes report an HttpError through HasArgCallBack.
 */
package im.huoban.hbclient.logic;

import im.huoban.hbclient.callback.HasArgCallBack;
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.normal.RedpacketData;
import im.huoban.hbclient.model.normal.RedpacketReceivedDetails;
import im.huoban.hbclient.model.response.GetMyReceivedRedpacketsResponse;
import im.huoban.hbclient.model.response.GetMySentRedpacketsResponse;

public interface IChatLogic {

    void getRedpacketData(HttpCallBack<RedpacketData> callback);

    /**
     * page and pageSize select one page of results, and the received list and received details
     * take the same pair.
     */
    void getMySentRedpackets(int page, int pageSize, HttpCallBack<GetMySentRedpacketsResponse> callback);

    void getMyReceivedRedpackets(int page, int pageSize, HttpCallBack<GetMyReceivedRedpacketsResponse> callback);

    void getRedpacketReceivedDetails(String redpacketId, int page, int pageSize, HttpCallBack<RedpacketReceivedDetails> callback);

    /**
     * Takes a raw HttpCallBack, so this signature fixes no result type for the signature data.
     */
    void getRedpacketSignature(HttpCallBack callback);

    void redpacketComment(String redpacketId, String comment, HasArgCallBack<HttpError> callback);

    void destroyPrivateConversation(int userId, ConversationType conversationType, boolean clearMessages, HasArgCallBack<HttpError> callback);

    void destroyAllPrivateConversations(HasArgCallBack<HttpError> callback);
}
