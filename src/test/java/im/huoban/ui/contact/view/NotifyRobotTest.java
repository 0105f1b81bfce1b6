package im.huoban.ui.contact.view;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import im.huoban.R;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.testing.AppSession;
import im.huoban.testing.MainLooper;
import im.huoban.ui.chat.view.BaseChatActivity;
import im.huoban.ui.chat.view.PublicSingleChatActivity;
import im.huoban.ui.main.view.MainActivity;
import stubserver.Store;

/** The notify robot's chat has its settings behind the action bar; pinning it there reaches the server. */
@RunWith(RobolectricTestRunner.class)
public class NotifyRobotTest {

    private AppSession session;

    @After
    public void tearDown() {
        session.stop();
    }

    @Test
    public void theRobotsChatIsPinnedFromItsSettings() throws Exception {
        session = AppSession.start();
        MainActivity main = session.signIn(AppSession.ALICE, AppSession.ALICE_PASSWORD);
        Store.User alice = session.server.store.findUser(AppSession.ALICE);

        BaseChatActivity.create(main, Store.NOTIFY_ROBOT_ID, 0, ConversationType.SINGLE.getValue());
        PublicSingleChatActivity chat = session.openNext(main, PublicSingleChatActivity.class);
        chat.getActionBarView().getCcvMore().performClick();
        NotifyRobotSettingActivity settings = session.openNext(chat, NotifyRobotSettingActivity.class);
        assertEquals("智能提醒设置", settings.getActionBarView().getTitleText());
        settings.findViewById(R.id.sb_message_top).performClick();

        MainLooper.idleUntil(() -> {
            synchronized (session.server.store) {
                return alice.topUserIds.contains(Store.NOTIFY_ROBOT_ID);
            }
        });
    }
}
