// Stand-in for the Meizu push SDK (com.meizu.cloud.pushsdk): the answer to a registration, with the push id (token) it gave.
package com.meizu.cloud.pushsdk.platform.message;

public class RegisterStatus extends BasicPushStatus {

    private String pushId;

    public String getPushId() {
        return pushId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }
}
