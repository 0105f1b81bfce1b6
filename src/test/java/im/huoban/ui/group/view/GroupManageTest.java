package im.huoban.ui.group.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.google.android.material.tabs.TabLayout;
import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.FlutterBoostRouteOptions;

import java.util.Collections;

import im.huoban.R;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.testing.AppSession;
import im.huoban.testing.MainLooper;
import im.huoban.testing.ProtocolClient;
import im.huoban.ui.chat.view.BaseChatActivity;
import im.huoban.ui.chat.view.ChatGroupDetailsActivity;
import im.huoban.ui.chat.view.FoldGroupConversationActivity;
import im.huoban.ui.chat.view.PublicGroupChatActivity;
import im.huoban.ui.chat.view.PublicSingleChatActivity;
import im.huoban.ui.main.view.MainActivity;
import stubserver.Store;

/** The group's screens behind its chat details, as its owner alice uses them, with bob and carol in it. */
@RunWith(RobolectricTestRunner.class)
public class GroupManageTest {

    private AppSession session;
    private MainActivity main;
    private Store.Group group;
    private String companyId;
    private ChatGroupDetailsActivity details;

    @Before
    public void setUp() throws Exception {
        session = AppSession.start();
        session.server.addUser("carol", "secret3", "Carol");
        session.server.addUser("dave", "secret4", "Dave");
        session.server.makeFriends(AppSession.ALICE, "carol");
        session.server.makeFriends(AppSession.BOB, "dave");
        companyId = session.addCompany();
        main = session.signIn(AppSession.ALICE, AppSession.ALICE_PASSWORD);
        group = session.server.store.groups.get(session.createGroup(AppSession.BOB, "carol"));
        ChatGroupDetailsActivity.create(main, group.groupId, false);
        details = session.openNext(main, ChatGroupDetailsActivity.class);
    }

    @After
    public void tearDown() {
        session.stop();
    }

    @Test
    public void membersAreListed() {
        details.findViewById(R.id.layout_linear_group_member).performClick();
        GroupMemberListActivity members = session.openNext(details, GroupMemberListActivity.class);
        RecyclerView list = members.findViewById(R.id.rv_check_group_member);
        MainLooper.idleUntilTimed(() -> AppSession.listShows(list, "Bob") && AppSession.listShows(list, "Carol"));
    }

    /** The native single chat route (a Flutter page's 发消息) to dave, whom bob brought in and alice's phone holds nothing of: the chat closes. */
    @Test
    public void aSingleChatWithAMemberThePhoneHoldsNothingOfCloses() throws Exception {
        int dave = session.server.store.findUser("dave").userId;
        session.server.request(AppSession.BOB, HttpProtocol.HttpRequestBodyAddGroupMembers.newBuilder()
                .setGroupId(group.groupId).addMemberIds(dave).build());
        FlutterBoost.instance().open(new FlutterBoostRouteOptions.Builder().pageName("sardine://single_chat_page")
                .arguments(Collections.singletonMap("userId", String.valueOf(dave))).build());
        assertTrue(session.openNext(details, PublicSingleChatActivity.class).isFinishing());
        // The pack's service account (sdy_service_id) is fetched instead, its chat kept open.
        FlutterBoost.instance().open(new FlutterBoostRouteOptions.Builder().pageName("sardine://single_chat_page")
                .arguments(Collections.singletonMap("userId", "100000001")).build());
        assertFalse(session.openNext(details, PublicSingleChatActivity.class).isFinishing());
    }

    @Test
    public void aRemovedMemberHearsOfItsRemoval() throws Exception {
        ProtocolClient carol = session.connect("carol");
        AppSession.clickRow(details.findViewById(R.id.rv_group_member), details.getString(R.string.chat_group_details_remove_member));
        GroupMemberSelectActivity remove = session.openNext(details, GroupMemberSelectActivity.class);
        AppSession.clickRow(remove.findViewById(R.id.rv_group_remove_member), "Carol");
        remove.getActionBarView().getTvRight().performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        MainLooper.idleUntil(remove::isFinishing);
        assertEquals(carol.userId(), SocketProtocol.SocketBodyGroupDeleteMembers.parseFrom(
                carol.next(SocketProtocol.SocketBodyGroupDeleteMembers.class).getBody().getData()).getMembers(0).getUserId());
        synchronized (session.server.store) {
            assertFalse(group.members.containsKey(carol.userId()));
        }
    }

