/*
 * Shows the full list for one category of search hits, chosen by the search type in the intent:
 * friends, groups, channels, company structure, service accounts, app service accounts or message
 * records. initView reads the key, type and company id and attaches the adapter over searchData.
 * initData then rebuilds searchData for that type, and the event handlers call initData again when
 * groups, contacts or companies change. Row clicks go through the static openItem, which opens a
 * chat, a per-conversation message list or a company structure screen.
 */
package im.huoban.ui.search.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.manager.CompanyManager;
import im.huoban.hbclient.manager.SearchManager;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.event.CompanyEvent;
import im.huoban.hbclient.model.event.ContactEvent;
import im.huoban.hbclient.model.event.GroupEvent;
import im.huoban.hbclient.model.normal.Company;
import im.huoban.hbclient.model.normal.CompanyDepartment;
import im.huoban.hbclient.model.normal.CompanyMember;
import im.huoban.hbclient.model.normal.Contact;
import im.huoban.hbclient.model.normal.Conversation;
import im.huoban.hbclient.model.normal.Group;
import im.huoban.hbclient.model.normal.GroupCompanyInfo;
import im.huoban.hbclient.model.normal.GroupMember;
import im.huoban.hbclient.model.other.LocationInfo;
import im.huoban.hbclient.model.other.SearchMessage;
import im.huoban.hblibrary.utils.EmptyUtils;
import im.huoban.listener.OnItemClickListener;
import im.huoban.ui.chat.view.BaseChatActivity;
import im.huoban.ui.company.view.CompanyStructureActivity;
import im.huoban.ui.search.adapter.SearchAdapter;
import im.huoban.ui.search.adapter.viewholder.SearchLookMoreViewHolder;
import im.huoban.utils.WaterMarkUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchResultActivity extends BaseCompatActivity implements OnItemClickListener {
    public static final String SEARCH_KEY = "SEARCH_KEY";
    public static final String SEARCH_TYPE = "SEARCH_TYPE";
    public static final String SEARCH_COMPANY_ID = "SEARCH_COMPANY_ID";

    @BindView(R.id.rv_result)
    RecyclerView rvResult;

    /**
     * The adapter holds this same list. Each branch of initData clears it before refilling, so
     * reloads from events do not duplicate rows.
     */
    private List<Object> searchData = new ArrayList<>();
    private SearchAdapter mAdapter;
    /**
     * The message-search callback compares result keys against this field, and onDestroy
     * overwrites it, so results that arrive late are checked against the replaced value.
     */
    private String searchKey;
    /**
     * Set to -1 when the intent carries no type.
     */
    private int searchType;
    private String companyId;

    public static void create(Context context, String searchKey, int searchType, String companyId) {
        Intent intent = new Intent(context, SearchResultActivity.class);
        intent.putExtra(SEARCH_KEY, searchKey);
        intent.putExtra(SEARCH_TYPE, searchType);
        intent.putExtra(SEARCH_COMPANY_ID, companyId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initView();
        initListener();
        initData();
        register();
        WaterMarkUtils.setWaterMarkBackground(rvResult);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.searchKey = "";
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupDissolve(GroupEvent event) {
        // Reloads on any kind of GroupEvent, but only when the screen shows group or message
        // results.
        if (searchType == SearchLookMoreViewHolder.GROUP_LOOK_MORE || searchType == SearchLookMoreViewHolder.MESSAGE_LOOK_MORE) {
            initData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContactDelete(ContactEvent event) {
        // Only contact info changes trigger a reload, and only for contact or message results.
        if (event.getEvent() == ContactEvent.EVENT_CONTACT_INFO_CHANGE) {
            if (searchType == SearchLookMoreViewHolder.CONTACT_LOOK_MORE || searchType == SearchLookMoreViewHolder.MESSAGE_LOOK_MORE) {
                initData();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCompanyDelete(CompanyEvent event) {
        if (CompanyEvent.EVENT_COMPANY_INFO_CHANGE == event.getEvent()) {
            // Only the company-structure view reloads; the other types do not list company data.
            if (searchType == SearchLookMoreViewHolder.COMPANY_MEMBER_LOOK_MORE) {
                initData();

            }
        }
    }

    private void initData() {
        SearchManager manager = SearchManager.getInstance();
        if (searchType == SearchLookMoreViewHolder.CONTACT_LOOK_MORE) {
            // Integer.MAX_VALUE as the limit lets every match through, and the other synchronous
            // branches pass the same bound.
            List<Object> contacts = manager.searchFriend(searchKey, true, Integer.MAX_VALUE);
            searchData.clear();
            searchData.addAll(contacts);
            mAdapter.notifyDataSetChanged();
            getActionBarView().setTitleText(getString(R.string.search_friend_chat));
        } else if (searchType == SearchLookMoreViewHolder.GROUP_LOOK_MORE) {
            List<Object> groups = manager.searchGroup(searchKey, Integer.MAX_VALUE, false);
            searchData.clear();
            searchData.addAll(groups);
            mAdapter.notifyDataSetChanged();
            getActionBarView().setTitleText(getString(R.string.search_group_chat));
        } else if (searchType == SearchLookMoreViewHolder.CHANNEL_LOOK_MORE) {
            List<Object> channel = manager.searchChannel(searchKey, Integer.MAX_VALUE);
            searchData.clear();
            searchData.addAll(channel);
            mAdapter.notifyDataSetChanged();
            getActionBarView().setTitleText(getString(R.string.search_channel));
        } else if (searchType == SearchLookMoreViewHolder.COMPANY_MEMBER_LOOK_MORE) {
            // Rows are built in order: the company itself if its data matches the key, then
            // departments, then members. The title becomes the company name only when the company
            // is found.
            Company company = CompanyManager.getInstance().getCompanyById(companyId);
            searchData.clear();
            if (company == null) {
                // The list is already cleared, so a missing company leaves an empty list and the
                // previous title.
                mAdapter.notifyDataSetChanged();
                return;
            }
            boolean searchCompany = manager.searchCompany(searchKey, company);
            if (searchCompany) {
                searchData.add(company);
            }
            List<Object> departments = manager.searchDepartment(searchKey, companyId, Integer.MAX_VALUE);
            searchData.addAll(departments);
            List<Object> companyMembers = manager.searchCompanyMember(searchKey, companyId, Integer.MAX_VALUE);
            searchData.addAll(companyMembers);
            mAdapter.notifyDataSetChanged();
            getActionBarView().setTitleText(company.getCompanyName());
        } else if (searchType == SearchLookMoreViewHolder.SERVICE_ACCOUNT_LOOK_MORE) {
            List<Object> contacts = manager.searchServiceAccount(searchKey, Integer.MAX_VALUE, false);
            searchData.clear();
            searchData.addAll(contacts);
            mAdapter.notifyDataSetChanged();
            getActionBarView().setTitleText(getString(R.string.search_robot_chat));
        } else if (searchType == SearchLookMoreViewHolder.MESSAGE_LOOK_MORE) {
            getActionBarView().setTitleText(getString(R.string.search_chat_record));
            // This is the only asynchronous branch. The title is set at once, but the list is
            // cleared inside the callback, so old rows stay visible until the results arrive.
            manager.searchLocalMessage(searchKey, false, data -> {
                searchData.clear();
                if (EmptyUtils.isEmpty(data)) {
                    mAdapter.notifyDataSetChanged();
                    return;
                }
                // The first row's key stands for the whole batch. If it differs from the current
                // searchKey, the batch is dropped and the list stays cleared. For example, a batch
                // for "ab" arriving after the key has changed adds nothing.
                String key = data.get(0).getSearchKey();
                if (key.equals(SearchResultActivity.this.searchKey)) {
                    searchData.addAll(data);
                    mAdapter.notifyDataSetChanged();
                }
            });
        } else if (searchType == SearchLookMoreViewHolder.SERVICE_ACCOUNT_APP_LOOK_MORE) {
            // Same call as the service-account branch, but with the last flag set to true, and
            // under its own title.
            List<Object> contacts = manager.searchServiceAccount(searchKey, Integer.MAX_VALUE, true);
            searchData.clear();
            searchData.addAll(contacts);
            mAdapter.notifyDataSetChanged();
            getActionBarView().setTitleText(getString(R.string.search_robot_app_chat));
        }
    }

    private void initListener() {
        getActionBarView().setOnBackViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // This needs mAdapter from initView, so initListener must run after it.
        mAdapter.setOnItemClickListener(this);
    }

    private void initView() {
        searchKey = getIntent().getStringExtra(SEARCH_KEY);
        searchType = getIntent().getIntExtra(SEARCH_TYPE, -1);
        companyId = getIntent().getStringExtra(SEARCH_COMPANY_ID);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayout.VERTICAL);
        // Raises the recycled-view cap to 20 for each view type from 0 through 19.
        for (int i = 0; i < 20; i++) {
            rvResult.getRecycledViewPool().setMaxRecycledViews(i, 20);
        }
        rvResult.setLayoutManager(layoutManager);
        mAdapter = new SearchAdapter(this, searchData);
        mAdapter.setShowUserOnlineStatus(true);
        mAdapter.setSearchKey(searchKey);
        // Senders are hidden here, while the per-conversation message screen shows them.
        mAdapter.setShowSender(false);
        rvResult.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View view, Object item) {
        openItem(this, item);
    }

    /**
     * Opens what a search result row stands for: its chat, its messages, or its company.
     */
    public static void openItem(Context context, Object item) {
        // Dispatch is by runtime type and the first match wins; unmatched types do nothing.
        // Contacts and company members open single chats by user id, while group members, groups
        // and group company info open the group chat by group id.
        if (item instanceof Contact) {
            Contact friendInfo = (Contact) item;
            BaseChatActivity.create(context, friendInfo.getUserId(), 0, ConversationType.SINGLE.getValue());
        } else if (item instanceof GroupMember) {
            GroupMember groupInfo = (GroupMember) item;
            BaseChatActivity.create(context, groupInfo.getGroupId(), 0, ConversationType.GROUP.getValue());
        } else if (item instanceof Group) {
            Group groupInfo = (Group) item;
            BaseChatActivity.create(context, groupInfo.getGroupId(), 0, ConversationType.GROUP.getValue());
        } else if (item instanceof CompanyMember) {
            CompanyMember contactInfo = (CompanyMember) item;
            BaseChatActivity.create(context, contactInfo.getUserId(), 0, ConversationType.SINGLE.getValue());
        } else if (item instanceof SearchMessage) {
            SearchMessage searchMessage = (SearchMessage) item;
            // A message hit that covers several matches opens the per-conversation list. A count
            // of 1 opens the chat directly at that message's seq and timestamp.
            if (searchMessage.getSearchCount() > 1) {
                SearchMessageResultActivity.create(context, searchMessage);
            } else {
                BaseChatActivity.create(context, searchMessage.getConversationId(), searchMessage.getExternalUserId(), searchMessage.getConversationType().getValue(), new LocationInfo(searchMessage.getSeq(), searchMessage.getTimestamp(), false), false);
            }
        } else if (item instanceof Company) {
            Company company = (Company) item;
            CompanyStructureActivity.create(context, company.getCompanyId());
        } else if (item instanceof CompanyDepartment) {
            CompanyDepartment department = (CompanyDepartment) item;
            CompanyStructureActivity.create(context, department.getCompanyId(), department.getDepartmentId());
        } else if (item instanceof GroupCompanyInfo) {
            GroupCompanyInfo info = (GroupCompanyInfo) item;
            BaseChatActivity.create(context, info.getGroupId(), 0, ConversationType.GROUP.getValue());
        } else if (item instanceof Conversation) {
            Conversation conversation = (Conversation) item;
            // Channel conversations are added to the search history before the chat opens; other
            // conversation types are not.
            if (conversation.getConversationType() == ConversationType.CHANNEL) {
                SearchManager.getInstance().addHistoryChannel(conversation);
            }
            BaseChatActivity.create(context, conversation.getConversationId(), 0, conversation.getConversationType().getValue());
        }
    }

    @Override
    public int getLayoutName() {
        // Uses the same layout as SearchMessageResultActivity; both bind rv_result.
        return R.layout.activity_search_result;
    }
}
