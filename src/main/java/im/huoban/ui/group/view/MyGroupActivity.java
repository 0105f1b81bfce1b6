package im.huoban.ui.group.view;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.logic.impl.AppLogic;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.manager.QueueManager;
import im.huoban.hbclient.manager.SearchManager;
import im.huoban.hbclient.manager.SortManager;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.event.GroupEvent;
import im.huoban.hbclient.model.normal.Group;
import im.huoban.hbclient.model.response.CreateGroupResponse;
import im.huoban.hblibrary.queue.MainThread;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.listener.OnItemClickListener;
import im.huoban.ui.ActivityManager;
import im.huoban.ui.chat.view.BaseChatActivity;
import im.huoban.ui.main.adapter.FriendAndGroupAdapter;
import im.huoban.ui.search.adapter.SearchAdapter;
import im.huoban.utils.WaterMarkUtils;
import im.huoban.widget.CTContactSideBar;
import im.huoban.widget.FullScreenSearchView;
import im.huoban.widget.toast.AppToast;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @class: MyGroupActivity
 * @description: 我的群 group
 */
public class MyGroupActivity extends BaseCompatActivity implements CTContactSideBar.OnTouchingLetterChangedListener, OnItemClickListener, TextWatcher {

    /**
     * Intent extra key; create writes it and initData reads it back with a default of false.
     */
    private static final String IS_GLOBAL_SEARCH = "isGlobalSearch";
    @BindView(R.id.rv_my_group)
    RecyclerView rvMyGroup;
    @BindView(R.id.side_bar)
    CTContactSideBar slideBar;
    @BindView(R.id.fssv_search_view)
    FullScreenSearchView mFssvSearchView;

    private LinearLayoutManager manager;
    private boolean isGlobalSearch;
    private boolean mIsPrivate;
    private List<Object> groupSourceDateList = new ArrayList<>();
    private FriendAndGroupAdapter groupAdapter;
    private SearchAdapter searchAdapter;
    private List<Object> searchDateList = new ArrayList<>();

    public static void create(Context context) {
        context.startActivity(new Intent(context, MyGroupActivity.class));
    }

