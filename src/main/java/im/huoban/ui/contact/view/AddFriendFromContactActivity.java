/*
 * Shows the phone's address book as a lettered list and filters it through a full-screen search,
 * and a tap on any contact with a valid user id opens that user's profile. The permission callback
 * calls init, which wires the views and queues a load on the common queue; that load reads and
 * sorts the rows, then hands them to the main thread. On the main thread, mPhoneAddressBooks, the
 * side bar letters and the adapter are updated together. mPhoneAddressBooks is the one list read
 * by the main adapter, the search filter and the friend-request handler, while matches are copied
 * into mSearchPhoneAddressBooks for the search adapter. EventBus events reload the rows or mark
 * invited entries.
 */
package im.huoban.ui.contact.view;

import android.Manifest;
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
import im.huoban.hbclient.manager.AddressBookManager;
import im.huoban.hbclient.manager.QueueManager;
import im.huoban.hbclient.manager.SortManager;
import im.huoban.hbclient.model.event.ContactEvent;
import im.huoban.hbclient.model.event.ViewEvent;
import im.huoban.hbclient.model.normal.PhoneAddressBook;
import im.huoban.hblibrary.queue.MainThread;
import im.huoban.hblibrary.utils.AppUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.listener.ActionCall;
import im.huoban.listener.OnItemClickListener;
import im.huoban.ui.contact.adapter.AddFriendFromContactAdapter;
import im.huoban.ui.search.adapter.SearchAdapter;
import im.huoban.utils.WaterMarkUtils;
import im.huoban.widget.CTContactSideBar;
import im.huoban.widget.FullScreenSearchView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddFriendFromContactActivity extends BaseCompatActivity implements TextWatcher,
        CTContactSideBar.OnTouchingLetterChangedListener, OnItemClickListener {

    @BindView(R.id.rv_friend)
    RecyclerView mRvFriend;
    @BindView(R.id.side_bar)
    CTContactSideBar mSideBar;
    @BindView(R.id.fssv_search_view)
    FullScreenSearchView mFssvSearchView;


    private AddFriendFromContactAdapter mAdapter;
    private SearchAdapter mSearchAdapter;

    private LinearLayoutManager mLayoutManager;
    /**
     * Handed to the main adapter and read by the search filter; it is cleared and refilled in
     * place on the main thread rather than reassigned.
     */
    private ArrayList<PhoneAddressBook> mPhoneAddressBooks = new ArrayList<>();
    /**
     * Typed as Object for the search adapter, though only PhoneAddressBook entries are added;
     * onItemClick checks the type before use.
     */
    private ArrayList<Object> mSearchPhoneAddressBooks = new ArrayList<>();

    /**
     * Starts the screen with no extras; everything it shows comes from AddressBookManager.
     */
    public static void create(Context context) {
        Intent intent = new Intent(context, AddFriendFromContactActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Both callback paths end in init, so the screen is built whether or not the permission is
        // granted; isAllowed is not consulted.
        checkPermission(Manifest.permission.READ_CONTACTS, 0x124, new ActionCall() {
            @Override
            public void action(boolean isAllowed) {
                // The manager is initialised before init, so the load that initData queues reads
                // from an initialised manager.
                AddressBookManager.getInstance().init();
                try {
                    Thread.sleep(100);
                    init();
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onError(String err) {
                init();
            }
        });
    }

    /**
     * Order matters: initView creates mAdapter and mSearchAdapter, initListener attaches listeners
     * to them, and the main-thread block that initData eventually posts calls mAdapter.
     */
    protected void init() {
        initView();
        initData();
        initListener();
        register();
    }

    @Override
    protected int getTitleViewIndex() {
        return 1;
    }

    protected void initView() {
        setTitle(getString(R.string.contact_phone));

        getActionBarView().setSearchVisibility(View.VISIBLE);
        mFssvSearchView.setTriggerView(getActionBarView().getCcvSearch());
        mFssvSearchView.setHint(getString(R.string.main_search));
        mFssvSearchView.getRvResult().setLayoutManager(new LinearLayoutManager(this));
        mSearchAdapter = new SearchAdapter(this, mSearchPhoneAddressBooks);
        mFssvSearchView.getRvResult().setAdapter(mSearchAdapter);

        mSideBar.setOnTouchingLetterChangedListener(this);
        // Lets up to 20 detached rows of view type 0 stay pooled for reuse while the long list
        // scrolls.
        mRvFriend.getRecycledViewPool().setMaxRecycledViews(0, 20);
        // mLayoutManager is kept so onTouchingLetterChanged can scroll by position.
        mRvFriend.setLayoutManager(mLayoutManager = new LinearLayoutManager(this));
        mAdapter = new AddFriendFromContactAdapter(this, mPhoneAddressBooks);
        mRvFriend.setAdapter(mAdapter);

        WaterMarkUtils.setWaterMarkBackground(mRvFriend);
    }

    @Override
    protected boolean isTitleOverlap() {
        return true;
    }

    private void initData() {
        // Loading and sorting run on the common queue.
        QueueManager.getInstance().getCommonQueue().async(()->{
            // updateAllRead runs before the rows are fetched, so the fetch below sees its result.
            AddressBookManager.getInstance().updateAllRead();
            showPhoneAddress();
        });
    }

    /**
     * Called on the common queue. mPhoneAddressBooks and the side bar are touched only inside the
     * MainThread block below, where the rows are replaced.
     */
    private void showPhoneAddress() {
        // Reading and letter sorting stay on the calling queue; the list goes to the main thread
        // as it stands after SortManager's call, and the returned letters feed the side bar.
        List<PhoneAddressBook> phoneAddressBookList = AddressBookManager.getInstance().getAllPhoneAddress();
        ArrayList<String> letters = SortManager.sortPhoneAddressBookWithLetters(phoneAddressBookList);

        // Clear, addAll and notify run in one main-thread task, so the adapter never sees a
        // half-filled list.
        addDisposable(MainThread.async(()->{
            mPhoneAddressBooks.clear();
            mPhoneAddressBooks.addAll(phoneAddressBookList);
            mSideBar.setLetters(letters);
            mAdapter.notifyDataSetChanged();
        }));
    }

    /**
     * The upload's answer has named the numbers that belong to users: the rows are read again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(ViewEvent event) {
        // Any other ViewEvent is ignored; a match reloads on the common queue because
        // showPhoneAddress reads the manager off the main thread.
        if ("ADDRESS_BOOK_UNREAD_CHANGE".equals(event.getViewEvent())) {
            QueueManager.getInstance().getCommonQueue().async(this::showPhoneAddress);
        }
    }


    private void initListener() {
        getActionBarView().setOnBackViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getActionBarView().setOnSearchViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each opening starts from an empty result list and an empty query, so results
                // from the previous search are not shown.
                mSearchPhoneAddressBooks.clear();
                mSearchAdapter.notifyDataSetChanged();
                mFssvSearchView.clearQuery();
                mFssvSearchView.openSearchView();
            }
        });
        mAdapter.setOnItemClickListener(new AddFriendFromContactAdapter.onItemClickListener() {
            @Override
            public void OnItemClick(PhoneAddressBook phoneAddressBook, int position) {
                // Rows whose user id fails AppUtils.isValidId do nothing on tap.
                if (AppUtils.isValidId(phoneAddressBook.getUserId())){
                    ContactInformationActivity.create(AddFriendFromContactActivity.this, phoneAddressBook.getUserId());
                }
            }
        });
        mSearchAdapter.setOnItemClickListener(this);
        mFssvSearchView.addTextChangedListener(this);
        mFssvSearchView.setOnCloseChangeListener(new FullScreenSearchView.OnCloseChangeListener() {
            @Override
            public void onChange(boolean isSwitchON) {
                // isSwitchON false hides the action bar with INVISIBLE, which keeps its layout
                // space.
                getActionBarView().setVisibility(isSwitchON ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(ContactEvent contactEvent) {
        // Only friend-request changes matter; each row whose user id is in the event's list is
        // flagged as invited in place, and the flag lasts until showPhoneAddress next replaces the
        // rows.
        if (ContactEvent.EVENT_FRIEND_REQUEST_CHANGE == contactEvent.getEvent()) {
            List<Integer> userId = contactEvent.getUserIds();
            for (PhoneAddressBook phoneAddressBook : mPhoneAddressBooks){
                if (userId.contains(phoneAddressBook.getUserId())) {
                    phoneAddressBook.setInvite(true);
                }
            }
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Surrounding spaces are dropped, so a query of only spaces counts as empty and clears the
        // results instead of searching.
        String newText = s.toString().trim();
        if (!StringUtils.isEmpty(newText)) {
            searchString(newText);
        } else {
            mSearchPhoneAddressBooks.clear();
            mSearchAdapter.notifyDataSetChanged();
            mFssvSearchView.showSearchResult();
        }
    }

    private void searchString(String query) {
        query = query.trim();
        // Name and number are matched with the query as typed, the two pinyin fields with its
        // upper-case form; typing "zs" tests contains("zs") on name and number and looks for "ZS"
        // in the pinyin.
        String uppercaseQuery = query.toUpperCase();
        mSearchPhoneAddressBooks.clear();
        // The key reaches the adapter before the rows change, so the redraw below uses the new
        // key.
        mSearchAdapter.setSearchKey(query);

        for (PhoneAddressBook phoneAddressBook : mPhoneAddressBooks) {
            // A row joins the results if any of the four tests passes; a non-null result from
            // StringUtils.indexOf counts as a pinyin hit.
            if (phoneAddressBook.getPhoneNumber().contains(query) || phoneAddressBook.getName().contains(query)
                    || StringUtils.indexOf(phoneAddressBook.getPinyinFull(), uppercaseQuery, (char) 0) != null
                    || StringUtils.indexOf(phoneAddressBook.getPinyinInitial(), uppercaseQuery, (char) 0) != null) {
                mSearchPhoneAddressBooks.add(phoneAddressBook);
            }
        }

        // An empty result switches the view to its no-data state, yet the adapter is still
        // notified so stale rows are dropped.
        if (mSearchPhoneAddressBooks.size() > 0) {
            mFssvSearchView.showSearchResult();
        } else {
            mFssvSearchView.showSearchNoData();
        }
        mSearchAdapter.notifyDataSetChanged();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onTouchingLetterChanged(String s) {
        // Only the letter's first character is used as the section key; -1 means no row starts
        // that section, and the list stays where it is.
        int scrollPosition = mAdapter.getPositionForSection(s.charAt(0));
        if (scrollPosition != -1) {
            // Offset 0 puts the section's first row at the top of the list.
            mLayoutManager.scrollToPositionWithOffset(scrollPosition, 0);
        }
    }

    @Override
    public void onItemClick(View itemView, Object data) {
        // Anything but a PhoneAddressBook, or one without a valid user id, is ignored, the same
        // rule as a tap in the main list.
        if (data instanceof PhoneAddressBook) {
            PhoneAddressBook phoneAddressBook = (PhoneAddressBook) data;
            if (AppUtils.isValidId(phoneAddressBook.getUserId())) {
                ContactInformationActivity.create(this, phoneAddressBook.getUserId());
            }
        }
    }

    @Override
    public int getLayoutName() {
        return R.layout.layout_add_friend_from_contact;
    }
}
