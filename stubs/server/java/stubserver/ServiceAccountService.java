// Stands in for the app servers' service-account endpoints behind a service account's chat
// (/api/chat/message/clickServiceAccountMenu, /api/chat/vote/*ServiceAccountVote*): the menus a
// service account defines, each tap answered in the follower's chat with what the account set for
// that menu, and the votes a service account sends its followers, voted on by each follower (the
// follower's vote message is updated with the counts and the follower's choice).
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

public class ServiceAccountService {

    static final int SERVICE_ACCOUNT_MENU_NOT_EXISTS = 205;

    public static class Vote {
        public long voteId;
        public int serviceId;
        public String title;
        public final List<CommonProtocol.CommonVoteOption> options = new ArrayList<>();
        /** How many options a follower may pick (0: any number). */
        public int selectCount;
        public boolean open;
        public boolean anonymous;
        public long startTimestamp;
        public long endTimestamp;
        /** Follower to the id of the vote's message in that follower's chat. */
        public final Map<Integer, String> messageIds = new LinkedHashMap<>();
        /** Voter to the options chosen, in the order the votes came. */
        public final Map<Integer, List<Integer>> ballots = new LinkedHashMap<>();
    }

    private final Store store;
    private final MessageHub hub;
    public final Map<Long, Vote> votes = new LinkedHashMap<>();
    private long nextVoteId = 1;

    public ServiceAccountService(Store store, MessageHub hub) {
        this.store = store;
        this.hub = hub;
    }

    public void register(ApiServer api) {
        api.register("HttpRequestBodyClickServiceAccountMenu", call -> {
            Store.User me = call.requireUser();
            HttpProtocol.HttpRequestBodyClickServiceAccountMenu request = HttpProtocol.HttpRequestBodyClickServiceAccountMenu.parseFrom(call.data);
            Store.User service = followed(me, request.getUserId());
            HttpDataStructure.HttpServiceAccountExtensionMenu menu = menu(service.serviceAccount.getMenusList(), request.getMenuId());
            if (menu == null || menu.getMenuType() == CommonProtocol.CommonMenuType.CommonMenuTypeOpenUrl) {
                throw new ApiError(SERVICE_ACCOUNT_MENU_NOT_EXISTS, "菜单不存在");
            }
            StubServer.log("user " + me.userId + " taps menu " + menu.getMenuId() + " of " + service.userId);
            String reply = service.menuReplies.get(menu.getMenuId());
            if (reply != null) {
                hub.chatWith(service, me, SocketProtocol.SocketBodyText.newBuilder().setText(reply).build());
            }
            return HttpProtocol.HttpResponseBodyClickServiceAccountMenu.getDefaultInstance();
        });
        api.register("HttpRequestBodySendServiceAccountVote", call -> {
            Store.User me = call.requireUser();
            HttpProtocol.HttpRequestBodySendServiceAccountVote request = HttpProtocol.HttpRequestBodySendServiceAccountVote.parseFrom(call.data);
            Vote vote = followersVote(me, request.getVoteId());
            if (vote.endTimestamp > 0 && vote.endTimestamp < System.currentTimeMillis()) throw new ApiError(VoteService.VOTE_FINISHED, "投票已结束");
            if (vote.ballots.containsKey(me.userId)) throw new ApiError(VoteService.VOTE_HAS_VOTED, "你已投票，不要重复投票");
            List<Integer> chosen = new ArrayList<>();
            for (int optionId : request.getOptionIdsList()) {
                if (vote.options.stream().noneMatch(option -> option.getOptionId() == optionId)) {
                    throw new ApiError(VoteService.VOTE_OPTION_NOT_EXIST, "投票选项不存在");
                }
                if (!chosen.contains(optionId)) chosen.add(optionId);
            }
            if (chosen.isEmpty()) throw new ApiError(VoteService.VOTE_OPTION_IS_NULL, "投票不能为空");
            if (vote.selectCount > 0 && chosen.size() > vote.selectCount) throw new ApiError(VoteService.VOTE_OPTION_LIMIT, "投票数超过上限");
            vote.ballots.put(me.userId, chosen);
            update(me, vote);
            return HttpProtocol.HttpResponseBodySendServiceAccountVote.getDefaultInstance();
        });
        api.register("HttpRequestBodyUpdateServiceAccountVoteMessage", call -> {
            Store.User me = call.requireUser();
            update(me, followersVote(me, HttpProtocol.HttpRequestBodyUpdateServiceAccountVoteMessage.parseFrom(call.data).getVoteId()));
            return HttpProtocol.HttpResponseBodyUpdateServiceAccountVoteMessage.getDefaultInstance();
        });
        api.register("HttpRequestBodyGetServiceAccountVoteUsers", call -> {
            Store.User me = call.requireUser();
            HttpProtocol.HttpRequestBodyGetServiceAccountVoteUsers request = HttpProtocol.HttpRequestBodyGetServiceAccountVoteUsers.parseFrom(call.data);
            Vote vote = followersVote(me, request.getVoteId());
            List<Integer> voters = vote.anonymous ? new ArrayList<>() : voters(vote, request.getOptionId());
            int from = Math.min(Math.max(request.getOffset(), 0), voters.size());
            int to = request.getLimit() > 0 ? Math.min(from + request.getLimit(), voters.size()) : voters.size();
            HttpProtocol.HttpResponseBodyGetServiceAccountVoteUsers.Builder response = HttpProtocol.HttpResponseBodyGetServiceAccountVoteUsers.newBuilder();
            for (int userId : voters.subList(from, to)) {
                Store.User user = store.users.get(userId);
                response.addUserItems(HttpDataStructure.HttpVoteUser.newBuilder().setUserId(userId).setName(user.name).setThumbAvatarUrl(user.avatarUrl));
            }
            return response.setHasMore(to < voters.size()).build();
        });
    }

