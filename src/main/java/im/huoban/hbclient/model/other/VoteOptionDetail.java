package im.huoban.hbclient.model.other;

import java.io.Serializable;
import java.util.List;

public class VoteOptionDetail implements Serializable {

    private int optionId;
    private String description;
    private int voteCount;
    private List<Integer> voteMemberIds;

    public VoteOptionDetail() {
    }

    public VoteOptionDetail(int optionId, String description) {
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

    public int getVoteCount() {
        return voteCount;
    }

    public void setVoteCount(int voteCount) {
        this.voteCount = voteCount;
    }

    public List<Integer> getVoteMemberIds() {
        return voteMemberIds;
    }

    public void setVoteMemberIds(List<Integer> voteMemberIds) {
        this.voteMemberIds = voteMemberIds;
    }
}
