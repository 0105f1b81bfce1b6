package im.huoban.ui.main.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.tabs.TabLayout;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.flutter.FlutterRouter;
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.custom.CustomPackDataManager;
import im.huoban.hbclient.manager.AddressBookManager;
import im.huoban.hbclient.manager.CompanyManager;
import im.huoban.hbclient.manager.ConversationMessageManager;
import im.huoban.hbclient.manager.NoticeManager;
import im.huoban.hbclient.manager.QueueManager;
import im.huoban.hbclient.manager.SearchManager;
import im.huoban.hbclient.manager.SortManager;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.event.ConversationEvent;
import im.huoban.hbclient.model.event.MessageEvent;
import im.huoban.hbclient.model.event.NoticeEvent;
import im.huoban.hbclient.model.event.SingleEvent;
import im.huoban.hbclient.model.event.ViewEvent;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.normal.Company;
import im.huoban.hbclient.model.normal.TabItemInfo;
import im.huoban.hbclient.model.other.SearchLookMore;
import im.huoban.hbclient.network.http.ChatApi;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hbclient.sharedpref.AppSharedPreferences;
import im.huoban.hbclient.sharedpref.UserSharedPreferences;
import im.huoban.hblibrary.queue.MainThread;
import im.huoban.hblibrary.utils.JSONUtils;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.helper.CreateActivityHelper;
import im.huoban.listener.OnItemClickListener;
import im.huoban.ui.chat.view.PrivateConversationActivity;
import im.huoban.ui.contact.view.FriendAddActivity;
import im.huoban.ui.group.view.CreateAndInviteGroupActivity;
import im.huoban.ui.main.adapter.TabFragmentPagerAdapter;
import im.huoban.ui.me.contract.IBaseSafePasswordView;
import im.huoban.ui.me.view.SafePasswordActivity;
import im.huoban.ui.qrcode.view.CaptureActivity;
import im.huoban.ui.search.adapter.SearchAdapter;
import im.huoban.ui.search.adapter.viewholder.SearchLookMoreViewHolder;
import im.huoban.ui.search.view.SearchResultActivity;
import im.huoban.widget.BadgeView;
import im.huoban.widget.FullScreenSearchView;
import im.huoban.widget.NoScrollViewPager;
import im.huoban.push.PushMessageManager;
import im.huoban.widget.dialog.MainListDialog;
import im.huoban.widget.toast.AppToast;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The main screen: conversations, contacts, the custom tabs from the app's tab info and the
 * personal page, under a title bar with the private conversations entry, global search and the add
 * menu. Extras carrying a ROUTER_KEY are routed on to their screen once the main screen is up.
 */
public class MainActivity extends BaseCompatActivity implements TextWatcher, OnItemClickListener {

    /**
     * The conversation, contact and personal pages; custom tabs come between them.
     */
    private static final int CORE_TAB_COUNT = 3;
    private static final int TAB_MESSAGE = 0;
    private static final int TAB_CONTACT = 1;
    /**
     * Results shown of each kind in the search before its 查看更多 row.
     */
    private static final int SEARCH_SHOW_COUNT = 3;

    private NoScrollViewPager mViewPager;
    private TabLayout mTabLayout;
    private FullScreenSearchView mSearchView;

    private TabFragmentPagerAdapter mPagerAdapter;
    private MainListDialog mMainListDialog;
    private SearchAdapter mSearchAdapter;
    private final List<Object> mSearchData = new ArrayList<>();
    private String mSearchKey = "";
    private BadgeView mMessageBadge;
    private BadgeView mContactBadge;
    private long mLastMessageTabClickTime;

    public static void create(Context context, Bundle bundle) {
        Intent intent = new Intent(context, MainActivity.class);
        // An open main screen is brought back to the front, and what was above it closes.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    @Override
    public int getLayoutName() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        mViewPager = findViewById(R.id.view_pager);
        mTabLayout = findViewById(R.id.tab_layout);
        mSearchView = findViewById(R.id.fssv_search_view);
        initPager();
        initSearch();
        register();
        refreshMessageBadge();
        refreshContactBadge();
        PushMessageManager.register(this);
        route(getIntent().getExtras());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        route(intent.getExtras());
    }

