/*
 * A LinearLayout that shows an organization one level at a time: a horizontal breadcrumb list on
 * top and a ViewPager below with one page per level of the current department path. Three parallel
 * lists hold one entry per level (department id, breadcrumb title, page contents); drilling into a
 * department appends to all three and pages forward, while tapping a crumb or swiping back trims
 * titles and ids at once and trims page data slightly later. Selection lists are handed to the
 * pager adapter and read by refreshAllChoice to decide whether the select-all button shows and
 * what it says. Data is loaded through a setData overload or jumpToDepartment, and after onDestroy
 * the lists are null, so no other method may be called.
 */
package im.huoban.widget.company;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import im.huoban.R;
import im.huoban.hbclient.logic.impl.AppLogic;
import im.huoban.hbclient.manager.CompanyManager;
import im.huoban.hbclient.manager.ContactSettingManager;
import im.huoban.hbclient.model.normal.Company;
import im.huoban.hbclient.model.normal.CompanyDepartment;
import im.huoban.hbclient.model.normal.CompanyMember;
import im.huoban.hbclient.model.other.CompanyMemberList;
import im.huoban.hblibrary.queue.MainThread;
import im.huoban.hblibrary.utils.AppUtils;
import im.huoban.hblibrary.utils.EmptyUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.theme.Theme;
import im.huoban.widget.ViewLine;
import im.huoban.widget.dialog.MiddleListDialog;
import im.huoban.widget.dialog.listener.OnDialogItemClickListener;
import im.huoban.widget.toast.AppToast;
import im.huoban.widget.viewpager.ViewPagerScroller;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Action;

import java.util.ArrayList;
import java.util.List;

public class CompanyStructure extends LinearLayout {
    //公司树Ids（子部门Id）
    private ArrayList<String> companyTreeIds = new ArrayList<>();
    //公司树标题（子部门名称）
    private ArrayList<String> companyTreeTitles = new ArrayList<>();
    //公司树信息（成员列表）
    private ArrayList<CompanyMemberList> companyTreeInfo = new ArrayList<>();

    //选中成员
    private ArrayList<Integer> selectMemberIds = new ArrayList<>();
    //默认选中成员
    private ArrayList<Integer> defaultSelectMemberIds = new ArrayList<>();
    //选中部门
    private ArrayList<String> selectDepartmentIds = new ArrayList<>();
    //默认选中部门
    private ArrayList<String> defaultSelectDepartmentIds = new ArrayList<>();

    //默认已选中的公司
    private ArrayList<String> mDefaultSelectedCompanyIds = new ArrayList<>();
    //选中的公司
    private ArrayList<String> mSelectedCompanyIds = new ArrayList<>();

    /**
     * Breadcrumb adapter built over companyTreeTitles itself, so the breadcrumb changes by
     * mutating that list and calling notifyDataSetChanged.
     */
    private CompanyStructureTreeAdapter mTreeAdapter;
    /**
     * Pager adapter built over companyTreeInfo; page index equals depth in the path, page 0 being
     * the top level.
     */
    private CompanyStructureVPAdapter vpAdapter;

    /**
     * Organization being shown; set by every setData overload but read only by initRootData for
     * the root name and tree.
     */
    private Company mCompany;
    /**
     * Horizontal manager for the breadcrumb; after each path change it is scrolled so the newest
     * crumb is visible.
     */
    private LinearLayoutManager manager;

    /**
     * Select-all button; its visibility and text are set by refreshAllChoice and its text is also
     * flipped by its own click handler.
     */
    private TextView allChoices;
    //全选状态
    private boolean isAllChecked = false;
    private ViewPager viewPager;

    //是否在使用通讯录组件模块（星标组织部门）
    private boolean isStar = false;

    /**
     * Debounce flag for drilling into departments: cleared on a drill-in and on a backward page
     * change, and set again only when the pager reaches SCROLL_STATE_IDLE, so department taps are
     * ignored while a page move is in progress.
     */
    private boolean canBeClick = true;
    /**
     * Holds the delayed main-thread actions so onDestroy can cancel them; the field is set to null
     * there, so addDisposable must not be called after onDestroy.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    private void addDisposable(Disposable disposable){
        mCompositeDisposable.add(disposable);
    }
    //选择回调
    private onMemberOnClickListener onMemberOnClickListener;
    //全选回调
    private onAllCheckedOnClickListener onAllCheckedOnClickListener;
    //弹窗
    private MiddleListDialog middleListDialog;
    //是否显示用户在线状态
    private boolean isShowUserOnlineState;
    //选择类型
    private CompanyTreeType choiceType = CompanyTreeType.No_Select;
    //强制隐藏全选按钮
    private boolean forceHideAllChoice = false;
    private RecyclerView recyclerView;
    private ViewLine viewLine;

    /**
     * Every constructor builds the same child views through initView, so both adapters exist
     * before any public method runs.
     */
    public CompanyStructure(Context context) {
        super(context);
        initView();
    }

