/*
 * Shows the department tree of one company, whose id comes from the launching intent, and can open
 * it at a given department. It also offers a full-screen search over that company's departments
 * and members, and a button that creates a group chat for the part of the tree on screen. The tree
 * widget reports its depth and department id through a listener, and the group-chat button reads
 * only those two fields. Before any report the depth is 0, so the button builds a company-level
 * group. Typing in the search box refills one shared list that the search adapter renders, and
 * tapping a result opens a member profile or moves the tree to that department.
 */
package im.huoban.ui.company.view;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.collection.ArraySet;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.custom.CustomPackDataManager;
import im.huoban.hbclient.logic.impl.AppLogic;
import im.huoban.hbclient.manager.CompanyManager;
import im.huoban.hbclient.manager.ContactManager;
import im.huoban.hbclient.manager.SearchManager;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.enums.GroupType;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.event.ViewEvent;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.normal.Company;
import im.huoban.hbclient.model.normal.CompanyDepartment;
import im.huoban.hbclient.model.normal.CompanyMember;
import im.huoban.hbclient.model.response.CreateGroupResponse;
import im.huoban.hblibrary.queue.MainThread;
import im.huoban.hblibrary.utils.AppUtils;
import im.huoban.hblibrary.utils.EmptyUtils;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.listener.OnItemClickListener;
import im.huoban.ui.ActivityManager;
import im.huoban.ui.chat.view.BaseChatActivity;
import im.huoban.ui.contact.view.ContactInformationActivity;
import im.huoban.ui.search.adapter.SearchAdapter;
import im.huoban.widget.FullScreenSearchView;
import im.huoban.widget.company.CompanyStructure;
import im.huoban.widget.dialog.LoadingDialog;
import im.huoban.widget.toast.AppToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Acts as the TextWatcher of the search box and as the click listener of the search result rows.
 */
public class CompanyStructureActivity extends BaseCompatActivity implements TextWatcher, OnItemClickListener {
    /**
     * Intent extra keys written by both create overloads and read back in onCreate.
     */
    private static final String EXTRA_COMPANY_ID = "EXTRA_COMPANY_ID";
    private static final String EXTRA_DEPARTMENT_ID = "EXTRA_DEPARTMENT_ID";

    @BindView(R.id.company_structure)
    CompanyStructure mCompanyStructure;
    @BindView(R.id.fssv_search_view)
    FullScreenSearchView mFssvSearchView;
    @BindView(R.id.tv_group_chat)
    TextView mTvGroupChat;

    /**
     * Starting department from the intent; it is read once in initData and differs from mDepartId,
     * which follows later navigation in the tree.
     */
    private String mCompanyId;
    private String mDepartmentId;
    private Company mCompany;
    /**
     * The adapter is given this list instance once in initTitle, so search results are cleared and
     * refilled in place rather than replaced.
     */
    private List<Object> searchData = new ArrayList<>();
    private SearchAdapter mSearchAdapter;
    /**
     * Depth last reported by the tree widget; 0 is treated as the company root when building a
     * group.
     */
    private int mDepth;
    private String mDepartId;
    private LoadingDialog loadingDialog;


    /**
     * Opens the tree at the company root because no department extra is set.
     */
    public static void create(Context context, String companyId) {
        Intent intent = new Intent(context, CompanyStructureActivity.class);
        intent.putExtra(EXTRA_COMPANY_ID, companyId);
        context.startActivity(intent);
    }

