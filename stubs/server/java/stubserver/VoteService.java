// Stands in for the app servers' vote endpoints (/api/chat/vote/*): votes made in a group, posted
// into its chat as a vote message, voted on by its members (the message is updated with the
// counts), looked at, changed, finished, deleted and posted again.
package stubserver;

import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.HttpDataStructure;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;

import stubserver.ApiServer.ApiError;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VoteService {

    static final int VOTE_NOT_EXIST = 180;
    static final int VOTE_HAS_VOTED = 181;
    static final int VOTE_OPTION_NOT_EXIST = 182;
    static final int VOTE_UPDATE_FAILED = 183;
    static final int VOTE_FINISHED = 184;
    static final int VOTE_OPTION_IS_NULL = 185;
    static final int VOTE_OPTION_LIMIT = 186;
    static final int VOTE_USER_NOT_SENDER = 187;
    static final int VOTE_CONTENT_UPDATE = 191;

    public static class Vote {
        public long voteId;
        public int groupId;
        public int senderId;
        public String title;
        public List<CommonProtocol.CommonVoteOption> options = new ArrayList<>();
        /** How many options a member may pick (0: any number). */
        public int selectCount;
        public boolean open;
        public boolean anonymous;
        public long startTimestamp;
        public long endTimestamp;
        public int version = 1;
        public boolean finished;
        public boolean deleted;
        /** The id of the vote's message in the group's chat. */
        public String messageId;
        /** Voter to the options chosen, in the order the votes came. */
        public final Map<Integer, List<Integer>> ballots = new LinkedHashMap<>();
    }

    private final Store store;
    private final MessageHub hub;
    private final GroupService groups;
    public final Map<Long, Vote> votes = new LinkedHashMap<>();
    private long nextVoteId = 1;

    public VoteService(Store store, MessageHub hub, GroupService groups) {
        this.store = store;
        this.hub = hub;
        this.groups = groups;
    }

    public void register(ApiServer api) {
        api.register("HttpRequestBodyCreateVote", call -> {
            Store.User me = call.requireUser();
            HttpProtocol.HttpRequestBodyCreateVote request = HttpProtocol.HttpRequestBodyCreateVote.parseFrom(call.data);
            Store.Group group = groups.memberGroup(me, request.getGroupId());
            Vote vote = new Vote();
            vote.voteId = nextVoteId++;
            vote.groupId = group.groupId;
            vote.senderId = me.userId;
            vote.startTimestamp = System.currentTimeMillis();
            define(vote, request.getTitle(), request.getOptionsList(), request.getSelectCount(), request.getOpen(),
                    request.getAnonymous(), request.getEndTimestamp());
            votes.put(vote.voteId, vote);
            post(me, group, vote);
            return HttpProtocol.HttpResponseBodyCreateVote.getDefaultInstance();
        });
        api.register("HttpRequestBodyUpdateVote", call -> {
            Store.User me = call.requireUser();
            HttpProtocol.HttpRequestBodyUpdateVote request = HttpProtocol.HttpRequestBodyUpdateVote.parseFrom(call.data);
            Vote vote = sendersVote(me, request.getVoteId());
            if (!vote.ballots.isEmpty()) throw new ApiError(VOTE_UPDATE_FAILED, "已有人参与投票，修改失败");
            define(vote, request.getTitle(), request.getOptionsList(), request.getSelectCount(), request.getOpen(),
                    request.getAnonymous(), request.getEndTimestamp());
            vote.version++;
            update(me, vote);
            return HttpProtocol.HttpResponseBodyUpdateVote.getDefaultInstance();
        });
        api.register("HttpRequestBodyGetVote", call -> {
            Store.User me = call.requireUser();
            Vote vote = groupsVote(me, HttpProtocol.HttpRequestBodyGetVote.parseFrom(call.data).getVoteId(), true);
            Store.User sender = store.users.get(vote.senderId);
            HttpProtocol.HttpResponseBodyGetVote.Builder response = HttpProtocol.HttpResponseBodyGetVote.newBuilder()
                    .setVoteId(vote.voteId)
                    .setGroupId(vote.groupId)
                    .setTitle(vote.title)
                    .setSenderId(vote.senderId)
                    .setSenderName(sender == null ? "" : sender.name)
                    .setAnonymous(vote.anonymous)
                    .setOpen(vote.open)
                    .setSelectCount(vote.selectCount)
                    .setEndTimestamp(vote.endTimestamp)
                    .setDelete(vote.deleted)
                    .setVersion(vote.version)
                    .addAllDetailOptions(details(vote))
                    .addAllMyVoteOptionIds(vote.ballots.getOrDefault(me.userId, new ArrayList<>()))
                    .setVoteMemberCount(vote.ballots.size());
            Store.Group group = store.groups.get(vote.groupId);
            if (group != null) {
                for (int member : group.members.keySet()) {
                    if (!vote.ballots.containsKey(member)) response.addNotVoteMemberIds(member);
                }
                response.setNotVoteMemberCount(response.getNotVoteMemberIdsCount());
            }
            return response.build();
        });
        api.register("HttpRequestBodySendVote", call -> {
            Store.User me = call.requireUser();
            HttpProtocol.HttpRequestBodySendVote request = HttpProtocol.HttpRequestBodySendVote.parseFrom(call.data);
            Vote vote = groupsVote(me, request.getVoteId(), false);
            if (request.getVersion() != vote.version) throw new ApiError(VOTE_CONTENT_UPDATE, "投票内容有变化");
            if (vote.ballots.containsKey(me.userId)) throw new ApiError(VOTE_HAS_VOTED, "你已投票，不要重复投票");
            List<Integer> chosen = new ArrayList<>();
            for (int optionId : request.getOptionIdsList()) {
                if (option(vote, optionId) == null) throw new ApiError(VOTE_OPTION_NOT_EXIST, "投票选项不存在");
                if (!chosen.contains(optionId)) chosen.add(optionId);
            }
            if (chosen.isEmpty()) throw new ApiError(VOTE_OPTION_IS_NULL, "投票不能为空");
            if (vote.selectCount > 0 && chosen.size() > vote.selectCount) throw new ApiError(VOTE_OPTION_LIMIT, "投票数超过上限");
            vote.ballots.put(me.userId, chosen);
            update(me, vote);
            if (!vote.anonymous) {
                hub.notifyGroup(me.userId, store.groups.get(vote.groupId), SocketProtocol.SocketBodyUserVoteMessage.newBuilder()
                        .setVoteId(vote.voteId).setTitle(vote.title).setOpen(vote.open).setAnonymous(vote.anonymous)
                        .setVoteUserId(me.userId).setVoteUserName(me.name).build());
            }
            return HttpProtocol.HttpResponseBodySendVote.getDefaultInstance();
        });
        api.register("HttpRequestBodyGetVoteOptionMembers", call -> {
            Store.User me = call.requireUser();
            HttpProtocol.HttpRequestBodyGetVoteOptionMembers request = HttpProtocol.HttpRequestBodyGetVoteOptionMembers.parseFrom(call.data);
            Vote vote = groupsVote(me, request.getVoteId(), true);
            HttpProtocol.HttpResponseBodyGetVoteOptionMembers.Builder response =
                    HttpProtocol.HttpResponseBodyGetVoteOptionMembers.newBuilder().setDelete(vote.deleted);
            List<Integer> voters = vote.anonymous ? new ArrayList<>() : voters(vote, request.getOptionId());
            int from = Math.min(Math.max(request.getOffset(), 0), voters.size());
            int to = request.getLimit() > 0 ? Math.min(from + request.getLimit(), voters.size()) : voters.size();
            Store.Group group = store.groups.get(vote.groupId);
            for (int userId : voters.subList(from, to)) {
                Store.User user = store.users.get(userId);
                if (user == null) continue;
                response.addMembers(HttpDataStructure.HttpGroupMember.newBuilder()
                        .setUserId(userId)
                        .setName(user.name)
                        .setAlias(group == null ? "" : group.aliases.getOrDefault(userId, ""))
                        .setJoined(true)
                        .setGroupMemberType(CommonProtocol.CommonGroupMemberType.CommonGroupMemberTypeNormalUser));
            }
            return response.setHasMore(to < voters.size()).build();
        });
        api.register("HttpRequestBodyFinishVote", call -> {
            Store.User me = call.requireUser();
            Vote vote = sendersVote(me, HttpProtocol.HttpRequestBodyFinishVote.parseFrom(call.data).getVoteId());
            vote.finished = true;
            vote.endTimestamp = System.currentTimeMillis();
            update(me, vote);
            hub.notifyGroup(me.userId, store.groups.get(vote.groupId), SocketProtocol.SocketBodyVoteFinishMessage.newBuilder()
                    .setVoteId(vote.voteId).setTitle(vote.title).setOpen(vote.open).setAnonymous(vote.anonymous).build());
            return HttpProtocol.HttpResponseBodyFinishVote.getDefaultInstance();
        });
        api.register("HttpRequestBodyDeleteVote", call -> {
            Store.User me = call.requireUser();
            Vote vote = sendersVote(me, HttpProtocol.HttpRequestBodyDeleteVote.parseFrom(call.data).getVoteId());
            vote.deleted = true;
            return HttpProtocol.HttpResponseBodyDeleteVote.getDefaultInstance();
        });
        api.register("HttpRequestBodyResendVote", call -> {
            Store.User me = call.requireUser();
            Vote vote = sendersVote(me, HttpProtocol.HttpRequestBodyResendVote.parseFrom(call.data).getVoteId());
            post(me, groups.memberGroup(me, vote.groupId), vote);
            return HttpProtocol.HttpResponseBodyResendVote.getDefaultInstance();
        });
    }

    private static void define(Vote vote, String title, List<CommonProtocol.CommonVoteOption> options, int selectCount,
                               boolean open, boolean anonymous, long endTimestamp) throws ApiError {
        if (title.trim().isEmpty() || options.size() < 2) throw new ApiError(VOTE_OPTION_IS_NULL, "投票不能为空");
        vote.title = title.trim();
        vote.options = new ArrayList<>(options);
        vote.selectCount = selectCount;
        vote.open = open;
        vote.anonymous = anonymous;
        vote.endTimestamp = endTimestamp;
    }

    /** The vote as a message of its group's chat, from its sender. */
    private void post(Store.User sender, Store.Group group, Vote vote) {
        vote.messageId = hub.chatInGroup(sender, group, body(vote));
    }

    /** The vote's message takes the vote as it is now, and the members' clients are told to replace theirs. */
    private void update(Store.User by, Vote vote) {
        Store.Group group = store.groups.get(vote.groupId);
        if (group == null) return;
        for (Store.StoredMessage stored : group.messages) {
            if (!stored.message.getBaseInfo().getMessageId().equals(vote.messageId)) continue;
            stored.message = stored.message.toBuilder().setBody(MessageHub.body(body(vote))).build();
            hub.notifyGroup(by.userId, group, SocketProtocol.SocketBodyMessageUpdate.newBuilder().setMessage(stored.message).build());
            return;
        }
    }

    private static SocketProtocol.SocketBodyVote body(Vote vote) {
        return SocketProtocol.SocketBodyVote.newBuilder()
                .setVoteId(vote.voteId)
                .setTitle(vote.title)
                .setSenderId(vote.senderId)
                .setStartTimestamp(vote.startTimestamp)
                .setEndTimestamp(vote.endTimestamp)
                .setOpen(vote.open)
                .setAnonymous(vote.anonymous)
                .setSelectCount(vote.selectCount)
                .setVersion(vote.version)
                .addAllOptions(vote.options)
                .addAllDetailOptions(details(vote))
                .addAllVoteMemberIds(vote.ballots.keySet())
                .build();
    }

    /** Each option with its count, and its voters unless the vote is anonymous. */
    private static List<CommonProtocol.CommonVoteOptionDetail> details(Vote vote) {
        List<CommonProtocol.CommonVoteOptionDetail> result = new ArrayList<>();
        for (CommonProtocol.CommonVoteOption option : vote.options) {
            List<Integer> voters = voters(vote, option.getOptionId());
            result.add(CommonProtocol.CommonVoteOptionDetail.newBuilder()
                    .setOptionId(option.getOptionId())
                    .setDescription(option.getDescription())
                    .setVoteCount(voters.size())
                    .addAllVoteMemberIds(vote.anonymous ? new ArrayList<>() : voters)
                    .build());
        }
        return result;
    }

    private static List<Integer> voters(Vote vote, int optionId) {
        List<Integer> result = new ArrayList<>();
        vote.ballots.forEach((userId, chosen) -> {
            if (chosen.contains(optionId)) result.add(userId);
        });
        return result;
    }

    private static CommonProtocol.CommonVoteOption option(Vote vote, int optionId) {
        for (CommonProtocol.CommonVoteOption option : vote.options) {
            if (option.getOptionId() == optionId) return option;
        }
        return null;
    }

    /** A vote of a group the user is in; to vote on it, it must still be open. */
    private Vote groupsVote(Store.User me, long voteId, boolean seeDeleted) throws ApiError {
        Vote vote = votes.get(voteId);
        if (vote == null || (vote.deleted && !seeDeleted)) throw new ApiError(VOTE_NOT_EXIST, "投票不存在或者已删除");
        groups.memberGroup(me, vote.groupId);
        if (!seeDeleted && (vote.finished || (vote.endTimestamp > 0 && vote.endTimestamp < System.currentTimeMillis()))) {
            throw new ApiError(VOTE_FINISHED, "投票已结束");
        }
        return vote;
    }

    private Vote sendersVote(Store.User me, long voteId) throws ApiError {
        Vote vote = votes.get(voteId);
        if (vote == null || vote.deleted) throw new ApiError(VOTE_NOT_EXIST, "投票不存在或者已删除");
        if (vote.senderId != me.userId) throw new ApiError(VOTE_USER_NOT_SENDER, "不是投票发起人");
        return vote;
    }
}
