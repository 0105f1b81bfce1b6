/*
 * Base for server responses, holding a source string and an ErrorInfo that subclasses inherit.
 */
package im.huoban.hbclient.model.response;

import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.normal.ErrorInfo;

/**
 * Description : 基础响应类，用户提取出结果中共同部分，用于判断错误
 */

public class BaseResponse {
    private String source;
    private ErrorInfo error;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public ErrorInfo getError() {
        return error;
    }

    public void setError(ErrorInfo error) {
        this.error = error;
    }

    public HttpError getHttpError() {
        // A missing error maps to HttpError.Unknown rather than null; otherwise the ErrorInfo's
        // own HttpError is returned.
        return error == null ? HttpError.Unknown : error.getHttpError();
    }
}
