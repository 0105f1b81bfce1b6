/*
 * Declares one call that turns text into voice and returns the TranslateTextToVoice response body
 * through HttpCallBack.
 */
package im.huoban.hbclient.logic;

import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;

public interface ITranslateLogic {

    void translateTextToVoice(String text, HttpCallBack<HttpProtocol.HttpResponseBodyTranslateTextToVoice> callback);
}
