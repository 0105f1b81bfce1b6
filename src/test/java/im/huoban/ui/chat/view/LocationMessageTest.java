package im.huoban.ui.chat.view;

import android.Manifest;
import android.location.Address;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.tencentmap.mapsdk.maps.MapView;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import im.huoban.R;
import im.huoban.hbclient.manager.ConversationMessageManager;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.message.normal.LocationBody;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.testing.AppSession;
import im.huoban.testing.DeviceGeocoder;
import im.huoban.testing.MainLooper;
import im.huoban.testing.ProtocolClient;
import im.huoban.ui.main.view.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Locations in a chat through the server: a location bob sends shows in alice's chat and opens on its
 * point; alice picks a place near the device (nearby list, then a keyword search, both answered by the
 * Geocoder) and sends it, and bob receives its coordinates.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationMessageTest {

    private AppSession session;
    private ProtocolClient bob;

    @After
    public void stop() {
        System.clearProperty("standin.location");
        if (bob != null) {
            bob.close();
        }
        if (session != null) {
            session.stop();
        }
    }

    @Test
    public void locationsGoBothWays() throws Exception {
        System.setProperty("standin.location", "39.9087,116.3975");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        session = AppSession.start();
        session.addCompany();
        MainActivity main = session.signIn(AppSession.ALICE, AppSession.ALICE_PASSWORD);
        session.waitUntilCompanyLoaded();
        bob = ProtocolClient.connect(session.server, AppSession.BOB);

        // bob's location shows in alice's chat and opens on its point
        bob.sendBody(Account.getInstance().getUserId(), SocketProtocol.SocketBodyLocation.newBuilder()
                .setName("故宫博物院").setAddress("北京市东城区景山前街4号").setLatitude(39.9163f).setLongitude(116.3972f).build());
        MainLooper.idleUntilTimed(() -> AppSession.shows(main.getWindow().getDecorView(), "[位置]故宫博物院"));
        BaseChatActivity.create(main, bob.userId(), 0, ConversationType.SINGLE.getValue());
        PublicSingleChatActivity chat = session.openNext(main, PublicSingleChatActivity.class);
        View chatting = chat.findViewById(R.id.rv_chatting);
        MainLooper.idleUntil(() -> AppSession.shows(chatting, "故宫博物院"));
        // a device's clock is well past the row's one-second guard against repeated taps
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        find(chatting, row -> row.getId() == R.id.layout_message_body && AppSession.shows(row, "故宫博物院")).performClick();
        MainLooper.idleUntilTimed(() -> shadowOf(chat).peekNextStartedActivity() != null);
        LocationInfoActivity info = session.openNext(chat, LocationInfoActivity.class);
        assertTrue(AppSession.shows(info.findViewById(R.id.rl_foot), "北京市东城区景山前街4号"));
        boolean marked = false;
        for (Marker marker : ((MapView) info.findViewById(R.id.map_view)).getMap().getMarkers()) {
            marked |= marker.getPosition().equals(new LatLng(39.9163f, 116.3972f));
        }
        assertTrue(marked);

        // alice picks a place near her and sends it
        DeviceGeocoder.setPlaces(Arrays.asList(
                place("中国国家博物馆", 39.9050, 116.4012), place("天安门广场", 39.9055, 116.3976)));
        chat.findViewById(R.id.chatting_attach_btn).performClick();
        ShadowLooper.idleMainLooper();
        find(chat.getWindow().getDecorView(), tile -> Integer.valueOf(R.drawable.selector_chat_page_btn_location)
                .equals(tile.getTag(R.id.dialog_click_action_tag))).performClick();
        LocationTencentActivity picker = session.openNext(chat, LocationTencentActivity.class);
        View nearby = picker.findViewById(R.id.rv_addresses);
        MainLooper.idleUntilTimed(() -> AppSession.shows(nearby, "天安门广场"));

        DeviceGeocoder.setPlaces(Arrays.asList(
                place("首都博物馆", 39.9059, 116.3421), place("中国国家博物馆", 39.9050, 116.4012)));
        picker.getActionBarView().getCcvSearch().performClick();
        ShadowLooper.idleMainLooper();
        AppSession.type(picker, R.id.csv_search, "博物馆");
        View results = picker.findViewById(R.id.fl_search_result);
        MainLooper.idleUntilTimed(() -> AppSession.shows(results, "中国国家博物馆"));
        assertFalse(AppSession.shows(results, "首都博物馆")); // beyond the search's 2 km
        // a result picked closes the search; 发送 returns the place to the chat, which sends it
        find(results, row -> row.getId() == R.id.rl_root && AppSession.shows(row, "中国国家博物馆")).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, results.getVisibility());
        picker.getActionBarView().getTvRight().performClick();
        assertTrue(picker.isFinishing());
        shadowOf(chat).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Map<?, ?> sending = ReflectionHelpers.getField(ConversationMessageManager.getInstance(), "mSendingMessages");
        MainLooper.idleUntilTimed(sending::isEmpty);
        SocketProtocol.SocketBodyLocation sent = SocketProtocol.SocketBodyLocation.parseFrom(
                bob.next(SocketProtocol.SocketBodyLocation.class).getBody().getData());
        assertEquals("中国国家博物馆", sent.getName());
        assertEquals(39.9050f, sent.getLatitude(), 0f);
        assertEquals(116.4012f, sent.getLongitude(), 0f);
    }

    @Test
    public void aTappedNearbyRowThenASearchSendsTheSearchResult() throws Exception {
        System.setProperty("standin.location", "39.9087,116.3975");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        session = AppSession.start();
        MainActivity main = session.signIn(AppSession.ALICE, AppSession.ALICE_PASSWORD);
        DeviceGeocoder.setPlaces(Arrays.asList(
                place("中国国家博物馆", 39.9050, 116.4012), place("天安门广场", 39.9055, 116.3976)));
        LocationTencentActivity.create(main, 0, false);
        LocationTencentActivity picker = session.openNext(main, LocationTencentActivity.class);
        View nearby = picker.findViewById(R.id.rv_addresses);
        MainLooper.idleUntilTimed(() -> AppSession.shows(nearby, "天安门广场"));
        // the second nearby row is tapped, then a search leaves a single result
        find(nearby, row -> row.getId() == R.id.rl_root && Integer.valueOf(1).equals(row.getTag())).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        DeviceGeocoder.setPlaces(Arrays.asList(place("中国国家博物馆", 39.9050, 116.4012)));
        picker.getActionBarView().getCcvSearch().performClick();
        ShadowLooper.idleMainLooper();
        AppSession.type(picker, R.id.csv_search, "博物馆");
        View results = picker.findViewById(R.id.fl_search_result);
        MainLooper.idleUntilTimed(() -> AppSession.shows(results, "中国国家博物馆"));
        find(results, row -> row.getId() == R.id.rl_root && AppSession.shows(row, "中国国家博物馆")).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        picker.getActionBarView().getTvRight().performClick();
        assertTrue(picker.isFinishing());
        assertEquals("中国国家博物馆", ((LocationBody) shadowOf(picker).getResultIntent()
                .getSerializableExtra(LocationTencentActivity.A_MAP_LOCATION)).getName());
    }

    private static Address place(String name, double latitude, double longitude) {
        Address address = new Address(Locale.CHINA);
        address.setFeatureName(name);
        address.setAddressLine(0, "北京市东城区");
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        return address;
    }

    /** The first view under the root that matches. */
    private static View find(View view, Predicate<View> match) {
        if (match.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
