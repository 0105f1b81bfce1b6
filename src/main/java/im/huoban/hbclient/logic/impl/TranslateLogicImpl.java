/*
 * Forwards a text-to-voice request for a word straight to TranslateApi, passing the caller's
 * callback on unchanged with no local processing.
 */
package im.huoban.hbclient.logic.impl;

import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.logic.ITranslateLogic;
import im.huoban.hbclient.network.http.TranslateApi;

public class TranslateLogicImpl implements ITranslateLogic{
    @Override
    public void translateTextToVoice(String word, HttpCallBack httpCallBack) {
        TranslateApi.translateTextToVoice(word, httpCallBack);
    }
}
