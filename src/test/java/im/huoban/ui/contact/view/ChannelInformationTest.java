package im.huoban.ui.contact.view;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.testing.AppSession;
import im.huoban.testing.MainLooper;
import im.huoban.ui.chat.view.BaseChatActivity;
import im.huoban.ui.chat.view.PublicChannelChatActivity;
import im.huoban.ui.main.view.MainActivity;
import stubserver.Store;

/** A channel's chat loads the channel from the server; its details screen shows the channel's name. */
@RunWith(RobolectricTestRunner.class)
public class ChannelInformationTest {

    private AppSession session;

    @After
    public void tearDown() {
        session.stop();
    }

    @Test
    public void theChannelsDetailsShowItsName() throws Exception {
        session = AppSession.start();
        Store.Channel channel = session.server.addChannel("售后服务", AppSession.BOB);
        MainActivity main = session.signIn(AppSession.ALICE, AppSession.ALICE_PASSWORD);

        BaseChatActivity.create(main, channel.channelId, 0, ConversationType.CHANNEL.getValue());
        PublicChannelChatActivity chat = session.openNext(main, PublicChannelChatActivity.class);
        MainLooper.idleUntil(() -> "售后服务".equals(chat.getActionBarView().getTitleText()));
        chat.getActionBarView().getCcvDetails().performClick();
        ChannelInformationActivity info = session.openNext(chat, ChannelInformationActivity.class);
        MainLooper.idleUntil(() -> AppSession.shows(info.getWindow().getDecorView(), "售后服务"));
    }
}
