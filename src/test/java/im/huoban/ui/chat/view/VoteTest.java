package im.huoban.ui.chat.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import im.huoban.R;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.testing.AppSession;
import im.huoban.testing.ChatScreen;
import im.huoban.testing.MainLooper;
import im.huoban.ui.main.view.MainActivity;
import stubserver.Store;
import stubserver.VoteService;

@RunWith(RobolectricTestRunner.class)
public class VoteTest {

    private AppSession session;
    private MainActivity main;
    private Store.Group group;

    @Before
    public void setUp() throws Exception {
        session = AppSession.start();
        // A quiet group: the vote is the first message its chat shows.
        group = session.addGroup(AppSession.ALICE, AppSession.BOB);
        main = session.signIn(AppSession.ALICE, AppSession.ALICE_PASSWORD);
    }

    @After
    public void tearDown() {
        session.stop();
    }

    @Test
    public void voteMadeInTheGroupIsVotedOnByAliceAndBob() throws Exception {
        BaseChatActivity.create(main, group.groupId, 0, ConversationType.GROUP.getValue());
        PublicGroupChatActivity chat = session.openNext(main, PublicGroupChatActivity.class);
        AppSession.tapChatTile(chat, chat.getString(R.string.chat_more_vote));
        VoteActivity create = session.openNext(chat, VoteActivity.class);

        RecyclerView form = create.findViewById(R.id.rv_content);
        MainLooper.idleUntil(() -> form.findViewById(R.id.et_title) != null);
        AppSession.type(form.findViewById(R.id.et_title), "周五吃什么");
        List<View> options = AppSession.views(form, R.id.tv_option);
        AppSession.type(options.get(0), "火锅");
        AppSession.type(options.get(1), "烧烤");
        create.getActionBarView().getTvRight().performClick();
        MainLooper.idleUntil(create::isFinishing);
        VoteService.Vote vote;
        synchronized (session.server.store) {
            vote = session.server.votes.votes.values().iterator().next();
            assertEquals("周五吃什么", vote.title);
        }

        RecyclerView messages = chat.findViewById(R.id.rv_chatting);
        MainLooper.idleUntilTimed(() -> AppSession.shows(messages, "周五吃什么") && messages.findViewById(R.id.tv_vote_btn) != null);
        option(messages, "火锅").performClick();
        messages.findViewById(R.id.tv_vote_btn).performClick();
        MainLooper.idleUntil(() -> {
            synchronized (session.server.store) {
                return vote.ballots.containsKey(group.ownerId);
            }
        });
        session.server.request(AppSession.BOB, HttpProtocol.HttpRequestBodySendVote.newBuilder()
                .setVoteId(vote.voteId).setVersion(vote.version).addOptionIds(0).build());
        MainLooper.idleUntilTimed(() -> option(messages, "火锅") != null
                && "2".equals(((TextView) option(messages, "火锅").findViewById(R.id.tv_option_count)).getText().toString()));

        messages.findViewById(R.id.ll_vote_detail).performClick();
        VoteDetailNewActivity detail = session.openNext(chat, VoteDetailNewActivity.class);
        View detailRoot = detail.getWindow().getDecorView();
        MainLooper.idleUntilTimed(() -> AppSession.shows(detailRoot, "烧烤"));
        option(detailRoot, "火锅").performClick();
        LookVoteOptionDetailActivity voters = session.openNext(detail, LookVoteOptionDetailActivity.class);
        View votersRoot = voters.getWindow().getDecorView();
        MainLooper.idleUntilTimed(() -> AppSession.shows(votersRoot, "Bob") && AppSession.shows(votersRoot, "Alice"));

        // She ends it from its details: its card in the chat says so at once.
        assertTrue(card(messages).startsWith("进行中"));
        detail.getActionBarView().getCcvMore().performClick();
        ChatScreen.popupItem("结束投票");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        MainLooper.idleUntilTimed(() -> card(messages).startsWith("已结束"));
    }

    /** Bob's vote in the group that alice has open: ended by bob, its card says so for her at once. */
    @Test
    public void voteEndedByBobShowsEndedForAlice() throws Exception {
        BaseChatActivity.create(main, group.groupId, 0, ConversationType.GROUP.getValue());
        PublicGroupChatActivity chat = session.openNext(main, PublicGroupChatActivity.class);
        session.server.request(AppSession.BOB, HttpProtocol.HttpRequestBodyCreateVote.newBuilder().setGroupId(group.groupId)
                .setTitle("周六去哪").setSelectCount(1)
                .addOptions(CommonProtocol.CommonVoteOption.newBuilder().setOptionId(0).setDescription("爬山"))
                .addOptions(CommonProtocol.CommonVoteOption.newBuilder().setOptionId(1).setDescription("看海")).build());
        RecyclerView messages = chat.findViewById(R.id.rv_chatting);
        MainLooper.idleUntilTimed(() -> card(messages).startsWith("进行中"));

        long voteId;
        synchronized (session.server.store) {
            voteId = session.server.votes.votes.values().iterator().next().voteId;
        }
        session.server.request(AppSession.BOB, HttpProtocol.HttpRequestBodyFinishVote.newBuilder().setVoteId(voteId).build());
        MainLooper.idleUntilTimed(() -> card(messages).startsWith("已结束"));
    }

    /** Bob's vote with no limit on choices (select count 0): alice picks two options in its card and votes. */
    @Test
    public void voteWithNoLimitTakesAlicesChoices() throws Exception {
        BaseChatActivity.create(main, group.groupId, 0, ConversationType.GROUP.getValue());
        PublicGroupChatActivity chat = session.openNext(main, PublicGroupChatActivity.class);
        session.server.request(AppSession.BOB, HttpProtocol.HttpRequestBodyCreateVote.newBuilder().setGroupId(group.groupId)
                .setTitle("周日吃什么").setSelectCount(0)
                .addOptions(CommonProtocol.CommonVoteOption.newBuilder().setOptionId(0).setDescription("面条"))
                .addOptions(CommonProtocol.CommonVoteOption.newBuilder().setOptionId(1).setDescription("米饭")).build());
        RecyclerView messages = chat.findViewById(R.id.rv_chatting);
        MainLooper.idleUntilTimed(() -> option(messages, "米饭") != null && messages.findViewById(R.id.tv_vote_btn) != null);
        VoteService.Vote vote;
        synchronized (session.server.store) {
            vote = session.server.votes.votes.values().iterator().next();
        }

        option(messages, "面条").performClick();
        ShadowLooper.idleMainLooper();
        option(messages, "米饭").performClick();
        messages.findViewById(R.id.tv_vote_btn).performClick();
        MainLooper.idleUntil(() -> {
            synchronized (session.server.store) {
                return vote.ballots.containsKey(group.ownerId);
            }
        });
        synchronized (session.server.store) {
            assertEquals(2, vote.ballots.get(group.ownerId).size());
        }
    }

    /** What the vote's card says of its state, then of its kind. */
    private static String card(View root) {
        TextView state = root.findViewById(R.id.tv_vote_time);
        return state == null ? "" : state.getText().toString();
    }

    /** The option row that takes a tap and shows the text. */
    private static View option(View root, String text) {
        for (View row : AppSession.views(root, R.id.ll_option)) {
            if (row.hasOnClickListeners() && AppSession.shows(row, text)) return row;
        }
        return null;
    }
}
