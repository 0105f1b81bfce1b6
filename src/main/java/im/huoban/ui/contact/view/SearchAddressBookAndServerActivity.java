/*
 * Searches the phone's address book as the user types and looks a user up on the server when a
 * search is submitted. After the READ_CONTACTS permission callback, loadData reads the full and
 * unregistered contact lists on a background queue, then builds the adapter and listeners on the
 * main thread. Typing fills mSearchResult with phone-substring matches. Submitting via the
 * keyboard search action or the right text view runs searchFriend, which first checks unregistered
 * local numbers for an exact match and only then queries the server. mSearchResult is a mixed list
 * of header strings and PhoneAddressBook entries that is shared with the adapter, and setType
 * switches the adapter between local and server display.
 */
package im.huoban.ui.contact.view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.custom.CustomPackDataManager;
import im.huoban.hbclient.manager.AddressBookManager;
import im.huoban.hbclient.manager.ContactManager;
import im.huoban.hbclient.manager.QueueManager;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.normal.Contact;
import im.huoban.hbclient.model.normal.PhoneAddressBook;
import im.huoban.hblibrary.queue.MainThread;
import im.huoban.hblibrary.utils.KeyboardUtils;
import im.huoban.hblibrary.utils.RegexUtils;
import im.huoban.listener.ActionCall;
import im.huoban.ui.contact.adapter.SearchAddressBookResultAdapter;
import im.huoban.utils.WaterMarkUtils;
import im.huoban.widget.EmptyView;
import im.huoban.widget.click.CircleClickView;
import im.huoban.widget.dialog.LoadingDialog;
import im.huoban.widget.edittext.HasDelBtnEditText;
import im.huoban.widget.toast.AppToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索手机本通讯录和服务器上的用户
 */
public class SearchAddressBookAndServerActivity extends BaseCompatActivity implements TextWatcher, SearchAddressBookResultAdapter.OnSearchListener {
    @BindView(R.id.ccv_back)
    CircleClickView mCcvBack;
    @BindView(R.id.csv_search)
    HasDelBtnEditText mCsvSearch;
    @BindView(R.id.lv_search_result)
    RecyclerView mLvSearchResult;
    @BindView(R.id.tv_right)
    TextView mTvSearch;
    @BindView(R.id.empty_view)
    EmptyView mEmptyView;

    /**
     * Both lists are replaced, not filled, by loadData's background task; they start empty so
     * filtering before loading (or after a permission error) finds nothing.
     */
    private List<PhoneAddressBook> mAllPerson = new ArrayList<>();
    private List<PhoneAddressBook> mNotUserPersonList = new ArrayList<>();
    /**
     * The adapter holds this same instance, so it is always cleared and refilled in place;
     * assigning a new list would leave the adapter showing stale data.
     */
    private List<Object> mSearchResult = new ArrayList<>();
    private SearchAddressBookResultAdapter mAdapter;
    private LoadingDialog mLoadingDialog;

