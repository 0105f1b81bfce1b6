// Stand-in for the Honor push SDK (com.hihonor.push.sdk): one data message.
package com.hihonor.push.sdk;

import java.io.Serializable;

public class HonorPushDataMsg implements Serializable {

    private long msgId;
    private String data;

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
