/*
 * Declares socket and HTTP login, each reporting an HttpError through a HasArgCallBack, along with
 * emoji, latest-conversation and app download QR code operations.
 */
package im.huoban.hbclient.logic;

import im.huoban.hbclient.callback.HasArgCallBack;
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.protobuf.protocol.HttpDataStructure;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;

import java.util.List;

public interface IBatchLogic {

    void socketLogin(HasArgCallBack<HttpError> callback);

    void httpLogin(boolean readLocalToken, HasArgCallBack<HttpError> callback);

    void getAddedEmotions();

    /**
     * Returns a batch request item built for the given user ids instead of reporting through a
     * callback.
     */
    HttpProtocol.HttpRequestBodyBatchItem getHttpRequestExternalLatestConversation(List<Integer> userIds);

    void checkHttpLatestConversations(List<HttpDataStructure.HttpConversation> httpLatestConversations);

    void getAndroidAndIOSAppDownloadQrcode(HttpCallBack<List<HttpProtocol.HttpResponseBodyCheckVersion>> callback);
}