    public CompanyStructure(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CompanyStructure(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }


    /**
     * Inflates the layout and wires its three parts; initRVCompanyTree and initVPCompanyInfo
     * create the adapters that setData, jumpToDepartment and setBlackStyle rely on.
     */
    private void initView() {
        // Inflated without a parent and attached by addView below, so the layout root's own
        // layout_ attributes are not applied as layout params.
        View view = inflate(getContext(), R.layout.item_company_structure, null);
        ViewPagerScroller viewPagerScroller = new ViewPagerScroller(getContext());
        recyclerView = view.findViewById(R.id.rv_company_tree);
        viewPager = view.findViewById(R.id.vp_enterprise_info);
        viewLine = view.findViewById(R.id.view_line);
        //设置ViewPager滑动时间
        viewPagerScroller.setScrollDuration(150);
        viewPagerScroller.initViewPagerScroll(viewPager);
        allChoices = view.findViewById(R.id.tv_all_choices);
        initAllChoices();
        initRVCompanyTree();
        initVPCompanyInfo();
        addView(view);

        Theme.translateTextView(allChoices);
    }

    /**
     * 设置黑色主题
     */
    public void setBlackStyle(){
        // Changes colors only; the two adapters get a flag and apply it when they bind their rows.
        allChoices.setTextColor(getResources().getColor(R.color.private_gray_999999));
        recyclerView.setBackgroundColor(getResources().getColor(R.color.private_gray_222222));
        viewLine.setBlackStyle();
        mTreeAdapter.setBlackStyle(true);
        vpAdapter.setBlackStyle(true);
    }

    /**
     * 释放资源
     */
    public void onDestroy() {
        // Clearing the composite disposes pending delayed actions, which would otherwise run later
        // against the lists nulled below.
        if(mCompositeDisposable!=null && !mCompositeDisposable.isDisposed()){
            mCompositeDisposable.clear();
            mCompositeDisposable = null;
        }

        if (companyTreeIds != null)
            companyTreeIds.clear();
        if (companyTreeTitles != null)
            companyTreeTitles.clear();
        if (companyTreeInfo != null)
            companyTreeInfo.clear();
        if (selectMemberIds != null)
            selectMemberIds.clear();
        if (defaultSelectMemberIds != null)
            defaultSelectMemberIds.clear();
        if (selectDepartmentIds != null)
            selectDepartmentIds.clear();
        if (defaultSelectDepartmentIds != null)
            defaultSelectDepartmentIds.clear();
        // The company-selection lists are left as they are; only the path and member/department
        // selection lists are dropped.
        companyTreeIds = null;
        companyTreeTitles = null;
        companyTreeInfo = null;
        selectMemberIds = null;
        defaultSelectMemberIds = null;
        selectDepartmentIds = null;
        defaultSelectDepartmentIds = null;
        mCompany = null;
    }

    /**
     * 设置多选样式
     *
     * @param isShow
     */
    public void showMemberCheckBox(boolean isShow) {
        // Switches only between Select_Member and No_Select, never All, so department checkboxes
        // are not turned on here; with No_Select refreshAllChoice hides the select-all button.
        if (isShow)
            choiceType = CompanyTreeType.Select_Member;
        else
            choiceType = CompanyTreeType.No_Select;
        if (vpAdapter != null) {
            vpAdapter.setNeedChoice(choiceType);
            vpAdapter.notifyDataSetChanged();
        }

        refreshAllChoice();
    }

    /**
     * 全选按钮点击事件
     */
    private void initAllChoices() {
        // Collects the candidates on the deepest level (the last entry of companyTreeInfo),
        // skipping default-selected members and departments because those cannot be toggled, and
        // departments entirely unless the mode is All. Selection lists are not changed here; the
        // listener receives the candidates and the new state.
        allChoices.setOnClickListener(view -> {
            final ArrayList<CompanyMember> allMember = new ArrayList<>();
            final ArrayList<CompanyDepartment> allDepartment = new ArrayList<>();
            if (companyTreeInfo.size() > 0) {
                ArrayList<Object> objects = companyTreeInfo.get(companyTreeInfo.size() - 1);

                for (Object object : objects) {
                    if (object instanceof CompanyMember) {
                        if (defaultSelectMemberIds.contains(((CompanyMember) object).getUserId()))
                            continue;
                        allMember.add((CompanyMember) object);
                    } else if (object instanceof CompanyDepartment) {
                        if (choiceType != CompanyTreeType.All)
                            continue;
                        CompanyDepartment department = (CompanyDepartment) object;
                        // Department selection key is company id, a newline, then department id;
                        // for company "c1" and department "d7" the key is "c1\nd7", the same form
                        // refreshAllChoice checks.
                        String id = department.getCompanyId() + "\n" + department.getDepartmentId();
                        if (defaultSelectDepartmentIds.contains(id))
                            continue;

                        allDepartment.add(department);
                    }
                }
            }

            // The state flips even when no candidates were found, and the button then reads cancel
            // when checked and select-all when not.
            isAllChecked = !isAllChecked;
            allChoices.setText(getContext().getString(isAllChecked ? R.string.cancel_choices : R.string.all_choices));

            if (onAllCheckedOnClickListener != null)
                onAllCheckedOnClickListener.onAllChecked(allMember, allDepartment, isAllChecked);

        });
    }

    /**
     * 公司树（顶部导航）
     */
    private void initRVCompanyTree() {
        manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        mTreeAdapter = new CompanyStructureTreeAdapter(getContext(), companyTreeTitles);
        recyclerView.setAdapter(mTreeAdapter);
        mTreeAdapter.setOnItemClickListener(position -> {
            // Tapping the crumb of the current, last level does nothing.
            if (position == companyTreeTitles.size() - 1)
                return;

            // Number of levels deeper than the tapped crumb; with titles [Root, Sales, East, Team]
            // and a tap on position 1, clearSize is 2 and the titles become [Root, Sales].
            int clearSize = companyTreeTitles.size() - 1 - position;
            for (int i = 0; i < clearSize; i++) {
                int last = companyTreeTitles.size() - 1;
                // Removes from the end of titles and ids together so the two lists keep the same
                // indexes.
                companyTreeTitles.remove(last);
                companyTreeIds.remove(last);
            }
            mTreeAdapter.notifyDataSetChanged();
            // Page data is removed only after 50 ms, so the pager can animate from the current
            // page to the target while the deeper pages still exist in the adapter.
            viewPager.setCurrentItem(companyTreeTitles.size() - 1);
            addDisposable(MainThread.asyncDelay(new Action() {
                @Override
                public void run() {
                    // Removes the same clearSize pages from the end, leaving companyTreeInfo again
                    // as long as companyTreeTitles.
                    for (int i = 0; i < clearSize; i++) {
                        companyTreeInfo.remove(companyTreeInfo.size() - 1);
                    }
                    vpAdapter.notifyDataSetChanged();
                    refreshAllChoice();
                }
            },50));
        });
    }

    /**
     * 部门树（成员列表）
     */
    private void initVPCompanyInfo() {
        // The pager adapter shares companyTreeInfo, so adding or removing entries there adds or
        // removes pages once notified.
        vpAdapter = new CompanyStructureVPAdapter(getContext(), companyTreeInfo);
        viewPager.setAdapter(vpAdapter);
        vpAdapter.setOnCompanyNodeClickListener(new CompanyStructureVPAdapter.OnCompanyNodeClickListener() {
            @Override
            public void onClick(final Object data) {
                if (data instanceof CompanyDepartment) {
                    //点击事件防抖
                    if (!canBeClick)
                        return;

                    // Held false until the pager goes idle, so a quick double tap cannot push two
                    // levels.
                    canBeClick = false;
                    CompanyDepartment department = (CompanyDepartment) data;
                    // The new page lists the department's childes and is tagged with its id; all
                    // three path lists grow by one in the following lines.
                    CompanyMemberList memberList = new CompanyMemberList(department.getChildes());
                    memberList.setDepartmentId(department.getDepartmentId());
                    companyTreeInfo.add(memberList);
                    vpAdapter.notifyDataSetChanged();
                    companyTreeIds.add(department.getDepartmentId());
                    companyTreeTitles.add(department.getDepartmentName());
                    mTreeAdapter.notifyDataSetChanged();
                    //使顶部导航的位置能正确定位
                    manager.scrollToPositionWithOffset(mTreeAdapter.getItemCount() - 1, 0);
                    refreshAllChoice();
                    //防止页面切换的不及时，造成的页面切换失败
                    addDisposable(MainThread.asyncDelay(new Action() {
                        @Override
                        public void run() {
                            viewPager.setCurrentItem(companyTreeInfo.size() - 1);
                        }
                    },5));
                } else if (data instanceof CompanyMember) {
                    // Selection is not updated by this view; refreshAllChoice reads
                    // selectMemberIds, which change only through setData or setCheckedList, so the
                    // button reflects this click only if the listener has updated them by then.
                    CompanyMember member = (CompanyMember) data;
                    if (onMemberOnClickListener != null)
                        onMemberOnClickListener.onMemberClick(member);
                    refreshAllChoice();
                }

            }

            @Override
            public boolean onLongClick(Object data) {
                // Long press acts only in star mode; otherwise false is returned, telling the
                // adapter the press was not handled.
                if (isStar && data instanceof CompanyDepartment) {
                    CompanyDepartment department = (CompanyDepartment) data;
                    // A single dialog is built on first use and reused for both department and
                    // member long presses.
                    if (middleListDialog == null) {
                        middleListDialog = MiddleListDialog.build(getContext());
                    }
                    // The dialog has one item: the cancel-star text when the department is already
                    // starred in its company, else the add-star text; a null company counts as not
                    // starred.
                    middleListDialog.setContent(new ArrayList<String>() {{
                        Company company = CompanyManager.getInstance().getCompanyById(department.getCompanyId());
                        if (company != null && company.getStarDepartmentIds().contains(department.getDepartmentId())) {
                            add(getResources().getString(R.string.address_book_star_cancel));
                        } else {
                            add(getResources().getString(R.string.address_book_star_add));
                        }
                    }}).setOnItemCLickListener(new OnDialogItemClickListener() {
                        @Override
                        public void onItemClick(View view, String text, int pos) {
                            middleListDialog.dismiss();
                            // The chosen text alone decides the call: equal to the add-star string
                            // stars the department, any other text unstars it.
                            AppLogic.getContactLogic()
                                    .setDepartmentStar(department.getCompanyId(), department.getDepartmentId(),
                                            getResources().getString(R.string.address_book_star_add).equals(text));
                            AppToast.toastMsg(getResources().getString(R.string.address_book_star_add).equals(text) ? "已设置" : "已取消");
                        }
                    }).show();
                    return true;
                } else if (isStar && data instanceof CompanyMember) {
                    CompanyMember member = (CompanyMember) data;
                    if (middleListDialog == null) {
                        middleListDialog = MiddleListDialog.build(getContext());
                    }
                    middleListDialog.setContent(new ArrayList<String>() {{
                        // Member star state comes from ContactSettingManager, unlike departments,
                        // which are checked on the Company object.
                        if (ContactSettingManager.getInstance().isStartUser(member.getUserId())) {
                            add(getResources().getString(R.string.address_book_star_cancel));
                        } else {
                            add(getResources().getString(R.string.address_book_star_add));
                        }
                    }}).setOnItemCLickListener(new OnDialogItemClickListener() {
                        @Override
                        public void onItemClick(View view, String text, int pos) {
                            middleListDialog.dismiss();
                            AppLogic.getContactLogic()
                                    .modifyContactStar(member.getUserId(),
                                            getResources().getString(R.string.address_book_star_add).equals(text));
                            AppToast.toastMsg(getResources().getString(R.string.address_book_star_add).equals(text) ? "已设置" : "已取消");
                        }
                    }).show();
                    return true;
                }
                return false;
            }

            @Override
            public void onCheckBoxClick(CompanyDepartment data) {
                if (onMemberOnClickListener != null)
                    onMemberOnClickListener.onDepartmentCheck(data);

                refreshAllChoice();
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Backward swipe: when the new page is the one before the last crumb, the last
                // crumb and id are dropped at once while the page itself stays until idle; with
                // titles [Root, Sales, East] and page 1 selected, East is removed.
                if (position == companyTreeTitles.size() - 2) {
                    int last = companyTreeTitles.size() - 1;
                    companyTreeTitles.remove(last);
                    companyTreeIds.remove(last);
                    mTreeAdapter.notifyDataSetChanged();
                    manager.scrollToPositionWithOffset(mTreeAdapter.getItemCount() - 1, 0);
                    // Blocks drill-ins until idle, because companyTreeInfo still holds the page
                    // that was just left.
                    canBeClick = false;
                }
                //结构变化的回调
                if (mOnStrutureStatusChangeListener != null) {
                    // Ids are appended before any forward page switch and trimmed to at least
                    // position + 1 entries on a backward one, so the index is in range for these
                    // moves.
                    mOnStrutureStatusChangeListener.onStrutureStatusChange(position, companyTreeIds.get(position));
                }

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // At rest, clicks are allowed again and at most one trailing page is dropped,
                // matching the single crumb removed in onPageSelected.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    canBeClick = true;
                    // A lone top-level page never needs trimming.
                    if (viewPager.getCurrentItem() == 0 && companyTreeInfo.size() == 1)
                        return;

                    if (companyTreeTitles.size() < companyTreeInfo.size()) {
                        companyTreeInfo.remove(companyTreeInfo.size() - 1);
                        refreshAllChoice();
                        vpAdapter.notifyDataSetChanged();
                    }
                }

            }
        });
    }

