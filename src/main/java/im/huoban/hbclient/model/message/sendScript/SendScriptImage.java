package im.huoban.hbclient.model.message.sendScript;

import java.io.Serializable;

public class SendScriptImage implements Serializable {

    private SendScriptImageExtra extra;

    public SendScriptImage() {
    }

    public SendScriptImageExtra getExtra() {
        return extra;
    }

    public void setExtra(SendScriptImageExtra extra) {
        this.extra = extra;
    }
}
