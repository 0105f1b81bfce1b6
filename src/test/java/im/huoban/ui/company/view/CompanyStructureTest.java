package im.huoban.ui.company.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import im.huoban.R;
import im.huoban.hbclient.manager.ContactManager;
import im.huoban.hbclient.model.message.system.NotFriendOfOtherBody;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.testing.AppSession;
import im.huoban.testing.ChatScreen;
import im.huoban.testing.MainLooper;
import im.huoban.testing.ProtocolClient;
import im.huoban.ui.avchat.view.AVSingleChatActivity;
import im.huoban.ui.camera.view.CameraActivity;
import im.huoban.ui.chat.view.PublicSingleChatActivity;
import im.huoban.ui.main.view.MainActivity;
import im.huoban.ui.me.view.PersonalCompanyInfoActivity;
import im.huoban.widget.FullScreenSearchView;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class CompanyStructureTest {

    private AppSession session;
    private MainActivity main;
    private String companyId;
    private String otherCompanyId;

    /**
     * alice in two companies, with bob's 移动组 starred and bob, her one friend, starred; dave, no
     * friend of hers, in the first; erin in none.
     */
    @Before
    public void setUp() throws Exception {
        session = AppSession.start();
        companyId = session.addCompany();
        session.server.addUser("dave", "secret4", "Dave");
        session.server.addUser("erin", "secret5", "Erin");
        session.server.addCompanyMember(companyId, "dave", "");
        otherCompanyId = session.server.addCompany("云海科技");
        session.server.addCompanyMember(otherCompanyId, AppSession.BOB, "", session.server.addDepartment(otherCompanyId, "市场部", null));
        session.server.addCompanyMember(otherCompanyId, AppSession.ALICE, "");
        synchronized (session.server.store) {
            Store.User alice = session.server.store.findUser(AppSession.ALICE);
            session.server.store.companies.get(companyId).members.get(alice.userId).starDepartmentIds.add("3");
            alice.starUserIds.add(session.server.store.findUser(AppSession.BOB).userId);
        }
        main = session.signIn(AppSession.ALICE, AppSession.ALICE_PASSWORD);
        session.waitUntilCompanyLoaded();
    }

    @After
    public void tearDown() {
        session.stop();
    }

    @Test
    public void contactsTabOpensMyCompaniesAndMyStarredDepartment() {
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(1).select();
        RecyclerView friends = main.findViewById(R.id.rv_friend);
        MainLooper.idleUntil(() -> AppSession.shows(friends, "云海科技"));
        assertTrue(AppSession.shows(friends, "星辰科技"));
        assertTrue(AppSession.listShows(friends, "1个好友"));

        friends.scrollToPosition(0);
        AppSession.clickRow(friends, "云海科技");
        CompanyStructureActivity other = session.openNext(main, CompanyStructureActivity.class);
        assertEquals("云海科技", other.getActionBarView().getTitleText());
        MainLooper.idleUntil(() -> AppSession.shows(other.findViewById(R.id.company_structure), "市场部"));

        assertTrue(AppSession.listShows(friends, "移动组"));
        AppSession.clickRow(friends, "移动组");
        CompanyStructureActivity department = session.openNext(main, CompanyStructureActivity.class);
        MainLooper.idleUntil(() -> AppSession.shows(department.findViewById(R.id.company_structure), "Bob"));
        department.getActionBarView().getCcvDetails().performClick();
        CompanyContactActivity contacts = session.openNext(department, CompanyContactActivity.class);
        RecyclerView list = contacts.findViewById(R.id.rv_company_contact);
        MainLooper.idleUntil(() -> AppSession.shows(list, "Bob") && AppSession.shows(list, "Alice"));
    }

    @Test
    public void structureShowsTheDepartmentsAndTheContactsTheMembers() {
        CompanyStructureActivity.create(main, companyId);
        CompanyStructureActivity structure = session.openNext(main, CompanyStructureActivity.class);
        MainLooper.idleUntil(() -> AppSession.shows(structure.findViewById(R.id.company_structure), "研发部"));
        assertEquals("星辰科技", structure.getActionBarView().getTitleText());

        structure.getActionBarView().getCcvDetails().performClick();
        CompanyContactActivity contacts = session.openNext(structure, CompanyContactActivity.class);
        RecyclerView list = contacts.findViewById(R.id.rv_company_contact);
        MainLooper.idleUntil(() -> AppSession.shows(list, "Bob") && AppSession.shows(list, "Alice"));
    }

    @Test
    public void aDepartmentStarredInTheStructureIsKept() {
        CompanyStructureActivity.create(main, companyId);
        CompanyStructureActivity structure = session.openNext(main, CompanyStructureActivity.class);
        View tree = structure.findViewById(R.id.company_structure);
        MainLooper.idleUntil(() -> AppSession.textView(tree, "研发部") != null);
        View row = AppSession.textView(tree, "研发部");
        while (!row.isLongClickable()) row = (View) row.getParent();
        row.performLongClick();
        AppSession.clickRow(ShadowDialog.getLatestDialog().getWindow().getDecorView(), structure.getString(R.string.address_book_star_add));
        MainLooper.idleUntil(() -> {
            synchronized (session.server.store) {
                return session.server.store.companies.get(companyId).members
                        .get(session.server.store.findUser(AppSession.ALICE).userId).starDepartmentIds.contains("2");
            }
        });
    }

    @Test
    public void myCompanyCardShowsMyDepartmentAndPosition() {
        PersonalCompanyInfoActivity.create(main, companyId);
        PersonalCompanyInfoActivity card = session.openNext(main, PersonalCompanyInfoActivity.class);
        assertEquals("星辰科技", card.getActionBarView().getTitleText());
        assertTrue(AppSession.shows(card.getWindow().getDecorView(), "研发部"));
        assertTrue(AppSession.shows(card.getWindow().getDecorView(), "工程师"));
    }

    /**
     * dave, found by the main search, opens his chat: alice's text and photo reach him and show as
     * sent, and his answer reaches her; erin, who shares no company with her and is no friend, is
     * refused with the not-friend notice.
     */
    @Test
    public void aColleagueWhoIsNoFriendIsWrittenTo() throws Exception {
        ProtocolClient dave = session.connect("dave");
        main.getActionBarView().getCcvSearch().performClick();
        RecyclerView results = ((FullScreenSearchView) main.findViewById(R.id.fssv_search_view)).getRvResult();
        MainLooper.idleUntil(() -> {
            AppSession.type(main, R.id.csv_search, "Dave");
            return AppSession.shows(results, "Dave");
        });
        AppSession.clickRow(results, "Dave");
        PublicSingleChatActivity chat = session.openNext(main, PublicSingleChatActivity.class);

        AppSession.type(chat, R.id.chatting_content_et, "周会改到三点");
        chat.findViewById(R.id.chatting_send_btn).performClick();
        assertEquals("周会改到三点", SocketProtocol.SocketBodyText.parseFrom(dave.next(SocketProtocol.SocketBodyText.class).getBody().getData()).getText());
        RecyclerView list = ChatScreen.list(chat);
        MainLooper.idleUntil(() -> newestShowsSent(list));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppSession.tapChatTile(chat, chat.getString(R.string.chat_more_take_picture));
        CameraActivity camera = session.openNext(chat, CameraActivity.class);
        camera.findViewById(R.id.v_take_media).performClick();
        MainLooper.idleUntil(() -> camera.findViewById(R.id.civ_send).getVisibility() == View.VISIBLE);
        camera.findViewById(R.id.civ_send).performClick();
        shadowOf(chat).receiveResult(new Intent(chat, CameraActivity.class), shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        dave.next(SocketProtocol.SocketBodyImage.class);
        MainLooper.idleUntil(() -> newestShowsSent(list));
        dave.sendText(session.server.store.findUser(AppSession.ALICE).userId, "好的");
        MainLooper.idleUntil(() -> AppSession.shows(list, "好的"));

        // erin known to the app as a user met elsewhere: the chat screen opens only on a user it knows.
        int erin = session.server.store.findUser("erin").userId;
        ContactManager.getInstance().getContactFromService(erin, null);
        MainLooper.idleUntil(() -> ContactManager.getInstance().getContact(erin) != null);
        PublicSingleChatActivity stranger = ChatScreen.open(session, main, erin);
        AppSession.type(stranger, R.id.chatting_content_et, "你好");
        stranger.findViewById(R.id.chatting_send_btn).performClick();
        MainLooper.idleUntil(() -> AppSession.shows(ChatScreen.list(stranger), new NotFriendOfOtherBody().conversationListDescription()));
    }

    /** alice's voice call from dave's chat (colleague, no friend) rings him; erin's call to him (no company, no friend) is refused. */
    @Test
    public void aColleagueWhoIsNoFriendIsCalled() throws Exception {
        ProtocolClient dave = session.connect("dave");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        PublicSingleChatActivity chat = ChatScreen.open(session, main, dave.userId());
        AppSession.tapChatTile(chat, chat.getString(R.string.chat_more_voice_call));
        AppSession.clickRow(ShadowDialog.getLatestDialog().getWindow().getDecorView(), chat.getString(R.string.av_chat_audio));
        dave.next(SocketProtocol.SocketBodySingleCallCreate.class);
        session.openNext(chat, AVSingleChatActivity.class);

        ProtocolClient erin = session.connect("erin");
        erin.sendSystem(SocketProtocol.SocketBodySingleCallCreate.newBuilder().setChannelName(session.server.createCallRoom("erin", 0)).build(),
                CommonProtocol.CommonConversationType.CommonConversationTypeSingleChat, dave.userId());
        assertEquals(SocketProtocol.SocketResponseCode.SocketResponseCodeCallChaterNotFriend,
                SocketProtocol.SocketBodyError.parseFrom(erin.next(SocketProtocol.SocketBodyError.class).getBody().getData()).getError());
    }

    /** Whether the chat's newest row, alice's own, shows its read state: the server has taken it. */
    private static boolean newestShowsSent(RecyclerView list) {
        View state = list.getChildAt(list.getChildCount() - 1).findViewById(R.id.ll_chat_unread_state);
        return state != null && state.getVisibility() == View.VISIBLE;
    }
}
