package im.huoban.hbclient.model.other;

import java.util.List;

/**
 * An option of a vote with its result: how many voted for it and who.
 */
public class VoteOptionDetail extends VoteOption {

    private int voteCount;
    private List<Integer> voteMemberIds;

    public VoteOptionDetail() {
    }

    public VoteOptionDetail(int optionId, String description) {
        super(optionId, description);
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
