package im.huoban.ui.contact.view;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import im.huoban.R;
import im.huoban.hbclient.manager.ChannelManager;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.testing.AppSession;
import im.huoban.testing.MainLooper;
import im.huoban.testing.ProtocolClient;
import im.huoban.ui.chat.view.BaseChatActivity;
import im.huoban.ui.chat.view.PublicChannelChatActivity;
import im.huoban.ui.main.view.MainActivity;
import stubserver.Store;

import static org.junit.Assert.assertEquals;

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

    /**
     * Carol opens a conversation with 售后服务 and alice receives it, gets carol's message and answers
     * it; alice transfers it through
     * 转接 to bob, who is online, and then finishes it through 结束接待.
     */
    @Test
    public void aMemberTransfersAndFinishesACustomersConversation() throws Exception {
        session = AppSession.start();
        Store.Channel channel = session.server.addChannel("售后服务", AppSession.ALICE, AppSession.BOB);
        int carol = session.server.addUser("carol", "secret3", "Carol").userId;
        int bob = session.server.store.findUser(AppSession.BOB).userId;
        MainActivity main = session.signIn(AppSession.ALICE, AppSession.ALICE_PASSWORD);
        session.connect(AppSession.BOB);
        session.server.request("carol", HttpProtocol.HttpRequestBodyOpenChannelConversation.newBuilder()
                .setChannelId(channel.channelId).build());

        BaseChatActivity.create(main, ChannelManager.getInstance().getVirtualConversationId(channel.channelId, carol), 0,
                ConversationType.CHANNEL.getValue());
        PublicChannelChatActivity chat = session.openNext(main, PublicChannelChatActivity.class);
        MainLooper.idleUntil(() -> "售后服务".equals(chat.getActionBarView().getTitleText()));
        ProtocolClient customer = session.connect("carol");
        customer.sendIn(CommonProtocol.CommonConversationType.CommonConversationTypeChannelChat, channel.channelId,
                SocketProtocol.SocketBodyText.newBuilder().setText("我的订单还没到").build());
        MainLooper.idleUntil(() -> AppSession.shows(chat.findViewById(R.id.rv_chatting), "我的订单还没到"));
        AppSession.type(chat, R.id.chatting_content_et, "马上为您查询");
        chat.findViewById(R.id.chatting_send_btn).performClick();
        assertEquals("马上为您查询", SocketProtocol.SocketBodyText.parseFrom(
                customer.next(SocketProtocol.SocketBodyText.class).getBody().getData()).getText());
        AppSession.tapChatTile(chat, chat.getString(R.string.chat_more_channel_transfer));
        MainLooper.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && AppSession.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "接待：Bob(工作中)"));
        AppSession.clickRow(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "接待：Bob(工作中)");
        MainLooper.idleUntil(() -> {
            synchronized (session.server.store) {
                return Integer.valueOf(bob).equals(channel.conversations.get(carol));
            }
        });

        AppSession.tapChatTile(chat, chat.getString(R.string.chat_more_channel_finish));
        MainLooper.idleUntil(() -> {
            synchronized (session.server.store) {
                return channel.conversations.isEmpty();
            }
        });
    }
}
