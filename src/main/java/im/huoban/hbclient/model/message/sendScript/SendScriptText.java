package im.huoban.hbclient.model.message.sendScript;

import java.io.Serializable;

public class SendScriptText implements Serializable {

    private String text;

    public SendScriptText() {
    }

    public String getText() {
        return text == null ? "" : text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