    /**
     * 设置数据
     *
     * @param company 组织
     */
    public void setData(Company company) {
        // Shows the organization from its root with no selection mode and all selection lists
        // emptied.
        setData(company, CompanyTreeType.No_Select, null, null, null, null, null, null);
    }

    /**
     * 设置数据
     *
     * @param company    组织
     * @param departmentId 部门Id
     */
    public void setData(Company company, String departmentId) {
        // Opens the path at the given department while keeping the current selection lists; an
        // unknown department leaves the shown path unchanged.
        setData(company, departmentId,CompanyTreeType.No_Select);
    }
    /**
     * Selection lists are passed to the adapter as they already are; only the mode and
     * online-state flag are updated.
     */
    public void setData(Company company, String departmentId,CompanyTreeType type) {
        this.mCompany = company;
        if (vpAdapter != null) {
            vpAdapter.setNeedChoice(type);
            choiceType = type;
            vpAdapter.setShowUserOnlineState(isShowUserOnlineState);
            vpAdapter.setCheckedList(selectMemberIds, defaultSelectMemberIds,
                    selectDepartmentIds, defaultSelectDepartmentIds, mSelectedCompanyIds, mDefaultSelectedCompanyIds);
        }
        // getCompanyDepartment returning null makes jumpToDepartment return without touching the
        // path.
        CompanyDepartment department = CompanyManager.getInstance().getCompanyDepartment(company.getCompanyId(), departmentId);
        jumpToDepartment(department);
        refreshAllChoice();
    }