    /** A vote the service account sends each of its followers, as a message of their chats with it. */
    public Vote sendVote(Store.User service, String title, boolean anonymous, int selectCount, String... options) {
        synchronized (store) {
            Vote vote = new Vote();
            vote.voteId = nextVoteId++;
            vote.serviceId = service.userId;
            vote.title = title;
            vote.open = true;
            vote.anonymous = anonymous;
            vote.selectCount = selectCount;
            vote.startTimestamp = System.currentTimeMillis();
            for (int i = 0; i < options.length; i++) {
                vote.options.add(CommonProtocol.CommonVoteOption.newBuilder().setOptionId(i).setDescription(options[i]).build());
            }
            votes.put(vote.voteId, vote);
            for (int followerId : new ArrayList<>(service.friends.keySet())) {
                Store.User follower = store.users.get(followerId);
                vote.messageIds.put(followerId, hub.chatWith(service, follower, body(vote, follower)));
            }
            return vote;
        }
    }

    /** The follower's vote message takes the vote as it is now, and the follower's clients are told to replace theirs. */
    private void update(Store.User follower, Vote vote) {
        String messageId = vote.messageIds.get(follower.userId);
        for (Store.StoredMessage stored : follower.inbox) {
            if (!stored.message.getBaseInfo().getMessageId().equals(messageId)) continue;
            stored.message = stored.message.toBuilder().setBody(MessageHub.body(body(vote, follower))).build();
            hub.notifyUser(vote.serviceId, follower, SocketProtocol.SocketBodyMessageUpdate.newBuilder().setMessage(stored.message).build());
            return;
        }
    }

    private static SocketProtocol.SocketBodyServiceAccountVote body(Vote vote, Store.User follower) {
        SocketProtocol.SocketBodyServiceAccountVote.Builder body = SocketProtocol.SocketBodyServiceAccountVote.newBuilder()
                .setVoteId(vote.voteId)
                .setTitle(vote.title)
                .setStartTimestamp(vote.startTimestamp)
                .setEndTimestamp(vote.endTimestamp)
                .setOpen(vote.open)
                .setAnonymous(vote.anonymous)
                .setSelectCount(vote.selectCount)
                .addAllMyVoteOptionIds(vote.ballots.getOrDefault(follower.userId, new ArrayList<>()));
        for (CommonProtocol.CommonVoteOption option : vote.options) {
            List<Integer> voters = voters(vote, option.getOptionId());
            body.addDetailOptions(CommonProtocol.CommonVoteOptionDetail.newBuilder()
                    .setOptionId(option.getOptionId())
                    .setDescription(option.getDescription())
                    .setVoteCount(voters.size())
                    .addAllVoteMemberIds(vote.anonymous ? new ArrayList<>() : voters));
        }
        return body.build();
    }

    private static List<Integer> voters(Vote vote, int optionId) {
        List<Integer> voters = new ArrayList<>();
        vote.ballots.forEach((voter, chosen) -> {
            if (chosen.contains(optionId)) voters.add(voter);
        });
        return voters;
    }

    /** The service account, when the user follows it. */
    private Store.User followed(Store.User me, int serviceId) throws ApiError {
        Store.User service = store.users.get(serviceId);
        if (service == null || service.serviceAccount == null) throw new ApiError(ApiError.ACCOUNT_NOT_EXISTED, "账号不存在");
        if (!me.friends.containsKey(serviceId)) throw new ApiError(ApiError.NOT_YOUR_FRIEND, "你还未关注该服务号");
        return service;
    }

    /** The vote, when it was sent to the user. */
    private Vote followersVote(Store.User me, long voteId) throws ApiError {
        Vote vote = votes.get(voteId);
        if (vote == null || !vote.messageIds.containsKey(me.userId)) throw new ApiError(VoteService.VOTE_NOT_EXIST, "投票不存在或已删除");
        return vote;
    }

    private static HttpDataStructure.HttpServiceAccountExtensionMenu menu(List<HttpDataStructure.HttpServiceAccountExtensionMenu> menus, int menuId) {
        for (HttpDataStructure.HttpServiceAccountExtensionMenu menu : menus) {
            if (menu.getMenuId() == menuId) return menu;
            HttpDataStructure.HttpServiceAccountExtensionMenu child = menu(menu.getMenusList(), menuId);
            if (child != null) return child;
        }
        return null;
    }
}
