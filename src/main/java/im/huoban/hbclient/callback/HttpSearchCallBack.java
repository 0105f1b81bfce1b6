package im.huoban.hbclient.callback;

import im.huoban.hbclient.model.enums.HttpError;

/**
 * 相较默认HttpCallBack 增加了keyword字段。
 */

public interface HttpSearchCallBack<T> {
    /**
     * Both outcomes carry the keyword, so each result can be matched to its query.
     */
    void success(T responseData, String keyword);

    void error(HttpError error, String keyword);
}
