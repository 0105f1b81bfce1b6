/*
 * Names the action a service-account menu item performs and carries no numeric codes; convert
 * reads the protocol's CommonMenuType and reverse writes it back. Unlisted protocol values become
 * UNDEFINED, and UNDEFINED maps back to CommonMenuTypeUndefined, so unknown items stay undefined
 * through a round trip.
 */
package im.huoban.hbclient.model.enums;

import im.huoban.hbclient.protobuf.protocol.CommonProtocol;

public enum  ServiceAccountMenuType {
    UNDEFINED, //未知
    SEND_MESSAGE, // 发送消息
    OPEN_URL, // 打开链接
    CALLBACK, // 回调
    ;
    public static ServiceAccountMenuType convert(CommonProtocol.CommonMenuType type) {
        // A null type throws NullPointerException; CommonMenuTypeUndefined has no case and so
        // reaches the UNDEFINED return below.
        switch (type) {

            case CommonMenuTypeSendMessage:
                return SEND_MESSAGE;
            case CommonMenuTypeOpenUrl:
                return OPEN_URL;
            case CommonMenuTypeCallback:
                return CALLBACK;
        }
        return UNDEFINED;
    }
    public static CommonProtocol.CommonMenuType reverse(ServiceAccountMenuType type) {
        // Every current constant has a case, so the final return is reached only by a constant
        // added without a case here.
        switch (type) {

            case SEND_MESSAGE:
                return CommonProtocol.CommonMenuType.CommonMenuTypeSendMessage;
            case OPEN_URL:
                return CommonProtocol.CommonMenuType.CommonMenuTypeOpenUrl;
            case CALLBACK:
                return CommonProtocol.CommonMenuType.CommonMenuTypeCallback;
            case UNDEFINED:
                return CommonProtocol.CommonMenuType.CommonMenuTypeUndefined;
        }
        return CommonProtocol.CommonMenuType.CommonMenuTypeUndefined;
    }
}
