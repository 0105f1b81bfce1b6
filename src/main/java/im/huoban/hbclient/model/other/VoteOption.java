package im.huoban.hbclient.model.other;

import java.io.Serializable;

public class VoteOption implements Serializable {

    private int optionId;
    private String description;

    public VoteOption() {
    }

    public VoteOption(int optionId, String description) {
        this.optionId = optionId;
        this.description = description;
    }

    public int getOptionId() {
        return optionId;
    }

    public void setOptionId(int optionId) {
        this.optionId = optionId;
    }

    public String getDescription() {
        return description == null ? "" : description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
