package im.huoban.hbclient.model.message.normal;

import im.huoban.hbclient.R;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.other.VoteOptionDetail;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.hblibrary.utils.EmptyUtils;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ServiceAccountVoteBody extends NormalBody {
    private long voteId;
    private String title;
    private long startTimestamp;
    private long endTimestamp;
    private boolean anonymous;
    private boolean open;
    private int selectCount;
    private List<VoteOptionDetail> detailOptions;
    private List<Integer> myVoteOptionIds;
    private int allVoteCount; // 投票总人数 不能字段反序例化 只在本地这个类生成数据结构时 计算


    public long getVoteId() {
        return voteId;
    }

    public void setVoteId(long voteId) {
        this.voteId = voteId;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getStartTimestamp() {
        return startTimestamp;
    }

    public void setStartTimestamp(long startTimestamp) {
        this.startTimestamp = startTimestamp;
    }

    public long getEndTimestamp() {
        return endTimestamp;
    }

    public void setEndTimestamp(long endTimestamp) {
        this.endTimestamp = endTimestamp;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    public void setAnonymous(boolean anonymous) {
        this.anonymous = anonymous;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public int getSelectCount() {
        return selectCount;
    }

    public void setSelectCount(int selectCount) {
        this.selectCount = selectCount;
    }

    public List<VoteOptionDetail> getDetailOptions() {
        return detailOptions == null ? new ArrayList<VoteOptionDetail>() : detailOptions;
    }

    public void setDetailOptions(List<VoteOptionDetail> detailOptions) {
        this.detailOptions = detailOptions;
    }

    public List<Integer> getMyVoteOptionIds() {
        return myVoteOptionIds;
    }

    public void setMyVoteOptionIds(List<Integer> myVoteOptionIds) {
        this.myVoteOptionIds = myVoteOptionIds;
    }

    public int getAllVoteCount() {
        return allVoteCount;
    }

    @Override
    public String getSocketBodyType() {
        return SocketProtocol.SocketBodyServiceAccountVote.class.getSimpleName();
    }

    @Override
    public void socketBodyToLocalBody(Object socketBody) {
        SocketProtocol.SocketBodyServiceAccountVote body = (SocketProtocol.SocketBodyServiceAccountVote) socketBody;

        setVoteId(body.getVoteId());
        setTitle(body.getTitle());
        setStartTimestamp(body.getStartTimestamp());
        setEndTimestamp(body.getEndTimestamp());
        setOpen(body.getOpen());
        setAnonymous(body.getAnonymous());
        setSelectCount(body.getSelectCount());

        // 计算投票总数
        allVoteCount = 0;
        setMyVoteOptionIds(body.getMyVoteOptionIdsList());
        if (body.getDetailOptionsCount() > 0) {
            List<VoteOptionDetail> detailOptions = new ArrayList<>();
            for (CommonProtocol.CommonVoteOptionDetail commonOption : body.getDetailOptionsList()) {
                VoteOptionDetail option = new VoteOptionDetail(commonOption.getOptionId(), commonOption.getDescription());
                option.setVoteCount(commonOption.getVoteCount());

                // 未开放投票情况下，不返回具体的voteMemberIds，故自己投票过即只有自己
                if (commonOption.getVoteMemberIdsCount() == 0 && getMyVoteOptionIds().contains(option.getOptionId())) {
                    option.setVoteMemberIds(new ArrayList<Integer>() {{
                        add(Account.getInstance().getUserId());
                    }});
                } else {
                    option.setVoteMemberIds(commonOption.getVoteMemberIdsList());
                }

                detailOptions.add(option);

                allVoteCount += option.getVoteCount();
            }
            setDetailOptions(detailOptions);

        }
    }

    @Override
    public Object localBodyToSocketBody() {
        SocketProtocol.SocketBodyServiceAccountVote.Builder builder = SocketProtocol.SocketBodyServiceAccountVote.newBuilder();

        builder.setVoteId(getVoteId());
        builder.setTitle(getTitle());
        builder.setStartTimestamp(getStartTimestamp());
        builder.setEndTimestamp(getEndTimestamp());
        builder.setAnonymous(isAnonymous());
        builder.setOpen(isOpen());
        builder.setSelectCount(getSelectCount());

        if (!EmptyUtils.isEmpty(getDetailOptions())) {
            for (VoteOptionDetail option : getDetailOptions()) {
                CommonProtocol.CommonVoteOptionDetail.Builder optionBuilder = CommonProtocol.CommonVoteOptionDetail.newBuilder();
                optionBuilder.setDescription(option.getDescription());
                optionBuilder.setOptionId(option.getOptionId());
                optionBuilder.setVoteCount(option.getVoteCount());

                // 未开放投票情况下，不返回具体的voteMemberIds，仅返回voteCount
                if (!EmptyUtils.isEmpty(option.getVoteMemberIds())) {
                    optionBuilder.addAllVoteMemberIds(option.getVoteMemberIds());
                }

                builder.addDetailOptions(optionBuilder);
            }
        }

        if (!EmptyUtils.isEmpty(getMyVoteOptionIds())) {
            builder.addAllMyVoteOptionIds(getMyVoteOptionIds());
        }

        return builder;
    }

    @Override
    public String conversationListDescription() {
        return String.format(ResourceUtils.getString(R.string.push_content_vote), getTitle());
    }

    @Override
    public String pushDescription() {
        return conversationListDescription();
    }

    @Override
    public String searchContent() {
        StringBuilder optionsBuilder = new StringBuilder();

        for (VoteOptionDetail option : getDetailOptions()) {
            optionsBuilder.append(option.getDescription());
            optionsBuilder.append("\u0005");
        }

        return StringUtils.getSearchContent(getTitle(), optionsBuilder.toString());
    }
}