    /**
     * check_safe_password becomes mIsPrivate. When it is set, tapping a group clones it into a
     * private group instead of opening the group chat.
     */
    public static void create(Context context, boolean isGlobalSearch, boolean check_safe_password) {
        Intent intent = new Intent(context, MyGroupActivity.class);
        intent.putExtra(IS_GLOBAL_SEARCH, isGlobalSearch);
        intent.putExtra("check_safe_password", check_safe_password);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate() {
        // The order matters. initData creates groupAdapter and searchAdapter, which initListener
        // and the black-style branch use. sortGroupList must come after them because its
        // main-thread step calls groupAdapter.
        super.onCreate();
        register();
        initData();
        initListener();
        sortGroupList();
        if (isBlackStyle()) {
            searchAdapter.setPrivate(true);
            mFssvSearchView.setBlackStyle();
            WaterMarkUtils.setWaterMarkBackground(rvMyGroup, getResources().getColor(R.color.private_gray_222222), false);
        } else {
            WaterMarkUtils.setWaterMarkBackground(rvMyGroup);
        }
    }

    private void initListener() {
        groupAdapter.setListener(this);
        getActionBarView().setSearchVisibility(View.VISIBLE);
        slideBar.setOnTouchingLetterChangedListener(this);
        getActionBarView().setOnBackViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        getActionBarView().setOnSearchViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFssvSearchView.clearQuery();
                mFssvSearchView.openSearchView();
            }
        });
        mFssvSearchView.addTextChangedListener(this);
        mFssvSearchView.setOnCloseChangeListener(new FullScreenSearchView.OnCloseChangeListener() {
            @Override
            public void onChange(boolean isOpen) {
                // INVISIBLE rather than GONE keeps the action bar's space in the layout while its
                // visibility follows the search view.
                getActionBarView().setVisibility(isOpen ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }

    private void initData() {
        mIsPrivate = getIntent().getBooleanExtra("check_safe_password", false);
        isGlobalSearch = getIntent().getBooleanExtra(IS_GLOBAL_SEARCH, false);
        setTitle(getString(R.string.my_group_title));
        manager = new LinearLayoutManager(this);
        // Lets the shared pool keep up to 20 recycled holders for each view type 0 to 9.
        for (int viewType = 0; viewType < 10; viewType++) {
            rvMyGroup.getRecycledViewPool().setMaxRecycledViews(viewType, 20);
        }
        rvMyGroup.setLayoutManager(manager);
        groupAdapter = new FriendAndGroupAdapter(this, groupSourceDateList, isBlackStyle(),false);
        rvMyGroup.setAdapter(groupAdapter);

        //搜索框数据初始化
        mFssvSearchView.setTriggerView(getActionBarView().getCcvSearch());
        mFssvSearchView.setHint(getString(R.string.my_group_search_hint));
        searchAdapter = new SearchAdapter(this, searchDateList);
        searchAdapter.setOnItemClickListener(this);
        // This local manager is for the search results only. The field of the same name stays
        // bound to rvMyGroup and is what onTouchingLetterChanged scrolls.
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mFssvSearchView.getRvResult().setLayoutManager(manager);
        mFssvSearchView.getRvResult().setAdapter(searchAdapter);
    }

    @Override
    public int getLayoutName() {
        return R.layout.activity_my_group;
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        //滚动RV
        if (s.equals("★")) {
            manager.scrollToPositionWithOffset(0, 0);
        } else {
            int position = groupAdapter.getPositionForSection(s.charAt(0));
            // -1 means no section starts with that letter, so the list stays where it is.
            if (position != -1) {
                manager.scrollToPositionWithOffset(position, 0);
            }
        }
    }

    /**
     * Builds the list on the common queue and hands the result to the main thread. Starred groups
     * appear twice: once in the star section and again in their sorted place. The LinkedHashSet
     * keeps first-seen order of the distinct letters. For example, sorted groups A, A, B with one
     * starred give letters [★, A, B]. With no groups, the list holds only the footer marker and
     * the star count is 0.
     */
    private void sortGroupList() {
        QueueManager.getInstance().getCommonQueue().async(()->{
            LinkedHashSet<String> title = new LinkedHashSet<>();
            List<Group> starList = new ArrayList<>();
            ArrayList<String> letters = new ArrayList<>();
            List<Group> groups = GroupManager.getInstance().getValidGroups(false);
            SortManager.sortGroup(groups);
            for (Group group : groups) {
                title.add(group.getPinyinLetter() + "");
                if (group.isStar()) {
                    starList.add(group);
                }
            }

            letters.addAll(title);
            if (starList.size() > 0) {
                letters.add(0, "★");
            }

            // Clearing, refilling and notifying run in one main-thread step, so the adapter never
            // sees a half-built list.
            addDisposable(MainThread.async(()-> {
                slideBar.setLetters(letters);
                groupSourceDateList.clear();
                groupSourceDateList.addAll(starList);
                groupSourceDateList.addAll(groups);
                // footer item marker
                groupSourceDateList.add(Integer.valueOf(7));
                // Tells the adapter how many leading items form the star section.
                groupAdapter.setHeadAndStarCount(starList.size());
                groupAdapter.notifyDataSetChanged();
            }));
        });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(GroupEvent event) {
        // Only event codes 3 and 2 rebuild the list; other group events are ignored.
        if (event.getEvent() == GroupEvent.EVENT_GROUP_AND_MEMBER_CHANGE || event.getEvent() == GroupEvent.EVENT_GROUP_CHANGE) {
            sortGroupList();
        }
    }

    @Override
    public void onItemClick(View view, Object object) {
        if (object instanceof Group) {
            Group group = (Group) object;
            if(mIsPrivate) {
                showLoading(R.string.create_loading_content);
                // Both callbacks dismiss the loading indicator. On success, the chat opened is the
                // cloned group from the response, not the tapped one.
                AppLogic.getGroupLogic().clonePrivateGroup(group.getGroupId(), new HttpCallBack<CreateGroupResponse>() {
                    @Override
                    public void success(CreateGroupResponse response) {
                        dismissLoading();
                        ActivityManager.getInstance().goToPrivateConversation(true);
                        Group group = response.getGroup();
                        BaseChatActivity.create(MyGroupActivity.this, group.getGroupId(), 0, ConversationType.PRIVATE_GROUP.getValue());
                    }

                    @Override
                    public void error(HttpError e) {
                        dismissLoading();
                        AppToast.toastMsg(e.getErrorInfo());
                    }
                });
            }else{
                // Returns to the main screen before opening the group conversation.
                ActivityManager.getInstance().goToMain();
                BaseChatActivity.create(this, group.getGroupId(), 0, ConversationType.GROUP.getValue());
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Results are cleared on every change. Whitespace-only input counts as empty and shows an
        // empty result list rather than the no-data view.
        String keywords = s.toString().trim();
        searchDateList.clear();
        if (!StringUtils.isEmpty(keywords)) {
            searchAdapter.setSearchKey(keywords);
            // Integer.MAX_VALUE puts no cap on the number of results.
            List<Object> groups = SearchManager.getInstance().searchGroup(keywords, Integer.MAX_VALUE, !isGlobalSearch);
            if (groups.size() > 0) {
                searchDateList.addAll(groups);
                mFssvSearchView.showSearchResult();
            } else {
                mFssvSearchView.showSearchNoData();
            }
        } else {
            mFssvSearchView.showSearchResult();
        }
        searchAdapter.notifyDataSetChanged();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    protected int getTitleViewIndex() {
        return 1;
    }

    @Override
    protected boolean isTitleOverlap() {
        return true;
    }
}