    /**
     * 设置数据
     *
     * @param company                 组织
     * @param choiceType              选择样式
     * @param selectMemberIds         已选择的成员列表（还能进行选择）
     * @param defaultSelectMemberIds  默认选择的成员列表（不能进行选择）
     * @param selectDepartmentIds     已选择的部门列表（还能进行选择）
     * @param defaultSelectCompanyIds 默认选择的部门列表（不能进行选择）
     * @param selectedCompanyIds      已选择的公司列表（还能进行选择）
     */
    public void setData(Company company, CompanyTreeType choiceType,
                        ArrayList<Integer> selectMemberIds,
                        ArrayList<Integer> defaultSelectMemberIds,
                        ArrayList<String> selectDepartmentIds,
                        ArrayList<String> defaultSelectCompanyIds,
                        ArrayList<String> selectedCompanyIds,
                        ArrayList<String> defaultSelectedCompanyIds) {
        // Caller lists are copied into this view's own lists with addAll, so later changes to the
        // caller's lists have no effect here; null lists leave the matching selection empty.
        this.mCompany = company;
        this.choiceType = choiceType;
        this.selectMemberIds.clear();
        if (selectMemberIds != null)
            this.selectMemberIds.addAll(selectMemberIds);
        this.defaultSelectMemberIds.clear();
        if (defaultSelectMemberIds != null)
            this.defaultSelectMemberIds.addAll(defaultSelectMemberIds);
        this.selectDepartmentIds.clear();
        // Department selections are kept only in All mode, since other modes never show department
        // checkboxes.
        if (selectDepartmentIds != null && choiceType == CompanyTreeType.All)
            this.selectDepartmentIds.addAll(selectDepartmentIds);
        this.defaultSelectDepartmentIds.clear();
        if (defaultSelectCompanyIds != null && choiceType == CompanyTreeType.All)
            this.defaultSelectDepartmentIds.addAll(defaultSelectCompanyIds);
        this.mSelectedCompanyIds.clear();
        if (selectedCompanyIds != null)
            this.mSelectedCompanyIds.addAll(selectedCompanyIds);
        this.mDefaultSelectedCompanyIds.clear();
        if (defaultSelectedCompanyIds != null)
            this.mDefaultSelectedCompanyIds.addAll(defaultSelectedCompanyIds);
        companyTreeIds.clear();
        companyTreeTitles.clear();
        companyTreeInfo.clear();
        if (vpAdapter != null) {
            vpAdapter.setNeedChoice(choiceType);
            vpAdapter.setShowUserOnlineState(isShowUserOnlineState);
            // The adapter is handed this view's own lists rather than the caller's.
            vpAdapter.setCheckedList(this.selectMemberIds, this.defaultSelectMemberIds,
                    this.selectDepartmentIds, this.defaultSelectDepartmentIds, this.mSelectedCompanyIds, this.mDefaultSelectedCompanyIds);
        }
        // The path was cleared above, as initRootData only appends.
        initRootData();
        refreshAllChoice();
    }

