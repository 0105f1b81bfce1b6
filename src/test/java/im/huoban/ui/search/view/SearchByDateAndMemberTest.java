package im.huoban.ui.search.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import im.huoban.R;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.other.LocationInfo;
import im.huoban.testing.AppSession;
import im.huoban.testing.MainLooper;
import im.huoban.ui.chat.view.BaseChatActivity;
import im.huoban.ui.chat.view.PublicGroupChatActivity;
import im.huoban.ui.chat.view.PublicSingleChatActivity;
import im.huoban.ui.group.view.GroupMemberListActivity;
import im.huoban.ui.main.view.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class SearchByDateAndMemberTest {

    private AppSession session;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        session = AppSession.start();
        main = session.signIn(AppSession.ALICE, AppSession.ALICE_PASSWORD);
    }

    @After
    public void tearDown() {
        session.stop();
    }

    /** 日期: today has messages, and tapping it opens the chat at the day's first message, fetched from the server. */
    @Test
    public void dateOpensTheChatAtTheDaysFirstMessage() {
        int bob = session.server.store.findUser(AppSession.BOB).userId;
        BaseChatActivity.create(main, bob, 0, ConversationType.SINGLE.getValue());
        PublicSingleChatActivity chat = session.openNext(main, PublicSingleChatActivity.class);
        session.server.sendText(AppSession.BOB, AppSession.ALICE, "lunch at noon");
        MainLooper.idleUntil(() -> AppSession.shows(chat.findViewById(R.id.rv_chatting), "lunch at noon"));
        SearchMessageActivity.create(chat, bob, 0, ConversationType.SINGLE);
        SearchMessageActivity search = session.openNext(chat, SearchMessageActivity.class);
        search.findViewById(R.id.tv_single_date).performClick();
        SearchMessageDateActivity dates = session.openNext(search, SearchMessageDateActivity.class);

        RecyclerView calendar = dates.findViewById(R.id.rv_date);
        MainLooper.idleUntilTimed(() -> enabledDay(calendar) != null);
        enabledDay(calendar).performClick();
        Intent located = shadowOf(dates).getNextStartedActivity();
        assertEquals(bob, located.getIntExtra(BaseChatActivity.CONVERSATION_ID, 0));
        long first = session.server.store.findUser(AppSession.ALICE).inbox.stream()
                .filter(m -> m.message.getBody().getBodyType().equals("SocketBodyText")).findFirst().get().sequence;
        assertEquals(first, ((LocationInfo) located.getSerializableExtra(BaseChatActivity.LOCATION_INFO)).getSeq());
        // The chat opened there fetches the conversation's history from the server.
        PublicSingleChatActivity at = session.open(PublicSingleChatActivity.class, located);
        MainLooper.idleUntil(() -> AppSession.shows(at.findViewById(R.id.rv_chatting), "lunch at noon"));
    }

    /** 群成员: picking a member lists that member's messages of the group. */
    @Test
    public void memberListsTheMembersMessages() {
        int groupId = session.createGroup(AppSession.BOB);
        BaseChatActivity.create(main, groupId, 0, ConversationType.GROUP.getValue());
        PublicGroupChatActivity chat = session.openNext(main, PublicGroupChatActivity.class);
        AppSession.type(chat, R.id.chatting_content_et, "hello team");
        chat.findViewById(R.id.chatting_send_btn).performClick();
        MainLooper.idleUntil(() -> !session.server.store.groups.get(groupId).messages.isEmpty());

        SearchMessageActivity.create(main, groupId, 0, ConversationType.GROUP);
        SearchMessageActivity search = session.openNext(main, SearchMessageActivity.class);
        search.findViewById(R.id.tv_group_member).performClick();
        GroupMemberListActivity members = session.openNext(search, GroupMemberListActivity.class);
        RecyclerView list = members.findViewById(R.id.rv_check_group_member);
        MainLooper.idleUntilTimed(() -> row(list, "Alice") != null);
        row(list, "Alice").findViewById(R.id.rl_click).performClick();
        SearchMessageByMemberActivity found = session.openNext(members, SearchMessageByMemberActivity.class);
        MainLooper.idleUntilTimed(() -> AppSession.shows(found.findViewById(R.id.rv_content), "hello team"));
    }

    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppSession.shows(list.getChildAt(i), name)) return list.getChildAt(i);
        }
        return null;
    }

    private static View enabledDay(ViewGroup root) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child.getId() != View.NO_ID && child.isEnabled() && child.getTag() != null) {
                return child;
            }
            if (child instanceof ViewGroup) {
                View found = enabledDay((ViewGroup) child);
                if (found != null) return found;
            }
        }
        return null;
    }
}
