/*
 * Contract for one login flow: init binds the WebView and callbacks, and reload and checkHttpError
 * then act on them.
 */
package im.huoban.hbclient.custom.base;

import android.webkit.WebView;

import im.huoban.hbclient.callback.HasArgCallBack;
import im.huoban.hbclient.model.enums.HttpError;

public interface BaseCustomWebLogin {

    void init(WebView webView, BaseWebLoginView webLoginView, HasArgCallBack<HttpError> loginCallBack);

    void reload();

    void checkHttpError(HttpError error);

}