    /**
     * 设置数据
     *
     * @param company                 组织
     * @param choiceType              选择样式
     * @param selectMemberIds         已选择的成员列表（还能进行选择）
     * @param defaultSelectMemberIds  默认选择的成员列表（不能进行选择）
     * @param selectDepartmentIds     已选择的部门列表（还能进行选择）
     * @param defaultSelectCompanyIds 默认选择的部门列表（不能进行选择）
     * @param selectedCompanyIds      已选择的公司列表（还能进行选择）
     */
    public void setData(Company company, CompanyTreeType choiceType,
                        ArrayList<Integer> selectMemberIds,
                        ArrayList<Integer> defaultSelectMemberIds,
                        ArrayList<String> selectDepartmentIds,
                        ArrayList<String> defaultSelectCompanyIds,
                        ArrayList<String> selectedCompanyIds,
                        ArrayList<String> defaultSelectedCompanyIds,
                        String departmentId) {
        // Same copying as the overload above, but the path is opened at departmentId; the path
        // lists are not cleared here, so an unknown department leaves the previous path in place.
        this.mCompany = company;
        this.choiceType = choiceType;
        this.selectMemberIds.clear();
        if (selectMemberIds != null)
            this.selectMemberIds.addAll(selectMemberIds);
        this.defaultSelectMemberIds.clear();
        if (defaultSelectMemberIds != null)
            this.defaultSelectMemberIds.addAll(defaultSelectMemberIds);
        this.selectDepartmentIds.clear();
        if (selectDepartmentIds != null && choiceType == CompanyTreeType.All)
            this.selectDepartmentIds.addAll(selectDepartmentIds);
        this.defaultSelectDepartmentIds.clear();
        if (defaultSelectCompanyIds != null && choiceType == CompanyTreeType.All)
            this.defaultSelectDepartmentIds.addAll(defaultSelectCompanyIds);
        this.mSelectedCompanyIds.clear();
        if (selectedCompanyIds != null)
            this.mSelectedCompanyIds.addAll(selectedCompanyIds);
        this.mDefaultSelectedCompanyIds.clear();
        if (defaultSelectedCompanyIds != null)
            this.mDefaultSelectedCompanyIds.addAll(defaultSelectedCompanyIds);
        if (vpAdapter != null) {
            vpAdapter.setNeedChoice(choiceType);
            vpAdapter.setShowUserOnlineState(isShowUserOnlineState);
            vpAdapter.setCheckedList(this.selectMemberIds, this.defaultSelectMemberIds,
                    this.selectDepartmentIds, this.defaultSelectDepartmentIds, this.mSelectedCompanyIds, this.mDefaultSelectedCompanyIds);
        }
        CompanyDepartment department = CompanyManager.getInstance().getCompanyDepartment(company.getCompanyId(), departmentId);
        jumpToDepartment(department);
        refreshAllChoice();
    }



