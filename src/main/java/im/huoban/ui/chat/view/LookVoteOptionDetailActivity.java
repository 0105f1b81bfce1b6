/*
 * Lists the users who chose one option of a vote, loading them from ChatApi in pages of 20.
 * serviceAccountVote picks one of two backends. Service-account votes return user objects and page
 * by offset plus the last user id. Other votes return member ids and page by offset alone. Both
 * fill userIds, which the adapter is built on, and append the string "OPTION_LOADING_TYPE" as a
 * footer entry while the server reports more; the scroll listener asks for the next page once that
 * footer is reached.
 */
package im.huoban.ui.chat.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.network.http.ChatApi;
import im.huoban.hbclient.protobuf.protocol.HttpDataStructure;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.ui.chat.adapter.LookVoteOptionDetailAdapter;
import im.huoban.utils.WaterMarkUtils;
import im.huoban.widget.EmptyView;
import im.huoban.widget.toast.AppToast;

import java.util.ArrayList;
import java.util.List;

public class LookVoteOptionDetailActivity extends BaseCompatActivity {
    private static final String TITLE = "TITLE";
    private static final String VOTE_ID = "VOTE_ID";
    private static final String OPTION_ID = "OPTION_ID";
    private static final String CONVERSATION_ID = "CONVERSATION_ID";
    private static final String SERVICE_ACCOUNT_VOTE = "SERVICE_ACCOUNT_VOTE";
    @BindView(R.id.rv_content)
    RecyclerView rvContent;
    @BindView(R.id.empty_view)
    EmptyView mEmptyView;

    private LinearLayoutManager manager;
    /**
     * Holds either member user ids or HttpVoteUser objects, plus at most one "OPTION_LOADING_TYPE"
     * footer string at the end.
     */
    private List<Object> userIds = new ArrayList<>();
    /**
     * User ids already added in service-account mode. There userIds holds objects rather than ids,
     * so duplicates are checked against this list instead.
     */
    private List<Integer> serviceAccountVoteUserIds = new ArrayList<>();
    private LookVoteOptionDetailAdapter adapter;
    private long voteId;
    private int optionId;
    private boolean serviceAccountVote;

    public static void create(Context context, long voteId, int optionId, String title, int conversationId, boolean serviceAccountVote) {
        Intent intent = new Intent(context, LookVoteOptionDetailActivity.class);
        intent.putExtra(VOTE_ID, voteId);
        intent.putExtra(OPTION_ID, optionId);
        intent.putExtra(TITLE, title);
        intent.putExtra(CONVERSATION_ID, conversationId);
        intent.putExtra(SERVICE_ACCOUNT_VOTE, serviceAccountVote);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // The listener set here uses manager and adapter, which are only assigned further down in
        // this method.
        initListener();
        // Missing extras default to 0 and false.
        voteId = getIntent().getLongExtra(VOTE_ID, 0);
        optionId = getIntent().getIntExtra(OPTION_ID, 0);
        serviceAccountVote = getIntent().getBooleanExtra(SERVICE_ACCOUNT_VOTE, false);
        String title = getIntent().getStringExtra(TITLE);
        int conversationId = getIntent().getIntExtra(CONVERSATION_ID, 0);
        setTitle(title == null ? "" : title);
        manager = new LinearLayoutManager(this);
        rvContent.setLayoutManager(manager);
        // loadData changes userIds in place and then sends matching notify calls to this adapter.
        adapter = new LookVoteOptionDetailAdapter(userIds, conversationId);
        rvContent.setAdapter(adapter);
        showLoading();
        // The first page starts at offset 0; both callbacks dismiss the loading state shown just
        // above.
        loadData(0);
        WaterMarkUtils.setWaterMarkBackground(rvContent);
    }

