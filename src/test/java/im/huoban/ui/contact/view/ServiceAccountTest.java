package im.huoban.ui.contact.view;

import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import im.huoban.R;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.testing.AppSession;
import im.huoban.testing.MainLooper;
import im.huoban.ui.chat.view.BaseChatActivity;
import im.huoban.ui.chat.view.PublicSingleChatActivity;
import im.huoban.ui.main.view.MainActivity;
import im.huoban.widget.FullScreenSearchView;
import stubserver.ServiceAccountService;
import stubserver.Store;

/**
 * Alice finds the service account 天气预报 on the server from 添加好友's 服务号, reads what it does and
 * follows it: the server counts her among its followers and the screen offers its chat.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceAccountTest {

    private AppSession session;

    @After
    public void tearDown() {
        session.stop();
    }

    @Test
    public void aliceFindsAndFollowsAServiceAccount() throws Exception {
        session = AppSession.start();
        Store.User weather = session.server.addServiceAccount("weather", "天气预报", "每天早上推送本地天气");
        MainActivity main = session.signIn(AppSession.ALICE, AppSession.ALICE_PASSWORD);
        Store.User alice = session.server.store.findUser(AppSession.ALICE);

        FriendAddActivity.create(main);
        FriendAddActivity add = session.openNext(main, FriendAddActivity.class);
        add.findViewById(R.id.rl_service_account).performClick();
        ServiceAccountListActivity services = session.openNext(add, ServiceAccountListActivity.class);
        services.getActionBarView().getCcvSearch().performClick();
        ShadowLooper.idleMainLooper();
        FullScreenSearchView search = services.findViewById(R.id.fssv_search_view);
        AppSession.type(services, R.id.csv_search, "天气");
        search.findViewById(R.id.tv_search).performClick();
        View results = search.getRvResult();
        MainLooper.idleUntil(() -> AddFriendTest.tap(results, "天气预报"));

        ServiceAccountInformationActivity info = session.openNext(services, ServiceAccountInformationActivity.class);
        View page = info.getWindow().getDecorView();
        MainLooper.idleUntil(() -> AppSession.shows(page, "每天早上推送本地天气") && AppSession.click(page, "关注"));
        MainLooper.idleUntil(() -> {
            synchronized (session.server.store) {
                return alice.friends.containsKey(weather.userId);
            }
        });
        MainLooper.idleUntil(() -> AppSession.shows(page, "进入服务号"));
    }

    /**
     * In the chat of 天气预报, which she follows, alice taps its menu 今日天气 and it answers as it
     * defined; she votes on the vote it sent her and her vote message shows the count.
     */
    @Test
    public void aliceUsesTheMenuAndVotesInTheServiceAccountsChat() throws Exception {
        session = AppSession.start();
        Store.User weather = session.server.addServiceAccount("weather", "天气预报", "每天早上推送本地天气");
        session.server.addServiceAccountMenu(weather, "今日天气", CommonProtocol.CommonMenuType.CommonMenuTypeSendMessage, "今天晴，25度");
        Store.User alice = session.server.store.findUser(AppSession.ALICE);
        alice.friends.put(weather.userId, "");
        weather.friends.put(alice.userId, "");
        MainActivity main = session.signIn(AppSession.ALICE, AppSession.ALICE_PASSWORD);

        BaseChatActivity.create(main, weather.userId, 0, ConversationType.SINGLE.getValue());
        PublicSingleChatActivity chat = session.openNext(main, PublicSingleChatActivity.class);
        AppSession.clickRow(chat.getWindow().getDecorView(), "今日天气");
        View messages = chat.findViewById(R.id.rv_chatting);
        MainLooper.idleUntil(() -> AppSession.shows(messages, "今天晴，25度"));

        ServiceAccountService.Vote vote = session.server.serviceAccounts.sendVote(weather, "周末去哪", false, 1, "爬山", "看电影");
        MainLooper.idleUntil(() -> AppSession.shows(messages, "周末去哪") && messages.findViewById(R.id.tv_vote_btn) != null);
        AppSession.clickRow(messages, "爬山");
        messages.findViewById(R.id.tv_vote_btn).performClick();
        MainLooper.idleUntil(() -> {
            synchronized (session.server.store) {
                return vote.ballots.containsKey(alice.userId);
            }
        });
        MainLooper.idleUntil(() -> AppSession.views(messages, R.id.tv_option_count).stream()
                .anyMatch(count -> "1".contentEquals(((TextView) count).getText())));
    }
}
