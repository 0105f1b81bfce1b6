/*
 * Lists one member's messages in a group, fetched from a server search page by page. search sends
 * the current sequence cursor and converts the reply off the main thread. It then appends the
 * messages on the main thread, followed by an Integer 1 marker when the server reports more. When
 * the list stops scrolling with the last row visible, the scroll listener requests the next page,
 * but only if that marker is present and no request is pending. Tapping a result opens the group
 * chat at that message.
 */
package im.huoban.ui.search.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.manager.QueueManager;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.enums.GroupType;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.event.ViewEvent;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.normal.Group;
import im.huoban.hbclient.model.other.LocationInfo;
import im.huoban.hbclient.network.http.ChatApi;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hbclient.protobuf.socket.MessageConvert;
import im.huoban.hblibrary.queue.MainThread;
import im.huoban.ui.chat.view.BaseChatActivity;
import im.huoban.ui.search.adapter.SearchMessageAdapter;
import im.huoban.ui.search.adapter.viewholder.message.SearchMessageClickListener;
import im.huoban.utils.WaterMarkUtils;
import im.huoban.widget.dialog.LoadingDialog;
import im.huoban.widget.toast.AppToast;

import java.util.ArrayList;
import java.util.List;

public class SearchMessageByMemberActivity extends BaseCompatActivity implements SearchMessageClickListener {

    @BindView(R.id.rv_content)
    RecyclerView rvContent;

    @BindView(R.id.include_search_type_no_date)
    View searchTypeNoData;

    /**
     * Serves as the page size of each request and as the recycled-view limit per view type.
     */
    private static final int DEFAULT_COUNT = 20;

    private static final String GROUP_ID = "GROUP_ID";
    private static final String MEMBER_ID = "MEMBER_ID";

    private SearchMessageAdapter adapter;

    /**
     * Shared with the adapter, which receives this same list. It holds Message items plus, at most
     * one and always last, an Integer 1 marker meaning more pages exist.
     */
    private List<Object> messages = new ArrayList<>();

    private Group group;

    private int groupId;
    private int memberId;

    /**
     * Paging cursor. It is 0 for the first request, then the smallest sequence in the last page
     * received.
     */
    private long sequence;

    /**
     * True while a page request has not yet answered.
     */
    private boolean isLoading;

    private LinearLayoutManager manager;

