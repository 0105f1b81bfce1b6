/*
 * Lets the user pick group members for one of several jobs chosen by intent flags: removing
 * members (and, in that mode, companies or departments), @-reminding, inviting to a group call,
 * read-reminders, editing the admin, black or white lists, or returning a custom pick. The static
 * create methods pack the group id and flags into an Intent. onCreate reads them, preselects
 * reminder targets, builds the views, then refreshData loads rows off the main thread and
 * publishes them on it. All adapters share the same selection lists, which checkGroupMember edits
 * in place; the right action-bar button sends the selection to the group logic or back as a
 * result.
 */
package im.huoban.ui.group.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.custom.CustomPackDataManager;
import im.huoban.hbclient.logic.impl.AppLogic;
import im.huoban.hbclient.manager.AVChatManager;
import im.huoban.hbclient.manager.AppManager;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.manager.QueueManager;
import im.huoban.hbclient.manager.SearchManager;
import im.huoban.hbclient.manager.SortManager;
import im.huoban.hbclient.model.enums.GroupType;
import im.huoban.hbclient.model.event.ContactEvent;
import im.huoban.hbclient.model.event.GroupEvent;
import im.huoban.hbclient.model.event.ViewEvent;
import im.huoban.hbclient.model.normal.AVChatData;
import im.huoban.hbclient.model.normal.AVChatUser;
import im.huoban.hbclient.model.normal.AVGroupChatData;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.normal.Group;
import im.huoban.hbclient.model.normal.GroupCompanyInfo;
import im.huoban.hbclient.model.normal.GroupMember;
import im.huoban.hblibrary.queue.MainThread;
import im.huoban.hblibrary.utils.EmptyUtils;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.listener.OnItemClickListener;
import im.huoban.ui.ActivityManager;
import im.huoban.ui.group.adapter.GroupMemberSelectAdapter;
import im.huoban.ui.search.adapter.SearchAdapter;
import im.huoban.utils.WaterMarkUtils;
import im.huoban.widget.CTContactSideBar;
import im.huoban.widget.EmptyView;
import im.huoban.widget.company.CompanyStructure;
import im.huoban.widget.dialog.DefaultDialog;
import im.huoban.widget.dialog.listener.OnDialogSureClickListener;
import im.huoban.widget.search.HasHeadImgSearchView;
import im.huoban.widget.toast.AppToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 群成员选择界面：移除成员、@提醒、音视频邀请、管理员及黑白名单设置
 */