    public static void create(Context context, String companyId, String departId) {
        Intent intent = new Intent(context, CompanyStructureActivity.class);
        intent.putExtra(EXTRA_COMPANY_ID, companyId);
        intent.putExtra(EXTRA_DEPARTMENT_ID, departId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        mCompanyId = getIntent().getStringExtra(EXTRA_COMPANY_ID);
        mDepartmentId = getIntent().getStringExtra(EXTRA_DEPARTMENT_ID);
        // Finishes before any view wiring when the company id is rejected, so no listener or
        // adapter is set up.
        if (!AppUtils.isValidId(mCompanyId)) {
            finish();
            return;
        }
        // initTitle must run before initListener, because the text listener added there calls
        // onTextChanged, which uses mSearchAdapter created in initTitle.
        initTitle();
        initListener();
        initData();
    }

    private void initData() {
        // The company is read from CompanyManager; when it returns null the screen closes instead
        // of showing an empty tree.
        mCompany = CompanyManager.getInstance().getCompanyById(mCompanyId);
        if (mCompany == null) {
            finish();
            return;
        }
        setTitle(mCompany.getCompanyName());
        mCompanyStructure.setStar(true);
        mCompanyStructure.setShowUserOnlineState(true);
        // A non-empty starting department selects the overload that opens the tree at that
        // department; otherwise the tree opens at the root.
        if (!StringUtils.isEmpty(mDepartmentId)) {
            mCompanyStructure.setData(mCompany, mDepartmentId);
        } else {
            mCompanyStructure.setData(mCompany);
        }
        mCompanyStructure.setOnMemberOnClickListener(new CompanyStructure.onMemberOnClickListener() {
            @Override
            public void onMemberClick(CompanyMember member) {
                goToMemberInfo(member);
            }

            @Override
            public void onDepartmentCheck(CompanyDepartment department) {

            }
        });
    }

    private void initTitle() {
        getActionBarView().setSearchVisibility(View.VISIBLE);
        ImageView ccvDetails = getActionBarView().getCcvDetails();
        ccvDetails.setVisibility(View.VISIBLE);
        ccvDetails.setImageResource(R.drawable.common_nav_btn_contact_normal);
        // The action bar's details button opens the company contact list for the same company id.
        ccvDetails.setOnClickListener(v -> CompanyContactActivity.create(this, mCompanyId));
        mFssvSearchView.setTriggerView(getActionBarView().getCcvSearch());
        mFssvSearchView.setHint(getString(R.string.company_member_department_search));
        mFssvSearchView.getRvResult().setLayoutManager(new LinearLayoutManager(this));
        mSearchAdapter = new SearchAdapter(this, searchData);
        mSearchAdapter.setShowUserOnlineStatus(true);
        mSearchAdapter.setOnItemClickListener(this);
        mFssvSearchView.getRvResult().setAdapter(mSearchAdapter);
    }

    private void initListener() {
        getActionBarView().setOnBackViewClickListener(v -> finish());
        getActionBarView().setOnSearchViewClickListener(v -> mFssvSearchView.openSearchView());
        mFssvSearchView.addTextChangedListener(this);
        // The action bar is set INVISIBLE rather than GONE, so its layout space is kept while the
        // search view reports the flag as false.
        mFssvSearchView.setOnCloseChangeListener(isShow -> getActionBarView().setVisibility(isShow ? View.VISIBLE : View.INVISIBLE));
        // Keeps the tree's current position so the group-chat button knows which level and
        // department it acts on.
        mCompanyStructure.setOnStrutureStatusChangeListener((depth, departId) -> {
            mDepth = depth;
            mDepartId = departId;
        });
        mTvGroupChat.setOnClickListener(v -> {
            Set<Integer> perIds = new ArraySet<>();
            CompanyManager companyManager = CompanyManager.getInstance();
            GroupType groupType = GroupType.GroupTypeGeneral;
            String departmentId = null;
            // Without group-company support, the ids of the chosen members go into the group
            // itself: every company member at depth 0, or everyone below the current department
            // otherwise. The type stays General in both cases.
            if (!CustomPackDataManager.getInstance().isGroupCompanySupport()) {
                if (mDepth == 0) {
                    //创建公司群 拿到所有userId
                    List<CompanyMember> companyMembers = companyManager.getCompanyMembers(mCompanyId);
                    for (CompanyMember companyMember : companyMembers) {
                        perIds.add(companyMember.getUserId());
                    }
                } else {
                    CompanyDepartment currentDepartment = companyManager.getCompanyDepartment(mCompanyId, mDepartId);
                    // When the tree's department can no longer be found, an unknown-error toast is
                    // shown and no group is created.
                    if (currentDepartment == null) {
                        AppToast.toastMsg(HttpError.Unknown.getErrorInfo());
                        return;
                    }
                    getDepartmentAllUser(currentDepartment, perIds);
                }
            } else {
                // With group-company support, depth 0 collects no ids and passes no department id,
                // so createGroup builds a company group. The type is Department, which skips the
                // two-member check.
                if (mDepth == 0) {
                    groupType = GroupType.GroupTypeDepartment;
                } else {
                    CompanyDepartment currentDepartment = companyManager.getCompanyDepartment(mCompanyId, mDepartId);
                    if (currentDepartment == null) {
                        AppToast.toastMsg(HttpError.Unknown.getErrorInfo());
                        return;
                    }
                    departmentId = mDepartId;
                    getDepartmentAllUser(currentDepartment, perIds);
                    // In a deeper department, the group is typed Department only when the current
                    // user belongs to it; otherwise it stays General and must pass the size check
                    // in createGroup. For example, a department holding one other user, with the
                    // current user outside it, gives one id and General, so the toast is shown.
                    if (perIds.contains(Account.getInstance().getUserId())) {
                        groupType = GroupType.GroupTypeDepartment;
                    }
                }
            }
            createGroup(perIds, mCompanyId, departmentId, groupType);
        });
    }

    /**
     * Walks the department's children depth-first, adding member user ids and recursing into
     * sub-departments. The Set removes a user who appears under several sub-departments, and a
     * null or empty child list ends that branch.
     */
    private void getDepartmentAllUser(CompanyDepartment department, Set<Integer> perIds) {
        ArrayList<Object> childes = department.getChildes();
        if (EmptyUtils.isEmpty(childes)) {
            return;
        }
        for (Object child : childes) {
            if (child instanceof CompanyMember) {
                perIds.add(((CompanyMember) child).getUserId());
            } else if (child instanceof CompanyDepartment) {
                getDepartmentAllUser((CompanyDepartment) child, perIds);
            }
        }
    }

    /**
     * 创建群
     *
     * @param userIds      需要初始化到群中去的好友列表
     * @param companyId    所属公司
     * @param departmentId 设置所属部门
     */
    private void createGroup(Set<Integer> userIds, String companyId, String departmentId, GroupType groupType) {
        // Only General groups need at least two collected ids; a set like {5} stops here with a
        // toast, while Department groups pass even with an empty set.
        if (userIds.size() < 2 && groupType == GroupType.GroupTypeGeneral) {
            AppToast.toastMsg(R.string.create_group_error);
            return;
        }
        // The loading dialog is built once and reused by later group creations on this screen.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.build(this);
        }
        loadingDialog.setContent(getString(R.string.contact_is_creating)).show();
        ArrayList<Integer> finalUserIds = new ArrayList<>();
        ArrayList<String> finalCompanyIds = null, finalDepartmentIds = null;
        // Without group-company support, the request carries all collected ids and no company or
        // department lists.
        if (!CustomPackDataManager.getInstance().isGroupCompanySupport()) {
            finalUserIds.addAll(userIds);
        } else if (StringUtils.isEmpty(departmentId) || "0".equals(departmentId)) {
            //创建公司群 加入自己
            finalUserIds.add(Account.getInstance().getUserId());
            finalCompanyIds = new ArrayList<String>() {
                {
                    add(companyId);
                }
            };
        } else {
            // Otherwise only the current user is listed, plus one department entry of the company
            // id and the department id joined by a newline, so company "12" and department "34"
            // give "12\n34".
            finalUserIds.add(Account.getInstance().getUserId());
            finalDepartmentIds = new ArrayList<String>() {
                {
                    add(companyId + "\n" + departmentId);
                }
            };
        }
        AppLogic.getGroupLogic().createGroup("", finalUserIds, false, 0, null, finalCompanyIds, finalDepartmentIds, groupType, new HttpCallBack<CreateGroupResponse>() {
            @Override
            public void success(CreateGroupResponse response) {
                // A response without a group dismisses the dialog and shows a toast chosen by the
                // count of not-friend ids. None gives the unknown error, one or two give their
                // contact names, and three or more give the first two names plus the total, so
                // five ids give two names and "5".
                if (response.getGroup() == null) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    AppToast.toastMsg(EmptyUtils.isEmpty(response.getNotFriendUserIds()) ?
                            HttpError.Unknown.getErrorInfo() : (response.getNotFriendUserIds().size() == 1 ?
                            String.format(ResourceUtils.getString(R.string.create_or_invite_group_not_friend_one),
                                    ContactManager.getInstance().getContactName(response.getNotFriendUserIds().get(0)))
                            : (response.getNotFriendUserIds().size() == 2 ?
                            String.format(ResourceUtils.getString(R.string.create_or_invite_group_not_friend_two),
                                    ContactManager.getInstance().getContactName(response.getNotFriendUserIds().get(0)),
                                    ContactManager.getInstance().getContactName(response.getNotFriendUserIds().get(1)))
                            : String.format(ResourceUtils.getString(R.string.create_or_invite_group_not_friend_more),
                            ContactManager.getInstance().getContactName(response.getNotFriendUserIds().get(0)),
                            ContactManager.getInstance().getContactName(response.getNotFriendUserIds().get(1)),
                            String.valueOf(response.getNotFriendUserIds().size())))));
                    return;
                }
                // On success the dialog text changes, and after a 1000 ms delay it is dismissed,
                // the main screen is requested and the new group chat is started from this
                // activity.
                if (loadingDialog != null) {
                    loadingDialog.setContent(getString(R.string.contact_get_into_contacting));
                }
                addDisposable(MainThread.asyncDelay(() -> {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    //跳到群聊页面
                    ActivityManager.getInstance().goToMain();
                    BaseChatActivity.create(CompanyStructureActivity.this, response.getGroup().getGroupId(), 0, ConversationType.GROUP.getValue());
                }, 1000));

            }

            @Override
            public void error(HttpError error) {
                // Failure dismisses the dialog, if it was built, and shows the error's message.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                AppToast.toastMsg(error.getErrorInfo());
            }
        });
    }

    private void goToMemberInfo(CompanyMember member) {
        //公司成员
        ContactInformationActivity.create(this, member.getUserId(), member);
    }

    @Override
    protected void onDestroy() {
        // The tree widget is released only when its field is set, and then a destroy event is
        // posted before the base class tears down.
        if (mCompanyStructure != null) {
            mCompanyStructure.onDestroy();
        }
        ViewEvent.getViewEvent("COMPANY_STRUCTURE_TREE_ACTIVITY_DESTROY").post();
        super.onDestroy();
    }

    @Override
    public int getLayoutName() {
        return R.layout.activity_company_structure;
    }

    @Override
    protected int getTitleViewIndex() {
        return 1;
    }

    @Override
    protected boolean isTitleOverlap() {
        return true;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The trimmed text is the search key, so input of only spaces counts as empty and leaves
        // the cleared list shown as results.
        String key = s.toString().trim();
        searchData.clear();
        if (!StringUtils.isEmpty(key)) {
            SearchManager searchManager = SearchManager.getInstance();
            // Both searches use Integer.MAX_VALUE as their limit, so results are not capped, and
            // departments are listed before members.
            List<Object> searchDepartments = searchManager.searchDepartment(key, mCompanyId, Integer.MAX_VALUE);
            List<Object> searchMembers = searchManager.searchCompanyMember(key, mCompanyId, Integer.MAX_VALUE);
            if (searchMembers.size() > 0 || searchDepartments.size() > 0) {
                mSearchAdapter.setSearchKey(key);
                if (searchDepartments.size() > 0) {
                    searchData.addAll(searchDepartments);
                }
                if (searchMembers.size() > 0) {
                    searchData.addAll(searchMembers);
                }
                mFssvSearchView.showSearchResult();
            } else {
                // The no-data view is used only when a non-empty key matches neither departments
                // nor members.
                mFssvSearchView.showSearchNoData();
            }
        } else {
            mFssvSearchView.showSearchResult();
        }
        // Runs on every change, so the adapter also redraws after the list was only cleared.
        mSearchAdapter.notifyDataSetChanged();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onItemClick(View view, Object data) {
        // A member row opens the contact profile, and a department row moves the tree to that
        // department, which then reports its new depth and id.
        if (data instanceof CompanyMember) {
            //成员
            CompanyMember companyMember = (CompanyMember) data;
            ContactInformationActivity.create(this, companyMember.getUserId(), companyMember);
        } else if (data instanceof CompanyDepartment) {
            //部门
            CompanyDepartment department = (CompanyDepartment) data;
            mCompanyStructure.jumpToDepartment(department);
        }
        // Closes an open search so the tree or the opened profile is visible, clearing the query
        // first.
        if (mFssvSearchView.isOpen()) {
            mFssvSearchView.clearQuery();
            mFssvSearchView.closeSearchView();
        }
    }
}