    public static void create(Context context, int groupId, int memberId) {
        Intent intent = new Intent(context, SearchMessageByMemberActivity.class);
        intent.putExtra(GROUP_ID, groupId);
        intent.putExtra(MEMBER_ID, memberId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        groupId = getIntent().getIntExtra(GROUP_ID, 0);
        memberId = getIntent().getIntExtra(MEMBER_ID, 0);
        group = GroupManager.getInstance().getGroup(groupId);
        // Missing extras read as 0. A zero id or an unknown group closes the screen before any
        // view setup.
        if (groupId == 0 || memberId == 0 || group == null) {
            finish();
            return;
        }

        // 初始化顶栏
        if (group.getGroupType() == GroupType.GroupTypeLive) {
            setTitle(R.string.search_message_group_live_member_title);
        } else {
            setTitle(R.string.search_message_group_member_title);
        }

        // 初始化 RecyclerView
        for (int i = 0; i < 20; i++) {
            rvContent.getRecycledViewPool().setMaxRecycledViews(i, DEFAULT_COUNT);
        }

        manager = new LinearLayoutManager(this);
        rvContent.setLayoutManager(manager);

        adapter = new SearchMessageAdapter(messages, false);
        rvContent.setAdapter(adapter);

        initListener();

        // 搜索消息
        search(true);

        WaterMarkUtils.setWaterMarkBackground(rvContent, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ViewEvent.getViewEvent("SEARCH_MESSAGE_ADAPTER_DESTROY").post();
    }

    @Override
    public int getLayoutName() {
        return R.layout.activity_search_message_by_member;
    }

    private void initListener() {
        adapter.setOnItemClickListener(this);

        rvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // 判断是否到底部，触发加载更多
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && manager.findLastVisibleItemPosition() == adapter.getItemCount() - 1) {
                    if (messages.contains(1) && !isLoading) {
                        search(false);
                    }
                }
            }
        });

        getActionBarView().setOnBackViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 搜索消息
     */
    private void search(final boolean isInit) {
        // Cleared again in both callbacks, so a failed page does not block later scrolling.
        isLoading = true;
        // Only the first load shows the dialog. Later pages rely on the marker row.
        if (isInit) {
            if (mDefaultLoadingDialog == null) {
                mDefaultLoadingDialog = LoadingDialog.build(this);
            }
            mDefaultLoadingDialog.setContent(getString(R.string.loading)).show();
        }

        // Sends the current cursor, the page size and the member id, which narrows the search to
        // that sender.
        ChatApi.searchConversationMessage(ConversationType.GROUP, groupId, 0, "", sequence, DEFAULT_COUNT, null, memberId, new HttpCallBack<HttpProtocol.HttpResponseBodySearchConversationMessageBySequence>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodySearchConversationMessageBySequence response) {
                // Converting protobuf messages runs on the common queue. The list update is posted
                // back to the main thread and tracked with addDisposable.
                QueueManager.getInstance().getCommonQueue().async(() -> {
                    final List<Message> messageList = new ArrayList<>();
                    // Tracks the smallest sequence among converted messages. For example, 120, 95
                    // and 110 make 95 the next cursor. Messages that fail to convert are skipped
                    // and do not affect it.
                    long sequence = Long.MAX_VALUE;
                    for (CommonProtocol.CommonMessage commonMessage : response.getMessagesList()) {
                        Message message = MessageConvert.socketMessageToLocalMessage(commonMessage);
                        if (message != null) {
                            messageList.add(message);
                            if (message.getSequence() < sequence) {
                                sequence = message.getSequence();
                            }
                        }
                    }

                    // A page with no convertible messages resets the cursor to 0 instead of
                    // keeping Long.MAX_VALUE.
                    if (sequence == Long.MAX_VALUE) {
                        sequence = 0;
                    }

                    final long finalSequence = sequence;
                    addDisposable(MainThread.async(() -> {
                        // 记录本页最小的消息 sequence，用于搜索下一页消息
                        SearchMessageByMemberActivity.this.sequence = finalSequence;

                        isLoading = false;
                        // 移除"正在加载..."
                        int loadingItem = messages.indexOf(1);
                        if (loadingItem >= 0) {
                            messages.remove(loadingItem);
                            adapter.notifyItemRemoved(loadingItem);
                        }
                        // Taken after the marker is removed, so the inserted range begins where
                        // the marker was.
                        int startSize = messages.size();

                        // 搜索到的消息添加到列表中
                        messages.addAll(messageList);

                        // 判断是否还有更多聊天记录
                        if (response.getHasMore()) {
                            messages.add(1);
                        }

                        // The empty view appears only when the first load finds nothing.
                        if (isInit && messages.size() == 0) {
                            searchTypeNoData.setVisibility(View.VISIBLE);
                        } else {
                            searchTypeNoData.setVisibility(View.GONE);
                        }

                        // The inserted count is the messages plus the marker when there is more.
                        // For example, 21 rows after removal, with 20 new messages and more to
                        // come, inserts 21 rows at position 21.
                        adapter.notifyItemRangeInserted(startSize, messageList.size() + (response.getHasMore() ? 1 : 0));
                        if (null != mDefaultLoadingDialog && isInit) {
                            mDefaultLoadingDialog.dismiss();
                        }
                    }));
                });
            }

            @Override
            public void error(HttpError error) {
                isLoading = false;
                // The dialog is dismissed and the error toasted only for the first load. A failed
                // later page just clears isLoading.
                if (null != mDefaultLoadingDialog && isInit) {
                    mDefaultLoadingDialog.dismiss();
                    AppToast.toastMsg(error.getErrorInfo());
                }
            }
        });
    }

    @Override
    public void onItemClick(Message message, View view) {
        // 跳转到聊天页面
        BaseChatActivity.create(this, groupId, 0, ConversationType.GROUP.getValue(), new LocationInfo(message.getSequence(), message.getTimestamp(), true), false);
    }

    @Override
    public void onItemLongClick(Message message, View view) {

    }
}