    public static void create(Context context) {
        Intent intent = new Intent(context, SearchAddressBookAndServerActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // 权限申请
        checkPermission(Manifest.permission.READ_CONTACTS, 292, new ActionCall() {
            @Override
            public void action(boolean isPermission) {
                AddressBookManager.getInstance().init();
                try {
                    Thread.sleep(100);
                    loadData();
                } catch (Exception exception) {

                }
            }

            @Override
            public void onError(String note) {
                setData();
                initListener();
            }
        });
        if (CustomPackDataManager.getInstance().isClAccountSupport()) {
            mCsvSearch.setHint(R.string.add_friend_public_phone_or_email);
        } else {
            mCsvSearch.setHint(R.string.add_friend_phone_or_email);
        }
    }

    /**
     * 加载通讯录
     */
    private void loadData() {
        // Address-book reads run off the main thread; the UI steps are posted back through
        // MainThread.async and the handle is passed to addDisposable.
        QueueManager.getInstance().getCommonQueue().async(() -> {
            // 全部通讯录数据
            mAllPerson = AddressBookManager.getInstance().getAllPhoneAddress();
            // 未注册数据
            mNotUserPersonList = AddressBookManager.getInstance().getUnregisterPhoneAddress();
            addDisposable(MainThread.async(() -> {
                // 设置监听
                setData();
                initListener();
            }));
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The search dialog may still be showing when the screen is destroyed.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public int getLayoutName() {
        return R.layout.activity_search_address_book_and_server;
    }

    /**
     * The layout provides its own back button (mCcvBack) in place of the base title bar.
     */
    @Override
    protected boolean isShowTitle() {
        return false;
    }

    @Override
    public void onTitleCloseClick() {

    }

    @Override
    public void onTitleShowClick() {

    }

    private void setData() {
        mLvSearchResult.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new SearchAddressBookResultAdapter(this, mSearchResult, this);
        mLvSearchResult.setAdapter(mAdapter);
        WaterMarkUtils.setWaterMarkBackground(mLvSearchResult);
    }

    private void initListener() {
        mCcvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mCsvSearch.addTextChangedListener(this);
        mCsvSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchFriend(mCsvSearch.getText().toString());
                    return true;
                }
                return false;
            }
        });
        mTvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchFriend(mCsvSearch.getText().toString());
            }
        });
        // An entry with a non-zero user id is already a registered user and opens its profile.
        // Otherwise the list is replaced by a header plus that one entry in server mode, which
        // shows the invite view.
        mAdapter.setOnItemClickListener(new SearchAddressBookResultAdapter.onItemClickListener() {
            @Override
            public void OnItemClick(PhoneAddressBook bean, int position) {
                if (bean.getUserId() != 0) {
                    // 查看联系人，已经是好友了
                    ContactInformationActivity.create(SearchAddressBookAndServerActivity.this, bean.getUserId());
                } else {
                    // 本地查看闯进行邀请联系人操作
                    mAdapter.setType("TYPE_SEARCH_SEVER");
                    mSearchResult.clear();
                    mSearchResult.add(getString(R.string.contact_not_out_user, CustomPackDataManager.getInstance().getAppName()));
                    mSearchResult.add(bean);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
        // 弹出键盘
        KeyboardUtils.showSoftInput(mCsvSearch);
    }

    /**
     * An empty key only shows a toast whose text depends on the custom pack flag. Example: a key
     * equal to an unregistered entry's phone number yields the header plus an invite card with no
     * network call; any other key goes to the server.
     */
    private void searchFriend(final String key) {
        // 根据号码或者邮箱进行搜索
        if (!key.isEmpty()) {
            // 查看本地是否存在
            for (PhoneAddressBook mNotUserPerson : mNotUserPersonList) {
                // Exact equality here, unlike the substring match in onTextChanged.
                if (key.equals(mNotUserPerson.getPhoneNumber())) {
                    PhoneAddressBook bean = new PhoneAddressBook();
                    bean.setName(getString(R.string.contact_need_add_friend));
                    bean.setPhoneNumber(mCsvSearch.getText().toString());
                    mAdapter.setType("TYPE_SEARCH_SEVER");
                    mSearchResult.clear();
                    mSearchResult.add(getString(R.string.contact_not_out_user, CustomPackDataManager.getInstance().getAppName()));
                    mSearchResult.add(bean);
                    mAdapter.notifyDataSetChanged();
                    return;
                }
            }
            // 通过明文进行数据查询
            if (mLoadingDialog == null) {
                mLoadingDialog = LoadingDialog.build(this);
            }
            // The dialog is built once and reused across searches; both server callbacks dismiss
            // it.
            mLoadingDialog.setContent(getString(R.string.contact_is_searching)).show();
            // The raw key is sent as typed. Any error leads to the invite card if the key looks
            // like a mobile number or email address, and to the empty view otherwise. Success
            // opens the returned contact's profile.
            ContactManager.getInstance().getContact(key, new HttpCallBack<Contact>() {
                @Override
                public void error(HttpError error) {
                    mLoadingDialog.dismiss();
                    if (!RegexUtils.isMobileSimple(key) && !RegexUtils.isEmail(key)) {
                        mLvSearchResult.setVisibility(View.GONE);
                        mEmptyView.setVisibility(View.VISIBLE);
                    } else {
                        mEmptyView.setVisibility(View.GONE);
                        mLvSearchResult.setVisibility(View.VISIBLE);
                        PhoneAddressBook bean = new PhoneAddressBook();
                        bean.setName(getString(R.string.contact_need_add_friend));
                        bean.setPhoneNumber(mCsvSearch.getText().toString());
                        mAdapter.setType("TYPE_SEARCH_SEVER");
                        mSearchResult.clear();
                        mSearchResult.add(getString(R.string.contact_not_out_user, CustomPackDataManager.getInstance().getAppName()));
                        mSearchResult.add(bean);
                        mAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void success(Contact contact) {
                    mLoadingDialog.dismiss();
                    // 查看联系人信息
                    ContactInformationActivity.create(SearchAddressBookAndServerActivity.this, contact.getUserId());
                }
            });
        } else {
            if (CustomPackDataManager.getInstance().isClAccountSupport()) {
                AppToast.toastMsg(getString(R.string.err_contact_phone_number_email_cl));
            } else {
                AppToast.toastMsg(getString(R.string.err_contact_phone_number_email));
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The list is cleared on every keystroke; empty text leaves it empty and the adapter mode
        // unchanged. Example: two contacts whose numbers contain the typed digits give [phone
        // header, first match, second match]. The header is inserted at index 0 only when at least
        // one match exists.
        mSearchResult.clear();
        if (s.length() > 0) {
            for (int i = 0; i < mAllPerson.size(); i++) {
                PhoneAddressBook person = mAllPerson.get(i);
                if (person.getPhoneNumber().contains(s.toString())) {
                    mSearchResult.add(person);
                }
            }
            if (mSearchResult.size() > 0) {
                mSearchResult.add(0, getString(R.string.contact_phone));
            }
            mAdapter.setType("TYPE_SEARCH_LOCAL");
            mAdapter.setKeyWord(s.toString());
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // 无实现
    }

    @Override
    public void afterTextChanged(Editable s) {
        // 无实现
    }
}
