package im.huoban.hbclient.model.message.sendScript;

import java.io.Serializable;
import java.util.List;

public class SendScript implements Serializable {

    private int type;
    private List<SendScriptContent> contents;

    public SendScript() {
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<SendScriptContent> getContents() {
        return contents;
    }

    public void setContents(List<SendScriptContent> contents) {
        this.contents = contents;
    }
}
