/*
 * Unchecked exception thrown with an ErrorCode message, such as PARAM_ERROR's.
 */
package im.huoban.share;

public class HBException extends RuntimeException {
    public HBException(String detailMessage) {
        super(detailMessage);
    }
}
