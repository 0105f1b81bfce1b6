package im.huoban.hbclient.model.other;

import java.io.Serializable;

public class ChatToolbar implements Serializable {

    private int buttonId;
    private String buttonName;
    private String buttonIcon;
    private String buttonUrl;
    private int sortIndex;

    public ChatToolbar() {
    }

    public int getButtonId() {
        return buttonId;
    }

    public void setButtonId(int buttonId) {
        this.buttonId = buttonId;
    }

    public String getButtonName() {
        return buttonName == null ? "" : buttonName;
    }

    public void setButtonName(String buttonName) {
        this.buttonName = buttonName;
    }

    public String getButtonIcon() {
        return buttonIcon == null ? "" : buttonIcon;
    }

    public void setButtonIcon(String buttonIcon) {
        this.buttonIcon = buttonIcon;
    }

    public String getButtonUrl() {
        return buttonUrl == null ? "" : buttonUrl;
    }

    public void setButtonUrl(String buttonUrl) {
        this.buttonUrl = buttonUrl;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }
}