public class GroupMemberSelectActivity extends BaseCompatActivity implements
        HasHeadImgSearchView.TextChangeListener,
        HasHeadImgSearchView.RemovePersonListener,
        GroupMemberSelectAdapter.OnItemClickListener,
        CTContactSideBar.OnTouchingLetterChangedListener,
        OnItemClickListener {
    /**
     * GROUP_ID carries the group; the boolean keys after it choose the screen mode and are read in
     * onCreate with false as the default, so a mode is active only when a factory set it.
     */
    public static final String GROUP_ID = "GROUP_ID";
    public static final String GROUP_MEMBER_REMIND = "GROUP_MEMBER_REMIND";
    public static final String GROUP_MEMBER_AV_CHAT = "GROUP_MEMBER_AV_CHAT";
    public static final String GROUP_MEMBER_REMIND_MEMBERS = "GROUP_MEMBER_REMIND_MEMBERS";
    public static final String GROUP_MANAGER_MEMBER = "GROUP_MANAGER_MEMBER";
    public static final String GROUP_BLACK = "GROUP_BLACK";
    public static final String GROUP_WHITE = "GROUP_WHITE";
    public static final String GROUP_IS_REMOVE = "GROUP_IS_REMOVE";
    public static final String GROUP_IS_CUSTOM = "GROUP_IS_CUSTOM";
    /**
     * Holds Integer user ids in remind and custom mode but a serialized list of GroupMember in
     * remind-members mode; the result Intents reuse the same key for the selected ids.
     */
    public static final String REMIND_GROUP_MEMBER_LIST = "REMIND_GROUP_MEMBER_LIST";
    /**
     * Result extra set to true when the all-members entry was among the selection; the entry
     * itself is stripped from the returned id list.
     */
    public static final String REMIND_GROUP_MEMBER_ALL = "REMIND_GROUP_MEMBER_ALL";
    /**
     * Name of the ViewEvent posted each time the selection lists change.
     */
    public static final String SELECT_IDS_CHANGE = "SELECT_IDS_CHANGE";

    /**
     * 最多选择人个数
     */
    public static final int GROUP_MANAGER_MAX_LIMIT = 10;

    /**
     * Used both as the request code in createRemind and as the result code in remindGroupMember,
     * so callers see 18 rather than RESULT_OK for a confirmed reminder pick.
     */
    public static final int RESULT_CODE_REMIND = 18;
    public static final int REQUEST_CODE_AV_CHAT = 19;
    public static final int REQUEST_CODE_REMIND_MEMBERS = 113;

    /***
     * 打开从群里移除的界面
     *
     * @param activity
     * @param groupId  群编号
     */
    public static void createRemove(Context activity, int groupId, boolean safe) {
        // Sets no mode flag, so every branch in onCreate, initView, refreshData and the confirm
        // button falls through to the remove-members case.
        Intent intent = new Intent(activity, GroupMemberSelectActivity.class);
        intent.putExtra(GROUP_ID, groupId);
        intent.putExtra("check_safe_password", safe);
        // The group id goes under a second key only when safe is true; the same pattern repeats in
        // the other non-remind factories.
        if (safe) {
            intent.putExtra("conversation_destroy", groupId);
        }
        activity.startActivity(intent);
    }

    /**
     * 打开群消息提醒，@群成员界面
     *
     * @param activity
     * @param groupId
     * @param atMembers
     */
    public static void createRemind(Activity activity, int groupId, ArrayList<Integer> atMembers) {
        // atMembers may be null or empty; onCreate then preselects every normal member except the
        // current user instead of an explicit list.
        Intent intent = new Intent(activity, GroupMemberSelectActivity.class);
        intent.putExtra(GROUP_ID, groupId);
        intent.putExtra(GROUP_MEMBER_REMIND, true);
        intent.putExtra(REMIND_GROUP_MEMBER_LIST, atMembers);
        activity.startActivityForResult(intent, RESULT_CODE_REMIND);
    }

    /**
     * 打开音视频聊天选择群成员界面
     *
     * @param activity
     * @param groupId
     */
    public static void createAVChat(Activity activity, int groupId) {
        // No preselection is passed; refreshData derives default-selected ids from the current
        // group call, if any.
        Intent intent = new Intent(activity, GroupMemberSelectActivity.class);
        intent.putExtra(GROUP_ID, groupId);
        intent.putExtra(GROUP_MEMBER_AV_CHAT, true);
        activity.startActivityForResult(intent, REQUEST_CODE_AV_CHAT);
    }

    /**
     * atMembers is both the preselection and the only candidate list for this mode; onCreate
     * closes the screen at once if it is null or empty. The result arrives in the fragment with
     * REQUEST_CODE_REMIND_MEMBERS.
     */
    public static void createRemindMembers(Fragment fragment, int groupId,
                                           ArrayList<GroupMember> atMembers, boolean safePassword) {
        Intent intent = new Intent(fragment.getActivity(), GroupMemberSelectActivity.class);
        intent.putExtra(GroupMemberSelectActivity.GROUP_ID, groupId);
        intent.putExtra(GroupMemberSelectActivity.REMIND_GROUP_MEMBER_LIST, atMembers);
        intent.putExtra("check_safe_password", safePassword);
        intent.putExtra(GroupMemberSelectActivity.GROUP_MEMBER_REMIND_MEMBERS, true);
        if (safePassword) {
            intent.putExtra("conversation_destroy", groupId);
        }
        fragment.startActivityForResult(intent, REQUEST_CODE_REMIND_MEMBERS);
    }

    /**
     * Same extras as the fragment overload, with the result delivered to the activity instead.
     */
    public static void createRemindMembers(Activity activity, int groupId,
                                           ArrayList<GroupMember> atMembers, boolean safePassword) {
        Intent intent = new Intent(activity, GroupMemberSelectActivity.class);
        intent.putExtra(GroupMemberSelectActivity.GROUP_ID, groupId);
        intent.putExtra(GroupMemberSelectActivity.REMIND_GROUP_MEMBER_LIST, atMembers);
        intent.putExtra("check_safe_password", safePassword);
        intent.putExtra(GroupMemberSelectActivity.GROUP_MEMBER_REMIND_MEMBERS, true);
        if (safePassword) {
            intent.putExtra("conversation_destroy", groupId);
        }
        activity.startActivityForResult(intent, REQUEST_CODE_REMIND_MEMBERS);
    }

    /**
     * isRemove true lists only current admins for removal; false lists all members with existing
     * admins preselected and the owner blocked.
     */
    public static void createGroupManagerMember(Context activity, int groupId, boolean isRemove, boolean safe) {
        Intent intent = new Intent(activity, GroupMemberSelectActivity.class);
        intent.putExtra(GROUP_ID, groupId);
        intent.putExtra("check_safe_password", safe);
        intent.putExtra(GROUP_MANAGER_MEMBER, true);
        intent.putExtra(GROUP_IS_REMOVE, isRemove);
        if (safe) {
            intent.putExtra("conversation_destroy", groupId);
        }
        activity.startActivity(intent);
    }

    /**
     * isRemove true lists only current blacklisted members; false lists all members with the
     * blacklist preselected and admins and owner blocked.
     */
    public static void createGroupBlack(Context activity, int groupId, boolean isRemove, boolean safe) {
        Intent intent = new Intent(activity, GroupMemberSelectActivity.class);
        intent.putExtra(GROUP_ID, groupId);
        intent.putExtra("check_safe_password", safe);
        intent.putExtra(GROUP_BLACK, true);
        intent.putExtra(GROUP_IS_REMOVE, isRemove);
        if (safe) {
            intent.putExtra("conversation_destroy", groupId);
        }
        activity.startActivity(intent);
    }

    /**
     * isRemove true lists only current whitelisted members; false lists all members with the
     * whitelist preselected and blacklisted users, admins and owner blocked.
     */
    public static void createGroupWhite(Context activity, int groupId, boolean isRemove, boolean safe) {
        Intent intent = new Intent(activity, GroupMemberSelectActivity.class);
        intent.putExtra(GROUP_ID, groupId);
        intent.putExtra("check_safe_password", safe);
        intent.putExtra(GROUP_WHITE, true);
        intent.putExtra(GROUP_IS_REMOVE, isRemove);
        if (safe) {
            intent.putExtra("conversation_destroy", groupId);
        }
        activity.startActivity(intent);
    }

    /**
     * The caller chooses the request code; selectGroupMember answers with RESULT_OK and the chosen
     * ids under "selectedUserIds".
     */
    public static void createSelectGroupMembers(Activity activity, int groupId,
                                                ArrayList<Integer> check, int requestCode) {
        Intent intent = new Intent(activity, GroupMemberSelectActivity.class);
        intent.putExtra(GroupMemberSelectActivity.GROUP_ID, groupId);
        intent.putExtra(GroupMemberSelectActivity.GROUP_IS_CUSTOM, true);
        intent.putExtra(GroupMemberSelectActivity.REMIND_GROUP_MEMBER_LIST, check);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * -1 when the extra is missing; onCreate finishes if no group is found for the id.
     */
    private int mGroupId;
    /**
     * Mode flags read once in onCreate; each factory sets at most one of them, plus mIsRemove for
     * the admin, black and white modes.
     */
    private boolean mIsRemind;
    private boolean mIsAVChat;
    private boolean mIsRemindMembers;
    private boolean mIsGroupManagerMember;
    private boolean mIsBlack;
    private boolean mIsWhite;
    private boolean mIsRemove;
    private boolean mIsCustom;
    /**
     * Chooses the live-group wording in the toasts shown for blocked selections.
     */
    private boolean mIsLiveGroup;
    private TextView mTvRight;
    /**
     * Built lazily and reused by every delete confirmation; dismissed in onDestroy.
     */
    private DefaultDialog mDefaultDialog;
    private SearchAdapter mSearchAdapter;
    /**
     * Backing list of the search adapter, cleared and refilled on every search text change.
     */
    private List<Object> mSearchMembers;
    private GroupMemberSelectAdapter mSelectAdapter;
    /**
     * Rows of the main list: in remind mode the all-members entry first, then GroupCompanyInfo
     * rows, then GroupMember rows.
     */
    private List<Object> mGroupMembers;

    /**
     * Adapter for the slide-in panel that lists the members of one company or department.
     */
    private GroupMemberSelectAdapter mGroupCompanyAdapter;
    private List<Object> mGroupCompanys;
    /**
     * Selected user ids, shared by reference with all three adapters; in remind mode it may also
     * hold the all-members entry.
     */
    private ArrayList<Integer> mSelectIds;
    /**
     * Selected company or department keys, each built as companyId, a newline, then departmentId.
     */
    private ArrayList<String> mSelectDepartmentIds;
    /**
     * Ids shown as already selected; onRemovePerson refuses to drop them, and in call mode they
     * count toward the call limit.
     */
    private ArrayList<Integer> mDefaultSelectIds;
    /**
     * User ids that checkGroupMember rejects with a mode-specific toast.
     */
    private ArrayList<Integer> mNotCanSelectIds;
    private ArrayList<String> mNotCanSelectDepartmentIds;
    /**
     * Indexes in mGroupMembers where a new section starts, filled by the sort helpers with an
     * offset for rows already placed before them.
     */
    private ArrayList<Integer> mShowCatalogPosition;
    private ArrayList<Integer> mCompanyShowCatalogPosition;
    private Group mGroup;
    private LinearLayoutManager mManager;
    private LinearLayoutManager companyManager;

    /**
     * Candidate members passed in remind-members mode; also the search source in that mode.
     */
    private ArrayList<GroupMember> mRemindAtMembers;

    @BindView(R.id.sv_group_remove_member)
    HasHeadImgSearchView mSvGroupRemoveMember;

    @BindView(R.id.rv_group_search_member)
    RecyclerView mRvGroupSearchMember;

    @BindView(R.id.ev_search_no_data)
    EmptyView evSearchNoData;
    @BindView(R.id.fl_search_member)
    FrameLayout flSearchMember;

    @BindView(R.id.rv_group_remove_member)
    RecyclerView mRvGroupRemoveMember;

    @BindView(R.id.side_bar)
    CTContactSideBar mSideBar;

    //group company
    @BindView(R.id.rv_group_company)
    RecyclerView rvGroupCompany;
    @BindView(R.id.sb_group_company)
    CTContactSideBar sbGroupCompany;
    @BindView(R.id.ev_company_no_data)
    EmptyView evCompanyNoData;
    @BindView(R.id.fl_group_company)
    FrameLayout flGroupCompany;

    /**
     * Every list is created once here and only cleared and refilled later, never replaced, because
     * the adapters keep references to these same instances.
     */
    public GroupMemberSelectActivity() {
        mSearchMembers = new ArrayList<>();
        mGroupMembers = new ArrayList<>();
        mGroupCompanys = new ArrayList<>();
        mSelectIds = new ArrayList<>();
        mSelectDepartmentIds = new ArrayList<>();
        mDefaultSelectIds = new ArrayList<>();
        mNotCanSelectIds = new ArrayList<>();
        mNotCanSelectDepartmentIds = new ArrayList<>();
        mShowCatalogPosition = new ArrayList<>();
        mCompanyShowCatalogPosition = new ArrayList<>();
    }

    @OnClick({R.id.action_bar_btn_back,
            R.id.tv_title,
            R.id.tv_right,
            R.id.iv_right,
            R.id.btn_tv})
    public void onViewClicked(View view) {
        
    }

    @Override
    protected void onCreate() {
        // The base class setup must run before the views bound below are touched.
        super.onCreate();

        // Mode flags default to false, so an Intent built outside the factories with no flags
        // opens the remove-members screen.
        mGroupId = getIntent().getIntExtra(GROUP_ID, -1);
        mIsRemind = getIntent().getBooleanExtra(GROUP_MEMBER_REMIND, false);
        mIsAVChat = getIntent().getBooleanExtra(GROUP_MEMBER_AV_CHAT, false);
        mIsRemindMembers = getIntent().getBooleanExtra(GROUP_MEMBER_REMIND_MEMBERS, false);
        mIsGroupManagerMember = getIntent().getBooleanExtra(GROUP_MANAGER_MEMBER, false);
        mIsBlack = getIntent().getBooleanExtra(GROUP_BLACK, false);
        mIsWhite = getIntent().getBooleanExtra(GROUP_WHITE, false);
        mIsRemove = getIntent().getBooleanExtra(GROUP_IS_REMOVE, false);
        mIsCustom = getIntent().getBooleanExtra(GROUP_IS_CUSTOM, false);

        mGroup = GroupManager.getInstance().getGroup(mGroupId);
        // A group that no longer exists closes the screen before any view or data setup.
        if (mGroup == null) {
            finish();
            return;
        }

        mIsLiveGroup = mGroup.getGroupType() == GroupType.GroupTypeLive;

        // Remind mode preselects users and adds a chip for each before the lists are built.
        if (mIsRemind) {
            ArrayList<Integer> atIds = getIntent().getIntegerArrayListExtra(REMIND_GROUP_MEMBER_LIST);
            // Example: no ids passed in a group of 6 normal members including the current user
            // selects the other 5.
            if (atIds == null || atIds.size() <= 0) {
                List<GroupMember> members = GroupManager.getInstance().getNormalMembers(mGroupId);
                for (GroupMember groupMember: members) {
                    // The contains check keeps an id from being added twice if the member list
                    // repeats it.
                    if (! mSelectIds.contains(groupMember.getUserId()) && groupMember.getUserId() != Account.getInstance().getUserId()) {
                        mSvGroupRemoveMember.addPerson(groupMember);
                        mSelectIds.add(groupMember.getUserId());
                    }
                }
            } else {
                // Ids whose member is no longer in the group, and the current user's own id, are
                // dropped silently.
                for (Integer id: atIds) {
                    GroupMember groupMember = GroupManager.getInstance().getGroupMember(mGroupId, id);
                    if (groupMember != null && id != Account.getInstance().getUserId()) {
                        mSelectIds.add(id);
                        mSvGroupRemoveMember.addPerson(groupMember);
                    }
                }
            }
        }

        // initView creates mTvRight and the adapters, which refreshData and initListener both use,
        // so it must run first.
        initView();
        // Remind-members mode needs a non-empty candidate list; an empty one closes the screen
        // before any data load.
        if (mIsRemindMembers) {
            mRemindAtMembers = (ArrayList<GroupMember>) getIntent().getSerializableExtra(REMIND_GROUP_MEMBER_LIST);
            if(EmptyUtils.isEmpty(mRemindAtMembers)){
                finish();
                return;
            }
        }
        refreshData();
        initListener();

        register();

        // Dark style swaps empty-state images and list backgrounds; otherwise the lists get the
        // default watermark background.
        if (isBlackStyle()) {
            evSearchNoData.setBlackStyle(R.drawable.secret_blank_page_search_normal);
            evCompanyNoData.setBlackStyle(R.drawable.secret_blank_page_no_linkman_normal);
            mSvGroupRemoveMember.setBlackStyle();
            mSearchAdapter.setPrivate(true);
            flGroupCompany.setBackgroundColor(getResources().getColor(R.color.private_gray_1b1b1b));
            flSearchMember.setBackgroundColor(getResources().getColor(R.color.private_gray_1b1b1b));
            WaterMarkUtils.setWaterMarkBackground(mRvGroupRemoveMember, getResources().getColor(R.color.private_gray_222222), false);
            WaterMarkUtils.setWaterMarkBackground(mRvGroupSearchMember, getResources().getColor(R.color.private_gray_222222), false);
            WaterMarkUtils.setWaterMarkBackground(rvGroupCompany, getResources().getColor(R.color.private_gray_222222), false);

        } else {
            WaterMarkUtils.setWaterMarkBackground(mRvGroupRemoveMember);
            WaterMarkUtils.setWaterMarkBackground(mRvGroupSearchMember);
            WaterMarkUtils.setWaterMarkBackground(rvGroupCompany);
        }
    }

    @Override
    public void onBackPressed() {
        // While the company panel is open, back slides it away instead of closing the screen.
        if (flGroupCompany.getVisibility() == View.VISIBLE) {
            hideGroupCompanyView();
            return;
        }
        finish();
    }

    private void initListener() {
        // The action-bar back button goes through onBackPressed so an open company panel is closed
        // first.
        getActionBarView().getBackView().setOnClickListener(v -> onBackPressed());

        // Confirm dispatch; flags are tested in this order: admin, black, white, remind, call,
        // remind-members, custom, and otherwise member removal.
        mTvRight.setOnClickListener(v -> {
            if (mIsGroupManagerMember) {
                if (mIsRemove) {
                    deleteGroupAdmin();
                } else {
                    addGroupAdmin();
                }
            } else if (mIsBlack) {
                if (mIsRemove) {
                    deleteGroupBlack();
                } else {
                    addGroupBlack();
                }
            } else if (mIsWhite) {
                if (mIsRemove) {
                    deleteGroupWhite();
                } else {
                    addGroupWhite();
                }
            } else if (mIsRemind) {
                remindGroupMember();
            } else if (mIsAVChat) {
                inviteGroupMember();
            } else if (mIsRemindMembers) {
                remindAtGroupMember();
            } else if (mIsCustom) {
                selectGroupMember();
            } else {
                deleteGroupMembers();
            }
        });

        // Typing in the search view drives onTextChanged, and tapping a chip's remove control
        // drives onRemovePerson.
        mSvGroupRemoveMember.addTextChangeListener(this);
        mSvGroupRemoveMember.addRemovePersonListener(this);

        mSelectAdapter.setOnItemClickListener(this);
        mGroupCompanyAdapter.setOnItemClickListener(this);
        mSearchAdapter.setOnItemClickListener(this);
        // Both sidebars share onTouchingLetterChanged, which picks the target list by whether the
        // company panel is visible.
        mSideBar.setOnTouchingLetterChangedListener(this);
        sbGroupCompany.setOnTouchingLetterChangedListener(this);
    }

    private void addGroupWhite() {
        // With nothing selected the screen just closes without a request.
        if (mSelectIds.size() == 0) {
            finish();
            return;
        }

        showLoading();
        // A copy of the ids is sent, so selection changes while the request runs cannot alter the
        // list given to it. On error the message is toasted and the screen stays open; on success
        // it closes.
        AppLogic.getGroupLogic().addGroupWhiteList(mGroupId, new ArrayList<>(mSelectIds), error -> {
            dismissLoading();

            if (error != null) {
                AppToast.toastMsg(error.getErrorInfo());
            } else {
                finish();
            }
        });
    }

    /**
     * Shows a confirmation listing the selected members' names joined with "、" before any request
     * is made.
     */
    private void deleteGroupWhite() {
        if (mDefaultDialog == null) {
            mDefaultDialog = DefaultDialog.build(this);
        }

        List<String> selectUserNames = new ArrayList<>();
        for (Integer userId : mSelectIds) {
            selectUserNames.add(GroupManager.getInstance().getGroupMemberName(mGroupId, userId));
        }

        mDefaultDialog.setContent(String.format(getString(R.string.group_remove_white_member_hint),
                StringUtils.join(selectUserNames.toArray(), "、"))).show();

        // The handler is set again on every call because the dialog instance is shared with the
        // other delete confirmations.
        mDefaultDialog.setOnSureClickListener(v -> {
            mDefaultDialog.dismiss();

            // The empty check runs after confirmation, so an empty selection still shows the
            // dialog first and then only closes the screen.
            if (mSelectIds.size() == 0) {
                finish();
                return;
            }

            showLoading(R.string.group_remove_member_loading);
            AppLogic.getGroupLogic().deleteGroupWhiteList(mGroupId, new ArrayList<>(mSelectIds), error -> {
                dismissLoading();

                if (error != null) {
                    AppToast.toastMsg(error.getErrorInfo());
                } else {
                    finish();
                }
            });
        });
    }

    /**
     * Same flow as addGroupWhite, against the blacklist call.
     */
    private void addGroupBlack() {
        if (mSelectIds.size() == 0) {
            finish();
            return;
        }

        showLoading();
        AppLogic.getGroupLogic().addGroupBlackList(mGroupId, new ArrayList<>(mSelectIds), error -> {
            dismissLoading();

            if (error != null) {
                AppToast.toastMsg(error.getErrorInfo());
            } else {
                finish();
            }
        });
    }

    /**
     * Same confirm-then-request flow as deleteGroupWhite, with the blacklist wording and call.
     */
    private void deleteGroupBlack() {
        if (mDefaultDialog == null) {
            mDefaultDialog = DefaultDialog.build(this);
        }

        List<String> selectUserNames = new ArrayList<>();
        for (Integer userId : mSelectIds) {
            selectUserNames.add(GroupManager.getInstance().getGroupMemberName(mGroupId, userId));
        }

        mDefaultDialog.setContent(String.format(getString(R.string.group_remove_black_member_hint),
                StringUtils.join(selectUserNames.toArray(), "、"))).show();

        mDefaultDialog.setOnSureClickListener(v -> {
            mDefaultDialog.dismiss();

            if (mSelectIds.size() == 0) {
                finish();
                return;
            }

            showLoading(R.string.group_remove_member_loading);
            AppLogic.getGroupLogic().deleteGroupBlackList(mGroupId, new ArrayList<>(mSelectIds), error -> {
                dismissLoading();

                if (error != null) {
                    AppToast.toastMsg(error.getErrorInfo());
                } else {
                    finish();
                }
            });
        });
    }

    /**
     * Same flow as addGroupWhite, against the add-admins call.
     */
    private void addGroupAdmin() {
        if (mSelectIds.size() == 0) {
            finish();
            return;
        }

        showLoading();
        AppLogic.getGroupLogic().addGroupAdmins(mGroupId, new ArrayList<>(mSelectIds), error -> {
            dismissLoading();

            if (error != null) {
                AppToast.toastMsg(error.getErrorInfo());
            } else {
                finish();
            }
        });
    }

    /**
     * Same confirm-then-request flow as deleteGroupWhite, with the admin wording and call.
     */
    private void deleteGroupAdmin() {
        if (mDefaultDialog == null) {
            mDefaultDialog = DefaultDialog.build(this);
        }

        List<String> selectUserNames = new ArrayList<>();
        for (Integer userId : mSelectIds) {
            selectUserNames.add(GroupManager.getInstance().getGroupMemberName(mGroupId, userId));
        }

        mDefaultDialog.setContent(String.format(getString(R.string.group_remove_admin_member_hint),
                StringUtils.join(selectUserNames.toArray(), "、"))).show();

        mDefaultDialog.setOnSureClickListener(v -> {
            mDefaultDialog.dismiss();

            if (mSelectIds.size() == 0) {
                finish();
                return;
            }

            showLoading(R.string.group_remove_member_loading);
            AppLogic.getGroupLogic().deleteGroupAdmins(mGroupId, new ArrayList<>(mSelectIds), error -> {
                dismissLoading();

                if (error != null) {
                    AppToast.toastMsg(error.getErrorInfo());
                } else {
                    finish();
                }
            });
        });
    }

    /**
     * Confirms removal of members and of whole companies or departments, listing user names first
     * and then company or department names.
     */
    private void deleteGroupMembers() {
        if (mDefaultDialog == null) {
            mDefaultDialog = DefaultDialog.build(this);
        }

        List<String> selectUserNames = new ArrayList<>();
        for (Integer userId : mSelectIds) {
            selectUserNames.add(GroupManager.getInstance().getGroupMemberName(mGroupId, userId));
        }

        for (String key : mSelectDepartmentIds) {
            try {
                // Each key is split into company id and department id; a key lacking the newline
                // fails at keys[1], and the catch logs it so the dialog is still shown.
                String[] keys = key.split("\n");
                GroupCompanyInfo info = GroupManager.getInstance().getGroupCompanyInfo(mGroupId, keys[0], keys[1]);
                if (info != null) {
                    // An empty or "0" department id marks the company itself, so its company name
                    // is listed; for example key "c1" newline "0" shows the company name, while
                    // "c1" newline "d2" shows the department name.
                    if (StringUtils.isEmpty(info.getDepartmentId()) || "0".equals(info.getDepartmentId())) {
                        selectUserNames.add(info.getCompanyName());
                    } else {
                        selectUserNames.add(info.getDepartmentName());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        mDefaultDialog.setContent(String.format(getString(R.string.group_remove_member_hint),
                StringUtils.join(selectUserNames.toArray(), "、"))).show();

        mDefaultDialog.setOnSureClickListener(v -> {
            mDefaultDialog.dismiss();

            // Emptiness is judged by the chip count of the search view, which covers both user and
            // department selections.
            if (mSvGroupRemoveMember.getSelectCount() <= 0) {
                finish();
                return;
            }

            showLoading(R.string.group_remove_member_loading);
            // Sends both the user ids and the department keys as copies in one removal request.
            AppLogic.getGroupLogic().removeGroupMembers(mGroupId, new ArrayList<>(mSelectIds), new ArrayList<>(mSelectDepartmentIds), error1 -> {
                if (error1 != null) {
                    dismissLoading();
                    AppToast.toastMsg(error1.getErrorInfo());
                } else {
                    // if no error, finish the group member list activity
                    for (Activity activity: ActivityManager.getInstance().getActivities()) {
                        if (activity instanceof GroupMemberListActivity) {
                            activity.finish();
                            break;
                        }
                    }
                    dismissLoading();
                    finish();
                }});
        });
    }

    /**
     * Returns the reminder pick with RESULT_CODE_REMIND. Example: a selection of the all-members
     * entry plus ids 5 and 7 returns the list [5, 7] and the all flag set to true.
     */
    private void remindGroupMember() {
        Intent intent = new Intent();
        if (mSelectIds.contains(GroupMemberSelectAdapter.MEMBER_ALL_SELECT)) {
            mSelectIds.remove(GroupMemberSelectAdapter.MEMBER_ALL_SELECT);
            intent.putExtra(REMIND_GROUP_MEMBER_ALL, true);
        }
        intent.putExtra(REMIND_GROUP_MEMBER_LIST, new ArrayList<>(mSelectIds));
        setResult(RESULT_CODE_REMIND, intent);
        finish();
    }

    private void selectGroupMember() {
        Intent intent = new Intent();
        // Custom mode returns the ids under its own key rather than REMIND_GROUP_MEMBER_LIST.
        intent.putExtra("selectedUserIds", new ArrayList<>(mSelectIds));
        setResult(RESULT_OK, intent);
        finish();
    }

    private void inviteGroupMember() {
        // A non-empty string means the current user may not send messages in this group; it is
        // toasted and the screen stays open.
        String error = GroupManager.getInstance().meIsSendMessagePermission(mGroupId);
        if (!StringUtils.isEmpty(error)) {
            AppToast.toastMsg(error);
            return;
        }

        Intent intent = new Intent();
        // Same all-members handling as remindGroupMember, but answered with RESULT_OK;
        // default-selected call users are not added to the returned list.
        if (mSelectIds.contains(GroupMemberSelectAdapter.MEMBER_ALL_SELECT)) {
            mSelectIds.remove(GroupMemberSelectAdapter.MEMBER_ALL_SELECT);
            intent.putExtra(REMIND_GROUP_MEMBER_ALL, true);
        }
        intent.putExtra(REMIND_GROUP_MEMBER_LIST, new ArrayList<>(mSelectIds));
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Returns only the ids the user picked, with RESULT_OK.
     */
    private void remindAtGroupMember() {
        Intent intent = new Intent();
        intent.putExtra(REMIND_GROUP_MEMBER_LIST, new ArrayList<>(mSelectIds));
        setResult(RESULT_OK, intent);
        finish();
    }

    private void initView() {
        // Titles follow the same flag priority as the rows in refreshData: remind, call,
        // remind-members, admin, black, white, custom, then removal.
        if (mIsRemind) {
            setTitle(R.string.remind_list_title);
        } else if (mIsAVChat) {
            setTitle(R.string.group_real_time);
        } else if (mIsRemindMembers) {
            setTitle(R.string.group_unread_remind_all_select);
        } else if (mIsGroupManagerMember) {
            if (mIsRemove) {
                setTitle(R.string.chat_group_details_remove_group_admin);
            } else {
                setTitle(R.string.chat_group_details_add_group_admin);
            }
        } else if (mIsBlack) {
            if (mIsRemove) {
                setTitle(R.string.group_manager_remove_send_message_black);
            } else {
                setTitle(R.string.group_manager_add_send_message_black);
            }
        } else if (mIsWhite) {
            if (mIsRemove) {
                setTitle(R.string.group_manager_remove_send_message_member);
            } else {
                setTitle(R.string.group_manager_add_send_message_member);
            }
        } else if (mIsCustom) {
            // Custom mode also recolors the action bar, title, right text and back button style.
            setTitle(R.string.group_select_member_custom);
            getActionBarView().getTvTitle().setTextColor(ResourceUtils.getColor(R.color.white));
            getActionBarView().setBackgroundColor(ResourceUtils.getColor(R.color.red_f85840));
            getActionBarView().getTvRight().setTextColor(ResourceUtils.getColor(R.color.gray_cccccc));
            getActionBarView().setBackBtnStyle(1);
        } else {
            // In removal mode the title mentions departments only when company support is enabled
            // in CustomPackDataManager.
            if (CustomPackDataManager.getInstance().isGroupCompanySupport()) {
                setTitle(R.string.group_remove_member_or_department);
            } else {
                setTitle(R.string.group_remove_member);
            }
        }

        // The confirm button starts as plain text; refreshRightTitle later adds the count and
        // enables or disables it.
        mTvRight = getActionBarView().getTvRight();
        mTvRight.setText(R.string.app_sure);
        mTvRight.setVisibility(View.VISIBLE);

        // The search list gets a pool of 20 recycled views for each view type 0 to 19; the main
        // and company lists set this only for type 0.
        for (int i = 0; i < 20; i++) {
            mRvGroupSearchMember.getRecycledViewPool().setMaxRecycledViews(i, 20);
        }
        mRvGroupSearchMember.setLayoutManager(new LinearLayoutManager(this));

        mManager = new LinearLayoutManager(this);
        mRvGroupRemoveMember.getRecycledViewPool().setMaxRecycledViews(0, 20);
        mRvGroupRemoveMember.setLayoutManager(mManager);

        companyManager = new LinearLayoutManager(this);
        rvGroupCompany.setLayoutManager(companyManager);
        rvGroupCompany.getRecycledViewPool().setMaxRecycledViews(0, 20);

        // Each adapter receives the shared lists by reference, so later in-place edits only need a
        // notify to be drawn.
        mSearchAdapter = new SearchAdapter(this, mSearchMembers);

        mSearchAdapter.setSelectIds(mSelectIds);
        mSearchAdapter.setDefaultSelectIds(mDefaultSelectIds);

        mSelectAdapter = new GroupMemberSelectAdapter(this, mGroupMembers, mSelectIds,
                mDefaultSelectIds, mSelectDepartmentIds, mNotCanSelectIds, mNotCanSelectDepartmentIds, mShowCatalogPosition, isBlackStyle());

        mGroupCompanyAdapter = new GroupMemberSelectAdapter(this, mGroupCompanys, mSelectIds,
                mDefaultSelectIds, mSelectDepartmentIds, mNotCanSelectIds, mNotCanSelectDepartmentIds, mCompanyShowCatalogPosition, isBlackStyle());
        mSearchAdapter.setGroupMemberNotShowGroup(true);
        mSearchAdapter.setShowAccount(true);
        mSearchAdapter.setNotSelectIds(mNotCanSelectIds);
        mSearchAdapter.setNotSelectDepartmentIds(mNotCanSelectDepartmentIds);
        mSearchAdapter.setSelectDepartmentIds(mSelectDepartmentIds);
        mRvGroupSearchMember.setAdapter(mSearchAdapter);
        mRvGroupRemoveMember.setAdapter(mSelectAdapter);
        rvGroupCompany.setAdapter(mGroupCompanyAdapter);

        // In every mode except member removal, company rows cannot be selected: tapping one opens
        // its member panel, and search offers members only.
        if (mIsRemind || mIsAVChat || mIsBlack || mIsGroupManagerMember || mIsRemindMembers || mIsWhite || mIsCustom) {
            mSelectAdapter.setCompanyIsShowSelect(false);
            mGroupCompanyAdapter.setCompanyIsShowSelect(false);
            mSearchAdapter.setTreeType(CompanyStructure.CompanyTreeType.Select_Member);
        } else {
            mSelectAdapter.setCompanyIsShowSelect(true);
            mGroupCompanyAdapter.setCompanyIsShowSelect(true);
            mSearchAdapter.setTreeType(CompanyStructure.CompanyTreeType.All);
        }
    }

    /**
     * Builds rows, sidebar letters, section starts and the default and blocked lists into locals
     * on a background queue, then copies them into the shared lists on the main thread, so
     * adapters never see partly built data.
     */
    private void refreshData() {
        QueueManager.getInstance().getCommonQueue().async(() -> {
            List<Object> members = new ArrayList<>();
            ArrayList<String> sideBarItems = new ArrayList<>();
            List<Integer> notCanSelectIds = new ArrayList<>();
            List<String> notCanSelectDepartmentIds = new ArrayList<>();
            List<Integer> defaultSelectIds = new ArrayList<>();
            List<Integer> catalogPositions = new ArrayList<>();
            if (mIsRemind) {
                // The all-members entry takes index 0, so company and member section positions
                // computed below start at 1.
                members.add(0, GroupMemberSelectAdapter.MEMBER_ALL_SELECT);

                getCompanyInfos(members, sideBarItems, catalogPositions);
                getSingleJoinedMembers(members, sideBarItems, catalogPositions);

                // The current user can never be picked for a reminder.
                notCanSelectIds.add(Account.getInstance().getUserId());

                // Keeps the current default ids as they are.
                defaultSelectIds.addAll(mDefaultSelectIds);
            } else if (mIsAVChat) {
                // Users already in the current group call are shown as fixed selections; with no
                // group call, or no user list, only the current user is.
                AVChatData data = AVChatManager.getInstance().getCurrAVChatData();
                if (data != null && data instanceof AVGroupChatData) {
                    List<AVChatUser> avChatUsers = ((AVGroupChatData) data).getChatUsers();
                    if (avChatUsers != null) {
                        for (AVChatUser avChatUser : avChatUsers) {
                            defaultSelectIds.add(avChatUser.getUserId());
                        }
                    } else {
                        defaultSelectIds.add(Account.getInstance().getUserId());
                    }
                } else {
                    defaultSelectIds.add(Account.getInstance().getUserId());
                }
                getCompanyInfos(members, sideBarItems, catalogPositions);
                getSingleJoinedMembers(members, sideBarItems, catalogPositions);
            } else if (mIsRemindMembers) {
                // Only the passed members still found in the group are listed, sorted by letter,
                // with no company rows.
                List<GroupMember> groupMembers = new ArrayList<>();
                GroupMember groupMember;
                for (GroupMember remindMember : mRemindAtMembers) {
                    groupMember = GroupManager.getInstance().getGroupMember(mGroupId,
                            remindMember.getUserId());
                    if (groupMember != null) {
                        groupMembers.add(groupMember);
                    }
                }

                // The last argument is the row offset for section positions, here 0 since nothing
                // precedes these members.
                ArrayList<String> letters = SortManager.sortGroupMemberWithLetters(
                        groupMembers, catalogPositions, members.size());
                sideBarItems.addAll(letters);
                members.addAll(groupMembers);
            } else if (mIsBlack) {
                if (mIsRemove) {
                    // Removing from the blacklist lists only the members currently on it.
                    List<Integer> ids = mGroup.getAllBlackIds();

                    List<GroupMember> groupMembers = new ArrayList<>();
                    GroupMember groupMember;
                    for (Integer id : ids) {
                        groupMember = GroupManager.getInstance().getGroupMember(mGroupId, id);
                        if (groupMember != null) {
                            groupMembers.add(groupMember);
                        }
                    }

                    ArrayList<String> letters = SortManager.sortGroupMemberWithLetters(
                            groupMembers, catalogPositions, members.size());
                    sideBarItems.addAll(letters);
                    members.addAll(groupMembers);
                } else {
                    getCompanyInfos(members, sideBarItems, catalogPositions);
                    getSingleJoinedMembers(members, sideBarItems, catalogPositions);

                    // Existing blacklisted users show as already selected, and admins and the
                    // owner cannot be picked.
                    defaultSelectIds.addAll(mGroup.getAllBlackIds());
                    notCanSelectIds.addAll(mGroup.getAllAdminIds());
                    notCanSelectIds.add(mGroup.getOwnerId());
                }
            } else if (mIsWhite) {
                if (mIsRemove) {
                    // Removing from the whitelist lists only the members currently on it.
                    List<Integer> ids = mGroup.getAllWhiteIds();
                    List<GroupMember> groupMembers = new ArrayList<>();
                    GroupMember groupMember;
                    for (Integer id : ids) {
                        groupMember = GroupManager.getInstance().getGroupMember(mGroupId, id);
                        if (groupMember != null) {
                            groupMembers.add(groupMember);
                        }
                    }

                    ArrayList<String> letters = SortManager.sortGroupMemberWithLetters(
                            groupMembers, catalogPositions, members.size());
                    sideBarItems.addAll(letters);
                    members.addAll(groupMembers);
                } else {
                    getCompanyInfos(members, sideBarItems, catalogPositions);
                    getSingleJoinedMembers(members, sideBarItems, catalogPositions);

                    // Existing whitelisted users show as selected; blacklisted users, admins and
                    // the owner cannot be picked.
                    defaultSelectIds.addAll(mGroup.getAllWhiteIds());
                    notCanSelectIds.addAll(mGroup.getAllBlackIds());
                    notCanSelectIds.addAll(mGroup.getAllAdminIds());
                    notCanSelectIds.add(mGroup.getOwnerId());
                }
            } else if (mIsGroupManagerMember) {
                //group member admin
                if (mIsRemove) {
                    // Removing admins lists only the current admins.
                    List<Integer> ids = mGroup.getAllAdminIds();
                    List<GroupMember> groupMembers = new ArrayList<>();
                    GroupMember groupMember;
                    for (Integer id : ids) {
                        groupMember = GroupManager.getInstance().getGroupMember(mGroupId, id);
                        if (groupMember != null) {
                            groupMembers.add(groupMember);
                        }
                    }

                    ArrayList<String> letters = SortManager.sortGroupMemberWithLetters(
                            groupMembers, catalogPositions, members.size());
                    sideBarItems.addAll(letters);
                    members.addAll(groupMembers);
                } else {
                    getCompanyInfos(members, sideBarItems, catalogPositions);
                    getSingleJoinedMembers(members, sideBarItems, catalogPositions);

                    // Current admins show as selected and the owner cannot be picked.
                    defaultSelectIds.addAll(mGroup.getAllAdminIds());
                    notCanSelectIds.add(mGroup.getOwnerId());
                }
            } else if (mIsCustom) {
                getCompanyInfos(members, sideBarItems, catalogPositions);
                getSingleJoinedMembers(members, sideBarItems, catalogPositions);
            } else {
                getCompanyInfos(members, sideBarItems, catalogPositions);
                getSingleJoinedMembers(members, sideBarItems, catalogPositions);

                notCanSelectIds.add(mGroup.getOwnerId());
                notCanSelectIds.addAll(mGroup.getAllAdminIds());

                if (mGroup.getGroupType() == GroupType.GroupTypeDepartment) {
                    notCanSelectDepartmentIds.add(mGroup.getCompanyId() + "\n" + mGroup.getDepartmentId());
                }
            }

            // Everything below runs on the main thread, where the shared lists and views may be
            // changed.
            addDisposable(MainThread.async(() -> {
                mGroupMembers.clear();
                mGroupMembers.addAll(members);

                // Drops selected ids whose member has left the group, together with their chips.
                Iterator<Integer> it = mSelectIds.iterator();
                while (it.hasNext()) {
                    Integer id = it.next();
                    GroupMember groupMember = GroupManager.getInstance().getGroupMember(mGroupId, id);
                    if (groupMember == null) {
                        it.remove();
                        mSvGroupRemoveMember.removeItem(id.intValue());
                    }
                }

                Iterator<String> keyIt = mSelectDepartmentIds.iterator();
                while (keyIt.hasNext()) {
                    String key = keyIt.next();
                    // The -1 limit keeps a trailing empty department id: a key of "c1" followed
                    // only by the newline splits to ["c1", ""], so keys[1] exists.
                    String[] keys = key.split("\n", -1);
                    GroupCompanyInfo info = GroupManager.getInstance().getGroupCompanyInfo(mGroupId, keys[0], keys[1]);
                    if (info == null) {
                        keyIt.remove();
                        mSvGroupRemoveMember.removeItem(keys[0], keys[1]);
                    }
                }

                // Recomputes the all-members entry. Example: 6 normal members leave 5 selectable;
                // the entry is added back only if exactly 5 ids remain after removing it.
                if (mIsRemind) {
                    mSelectIds.remove(GroupMemberSelectAdapter.MEMBER_ALL_SELECT);
                    if (mSelectIds.size() == GroupManager.getInstance().getNormalMembers(mGroupId).size() - 1) {
                        mSelectIds.add(GroupMemberSelectAdapter.MEMBER_ALL_SELECT);
                    }
                }

                // The default and blocked lists are refilled in place so the adapters holding them
                // see the new values.
                mDefaultSelectIds.clear();
                mDefaultSelectIds.addAll(defaultSelectIds);

                mNotCanSelectIds.clear();
                mNotCanSelectIds.addAll(notCanSelectIds);

                mNotCanSelectDepartmentIds.clear();
                mNotCanSelectDepartmentIds.addAll(notCanSelectDepartmentIds);

                mShowCatalogPosition.clear();
                mShowCatalogPosition.addAll(catalogPositions);

                // The sidebar letters come from the sort helpers, with "↑" first when company rows
                // exist.
                mSideBar.setLetters(sideBarItems);

                mSelectAdapter.notifyDataSetChanged();

                refreshRightTitle();

                // A non-empty company id means the company panel was opened; its member list is
                // rebuilt from current data as well.
                if (! StringUtils.isEmpty(mGroupCompanyAdapter.getCompanyId())) {
                    List<GroupMember> memberList = GroupManager.getInstance().getGroupMemberWithCompany(mGroupId, mGroupCompanyAdapter.getCompanyId(), mGroupCompanyAdapter.getDepartmentId());
                    mCompanyShowCatalogPosition.clear();
                    ArrayList<String> array = SortManager.sortGroupMemberWithLetters(memberList, mCompanyShowCatalogPosition, 0);
                    mGroupCompanys.clear();
                    mGroupCompanys.addAll(memberList);
                    sbGroupCompany.setLetters(array);
                    mGroupCompanyAdapter.notifyDataSetChanged();
                    checkCompanyNoData();
                }
            }));
        });
    }

    /**
     * The company panel shows its empty view when the selected company or department has no
     * members.
     */
    private void checkCompanyNoData() {
        if (mGroupCompanyAdapter.getItemCount() > 0) {
            evCompanyNoData.setVisibility(View.GONE);
        } else {
            evCompanyNoData.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Appends the members after the rows already in members; passing members.size() as offset
     * records each letter section at its index in the full list. Example: the all-members entry
     * plus 10 company rows gives offset 11.
     */
    private void getSingleJoinedMembers(List<Object> members, ArrayList<String> sideBarItems, List<Integer> catalogPositions) {
        List<GroupMember> joinedMembers = GroupManager.getInstance().getSingleJoinedMembers(mGroupId);
        ArrayList<String> letters = SortManager.sortGroupMemberWithLetters(joinedMembers, catalogPositions, members.size());
        sideBarItems.addAll(letters);
        members.addAll(joinedMembers);
    }

    /**
     * Groups company entries by company id, each bucket keyed by the company's full pinyin name.
     * Buckets are sorted, entries inside each bucket are sorted, and each bucket's first row index
     * is stored as a section start.
     */
    private void getCompanyInfos(List<Object> members, ArrayList<String> sideBarItems, List<Integer> catalogPositions) {
        List<GroupCompanyInfo> companyList = GroupManager.getInstance().getGroupCompanyInfo(mGroupId);

        HashMap<String, GroupCompanyInfo.GroupCompanyInfoList> temp = new HashMap<>();
        for (GroupCompanyInfo info: companyList) {
            GroupCompanyInfo.GroupCompanyInfoList list = temp.get(info.getCompanyId());
            if (list == null) {
                list = new GroupCompanyInfo.GroupCompanyInfoList(info.getCompanyNamePinyinFull());
                temp.put(info.getCompanyId(), list);
            }
            list.add(info);
        }

        if (temp.size() > 0) {
            List<GroupCompanyInfo.GroupCompanyInfoList> data = new ArrayList<>(temp.values());
            SortManager.sortGroupCompanyList(data);
            // A single "↑" sidebar item is added only when at least one company exists;
            // onTouchingLetterChanged maps it to scrolling to the top.
            sideBarItems.add("↑");
            for (GroupCompanyInfo.GroupCompanyInfoList list: data) {
                catalogPositions.add(members.size());
                SortManager.sortGroupCompany(list);
                members.addAll(list);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(GroupEvent event) {
        // On a change to this group the group is re-read; if it is gone the screen closes,
        // otherwise all rows are rebuilt.
        if (event.matchGroupChangeEvent(mGroupId)) {
            mGroup = GroupManager.getInstance().getGroup(mGroupId);
            if (mGroup == null) {
                finish();
                return;
            }
            refreshData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(ContactEvent event) {
        // A contact info change redraws both lists when it touches any listed member; rows are not
        // reloaded.
        if (event.getEvent() == ContactEvent.EVENT_CONTACT_INFO_CHANGE) {
            List<Integer> changedIds = new ArrayList<>();
            for (Object o : mGroupMembers) {
                if (o instanceof GroupMember) {
                    changedIds.add(((GroupMember) o).getUserId());
                }
            }
            if (event.match(changedIds)) {
                mSelectAdapter.notifyDataSetChanged();
                mGroupCompanyAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Search runs on every keystroke against the trimmed text.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String searchKey = s.toString().trim();
        mSearchMembers.clear();

        List<Object> results;
        if (!StringUtils.isEmpty(searchKey)) {
            results = new ArrayList<>();

            // In the admin, black and white removal modes mGroupMembers holds only the current
            // list members, so search is limited to those rows.
            if (mIsRemove && (mIsBlack || mIsWhite || mIsGroupManagerMember)) {
                List<GroupMember> list = new ArrayList<>();
                for (Object o : mGroupMembers) {
                    if (o instanceof GroupMember) {
                        list.add((GroupMember) o);
                    }
                }
                // The boolean argument is passed the same way in each call in this method.
                results.addAll(SearchManager.getInstance().searchGroupMember(searchKey, list, true));
            } else if (mIsRemindMembers) {
                results.addAll(SearchManager.getInstance().searchGroupMember(searchKey,
                        mRemindAtMembers, true));
            } else {
                // Other modes search company and department entries first, then group members with
                // no result cap.
                List<Object> companyInfos = SearchManager.getInstance().searchGroupCompanyInfos(searchKey, mGroupId);
                if (companyInfos.size() > 0) {
                    results.addAll(companyInfos);
                }

                List<Object> members = SearchManager.getInstance().searchGroupMember(searchKey, mGroupId, Integer.MAX_VALUE, true, true, true);
                if (members.size() > 0) {
                    results.addAll(members);
                }
            }

            // Three states: results hide the main list and show the search list, no results show
            // the empty view, and empty text restores the main list.
            if (results.size() > 0) {
                mSearchAdapter.setSearchKey(searchKey);
                mSearchMembers.addAll(results);
                flSearchMember.setVisibility(View.VISIBLE);
                evSearchNoData.setVisibility(View.GONE);
                mRvGroupRemoveMember.setVisibility(View.GONE);
            } else {
                flSearchMember.setVisibility(View.GONE);
                evSearchNoData.setVisibility(View.VISIBLE);
                mRvGroupRemoveMember.setVisibility(View.GONE);
            }
        } else {
            flSearchMember.setVisibility(View.GONE);
            evSearchNoData.setVisibility(View.GONE);
            mRvGroupRemoveMember.setVisibility(View.VISIBLE);
        }

        // Notified in every case, so clearing the text also empties the drawn search list.
        mSearchAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRemovePerson(Object person) {
        if (person instanceof GroupMember) {
            GroupMember member = (GroupMember) person;
            // Members in the default list cannot be removed by their chip; the method returns
            // before the title is refreshed.
            if (mDefaultSelectIds.contains(member.getUserId())) {
                return;
            }
            checkGroupMember(person, false);
        } else if (person instanceof GroupCompanyInfo) {
            checkGroupMember(person, false);
        }

        refreshRightTitle();
    }

    /**
     * Counts selected users plus departments, minus the all-members entry in remind mode. Example:
     * the entry plus 4 ids gives 5 minus 1, shown as the confirm text with (4).
     */
    private void refreshRightTitle() {
        int count = mSelectIds.size() + mSelectDepartmentIds.size();
        if (mIsRemind && mSelectIds.contains(GroupMemberSelectAdapter.MEMBER_ALL_SELECT)) {
            count --;
        }

        // A count of zero disables the button and greys its text in the color of the current
        // style.
        if (count <= 0) {
            mTvRight.setText(getString(R.string.app_sure));
            mTvRight.setEnabled(false);
            if (isBlackStyle()) {
                mTvRight.setTextColor(getResources().getColor(R.color.private_gray_404040));
            } else {
                mTvRight.setTextColor(getResources().getColor(R.color.gray_cccccc));
            }
        } else {
            mTvRight.setEnabled(true);
            mTvRight.setText(String.format("%s(%s)", getString(R.string.app_sure), count));
            // Custom mode uses the same light text color as the dark style.
            if (isBlackStyle() || mIsCustom) {
                mTvRight.setTextColor(getResources().getColor(R.color.private_gray_eeeeee));
            } else {
                mTvRight.setTextColor(getResources().getColor(R.color.gray_333333));
            }
        }
    }

    @Override
    public void onItemClick(Object person, boolean isSelect) {
        // Company rows are selected only in member removal; in other modes tapping one opens its
        // member panel with the slide animation.
        if (person instanceof GroupCompanyInfo) {
            if (mSelectAdapter.isCompanyIsShowSelect()) {
                checkGroupMember(person, isSelect);
            } else {
                GroupCompanyInfo info = (GroupCompanyInfo) person;
                lookGroupCompanyInfo(info.getCompanyId(), info.getDepartmentId(), true);
            }
        } else {
            checkGroupMember(person, isSelect);
        }
    }

    /**
     * Loads and letter-sorts the members of one company or department into the panel, with section
     * positions starting at 0. The ids are stored on the adapter so refreshData can reload the
     * panel later.
     */
    private void lookGroupCompanyInfo(String companyId, String departmentId, boolean isAnimation) {
        List<GroupMember> memberList = GroupManager.getInstance().getGroupMemberWithCompany(mGroupId, companyId, departmentId);
        mCompanyShowCatalogPosition.clear();
        ArrayList<String> array = SortManager.sortGroupMemberWithLetters(memberList, mCompanyShowCatalogPosition, 0);
        mGroupCompanys.clear();
        mGroupCompanys.addAll(memberList);
        sbGroupCompany.setLetters(array);
        mGroupCompanyAdapter.setCompanyId(companyId);
        mGroupCompanyAdapter.setDepartmentId(departmentId);
        mGroupCompanyAdapter.notifyDataSetChanged();

        checkCompanyNoData();

        // Without animation the panel appears immediately and the search text is cleared at once.
        if (isAnimation) {
            showGroupCompanyView();
        } else {
            flGroupCompany.setVisibility(View.VISIBLE);
            mSvGroupRemoveMember.clearEditText();
        }
    }

    private void showGroupCompanyView() {
        // Slides the panel in from one full width to the right over 300 ms.
        TranslateAnimation mTranslateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        mTranslateAnimation.setDuration(300);
        flGroupCompany.setVisibility(View.VISIBLE);
        flGroupCompany.setAnimation(mTranslateAnimation);

        // The search text is cleared after the same 300 ms, once the slide has ended.
        flGroupCompany.postDelayed(() -> mSvGroupRemoveMember.clearEditText(), 300);
    }

    private void hideGroupCompanyView() {
        // Slides the panel out to the right; it is set GONE only after 300 ms so the animation can
        // play.
        TranslateAnimation mTranslateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        mTranslateAnimation.setDuration(300);
        flGroupCompany.setAnimation(mTranslateAnimation);
        flGroupCompany.postDelayed(() -> flGroupCompany.setVisibility(View.GONE), 300);
    }

    private void checkGroupMember(Object person, boolean isSelect) {
        // Call mode caps fixed plus picked users at the group call limit. Example: with a limit of
        // 9, 3 users in the call and 6 picked, any further pick shows the rule and is refused.
        if (isSelect && mIsAVChat && (mSelectIds.size() + mDefaultSelectIds.size() >= AppManager.getInstance().getGroupCallLimit())) {
            showAlert(StringUtils.format(R.string.av_chat_group_rule, AppManager.getInstance().getGroupCallLimit()), null);
            // Redraws the search list so its row goes back to the unchanged selection.
            mSearchAdapter.notifyDataSetChanged();
            return;
        }

        // Remind-members mode caps the total at 150 in the same way.
        if (isSelect && mIsRemindMembers && mSelectIds.size() + mDefaultSelectIds.size() >= 150) {
            showAlert(StringUtils.format(R.string.group_unread_remind_all_select_rule, String.valueOf(150)), null);
            mSearchAdapter.notifyDataSetChanged();
            return;
        }

        if (person instanceof GroupMember) {
            GroupMember member = (GroupMember) person;
            // Blocked users get a toast chosen by mode and, in removal mode, by whether the user
            // is the current user, an admin or a manager.
            if (mNotCanSelectIds.contains(member.getUserId())) {
                if (mIsBlack) {
                    if (mIsLiveGroup) {
                        AppToast.toastMsg(R.string.group_live_select_not_select_admin_and_manager);
                    } else {
                        AppToast.toastMsg(R.string.group_select_not_select_admin_and_manager);
                    }
                } else if (mIsWhite) {
                    if (mGroup.memberIsManager(member.getUserId())) {
                        if (mIsLiveGroup) {
                            AppToast.toastMsg(R.string.group_live_select_not_select_admin_and_manager);
                        } else {
                            AppToast.toastMsg(R.string.group_select_not_select_admin_and_manager);
                        }
                    } else {
                        AppToast.toastMsg(R.string.group_select_not_select_black);
                    }
                } else if (mIsGroupManagerMember) {
                    AppToast.toastMsg(R.string.group_select_not_select_admin);
                } else if (mIsRemind) {
                    AppToast.toastMsg(R.string.group_select_not_select_me);
                } else if (member.getUserId() == Account.getInstance().getUserId()) {
                    AppToast.toastMsg(R.string.group_select_not_select_me);
                } else if (mGroup.memberIsAdmin(member.getUserId())){
                    AppToast.toastMsg(R.string.group_select_not_select_admin);
                } else if (mGroup.memberIsManager(member.getUserId())){
                    if (mIsLiveGroup) {
                        AppToast.toastMsg(R.string.group_live_select_not_select_manager);
                    } else {
                        AppToast.toastMsg(R.string.group_select_not_select_manager);
                    }
                }
                return;
            }

            if (isSelect) {
                // The contains check keeps ids and chips unique when the same member is picked
                // twice.
                if (! mSelectIds.contains(member.getUserId())) {
                    mSvGroupRemoveMember.addPerson(person);
                    mSelectIds.add(member.getUserId());
                    new ViewEvent(SELECT_IDS_CHANGE).post();
                }

                // Example: with 8 normal members, the 7th pick, which covers everyone but the
                // current user, also adds the all-members entry.
                if (mIsRemind && ! mSelectIds.contains(GroupMemberSelectAdapter.MEMBER_ALL_SELECT) &&
                        GroupManager.getInstance().getNormalMembers(mGroupId).size() - 1 == mSelectIds.size()) {
                    mSelectIds.add(GroupMemberSelectAdapter.MEMBER_ALL_SELECT);
                    new ViewEvent(SELECT_IDS_CHANGE).post();
                }
            } else {
                if (mSelectIds.contains(member.getUserId())) {
                    mSvGroupRemoveMember.removePerson(person);
                    // The cast makes this remove by value instead of by index.
                    mSelectIds.remove((Integer) member.getUserId());
                }

                // Any deselection in remind mode also clears the all-members entry.
                if (mIsRemind && mSelectIds.contains(GroupMemberSelectAdapter.MEMBER_ALL_SELECT)) {
                    mSelectIds.remove(GroupMemberSelectAdapter.MEMBER_ALL_SELECT);
                }
            }
        } else if (person instanceof GroupCompanyInfo) {
            GroupCompanyInfo info = (GroupCompanyInfo) person;
            // Company and department rows use the same newline-joined key that refreshData and
            // deleteGroupMembers split.
            String key = info.getCompanyId() + "\n" + info.getDepartmentId();
            if (mNotCanSelectDepartmentIds.contains(key)) {
                AppToast.toastMsg(R.string.group_select_not_select_department);
                return;
            }

            if (isSelect) {
                if (! mSelectDepartmentIds.contains(key)) {
                    mSelectDepartmentIds.add(key);
                    mSvGroupRemoveMember.addPerson(person);
                }
            } else {
                if (mSelectDepartmentIds.contains(key)) {
                    mSelectDepartmentIds.remove(key);
                    mSvGroupRemoveMember.removePerson(person);
                }
            }
        } else {
            // Any other object is the all-members row: selecting adds every normal member not
            // already picked and not blocked, plus the entry itself; deselecting clears all user
            // chips and ids.
            if (isSelect) {
                List<GroupMember> groupMemberList = GroupManager.getInstance().getNormalMembers(mGroupId);
                for (GroupMember groupMember: groupMemberList) {
                    if (! mSelectIds.contains(groupMember.getUserId()) && ! mNotCanSelectIds.contains(groupMember.getUserId())) {
                        mSvGroupRemoveMember.addPerson(groupMember);
                        mSelectIds.add(groupMember.getUserId());
                    }
                }
                if (! mSelectIds.contains(GroupMemberSelectAdapter.MEMBER_ALL_SELECT)) {
                    mSelectIds.add(GroupMemberSelectAdapter.MEMBER_ALL_SELECT);
                }
            } else {
                mSvGroupRemoveMember.removeAllPerson();
                mSelectIds.clear();
            }
        }

        // The blocked and limit paths return before this, so the event and title update only
        // follow real changes.
        new ViewEvent(SELECT_IDS_CHANGE).post();
        refreshRightTitle();
    }

    @Override
    public int getLayoutName() {
        return R.layout.activity_group_member_select;
    }

    @Override
    public void onTouchingLetterChanged(String letter) {
        // While the company panel is open the sidebar scrolls that panel's list; otherwise the
        // main list.
        if (flGroupCompany.getVisibility() == View.VISIBLE) {
            if ("↑".equals(letter)) {
                companyManager.scrollToPositionWithOffset(0, 0);
            } else {
                // The letter's first character is mapped to a row by the adapter's
                // getPositionForSection.
                int position = mGroupCompanyAdapter.getPositionForSection(letter.charAt(0));
                companyManager.scrollToPositionWithOffset(position, 0);
            }
        } else {
            if ("↑".equals(letter)) {
                mManager.scrollToPositionWithOffset(0, 0);
            } else {
                int position = mSelectAdapter.getPositionForSection(letter.charAt(0));
                mManager.scrollToPositionWithOffset(position, 0);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Posts a named ViewEvent so listeners can react to this screen closing.
        ViewEvent.getViewEvent("GROUP_REMOVE_MEMBER_ADAPTER_DESTROY").post();

        if (mDefaultDialog != null) {
            mDefaultDialog.dismiss();
        }
    }

    @Override
    public void onItemClick(View view, Object item) {
        // The tapped view must carry a Boolean under R.id.search_select_status; it is unboxed here
        // as the requested selection state.
        boolean isSelect = (boolean) view.getTag(R.id.search_select_status);
        // A company row from search results opens its panel without animation when company rows
        // are not selectable.
        if (item instanceof GroupCompanyInfo && ! mSelectAdapter.isCompanyIsShowSelect()) {
            GroupCompanyInfo info = (GroupCompanyInfo) item;
            lookGroupCompanyInfo(info.getCompanyId(), info.getDepartmentId(), false);
        } else {
            onItemClick(item, isSelect);
        }
    }

    private void showAlert(int resId, OnDialogSureClickListener listener) {
        showAlert(getString(resId), listener);
    }

    /**
     * Shows a one-button dialog that outside touches and the back key cannot dismiss; sure runs
     * the optional listener, then closes the dialog.
     */
    private void showAlert(String content, OnDialogSureClickListener listener) {
        DefaultDialog defaultDialog = DefaultDialog.build(this).setContent(content)
                .setCanceledOnTouchOutside(false)
                .setCancelable(false)
                .hintCancelBtn().show();
        defaultDialog.setOnSureClickListener(view -> {
            if (listener != null) {
                listener.onClick(view);
            }
            defaultDialog.dismiss();
        });
    }
}
