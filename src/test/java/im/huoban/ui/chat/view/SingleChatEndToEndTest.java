package im.huoban.ui.chat.view;

import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import im.huoban.R;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.normal.Conversation;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.testing.AppSession;
import im.huoban.testing.MainLooper;
import im.huoban.testing.ProtocolClient;
import im.huoban.ui.main.view.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The app signed in as alice, bob on his own connection: bob's text reaches alice's conversation
 * list and chat screen, and her answer typed in that screen reaches bob, all through the server.
 */
@RunWith(RobolectricTestRunner.class)
public class SingleChatEndToEndTest {

    private AppSession session;
    private ProtocolClient bob;

    @After
    public void stop() {
        if (bob != null) {
            bob.close();
        }
        if (session != null) {
            session.stop();
        }
    }

    @Test
    public void textsGoBothWaysThroughTheServer() throws Exception {
        session = AppSession.start();
        MainActivity main = session.signIn(AppSession.ALICE, AppSession.ALICE_PASSWORD);
        bob = ProtocolClient.connect(session.server, AppSession.BOB);

        bob.sendText(Account.getInstance().getUserId(), "你好 Alice，今晚开会吗？");
        View root = main.getWindow().getDecorView();
        MainLooper.idleUntilTimed(() -> conversationShowing(root, "你好 Alice，今晚开会吗？") != null);
        assertTrue(AppSession.shows(conversationShowing(root, "你好 Alice，今晚开会吗？"), "Bob"));

        conversationShowing(root, "你好 Alice，今晚开会吗？").performClick();
        PublicSingleChatActivity chat = session.openNext(main, PublicSingleChatActivity.class);
        MainLooper.idleUntil(() -> AppSession.shows(chat.findViewById(R.id.rv_chatting), "你好 Alice，今晚开会吗？"));

        AppSession.type(chat, R.id.chatting_content_et, "开，七点见");
        chat.findViewById(R.id.chatting_send_btn).performClick();
        SocketProtocol.SocketBodyText answer = SocketProtocol.SocketBodyText.parseFrom(
                bob.next(SocketProtocol.SocketBodyText.class).getBody().getData());
        assertEquals("开，七点见", answer.getText());
        MainLooper.idleUntil(() -> AppSession.shows(chat.findViewById(R.id.rv_chatting), "开，七点见"));
    }

    /** The conversation list's row (a view tagged with its Conversation) that shows the text. */
    private static View conversationShowing(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view.getTag() instanceof Conversation && AppSession.shows(view, text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View row = conversationShowing(group.getChildAt(i), text);
                if (row != null) {
                    return row;
                }
            }
        }
        return null;
    }
}
