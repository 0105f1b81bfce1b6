/*
 * Result codes for the share and login flows, each pairing an int code with a Chinese message, for
 * example -2 with the parameter error text.
 */
package im.huoban.share;

import java.io.Serializable;

public enum ErrorCode implements Serializable {
    SUCCESS(0, "成功"),//成功
    COMMON_ERROR(-1, "错误"),
    PARAM_ERROR(-2,"参数错误"),
    CANCEL_ERROR(-3,"取消分享"),
    AUTH_ERROR(-4,"授权失败")
;
    private int code;
    private String errorInfo;
    ErrorCode(int code, String errorInfo) {
        this.code = code;
        this.errorInfo = errorInfo;
    }
    public int getCode() {
        return code;
    }
    public String getErrorInfo() {
        return errorInfo;
    }


    /**
     * Linear search over the constants; any unlisted code, such as 5, becomes COMMON_ERROR.
     */
    public static ErrorCode create(int code) {
        for (ErrorCode i: values()) {
            if(code == i.getCode()) {
                return i;
            }
        }
        return COMMON_ERROR;
    }

}
