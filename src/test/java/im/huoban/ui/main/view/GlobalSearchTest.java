package im.huoban.ui.main.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import im.huoban.R;
import im.huoban.testing.AppSession;
import im.huoban.testing.MainLooper;
import im.huoban.ui.chat.view.BaseChatActivity;
import im.huoban.ui.chat.view.PublicSingleChatActivity;
import im.huoban.widget.FullScreenSearchView;

@RunWith(RobolectricTestRunner.class)
public class GlobalSearchTest {

    private AppSession session;

    @After
    public void tearDown() {
        if (session != null) session.stop();
    }

    /** The main screen's search lists a matching message under 聊天记录 and opens its chat at it. */
    @Test
    public void findsAMessageAndOpensItsChat() throws Exception {
        session = AppSession.start();
        MainActivity main = session.signIn(AppSession.ALICE, AppSession.ALICE_PASSWORD);
        session.server.sendText(AppSession.BOB, AppSession.ALICE, "lunch at noon");

        main.getActionBarView().getCcvSearch().performClick();
        FullScreenSearchView search = main.findViewById(R.id.fssv_search_view);
        MainLooper.idleUntil(search::isOpen);
        RecyclerView results = search.getRvResult();
        MainLooper.idleUntil(() -> {
            AppSession.type(main, R.id.csv_search, "noon");
            return AppSession.shows(results, "lunch at noon");
        });
        assertTrue(AppSession.shows(results, main.getString(R.string.search_chat_record)));

        View row = results.getChildAt(results.getChildCount() - 1);
        row.findViewById(R.id.rl_click).performClick();
        Intent chat = shadowOf(main).peekNextStartedActivity();
        assertEquals(session.server.store.findUser(AppSession.BOB).userId, chat.getIntExtra(BaseChatActivity.CONVERSATION_ID, 0));
        assertNotNull(chat.getSerializableExtra(BaseChatActivity.LOCATION_INFO));
        session.openNext(main, PublicSingleChatActivity.class);
    }
}
