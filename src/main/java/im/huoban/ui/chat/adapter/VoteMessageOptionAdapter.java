package im.huoban.ui.chat.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import im.huoban.hbclient.model.other.VoteOptionDetail;
import im.huoban.widget.chat.VoteOptionView;

import java.util.List;

public class VoteMessageOptionAdapter extends RecyclerView.Adapter<VoteMessageOptionAdapter.VoteMessageOptionViewHolder> {
    private List<VoteOptionDetail> optionDetails;
    private boolean isAnonymous;//是否匿名
    private boolean isOpen;//票数及投票人是否公开
    private boolean meIsVote;//是否参与投票
    private boolean meIsSender;//我是否为发送人 //true 可以查看选项投票人(当前选项投了多少票)，
    private List<Integer> selectVoteOptionIds;
    private boolean isEnd;// 是否展示查看投票详情进度条，true:展示false:不展示 投票是否结束 结束不在显示更多
    private VoteOptionView.OnVoteOptionClick optionClick;
    private String searchKey;
    public static final int VOTE_MESSAGE_OPTION_TYPE = 0;
    /**
     * Total votes across all options, passed to each row together with that option's detail.
     */
    private int allVoteCount;

    public VoteMessageOptionAdapter() {

    }

    public void setOptionDetails(List<VoteOptionDetail> optionDetails) {
        this.optionDetails = optionDetails;
    }

    public void setAnonymous(boolean anonymous) {
        isAnonymous = anonymous;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public void setMeIsVote(boolean meIsVote) {
        this.meIsVote = meIsVote;
    }

    public void setMeIsSender(boolean meIsSender) {
        this.meIsSender = meIsSender;
    }

    public void setAllVoteCount(int allVoteCount) {
        this.allVoteCount = allVoteCount;
    }

    public void setSelectVoteOptionIds(List<Integer> selectVoteOptionIds) {
        this.selectVoteOptionIds = selectVoteOptionIds;
    }

    public void setOptionClick(VoteOptionView.OnVoteOptionClick optionClick) {
        this.optionClick = optionClick;
    }

    public boolean isMeIsVote() {
        return meIsVote;
    }

    public boolean isMeIsSender() {
        return meIsSender;
    }


    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public void setEnd(boolean end) {
        isEnd = end;
    }

    @Override
    public VoteMessageOptionAdapter.VoteMessageOptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row view is built in code rather than inflated, and becomes the holder's itemView.
        VoteOptionView voteOptionView = new VoteOptionView(parent.getContext());
        // optionClick is captured when the holder is created, so setOptionClick must be called
        // before rows are created; a later call does not reach existing holders.
        return new VoteMessageOptionViewHolder(voteOptionView, optionClick);
    }

    @Override
    public void onBindViewHolder(VoteMessageOptionAdapter.VoteMessageOptionViewHolder holder, int position) {
        VoteOptionDetail optionDetail = optionDetails.get(position);
        holder.optionView.setVoteOption(optionDetail, allVoteCount, isAnonymous, isOpen, meIsVote, meIsSender, selectVoteOptionIds, searchKey, isEnd);
    }

    @Override
    public int getItemCount() {
        return optionDetails.size();
    }

    @Override
    public int getItemViewType(int position) {
        // All rows share one view type, so any holder can be reused for any option.
        return VOTE_MESSAGE_OPTION_TYPE;
    }

    public static class VoteMessageOptionViewHolder extends RecyclerView.ViewHolder {
        VoteOptionView optionView;

        public VoteMessageOptionViewHolder(VoteOptionView itemView, VoteOptionView.OnVoteOptionClick optionClick) {
            super(itemView);
            this.optionView = itemView;
            // translate() runs once per holder, at creation, not on each bind.
            optionView.translate();
            optionView.setOnVoteOptionClick(optionClick);
        }
    }
}
