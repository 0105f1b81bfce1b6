package im.huoban.ui.main.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import im.huoban.R;
import im.huoban.hbclient.manager.ChannelManager;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.testing.AppSession;
import im.huoban.testing.MainLooper;
import im.huoban.ui.chat.view.BaseChatActivity;
import im.huoban.ui.chat.view.PublicChannelChatActivity;
import im.huoban.ui.chat.view.PublicSingleChatActivity;
import im.huoban.ui.company.view.CompanyStructureActivity;
import im.huoban.ui.search.view.SearchResultActivity;
import im.huoban.widget.FullScreenSearchView;
import stubserver.Store;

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

    /**
     * The search lists a department under its company and opens the structure at it; carol, a member
     * of alice's company and no friend, opens her chat; four followed service accounts show three and
     * 查看更多服务号 lists all four; the channel whose conversation with carol alice has opened is listed under 频道.
     */
    @Test
    public void findsCompaniesServiceAccountsAndChannels() throws Exception {
        session = AppSession.start();
        String company = session.addCompany();
        int carol = session.server.addUser("carol", "secret3", "Carol").userId;
        session.server.addCompanyMember(company, "carol", "");
        Store.User alice = session.server.store.findUser(AppSession.ALICE);
        for (String name : new String[] {"天气预报一", "天气预报二", "天气预报三", "天气预报四"}) {
            Store.User weather = session.server.addServiceAccount("weather" + alice.friends.size(), name, "");
            alice.friends.put(weather.userId, "");
            weather.friends.put(alice.userId, "");
        }
        Store.Channel channel = session.server.addChannel("售后服务", AppSession.ALICE);
        MainActivity main = session.signIn(AppSession.ALICE, AppSession.ALICE_PASSWORD);
        session.waitUntilCompanyLoaded();
        RecyclerView results = ((FullScreenSearchView) main.findViewById(R.id.fssv_search_view)).getRvResult();

        search(main, "研发", "研发部");
        assertTrue(AppSession.shows(results, "星辰科技"));
        AppSession.clickRow(results, "研发部");
        CompanyStructureActivity structure = session.openNext(main, CompanyStructureActivity.class);
        MainLooper.idleUntil(() -> AppSession.shows(structure.findViewById(R.id.company_structure), "移动组"));

        search(main, "Carol", "Carol");
        AppSession.clickRow(results, "Carol");
        assertEquals(carol, shadowOf(main).peekNextStartedActivity().getIntExtra(BaseChatActivity.CONVERSATION_ID, 0));
        session.openNext(main, PublicSingleChatActivity.class);

        search(main, "天气", main.getString(R.string.search_look_more_robots));
        assertTrue(AppSession.shows(results, main.getString(R.string.search_robot_chat)));
        AppSession.clickRow(results, main.getString(R.string.search_look_more_robots));
        SearchResultActivity all = session.openNext(main, SearchResultActivity.class);
        MainLooper.idleUntil(() -> ((RecyclerView) all.findViewById(R.id.rv_result)).getAdapter().getItemCount() == 4);

        session.server.request("carol", HttpProtocol.HttpRequestBodyOpenChannelConversation.newBuilder()
                .setChannelId(channel.channelId).build());
        session.connect("carol").sendIn(CommonProtocol.CommonConversationType.CommonConversationTypeChannelChat, channel.channelId,
                SocketProtocol.SocketBodyText.newBuilder().setText("我的订单还没到").build());
        BaseChatActivity.create(main, ChannelManager.getInstance().getVirtualConversationId(channel.channelId, carol), 0,
                ConversationType.CHANNEL.getValue());
        PublicChannelChatActivity chat = session.openNext(main, PublicChannelChatActivity.class);
        MainLooper.idleUntil(() -> AppSession.shows(chat.findViewById(R.id.rv_chatting), "我的订单还没到"));
        search(main, "售后", "售后服务");
        assertTrue(AppSession.shows(results, main.getString(R.string.search_channel)));
    }

    /**
     * The pinyin shichang lists the department 市场部, the friend 市场小李 and alice's group with her, and the
     * initials scb and scl the department and the company 市场联盟, each with the matched characters highlighted;
     * the search goes on working.
     */
    @Test
    public void findsChineseNamesByPinyin() throws Exception {
        session = AppSession.start();
        String company = session.addCompany();
        session.server.addDepartment(company, "市场部", null);
        session.server.addCompanyMember(session.server.addCompany("市场联盟"), AppSession.ALICE, "");
        session.server.addUser("carol", "secret3", "市场小李");
        session.server.makeFriends(AppSession.ALICE, "carol");
        session.addGroup(AppSession.ALICE, "carol");
        MainActivity main = session.signIn(AppSession.ALICE, AppSession.ALICE_PASSWORD);
        session.waitUntilCompanyLoaded();
        RecyclerView results = ((FullScreenSearchView) main.findViewById(R.id.fssv_search_view)).getRvResult();

        String[][] searches = {{"shichang", "市场部", "市场"}, {"shichang", "市场小李", "市场"},
                {"shichang", "Alice、市场小李", "市场"}, {"scb", "市场部", "市场部"}, {"scl", "市场联盟", "市场联"}};
        for (String[] keyNameMatch : searches) {
            search(main, keyNameMatch[0], keyNameMatch[1]);
            assertEquals(keyNameMatch[2], highlighted(results, keyNameMatch[1]));
        }
        search(main, "研发", "研发部");
    }

    /** The part of the result row's name in the search's highlight, or null when no row has that name. */
    private static String highlighted(RecyclerView results, String name) {
        for (View view : AppSession.views(results, R.id.tv_contact_name)) {
            if (name.contentEquals(((TextView) view).getText())) {
                Spanned text = (Spanned) ((TextView) view).getText();
                ForegroundColorSpan span = text.getSpans(0, text.length(), ForegroundColorSpan.class)[0];
                return text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
            }
        }
        return null;
    }

    /** Opens the search (a chat opened from it closes it) and types the key until a result shows the text. */
    private static void search(MainActivity main, String key, String text) {
        FullScreenSearchView search = main.findViewById(R.id.fssv_search_view);
        if (!search.isOpen()) {
            main.getActionBarView().getCcvSearch().performClick();
            MainLooper.idleUntil(search::isOpen);
        }
        RecyclerView results = search.getRvResult();
        MainLooper.idleUntil(() -> {
            AppSession.type(main, R.id.csv_search, key);
            return AppSession.shows(results, text);
        });
    }
}
