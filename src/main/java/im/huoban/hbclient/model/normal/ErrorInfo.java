package im.huoban.hbclient.model.normal;

import im.huoban.hbclient.model.enums.HttpError;

/**
 * The error object of a JSON reply: the server's error code and its text.
 */
public class ErrorInfo {

    private int code;
    private String info;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getInfo() {
        return info == null ? "" : info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public HttpError getHttpError() {
        return HttpError.valueOf(code);
    }
}
