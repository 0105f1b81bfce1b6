/*
 * Runs one contact picker for three jobs: creating a new group, inviting people into an existing
 * group when a group id is passed, or, for a custom request, handing the chosen user ids back to
 * the caller as an activity result. initView reads the intent extras, fills the default and
 * selected id lists, and builds the main, search and group-member adapters, which share those same
 * list objects. initData then loads entry items, companies, starred entries and friends on a
 * background queue and publishes them to the main list on the main thread. Every selection path
 * (list rows, check boxes, search results, the company tree, the chip bar) edits the shared lists,
 * the chips and the top button, and most also post a ViewEvent under SEARCH_MEMBER_KEY. Confirming
 * returns the ids, invites into the group, or creates a group after a size check and a same-member
 * check.
 */
package im.huoban.ui.group.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.external.share.WeChatShareApi;
import im.huoban.external.share.sharemedia.ShareWebMedia;
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.custom.CustomPackDataManager;
import im.huoban.hbclient.logic.impl.AppLogic;
import im.huoban.hbclient.manager.CompanyManager;
import im.huoban.hbclient.manager.ContactManager;
import im.huoban.hbclient.manager.ContactSettingManager;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.manager.QueueManager;
import im.huoban.hbclient.manager.SearchManager;
import im.huoban.hbclient.manager.SortManager;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.enums.GroupType;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.enums.UserType;
import im.huoban.hbclient.model.event.ViewEvent;
import im.huoban.hbclient.model.normal.Company;
import im.huoban.hbclient.model.normal.CompanyDepartment;
import im.huoban.hbclient.model.normal.CompanyMember;
import im.huoban.hbclient.model.normal.Contact;
import im.huoban.hbclient.model.normal.Group;
import im.huoban.hbclient.model.normal.GroupCompanyInfo;
import im.huoban.hbclient.model.normal.GroupMember;
import im.huoban.hbclient.model.normal.QRCode;
import im.huoban.hbclient.model.response.CreateGroupResponse;
import im.huoban.hbclient.protobuf.protocol.HttpDataStructure;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.hblibrary.queue.MainThread;
import im.huoban.hblibrary.utils.AppUtils;
import im.huoban.hblibrary.utils.ArrayUtils;
import im.huoban.hblibrary.utils.EmptyUtils;
import im.huoban.hblibrary.utils.ImageUtils;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.listener.OnItemClickListener;
import im.huoban.ui.ActivityManager;
import im.huoban.ui.chat.view.BaseChatActivity;
import im.huoban.ui.chat.view.SyncSingleHistoryActivity;
import im.huoban.ui.group.adapter.CreateAndInviteGroupAdapter;
import im.huoban.ui.search.adapter.SearchAdapter;
import im.huoban.utils.WaterMarkUtils;
import im.huoban.widget.CTContactSideBar;
import im.huoban.widget.company.CompanyStructure;
import im.huoban.widget.dialog.MiddleMarginDialog;
import im.huoban.widget.dialog.view.CreateSameMemberGroupDialog;
import im.huoban.widget.edittext.CursorEditText;
import im.huoban.widget.search.HasHeadImgSearchView;
import im.huoban.widget.search.model.HasHeadImgSearchItem;
import im.huoban.widget.toast.AppToast;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Acts as the listener for the side bar, the search/chip view, the company tree and all three
 * adapters, so every callback below works on the same selection fields and must keep the chips,
 * the lists and the tree check marks in step.
 */
