package im.huoban.ui.search.view;

import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import im.huoban.R;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.testing.AppSession;
import im.huoban.testing.MainLooper;
import im.huoban.ui.chat.view.BaseChatActivity;
import im.huoban.ui.chat.view.ChatSingleDetailsActivity;
import im.huoban.ui.chat.view.PublicSingleChatActivity;
import im.huoban.ui.main.view.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class SearchMessageTest {

    private AppSession session;

    @Before
    public void setUp() throws Exception {
        session = AppSession.start();
    }

    @After
    public void tearDown() {
        session.stop();
    }

    @Test
    public void keywordFindsTheMatchingMessageOfTheChat() {
        MainActivity main = session.signIn(AppSession.ALICE, AppSession.ALICE_PASSWORD);
        int bob = session.server.store.findUser(AppSession.BOB).userId;
        BaseChatActivity.create(main, bob, 0, ConversationType.SINGLE.getValue());
        PublicSingleChatActivity chat = session.openNext(main, PublicSingleChatActivity.class);
        session.server.sendText(AppSession.BOB, AppSession.ALICE, "lunch at noon");
        session.server.sendText(AppSession.BOB, AppSession.ALICE, "meeting tomorrow");
        RecyclerView messages = chat.findViewById(R.id.rv_chatting);
        MainLooper.idleUntil(() -> AppSession.shows(messages, "meeting tomorrow"));

        // The chat's details, then 查找聊天记录.
        chat.findViewById(R.id.img_details).performClick();
        ChatSingleDetailsActivity details = session.openNext(chat, ChatSingleDetailsActivity.class);
        details.findViewById(R.id.tv_chat_details_search_message).performClick();
        SearchMessageActivity search = session.openNext(details, SearchMessageActivity.class);

        AppSession.type(search, R.id.csv_search, "lunch");
        RecyclerView results = search.findViewById(R.id.rv_search_message);
        MainLooper.idleUntilTimed(() -> AppSession.shows(results, "lunch at noon"));
        assertFalse(AppSession.shows(results, "meeting tomorrow"));
    }
}
