/*
 * Shows a group's members as an indexed, sectioned list in one of several modes picked by the
 * static create methods through intent extras: plain browsing, picking a member to @-mention,
 * choosing a new owner, searching messages by member, admin, black-list and white-list views, one
 * company department, or members who have not voted. onCreate reads the mode flags and the cached
 * Group, initView wires both adapters and the full-screen search, and initData builds the rows on
 * the common queue and publishes them on the main thread. Tapping a company row slides in a second
 * list with that department's members. GroupEvent and ContactEvent updates rebuild the lists
 * through initData, and a delayed online-state load runs for the visible rows whenever scrolling
 * stops.
 */
package im.huoban.ui.group.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.custom.CustomPackDataManager;
import im.huoban.hbclient.logic.impl.AppLogic;
import im.huoban.hbclient.manager.ContactSettingManager;
import im.huoban.hbclient.manager.ConversationMessageManager;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.manager.QueueManager;
import im.huoban.hbclient.manager.SearchManager;
import im.huoban.hbclient.manager.SortManager;
import im.huoban.hbclient.model.enums.AddFriendSource;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.enums.GroupType;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.event.ContactEvent;
import im.huoban.hbclient.model.event.GroupEvent;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.message.MessageCreator;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.normal.Group;
import im.huoban.hbclient.model.normal.GroupCompanyInfo;
import im.huoban.hbclient.model.normal.GroupMember;
import im.huoban.hbclient.model.normal.LiveRoomMember;
import im.huoban.hbclient.model.other.AtId;
import im.huoban.hbclient.model.other.ForwardConversation;
import im.huoban.hbclient.network.http.GroupApi;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hblibrary.queue.MainThread;
import im.huoban.hblibrary.utils.EmptyUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.listener.OnItemClickListener;
import im.huoban.listener.OnItemLongClickListener;
import im.huoban.ui.ActivityManager;
import im.huoban.ui.chat.view.BaseChatActivity;
import im.huoban.ui.chat.view.PrivateConversationActivity;
import im.huoban.ui.contact.view.ContactInformationActivity;
import im.huoban.ui.group.adapter.CheckGroupMemberAdapter;
import im.huoban.ui.main.view.MainActivity;
import im.huoban.ui.search.adapter.SearchAdapter;
import im.huoban.ui.search.view.SearchMessageByMemberActivity;
import im.huoban.utils.WaterMarkUtils;
import im.huoban.widget.CTContactSideBar;
import im.huoban.widget.EmptyView;
import im.huoban.widget.FullScreenSearchView;
import im.huoban.widget.dialog.DefaultDialog;
import im.huoban.widget.dialog.MiddleListDialog;
import im.huoban.widget.dialog.MiddleMarginDialog;
import im.huoban.widget.dialog.RightListDialog;
import im.huoban.widget.edittext.CursorEditText;
import im.huoban.widget.layout.TipsGroupHeadsView;
import im.huoban.widget.toast.AppToast;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the text watcher for the search box, as the letter listener for both side bars, and as
 * the click listener for the two sectioned adapters and the search-result adapter; each pair of
 * onItemClick and onItemLongClick overloads sends those sources to the same handlers.
 */