    @Test
    public void myGroupPickedForAPrivateChatIsClonedIntoAPrivateGroup() {
        MyGroupActivity.create(main, true, true);
        MyGroupActivity groups = session.openNext(main, MyGroupActivity.class);
        AppSession.clickRow(groups.findViewById(R.id.rv_my_group), group.name);
        MainLooper.idleUntil(() -> {
            synchronized (session.server.store) {
                return session.server.store.groups.values().stream()
                        .anyMatch(clone -> clone.isPrivate && clone.members.keySet().equals(group.members.keySet()));
            }
        });
    }

    /** 折叠群聊: the group goes from alice's conversation list into its folded groups' row. */
    @Test
    public void aFoldedGroupGoesUnderTheFoldedGroupsRow() throws Exception {
        View list = main.findViewById(R.id.rv_fragment_message);
        MainLooper.idleUntilTimed(() -> AppSession.shows(list, group.name));
        details.findViewById(R.id.sb_fold_group).performClick();
        MainLooper.idleUntilTimed(() -> AppSession.shows(list, "折叠的群聊") && !AppSession.shows(list, group.name));

        // Opened, the row is read, and her other phone hears so.
        ProtocolClient otherPhone = session.connect(AppSession.ALICE);
        AppSession.clickRow(list, "折叠的群聊");
        session.openNext(main, FoldGroupConversationActivity.class);
        assertEquals("fold_group", SocketProtocol.SocketBodyConversationClassifyRead.parseFrom(
                otherPhone.next(SocketProtocol.SocketBodyConversationClassifyRead.class).getBody().getData()).getClassifyId());
    }

    @Test
    public void myNicknameIsKeptByTheServer() {
        details.findViewById(R.id.layout_linear_group_my_nick_name).performClick();
        ChangeGroupNickNameActivity nickname = session.openNext(details, ChangeGroupNickNameActivity.class);
        AppSession.type(nickname, R.id.et_group_nick_name, "小艾");
        nickname.getActionBarView().getTvRight().performClick();
        MainLooper.idleUntil(nickname::isFinishing);
        synchronized (session.server.store) {
            assertEquals("小艾", group.aliases.get(group.ownerId));
        }
    }

    @Test
    public void invitationsWaitForTheOwnerOnceCheckingIsOn() throws Exception {
        details.findViewById(R.id.tv_group_manager).performClick();
        GroupManagerActivity manager = session.openNext(details, GroupManagerActivity.class);
        manager.findViewById(R.id.sb_admin_check).performClick();
        MainLooper.idleUntil(() -> {
            synchronized (session.server.store) {
                return group.invitationVerification;
            }
        });
        int dave = session.server.store.findUser("dave").userId;
        session.server.request(AppSession.BOB, HttpProtocol.HttpRequestBodyAddGroupMembers.newBuilder()
                .setGroupId(group.groupId).addMemberIds(dave).setRequestMessage("我朋友").build());
        assertFalse(group.members.containsKey(dave));

        manager.findViewById(R.id.ll_admin_check_list).performClick();
        GroupCheckListActivity checks = session.openNext(manager, GroupCheckListActivity.class);
        RecyclerView list = checks.findViewById(R.id.rv_check_list);
        MainLooper.idleUntil(() -> AppSession.shows(list, "Bob"));
        list.findViewById(R.id.layout_content).performClick();
        GroupApplyActivity apply = session.openNext(checks, GroupApplyActivity.class);
        MainLooper.idleUntil(() -> AppSession.shows(apply.getWindow().getDecorView(), "Dave"));
        apply.findViewById(R.id.tv_accept).performClick();
        MainLooper.idleUntil(() -> {
            synchronized (session.server.store) {
                return group.members.containsKey(dave);
            }
        });
    }