public class CreateAndInviteGroupActivity extends BaseCompatActivity
        implements CTContactSideBar.OnTouchingLetterChangedListener, HasHeadImgSearchView.TextChangeListener,
        HasHeadImgSearchView.RemovePersonListener, CompanyStructure.onAllCheckedOnClickListener,
        CompanyStructure.onMemberOnClickListener, CreateAndInviteGroupAdapter.OnItemClickListener,
        OnItemClickListener, View.OnClickListener {
    /**
     * Name of the ViewEvent posted whenever a selection changes; the SEARCH_* ints are the keys of
     * the values carried in that event.
     */
    public static final String SEARCH_MEMBER_KEY = "CREATE_AND_INVITE_GROUP_ACTIVITY_SEARCH_MEMBER_KEY";
    public static final int SEARCH_MEMBER_ID = 2;
    /**
     * Key for the boolean in the event: true when the item became selected, false when it was
     * removed.
     */
    public static final int SEARCH_MEMBER_STATE = 3;
    /**
     * Also reused as an Integer entry item at the head of the main list; onItemClick treats an
     * Integer equal to this value as the row that opens the group list.
     */
    public static final int SEARCH_COMPANY_ID = 4;
    /**
     * Also reused as the Integer entry item for inviting through the external share; onItemClick
     * sends every Integer other than SEARCH_COMPANY_ID to addWeiXinFriend.
     */
    public static final int SEARCH_DEPARTMENT_ID = 5;
    /**
     * Posted with no values from onDestroy.
     */
    public static final String ACTIVITY_DESTROY = "CREATE_AND_INVITE_GROUP_ACTIVITY_DESTROY";
    @SuppressWarnings("WeakerAccess")
    public static final String EXTRA_SELECTED_MEMBER_ID = "EXTRA_SELECTED_MEMBER_ID";
    @SuppressWarnings("WeakerAccess")
    public static final String EXTRA_GROUP_ID = "EXTRA_GROUP_ID";
    /**
     * Only written by the single-chat create() when the chat is not private; a valid id turns on
     * the sync-history row in initView.
     */
    public static final String EXTRA_CONVERSATION_ID = "EXTRA_CONVERSATION_ID";

    @SuppressWarnings("WeakerAccess")
    public static final String EXTRA_IS_CUSTOM_REQUEST = "EXTRA_IS_CUSTOM_REQUEST";
    @SuppressWarnings("WeakerAccess")
    public static final String EXTRA_CUSTOM_MAX_COUNT = "EXTRA_CUSTOM_MAX_COUNT";
    @SuppressWarnings("WeakerAccess")
    public static final String EXTRA_CUSTOM_MIN_COUNT = "EXTRA_CUSTOM_MIN_COUNT";
    @SuppressWarnings("WeakerAccess")
    public static final String EXTRA_CUSTOM_MAX_COUNT_TIP = "EXTRA_CUSTOM_MAX_COUNT_TIP";
    @SuppressWarnings("WeakerAccess")
    public static final String EXTRA_CUSTOM_NOT_CHANGE_TIP = "EXTRA_CUSTOM_NOT_CHANGE_TIP";
    @SuppressWarnings("WeakerAccess")
    public static final String EXTRA_CUSTOM_IS_MULTI = "EXTRA_CUSTOM_IS_MULTI";
    @SuppressWarnings("WeakerAccess")
    public static final String EXTRA_CUSTOM_HIDE_USER_IDS = "EXTRA_CUSTOM_HIDE_USER_IDS";
    @SuppressWarnings("WeakerAccess")
    public static final String EXTRA_CUSTOM_DISABLE_USER_IDS = "EXTRA_CUSTOM_DISABLE_USER_IDS";
    @SuppressWarnings("WeakerAccess")
    public static final String EXTRA_CUSTOM_SELECTED_USER_IDS = "EXTRA_CUSTOM_SELECTED_USER_IDS";
    /**
     * Ids the caller treats as fixed; createAndInviteGroup refuses any result that adds or drops
     * one of them compared with EXTRA_CUSTOM_SELECTED_USER_IDS.
     */
    @SuppressWarnings("WeakerAccess")
    public static final String EXTRA_CUSTOM_NOT_CHANGE_USER_IDS = "EXTRA_CUSTOM_NOT_CHANGE_USER_IDS";

    /**
     * Search box that also shows the picked items as chips; its chip count drives the top button
     * label.
     */
    @BindView(R.id.sv_create_group)
    HasHeadImgSearchView svCreateGroup;
    @BindView(R.id.side_bar)
    CTContactSideBar sideBar;
    @BindView(R.id.rv_group_member_list)
    RecyclerView rvGroupMemberList;
    @BindView(R.id.rv_create_group)
    RecyclerView rvCreateGroup;
    @BindView(R.id.rv_search_result)
    RecyclerView rvSearchResult;
    @BindView(R.id.ll_group_member_list)
    LinearLayout llGroupMemberList;
    @BindView(R.id.ll_search_result)
    LinearLayout llSearchResult;
    /**
     * Tree overlay for one company, slid in over the main list by showCompanyStructure.
     */
    @BindView(R.id.company_structure)
    CompanyStructure companyStructure;
    /**
     * Container of the main list; hidden while the tree or the group member list covers it.
     */
    @BindView(R.id.fl_create_group)
    FrameLayout flCreateGroup;
    /**
     * Row shown only when a valid conversation id was passed; its check box chooses between
     * syncing history and creating at once.
     */
    @BindView(R.id.rl_sync_single_history)
    RelativeLayout rlSyncSingleHistory;
    @BindView(R.id.cb_sync_single_history)
    CheckBox cbSyncSingleHistory;
    @BindView(R.id.tv_sync_single_history)
    TextView tvSyncSingleHistory;
    @BindView(R.id.tv_sync_single_history_next)
    TextView tvSyncSingleHistoryNext;
    /**
     * Layout manager of the main list; onTouchingLetterChanged scrolls through it.
     */
    private LinearLayoutManager selectManager;
    private CreateAndInviteGroupAdapter selectAdapter;
    private LinearLayoutManager searchLayoutManager;
    /**
     * Adapter for the member list of a tapped group; it shares the selection lists with the main
     * adapter so checks match in both.
     */
    private CreateAndInviteGroupAdapter groupMemberListAdapter;
    private LinearLayoutManager groupMemberLayoutManager;
    private SearchAdapter searchAdapter;
    private CursorEditText mTipCursorEditText;
    /**
     * Built once on first use and reused with a new content view each time the reason dialog
     * opens.
     */
    private MiddleMarginDialog mInviteLimitDialog;

    /**
     * True only when the group being invited into is of the Live type; it adds the group list to
     * the main list and group results to search.
     */
    private boolean mIsLiveGroup;
    /**
     * Read from the "check_safe_password" extra; switches the dark styling and the private
     * conversation types.
     */
    private boolean mIsPrivate;//是否是私密群

    /**
     * 0 means a new group is being created; any other value is the group being invited into.
     */
    private int mGroupId;
    /**
     * Conversation the picker was opened from; 0 when none was passed.
     */
    private int mConversationId;

    //选员数据
    private ArrayList<Integer> mDefaultSelectedMemberIds = new ArrayList<>();
    /**
     * Holds user ids and also the ids of whole groups checked in the list (see onCheckBoxClick and
     * onClick); invite separates the group ids out again before sending.
     */
    private ArrayList<Integer> mSelectedMemberIds = new ArrayList<>();//选中的成员
    /**
     * Maps a group id to the members picked from that group's member list; an empty list means the
     * whole group was picked, which invite sends as a batch with only the group id.
     */
    private HashMap<Integer, List<Integer>> mSelectedGroupMemberIds = new HashMap<>();//通过该群选中的成员

    //部门数据
    private ArrayList<String> mDefaultSelectedDepartmentIds = new ArrayList<>();
    /**
     * Entries use the key form companyId + "\n" + departmentId, for example "c1\nd7", the same
     * form used for the default list.
     */
    private ArrayList<String> mSelectedDepartmentIds = new ArrayList<>();

    //企业数据
    private ArrayList<String> mDefaultSelectedCompanyIds = new ArrayList<>();
    /**
     * Plain company ids of companies picked as a whole.
     */
    private ArrayList<String> mSelectedCompanyIds = new ArrayList<>();

    //搜索数据
    private ArrayList<Object> searchDateList = new ArrayList<>();
    //列表数据
    private List<Object> sourceDateList = new ArrayList<>();
    //群成员数据
    private ArrayList<Object> groupMemberList = new ArrayList<>();

    //自定义请求
    private boolean isCustomRequest;
    /**
     * Only set for a custom request; elsewhere it stays 0, so updateTopButtons keeps the confirm
     * button enabled even with nothing picked.
     */
    private int minCount;
    /**
     * In multi-select, adding stops once mSelectedMemberIds reaches this size; removing still
     * works.
     */
    private int maxCount;
    private String maxCountTip;
    /**
     * Toast shown when a locked user would be added or removed, and in single-select when the
     * tapped user is outside a non-empty notChangeUserIds.
     */
    private String notChangeUserTip;
    /**
     * False turns taps into an immediate pick-and-return and hides the check boxes.
     */
    private boolean isMulti;
    //选人数据
    private ArrayList<Integer> hideUserIds;
    private ArrayList<Integer> disableUserIds;
    //默认选中的人
    private ArrayList<Integer> selectedUserIds;
    //不能改变的人
    private ArrayList<Integer> notChangeUserIds;
    //通过公司创建或者邀请部门成员时的公司id
    private String companyId;

    /**
     * Opens the picker from a single chat: the given users become default members and the
     * conversation id is passed only for a non-private chat, so the sync-history row never shows
     * for a private one.
     */
    public static void create(Context context, ArrayList<Integer> selectedUserIds, boolean isPrivate, int
            conversationId) {
        Intent selectIntent = new Intent(context, CreateAndInviteGroupActivity.class);
        selectIntent.putIntegerArrayListExtra(EXTRA_SELECTED_MEMBER_ID, selectedUserIds);
        selectIntent.putExtra("check_safe_password", isPrivate);
        if (!isPrivate) {//不是私密会话
            selectIntent.putExtra(EXTRA_CONVERSATION_ID, conversationId);
        }
        context.startActivity(selectIntent);
    }

    /**
     * Opens the picker to invite into an existing group; for a private group the group id is also
     * put under "conversation_destroy".
     */
    public static void create(Context context, int groupId, boolean isPrivateGroup) {
        Intent selectIntent = new Intent(context, CreateAndInviteGroupActivity.class);
        selectIntent.putExtra(EXTRA_GROUP_ID, groupId);
        selectIntent.putExtra("check_safe_password", isPrivateGroup);
        if (isPrivateGroup) {
            selectIntent.putExtra("conversation_destroy", groupId);
        }
        context.startActivity(selectIntent);
    }

    /**
     * 自定义选人接口
     *
     * @param minCount         最小数量，0 表示不是必选项
     * @param maxCount         最大数量
     * @param maxCountTip      最大选择数量的提示
     * @param notChangeTip     不能选择的提示
     * @param hideUserIds      隐藏的人员id
     * @param disableUserIds   不能选择的人员id
     * @param selectedUserIds  默认选中的人员id
     * @param notChangeUserIds 不能变的人员id
     * @param isMulti          是否是多选 false 为单选 true 为多选
     */
    public static void create(Activity context, int minCount, int maxCount, String maxCountTip,
                              String notChangeTip, ArrayList<Integer> hideUserIds, ArrayList<Integer> disableUserIds
            , ArrayList<Integer> selectedUserIds, ArrayList<Integer> notChangeUserIds, boolean isMulti, int
                                      requestCode) {
        // Starts the picker as a custom request for a result; the chosen ids come back under the
        // extra key "selectedUserIds".
        Intent selectIntent = new Intent(context, CreateAndInviteGroupActivity.class);
        selectIntent.putExtra(EXTRA_IS_CUSTOM_REQUEST, true);
        selectIntent.putExtra(EXTRA_CUSTOM_MIN_COUNT, minCount);
        selectIntent.putExtra(EXTRA_CUSTOM_IS_MULTI, isMulti);
        selectIntent.putExtra(EXTRA_CUSTOM_MAX_COUNT, maxCount);
        selectIntent.putExtra(EXTRA_CUSTOM_MAX_COUNT_TIP, maxCountTip);
        selectIntent.putExtra(EXTRA_CUSTOM_NOT_CHANGE_TIP, notChangeTip);
        selectIntent.putExtra(EXTRA_CUSTOM_HIDE_USER_IDS, hideUserIds);
        selectIntent.putExtra(EXTRA_CUSTOM_DISABLE_USER_IDS, disableUserIds);
        selectIntent.putExtra(EXTRA_CUSTOM_SELECTED_USER_IDS, selectedUserIds);
        selectIntent.putExtra(EXTRA_CUSTOM_NOT_CHANGE_USER_IDS, notChangeUserIds);
        context.startActivityForResult(selectIntent, requestCode);
    }

    @Override
    public int getLayoutName() {
        return R.layout.activity_create_and_invite_group;
    }

    /**
     * The order matters: initView builds the adapters that initListener registers on, and it sets
     * mGroupId, companyId and isCustomRequest, which initData reads on its background queue.
     */
    @Override
    protected void onCreate() {
        super.onCreate();
        initView();
        initListener();
        initData();
        // Sets the first state of the confirm buttons, before any item has been picked.
        updateTopButtons();
        // The private style is applied after initView because searchAdapter must already exist.
        if (mIsPrivate) {
            searchAdapter.setPrivate(true);
            svCreateGroup.setBlackStyle();
            companyStructure.setBlackStyle();

            llSearchResult.setBackgroundColor(getResources().getColor(R.color.private_gray_1b1b1b));
            WaterMarkUtils.setWaterMarkBackground(rvCreateGroup, getResources().getColor(R.color.private_gray_222222));
            WaterMarkUtils.setWaterMarkBackground(rvSearchResult, getResources().getColor(R.color.private_gray_222222));
            WaterMarkUtils.setWaterMarkBackground(rvGroupMemberList, getResources().getColor(R.color.private_gray_222222));
        } else {
            WaterMarkUtils.setWaterMarkBackground(rvCreateGroup);
            WaterMarkUtils.setWaterMarkBackground(rvSearchResult);
            WaterMarkUtils.setWaterMarkBackground(rvGroupMemberList);
        }
    }

    private void initData() {
        //查询单聊好友
        QueueManager.getInstance().getCommonQueue().async(() -> {
            List<Contact> contacts = new ArrayList<>();
            ArrayList<String> letters = new ArrayList<>();
            List<CompanyMember> starToMemberList = new ArrayList<>();
            List<Contact> starToContactList = new ArrayList<>();
            List<CompanyDepartment> starToDepartmentList = new ArrayList<>();
            List<Company> contactCompanyList = new ArrayList<>();
            List<Group> groupList = new ArrayList<>();
            // Without a company id the list shows friends, starred entries and all companies; with
            // one it shows only that company and its starred entries, and no friends or letters.
            if (StringUtils.isEmpty(companyId)) {//不是以公司id去比较好友
                contacts.addAll(ContactManager.getInstance().getAllFriends());
                // Keeps only contacts whose user type is FRIEND.
                contacts.removeIf(contact -> contact.getUserType() != UserType.FRIEND);
                // Sorts the friends and returns the index letters for the side bar.
                letters.addAll(SortManager.sortContactWithLetters(contacts));

                //获取星标好友
                List<Integer> startUserList = ContactSettingManager.getInstance().getStarUserIds();
                // A starred user id is shown as the friend if one exists; otherwise the first
                // company member record for that user is used, and ids that match neither are
                // dropped.
                for (Integer integer : startUserList) {
                    Contact contact = ContactManager.getInstance().getFriend(integer);
                    if (null == contact) {
                        List<CompanyMember> memberList = CompanyManager.getInstance().getMemberInfoByUserId(integer);
                        if (memberList.size() > 0) {
                            CompanyMember companyMember = memberList.get(0);
                            if (null != companyMember)
                                starToMemberList.add(companyMember);
                        }

                    } else {
                        starToContactList.add(contact);
                    }
                }

                SortManager.sortCompanyMember(starToMemberList);//组织架构人员
                SortManager.sortContactWithLetters(starToContactList);//好友

                //查询企业部门列表
                List<Company> companyList = CompanyManager.getInstance().getCompanies();
                // Collects each company's starred departments; ids that no longer resolve to a
                // department are skipped.
                for (Company company : companyList) {
                    List<String> deparotmentList = company.getStarDepartmentIds();
                    for (String departmentId : deparotmentList) {
                        CompanyDepartment department = CompanyManager.getInstance().getCompanyDepartment(company
                                .getCompanyId(), departmentId);
                        if (null != department)
                            starToDepartmentList.add(department);
                    }
                }

                SortManager.sortDepartment(starToDepartmentList);//部门好友

                // The star goes first in the index only when at least one starred friend, member
                // or department exists; onTouchingLetterChanged handles that letter on its own.
                if (starToContactList.size() > 0 || starToMemberList.size() > 0 || starToDepartmentList.size() > 0)
                    letters.add(0, "★");//如果有源自好友或者成员，则显示星标

                contactCompanyList.addAll(companyList);
                SortManager.sortCompany(contactCompanyList);

            } else {//按公司Id去查找成员
                // An unknown company id leaves every list empty, so only the entry items and the
                // live groups can appear.
                Company company = CompanyManager.getInstance().getCompanyById(companyId);
                if (null != company) {
                    //只添加该公司
                    contactCompanyList.add(company);

                    //获取星标好友
                    List<Integer> startUserList = ContactSettingManager.getInstance().getStarUserIds();
                    for (Integer integer : startUserList) {
                        List<CompanyMember> memberList = CompanyManager.getInstance().getMemberInfoByUserId(integer);
                        if (memberList.size() > 0) {
                            CompanyMember companyMember = memberList.get(0);
                            if (null != companyMember)
                                starToMemberList.add(companyMember);
                        }
                    }

                    List<String> deparotmentList = company.getStarDepartmentIds();
                    for (String departmentId : deparotmentList) {
                        CompanyDepartment department = CompanyManager.getInstance().getCompanyDepartment(company
                                .getCompanyId(), departmentId);
                        if (null != department)
                            starToDepartmentList.add(department);
                    }
                }

            }

            // count is the number of rows above the alphabetical friends and is passed to the
            // adapter as its start count. Example: create flow with 2 companies, 1 starred
            // department and 3 starred friends gives 1 entry + 2 + 1 + 3 = 6, so friends begin at
            // row 6.
            int count = 0;
            List<Object> sourceList = new ArrayList<>();
            // Creating a normal group adds the entry that opens the group list.
            if (mGroupId == 0 && !isCustomRequest) {
                //入口：我的群列表
                sourceList.add(0, SEARCH_COMPANY_ID);
                count++;
            } else if (CustomPackDataManager.getInstance().isWechatShareSupport() &&//是否支持微信分享
                    StringUtils.isEmpty(companyId) &&//不是部门邀请
                    !isCustomRequest//不是自定义请求
            ) {
                //入口：邀请微信好友
                sourceList.add(0, SEARCH_DEPARTMENT_ID);
                count++;
            }

            // Only a Live group lists the user's valid groups, so whole groups or their members
            // can be invited.
            if (mGroupId != 0) {//群ID存在
                if (mIsLiveGroup) {//当前群是Live类型的群
                    List<Group> groups = GroupManager.getInstance().getValidGroups(true);
                    SortManager.sortGroup(groups);
                    groupList.addAll(groups);
                }
            }

            count += contactCompanyList.size() + groupList.size() + starToContactList.size() + starToMemberList.size()
                    + starToDepartmentList.size();
            // Row order is entry, companies, groups, starred departments, starred members, starred
            // friends, then all friends; a starred friend therefore appears twice, once starred
            // and once by letter.
            sourceList.addAll(contactCompanyList);
            sourceList.addAll(groupList);
            sourceList.addAll(starToDepartmentList);
            sourceList.addAll(starToMemberList);
            sourceList.addAll(starToContactList);
            sourceList.addAll(contacts);
            int finalCount = count;
            // Views and the adapter are touched on the main thread only; the posted task is
            // registered through addDisposable.
            addDisposable(MainThread.async(() -> {
                sourceDateList.clear();
                sourceDateList.addAll(sourceList);
                sideBar.setLetters(letters);
                selectAdapter.setStartCount(finalCount);
                selectAdapter.notifyDataSetChanged();
            }));

        });

    }

    protected void initView() {
        // Every extra is read here, before the adapters are built, because the adapters and the
        // tree type depend on them.
        mIsPrivate = getIntent().getBooleanExtra("check_safe_password", false);
        mConversationId = getIntent().getIntExtra(EXTRA_CONVERSATION_ID, 0);
        isCustomRequest = getIntent().getBooleanExtra(EXTRA_IS_CUSTOM_REQUEST, false);
        isMulti = getIntent().getBooleanExtra(EXTRA_CUSTOM_IS_MULTI, false);
        //先判断是否传了默认选中的群成员
        ArrayList<Integer> selectMember = (ArrayList<Integer>) getIntent()
                .getSerializableExtra(EXTRA_SELECTED_MEMBER_ID);//默认选中用户
        if (!EmptyUtils.isEmpty(selectMember)) {
            mDefaultSelectedMemberIds.addAll(selectMember);
        }

        //依然先判断是否传了群id，邀请入群
        mGroupId = getIntent().getIntExtra(EXTRA_GROUP_ID, 0);
        // Inviting: existing single members become default members, and the group's company and
        // department links become default selections, so they show as already in and cannot be
        // picked again.
        if (mGroupId != 0) {//群ID存在
            Group newGroup = GroupManager.getInstance().getGroup(mGroupId);
            if (null != newGroup) {
                mIsLiveGroup = newGroup.getGroupType() == GroupType.GroupTypeLive;

                // Only company and department groups set companyId; that narrows every list and
                // search to that company.
                if (newGroup.getGroupType() == GroupType.GroupTypeCompany || newGroup.getGroupType() == GroupType
                        .GroupTypeDepartment) {
                    companyId = newGroup.getCompanyId();
                }
            }

            mDefaultSelectedMemberIds.addAll(GroupManager.getInstance().getSingleJoinedMemberIds(mGroupId));
            List<GroupCompanyInfo> groupCompanyInfoList = GroupManager.getInstance().getGroupCompanyInfo(mGroupId);
            for (GroupCompanyInfo info : groupCompanyInfoList) {
                // An empty department id or "0" marks a link to the whole company, not to one
                // department.
                if (StringUtils.isEmpty(info.getDepartmentId()) || "0".equals(info.getDepartmentId())) {
                    mDefaultSelectedCompanyIds.add(info.getCompanyId());
                } else {
                    // Same key form as mSelectedDepartmentIds, so contains() checks between the
                    // default and selected lists match.
                    mDefaultSelectedDepartmentIds.add(info.getCompanyId() + "\n" + info.getDepartmentId());
                }
            }

        }
        // The title is set once the group's company, if any, is known.
        if (mGroupId == 0 && mIsPrivate) {
            setTitle(getString(R.string.create_private_group_title));
        } else if (!StringUtils.isEmpty(companyId)) {
            setTitle(getString(R.string.invite_department_group_title));
        } else {
            setTitle(getString(R.string.create_or_invite_group_title));
        }
        // Lets each of the three lists keep up to 20 recycled views for each of the view types 0
        // to 19.
        final int max_poll = 20;
        for (int i = 0; i < max_poll; i++) {
            rvSearchResult.getRecycledViewPool().setMaxRecycledViews(i, max_poll);
            rvCreateGroup.getRecycledViewPool().setMaxRecycledViews(i, max_poll);
            rvGroupMemberList.getRecycledViewPool().setMaxRecycledViews(i, max_poll);
        }

        selectManager = new LinearLayoutManager(getApplicationContext());
        rvCreateGroup.setLayoutManager(selectManager);

        searchLayoutManager = new LinearLayoutManager(getApplicationContext());
        rvSearchResult.setLayoutManager(searchLayoutManager);

        groupMemberLayoutManager = new LinearLayoutManager(getApplicationContext());
        rvGroupMemberList.setLayoutManager(groupMemberLayoutManager);
        //显示树形结构时的类型
        CompanyStructure.CompanyTreeType type;
        if (isCustomRequest) {//单选还是多选
            if (!isMulti) {
                type = CompanyStructure.CompanyTreeType.No_Select;
            } else {
                if (mGroupId == 0) {
                    type = CompanyStructure.CompanyTreeType.Select_Member;
                } else {
                    type = CompanyStructure.CompanyTreeType.All;
                }
            }
        } else {
            if (!mIsPrivate && CustomPackDataManager.getInstance().isGroupCompanySupport()) {
                type = CompanyStructure.CompanyTreeType.All;
            } else {
                type = CompanyStructure.CompanyTreeType.Select_Member;
            }
        }

        // The main adapter gets the same list objects the callbacks edit, so a
        // notifyDataSetChanged is enough to show a new selection.
        selectAdapter = new CreateAndInviteGroupAdapter(this, sourceDateList, mSelectedMemberIds,
                mDefaultSelectedMemberIds, mSelectedCompanyIds, mDefaultSelectedCompanyIds, mSelectedDepartmentIds,
                mDefaultSelectedDepartmentIds, type, mIsPrivate);
        selectAdapter.setSelectedGroupMemberIds(mSelectedGroupMemberIds);
        rvCreateGroup.setAdapter(selectAdapter);

        // The search adapter is wired to the same selection and default lists, so search rows show
        // the same check state as the main list.
        searchAdapter = new SearchAdapter(this, searchDateList);
        searchAdapter.setSelectedGroupMemberIds(mSelectedGroupMemberIds);
        searchAdapter.setDefaultSelectCompanyIds(mDefaultSelectedCompanyIds);
        searchAdapter.setDefaultSelectDepartmentIds(mDefaultSelectedDepartmentIds);
        searchAdapter.setDefaultSelectIds(mDefaultSelectedMemberIds);
        searchAdapter.setSelectIds(mSelectedMemberIds);
        searchAdapter.setSelectCompanyIds(mSelectedCompanyIds);
        searchAdapter.setSelectDepartmentIds(mSelectedDepartmentIds);
        searchAdapter.setShowUserOnlineStatus(false);
        searchAdapter.setTreeType(type);
        searchAdapter.setGroupClickLookMember(true);
        rvSearchResult.setAdapter(searchAdapter);

        groupMemberListAdapter = new CreateAndInviteGroupAdapter(this, groupMemberList, mSelectedMemberIds,
                mDefaultSelectedMemberIds, mSelectedCompanyIds, mDefaultSelectedCompanyIds, mSelectedDepartmentIds,
                mDefaultSelectedDepartmentIds, type, mIsPrivate);
        groupMemberListAdapter.setSelectedGroupMemberIds(mSelectedGroupMemberIds);
        rvGroupMemberList.setAdapter(groupMemberListAdapter);

        // With a conversation id the confirm button moves to the sync row: checked means "next"
        // into history sync, unchecked means create at once. onViewClicked picks the branch by
        // comparing this button's text.
        if (AppUtils.isValidId(mConversationId)) {//会话id存在
            rlSyncSingleHistory.setVisibility(View.VISIBLE);//显示同步历史消息那行
            getActionBarView().hideRightText();
            tvSyncSingleHistoryNext.setText(R.string.reg_next);
            cbSyncSingleHistory.setChecked(true);
            cbSyncSingleHistory.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {//同步
                    tvSyncSingleHistoryNext.setText(R.string.reg_next);
                } else {//不同步
                    tvSyncSingleHistoryNext.setText(R.string.app_sure);
                }
            });
        } else {
            getActionBarView().showRightText();
            rlSyncSingleHistory.setVisibility(View.GONE);
        }

        // The custom extras are read after the adapters are built; none of these fields are used
        // by the adapters themselves.
        if (isCustomRequest) {
            minCount = getIntent().getIntExtra(EXTRA_CUSTOM_MIN_COUNT, 0);
            maxCount = getIntent().getIntExtra(EXTRA_CUSTOM_MAX_COUNT, 0);
            maxCountTip = getIntent().getStringExtra(EXTRA_CUSTOM_MAX_COUNT_TIP);
            notChangeUserTip = getIntent().getStringExtra(EXTRA_CUSTOM_NOT_CHANGE_TIP);
            hideUserIds = getIntent().getIntegerArrayListExtra(EXTRA_CUSTOM_HIDE_USER_IDS);
            disableUserIds = getIntent().getIntegerArrayListExtra(EXTRA_CUSTOM_DISABLE_USER_IDS);
            selectedUserIds = getIntent().getIntegerArrayListExtra(EXTRA_CUSTOM_SELECTED_USER_IDS);
            notChangeUserIds = getIntent().getIntegerArrayListExtra(EXTRA_CUSTOM_NOT_CHANGE_USER_IDS);
            // Creating under a custom request hides the select-all choices in the tree.
            if (mGroupId == 0) {
                companyStructure.hideAllChoice();
            }

            // Pre-selected ids become chips only when they resolve to a contact, but all of them
            // go into mSelectedMemberIds; the button is refreshed so its count matches the chips.
            if (!EmptyUtils.isEmpty(selectedUserIds)) {
                mSelectedMemberIds.addAll(selectedUserIds);
                for (Integer id : selectedUserIds) {
                    Contact contact = ContactManager.getInstance().getContact(id);
                    if (contact != null) {
                        svCreateGroup.addPerson(contact);
                    }
                }
                updateTopButtons();
            }

            // Single-select hides the check boxes; a tap then picks and returns at once in
            // onItemClick or onMemberClick.
            if (!isMulti) {
                selectAdapter.setShowCheckBox(false);
                searchAdapter.setShowCheckBox(false);
            }
        }
    }

    /**
     * The activity is the single listener for every selection source, so all of them go through
     * the same callbacks below.
     */
    private void initListener() {
        sideBar.setOnTouchingLetterChangedListener(this);
        svCreateGroup.addTextChangeListener(this);
        svCreateGroup.addRemovePersonListener(this);
        selectAdapter.setOnItemClickListener(this);
        groupMemberListAdapter.setOnItemClickListener(this);
        searchAdapter.setOnItemClickListener(this);
        searchAdapter.setOnCheckedChangeListener(this);
        companyStructure.setOnAllCheckedOnClickListener(this);
        companyStructure.setOnMemberOnClickListener(this);

        // The back arrow goes through activityFinish, so an open overlay closes before the screen
        // does.
        getActionBarView().setOnBackViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityFinish();
            }
        });


        // The right-hand action bar text is the confirm action when the sync row is not shown.
        getActionBarView().getTvRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createAndInviteGroup();
            }
        });

    }

    /**
     * The count comes from the chip bar, so picked companies, departments and groups count too.
     * Example: 2 people and 1 department picked gives the label "sure(3)" in the
     * create_or_invite_group_sure text; with 0 chips and minCount 0 it shows the plain text and
     * stays enabled.
     */
    private void updateTopButtons() {
        int selectUserCount = svCreateGroup.getSelectCount();
        if (selectUserCount > 0 || minCount == 0) {
            String sure = getString(R.string.create_or_invite_group_sure);
            if (selectUserCount > 0) {
                getActionBarView().getTvRight().setText(String.format("%s(%s)", sure, selectUserCount));
            } else {
                getActionBarView().getTvRight().setText(sure);
            }
            getActionBarView().getTvRight().setEnabled(true);
            if (mIsPrivate) {
                getActionBarView().getTvRight().setTextColor(getResources().getColor(R.color.private_gray_eeeeee));
            } else {
                getActionBarView().getTvRight().setTextColor(getResources().getColor(R.color.gray_333333));
            }
            // The sync row's next button mirrors the enabled state of the action bar confirm.
            tvSyncSingleHistoryNext.setEnabled(true);
            tvSyncSingleHistoryNext.setBackgroundResource(R.drawable.selector_blue_click_bg);
        } else {
            // Reached only for a custom request with minCount above 0 and no chips.
            getActionBarView().getTvRight().setEnabled(false);
            if (mIsPrivate) {
                getActionBarView().getTvRight().setTextColor(getResources().getColor(R.color.private_gray_404040));
            } else {
                getActionBarView().getTvRight().setTextColor(getResources().getColor(R.color.gray_cccccc));
            }
            getActionBarView().getTvRight().setText(getString(R.string.create_or_invite_group_sure));
            tvSyncSingleHistoryNext.setEnabled(false);
            tvSyncSingleHistoryNext.setBackgroundResource(R.drawable.shape_btn_bg_login_enable);
        }
    }

    /**
     * Custom request: the selection is first checked against the locked users, then returned and
     * the screen closed. Otherwise a valid group id invites and anything else creates.
     */
    private void createAndInviteGroup() {
        if (isCustomRequest) {
            // The first loop rejects a locked id that is selected but was not pre-selected; the
            // second rejects a pre-selected locked id that was unticked. Example: locked [5],
            // pre-selected [5], now [7] fails in the second loop and shows the tip.
            if (!EmptyUtils.isEmpty(notChangeUserIds) && maxCount > 1) {
                for (int userId : mSelectedMemberIds) {
                    if (notChangeUserIds.contains(userId)) {
                        if (selectedUserIds == null || !selectedUserIds.contains(userId)) {
                            AppToast.toastMsg(notChangeUserTip);
                            return;
                        }
                    }
                }
                if (!EmptyUtils.isEmpty(selectedUserIds))
                    for (int userId : selectedUserIds) {
                        if (notChangeUserIds.contains(userId)) {
                            if (!mSelectedMemberIds.contains(userId)) {
                                AppToast.toastMsg(notChangeUserTip);
                                return;
                            }
                        }
                    }
            }
            // The full mSelectedMemberIds list is returned, including ids that were pre-selected.
            Intent data = new Intent();
            data.putIntegerArrayListExtra("selectedUserIds", mSelectedMemberIds);
            setResult(RESULT_OK, data);
            finish();
            return;
        }

        if (AppUtils.isValidId(mGroupId)) {
            inviteGroup();
        } else {
            createGroup();
        }
    }

    /**
     * The star scrolls to the first friend row that is starred, or the first company member whose
     * contact is starred; starred departments do not stop the scan. Other letters use the
     * adapter's section lookup, where -1 means no row starts with that letter.
     */
    @Override
    public void onTouchingLetterChanged(String s) {
        if (s.equals("★")) {
            for (int i = 0; i < sourceDateList.size(); i++) {
                Object obj = sourceDateList.get(i);
                if (obj instanceof Contact) {
                    Contact contact = (Contact) obj;
                    if (contact.isStar()) {
                        selectManager.scrollToPositionWithOffset(i, 0);
                        break;
                    }
                } else if (obj instanceof CompanyMember) {
                    CompanyMember member = (CompanyMember) obj;
                    Contact contact = ContactManager.getInstance().getContact(member.getUserId());
                    if (contact != null && contact.isStar()) {
                        selectManager.scrollToPositionWithOffset(i, 0);
                        break;
                    }
                }
            }
            return;

        }

        int position = selectAdapter.getPositionForSection(s.charAt(0));
        if (position != -1) {
            selectManager.scrollToPositionWithOffset(position, 0);
        }
    }

    /**
     * 搜索相关内容
     *
     * @param key 关键字
     */
    private void searchContent(String key) {
        // Results are a flat list in which plain String items are section headers: a friends
        // header and friends, a groups header and groups for a Live group, then for each company
        // with any hit its name, the company itself if it matched, its departments and its
        // members. Integer.MAX_VALUE sets no cap on each search.
        searchAdapter.setSearchKey(key);//记录关键
        searchDateList.clear();

        SearchManager searchManager = SearchManager.getInstance();
        if (StringUtils.isEmpty(companyId)) {
            //搜索好友
            List<Object> objects = searchManager.searchFriend(key, false, Integer.MAX_VALUE);
            if (objects.size() > 0) {
                searchDateList.add(getString(R.string.search_friend_chat));
                searchDateList.addAll(objects);
            }

            if (mGroupId != 0) {//群ID存在
                if (mIsLiveGroup) {//当前群是Live类型的群
                    objects = searchManager.searchGroupNotMember(key, Integer.MAX_VALUE);
                    searchDateList.add(getString(R.string.search_group_chat));
                    searchDateList.addAll(objects);
                }
            }

            //搜索组织架构
            List<Company> companyList = CompanyManager.getInstance().getCompanies();
            for (Company company : companyList) {
                List<Object> memberObjects = searchManager.searchCompanyMember(key, company.getCompanyId(), Integer
                        .MAX_VALUE);
                List<Object> departmentObjects = searchManager.searchDepartment(key, company.getCompanyId(), Integer
                        .MAX_VALUE);
                boolean isSearchCompany = searchManager.searchCompany(key, company);
                // A company with no member, department or name hit gets no header at all.
                if (memberObjects.size() <= 0 && departmentObjects.size() <= 0 && !isSearchCompany) {
                    continue;
                }
                searchDateList.add(company.getCompanyName());
                if (isSearchCompany) {
                    searchDateList.add(company);
                }
                searchDateList.addAll(departmentObjects);
                searchDateList.addAll(memberObjects);
            }

        } else {
            //搜索指定组织架构
            Company company = CompanyManager.getInstance().getCompanyById(companyId);
            if (null != company) {
                List<Object> departmentObjects = searchManager.searchDepartment(key, companyId, Integer
                        .MAX_VALUE);
                List<Object> memberObjects = searchManager.searchCompanyMember(key, company.getCompanyId(), Integer
                        .MAX_VALUE);
                boolean isSearchCompany = searchManager.searchCompany(key, company);
                if (memberObjects.size() > 0 || departmentObjects.size() > 0 || isSearchCompany) {
                    searchDateList.add(company.getCompanyName());
                    if (isSearchCompany) {
                        searchDateList.add(company);
                    }
                    searchDateList.addAll(departmentObjects);
                    searchDateList.addAll(memberObjects);
                }
            }
        }
        searchAdapter.notifyDataSetChanged();//刷新数据
        // The list goes back to the top so the newest results start in view.
        searchLayoutManager.scrollToPosition(0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key presses go through the same overlay-closing logic as the action bar arrow.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            activityFinish();
        }
        return false;
    }

    private void activityFinish() {
        // An overlay closes only while the search panel is hidden; with search results showing,
        // back finishes the screen. The tree is checked before the group member list.
        if (companyStructure.getVisibility() == View.VISIBLE && llSearchResult.getVisibility() == View.GONE) {
            hideCompanyStructure();
        } else if (llGroupMemberList.getVisibility() == View.VISIBLE && llSearchResult.getVisibility() == View.GONE) {
            hideGroupMemberList();
        } else {
            finish();
        }
    }

    /**
     * 显示部门树形结构
     */
    private void showCompanyStructure() {
        // Slides the tree in from the right, from one full width of its own to 0, over 300 ms; the
        // main list is hidden and the search text cleared only after the slide, so the list stays
        // visible behind it.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(300);
        companyStructure.setVisibility(View.VISIBLE);
        companyStructure.setAnimation(animation);

        companyStructure.postDelayed(() -> {
            flCreateGroup.setVisibility(View.GONE);
            svCreateGroup.clearEditText();
        }, 300);
    }

    private void showGroupMemberList() {
        // Same slide-in as the tree, used for the member list of a tapped group.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(300);
        llGroupMemberList.setVisibility(View.VISIBLE);
        llGroupMemberList.setAnimation(animation);
        llGroupMemberList.postDelayed(() -> {
            flCreateGroup.setVisibility(View.GONE);
            svCreateGroup.clearEditText();
        }, 300);
    }

    /**
     * 隐藏部门树形结构
     */
    private void hideCompanyStructure() {
        // Reverse slide to the right; the main list is shown and refreshed first so picks made in
        // the tree are visible, and the tree is hidden only after the 300 ms slide.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(300);

        flCreateGroup.setVisibility(View.VISIBLE);
        selectAdapter.notifyDataSetChanged();
        companyStructure.setAnimation(animation);
        companyStructure.postDelayed(() -> {
            companyStructure.setVisibility(View.GONE);

        }, 300);

    }

    private void hideGroupMemberList() {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(300);

        // The refresh brings back picks made in the group member list before it slides away.
        flCreateGroup.setVisibility(View.VISIBLE);
        selectAdapter.notifyDataSetChanged();
        llGroupMemberList.setAnimation(animation);
        llGroupMemberList.postDelayed(() -> {
            llGroupMemberList.setVisibility(View.GONE);

        }, 300);

    }

    private boolean checkCanCreateOrInvite() {
        // Counts distinct user ids behind the chips: people count directly, while companies and
        // departments are expanded into members, leaving out default members. Inviting needs at
        // least one id; creating needs defaults plus ids to reach 3. Example: opened from a chat
        // with default [A] and chip B gives 2, so it fails; adding C gives 3.
        int count = 0;
        List<HasHeadImgSearchItem> allPerson = svCreateGroup.getSelectAllPerson();
        List<Integer> userIds = new ArrayList<>();

        for (HasHeadImgSearchItem item : allPerson) {
            Object obj = item.getData();
            if (obj instanceof Contact || obj instanceof CompanyMember) {
                int userId;
                if (obj instanceof Contact) {
                    userId = ((Contact) obj).getUserId();
                } else {
                    userId = ((CompanyMember) obj).getUserId();
                }
                if (!userIds.contains(userId))
                    userIds.add(userId);
            } else if (obj instanceof Company) {
                // A company chip counts all of its members except those already in the defaults or
                // the list.
                List<CompanyMember> companyMemberList = CompanyManager.getInstance().getCompanyMembers(((Company)
                        obj).getCompanyId());
                for (CompanyMember member : companyMemberList) {
                    if (!userIds.contains(member.getUserId()) && !mDefaultSelectedMemberIds.contains(member
                            .getUserId()))
                        userIds.add(member.getUserId());
                }
            } else if (obj instanceof CompanyDepartment) {
                CompanyDepartment department = (CompanyDepartment) obj;
                Set<Integer> userIdSet = new HashSet<>();
                // The walk collects into a set, so a user in several sub-departments is counted
                // once.
                getDepartmentAllUser(department, userIdSet);
                for (int userId : userIdSet) {
                    if (!mDefaultSelectedMemberIds.contains(userId)) {
                        if (!userIds.contains(userId))
                            userIds.add(userId);
                    }
                }
            }
        }
        if (AppUtils.isValidId(mGroupId)) {
            if (userIds.size() > 0) {
                return true;
            }
        } else {
            //首次创建群
            count = mDefaultSelectedMemberIds.size() + userIds.size();
            // A new group needs at least 3 people counting the defaults.
            if (count >= 3) {
                return true;
            }
        }
        return false;
    }

    /**
     * Depth-first walk of a department's children: members add their user id and sub-departments
     * are walked in turn; a null or empty child list ends that branch.
     */
    private void getDepartmentAllUser(CompanyDepartment department, Set<Integer> userIdSet) {
        ArrayList<Object> childes = department.getChildes();
        if (EmptyUtils.isEmpty(childes)) {
            return;
        }
        for (Object child : childes) {
            if (child instanceof CompanyMember) {
                userIdSet.add(((CompanyMember) child).getUserId());
            } else if (child instanceof CompanyDepartment) {
                CompanyDepartment childDepartment = (CompanyDepartment) child;
                getDepartmentAllUser(childDepartment, userIdSet);
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The key is trimmed, so text of only spaces hides the results like empty text.
        String key = s.toString().trim();
        if (key.length() > 0) {
            searchContent(key);
            // The panel is only switched when its visibility actually changes; the search itself
            // runs on every change.
            if (llSearchResult.getVisibility() == View.GONE) {
                llSearchResult.setVisibility(View.VISIBLE);
                rvSearchResult.setVisibility(View.VISIBLE);
            }
        } else if (llSearchResult.getVisibility() == View.VISIBLE) {
            llSearchResult.setVisibility(View.GONE);
        }
    }

    /**
     * Called when a chip is removed: the matching entry is dropped from the right list by type; a
     * group's id is reported through removeUserId. Any type not handled above is taken to be a
     * CompanyMember. The tree is re-checked and the event is posted with state false.
     */
    @Override
    public void onRemovePerson(Object obj) {
        int removeUserId = 0;
        String removeDepartmentKey = null;
        String removeCompanyId = null;
        if (obj instanceof Contact) {
            removeUserId = ((Contact) obj).getUserId();
            // A person removed as a chip is also dropped from every group's picked-member list, so
            // invite does not send them in a batch.
            removeSelectedGroupMemberId(removeUserId);
            ArrayUtils.removeIntegerValue(mSelectedMemberIds, removeUserId);
        } else if (obj instanceof Company) {
            Company company = (Company) obj;
            mSelectedCompanyIds.remove(company.getCompanyId());
            removeCompanyId = company.getCompanyId();
        } else if (obj instanceof CompanyDepartment) {
            CompanyDepartment department = (CompanyDepartment) obj;
            String key = department.getCompanyId() + "\n" + department.getDepartmentId();
            mSelectedDepartmentIds.remove(key);
            removeDepartmentKey = department.getDepartmentId();
            removeCompanyId = department.getCompanyId();
        } else if (obj instanceof Group) {
            Group group = (Group) obj;
            removeUserId = group.getGroupId();
            ArrayUtils.removeIntegerValue(mSelectedMemberIds, group.getGroupId());
        } else if (obj instanceof GroupMember) {
            GroupMember groupMember = (GroupMember) obj;
            removeUserId = groupMember.getUserId();
            removeSelectedGroupMemberId(removeUserId);
            ArrayUtils.removeIntegerValue(mSelectedMemberIds, removeUserId);
        } else {
            removeUserId = ((CompanyMember) obj).getUserId();
            removeSelectedGroupMemberId(removeUserId);
            ArrayUtils.removeIntegerValue(mSelectedMemberIds, removeUserId);
        }
        // Lets the tree clear the check of the removed user or department; a removed company
        // passes 0 and null.
        companyStructure.setCheckedList(mSelectedMemberIds, mSelectedDepartmentIds, removeUserId, removeDepartmentKey);
        updateTopButtons();
        ViewEvent.getViewEvent(SEARCH_MEMBER_KEY)
                .setValue(SEARCH_MEMBER_ID, removeUserId)
                .setValue(SEARCH_DEPARTMENT_ID, removeDepartmentKey)
                .setValue(SEARCH_COMPANY_ID, removeCompanyId)
                .setValue(SEARCH_MEMBER_STATE, false)
                .post();
    }

    /**
     * 添加微信好友
     */
    public void addWeiXinFriend() {
        // Fetches the group's QR code first; its URL becomes the shared page, and the loading
        // shown here is dismissed on error or in inviteToWeiXin.
        showLoading(R.string.create_or_invite_group_loading);
        AppLogic.getGroupLogic().getGroupQRCode(mGroupId, new HttpCallBack<QRCode>() {
            @Override
            public void success(QRCode qrCode) {
                inviteToWeiXin(qrCode.getUrl());
            }

            @Override
            public void error(HttpError error) {
                dismissLoading();
                AppToast.toastMsg(error.getErrorInfo());
            }
        });
    }

    /**
     * Builds the share page for the group: the title uses the group name when one is set,
     * otherwise only the app name; the thumbnail is the group avatar, falling back to the app logo
     * if loading fails. Loading is dismissed on both paths before the share opens.
     */
    private void inviteToWeiXin(String invitationCode) {
        final ShareWebMedia webMedia = new ShareWebMedia();
        Group group = GroupManager.getInstance().getGroup(mGroupId);
        webMedia.setTitle(group.isSetGroupName() ?
                String.format(getString(R.string.create_or_invite_group_invite_weixin),
                        getString(R.string.app_name), group.getGroupName()) :
                String.format(getString(R.string.create_or_invite_group_invite_weixin_no_name),
                        getString(R.string.app_name)));
        webMedia.setDescription(getString(R.string.create_or_invite_group_invite_weixin_description));
        webMedia.setWebPageUrl(invitationCode);
        ImageLoadApi.getGroupAvatarImageBitmap(group.getAvatarUrl(), new ImageLoadApi.ImageCallBack() {
            @Override
            public void onLoadSuccess(Bitmap bitmap) {
                webMedia.setThumb(bitmap);
                dismissLoading();
                WeChatShareApi.getInstance().doShare(CreateAndInviteGroupActivity.this, webMedia);
            }

            @Override
            public void onLoadFailed() {
                dismissLoading();
                webMedia.setThumb(ImageUtils.getBitmap(R.mipmap.logo));
                WeChatShareApi.getInstance().doShare(CreateAndInviteGroupActivity.this, webMedia);
            }
        });
    }

    /**
     * 选中或者取消选中 所有成员
     *
     * @param userIdList    所有成员
     * @param departmentKey 所有部门
     * @param isChoose      是否是选中状态
     */
    @Override
    public void onAllChecked(ArrayList<CompanyMember> userIdList, ArrayList<CompanyDepartment> departmentKey, boolean
            isChoose) {
        // Ticks or unticks a whole tree level: members in the defaults are skipped; choosing adds
        // only ids not yet selected, and unchoosing removes only ids that are selected, so
        // repeated calls add no duplicates. Departments follow the same rule by key.
        for (int i = 0; i < userIdList.size(); i++) {
            CompanyMember member = userIdList.get(i);
            if (member != null) {
                if (!mDefaultSelectedMemberIds.contains(member.getUserId())) {
                    boolean contain = mSelectedMemberIds.contains(member.getUserId());
                    if (!isChoose && contain) {
                        svCreateGroup.removePerson(member);
                        removeSelectedGroupMemberId(member.getUserId());
                        ArrayUtils.removeIntegerValue(mSelectedMemberIds, member.getUserId());
                    } else if (isChoose && !contain) {
                        svCreateGroup.addPerson(member);
                        mSelectedMemberIds.add(member.getUserId());
                    }
                }
            }
        }

        for (CompanyDepartment department : departmentKey) {
            if (department != null) {
                String key = department.getCompanyId() + "\n" + department.getDepartmentId();
                if (!mDefaultSelectedDepartmentIds.contains(key)) {
                    boolean contain = mSelectedDepartmentIds.contains(key);
                    if (!isChoose && contain) {
                        svCreateGroup.removePerson(department);
                        mSelectedDepartmentIds.remove(key);
                    } else if (isChoose && !contain) {
                        svCreateGroup.addPerson(department);
                        mSelectedDepartmentIds.add(key);
                    }
                }
            }
        }

        // After the batch change the tree is re-checked once, with -1 and null meaning no single
        // changed item.
        updateTopButtons();
        companyStructure.setCheckedList(mSelectedMemberIds, mSelectedDepartmentIds, -1, null);
    }

    /**
     * 选中或者取消选中 成员
     *
     * @param member 成员实体
     */
    @Override
    public void onMemberClick(CompanyMember member) {
        // A null member is ignored; user ids 0 and -1 change no selection, but the tree is still
        // re-checked.
        if (null == member)
            return;
        int userId = member.getUserId();
        if (userId != 0 && userId != -1) {
            // Custom single-select: the tap picks and returns at once, unless notChangeUserIds is
            // non-empty and lacks this id. Multi-select: adding is blocked when the list already
            // holds maxCount ids; with maxCount 3 and 3 picked, a 4th is refused but untick still
            // works.
            if (isCustomRequest) {
                boolean isAdd = !mSelectedMemberIds.contains(userId);
                if (!isMulti) {//单选
                    if (!EmptyUtils.isEmpty(notChangeUserIds) && !notChangeUserIds.contains(userId)) {
                        AppToast.toastMsg(notChangeUserTip);
                    } else {
                        mSelectedMemberIds.add(userId);
                        createAndInviteGroup();
                    }
                    return;
                } else if (isMulti && mSelectedMemberIds.size() == maxCount && isAdd) {//多选且已达最大数量
                    AppToast.toastMsg(maxCountTip);
                    return;
                }
            }

            if (mSelectedMemberIds.contains(userId)) {
                svCreateGroup.removePerson(member);
                // Removes every copy of the id, not only the first.
                for (Iterator<Integer> iterator = mSelectedMemberIds.iterator(); iterator.hasNext(); ) {
                    if (iterator.next() == member.getUserId()) {
                        iterator.remove();
                    }
                }
            } else {
                svCreateGroup.addPerson(member);
                mSelectedMemberIds.add(member.getUserId());
            }
            updateTopButtons();
        }
        companyStructure.setCheckedList(mSelectedMemberIds, mSelectedDepartmentIds, userId, null);
    }

    @Override
    public void onDepartmentCheck(CompanyDepartment department) {
        // Default departments cannot be toggled; otherwise the department is flipped by key and
        // the event reports true when it was added.
        String key = department.getCompanyId() + "\n" + department.getDepartmentId();
        if (mDefaultSelectedDepartmentIds.contains(key)) {
            return;
        }
        boolean isRemove = mSelectedDepartmentIds.contains(key);
        if (isRemove) {
            svCreateGroup.removePerson(department);
            mSelectedDepartmentIds.remove(key);
        } else {
            svCreateGroup.addPerson(department);
            mSelectedDepartmentIds.add(key);
        }
        updateTopButtons();

        companyStructure.setCheckedList(mSelectedMemberIds, mSelectedDepartmentIds, -1, department.getDepartmentId());
        ViewEvent.getViewEvent(SEARCH_MEMBER_KEY)
                .setValue(SEARCH_DEPARTMENT_ID, department.getDepartmentId())
                .setValue(SEARCH_COMPANY_ID, department.getCompanyId())
                .setValue(SEARCH_MEMBER_STATE, !isRemove)
                .post();
    }

    /**
     * Adapter callback from a member row; the flag is the check state the row asks for.
     */
    @Override
    public void onClick(Object o, boolean isCheck) {
        onItemClick(o, isCheck);
    }

    /**
     * Check box taps on company, department and group rows only change the selection, while a tap
     * on the row itself opens that item. A checked group goes into mSelectedMemberIds and gets an
     * empty entry in the group map, marking the whole group.
     */
    @Override
    public void onCheckBoxClick(Object o, boolean isCheckBoxDemandCheck) {
        if (o instanceof Company) {
            Company company = (Company) o;
            if (isCheckBoxDemandCheck) {
                svCreateGroup.addPerson(company);
                mSelectedCompanyIds.add(company.getCompanyId());
            } else {
                svCreateGroup.removePerson(company);
                mSelectedCompanyIds.remove(company.getCompanyId());
            }
        } else if (o instanceof CompanyDepartment) {
            CompanyDepartment department = (CompanyDepartment) o;
            String key = department.getCompanyId() + "\n" + department.getDepartmentId();
            if (isCheckBoxDemandCheck) {
                svCreateGroup.addPerson(department);
                mSelectedDepartmentIds.add(key);
            } else {
                svCreateGroup.removePerson(department);
                mSelectedDepartmentIds.remove(key);
            }
        } else if (o instanceof Group) {
            Group group = (Group) o;
            if (isCheckBoxDemandCheck) {
                svCreateGroup.addPerson(group);
                mSelectedMemberIds.add(group.getGroupId());
                addSelectedGroupId(group.getGroupId());
            } else {
                svCreateGroup.removePerson(group);
                ArrayUtils.removeIntegerValue(mSelectedMemberIds, group.getGroupId());
            }
        }
        updateTopButtons();
    }

    /**
     * Row taps: a company opens the tree at its root; a department opens its company's tree, also
     * passing the department id; an Integer opens the group list or the share; a group loads and
     * slides in its member list; a person is ticked or unticked. isCheckBoxDemandCheck is the new
     * state the row asks for.
     */
    private void onItemClick(Object o, boolean isCheckBoxDemandCheck) {
        if (o instanceof Company) {//公司
            Company onClicCompany = (Company) o;
            // Same tree mode choice as in initView, repeated here for the tapped company.
            companyStructure.setData(onClicCompany, isCustomRequest ? !isMulti ?
                            CompanyStructure.CompanyTreeType.No_Select : mGroupId == 0 ?
                            CompanyStructure.CompanyTreeType.Select_Member
                            : CompanyStructure.CompanyTreeType.All :
                    !mIsPrivate && CustomPackDataManager.getInstance().isGroupCompanySupport() ?
                            CompanyStructure.CompanyTreeType.All : CompanyStructure.CompanyTreeType.Select_Member,
                    mSelectedMemberIds, mDefaultSelectedMemberIds,
                    mSelectedDepartmentIds, mDefaultSelectedDepartmentIds,
                    mSelectedCompanyIds, mDefaultSelectedCompanyIds);
            showCompanyStructure();
        } else if (o instanceof CompanyDepartment) {//部门
            CompanyDepartment onClicDepartment = (CompanyDepartment) o;
            Company company = CompanyManager.getInstance().getCompanyById(onClicDepartment.getCompanyId());
            companyStructure.setData(company, isCustomRequest ? !isMulti ? CompanyStructure.CompanyTreeType.No_Select :
                            mGroupId == 0 ?
                                    CompanyStructure.CompanyTreeType.Select_Member
                                    : CompanyStructure.CompanyTreeType.All :
                    !mIsPrivate && CustomPackDataManager.getInstance().isGroupCompanySupport() ?
                            CompanyStructure.CompanyTreeType.All : CompanyStructure.CompanyTreeType.Select_Member,
                    mSelectedMemberIds, mDefaultSelectedMemberIds,
                    mSelectedDepartmentIds, mDefaultSelectedDepartmentIds,
                    mSelectedCompanyIds, mDefaultSelectedCompanyIds, onClicDepartment.getDepartmentId());
            showCompanyStructure();
        } else if (o instanceof Integer) {//入口项
            if ((int) o == SEARCH_COMPANY_ID) {//我的群列表
                MyGroupActivity.create(CreateAndInviteGroupActivity.this, true, mIsPrivate);
            } else {//邀请微信
                addWeiXinFriend();
            }
        } else if (o instanceof Group) {//群
            Group group = (Group) o;
            // Cleared at once so members of a group opened earlier do not show while the new list
            // loads.
            groupMemberList.clear();
            groupMemberListAdapter.notifyDataSetChanged();
            // Members are loaded and sorted on the sort queue, then swapped in on the main thread.
            QueueManager.getInstance().getSortQueue().async(() -> {
                List<GroupMember> menbers = GroupManager.getInstance().getNormalMembers(group.getGroupId());
                SortManager.sortGroupMember(menbers);
                addDisposable(MainThread.async(() -> {
                    groupMemberList.clear();
                    groupMemberList.addAll(menbers);
                    groupMemberListAdapter.notifyDataSetChanged();
                }));
            });
            showGroupMemberList();

        } else if (o instanceof CompanyMember || o instanceof Contact || o instanceof GroupMember) {
            int userId;
            if (o instanceof CompanyMember) {
                userId = ((CompanyMember) o).getUserId();
            } else if (o instanceof GroupMember) {
                GroupMember member = (GroupMember) o;
                userId = member.getUserId();
                // A member picked from a group's member list is also recorded under that group, so
                // invite can send it in the group's batch.
                if (isCheckBoxDemandCheck) {
                    addSelectedGroupMemberId(member.getGroupId(), member.getUserId());
                }
            } else {
                userId = ((Contact) o).getUserId();
            }

            // Same custom rules as onMemberClick: single-select picks and returns at once;
            // multi-select refuses a new tick once maxCount ids are held.
            if (isCustomRequest) {
                if (!isMulti) {//单选
                    if (!EmptyUtils.isEmpty(notChangeUserIds) && !notChangeUserIds.contains(userId)) {
                        AppToast.toastMsg(notChangeUserTip);
                    } else {
                        mSelectedMemberIds.add(userId);
                        createAndInviteGroup();
                    }
                    return;
                } else if (mSelectedMemberIds.size() == maxCount && isCheckBoxDemandCheck) {//多选且已达最大数量
                    AppToast.toastMsg(maxCountTip);
                    return;
                }
            }

            // Ticking adds a chip and the id; unticking also removes the id from every group's
            // picked list.
            if (isCheckBoxDemandCheck) {
                svCreateGroup.addPerson(o);
                mSelectedMemberIds.add(userId);
            } else {
                svCreateGroup.removePerson(o);
                removeSelectedGroupMemberId(userId);
                ArrayUtils.removeIntegerValue(mSelectedMemberIds, userId);
            }
            updateTopButtons();
        }
    }

    /**
     * Removes the user from every group's picked list; Integer.valueOf makes List.remove take the
     * value, not an index. Lists left empty stay in the map.
     */
    private void removeSelectedGroupMemberId(int userId) {
        Collection<List<Integer>> collection = mSelectedGroupMemberIds.values();
        for (List<Integer> memberList : collection) {
            if (memberList != null && memberList.contains(userId)) {
                memberList.remove(Integer.valueOf(userId));
            }
        }
    }

    /**
     * Creates the group's list on first use, then appends the user.
     */
    private void addSelectedGroupMemberId(int groupId, int userId) {
        List<Integer> list = mSelectedGroupMemberIds.get(groupId);
        if (list == null) {
            list = new ArrayList<>();
            mSelectedGroupMemberIds.put(groupId, list);
        }
        list.add(userId);
    }

    /**
     * Adds an empty list for the group if none exists, which invite reads as the whole group being
     * picked.
     */
    private void addSelectedGroupId(int groupId) {
        List<Integer> list = mSelectedGroupMemberIds.get(groupId);
        if (list == null) {
            list = new ArrayList<>();
            mSelectedGroupMemberIds.put(groupId, list);
        }
    }

    @OnClick({2131297508, 2131296425, 2131298173, 2131297364, 2131297218, 2131296552, 2131297422, 2131297395,
            2131297403})
    public void onViewClicked(View view) {
        // Only the sync row and its button are handled. When the button shows the "next" text,
        // sync is on: the selection is checked, then selected and default ids go to the history
        // sync screen. Otherwise the group is created directly.
        switch (view.getId()) {
            case R.id.tv_sync_single_history_next:
                if (tvSyncSingleHistoryNext.getText().equals(getString(R.string.reg_next))) {
                    if (!checkCanCreateOrInvite()) {
                        AppToast.toastMsg(getString(R.string.create_group_error));
                        return;
                    }
                    //下一步
                    ArrayList<Integer> userIds = new ArrayList<>(mSelectedMemberIds);
                    userIds.addAll(mDefaultSelectedMemberIds);
                    SyncSingleHistoryActivity.create(CreateAndInviteGroupActivity.this, mConversationId, userIds,
                            mSelectedCompanyIds, mSelectedDepartmentIds);
                } else {//确定
                    createGroup();
                }
                break;
            case R.id.rl_sync_single_history:
                // Tapping the row flips the check box, whose listener swaps the button text.
                cbSyncSingleHistory.setChecked(!cbSyncSingleHistory.isChecked());
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The destroy event is posted before the tree and the base class tear down.
        ViewEvent.getViewEvent(ACTIVITY_DESTROY).post();
        if (null != companyStructure)
            companyStructure.onDestroy();
        super.onDestroy();
    }

    /**
     * Asks for an invite reason of at most 30 characters; send passes the trimmed text to invite.
     * Both buttons drop focus from the text box before dismissing.
     */
    private void showInviteLimitDialog() {
        View view = View.inflate(this, R.layout.dialog_rename_group, null);
        mTipCursorEditText = view.findViewById(R.id.csv_rename_group);
        TextView title = view.findViewById(R.id.tv_dialog_title);
        TextView hint = view.findViewById(R.id.tv_dialog_hint);
        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        TextView tvSure = view.findViewById(R.id.tv_sure);

        mTipCursorEditText.setHint(R.string.create_or_invite_group_edit_invite_limit_hint);
        mTipCursorEditText.clearComposingText();
        hint.setText(R.string.create_or_invite_group_invite_limit_hint);
        title.setText(R.string.create_or_invite_group_invite_limit_title);
        tvSure.setText(R.string.chat_footer_send);
        mTipCursorEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});

        tvCancel.setOnClickListener(view12 -> {
            if (mInviteLimitDialog != null) {
                if (mTipCursorEditText != null) {
                    mTipCursorEditText.clearFocus();
                    mTipCursorEditText.setFocusableInTouchMode(false);
                }
                mInviteLimitDialog.dismiss();
            }
        });

        tvSure.setOnClickListener(view1 -> {
            if (mInviteLimitDialog != null) {
                if (mTipCursorEditText != null) {
                    invite(mTipCursorEditText.getText().toString().trim());
                    mTipCursorEditText.clearFocus();
                    mTipCursorEditText.setFocusableInTouchMode(false);
                }
                mInviteLimitDialog.dismiss();
            }
        });
        // The dialog is built once; later calls give it a new content view and show it again.
        if (mInviteLimitDialog == null) {
            mInviteLimitDialog = MiddleMarginDialog.build(this)
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true);
        }
        mInviteLimitDialog.setContentView(view)
                .show();
    }

    private void createGroup() {
        //选中的部门数为0、选中的公司数为0、默认选中的成员只有1人且选入的成员也是1人时，直接进入单聊
        if (mDefaultSelectedMemberIds.size() == 1 && mSelectedMemberIds.size() == 1 && mSelectedCompanyIds.size() ==
                0 && mSelectedDepartmentIds.size() == 0) {
            int conversationType;
            if (mIsPrivate) {
                ActivityManager.getInstance().goToPrivateConversation(true);
                conversationType = ConversationType.PRIVATE_SINGLE.getValue();
            } else {
                ActivityManager.getInstance().goToMain();
                conversationType = ConversationType.SINGLE.getValue();
            }
            BaseChatActivity.create(CreateAndInviteGroupActivity.this, mSelectedMemberIds.get(0), 0,
                    conversationType);
        } else {
            // Otherwise the 3-person rule from checkCanCreateOrInvite applies before anything is
            // sent.
            if (!checkCanCreateOrInvite()) {
                AppToast.toastMsg(getString(R.string.create_group_error));
                return;
            }
            // Picked ids come first, then the defaults.
            ArrayList<Integer> userIds = new ArrayList<>();
            userIds.addAll(mSelectedMemberIds);
            userIds.addAll(mDefaultSelectedMemberIds);
            // If groups with the same members exist, the dialog lets the user open one of them,
            // which also finishes this screen, or pass null to create anyway.
            List<Group> existsIds = GroupManager.getInstance().getSameMemberGroups(userIds);
            if (!EmptyUtils.isEmpty(existsIds)) {
                CreateSameMemberGroupDialog.build(CreateAndInviteGroupActivity.this)
                        .setGroupList(existsIds)
                        .setOnGroupSelectedListener(new CreateSameMemberGroupDialog.OnGroupSelectedListener() {
                            @Override
                            public void onGroupSelected(Group group) {
                                if (group == null) {
                                    createGroup(userIds);
                                } else {
                                    BaseChatActivity.create(CreateAndInviteGroupActivity.this, group.getGroupId(), 0,
                                            ConversationType.GROUP.getValue());
                                    CreateAndInviteGroupActivity.this.finish();
                                }
                            }
                        })
                        .show();
            } else {
                createGroup(userIds);
            }
        }

    }

    /**
     * Sends the create request with an empty name, the private flag and the picked companies and
     * departments, as a general group type.
     */
    private void createGroup(List<Integer> userIds) {
        showLoading(R.string.contact_is_creating);
        //创建群逻辑
        AppLogic.getGroupLogic().createGroup("", userIds, mIsPrivate, 0, null,
                mSelectedCompanyIds, mSelectedDepartmentIds, GroupType.GroupTypeGeneral, new HttpCallBack<CreateGroupResponse>() {
                    @Override
                    public void success(CreateGroupResponse createGroupResponse) {
                        // A success without a group means the request was refused; the toast names
                        // the users who are not friends: one name, two names, or the first two
                        // names plus the total. Example: 5 such users show the first two names and
                        // "5". With none listed, the unknown-error text is shown.
                        if (createGroupResponse.getGroup() == null) {
                            dismissLoading();
                            AppToast.toastMsg(EmptyUtils.isEmpty(createGroupResponse.getNotFriendUserIds()) ?
                                    HttpError.Unknown.getErrorInfo() : createGroupResponse.getNotFriendUserIds().size
                                    () == 1 ?
                                    String.format(ResourceUtils.getString(R.string
                                                    .create_or_invite_group_not_friend_one),
                                            ContactManager.getInstance().getContactName
                                                    (createGroupResponse.getNotFriendUserIds().get(0)))
                                    : createGroupResponse.getNotFriendUserIds().size() == 2 ?
                                    String.format(ResourceUtils.getString(R.string
                                                    .create_or_invite_group_not_friend_two),
                                            ContactManager.getInstance().getContactName
                                                    (createGroupResponse.getNotFriendUserIds().get(0)),
                                            ContactManager.getInstance().getContactName
                                                    (createGroupResponse.getNotFriendUserIds().get(1)))
                                    : String.format(ResourceUtils.getString(R.string
                                                    .create_or_invite_group_not_friend_more),
                                            ContactManager.getInstance().getContactName
                                                    (createGroupResponse.getNotFriendUserIds().get(0)),
                                            ContactManager.getInstance().getContactName
                                                    (createGroupResponse.getNotFriendUserIds().get(1)),
                                            createGroupResponse.getNotFriendUserIds().size() + ""));
                            return;
                        }
                        showLoading(R.string.contact_get_into_contacting);
                        // After a 1 s delay the task clears back to the private list or the main
                        // screen, opens the new group chat with the matching type, and finishes.
                        addDisposable(MainThread.asyncDelay(() -> {
                            dismissLoading();
                            //创建成功跳转群聊界面
                            int conversationType;
                            if (mIsPrivate) {
                                ActivityManager.getInstance().goToPrivateConversation(true);
                                conversationType = ConversationType.PRIVATE_GROUP.getValue();
                            } else {
                                ActivityManager.getInstance().goToMain();
                                conversationType = ConversationType.GROUP.getValue();
                            }
                            BaseChatActivity.create(CreateAndInviteGroupActivity.this, createGroupResponse
                                    .getGroup().getGroupId(), 0, conversationType);
                            finish();
                        }, 1000));
                    }

                    @Override
                    public void error(HttpError error) {
                        dismissLoading();
                        AppToast.toastMsg(error.getErrorInfo());
                    }
                });
    }


    /**
     * 邀请成员
     */
    private void inviteGroup() {
        // With no chips there is nothing to send, so the tap does nothing.
        if (svCreateGroup.getSelectCount() < 1) {
            return;
        }

        Group group = GroupManager.getInstance().getGroup(mGroupId);
        // A member who is not a manager, in a group with invite verification on, must give a
        // reason first; otherwise invite runs with no reason.
        if (group != null && !group.meIsManager() && group.isInvitationVerification()) {
            showInviteLimitDialog();
        } else {
            invite(null);
        }
    }

    /**
     * @param invitReason 原因
     */
    private void invite(String invitReason) {
        // Splits the picked ids into plain users and group batches. Example: picked [11, 42, 12]
        // and group map {42: [], 50: [11, 12]} gives a batch for group 42 alone and a batch for 50
        // with [11, 12], leaving no plain users.
        showLoading(R.string.contact_is_inviting);
        //邀请群成员
        List<Integer> userList = new ArrayList<>(mSelectedMemberIds);
        List<HttpDataStructure.HttpGroupInviteMemberBatch> groupIds = new ArrayList<>();
        if (!EmptyUtils.isEmpty(mSelectedGroupMemberIds)) {
            Set<Integer> groupIdSet = mSelectedGroupMemberIds.keySet();
            for (int groupId : groupIdSet) {

                List<Integer> groupUserIds = mSelectedGroupMemberIds.get(groupId);
                HttpDataStructure.HttpGroupInviteMemberBatch.Builder memberBatch = HttpDataStructure
                        .HttpGroupInviteMemberBatch.newBuilder();
                memberBatch.setGroupId(groupId);

                // A group id found among the picked ids means the whole group was ticked, so the
                // batch carries the group id only.
                if (userList.contains(groupId)) {
                    groupIds.add(memberBatch.build());
                    // Integer.valueOf makes remove work by value; a bare int would be taken as an
                    // index.
                    userList.remove(Integer.valueOf(groupId));
                    continue;
                } else if (!EmptyUtils.isEmpty(groupUserIds)) {
                    memberBatch.addAllMemberIds(groupUserIds);
                    userList.removeAll(groupUserIds);
                } else {
                    // A group with no picked members and no whole-group tick adds no batch.
                    continue;
                }
                groupIds.add(memberBatch.build());
                userList.remove(Integer.valueOf(groupId));
            }
        }
        // A null error means success: after a 1 s delay the task returns to the chat. Without
        // error text, a generic invite-failed message is shown.
        AppLogic.getGroupLogic().addGroupMembers(mGroupId, userList, invitReason, mSelectedDepartmentIds,
                mSelectedCompanyIds, groupIds, httpError -> {
                    if (httpError != null) {
                        if (!StringUtils.isEmpty(httpError.getErrorInfo())) {
                            dismissLoading();
                            AppToast.toastMsg(httpError.getErrorInfo());
                        } else {
                            dismissLoading();
                            AppToast.toastMsg(getString(R.string.err_contact_invite_fail));
                        }
                    } else {
                        showLoading(R.string.contact_get_into_contacting);
                        addDisposable(MainThread.asyncDelay(() -> {
                            dismissLoading();
                            //邀请成功跳转群聊界面
                            ActivityManager.getInstance().goToChat(mIsPrivate);
                        }, 1000));
                    }
                });
    }

    /**
     * The row stores its wanted state under the search_select_status tag, read as a boolean. Taps
     * on the check box view go to onCheckBoxClick and other taps to onItemClick. Except for
     * companies and departments, the event then carries the id, the group id for a group row, and
     * the state.
     */
    @Override
    public void onItemClick(View view, Object obj) {
        boolean isSelected = (boolean) view.getTag(R.id.search_select_status);

        if (view.getId() == R.id.search_select_checkbox) {
            onCheckBoxClick(obj, isSelected);
        } else {
            onItemClick(obj, isSelected);
        }

        if (!(obj instanceof CompanyDepartment) && !(obj instanceof Company)) {
            int selectId;
            if (obj instanceof CompanyMember) {
                selectId = ((CompanyMember) obj).getUserId();
            } else if (obj instanceof Group) {
                selectId = ((Group) obj).getGroupId();
            } else if (obj instanceof GroupMember) {
                selectId = ((GroupMember) obj).getUserId();
            } else {
                selectId = ((Contact) obj).getUserId();
            }
            ViewEvent.getViewEvent(SEARCH_MEMBER_KEY)
                    .setValue(SEARCH_MEMBER_ID, selectId)
                    .setValue(SEARCH_MEMBER_STATE, isSelected)
                    .post();
        }
    }

    @Override
    public void onClick(View view) {
        // Handles check boxes tagged with a department, company or group; the contains() guards
        // keep a tick or untick from adding duplicates or removing twice. The local companyId
        // hides the field of the same name, so the field is not changed here.
        if (view.getId() == R.id.cb_contact_check) {
            CheckBox checkBox = (CheckBox) view;
            Object object = view.getTag();
            int selectId = 0;
            String departmentId = null;
            String companyId = null;
            if (object instanceof CompanyDepartment) {
                CompanyDepartment department = (CompanyDepartment) object;
                String key = department.getCompanyId() + "\n" + department.getDepartmentId();
                if (checkBox.isChecked() && !mSelectedDepartmentIds.contains(key)) {
                    mSelectedDepartmentIds.add(key);//选中
                    svCreateGroup.addPerson(department);
                } else if (!checkBox.isChecked() && mSelectedDepartmentIds.contains(key)) {
                    mSelectedDepartmentIds.remove(key);//取消选中
                    // Department chips are removed by department and company id, not by object.
                    svCreateGroup.removeItem(department.getDepartmentId(), department.getCompanyId());
                }
                departmentId = department.getDepartmentId();
                companyId = department.getCompanyId();

            } else if (object instanceof Company) {
                Company company = (Company) object;
                if (checkBox.isChecked() && !mSelectedCompanyIds.contains(company.getCompanyId())) {
                    mSelectedCompanyIds.add(company.getCompanyId());//选中
                    svCreateGroup.addPerson(company);
                } else if (!checkBox.isChecked() && mSelectedCompanyIds.contains(company.getCompanyId())) {
                    mSelectedCompanyIds.remove(company.getCompanyId());//取消选中
                    svCreateGroup.removeItem(company.getCompanyId());
                }
                companyId = company.getCompanyId();
            } else if (object instanceof Group) {
                Group group = (Group) object;
                if (checkBox.isChecked() && !mSelectedMemberIds.contains(group.getGroupId())) {
                    svCreateGroup.addPerson(group);
                    mSelectedMemberIds.add(group.getGroupId());//选中
                    // A whole-group tick gets an empty member list in the map, which invite sends
                    // as a group-only batch.
                    if (!mSelectedGroupMemberIds.containsKey(group.getGroupId())) {
                        mSelectedGroupMemberIds.put(group.getGroupId(), new ArrayList<>());
                    }
                } else {
                    svCreateGroup.removePerson(group);
                    ArrayUtils.removeIntegerValue(mSelectedMemberIds, group.getGroupId());
                }
                selectId = group.getGroupId();
            }
            updateTopButtons();
            // The event carries every value at once; unused ones stay null or 0.
            ViewEvent.getViewEvent(SEARCH_MEMBER_KEY)
                    .setValue(SEARCH_DEPARTMENT_ID, departmentId)
                    .setValue(SEARCH_COMPANY_ID, companyId)
                    .setValue(SEARCH_MEMBER_ID, selectId)
                    .setValue(SEARCH_MEMBER_STATE, checkBox.isChecked())
                    .post();
        }
    }
}
