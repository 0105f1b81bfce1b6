/*
 * Lists the members of one company, with a starred group first, a letter side bar for jumping, a
 * full-screen search, and online-status loading for the visible rows. onCreate validates the
 * company id, builds the member list and the search list, wires listeners and registers. initData
 * sorts members on a background queue, then fills members on the main thread; the adapter reads
 * that same list. Scrolling cancels any pending status load, and going idle schedules a delayed
 * load for the rows on screen. Company and contact events either reload the list or refresh it.
 */
package im.huoban.ui.company.view;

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
import im.huoban.hbclient.manager.CompanyManager;
import im.huoban.hbclient.manager.ContactSettingManager;
import im.huoban.hbclient.manager.QueueManager;
import im.huoban.hbclient.manager.SearchManager;
import im.huoban.hbclient.manager.SortManager;
import im.huoban.hbclient.model.event.CompanyEvent;
import im.huoban.hbclient.model.event.ContactEvent;
import im.huoban.hbclient.model.normal.CompanyMember;
import im.huoban.hblibrary.queue.MainThread;
import im.huoban.hblibrary.utils.AppUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.listener.OnItemClickListener;
import im.huoban.ui.company.adapter.CompanyContactAdapter;
import im.huoban.ui.contact.view.ContactInformationActivity;
import im.huoban.ui.search.adapter.SearchAdapter;
import im.huoban.utils.WaterMarkUtils;
import im.huoban.widget.CTContactSideBar;
import im.huoban.widget.FullScreenSearchView;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CompanyContactActivity extends BaseCompatActivity implements CTContactSideBar.OnTouchingLetterChangedListener, TextWatcher, OnItemClickListener {

    public static final String EXTRA_COMPANY_ID = "EXTRA_COMPANY_ID";

    private CompanyContactAdapter adapter;
    /**
     * The adapter holds this same list. Starred members appear twice in it: once in the leading
     * star group, and again at their sorted position.
     */
    private ArrayList<CompanyMember> members = new ArrayList<>();
    private String mCompanyId;
    private Disposable onlineStateDisposable;
    private LinearLayoutManager manager;
    private SearchAdapter searchAdapter;
    /**
     * The search adapter holds this list; onTextChanged refills it on every keystroke.
     */
    private List<Object> searchData = new ArrayList<>();

    @BindView(R.id.rv_company_contact)
    RecyclerView rvCompanyContact;
    @BindView(R.id.side_bar)
    CTContactSideBar sideBar;
    @BindView(R.id.fssv_search_view)
    FullScreenSearchView mFssvSearchView;

    public static void create(Context context, String companyId) {
        Intent intent = new Intent(context, CompanyContactActivity.class);
        intent.putExtra(EXTRA_COMPANY_ID, companyId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        mCompanyId = getIntent().getStringExtra(EXTRA_COMPANY_ID);
        // An invalid id closes the screen before any setup, so no listeners or registration
        // happen.
        if (AppUtils.isValidId(mCompanyId) == false) {
            finish();
            return;
        }
        initTitle();
        initData();
        initListener();
        register();
        WaterMarkUtils.setWaterMarkBackground(rvCompanyContact);

    }

    private void initTitle() {
        setTitle(getString(R.string.contact_company));
        getActionBarView().setSearchVisibility(View.VISIBLE);
        mFssvSearchView.setTriggerView(getActionBarView().getCcvSearch());
        mFssvSearchView.setHint(getString(R.string.company_contact_search));

        // Allows up to 20 recycled views of view type 0 in the pool.
        rvCompanyContact.getRecycledViewPool().setMaxRecycledViews(0, 20);
        manager = new LinearLayoutManager(this);
        rvCompanyContact.setLayoutManager(manager);
        adapter = new CompanyContactAdapter(this, members);
        rvCompanyContact.setAdapter(adapter);

        mFssvSearchView.getRvResult().setLayoutManager(new LinearLayoutManager(this));
        searchAdapter = new SearchAdapter(this, searchData);
        searchAdapter.setShowUserOnlineStatus(true);
        searchAdapter.setOnItemClickListener(this);
        mFssvSearchView.getRvResult().setAdapter(searchAdapter);
        mFssvSearchView.addTextChangedListener(this);
    }


    private void initListener() {
        sideBar.setOnTouchingLetterChangedListener(this);
        getActionBarView().setOnBackViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getActionBarView().setOnSearchViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFssvSearchView.openSearchView();
            }
        });
        mFssvSearchView.setOnCloseChangeListener(new FullScreenSearchView.OnCloseChangeListener() {
            @Override
            public void onChange(boolean isClosed) {
                // The action bar is hidden while search is open; INVISIBLE keeps its layout space.
                getActionBarView().setVisibility(isClosed ? View.VISIBLE : View.INVISIBLE);
            }
        });

        rvCompanyContact.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Scrolling disposes the pending status load, so fast flings do not request states
                // for rows that are only passing by.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {  //滚动停止后检查可见item是否已经拉取当前状态
                    checkVisibilityUserOnlineState();
                } else { //滚动过程要关闭轮询检测
                    if(onlineStateDisposable != null && !onlineStateDisposable.isDisposed()) {
                        onlineStateDisposable.dispose();
                    }
                }
            }

        });
    }


    private void initData() {
        // This also runs on every CompanyEvent reload, so the screen closes if the company is no
        // longer known.
        if (CompanyManager.getInstance().getCompanyById(mCompanyId) == null) {
            finish();
            return;
        }
        QueueManager.getInstance().getCommonQueue()
                .async(new Runnable() {
                    @Override
                    public void run() {
                        // Fetching, sorting and letter building happen on the common queue, off
                        // the main thread.
                        List<CompanyMember> companyMembers = CompanyManager.getInstance().getCompanyMembers(mCompanyId);
                        SortManager.sortCompanyMember(companyMembers);
                        ArrayList<String> letters = SortManager.getLetters(companyMembers);

                        List<Integer> starUserIds = ContactSettingManager.getInstance().getStarUserIds();
                        ArrayList<CompanyMember> starMembers = new ArrayList<>();
                        // Collects starred members in their sorted order.
                        for (int i = 0; i < companyMembers.size(); i++) {
                            CompanyMember member = companyMembers.get(i);
                            if (starUserIds.contains(member.getUserId())) {
                                starMembers.add(member);
                            }
                        }
                        if (starMembers.size() > 0) {
                            // The star symbol becomes the first side-bar letter only when at least
                            // one member is starred, which matches the scroll to row 0 in
                            // onTouchingLetterChanged.
                            letters.add(0, "★");
                        }

                        // The shared lists and views are only changed inside this main-thread
                        // action.
                        addDisposable(MainThread.async(new io.reactivex.rxjava3.functions.Action() {
                            @Override
                            public void run() {
                                members.clear();
                                members.addAll(starMembers);
                                members.addAll(companyMembers);
                                sideBar.setLetters(letters);
                                // The star count tells the adapter how many leading rows form the
                                // star group.
                                adapter.setStarCount(starMembers.size());
                                adapter.notifyDataSetChanged();
                                // post defers the check until after the adapter change is laid
                                // out, so the visible positions are current.
                                rvCompanyContact.post(() -> checkVisibilityUserOnlineState());

                            }
                        }));
                    }
                });
    }

    private void checkVisibilityUserOnlineState() {
        // Any earlier pending load is cancelled first, so at most one delayed load is outstanding.
        if (onlineStateDisposable != null && !onlineStateDisposable.isDisposed()) {
            onlineStateDisposable.dispose();
            onlineStateDisposable = null;
        }

        int firstVisibleItemPosition = manager.findFirstVisibleItemPosition();
        int lastVisibleItemPosition = manager.findLastVisibleItemPosition();
        // The layout manager returns -1 when nothing is visible, and this is clamped to 0. With an
        // empty list, start and end are both 0, the size check skips them, and the method returns
        // early.
        int start = firstVisibleItemPosition < 0 ? 0 : firstVisibleItemPosition;
        int end = lastVisibleItemPosition < 0 ? 0 : lastVisibleItemPosition;

        List<Integer> userIds = new ArrayList<>();
        for (int i = start; i <= end; i++) {
            if (i < members.size()) {
                userIds.add(members.get(i).getUserId());
            }
        }

        if (userIds.size() <= 0) {
            return;
        }

        // The load waits 1000 ms; scrolling again within that window disposes it.
        onlineStateDisposable = MainThread.asyncDelay(() -> ContactSettingManager.getInstance().loadOnlineState(userIds), 1000);
    }

    @Override
    protected boolean isTitleOverlap() {
        return true;
    }

    @Override
    public int getLayoutName() {
        return R.layout.activity_company_contact;
    }

    @Override
    protected int getTitleViewIndex() {
        return 1;
    }

    @Override
    public void onTouchingLetterChanged(String eChar) {
        if ("★".equals(eChar)) {
            // 星标分组排在最前面，所以是第0个
            manager.scrollToPositionWithOffset(0, 0);
        } else {
            // The adapter maps the first character to the row where that section starts; -1 means
            // there is no such section, so the list does not scroll.
            int position = adapter.getPositionForSection(eChar.charAt(0));
            if (position != -1) {
                manager.scrollToPositionWithOffset(position, 0);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(CompanyEvent event) {
        // The whole list is reloaded only when the event matches this company.
        if (event.match(1, mCompanyId)) {
            initData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(ContactEvent event) {
        // The ids of all listed members are gathered (starred ones twice), and the list is redrawn
        // only if the event concerns one of them.
        if (ContactEvent.EVENT_ONLINE_STATUS_CHANGE == event.getEvent() || event.getEvent() == ContactEvent.EVENT_CONTACT_INFO_CHANGE) {
            List<Integer> ids = new ArrayList<>();
            for (CompanyMember member : members) {
                ids.add(member.getUserId());
            }
            if (event.match(ids)) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // An empty or blank key clears the results and shows the now-empty result list.
        String key = s.toString().trim();
        searchData.clear();
        if (StringUtils.isEmpty(key) == false) {
            List<Object> result = SearchManager.getInstance().searchCompanyMember(key, mCompanyId, Integer.MAX_VALUE);
            if (result.size() > 0) {
                searchAdapter.setSearchKey(key);
                searchData.addAll(result);
                mFssvSearchView.showSearchResult();
            } else {
                mFssvSearchView.showSearchNoData();
            }
        } else {
            mFssvSearchView.showSearchResult();
        }
        // Always notified, because searchData was cleared even when no search ran.
        searchAdapter.notifyDataSetChanged();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onItemClick(View view, Object data) {
        // Only CompanyMember results open the contact screen; other result types are ignored.
        if (data instanceof CompanyMember) {
            CompanyMember member = (CompanyMember) data;
            ContactInformationActivity.create(this, member.getUserId(), member);
        }
    }
}