    @Test
    public void robotMadeFromATemplateJoinsTheGroup() {
        details.findViewById(R.id.ll_group_info).performClick();
        GroupInformationActivity information = session.openNext(details, GroupInformationActivity.class);
        information.findViewById(R.id.layout_linear_group_robot).performClick();
        GroupRobotTempletListActivity templates = session.openNext(information, GroupRobotTempletListActivity.class);
        RecyclerView list = templates.findViewById(R.id.rv_group_robot);
        MainLooper.idleUntil(() -> AppSession.shows(list, "自定义机器人"));
        list.findViewById(R.id.rl_click).performClick();
        GroupRobotAddActivity add = session.openNext(templates, GroupRobotAddActivity.class);
        add.findViewById(R.id.tv_add_robot).performClick();
        MainLooper.idleUntil(() -> shadowOf(add).peekNextStartedActivity() != null);
        GroupRobotAddFinishActivity finish = session.openNext(add, GroupRobotAddFinishActivity.class);
        synchronized (session.server.store) {
            assertEquals("自定义机器人", group.robots.values().iterator().next().name);
            assertTrue(AppSession.shows(finish.getWindow().getDecorView(), group.robots.values().iterator().next().token));
        }
    }

    @Test
    public void unreadDetailsNameWhoReadMyMessage() throws Exception {
        BaseChatActivity.create(main, group.groupId, 0, ConversationType.GROUP.getValue());
        PublicGroupChatActivity chat = session.openNext(main, PublicGroupChatActivity.class);
        AppSession.type(chat, R.id.chatting_content_et, "周五聚餐");
        chat.findViewById(R.id.chatting_send_btn).performClick();
        MainLooper.idleUntil(() -> sent("周五聚餐") != null);
        session.server.request(AppSession.BOB, HttpProtocol.HttpRequestBodySetMessagesUnreadStatus.newBuilder()
                .setConversationType(CommonProtocol.CommonConversationType.CommonConversationTypeGroupChat)
                .setConversationId(group.groupId).addMessageIds(sent("周五聚餐")).build());

        RecyclerView messages = chat.findViewById(R.id.rv_chatting);
        MainLooper.idleUntil(() -> messages.findViewById(R.id.ll_chat_unread_state) != null);
        messages.findViewById(R.id.ll_chat_unread_state).performClick();
        GroupUnreadMessageInfoActivity info = session.openNext(chat, GroupUnreadMessageInfoActivity.class);
        RecyclerView members = info.findViewById(R.id.rv_content);
        MainLooper.idleUntil(() -> AppSession.shows(members, "Carol"));
        TabLayout tabs = info.findViewById(R.id.layout_tab);
        tabs.getTabAt(1).select();
        MainLooper.idleUntil(() -> AppSession.shows(members, "Bob"));
    }

    @Test
    public void groupUpgradedIntoTheOwnersCompany() {
        session.waitUntilCompanyLoaded();
        details.findViewById(R.id.ll_group_info).performClick();
        GroupInformationActivity information = session.openNext(details, GroupInformationActivity.class);
        View type = information.findViewById(R.id.ll_group_type);
        assertTrue(type.isShown() && type.isEnabled());
        type.performClick();
        SelectGroupCompanyActivity companies = session.openNext(information, SelectGroupCompanyActivity.class);
        RecyclerView list = companies.findViewById(R.id.rv_content);
        MainLooper.idleUntil(() -> AppSession.shows(list, "星辰科技"));
        ((View) list.findViewById(R.id.tv_name).getParent()).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        MainLooper.idleUntil(() -> {
            synchronized (session.server.store) {
                return companyId.equals(group.companyId);
            }
        });
    }

    /** The server's id of the group message alice sent with the text, once the server has it. */
    private String sent(String text) {
        synchronized (session.server.store) {
            for (Store.StoredMessage stored : group.messages) {
                if (stored.message.getBody().getData().toStringUtf8().contains(text)) {
                    return stored.message.getBaseInfo().getMessageId();
                }
            }
            return null;
        }
    }
}
