package im.huoban.ui.contact.view;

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
import im.huoban.hbclient.manager.ContactManager;
import im.huoban.hbclient.manager.QueueManager;
import im.huoban.hbclient.manager.SearchManager;
import im.huoban.hbclient.manager.SortManager;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.event.ContactEvent;
import im.huoban.hbclient.model.normal.Contact;
import im.huoban.hbclient.model.normal.ServiceAccount;
import im.huoban.hblibrary.queue.MainThread;
import im.huoban.hblibrary.utils.EmptyUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.listener.OnItemClickListener;
import im.huoban.ui.contact.adapter.ServiceAccountListAdapter;
import im.huoban.ui.search.adapter.SearchAdapter;
import im.huoban.utils.WaterMarkUtils;
import im.huoban.widget.CTContactSideBar;
import im.huoban.widget.FullScreenSearchView;
import im.huoban.widget.toast.AppToast;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @class: ServiceAccountListActivity
 * @description: 服务号列表
 * <p>
 * Lists the followed service accounts, either the app service accounts or the others, sorted by
 * pinyin letter. Tapping one opens its information page. The search filters the followed list;
 * when the screen is opened to find service accounts, the search also asks the server for
 * accounts not followed yet.
 */
public class ServiceAccountListActivity extends BaseCompatActivity implements CTContactSideBar.OnTouchingLetterChangedListener, OnItemClickListener, TextWatcher {

    private static final String IS_APP_SERVICE = "isAppService";
    private static final String IS_SEARCH_SERVER = "isSearchServer";

    @BindView(R.id.rv_service_account)
    RecyclerView rvServiceAccount;
    @BindView(R.id.side_bar)
    CTContactSideBar slideBar;
    @BindView(R.id.fssv_search_view)
    FullScreenSearchView mFssvSearchView;

    private LinearLayoutManager manager;
    private boolean isAppService;
    private boolean isSearchServer;
    private final List<Contact> serviceAccountList = new ArrayList<>();
    private ServiceAccountListAdapter serviceAccountAdapter;
    private SearchAdapter searchAdapter;
    private final List<Object> searchDateList = new ArrayList<>();