    /**
     * 跳转到指定部门
     */
    public void jumpToDepartment(CompanyDepartment department) {
        // Walks from the department up through its parents, inserting each level at the front so
        // index 0 ends up as the top. For Team under East under Sales, with Sales having no
        // parent, ids become [Sales, East, Team] and the first title is the company name; the top
        // id is that department's id, not "0" as in initRootData.
        if (department == null)
            return;
        companyTreeIds.clear();
        companyTreeTitles.clear();
        companyTreeInfo.clear();
        boolean isRoot;
        do {
            CompanyDepartment parent = CompanyManager.getInstance().getCompanyDepartment(department.getCompanyId(), department.getParentDepartmentId());
            // A missing parent marks this department as the top level, whose crumb shows the
            // company name; that company must exist in CompanyManager because its lookup result is
            // used directly.
            isRoot = parent == null;
            String title = isRoot ? CompanyManager.getInstance().getCompanyById(department.getCompanyId()).getCompanyName() : department.getDepartmentName();
            companyTreeIds.add(0, department.getDepartmentId());
            companyTreeTitles.add(0, title);
            CompanyMemberList memberList = new CompanyMemberList(department.getChildes());
            memberList.setDepartmentId(department.getDepartmentId());
            companyTreeInfo.add(0, memberList);

            // An empty parent id ends the walk even if the lookup above found a department.
            if (StringUtils.isEmpty(department.getParentDepartmentId()))
                break;

            department = parent;
        } while (!isRoot);

        mTreeAdapter.notifyDataSetChanged();
        vpAdapter.notifyDataSetChanged();
        // Jumps without animation to the deepest page.
        viewPager.setCurrentItem(companyTreeInfo.size() - 1, false);
        manager.scrollToPosition(companyTreeTitles.size() - 1);
    }