    @Override
    protected void setTitleBar() {
        getActionBarView().getBackView().setVisibility(View.GONE);
        getActionBarView().setAddImageResource(R.drawable.common_nav_btn_add_normal);
        getActionBarView().setAddVisibility(View.VISIBLE);
        getActionBarView().setOnAddViewClickListener(v -> {
            if (mMainListDialog == null) {
                mMainListDialog = MainListDialog.build(getActivityRootView())
                        .setCanceledOnTouchOutside(true);
                mMainListDialog.setOnItemCLickListener((view, item, position) -> {
                    mMainListDialog.dismiss();
                    onMainMenuClick(item);
                });
            }
            mMainListDialog.show();
        });
        getActionBarView().setSearchVisibility(View.VISIBLE);
        getActionBarView().setOnSearchViewClickListener(v -> {
            mSearchView.clearQuery();
            mSearchView.openSearchView();
        });
        getActionBarView().setOnSecretViewClickListener(v -> openPrivateConversation());
    }

    private void initPager() {
        mPagerAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager(), CORE_TAB_COUNT);
        mPagerAdapter.setTabItemInfo(loadCustomTabs());
        mViewPager.setNoScroll(true);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setOffscreenPageLimit(mPagerAdapter.getCount());
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mViewPager.setCurrentItem(tab.getPosition(), false);
                refreshTitle(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // A second tap on the conversation tab within 500 ms jumps to the next unread row.
                if (tab.getPosition() == TAB_MESSAGE) {
                    long now = System.currentTimeMillis();
                    if (now - mLastMessageTabClickTime < 500L) {
                        new ViewEvent(ConversationFragment.MESSAGE_DOUBLE_CLICK).post();
                    }
                    mLastMessageTabClickTime = now;
                }
            }
        });
        buildTabs();
    }

    /**
     * One tab per page: the core pages by name with an unread badge, the custom ones with the
     * adapter's icon view.
     */
    private void buildTabs() {
        int current = mViewPager.getCurrentItem();
        mTabLayout.removeAllTabs();
        int count = mPagerAdapter.getCount();
        for (int position = 0; position < count; position++) {
            TabLayout.Tab tab = mTabLayout.newTab();
            if (position == TAB_MESSAGE) {
                View view = inflateCoreTab(R.string.main_tab_message);
                mMessageBadge = view.findViewById(R.id.tv_tab_badge);
                tab.setCustomView(view);
            } else if (position == TAB_CONTACT) {
                View view = inflateCoreTab(R.string.main_tab_contact);
                mContactBadge = view.findViewById(R.id.tv_tab_badge);
                tab.setCustomView(view);
            } else if (position == count - 1) {
                tab.setCustomView(inflateCoreTab(R.string.main_tab_personal));
            } else {
                tab.setCustomView(mPagerAdapter.getCustomTagView(mTabLayout, position - 2));
            }
            mTabLayout.addTab(tab, false);
        }
        if (current >= count) {
            current = 0;
        }
        TabLayout.Tab selected = mTabLayout.getTabAt(current);
        if (selected != null) {
            selected.select();
        }
        mViewPager.setCurrentItem(current, false);
        refreshTitle(current);
    }

    private View inflateCoreTab(int nameRes) {
        View view = LayoutInflater.from(this).inflate(R.layout.tab_main, mTabLayout, false);
        TextView tvTab = view.findViewById(R.id.tv_tab);
        tvTab.setText(nameRes);
        return view;
    }

    private List<TabItemInfo> loadCustomTabs() {
        String json = AppSharedPreferences.getInstance().getCustomTabInfo();
        List<TabItemInfo> tabs = new ArrayList<>();
        if (!TextUtils.isEmpty(json)) {
            List<TabItemInfo> stored = JSONUtils.fromJson2List(json, TabItemInfo.class);
            if (stored != null) {
                for (TabItemInfo info : stored) {
                    if (info != null) {
                        tabs.add(info);
                    }
                }
            }
        }
        return tabs;
    }

    /**
     * The title names the page; the private conversation entry shows on the conversation page
     * only, when the pack supports private chat.
     */
    private void refreshTitle(int position) {
        int count = mPagerAdapter.getCount();
        if (position == TAB_MESSAGE) {
            setTitle(R.string.main_tab_message);
        } else if (position == TAB_CONTACT) {
            setTitle(R.string.main_tab_contact);
        } else if (position == count - 1) {
            setTitle(R.string.main_tab_personal);
        } else {
            TabLayout.Tab tab = mTabLayout.getTabAt(position);
            View view = tab != null ? tab.getCustomView() : null;
            TextView tvTab = view != null ? view.findViewById(R.id.tv_tab) : null;
            setTitle(tvTab != null ? tvTab.getText() : "");
        }
        boolean showSecret = position == TAB_MESSAGE && CustomPackDataManager.getInstance().isPrivateChatSupport();
        getActionBarView().setSecretVisibility(showSecret ? View.VISIBLE : View.GONE);
    }

    /**
     * Switches to the conversation page.
     */
    public void showMessageTab() {
        if (mSearchView != null && mSearchView.isOpen()) {
            mSearchView.closeSearchViewNoAnim();
        }
        TabLayout.Tab tab = mTabLayout.getTabAt(TAB_MESSAGE);
        if (tab != null) {
            tab.select();
        }
    }

    public void closeSearchView() {
        if (mSearchView != null && mSearchView.isOpen()) {
            mSearchView.closeSearchViewNoAnim();
        }
    }

    /**
     * Checks an SDK chat ticket with the server for the signed-in user; a ticket for another user
     * is refused with the server's message.
     */
    public void checkSdkChat(String ticket) {
        if (StringUtils.isEmpty(ticket)) {
            return;
        }
        showLoading();
        ChatApi.checkTicketToken(ticket, new HttpCallBack<HttpProtocol.HttpResponseBodyCheckTicketToken>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyCheckTicketToken response) {
                dismissLoading();
                showMessageTab();
            }

            @Override
            public void error(HttpError error) {
                dismissLoading();
                AppToast.toastMsg(error.getErrorInfo());
            }
        });
    }

    /**
     * Hands a routing bundle (from the splash, login or another app) on to its screen, over this
     * one. Each bundle is routed once.
     */
    private void route(Bundle bundle) {
        if (bundle == null || !bundle.containsKey(CreateActivityHelper.ROUTER_KEY)) {
            return;
        }
        int router = bundle.getInt(CreateActivityHelper.ROUTER_KEY);
        getIntent().removeExtra(CreateActivityHelper.ROUTER_KEY);
        Bundle routeBundle = new Bundle(bundle);
        switch (router) {
            case CreateActivityHelper.ROUTER_CHAT:
                CreateActivityHelper.chat(this, routeBundle);
                break;
            case CreateActivityHelper.ROUTER_USER_INFO:
                CreateActivityHelper.userInfo(this, routeBundle);
                break;
            case CreateActivityHelper.ROUTER_GROUP_JOIN:
                CreateActivityHelper.groupJoin(this, routeBundle);
                break;
            case CreateActivityHelper.ROUTER_SDK_CHAT:
                CreateActivityHelper.sdkChat(this, routeBundle);
                break;
            case CreateActivityHelper.ROUTER_WX_MINIPROGRAM:
                CreateActivityHelper.wxMiniprogram(this, routeBundle);
                break;
            case CreateActivityHelper.ROUTER_LIVE_SHARE:
                CreateActivityHelper.liveShare(this, routeBundle);
                break;
            case CreateActivityHelper.ROUTER_ADD_FRIEND_REQUEST:
                CreateActivityHelper.addFriendRequest(this, routeBundle);
                break;
            default:
                break;
        }
    }

    private void onMainMenuClick(String item) {
        if (getString(R.string.dialog_main_create_group).equals(item)) {
            ArrayList<Integer> contacts = new ArrayList<>();
            contacts.add(Account.getInstance().getUserId());
            CreateAndInviteGroupActivity.create(this, contacts, false, 0);
        } else if (getString(R.string.dialog_main_add_friend).equals(item)) {
            FriendAddActivity.create(this);
        } else if (getString(R.string.dialog_main_scan).equals(item)) {
            CaptureActivity.create(this);
        } else if (getString(R.string.dialog_main_create_live).equals(item)) {
            FlutterRouter.openLiveCreatePage(this);
        }
    }

    /**
     * Private conversations sit behind the safe password when the user has set one.
     */
    private void openPrivateConversation() {
        if (UserSharedPreferences.getInstance().isInputSecretPassword()) {
            SafePasswordActivity.create(this, IBaseSafePasswordView.SafePasswordType.INPUT, true, null);
        } else {
            PrivateConversationActivity.create(this, null);
        }
    }

    private void initSearch() {
        mSearchView.setTriggerView(getActionBarView().getCcvSearch());
        mSearchView.setHint(R.string.main_search_hint);
        mSearchView.addTextChangedListener(this);
        mSearchAdapter = new SearchAdapter(this, mSearchData);
        mSearchAdapter.setOnItemClickListener(this);
        mSearchView.getRvResult().setLayoutManager(new LinearLayoutManager(this));
        mSearchView.getRvResult().setAdapter(mSearchAdapter);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Contacts, groups, each company's departments and members, service accounts, channels and then
     * the chat records that match, each under its header, with a 查看更多 row where more match than
     * are shown; the chat records come from the store afterwards.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String keywords = s.toString().trim();
        mSearchKey = keywords;
        mSearchData.clear();
        if (!StringUtils.isEmpty(keywords)) {
            SearchManager manager = SearchManager.getInstance();
            mSearchAdapter.setSearchKey(keywords);
            addSearchSection(getString(R.string.search_friend_chat), new SearchLookMore(SearchLookMoreViewHolder.CONTACT_LOOK_MORE, keywords),
                    manager.searchFriend(keywords, true, SEARCH_SHOW_COUNT + 1));
            addSearchSection(getString(R.string.search_group_chat), new SearchLookMore(SearchLookMoreViewHolder.GROUP_LOOK_MORE, keywords),
                    manager.searchGroup(keywords, SEARCH_SHOW_COUNT + 1, false));
            List<Company> companies = CompanyManager.getInstance().getCompanies();
            SortManager.sortCompany(companies);
            for (Company company : companies) {
                // As SearchResultActivity lists them: the company if it matches, its departments, its members.
                List<Object> results = new ArrayList<>();
                if (manager.searchCompany(keywords, company)) {
                    results.add(company);
                }
                results.addAll(manager.searchDepartment(keywords, company.getCompanyId(), SEARCH_SHOW_COUNT + 1));
                results.addAll(manager.searchCompanyMember(keywords, company.getCompanyId(), SEARCH_SHOW_COUNT + 1));
                addSearchSection(company.getCompanyName(), new SearchLookMore(SearchLookMoreViewHolder.COMPANY_MEMBER_LOOK_MORE,
                        keywords, company.getCompanyId()), results);
            }
            addSearchSection(getString(R.string.search_robot_chat), new SearchLookMore(SearchLookMoreViewHolder.SERVICE_ACCOUNT_LOOK_MORE, keywords),
                    manager.searchServiceAccount(keywords, SEARCH_SHOW_COUNT + 1, false));
            addSearchSection(getString(R.string.search_robot_app_chat), new SearchLookMore(SearchLookMoreViewHolder.SERVICE_ACCOUNT_APP_LOOK_MORE, keywords),
                    manager.searchServiceAccount(keywords, SEARCH_SHOW_COUNT + 1, true));
            addSearchSection(getString(R.string.search_channel), new SearchLookMore(SearchLookMoreViewHolder.CHANNEL_LOOK_MORE, keywords),
                    manager.searchChannel(keywords, SEARCH_SHOW_COUNT + 1));
            showSearchState();
            manager.searchLocalMessage(keywords, false, messages -> {
                if (!keywords.equals(mSearchKey)) {
                    return;
                }
                addSearchSection(getString(R.string.search_chat_record), new SearchLookMore(SearchLookMoreViewHolder.MESSAGE_LOOK_MORE, keywords), messages);
                showSearchState();
                mSearchAdapter.notifyDataSetChanged();
            });
        } else {
            mSearchView.showSearchResult();
        }
        mSearchAdapter.notifyDataSetChanged();
    }

    /**
     * A header and the first SEARCH_SHOW_COUNT results; its 查看更多 row when there are more.
     */
    private void addSearchSection(String title, SearchLookMore lookMore, List<?> results) {
        if (results == null || results.isEmpty()) {
            return;
        }
        mSearchData.add(title);
        mSearchData.addAll(results.subList(0, Math.min(SEARCH_SHOW_COUNT, results.size())));
        if (results.size() > SEARCH_SHOW_COUNT) {
            mSearchData.add(lookMore);
        }
    }

    private void showSearchState() {
        if (mSearchData.isEmpty()) {
            mSearchView.showSearchNoData();
        } else {
            mSearchView.showSearchResult();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * A search result opens its conversation or its messages; 查看更多 lists all results of its kind.
     */
    @Override
    public void onItemClick(View v, Object data) {
        if (data instanceof SearchLookMore) {
            SearchLookMore lookMore = (SearchLookMore) data;
            SearchResultActivity.create(this, lookMore.getSearchKey(), lookMore.getSearchType(), lookMore.getCompanyId());
        } else {
            SearchResultActivity.openItem(this, data);
        }
    }

    @Override
    public void onBackPressed() {
        if (mSearchView.isOpen()) {
            mSearchView.closeSearchView();
            return;
        }
        // The main screen stays alive behind the launcher, like the home key.
        moveTaskToBack(true);
    }

    private void refreshMessageBadge() {
        QueueManager.getInstance().getCommonQueue().async(() -> {
            int unread = ConversationMessageManager.getInstance().unreadCount();
            addDisposable(MainThread.async(() -> setBadge(mMessageBadge, unread)));
        });
    }

    private void refreshContactBadge() {
        QueueManager.getInstance().getCommonQueue().async(() -> {
            int unread = AddressBookManager.getInstance().getChangePhoneAddress()
                    + NoticeManager.getInstance().getUnreadFriendRequestCount();
            addDisposable(MainThread.async(() -> setBadge(mContactBadge, unread)));
        });
    }

    private void setBadge(BadgeView badge, int count) {
        if (badge == null) {
            return;
        }
        if (count > 0) {
            badge.setText(count > 99 ? "99+" : String.valueOf(count));
            badge.setBadgeBackgroundColor(ResourceUtils.getColor(R.color.red_f74c31));
            badge.setVisibility(View.VISIBLE);
        } else {
            badge.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageStatus(MessageEvent event) {
        refreshMessageBadge();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConversationStatus(ConversationEvent event) {
        refreshMessageBadge();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoticeStatus(NoticeEvent event) {
        refreshContactBadge();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onViewStatus(ViewEvent event) {
        if (ViewEvent.NEW_VERSION_UI_CHANGE.equals(event.getViewEvent())) {
            // The conversation page's item id follows the setting, so the pager swaps its class.
            mPagerAdapter.notifyDataSetChanged();
        } else if ("ADDRESS_BOOK_UNREAD_CHANGE".equals(event.getViewEvent())) {
            refreshContactBadge();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSingleEvent(SingleEvent event) {
        if (event.getEvent() == SingleEvent.APP_CUSTOM_TAB_CHANGE) {
            mPagerAdapter.setTabItemInfo(loadCustomTabs());
            mPagerAdapter.notifyDataSetChanged();
            mViewPager.setOffscreenPageLimit(mPagerAdapter.getCount());
            buildTabs();
        }
    }
}