    /**
     * isAppService picks the app service accounts (true) or the other followed ones (false).
     * isSearchServer lets the search find service accounts on the server as well.
     */
    public static void create(Context context, boolean isAppService, boolean isSearchServer) {
        Intent intent = new Intent(context, ServiceAccountListActivity.class);
        intent.putExtra(IS_APP_SERVICE, isAppService);
        intent.putExtra(IS_SEARCH_SERVER, isSearchServer);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate() {
        // initData creates both adapters, which initListener and sortServiceAccountList use.
        super.onCreate();
        register();
        initData();
        initListener();
        sortServiceAccountList();
        WaterMarkUtils.setWaterMarkBackground(rvServiceAccount);
    }

    private void initData() {
        isAppService = getIntent().getBooleanExtra(IS_APP_SERVICE, false);
        isSearchServer = getIntent().getBooleanExtra(IS_SEARCH_SERVER, false);
        setTitle(getString(isAppService ? R.string.service_account_list_app_title : R.string.service_account_list_title));
        manager = new LinearLayoutManager(this);
        rvServiceAccount.setLayoutManager(manager);
        serviceAccountAdapter = new ServiceAccountListAdapter(this, serviceAccountList);
        rvServiceAccount.setAdapter(serviceAccountAdapter);

        //搜索框数据初始化
        mFssvSearchView.setTriggerView(getActionBarView().getCcvSearch());
        mFssvSearchView.setHint(getString(R.string.service_account_list_search_hint));
        searchAdapter = new SearchAdapter(this, searchDateList);
        searchAdapter.setOnItemClickListener(this);
        LinearLayoutManager searchManager = new LinearLayoutManager(this);
        searchManager.setOrientation(LinearLayoutManager.VERTICAL);
        mFssvSearchView.getRvResult().setLayoutManager(searchManager);
        mFssvSearchView.getRvResult().setAdapter(searchAdapter);
    }

    private void initListener() {
        serviceAccountAdapter.setOnItemClickListener(this);
        getActionBarView().setSearchVisibility(View.VISIBLE);
        slideBar.setOnTouchingLetterChangedListener(this);
        getActionBarView().setOnBackViewClickListener(v -> finish());
        getActionBarView().setOnSearchViewClickListener(v -> {
            mFssvSearchView.clearQuery();
            mFssvSearchView.openSearchView();
        });
        mFssvSearchView.addTextChangedListener(this);
        mFssvSearchView.setOnCloseChangeListener(isOpen -> getActionBarView().setVisibility(isOpen ? View.VISIBLE : View.INVISIBLE));
        if (isSearchServer) {
            // The search button and the keyboard's search action both ask the server.
            mFssvSearchView.showSearchText(v -> searchServer(mFssvSearchView.getQuery().trim()));
        }
    }

    @Override
    public int getLayoutName() {
        return R.layout.activity_service_account_list;
    }

    /**
     * Sorts on the common queue and hands the list and its letters to the main thread in one
     * step, so the adapter never sees a half-built list.
     */
    private void sortServiceAccountList() {
        QueueManager.getInstance().getCommonQueue().async(() -> {
            List<Contact> accounts = ContactManager.getInstance().getFollowServiceAccounts(isAppService);
            ArrayList<String> letters = SortManager.sortContactWithLetters(accounts);
            addDisposable(MainThread.async(() -> {
                slideBar.setLetters(letters);
                serviceAccountList.clear();
                serviceAccountList.addAll(accounts);
                serviceAccountAdapter.notifyDataSetChanged();
            }));
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(ContactEvent event) {
        // Following or unfollowing changes the service account cache.
        sortServiceAccountList();
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        int position = serviceAccountAdapter.getPositionForSection(s.charAt(0));
        // -1 means no account starts with that letter, so the list stays where it is.
        if (position != -1) {
            manager.scrollToPositionWithOffset(position, 0);
        }
    }

    @Override
    public void onItemClick(View view, Object object) {
        // The list hands over the user id, the search results the contact.
        int userId;
        if (object instanceof Integer) {
            userId = (Integer) object;
        } else if (object instanceof Contact) {
            userId = ((Contact) object).getUserId();
        } else {
            return;
        }
        ServiceAccountInformationActivity.create(this, userId, false, 0);
    }

    private void searchServer(final String keywords) {
        if (StringUtils.isEmpty(keywords)) {
            return;
        }
        mFssvSearchView.showLoading();
        AppLogic.getContactLogic().searchServiceAccount(keywords, new HttpCallBack<List<ServiceAccount>>() {
            @Override
            public void success(List<ServiceAccount> serviceAccounts) {
                // A reply for an older query is dropped.
                if (!keywords.equals(mFssvSearchView.getQuery().trim())) {
                    return;
                }
                searchDateList.clear();
                if (!EmptyUtils.isEmpty(serviceAccounts)) {
                    searchDateList.addAll(serviceAccounts);
                    mFssvSearchView.showSearchResult();
                } else {
                    mFssvSearchView.showSearchNoData();
                }
                searchAdapter.setSearchKey(keywords);
                searchAdapter.notifyDataSetChanged();
            }

            @Override
            public void error(HttpError error) {
                mFssvSearchView.showSearchResult();
                AppToast.toastMsg(error.getErrorInfo());
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Typing filters the followed accounts; the server is asked only through the search
        // button.
        String keywords = s.toString().trim();
        searchDateList.clear();
        if (!StringUtils.isEmpty(keywords)) {
            searchAdapter.setSearchKey(keywords);
            List<Object> accounts = SearchManager.getInstance().searchServiceAccount(keywords, Integer.MAX_VALUE, isAppService);
            if (accounts.size() > 0) {
                searchDateList.addAll(accounts);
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