    /**
     * Requires mCompany set and the three path lists empty; the root level uses id "0" and the
     * company's full tree as its page.
     */
    private void initRootData() {
        companyTreeTitles.add(mCompany.getCompanyName());
        companyTreeIds.add("0");
        CompanyMemberList memberList = new CompanyMemberList(mCompany.getCompanyTree());
        memberList.setDepartmentId("0");
        companyTreeInfo.add(memberList);
        mTreeAdapter.notifyDataSetChanged();
        vpAdapter.notifyDataSetChanged();
    }

    /**
     * 隐藏全选操作
     */
    public void hideAllChoice() {
        // Only sets the flag; it takes effect on the next refreshAllChoice and cannot be turned
        // off again.
        forceHideAllChoice = true;
    }

    /**
     * 成员点击事件
     *
     * @param onMemberOnClickListener
     */
    public void setOnMemberOnClickListener(onMemberOnClickListener onMemberOnClickListener) {
        this.onMemberOnClickListener = onMemberOnClickListener;
    }

    /**
     * 全选操作
     *
     * @param onAllCheckedOnClickListener
     */
    public void setOnAllCheckedOnClickListener(onAllCheckedOnClickListener onAllCheckedOnClickListener) {
        this.onAllCheckedOnClickListener = onAllCheckedOnClickListener;
    }

    /**
     * 刷新全选按钮的状态
     */
    private void refreshAllChoice() {
        // Scans the deepest page: show becomes true once any selectable item is seen, and
        // allSelect turns false at the first item that is neither selected nor default-selected.
        // With members 1, 2, 3, selected [1] and default [2], member 3 stops the scan and the
        // button reads select-all; with selected [1, 3] it reads cancel; if every item is
        // default-selected the button is hidden.
        if (!EmptyUtils.isEmpty(companyTreeInfo) && choiceType != CompanyTreeType.No_Select && !forceHideAllChoice) {
            boolean allSelect = true;
            boolean show = false;
            ArrayList objects = companyTreeInfo.get(companyTreeInfo.size() - 1);
            if (objects != null) {
                for (Object object : objects) {
                    if (object instanceof CompanyMember) {
                        CompanyMember member = (CompanyMember) object;
                        if (selectMemberIds.contains(member.getUserId())) {
                            show = true;
                        } else if (!defaultSelectMemberIds.contains(member.getUserId())) {
                            //存在未选中的成员
                            allSelect = false;
                            show = true;
                            break;
                        }
                    } else if (object instanceof CompanyDepartment) {
                        if (choiceType != CompanyTreeType.All)
                            continue;
                        CompanyDepartment department = (CompanyDepartment) object;
                        String id = department.getCompanyId() + "\n" + department.getDepartmentId();
                        if (selectDepartmentIds.contains(id)) {
                            show = true;
                        } else if (!defaultSelectDepartmentIds.contains(id)) {
                            //存在未选中的部门
                            allSelect = false;
                            show = true;
                            break;
                        }
                    }
                }
            }
            if (show && !forceHideAllChoice) {
                allChoices.setVisibility(VISIBLE);
                isAllChecked = allSelect;
                allChoices.setText(getContext().getString(isAllChecked ? R.string.cancel_choices : R.string.all_choices));
            } else {
                allChoices.setVisibility(GONE);
            }
        } else
            allChoices.setVisibility(GONE);

    }