public class GroupMemberListActivity extends BaseCompatActivity
        implements TextWatcher, CTContactSideBar.OnTouchingLetterChangedListener, CheckGroupMemberAdapter.OnItemClickListener
        , OnItemClickListener, OnItemLongClickListener {

    /**
     * Result extra holding the chosen user id. groupAtAll stores 0 under it to mean every member,
     * and groupAt leaves it out when given a null member.
     */
    public static String MEMBER_ID = "MEMBER_ID";
    /**
     * Result code that both @-mention paths pass to setResult in place of RESULT_OK, so the caller
     * has to compare resultCode against this value.
     */
    public static int RESPONSE_CODE_AT_MEMBER = 1;

    /**
     * Intent extra keys. onCreate reads the boolean mode keys independently; when more than one is
     * true, initView, onMoreClick and initData each settle it through their own fixed if-else
     * order.
     */
    private static final String GROUP_ID = "GROUP_ID";
    private static final String COMPANY_ID = "COMPANY_ID";
    private static final String DEPARTMENT_ID = "DEPARTMENT_ID";
    private static final String GROUP_SEARCH_MESSAGE = "GROUP_SEARCH_MESSAGE";
    private static final String GROUP_AT_MEMBER = "GROUP_AT_MEMBER";
    private static final String GROUP_CHANGE_ADMIN = "GROUP_CHANGE_ADMIN";
    private static final String GROUP_DEPARTMENT = "GROUP_DEPARTMENT";

    private static final String GROUP_MANAGER_MEMBER = "GROUP_MANAGER_MEMBER";

    private static final String GROUP_BLACK = "GROUP_BLACK";

    private static final String GROUP_WHITE = "GROUP_WHITE";

    /**
     * Holds an ArrayList of user ids rather than a flag; a non-empty list is what switches vote
     * mode on.
     */
    private static final String GROUP_NOT_VOTE_MEMBER = "GROUP_NOT_VOTE_MEMBER";
    /**
     * Serializable vote message. The reminder dialog shows its description, and the reminder text
     * is sent into its conversation with it passed along.
     */
    private static final String MESSAGE = "MESSAGE";
    private static final String CHAT_CONNECT_MIC = "CHAT_CONNECT_MIC";
    /**
     * Main sectioned list, backed by mGroupMembers and mCatalogPositions through mAdapter.
     */
    @BindView(R.id.rv_check_group_member)
    RecyclerView mRvCheckGroupMember;
    @BindView(R.id.side_bar)
    CTContactSideBar mSideBar;
    @BindView(R.id.fssv_search_view)
    FullScreenSearchView mFssvSearchView;
    /**
     * Remind-all bar, bound to onViewClicked; initView makes it visible in vote mode only.
     */
    @BindView(R.id.ll_remind_all)
    LinearLayout llRemindAll;
    @BindView(R.id.ev_no_data)
    EmptyView evNoData;
    /**
     * Second list inside flGroupCompany, showing the members of one company department from
     * mGroupCompanies.
     */
    @BindView(R.id.rv_check_group_company)
    RecyclerView rvCheckGroupCompany;
    @BindView(R.id.sb_group_company)
    CTContactSideBar sbGroupCompany;
    @BindView(R.id.ev_company_no_data)
    EmptyView evCompanyNoData;
    /**
     * Its visibility decides which list, layout manager, data list and side bar the back key,
     * letter touches and online-state checks act on.
     */
    @BindView(R.id.fl_group_company)
    FrameLayout flGroupCompany;
    /**
     * Read with -1 as the default when the extra is missing.
     */
    private int mGroupId;
    /**
     * Mixed rows for the main list: GroupMember entries, GroupCompanyInfo entries and, in @ mode,
     * possibly the AT_ALL marker. mAdapter holds this same list, so initData clears and refills it
     * in place on the main thread instead of assigning a new one.
     */
    private List<Object> mGroupMembers = new ArrayList<>();
    /**
     * Backing list shared by reference with mSearchAdapter; searchContent clears and refills it in
     * place and then notifies the adapter.
     */
    private List<Object> mSearchGroupMembers = new ArrayList<>();
    /**
     * Members of the department opened from a company row. lookGroupCompanyInfo refills it, and
     * the end of initData reloads it when the company adapter still holds a company id.
     */
    private List<Object> mGroupCompanies = new ArrayList<>();

    private CheckGroupMemberAdapter mAdapter;
    private CheckGroupMemberAdapter mCompanyAdapter;

    private LinearLayoutManager mManager;
    private LinearLayoutManager companyManager;

    /**
     * Mode flags taken from intent extras in onCreate. mIsVote is the exception: it is derived
     * from the not-voted id list, not from a boolean extra.
     */
    private boolean mIsSearch;
    private boolean mIsAtMember;
    private Message message;
    private boolean mIsChangeAdmin;
    private boolean mIsGroupDepartment;
    private boolean mIsGroupManagerMember;
    private boolean mIsBlack;
    private boolean mIsWhite;
    private boolean mIsVote;
    private SearchAdapter mSearchAdapter;
    private DefaultDialog defaultDialog;
    /**
     * Null unless the activity was started through createNotVoteMember.
     */
    private ArrayList<Integer> notVoteMemberIds;
    /**
     * Cached group. It is reloaded on each GroupEvent or ContactEvent this activity acts on, and
     * the activity finishes as soon as the lookup returns null.
     */
    private Group mGroup;
    /**
     * Right-side menu for the more button, built once on first use and dismissed in onDestroy.
     */
    private RightListDialog mDialog;
    /**
     * Row indexes where each section header starts. mAdapter holds this same list, so it is
     * cleared and refilled rather than replaced; the department list has its own copy below.
     */
    private List<Integer> mCatalogPositions = new ArrayList<>();
    private List<Integer> mCompanyCatalogPositions = new ArrayList<>();

    @Override
    public int getLayoutName() {
        return R.layout.activity_check_group_member;
    }


    /**
     * Plain browsing mode. The check_safe_password flag is forwarded unchanged to the screens
     * opened from here; when it is true, conversation_destroy also carries the group id.
     */
    public static void create(Context context, int groupId, boolean isCheckPassword) {
        Intent intent = new Intent(context, GroupMemberListActivity.class);
        intent.putExtra(GROUP_ID, groupId);
        intent.putExtra("check_safe_password", isCheckPassword);
        if (isCheckPassword) {
            intent.putExtra("conversation_destroy", groupId);
        }
        context.startActivity(intent);
    }

    /**
     * Search mode: tapping a member opens a message search limited to that member, and the more
     * button stays hidden.
     */
    public static void createSearch(Context context, int groupId) {
        Intent intent = new Intent(context, GroupMemberListActivity.class);
        intent.putExtra(GROUP_ID, groupId);
        intent.putExtra(GROUP_SEARCH_MESSAGE, true);
        context.startActivity(intent);
    }

    /**
     * Admin-list mode: rows come from the group's admin ids, and add or remove opens
     * GroupMemberSelectActivity in the matching admin mode.
     */
    public static void createGroupManagerMember(Context context, int groupId, boolean isCheckPassword) {
        Intent intent = new Intent(context, GroupMemberListActivity.class);
        intent.putExtra(GROUP_ID, groupId);
        intent.putExtra(GROUP_MANAGER_MEMBER, true);
        intent.putExtra("check_safe_password", isCheckPassword);
        if (isCheckPassword) {
            intent.putExtra("conversation_destroy", groupId);
        }
        context.startActivity(intent);
    }

    /**
     * Black-list mode: rows come from the group's black-list ids.
     */
    public static void createBlackMember(Context context, int groupId, boolean isCheckPassword) {
        Intent intent = new Intent(context, GroupMemberListActivity.class);
        intent.putExtra(GROUP_ID, groupId);
        intent.putExtra(GROUP_BLACK, true);
        intent.putExtra("check_safe_password", isCheckPassword);
        if (isCheckPassword) {
            intent.putExtra("conversation_destroy", groupId);
        }
        context.startActivity(intent);
    }

    /**
     * White-list mode: rows come from the group's white-list ids.
     */
    public static void createWhiteMember(Context context, int groupId, boolean isCheckPassword) {
        Intent intent = new Intent(context, GroupMemberListActivity.class);
        intent.putExtra(GROUP_ID, groupId);
        intent.putExtra(GROUP_WHITE, true);
        intent.putExtra("check_safe_password", isCheckPassword);
        if (isCheckPassword) {
            intent.putExtra("conversation_destroy", groupId);
        }
        context.startActivity(intent);
    }

    /**
     * Department mode: only the members of the given company and department are listed, and both
     * ids are also handed to mAdapter after initView.
     */
    public static void createGroupDepartment(Context context, int groupId, String companyId, String departmentId, boolean isCheckPassword) {
        Intent intent = new Intent(context, GroupMemberListActivity.class);
        intent.putExtra(GROUP_ID, groupId);
        intent.putExtra(COMPANY_ID, companyId);
        intent.putExtra(DEPARTMENT_ID, departmentId);
        intent.putExtra(GROUP_DEPARTMENT, true);
        intent.putExtra("check_safe_password", isCheckPassword);
        if (isCheckPassword) {
            intent.putExtra("conversation_destroy", groupId);
        }
        context.startActivity(intent);
    }

    /**
     * Vote mode. No check_safe_password extra is written here, so the screens opened from this
     * mode read it as false.
     */
    public static void createNotVoteMember(Context context, int groupId, ArrayList<Integer> notVoteMemberIds, Message message) {
        Intent intent = new Intent(context, GroupMemberListActivity.class);
        intent.putExtra(GROUP_ID, groupId);
        intent.putExtra(GROUP_NOT_VOTE_MEMBER, notVoteMemberIds);
        intent.putExtra(MESSAGE, message);
        context.startActivity(intent);
    }

    /**
     * @-mention picker started for a result; the caller gets RESPONSE_CODE_AT_MEMBER with
     * MEMBER_ID set to a user id, or 0 for everyone.
     */
    public static void createAtMemberForResult(Activity activity, int groupId, int requestCode, boolean isCheckPassword) {
        Intent intent = new Intent(activity, GroupMemberListActivity.class);
        intent.putExtra(GROUP_ID, groupId);
        intent.putExtra(GROUP_AT_MEMBER, true);
        intent.putExtra("check_safe_password", isCheckPassword);
        if (isCheckPassword) {
            intent.putExtra("conversation_destroy", groupId);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Change-owner mode: tapping a joined member other than the current user asks for
     * confirmation, then calls modifyGroupOwner.
     */
    public static void createChangeAdmin(Context context, int groupId, boolean isCheckPassword) {
        Intent intent = new Intent(context, GroupMemberListActivity.class);
        intent.putExtra(GROUP_ID, groupId);
        intent.putExtra(GROUP_CHANGE_ADMIN, true);
        intent.putExtra("check_safe_password", isCheckPassword);
        if (isCheckPassword) {
            intent.putExtra("conversation_destroy", groupId);
        }
        context.startActivity(intent);
    }

    /**
     * Writes check_safe_password as false, so the screens opened from here get a false flag.
     */
    public static void createLiveConnectMic(Context context, int groupId) {
        Intent intent = new Intent(context, GroupMemberListActivity.class);
        intent.putExtra(GROUP_ID, groupId);
        intent.putExtra(CHAT_CONNECT_MIC, true);
        intent.putExtra("check_safe_password", false);
        context.startActivity(intent);
    }

    /**
     * The order of steps matters. mGroup must be loaded and mIsLiveGroup set before initView,
     * which reads both for the title and the more button. mAdapter exists only after initView, so
     * the department ids are given to it afterwards, and initData starts only after they are
     * stored, because its background build reads them.
     */
    @Override
    protected void onCreate() {
        super.onCreate();
        Intent intent = getIntent();
        mGroupId = intent.getIntExtra(GROUP_ID, -1);
        mIsSearch = intent.getBooleanExtra(GROUP_SEARCH_MESSAGE, false);
        mIsGroupManagerMember = intent.getBooleanExtra(GROUP_MANAGER_MEMBER, false);
        mIsBlack = intent.getBooleanExtra(GROUP_BLACK, false);
        mIsWhite = intent.getBooleanExtra(GROUP_WHITE, false);
        notVoteMemberIds = intent.getIntegerArrayListExtra(GROUP_NOT_VOTE_MEMBER);
        message = (Message) getIntent().getSerializableExtra(MESSAGE);
        // Vote mode is on for any non-empty id list; a null or empty list leaves it off.
        mIsVote = !EmptyUtils.isEmpty(notVoteMemberIds);
        mIsAtMember = intent.getBooleanExtra(GROUP_AT_MEMBER, false);
        mIsChangeAdmin = intent.getBooleanExtra(GROUP_CHANGE_ADMIN, false);
        mIsGroupDepartment = intent.getBooleanExtra(GROUP_DEPARTMENT, false);
        mGroup = GroupManager.getInstance().getGroup(mGroupId);
        // An unknown group id, including the -1 default, finishes at once, before any view,
        // adapter or registration is set up.
        if (mGroup == null) {
            finish();
            return;
        }
        mIsLiveGroup = mGroup.getGroupType() == GroupType.GroupTypeLive;
        initView();
        if (mIsGroupDepartment) {
            // Stored in fields because initData's department branch reads them on the background
            // queue.
            companyId = intent.getStringExtra(COMPANY_ID);
            departmentId = intent.getStringExtra(DEPARTMENT_ID);
            mAdapter.setCompanyId(companyId);
            mAdapter.setDepartmentId(departmentId);
        }
        initData();
        register();
        // Dark style swaps the images of both empty views.
        if (isBlackStyle()) {
            evCompanyNoData.setBlackStyle(R.drawable.secret_blank_page_no_linkman_normal);
            evNoData.setBlackStyle(R.drawable.secret_blank_page_no_linkman_normal);
        }
    }

    @Override
    protected int getTitleViewIndex() {
        return 1;
    }

    @Override
    protected boolean isTitleOverlap() {
        return true;
    }

    /**
     * True for live-type groups. It changes titles, the more-button rules, which leaders initData
     * puts first (lecturer, assistants and guests instead of owner and managers), and how both
     * adapters render rows.
     */
    boolean mIsLiveGroup;

    /**
     * Builds the title, search wiring, both adapters and the scroll listeners. The title follows
     * one precedence: admin list, black, white, search, vote, @, change owner, live, plain; only
     * the first matching mode counts.
     */
    protected void initView() {
        llRemindAll.setVisibility(View.GONE);
        getActionBarView().setSearchVisibility(View.VISIBLE);
        if (mIsGroupManagerMember) {
            setTitle(R.string.chat_group_details_group_admin);
        } else if (mIsBlack) {
            setTitle(R.string.group_manager_send_message_black);
        } else if (mIsWhite) {
            setTitle(R.string.group_manager_send_message_member);
        } else if (mIsSearch) {
            if (mIsLiveGroup) {
                setTitle(R.string.search_message_group_live_member_title);
            } else {
                setTitle(R.string.search_message_group_member_title);
            }
        } else if (mIsVote) {
            setTitle(R.string.vote_detail_do_not_title);
            getActionBarView().setSearchVisibility(View.GONE);
            // The remind bar stays hidden when nobody is left or when the only non-voter is the
            // current user, because sendMessage skips the current user's id and the reminder would
            // then mention no one.
            if (notVoteMemberIds.size() == 0 ||
                    (notVoteMemberIds.size() == 1 && notVoteMemberIds.contains(Account.getInstance().getUserId()))) {
                llRemindAll.setVisibility(View.GONE);
            } else {
                llRemindAll.setVisibility(View.VISIBLE);
            }
        } else if (mIsAtMember) {
            setTitle(R.string.group_at);
        } else if (mIsChangeAdmin) {
            setTitle(R.string.group_change_admin);
        } else if (mIsLiveGroup) {
            setTitle(R.string.check_group_live_member_department);
        } else {
            // The plain-mode title depends on whether the custom pack data turns on company
            // grouping.
            if (CustomPackDataManager.getInstance().isGroupCompanySupport()) {
                setTitle(R.string.check_group_member_department);
            } else {
                setTitle(R.string.check_group_member);
            }
        }
        getActionBarView().getBackView().setOnClickListener((view -> onBackPressed()));
        // The action bar's search control opens this full-screen search view.
        mFssvSearchView.setTriggerView(getActionBarView().getCcvSearch());
        mFssvSearchView.setHint(R.string.search_message_edittext_hint);
        // Search results use their own adapter over mSearchGroupMembers, with online status and
        // account shown; clicks and long clicks come back through the two-argument overloads.
        mSearchAdapter = new SearchAdapter(this, mSearchGroupMembers);
        mSearchAdapter.setGroupMemberNotShowGroup(true);
        mSearchAdapter.setShowUserOnlineStatus(true);
        mSearchAdapter.setOnItemClickListener(this);
        mSearchAdapter.setOnItemLongClickListener(this);
        mSearchAdapter.setShowAccount(true);
        mFssvSearchView.addTextChangedListener(this);
        RecyclerView rvResult = mFssvSearchView.getRvResult();
        // Keeps up to 20 recycled views for each of view types 0 to 19 in the results list, so
        // refilling it on every keystroke can reuse holders instead of inflating new ones.
        for (int i = 0; i < 20; i++) {
            rvResult.getRecycledViewPool().setMaxRecycledViews(i, 20);
        }
        mFssvSearchView.getRvResult().setLayoutManager(new LinearLayoutManager(this));
        mFssvSearchView.getRvResult().setAdapter(mSearchAdapter);
        // The action bar is made visible when the listener reports true and made invisible,
        // keeping its space, when it reports false.
        mFssvSearchView.setOnCloseChangeListener((isOpen -> getActionBarView().setVisibility(isOpen ? View.VISIBLE : View.INVISIBLE)));
        getActionBarView().getCcvSearch().setOnClickListener(v -> {
            mFssvSearchView.openSearchView();
            // The query is cleared each time the search opens, so earlier results do not reappear.
            mFssvSearchView.clearQuery();
        });
        // More-button rules. It stays hidden in search, vote, @ and change-owner modes. Otherwise
        // meIsAdmin shows it in every remaining mode, meIsManager shows it in white, black or live
        // views, and in plain non-live mode it appears when the group allows inviting.
        if (mIsSearch || mIsVote || mIsAtMember || mIsChangeAdmin) {
            getActionBarView().setMoreVisibility(View.GONE);
        } else {
            if (mGroup.meIsAdmin()) {
                showMoreView();
            } else {
                if ((mIsWhite || mIsBlack || mIsLiveGroup) && mGroup.meIsManager()) {
                    showMoreView();
                } else if (!mIsWhite && !mIsBlack && !mIsGroupManagerMember && !mIsLiveGroup && mGroup.isCanInviteMember()) {
                    showMoreView();
                } else {
                    getActionBarView().setMoreVisibility(View.GONE);
                }
            }
        }
        // Both adapters get their backing and catalog lists by reference, which is why later code
        // changes those lists in place and then calls notifyDataSetChanged.
        mAdapter = new CheckGroupMemberAdapter(this, mGroupMembers, mCatalogPositions, isBlackStyle());
        mAdapter.setOnItemClickListener(this);
        mCompanyAdapter = new CheckGroupMemberAdapter(this, mGroupCompanies, mCompanyCatalogPositions, isBlackStyle());
        mCompanyAdapter.setOnItemClickListener(this);
        mManager = new LinearLayoutManager(this);
        mManager.setOrientation(RecyclerView.VERTICAL);
        // Up to 20 recycled views of view type 0 are kept for each sectioned list.
        mRvCheckGroupMember.getRecycledViewPool().setMaxRecycledViews(0, 20);
        mRvCheckGroupMember.setLayoutManager(mManager);
        mRvCheckGroupMember.setAdapter(mAdapter);

        rvCheckGroupCompany.getRecycledViewPool().setMaxRecycledViews(0, 20);
        companyManager = new LinearLayoutManager(this);
        rvCheckGroupCompany.setLayoutManager(companyManager);
        rvCheckGroupCompany.setAdapter(mCompanyAdapter);
        mSideBar.setOnTouchingLetterChangedListener(this);
        sbGroupCompany.setOnTouchingLetterChangedListener(this);
        if (isBlackStyle()) {
            WaterMarkUtils.setWaterMarkBackground(mRvCheckGroupMember, getResources().getColor(R.color.private_gray_222222), false);
            WaterMarkUtils.setWaterMarkBackground(rvCheckGroupCompany, getResources().getColor(R.color.private_gray_222222), false);
            mFssvSearchView.setBlackStyle();
            mSearchAdapter.setPrivate(true);
        } else {
            WaterMarkUtils.setWaterMarkBackground(mRvCheckGroupMember);
            WaterMarkUtils.setWaterMarkBackground(rvCheckGroupCompany);
        }
        mAdapter.setLiveGroup(mIsLiveGroup);
        mCompanyAdapter.setLiveGroup(mIsLiveGroup);
        // The online-state lookup runs only after scrolling settles. Any other scroll state
        // cancels a pending delayed lookup, so a fast fling does not send requests for rows that
        // have already scrolled away.
        mRvCheckGroupMember.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    checkVisibilityUserOnlineState();
                } else {
                    if (onlineStateDisposable != null && !onlineStateDisposable.isDisposed()) {
                        onlineStateDisposable.dispose();
                    }
                }
            }
        });
        // Same settle-then-look-up behaviour for the department list;
        // checkVisibilityUserOnlineState reads whichever list is showing.
        rvCheckGroupCompany.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    checkVisibilityUserOnlineState();
                } else {
                    if (onlineStateDisposable != null && !onlineStateDisposable.isDisposed()) {
                        onlineStateDisposable.dispose();
                    }
                }
            }
        });
    }

    /**
     * Back first slides the department list away, and only when that list is not visible does back
     * close the activity.
     */
    @Override
    public void onBackPressed() {
        if (flGroupCompany.getVisibility() == View.VISIBLE) {
            hideGroupCompanyView();
        } else {
            finish();
        }
    }

    /**
     * Shows the more button and binds it to onMoreClick, which rebuilds the menu on every tap.
     */
    private void showMoreView() {
        getActionBarView().setMoreVisibility(View.VISIBLE);
        getActionBarView().getCcvMore().setOnClickListener((view -> onMoreClick()));
    }

    /**
     * The menu entries are rebuilt from the current mode and permissions on each tap. In
     * admin-list mode mGroupMembers holds only admins, so the add entry shows with 9 admins and
     * not with 10. The remove entry needs at least one listed row.
     */
    private void onMoreClick() {
        List<String> list = new ArrayList<>();
        if (mIsGroupManagerMember) {
            if (mGroupMembers.size() < 10) {
                list.add(getString(R.string.check_group_member_add));
            }
        } else if (mIsWhite || mIsBlack || mIsLiveGroup) {
            list.add(getString(R.string.check_group_member_add));
        } else {
            if (mGroup.isCanInviteMember()) {
                list.add(getString(R.string.check_group_member_add));
            }
        }
        // In admin, black, white, vote and search modes, remove is offered to meIsAdmin, and in
        // black and white modes also to other users who reached this menu; in the other modes it
        // requires meIsManager.
        if (mGroupMembers.size() > 0) {
            if (mIsGroupManagerMember || mIsBlack || mIsWhite || mIsVote || mIsSearch) {
                if (mGroup.meIsAdmin()) {
                    list.add(getString(R.string.check_group_member_remove));
                } else {
                    if (mIsBlack || mIsWhite) {
                        list.add(getString(R.string.check_group_member_remove));
                    }
                }
            } else {
                if (mGroup.meIsManager()) {
                    list.add(getString(R.string.check_group_member_remove));
                }
            }
        }
        // The right-side dialog is built once and reused; its content is replaced on each tap.
        if (mDialog == null) {
            mDialog = RightListDialog.build(getWindow().getDecorView());
        }
        mDialog.setContent(list).show();
        // The item listener is set again after every show, replacing the previous one. Entries are
        // matched by their displayed text, so the add and remove strings have to stay different.
        mDialog.setOnItemCLickListener((view, s, i) -> {
            mDialog.dismiss();
            if (getString(R.string.check_group_member_add).equals(s)) {
                if (mIsGroupManagerMember) {
                    // For the admin, black and white selectors the third argument is false when
                    // adding and true when removing; other modes invite through
                    // CreateAndInviteGroupActivity or remove through createRemove.
                    GroupMemberSelectActivity.createGroupManagerMember(GroupMemberListActivity.this, mGroupId, false, getIntent().getBooleanExtra("check_safe_password", false));
                } else if (mIsBlack) {
                    GroupMemberSelectActivity.createGroupBlack(GroupMemberListActivity.this, mGroupId, false, getIntent().getBooleanExtra("check_safe_password", false));
                } else if (mIsWhite) {
                    GroupMemberSelectActivity.createGroupWhite(GroupMemberListActivity.this, mGroupId, false, getIntent().getBooleanExtra("check_safe_password", false));
                } else {
                    CreateAndInviteGroupActivity.create(this, mGroupId, getIntent().getBooleanExtra("check_safe_password", false));
                }
            } else if (getString(R.string.check_group_member_remove).equals(s)) {
                if (mIsGroupManagerMember) {
                    GroupMemberSelectActivity.createGroupManagerMember(GroupMemberListActivity.this, mGroupId, true, getIntent().getBooleanExtra("check_safe_password", false));
                } else if (mIsBlack) {
                    GroupMemberSelectActivity.createGroupBlack(GroupMemberListActivity.this, mGroupId, true, getIntent().getBooleanExtra("check_safe_password", false));
                } else if (mIsWhite) {
                    GroupMemberSelectActivity.createGroupWhite(GroupMemberListActivity.this, mGroupId, true, getIntent().getBooleanExtra("check_safe_password", false));
                } else {
                    GroupMemberSelectActivity.createRemove(this, mGroupId, getIntent().getBooleanExtra("check_safe_password", false));
                }
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Every text change re-runs the search with the whole current text.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        searchContent(s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Emptiness is tested on the raw text, but the search uses the trimmed key, so input made only
     * of spaces still searches, with an empty key.
     */
    private void searchContent(String content) {
        String key = content.trim();
        mSearchGroupMembers.clear();
        if (!StringUtils.isEmpty(content)) {
            // Restricted modes search only the rows already loaded in mGroupMembers, so results
            // stay within the admins, list entries, non-voters or department shown.
            if (mIsGroupManagerMember || mIsBlack || mIsWhite || mIsVote || mIsGroupDepartment) {
                List<Object> searchMember = SearchManager.getInstance().searchGroupMember(key, mGroupMembers, false);
                if (searchMember.size() > 0) {
                    mSearchAdapter.setSearchKey(key);
                    mSearchGroupMembers.addAll(searchMember);
                    mFssvSearchView.showSearchResult();
                } else {
                    mFssvSearchView.showSearchNoData();
                }
            } else {
                // Other modes query the whole group: matching companies are added first and then
                // matching members, so companies appear above people in the results.
                List<Object> searchGroupCompanies = SearchManager.getInstance().searchGroupCompanyInfos(key, mGroupId);
                if (searchGroupCompanies.size() > 0) {
                    mSearchGroupMembers.addAll(searchGroupCompanies);
                }
                List<Object> searchMember = SearchManager.getInstance().searchGroupMember(key, mGroupId, Integer.MAX_VALUE, true, true, true);
                if (searchMember.size() > 0) {
                    mSearchGroupMembers.addAll(searchMember);
                }
                if (mSearchGroupMembers.size() > 0) {
                    mSearchAdapter.setSearchKey(key);
                    mFssvSearchView.showSearchResult();
                } else {
                    mFssvSearchView.showSearchNoData();
                }
            }
        } else {
            // An empty query shows the now-cleared result list instead of the no-data view.
            mFssvSearchView.showSearchResult();
        }
        mSearchAdapter.notifyDataSetChanged();
    }

    /**
     * Builds rows, catalog start positions and side-bar letters into local lists on the common
     * queue, then copies them into the fields shared with the adapters on the main thread, so an
     * adapter never sees a half-built list. Calls can overlap when events arrive quickly; the last
     * main-thread copy to run decides what is shown.
     */
    private void initData() {
        QueueManager.getInstance().getCommonQueue().async(() -> {
            List<Object> groupMembers = new ArrayList<>();
            // Row indexes of the special leader blocks: removePosition holds the owner or lecturer
            // row, addPosition the start of the managers or assistants, and blackPosition the
            // start of the guests; -1 means the block is absent. They go to the adapter's owner,
            // manager and guest catalog setters.
            int addPosition = -1, removePosition = -1, blackPosition = -1;
            ArrayList<String> letters = new ArrayList<>();
            List<Integer> catalogPositions = new ArrayList<>();
            // List modes look each id up among the cached group members and skip ids with no
            // cached member, so the row count can be smaller than the id count.
            if (mIsGroupManagerMember || mIsBlack || mIsWhite) {
                List<GroupMember> allAdminsId = new ArrayList<>();
                List<Integer> ids = mIsGroupManagerMember ? mGroup.getAllAdminIds() :
                        mIsBlack ? mGroup.getAllBlackIds() :
                                mGroup.getAllWhiteIds();
                for (Integer id : ids) {
                    GroupMember member = GroupManager.getInstance().getGroupMember(mGroupId, id);
                    if (member != null) {
                        allAdminsId.add(member);
                    }
                }
                if (allAdminsId.size() > 0) {
                    // The last argument is the row index where the sorted block will begin, 0 here
                    // because nothing comes before it; the call fills catalogPositions and returns
                    // the letters for the side bar.
                    letters.addAll(SortManager.sortGroupMemberWithLetters(allAdminsId, catalogPositions, 0));
                }
                groupMembers.addAll(allAdminsId);
            } else if (mIsVote) {
                List<GroupMember> memberList = new ArrayList<>();
                for (Integer id : notVoteMemberIds) {
                    GroupMember member = GroupManager.getInstance().getGroupMember(mGroupId, id);
                    if (member != null) {
                        memberList.add(member);
                    }
                }
                if (memberList.size() > 0) {
                    letters.addAll(SortManager.sortGroupMemberWithLetters(memberList, catalogPositions, 0));
                }
                groupMembers.addAll(memberList);
            } else if (mIsGroupDepartment) {
                // Department mode lists just that company and department's members, sorted by
                // letter from row 0.
                List<GroupMember> memberList = GroupManager.getInstance().getGroupMemberWithCompany(mGroupId, companyId, departmentId);
                if (memberList.size() > 0) {
                    letters.addAll(SortManager.sortGroupMemberWithLetters(memberList, catalogPositions, 0));
                }
                groupMembers.addAll(memberList);
            } else if (!mIsSearch && !mIsAtMember && !mIsChangeAdmin) {
                GroupMember groupOwnMember = null;
                // A live group with a course puts its lecturer in the top slot instead of the
                // owner.
                if (mIsLiveGroup && mGroup.getLiveCourse() != null) {
                    groupOwnMember = GroupManager.getInstance().getGroupMember(mGroupId,
                            mGroup.getLiveCourse().getLecturerId());
                } else {
                    groupOwnMember = GroupManager.getInstance().getGroupMember(mGroupId, mGroup.getOwnerId());
                }
                if (groupOwnMember != null) {
                    letters.add("\u2191");
                    groupMembers.add(groupOwnMember);
                    removePosition = 0;
                }
                //直播群获取助理和嘉宾
                if (mIsLiveGroup) {
                    List<GroupMember> assistantMembers = GroupManager.getInstance().getLiveAssistantMembers(mGroupId);
                    if (assistantMembers.size() > 0) {
                        // The block start is taken before adding. Example: with the lecturer at
                        // row 0, three assistants and two guests, addPosition is 1, the assistants
                        // fill rows 1 to 3, and blackPosition is 4.
                        addPosition = groupMembers.size();
                        SortManager.sortGroupMember(assistantMembers);
                        groupMembers.addAll(assistantMembers);
                    }

                    List<GroupMember> guestMembers = GroupManager.getInstance().getLiveGuestMembers(mGroupId);
                    if (guestMembers.size() > 0) {
                        blackPosition = groupMembers.size();
                        SortManager.sortGroupMember(guestMembers);
                        groupMembers.addAll(guestMembers);
                    }
                } else {
                    List<GroupMember> managerMembers = GroupManager.getInstance().getGroupManagerMembers(mGroupId);
                    if (managerMembers.size() > 0) {
                        addPosition = groupMembers.size();
                        SortManager.sortGroupMember(managerMembers);
                        groupMembers.addAll(managerMembers);
                    }
                }

                // Company rows are appended after the leaders, each company starting a catalog
                // section.
                getGroupCompanyInfo(groupMembers, catalogPositions);

                // False drops users whose ids are in getAllAdminIds from the joined list before it
                // is appended.
                getGroupSingleJoinedMembers(groupMembers, letters, catalogPositions, false);

            } else {
                // @, search and change-owner modes have no leader blocks: only the optional AT_ALL
                // row, the company rows, then every joined member.
                if (mIsAtMember) {
                    // AT_ALL is offered when the current user is a manager, or to anyone when
                    // isAdminAtAllSupport is false.
                    if (mGroup.meIsManager() || !mGroup.isAdminAtAllSupport()) {
                        groupMembers.add(0, CheckGroupMemberAdapter.AT_ALL);
                    }
                }
                if (mIsAtMember) {
                    mAdapter.setGroupMemberCount(mGroup.getMemberCount());
                }
                getGroupCompanyInfo(groupMembers, catalogPositions);

                // True keeps admins in the joined list, so they can still be picked to mention,
                // searched, or chosen as owner.
                getGroupSingleJoinedMembers(groupMembers, letters, catalogPositions, true);

            }
            // Copied into final locals so the main-thread lambda can capture them.
            final int finalAddPosition = addPosition;
            final int finalRemovePosition = removePosition;
            final int finalBlackPosition = blackPosition;
            // Switching to the main thread is needed because the fields changed here are the ones
            // the adapters and views read.
            addDisposable(MainThread.async(() -> {
                mGroupMembers.clear();
                mGroupMembers.addAll(groupMembers);
                mCatalogPositions.clear();
                mCatalogPositions.addAll(catalogPositions);
                mAdapter.setOwnerCatalogPosition(finalRemovePosition);
                mAdapter.setManagerCatalogPosition(finalAddPosition);
                mAdapter.setGuestCatalogPosition(finalBlackPosition);
                mAdapter.notifyDataSetChanged();
                mSideBar.setLetters(letters);
                // With no rows, the empty view shows text matching the mode and the department
                // panel is hidden.
                if (groupMembers.size() == 0) {
                    evNoData.setVisibility(View.VISIBLE);
                    flGroupCompany.setVisibility(View.GONE);
                    if (mIsGroupManagerMember) {
                        evNoData.setEmptyText(R.string.group_manager_not_data);
                    } else if (mIsBlack) {
                        evNoData.setEmptyText(R.string.group_manager_black_not_data);
                    } else if (mIsWhite) {
                        evNoData.setEmptyText(R.string.group_manager_white_not_data);
                    } else {
                        evNoData.setEmptyText(R.string.no_member);
                    }
                } else {
                    evNoData.setVisibility(View.GONE);
                }
                // If a department list was opened earlier, the company adapter still holds its
                // company id, so that list is reloaded too and reflects the same change.
                if (!StringUtils.isEmpty(mCompanyAdapter.getCompanyId())) {
                    List<GroupMember> members = GroupManager.getInstance().getGroupMemberWithCompany(mGroupId, mCompanyAdapter.getCompanyId(),
                            mCompanyAdapter.getDepartmentId());
                    mCompanyCatalogPositions.clear();
                    ArrayList<String> memberLetters = SortManager.sortGroupMemberWithLetters(members, mCompanyCatalogPositions, 0);
                    sbGroupCompany.setLetters(memberLetters);
                    mGroupCompanies.clear();
                    mGroupCompanies.addAll(members);
                    mCompanyAdapter.notifyDataSetChanged();
                    checkCompanyNoData();
                }

                // The online check is posted to whichever list is showing, so it runs after layout
                // and reads current visible positions.
                RecyclerView recyclerView = flGroupCompany.getVisibility() == View.VISIBLE ? rvCheckGroupCompany : mRvCheckGroupMember;
                recyclerView.post(this::checkVisibilityUserOnlineState);
            }));
        });
    }

    /**
     * Collects the user ids of GroupMember rows in the visible range of the shown list and
     * schedules one loadOnlineState call 1000 ms later; a newer call or any scroll cancels the
     * pending one. Example: visible rows 3 to 9 where rows 3 and 4 are company entries give five
     * ids.
     */
    private void checkVisibilityUserOnlineState() {
        if (onlineStateDisposable != null && !onlineStateDisposable.isDisposed()) {
            onlineStateDisposable.dispose();
            onlineStateDisposable = null;
        }

        LinearLayoutManager manager;
        List<Object> groupMembers;
        if (flGroupCompany.getVisibility() == View.VISIBLE) {
            manager = companyManager;
            groupMembers = mGroupCompanies;
        } else {
            manager = mManager;
            groupMembers = mGroupMembers;
        }
        if (onlineStateDisposable != null && !onlineStateDisposable.isDisposed()) {
            onlineStateDisposable.dispose();
            onlineStateDisposable = null;
        }
        int firstVisibleItem = manager.findFirstVisibleItemPosition();
        int lastVisibleItem = manager.findLastVisibleItemPosition();
        // Both positions are -1 when the list is empty or not yet laid out; clamping to 0 then
        // reaches the size check and the empty-id return.
        if (firstVisibleItem < 0) {
            firstVisibleItem = 0;
        }
        if (lastVisibleItem < 0) {
            lastVisibleItem = 0;
        }
        List<Integer> userIds = new ArrayList<>();
        for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
            // Guards against a visible position that lies past the data list when layout and data
            // disagree.
            if (i < groupMembers.size()) {
                Object item = groupMembers.get(i);
                if (item instanceof GroupMember) {
                    userIds.add(((GroupMember) item).getUserId());
                }
            }
        }
        // Nothing visible to look up, so no task is scheduled and onlineStateDisposable stays
        // null.
        if (userIds.size() <= 0) {
            return;
        }
        onlineStateDisposable = MainThread.asyncDelay(() -> {
            ContactSettingManager.getInstance().loadOnlineState(userIds);
        }, 1000);
    }

    /**
     * The department empty view follows the company adapter's item count after each refill.
     */
    private void checkCompanyNoData() {
        if (mCompanyAdapter.getItemCount() > 0) {
            evCompanyNoData.setVisibility(View.GONE);
        } else {
            evCompanyNoData.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Appends the group's joined members as letter-sorted sections after the rows that already
     * exist. Passing groupMembers.size() as the offset makes the catalog positions absolute.
     * Example: after one owner, two managers and four company rows, the first letter section
     * starts at row 7.
     */
    private void getGroupSingleJoinedMembers(List<Object> groupMembers, ArrayList<String> letters, List<Integer> catalogPositions, boolean isAtMember) {
        List<GroupMember> joinedMembers = GroupManager.getInstance().getSingleJoinedMembers(mGroupId);
        if (!isAtMember) {
            Iterator<GroupMember> iterator = joinedMembers.iterator();
            while (iterator.hasNext()) {
                GroupMember next = iterator.next();
                if (mGroup.getAllAdminIds().contains(next.getUserId())) {
                    iterator.remove();
                }
            }
        }
        if (joinedMembers.size() > 0) {
            letters.addAll(SortManager.sortGroupMemberWithLetters(joinedMembers, catalogPositions, groupMembers.size()));
            groupMembers.addAll(joinedMembers);
        }
    }

    /**
     * Groups department entries by company id, orders the companies with sortGroupCompanyList and
     * each company's entries with sortGroupCompany, then appends them, recording one catalog
     * position at each company's first row. Example: appended after 3 rows, a first company with 2
     * entries and a second with 3 get positions 3 and 5. No side-bar letters are added.
     */
    private void getGroupCompanyInfo(List<Object> groupMembers, List<Integer> catalogPositions) {
        List<GroupCompanyInfo> companyInfos = GroupManager.getInstance().getGroupCompanyInfo(mGroupId);
        if (companyInfos.size() > 0) {
            HashMap<String, GroupCompanyInfo.GroupCompanyInfoList> map = new HashMap<>();
            for (GroupCompanyInfo companyInfo : companyInfos) {
                GroupCompanyInfo.GroupCompanyInfoList companyInfoList = map.get(companyInfo.getCompanyId());
                if (companyInfoList == null) {
                    // Each company list is created with the full pinyin company name of the first
                    // entry seen for that id.
                    companyInfoList = new GroupCompanyInfo.GroupCompanyInfoList(companyInfo.getCompanyNamePinyinFull());
                    map.put(companyInfo.getCompanyId(), companyInfoList);
                }
                companyInfoList.add(companyInfo);
            }
            if (map.values().size() > 0) {
                List<GroupCompanyInfo.GroupCompanyInfoList> companyList = new ArrayList<>(map.values());
                SortManager.sortGroupCompanyList(companyList);
                for (GroupCompanyInfo.GroupCompanyInfoList companyInfoList : companyList) {
                    catalogPositions.add(groupMembers.size());
                    SortManager.sortGroupCompany(companyInfoList);
                    groupMembers.addAll(companyInfoList);
                }
            }
        }
    }

    /**
     * Both side bars share this listener, so the target list is picked from the department panel's
     * visibility.
     */
    @Override
    public void onTouchingLetterChanged(String s) {
        if (flGroupCompany.getVisibility() == View.VISIBLE) {
            if ("\u2191".equals(s)) {
                companyManager.scrollToPositionWithOffset(0, 0);
                return;
            }
            int section = mCompanyAdapter.getPositionForSection(s.charAt(0));
            companyManager.scrollToPositionWithOffset(section, 0);
        } else {
            if ("\u2191".equals(s)) {
                mManager.scrollToPositionWithOffset(0, 0);
            } else {
                int section = mAdapter.getPositionForSection(s.charAt(0));
                // -1 means no section exists for that letter, and the list is left where it is.
                if (section != -1) {
                    mManager.scrollToPositionWithOffset(section, 0);
                }
            }
        }
    }

    /**
     * Clicks from the sectioned adapters. A member row is handled by mode, a company row slides in
     * its department list, and the AT_ALL marker returns the mention-everyone result.
     */
    @Override
    public void onItemClick(Object groupMember) {
        if (groupMember instanceof GroupMember) {
            lookGroupMemberInfo((GroupMember) groupMember);
        } else if (groupMember instanceof GroupCompanyInfo) {
            lookGroupCompanyInfo((GroupCompanyInfo) groupMember, true);
        } else if (CheckGroupMemberAdapter.AT_ALL.equals(groupMember)) {
            groupAtAll();
        }
    }

    /**
     * Set in department mode only, and read by initData's background build.
     */
    private String companyId;
    private String departmentId;

    /**
     * Refills the department list and stores the company and department ids in the company
     * adapter, so initData can reload the same department later. From the main list it slides in
     * with an animation; from search results it appears at once and the search closes immediately.
     */
    private void lookGroupCompanyInfo(GroupCompanyInfo info, boolean isShowCompanyView) {
        List<GroupMember> members = GroupManager.getInstance().getGroupMemberWithCompany(info.getGroupId(), info.getCompanyId(), info.getDepartmentId());
        mCompanyCatalogPositions.clear();
        ArrayList<String> memberLetters = SortManager.sortGroupMemberWithLetters(members, mCompanyCatalogPositions, 0);
        sbGroupCompany.setLetters(memberLetters);
        mGroupCompanies.clear();
        mGroupCompanies.addAll(members);
        mCompanyAdapter.setCompanyId(info.getCompanyId());
        mCompanyAdapter.setDepartmentId(info.getDepartmentId());
        mCompanyAdapter.notifyDataSetChanged();
        checkCompanyNoData();
        if (isShowCompanyView) {
            showGroupCompanyView();
        } else {
            mFssvSearchView.clearQuery();
            mFssvSearchView.closeSearchView();
            flGroupCompany.setVisibility(View.VISIBLE);
        }
        rvCheckGroupCompany.post(this::checkVisibilityUserOnlineState);
    }

    /**
     * Long-press actions require a manager outside @, change-owner and vote modes; removing an
     * admin in admin-list mode further requires meIsAdmin.
     */
    @Override
    public void onItemLongClick(Object groupMember) {
        if (!mIsAtMember && !mIsChangeAdmin && !mIsVote && mGroup.meIsManager()) {
            if (groupMember instanceof GroupMember) {
                GroupMember member = (GroupMember) groupMember;
                if (mIsGroupManagerMember) {
                    if (!mGroup.meIsAdmin()) {
                        return;
                    }

                    // One DefaultDialog is reused by all paths; each path sets its content and
                    // confirm listener again before showing it.
                    if (defaultDialog == null) {
                        defaultDialog = DefaultDialog.build(this);
                    }
                    defaultDialog.setContent(StringUtils.format(R.string.group_remove_admin_member_hint, member.getDisplayName()))
                            .setOnSureClickListener(view -> {
                                defaultDialog.dismiss();
                                showLoading();
                                // The double-brace ArrayList builds a one-element id list for the
                                // call; the callback gets a null error on success, and only a
                                // failure is shown.
                                AppLogic.getGroupLogic().deleteGroupAdmins(mGroupId, new ArrayList<Integer>() {{
                                    add(member.getUserId());
                                }}, e -> {
                                    dismissLoading();
                                    if (e != null) {
                                        AppToast.toastMsg(e.getErrorInfo());
                                    }
                                });
                            }).show();
                } else if (mIsBlack) {
                    if (defaultDialog == null) {
                        defaultDialog = DefaultDialog.build(this);
                    }
                    defaultDialog.setContent(StringUtils.format(R.string.group_remove_black_member_hint, member.getDisplayName()))
                            .setOnSureClickListener(view -> {
                                defaultDialog.dismiss();
                                showLoading();
                                AppLogic.getGroupLogic().deleteGroupBlackList(mGroupId, new ArrayList<Integer>() {{
                                    add(member.getUserId());
                                }}, e -> {
                                    dismissLoading();
                                    if (e != null) {
                                        AppToast.toastMsg(e.getErrorInfo());
                                    }
                                });
                            }).show();
                } else if (mIsWhite) {
                    if (defaultDialog == null) {
                        defaultDialog = DefaultDialog.build(this);
                    }
                    defaultDialog.setContent(StringUtils.format(R.string.group_remove_white_member_hint, member.getDisplayName()))
                            .setOnSureClickListener(view -> {
                                defaultDialog.dismiss();
                                showLoading();
                                AppLogic.getGroupLogic().deleteGroupWhiteList(mGroupId, new ArrayList<Integer>() {{
                                    add(member.getUserId());
                                }}, e -> {
                                    dismissLoading();
                                    if (e != null) {
                                        AppToast.toastMsg(e.getErrorInfo());
                                    }
                                });
                            }).show();
                } else {
                    // Plain-mode menu: the nickname entry for everyone; a speak or mute toggle
                    // when the target is not a manager and not the current user; and a microphone
                    // entry for live video or desktop-share courses when the target is not the
                    // lecturer.
                    List<MiddleListDialog.ColorContent> items = new ArrayList<>();
                    items.add(new MiddleListDialog.ColorContent(Color.WHITE, getString(R.string.change_group_nick_name)));
                    if (!mGroup.memberIsManager(member.getUserId()) && member.getUserId() != Account.getInstance().getUserId()) {
                        // Membership in the black list decides whether the toggle offers
                        // group_manager_speak, which removes the user from it, or
                        // group_manager_not_speak, which adds them.
                        if (mGroup.getAllBlackIds().contains(member.getUserId())) {
                            items.add(new MiddleListDialog.ColorContent(Color.WHITE, getString(R.string.group_manager_speak)));
                        } else {
                            items.add(new MiddleListDialog.ColorContent(Color.WHITE, getString(R.string.group_manager_not_speak)));
                        }
                    }
                    if (mGroup.isLive()
                            && mGroup.getLiveCourse() != null
                            && mGroup.getLiveCourse().getLecturerId() != member.getUserId()
                            && (mGroup.getLiveCourse().getCourseType() == CommonProtocol.CommonLiveType.CommonLiveTypeVideo ||
                                mGroup.getLiveCourse().getCourseType() == CommonProtocol.CommonLiveType.CommonLiveTypeDesktopShare)) {
                        // A target missing from the room members gets an up-mic entry, otherwise
                        // down-mic. A non-null support message greys the entry but keeps it
                        // clickable, and the click handler checks again and shows that message.
                        if (LiveRoomMember.getMemberListWithUserId(mGroup.getRoomMembers(), member.getUserId()) == null) {
                            String upMicSupport = GroupManager.getInstance().checkMemberUpMicSupport(mGroupId, member.getUserId());
                            int color = Color.WHITE;
                            if (upMicSupport != null) {
                                color = getResources().getColor(R.color.gray_888888);
                            }
                            items.add(new MiddleListDialog.ColorContent(color, getString(R.string.group_manager_up_mic)));
                        } else {
                            String upMicSupport = GroupManager.getInstance().checkMemberDownMicSupport(mGroupId, member.getUserId());
                            int color = Color.WHITE;
                            if (upMicSupport != null) {
                                color = getResources().getColor(R.color.gray_888888);
                            }
                            items.add(new MiddleListDialog.ColorContent(color, getString(R.string.group_manager_down_mic)));
                        }
                    }
                    // The member is stored as the dialog tag so onMiddleListDialogItemClick can
                    // read it back.
                    showColorMiddleListDialog(items);
                    mMiddleListDialog.setTag(member);
                }
            }
        }
    }

    /**
     * Slides the department panel in from the right over 300 ms and closes the search only after
     * the slide, so the panel covers the screen first.
     */
    private void showGroupCompanyView() {
        TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 1,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0);
        translateAnimation.setDuration(300);
        flGroupCompany.setVisibility(View.VISIBLE);
        flGroupCompany.setAnimation(translateAnimation);
        flGroupCompany.postDelayed(() -> {
            mFssvSearchView.clearQuery();
            mFssvSearchView.closeSearchView();
        }, 300);
    }

    /**
     * Slides the panel out to the right; it is set to GONE after the 300 ms animation, so it stays
     * VISIBLE while sliding.
     */
    private void hideGroupCompanyView() {
        TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 1,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0);
        translateAnimation.setDuration(300);
        flGroupCompany.setAnimation(translateAnimation);
        flGroupCompany.postDelayed(() -> {
            flGroupCompany.setVisibility(View.GONE);
        }, 300);
    }

    /**
     * What a member tap does depends on the mode: message search by member, @ result, owner
     * change, or otherwise the contact page with the group as the add-friend source.
     */
    private void lookGroupMemberInfo(GroupMember member) {
        if (mIsSearch) {
            SearchMessageByMemberActivity.create(this, mGroupId, member.getUserId());
        } else if (mIsAtMember) {
            // The current user cannot be mentioned; the tap shows a toast and the activity stays
            // open.
            if (member.getUserId() == Account.getInstance().getUserId()) {
                AppToast.toastMsg(getString(R.string.group_change_admin_not_me));
                return;
            }
            groupAt(member);
        } else if (mIsChangeAdmin) {
            if (member.getUserId() == Account.getInstance().getUserId()) {
                AppToast.toastMsg(getString(R.string.group_change_admin_not_me));
                return;
            }
            // A member who has not joined cannot be made owner.
            if (!member.isJoin()) {
                AppToast.toastMsg(getString(R.string.group_change_admin_not_join));
                return;
            }
            changeAdmin(member);
        } else {
            ContactInformationActivity.create(this, getIntent().getBooleanExtra("check_safe_password", false),
                    member.getUserId(), AddFriendSource.GROUP_CHAT.setGroupId(mGroupId));
        }
    }

    /**
     * In change-owner mode the long-press paths are disabled, so the dialog built here, which
     * cancels on back or an outside touch, is the one used. The confirm listener is set after show
     * and replaced on each tap.
     */
    private void changeAdmin(GroupMember member) {
        if (defaultDialog == null)
            defaultDialog = DefaultDialog.build(this).setCanceledOnTouchOutside(true).setCancelable(true);
        defaultDialog.setContent(String.format(getString(R.string.group_change_admin_hint), member.getDisplayName())).show();
        defaultDialog.setOnSureClickListener(view -> changeAdminByService(member.getUserId()));

    }

    /**
     * On success, every activity listed by ActivityManager is finished except chat, main and
     * private-conversation screens.
     */
    private void changeAdminByService(int userId) {
        defaultDialog.dismiss();
        showLoading(R.string.group_change_admin_loading);
        AppLogic.getGroupLogic().modifyGroupOwner(mGroupId, userId, e -> {
            dismissLoading();
            if (e != null) {
                AppToast.toastMsg(e.getErrorInfo());
            } else {
                AppToast.toastMsg(R.string.group_change_admin_success);
                for (Activity activity : ActivityManager.getInstance().getActivities()) {
                    if (!(activity instanceof BaseChatActivity) && !(activity instanceof MainActivity) && !(activity instanceof PrivateConversationActivity)) {
                        activity.finish();
                    }
                }
            }
        });
    }

    /**
     * A null member gives a result with no MEMBER_ID extra.
     */
    private void groupAt(GroupMember member) {
        Intent intent = new Intent();
        if (member != null) {
            intent.putExtra(MEMBER_ID, member.getUserId());
        }
        setResult(RESPONSE_CODE_AT_MEMBER, intent);
        finish();
    }

    /**
     * 0 stands for mentioning every member.
     */
    private void groupAtAll() {
        Intent intent = new Intent();
        intent.putExtra(MEMBER_ID, 0);
        setResult(RESPONSE_CODE_AT_MEMBER, intent);
        finish();
    }

    /**
     * Any change to this group reloads it and rebuilds the lists; a group that is gone closes the
     * screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(GroupEvent event) {
        if (event.matchGroupChangeEvent(mGroupId)) {
            mGroup = GroupManager.getInstance().getGroup(mGroupId);
            if (mGroup == null) {
                finish();
                return;
            }
            initData();
        }
    }

    /**
     * Online-status and contact-info changes rebuild the lists only when the event matches a user
     * listed in the main list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(ContactEvent event) {
        if (ContactEvent.EVENT_ONLINE_STATUS_CHANGE == event.getEvent()
                || event.getEvent() == ContactEvent.EVENT_CONTACT_INFO_CHANGE) {
            mGroup = GroupManager.getInstance().getGroup(mGroupId);
            if (mGroup == null) {
                finish();
                return;
            }
            List<Integer> ids = new ArrayList<>();
            for (Object obj : mGroupMembers) {
                if (obj instanceof GroupMember) {
                    ids.add(((GroupMember) obj).getUserId());
                }
            }
            if (event.match(ids)) {
                initData();
            }
        }
    }

    /**
     * The right-side dialog is dismissed so no window stays attached to the destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * Clicks from search results; a company entry opens its department list without the slide
     * animation.
     */
    @Override
    public void onItemClick(View view, Object obj) {
        if (obj instanceof GroupMember) {
            lookGroupMemberInfo((GroupMember) obj);
        } else if (obj instanceof GroupCompanyInfo) {
            lookGroupCompanyInfo((GroupCompanyInfo) obj, false);
        }
    }

    /**
     * The dialog entry is matched by its text, and the target member comes from the dialog tag set
     * on long press.
     */
    @Override
    public void onMiddleListDialogItemClick(View view, String content, int type) {
        GroupMember member = (GroupMember) mMiddleListDialog.getTag();
        if (getString(R.string.group_manager_speak).equals(content)) {
            showLoading();
            AppLogic.getGroupLogic().deleteGroupBlackList(mGroupId, new ArrayList<Integer>() {{
                add(member.getUserId());
            }}, e -> {
                dismissLoading();
                if (e != null) {
                    AppToast.toastMsg(e.getErrorInfo());
                } else {
                    AppToast.toastMsg(R.string.setting_success);
                }
            });
        } else if (getString(R.string.group_manager_not_speak).equals(content)) {
            showLoading();
            AppLogic.getGroupLogic().addGroupBlackList(mGroupId, new ArrayList<Integer>() {{
                add(member.getUserId());
            }}, e -> {
                dismissLoading();
                if (e != null) {
                    AppToast.toastMsg(e.getErrorInfo());
                } else {
                    AppToast.toastMsg(R.string.setting_success);
                }
            });
        } else if (getString(R.string.change_group_nick_name).equals(content)) {
            ChangeGroupNickNameActivity.create(this, mGroupId, member.getUserId(), getIntent().getBooleanExtra("check_safe_password", false));
        } else if (getString(R.string.group_manager_up_mic).equals(content)) {
            // The support check runs again because the room state can change between building the
            // menu and the tap; a non-empty reason stops the request.
            String upMicSupport = GroupManager.getInstance().checkMemberUpMicSupport(mGroupId, member.getUserId());
            if (!StringUtils.isEmpty(upMicSupport)) {
                AppToast.toastMsg(upMicSupport);
                return;
            }
            showLoading();
            GroupApi.joinLiveRoom(mGroupId, member.getUserId(), new HttpCallBack<HttpProtocol.HttpResponseBodyJoinLiveRoom>() {
                @Override
                public void success(HttpProtocol.HttpResponseBodyJoinLiveRoom httpResponseBody) {
                    dismissLoading();
                    // Shows a fixed success text instead of a string resource.
                    AppToast.toastMsg("上麦成功");
                }

                @Override
                public void error(HttpError e) {
                    dismissLoading();
                    AppToast.toastMsg(e.getErrorInfo());
                }
            });
        } else if (getString(R.string.group_manager_down_mic).equals(content)) {
            // Same check again before the leave request.
            String downMicSupport = GroupManager.getInstance().checkMemberDownMicSupport(mGroupId, member.getUserId());
            if (!StringUtils.isEmpty(downMicSupport)) {
                AppToast.toastMsg(downMicSupport);
                return;
            }
            showLoading();
            GroupApi.leaveLiveRoom(mGroupId, member.getUserId(), new HttpCallBack<HttpProtocol.HttpResponseBodyLeaveLiveRoom>() {
                @Override
                public void success(HttpProtocol.HttpResponseBodyLeaveLiveRoom httpResponseBody) {
                    dismissLoading();
                    AppToast.toastMsg("下麦成功");
                }

                @Override
                public void error(HttpError e) {
                    dismissLoading();
                    AppToast.toastMsg(e.getErrorInfo());
                }
            });
        }
    }

    /**
     * State for the reminder dialog: the dialog is built once, while the edit field and the
     * one-entry conversation map are replaced each time it opens.
     */
    private MiddleMarginDialog mForwardDialog;
    private CursorEditText mDialogForwardMessage;
    private SparseArray<ForwardConversation> mSelectedConversations = new SparseArray<>();

    /**
     * Sending rights are checked first. More than 150 non-voters opens a selector whose picks
     * return through onActivityResult; 150 or fewer go straight to the dialog. Example: 151 ids
     * open the selector, 150 open the dialog.
     */
    @OnClick({R.id.ll_remind_all})
    public void onViewClicked() {
        String errorReason = GroupManager.getInstance().meIsSendMessagePermission(mGroupId);
        if (!StringUtils.isEmpty(errorReason)) {
            AppToast.toastMsg(errorReason);
            return;
        }
        if (notVoteMemberIds.size() > 150) {
            GroupMemberSelectActivity.createRemindMembers(this, mGroupId, new ArrayList<GroupMember>() {{
                for (Object obj : mGroupMembers) {
                    if (obj instanceof GroupMember) {
                        add((GroupMember) obj);
                    }
                }
            }}, getIntent().getBooleanExtra("check_safe_password", false));
        } else {
            showRemindDialog(notVoteMemberIds);
        }
    }

    /**
     * Reuses the forward dialog layout with this group as the only target and the vote message's
     * description as the preview. Confirming checks sending rights again, because they can change
     * while the dialog is open.
     */
    private void showRemindDialog(ArrayList<Integer> remindMembers) {
        mSelectedConversations.clear();
        ForwardConversation conversation = new ForwardConversation(mGroupId, ConversationType.GROUP);
        mSelectedConversations.put(mGroupId, conversation);
        View contentView = View.inflate(this, R.layout.dialog_forward, null);
        TipsGroupHeadsView headsView = (TipsGroupHeadsView) contentView.findViewById(R.id.layout_linear_heads);
        TextView tvCancel = (TextView) contentView.findViewById(R.id.tv_cancel);
        TextView tvSure = (TextView) contentView.findViewById(R.id.tv_sure);
        TextView tvMessage = (TextView) contentView.findViewById(R.id.tv_message);
        mDialogForwardMessage = (CursorEditText) contentView.findViewById(R.id.csv_message);
        mDialogForwardMessage.setHint(R.string.group_not_vote_remind_all_hint);
        if (mForwardDialog == null)
            mForwardDialog = MiddleMarginDialog.build(this);
        mForwardDialog.setContentView(contentView);
        headsView.initViews(mSelectedConversations);
        tvCancel.setOnClickListener(v -> {
            mDialogForwardMessage.clearFocus();
            mDialogForwardMessage.setFocusableInTouchMode(false);
            mForwardDialog.dismiss();
        });
        tvSure.setOnClickListener(v -> {
            mForwardDialog.dismiss();
            String error = GroupManager.getInstance().meIsSendMessagePermission(mGroupId);
            if (!StringUtils.isEmpty(error)) {
                AppToast.toastMsg(error);
                return;
            }
            sendMessage(message, remindMembers);
        });
        tvMessage.setText(message.getMessageBody().conversationListDescription());
        tvMessage.setVisibility(View.VISIBLE);
        mForwardDialog.show();
    }

    private void sendMessage(Message message, ArrayList<Integer> remindMembers) {
        StringBuilder builder = new StringBuilder();
        List<AtId> atIds = new ArrayList<>();
        for (int id : remindMembers) {
            if (id == Account.getInstance().getUserId()) {
                continue;
            }
            String groupMemberNameNotFriend = GroupManager.getInstance().getGroupMemberNameNotFriend(message.getConversationId(), id);
            if (!StringUtils.isEmpty(groupMemberNameNotFriend)) {
                int start = builder.length();
                builder.append("@").append(groupMemberNameNotFriend).append(" ");
                int end = builder.length();
                atIds.add(new AtId(id, start, end - 1));
            }
        }
        // Empty input falls back to the hint, so a reminder always carries some text after the
        // mentions.
        String text = mDialogForwardMessage.getEditableText().toString().trim();
        if (!TextUtils.isEmpty(text))
            builder.append(text);
        else {
            String hint = mDialogForwardMessage.getHint().toString();
            builder.append(hint);
        }
        // The message goes to the vote message's conversation, with the vote message passed as the
        // last argument.
        Message textMessage = MessageCreator.createTextMessage(message.getConversationId(), 0,
                message.getConversationType(), builder.toString(), atIds, message);
        ConversationMessageManager.getInstance().sendMessage(textMessage);
        AppToast.toastMsg(R.string.favorite_send_ok);
        finish();
    }

    /**
     * Handles the remind-member selector's result; a null or empty list is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK
                && requestCode == GroupMemberSelectActivity.REQUEST_CODE_REMIND_MEMBERS) {
            ArrayList<Integer> remindMemberList = data.getIntegerArrayListExtra("REMIND_GROUP_MEMBER_LIST");
            if (!EmptyUtils.isEmpty(remindMemberList)) {
                showRemindDialog(remindMemberList);
            }
        }
    }

    /**
     * Returns true so the long press is consumed after the shared long-press handler runs.
     */
    @Override
    public boolean onItemLongClick(View view, Object o) {
        onItemLongClick(o);
        return true;
    }

    @OnClick(2131296558)
    public void onNoCheckViewClick() {
    }

    /**
     * Pending delayed online-state load. It is null when none is scheduled and is cancelled by a
     * newer check or by scrolling.
     */
    private Disposable onlineStateDisposable;
}