    private void initListener() {
        getActionBarView().setOnBackViewClickListener(view -> finish());
        rvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        int findLastVisibleItemPosition = manager.findLastVisibleItemPosition();
                        // The next page is asked for only when scrolling stops with the last item
                        // in view and a footer present, so once the footer is gone, paging ends.
                        if (newState == RecyclerView.SCROLL_STATE_IDLE && findLastVisibleItemPosition == adapter.getItemCount() - 1
                                && userIds.contains("OPTION_LOADING_TYPE")) {
                            // The offset leaves out the footer: with 20 entries plus the footer,
                            // size is 21 and the next request starts at offset 20.
                            loadData(userIds.size() - 1);
                        }
                    }
                }
        );
    }

    private void loadData(int offSet) {
        if (serviceAccountVote) {
            // Stays 0 unless the last entry before the footer is a vote user.
            int lastId = 0;
            if (userIds.size() > 0) {
                // Skips the footer when present: [u1..u20, footer] has size 21, so index 19 gives
                // u20. A list holding only the footer reads index 0, the string itself.
                Object o = userIds.get(userIds.size() - (userIds.contains("OPTION_LOADING_TYPE") && userIds.size() > 1 ? 2 : 1));
                if (o instanceof HttpDataStructure.HttpVoteUser) {
                    lastId = ((HttpDataStructure.HttpVoteUser) o).getUserId();
                }
            }
            ChatApi.getServiceAccountVoteUsers(voteId, optionId, offSet, 20, lastId, new HttpCallBack<HttpProtocol.HttpResponseBodyGetServiceAccountVoteUsers>() {
                @Override
                public void success(HttpProtocol.HttpResponseBodyGetServiceAccountVoteUsers httpResponseBodyGetServiceAccountVoteUsers) {
                    dismissLoading();
                    // The old footer is removed and notified first, so preLength counts only real
                    // entries and the range inserted below starts right after them.
                    if (userIds.contains("OPTION_LOADING_TYPE")) {
                        int index = userIds.indexOf("OPTION_LOADING_TYPE");
                        userIds.remove(index);
                        adapter.notifyItemRemoved(index);
                    }
                    int preLength = userIds.size();
                    // Users already shown are skipped, so a page that overlaps the last one adds
                    // only new entries.
                    for (HttpDataStructure.HttpVoteUser voteUser : httpResponseBodyGetServiceAccountVoteUsers.getUserItemsList()) {
                        if (!serviceAccountVoteUserIds.contains(voteUser.getUserId())) {
                            userIds.add(voteUser);
                            serviceAccountVoteUserIds.add(voteUser.getUserId());
                        }
                    }
                    if (httpResponseBodyGetServiceAccountVoteUsers.getHasMore()) {
                        userIds.add("OPTION_LOADING_TYPE");
                    }
                    // The inserted range includes a new footer when one was added; a page with no
                    // new users and no more to load inserts nothing.
                    adapter.notifyItemRangeInserted(preLength, userIds.size() - preLength);
                    // The empty view shows when no items are left, for example after a first page
                    // with no users and no more to load.
                    if (adapter.getItemCount() == 0) {
                        mEmptyView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void error(HttpError error) {
                    // On error the footer stays in place, so the next idle scroll to the end
                    // retries the same page.
                    AppToast.toastMsg(error.getErrorInfo());
                    dismissLoading();
                }
            });
        } else {
            ChatApi.getVoteOptionMembers(voteId, optionId, offSet, 20, new HttpCallBack<HttpProtocol.HttpResponseBodyGetVoteOptionMembers>() {
                @Override
                public void success(HttpProtocol.HttpResponseBodyGetVoteOptionMembers body) {
                    dismissLoading();
                    // A deleted vote replaces the whole list with an empty view that uses
                    // vote-specific text and image.
                    if (body.getDelete()) {
                        userIds.clear();
                        adapter.notifyDataSetChanged();
                        mEmptyView.setVisibility(View.VISIBLE);
                        mEmptyView.setEmptyText(R.string.vote_detail_black);
                        mEmptyView.setEmptyImage(R.drawable.blank_page_vote_normal);
                    } else {
                        if (userIds.contains("OPTION_LOADING_TYPE")) {
                            int index = userIds.indexOf("OPTION_LOADING_TYPE");
                            userIds.remove(index);
                            adapter.notifyItemRemoved(index);
                        }
                        int preLength = userIds.size();
                        for (HttpDataStructure.HttpGroupMember groupMember : body.getMembersList()) {
                            // Here the list holds the member ids themselves, so the duplicate
                            // check runs on userIds directly.
                            if (!userIds.contains(groupMember.getUserId())) {
                                userIds.add(groupMember.getUserId());
                            }
                        }
                        if (body.getHasMore()) {
                            userIds.add("OPTION_LOADING_TYPE");
                        }
                        adapter.notifyItemRangeInserted(preLength, userIds.size() - preLength);
                        if (adapter.getItemCount() == 0) {
                            mEmptyView.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void error(HttpError error) {
                    AppToast.toastMsg(error.getErrorInfo());
                    dismissLoading();
                }
            });
        }
    }

    @Override
    public int getLayoutName() {
        return R.layout.activity_look_vote_option_detail;
    }
}