    /**
     * Replaces the selected members and departments only; default selections and company lists
     * stay as they are, and departments are kept only in All mode.
     */
    public void setCheckedList(ArrayList<Integer> mIds, ArrayList<String> departmentIds,int singleUserId,String singleDepartmentId){
        selectMemberIds.clear();
        if (mIds != null)
            selectMemberIds.addAll(mIds);
        selectDepartmentIds.clear();
        if(departmentIds !=null && choiceType==CompanyTreeType.All){
            selectDepartmentIds.addAll(departmentIds);
        }
        // A valid user id or non-empty department id refreshes just the matching rows; otherwise
        // the whole current list is rebound. The department id here is matched against the plain
        // department id, not the company-plus-department key.
        if(AppUtils.isValidId(singleUserId) || !StringUtils.isEmpty(singleDepartmentId))
            notifyVPItem(singleUserId,singleDepartmentId);
        else
            notifyAllVP();
    }

    private void notifyAllVP(){
        // With no inner adapter nothing is refreshed, and refreshAllChoice is skipped as well.
        CompanyStructureTreeInfoAdapter companyStructureTreeInfoAdapter = vpAdapter.getCompanyStructureTreeInfoAdapter();
        if(companyStructureTreeInfoAdapter == null)
            return;
        companyStructureTreeInfoAdapter.notifyDataSetChanged();
        refreshAllChoice();
    }
    private void notifyVPItem(int singleUserId,String singleDepartmentId){
        CompanyStructureTreeInfoAdapter companyStructureTreeInfoAdapter = vpAdapter.getCompanyStructureTreeInfoAdapter();
        if(companyStructureTreeInfoAdapter == null)
            return;
        List<Object> objects = companyStructureTreeInfoAdapter.getDatas();
        // Every matching row is notified; members match by user id, departments by department id.
        for (int i = 0; i < objects.size(); i++) {
            Object obj = objects.get(i);
            if (obj instanceof CompanyMember && AppUtils.isValidId(singleUserId)) {
                if (singleUserId == ((CompanyMember) obj).getUserId()) {
                    companyStructureTreeInfoAdapter.notifyItemChanged(i);
                }
            } else if (obj instanceof CompanyDepartment && !StringUtils.isEmpty(singleDepartmentId)) {
                if (singleDepartmentId.equals(((CompanyDepartment) obj).getDepartmentId())) {
                    companyStructureTreeInfoAdapter.notifyItemChanged(i);
                }
            }
        }
        refreshAllChoice();
    }


    /**
     * Only stored; it reaches the adapter on the next setData call, so it must be set before
     * setData.
     */
    public void setShowUserOnlineState(boolean showUserOnlineState) {
        isShowUserOnlineState = showUserOnlineState;
    }

    /**
     * 结构变化回调
     * @param onStrutureStatusChangeListener
     */
    public void setOnStrutureStatusChangeListener(OnStrutureStatusChangeListener onStrutureStatusChangeListener) {
        this.mOnStrutureStatusChangeListener = onStrutureStatusChangeListener;
    }

    OnStrutureStatusChangeListener mOnStrutureStatusChangeListener;

    /**
     * Called on every page selection with the page index and the department id of that level, "0"
     * for the root set by initRootData.
     */
    public interface OnStrutureStatusChangeListener{
        public void onStrutureStatusChange(int pos,String departemntId);
    }
    /**
     * 企业成员树选择类型
     */
    public enum CompanyTreeType {
        /**
         * All allows members and departments to be selected, Select_Member only members, and
         * No_Select nothing, which also hides the select-all button.
         */
        All,
        Select_Member,
        No_Select,
    }


    /**
     * Receives member taps and department checkbox taps; this view changes no selection itself, so
     * the receiver keeps selection state.
     */
    public interface onMemberOnClickListener {
        void onMemberClick(CompanyMember member);

        void onDepartmentCheck(CompanyDepartment department);
    }

    /**
     * Gets the selectable members and departments of the deepest level, defaults excluded, with
     * the state the button just switched to.
     */
    public interface onAllCheckedOnClickListener {
        void onAllChecked(ArrayList<CompanyMember> allMember, ArrayList<CompanyDepartment> allDepartment, boolean checked);
    }

    /**
     * Turns on the long-press dialog for starring departments and members.
     */
    public void setStar(boolean star) {
        this.isStar = star;
    }
}
