/*
 * Holds a vote message body and maps it to and from the SocketBodyVote protobuf message. Incoming
 * data fills the vote settings, the plain option list, the voter ids and, when present, per-option
 * details with counts and voter ids. While the details are read, their counts are summed into
 * allVoteCount. Outgoing data rebuilds the same message as a builder and sends lists only when
 * they are non-empty. The title and option descriptions also feed the conversation list text, the
 * push text and the search content.
 */
package im.huoban.hbclient.model.message.normal;

import im.huoban.hbclient.R;
import im.huoban.hbclient.model.other.VoteOption;
import im.huoban.hbclient.model.other.VoteOptionDetail;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol.CommonVoteOption;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol.CommonVoteOptionDetail;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol.SocketBodyVote;
import im.huoban.hblibrary.utils.EmptyUtils;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class VoteBody extends NormalBody
{
    private long voteId;
    private String title;
    private long startTimestamp;
    private long endTimestamp;
    private boolean anonymous;
    private boolean open;
    private int selectCount;
    /**
     * Option ids and descriptions only; vote counts and voter ids are kept in detailOptions.
     */
    private List<VoteOption> options;
    private List<Integer> voteMemberIds;
    /**
     * Options with their vote counts and voter ids, filled only when the incoming message carries
     * details.
     */
    private List<VoteOptionDetail> detailOptions;
    private int version;
    private int senderId;
    /**
     * Sum of all detail option counts. Only socketBodyToLocalBody sets it, and it is never written
     * out, so a receiver derives it again.
     */
    private int allVoteCount;

    public long getVoteId()
    {
        return voteId;
    }

    public void setVoteId(long voteId)
    {
        this.voteId = voteId;
    }

    public String getTitle()
    {
        return title == null ? "" : title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public long getStartTimestamp()
    {
        return startTimestamp;
    }

    public void setStartTimestamp(long startTimestamp)
    {
        this.startTimestamp = startTimestamp;
    }

    public long getEndTimestamp()
    {
        return endTimestamp;
    }

    public void setEndTimestamp(long endTimestamp)
    {
        this.endTimestamp = endTimestamp;
    }

    public List<VoteOption> getOptions()
    {
        return options;
    }

    public void setOptions(List<VoteOption> options)
    {
        this.options = options;
    }

    public boolean isAnonymous()
    {
        return anonymous;
    }

    public void setAnonymous(boolean anonymous)
    {
        this.anonymous = anonymous;
    }

    public boolean isOpen()
    {
        return open;
    }

    public void setOpen(boolean open)
    {
        this.open = open;
    }

    public int getSelectCount()
    {
        return selectCount;
    }

    public void setSelectCount(int selectCount)
    {
        this.selectCount = selectCount;
    }

    public List<Integer> getVoteMemberIds()
    {
        return voteMemberIds;
    }

    public void setVoteMemberIds(List<Integer> voteMemberIds)
    {
        this.voteMemberIds = voteMemberIds;
    }

    public List<VoteOptionDetail> getDetailOptions()
    {
        return detailOptions;
    }

    public void setDetailOptions(List<VoteOptionDetail> detailOptions)
    {
        this.detailOptions = detailOptions;
    }

    public int getVersion()
    {
        return version;
    }

    public void setVersion(int version)
    {
        this.version = version;
    }

    public int getSenderId()
    {
        return senderId;
    }

    public void setSenderId(int senderId)
    {
        this.senderId = senderId;
    }

    public int getAllVoteCount()
    {
        return allVoteCount;
    }

    @Override
    public String getSocketBodyType()
    {
        return SocketBodyVote.class.getSimpleName();
    }

    @Override
    public void socketBodyToLocalBody(Object object)
    {
        SocketBodyVote socketBodyVote = (SocketBodyVote) object;
        setVoteId(socketBodyVote.getVoteId());
        setTitle(socketBodyVote.getTitle());
        setStartTimestamp(socketBodyVote.getStartTimestamp());
        setEndTimestamp(socketBodyVote.getEndTimestamp());
        setOpen(socketBodyVote.getOpen());
        setAnonymous(socketBodyVote.getAnonymous());
        setSelectCount(socketBodyVote.getSelectCount());
        // Detail fields are dropped here, and each VoteOption keeps only its id and description.
        List<VoteOption> voteOptions = new ArrayList<>();
        for (CommonVoteOption commonVoteOption : socketBodyVote.getOptionsList())
        {
            voteOptions.add(new VoteOption(commonVoteOption.getOptionId(), commonVoteOption.getDescription()));
        }
        setOptions(voteOptions);
        // Stores the list from the message as it is, without copying it into a new ArrayList.
        setVoteMemberIds(socketBodyVote.getVoteMemberIdsList());
        // Reset before summing so that reading a second message does not add to old counts.
        // Example: details with counts 3, 0 and 2 leave allVoteCount at 5, and a message without
        // details leaves it at 0.
        allVoteCount = 0;
        // When the message has no details, detailOptions keeps whatever value it had before this
        // call.
        if (socketBodyVote.getDetailOptionsCount() > 0)
        {
            List<VoteOptionDetail> optionDetails = new ArrayList<>();
            for (CommonVoteOptionDetail commonVoteOptionDetail : socketBodyVote.getDetailOptionsList())
            {
                VoteOptionDetail voteOptionDetail = new VoteOptionDetail(commonVoteOptionDetail.getOptionId(), commonVoteOptionDetail.getDescription());
                voteOptionDetail.setVoteCount(commonVoteOptionDetail.getVoteCount());
                voteOptionDetail.setVoteMemberIds(commonVoteOptionDetail.getVoteMemberIdsList());
                optionDetails.add(voteOptionDetail);
                // Summed from each detail's stored count, not from the length of its voter id
                // list.
                allVoteCount += voteOptionDetail.getVoteCount();
            }
            setDetailOptions(optionDetails);
        }
        setVersion(socketBodyVote.getVersion());
        setSenderId(socketBodyVote.getSenderId());
    }

    @Override
    public Object localBodyToSocketBody()
    {
        SocketBodyVote.Builder socketBodyVote = SocketBodyVote.newBuilder();
        socketBodyVote.setVoteId(getVoteId());
        socketBodyVote.setTitle(getTitle());
        socketBodyVote.setStartTimestamp(getStartTimestamp());
        socketBodyVote.setEndTimestamp(getEndTimestamp());
        socketBodyVote.setAnonymous(isAnonymous());
        socketBodyVote.setOpen(isOpen());
        socketBodyVote.setSelectCount(getSelectCount());
        for (VoteOption option : getOptions())
        {
            CommonVoteOption.Builder commonVoteOption = CommonVoteOption.newBuilder();
            commonVoteOption.setOptionId(option.getOptionId());
            commonVoteOption.setDescription(option.getDescription());
            socketBodyVote.addOptions(commonVoteOption);
        }
        socketBodyVote.setVersion(getVersion());
        socketBodyVote.setSenderId(getSenderId());
        // Voter ids are added only when EmptyUtils.isEmpty reports the list as non-empty.
        if (!EmptyUtils.isEmpty(getVoteMemberIds()))
        {
            socketBodyVote.addAllVoteMemberIds(getVoteMemberIds());
        }
        if (!EmptyUtils.isEmpty(getDetailOptions()))
        {
            for (VoteOptionDetail optionDetail : getDetailOptions())
            {
                CommonVoteOptionDetail.Builder commonVoteOptionDetail = CommonVoteOptionDetail.newBuilder();
                commonVoteOptionDetail.setDescription(optionDetail.getDescription());
                commonVoteOptionDetail.setOptionId(optionDetail.getOptionId());
                commonVoteOptionDetail.setVoteCount(optionDetail.getVoteCount());
                // Per-option voter ids follow the same rule as the body-level list above.
                if (!EmptyUtils.isEmpty(optionDetail.getVoteMemberIds()))
                {
                    commonVoteOptionDetail.addAllVoteMemberIds(optionDetail.getVoteMemberIds());
                }
                socketBodyVote.addDetailOptions(commonVoteOptionDetail);
            }
        }
        // Returns the builder itself; nothing here calls build().
        return socketBodyVote;
    }

    @Override
    public String conversationListDescription()
    {
        // The resource string serves as a String.format pattern that receives the title, which is
        // an empty string rather than null when unset.
        return String.format(ResourceUtils.getString(R.string.push_content_vote), getTitle());
    }

    @Override
    public String pushDescription()
    {
        // Push text is the same string that the conversation list shows.
        return conversationListDescription();
    }

    @Override
    public String searchContent()
    {
        // Example: options "Red" and "Blue" with the title "Color" give the option text
        // Red\5Blue\5, with each description followed by the control character \5. That text goes
        // with the title to StringUtils.getSearchContent.
        StringBuilder builder = new StringBuilder();
        for (VoteOption option : getOptions())
        {
            builder.append(option.getDescription());
            builder.append("\5");
        }
        return StringUtils.getSearchContent(getTitle(), builder.toString());
    }
}
