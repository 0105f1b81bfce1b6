/*
 * Tracks a transfer as unset, collected or returned, with codes 0 to 2. value and valueOf convert
 * to and from ints, and convert reads CommonTransferProcessingStatus. UNDEFINED covers null passed
 * to value, unknown codes and unlisted protocol values.
 */
package im.huoban.hbclient.model.enums;

import im.huoban.hbclient.protobuf.protocol.CommonProtocol;

public enum TransferProcessingStatus {
    UNDEFINED(0), // 未设置
    GET(1), // 收款
    RETURN(2), // 退款

    ;
    int value;

    TransferProcessingStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }


    public static int value(TransferProcessingStatus status) {
        if (status == null) return UNDEFINED.getValue();
        return status.getValue();
    }

    public static TransferProcessingStatus valueOf(int value) {
        for (TransferProcessingStatus status : TransferProcessingStatus.values()) {
            if (value == status.getValue()) {
                return status;
            }
        }

        return UNDEFINED;
    }


    public static TransferProcessingStatus convert(CommonProtocol.CommonTransferProcessingStatus status) {
        // A null status throws NullPointerException here, unlike value, which treats null as
        // UNDEFINED.
        switch (status) {
            case CommonTransferProcessingStatusUndefined:
                return UNDEFINED;
            case CommonTransferProcessingStatusGet:
                return GET;
            case CommonTransferProcessingStatusReturn:
                return RETURN;
        }
        return UNDEFINED;
    }


}
