package im.huoban.ui.contact.view;

import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import im.huoban.R;
import im.huoban.testing.AppSession;
import im.huoban.testing.MainLooper;
import im.huoban.ui.main.view.MainActivity;
import im.huoban.widget.FullScreenSearchView;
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
}
