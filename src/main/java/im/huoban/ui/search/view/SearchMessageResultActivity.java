/*
 * Shows every local message that matches one search key inside a single conversation. The
 * SearchMessage passed in the intent carries the key, the hit count and the conversation. onCreate
 * runs initView, then initListener, then initData, and that order must hold because the later two
 * use the adapter and searchMessages that initView sets. The list starts with a header string, and
 * the matching messages are appended when the asynchronous local search calls back.
 */
package im.huoban.ui.search.view;

import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.manager.ContactManager;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.manager.SearchManager;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.normal.Contact;
import im.huoban.hbclient.model.normal.Group;
import im.huoban.hbclient.model.other.LocationInfo;
import im.huoban.hbclient.model.other.SearchMessage;
import im.huoban.ui.chat.view.BaseChatActivity;
import im.huoban.ui.search.adapter.SearchAdapter;
import im.huoban.utils.UIUtil;
import im.huoban.utils.WaterMarkUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchMessageResultActivity extends BaseCompatActivity {
    public static final String SEARCH_MESSAGES = "SEARCH_MESSAGES";

    @BindView(R.id.rv_result)
    RecyclerView rvResult;

    /**
     * The adapter holds this same list by reference, so rows are added here and then announced
     * with notifyDataSetChanged instead of being handed to the adapter again.
     */
    private List<Object> searchData = new ArrayList<>();
    private SearchAdapter mAdapter;
    private SearchMessage searchMessages;

    public static void create(Context context, SearchMessage searchMessages) {
        Intent intent = new Intent(context, SearchMessageResultActivity.class);
        intent.putExtra(SEARCH_MESSAGES, searchMessages);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initView();
        initListener();
        initData();
        WaterMarkUtils.setWaterMarkBackground(rvResult);
    }

    private void initData() {
        // The header row is a plain String that fills the format's placeholders with the hit count
        // and then the key. It stays at index 0 because search results are appended after it.
        String title = String.format(getString(R.string.search_message_correlation_count_key), searchMessages.getSearchCount(), searchMessages.getSearchKey());
        searchData.add(title);
        mAdapter.notifyDataSetChanged();

        // Results arrive in a callback and are appended behind the header. The list is not cleared
        // first, so the header row is kept.
        SearchManager.getInstance().searchLocalMessage(searchMessages.getSearchKey(), searchMessages.getConversationId(), searchMessages.getConversationType(), searchMessages.getExternalUserId(), data -> {
            searchData.addAll(data);
            mAdapter.notifyDataSetChanged();
        });
    }

    private void initListener() {
        getActionBarView().setOnBackViewClickListener(v -> finish());
        // The back button is wired even if the adapter is missing; only item clicks depend on it.
        if (mAdapter == null) {
            return;
        }
        mAdapter.setOnItemClickListener((view, item) -> {
            // Only message rows open a chat, so clicks on the header string and any other row type
            // are ignored. The chat opens positioned at the message's seq and timestamp.
            if (item instanceof SearchMessage) {
                SearchMessage searchItem = (SearchMessage) item;
                BaseChatActivity.create(SearchMessageResultActivity.this, searchItem.getConversationId(), searchItem.getExternalUserId(), searchItem.getConversationType().getValue(), new LocationInfo(searchItem.getSeq(), searchItem.getTimestamp(), false), false);
            }
        });
    }

    private void initView() {
        // This must come first, because every later step here and in initData dereferences
        // searchMessages.
        searchMessages = (SearchMessage) getIntent().getSerializableExtra(SEARCH_MESSAGES);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayout.VERTICAL);
        // Raises the recycled-view cap to 20 for each view type from 0 through 19, so long result
        // lists can reuse rows instead of inflating new ones.
        for (int i = 0; i < 20; i++) {
            rvResult.getRecycledViewPool().setMaxRecycledViews(i, 20);
        }
        rvResult.setLayoutManager(layoutManager);
        mAdapter = new SearchAdapter(this, searchData);
        mAdapter.setShowUserOnlineStatus(true);
        mAdapter.setSearchKey(searchMessages.getSearchKey());
        mAdapter.setShowSender(true);
        rvResult.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        String title = null;
        // The title is the group name or the contact name. If the lookup returns null, the method
        // returns early and the action bar keeps its default title, although the adapter is
        // already attached by then.
        if (searchMessages.getConversationType() == ConversationType.GROUP) {
            Group group = GroupManager.getInstance().getGroup(searchMessages.getConversationId());
            if (group == null) {
                return;
            }
            title = group.getGroupName();
            UIUtil.setGroupTypeIcon(group, getActionBarView().getTvTitle());
        } else {
            Contact contact = ContactManager.getInstance().getContact(searchMessages.getConversationId());
            if (contact == null) {
                return;
            }
            title = contact.getName();
        }
        getActionBarView().setTitleText(title);
    }

    @Override
    public int getLayoutName() {
        return R.layout.activity_search_result;
    }
}
