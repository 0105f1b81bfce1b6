/*
 * Runs message search inside one conversation, either by keyword or by category (files, links,
 * votes), and shows the hits in a RecyclerView. Text changes are debounced into a fresh
 * search(true), and reaching the bottom of the list calls checkSearch, which asks for the next
 * page through search(false) using the sequence cursor. Each page is turned into rows on a
 * background queue and merged into mDatas on the main thread. Results are dropped if the key or
 * category changed while the request was running. Taps open the message's target screen, and
 * long-presses offer favorite, forward or delete through a list dialog.
 */
package im.huoban.ui.search.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.manager.ConversationMessageManager;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.manager.QueueManager;
import im.huoban.hbclient.manager.TimeManager;
import im.huoban.hbclient.model.enums.AddFriendSource;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.event.ViewEvent;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.message.MessageBody;
import im.huoban.hbclient.model.message.normal.CombinedMessageBody;
import im.huoban.hbclient.model.message.normal.FileBody;
import im.huoban.hbclient.model.message.normal.FileP2pBody;
import im.huoban.hbclient.model.message.normal.FormBody;
import im.huoban.hbclient.model.message.normal.FormDataBody;
import im.huoban.hbclient.model.message.normal.GroupCardBody;
import im.huoban.hbclient.model.message.normal.HbOfficeBody;
import im.huoban.hbclient.model.message.normal.LocationBody;
import im.huoban.hbclient.model.message.normal.MarkdownBody;
import im.huoban.hbclient.model.message.normal.MusicBody;
import im.huoban.hbclient.model.message.normal.PersonalCardBody;
import im.huoban.hbclient.model.message.normal.ServiceAccountVoteBody;
import im.huoban.hbclient.model.message.normal.ShareUrlBody;
import im.huoban.hbclient.model.message.normal.TaskBody;
import im.huoban.hbclient.model.message.normal.TransferSendBody;
import im.huoban.hbclient.model.message.normal.UrlWithButtonBody;
import im.huoban.hbclient.model.message.normal.VoteBody;
import im.huoban.hbclient.model.normal.Group;
import im.huoban.hbclient.model.other.LocationInfo;
import im.huoban.hbclient.network.http.ChatApi;
import im.huoban.hbclient.network.http.HttpApi;
import im.huoban.hbclient.network.http.MeApi;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.hbclient.protobuf.socket.MessageConvert;
import im.huoban.hblibrary.queue.MainThread;
import im.huoban.hblibrary.utils.DateUtils;
import im.huoban.hblibrary.utils.EmptyUtils;
import im.huoban.hblibrary.utils.KeyboardUtils;
import im.huoban.ui.ActivityManager;
import im.huoban.ui.browser.view.BrowserActivity;
import im.huoban.ui.camera.view.BrowseMarkdownActivity;
import im.huoban.ui.chat.view.BaseChatActivity;
import im.huoban.ui.chat.view.CombinedMessageDetailActivity;
import im.huoban.ui.chat.view.FileDownloadActivity;
import im.huoban.ui.chat.view.LocationInfoActivity;
import im.huoban.ui.contact.view.ContactInformationActivity;
import im.huoban.ui.form.view.FormDetailActivity;
import im.huoban.ui.forward.view.ForwardActivity;
import im.huoban.ui.group.view.DecodeGroupInfoActivity;
import im.huoban.ui.group.view.GroupMemberListActivity;
import im.huoban.ui.search.adapter.SearchMessageAdapter;
import im.huoban.ui.search.adapter.viewholder.message.SearchMessageClickListener;
import im.huoban.ui.task.view.TaskActivity;
import im.huoban.ui.task.view.TaskFinishedActivity;
import im.huoban.utils.WaterMarkUtils;
import im.huoban.widget.dialog.DefaultDialog;
import im.huoban.widget.dialog.LoadingDialog;
import im.huoban.widget.dialog.MiddleListDialog;
import im.huoban.widget.dialog.listener.OnDialogItemClickListener;
import im.huoban.widget.dialog.listener.OnDialogSureClickListener;
import im.huoban.widget.dialog.model.LookImageModel;
import im.huoban.widget.edittext.HasDelBtnEditText;
import im.huoban.widget.toast.AppToast;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Action;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Serves as the adapter's item click listener, the menu dialog's item listener and the search
 * box's editor action listener, so all three kinds of callback arrive here.
 */
public class SearchMessageActivity extends BaseCompatActivity implements SearchMessageClickListener, OnDialogItemClickListener, TextView.OnEditorActionListener {

    /**
     * Intent extra keys written by create and read back in initData. The external user id uses an
     * inline key string instead.
     */
    public static String CONVERSATION_ID = "CONVERSATION_ID";
    public static String CONVERSATION_TYPE = "CONVERSATION_TYPE";
    @BindView(R.id.csv_search)
    HasDelBtnEditText mCsvSearch;
    @BindView(R.id.progress_bar_searching)
    ProgressBar progressBarSearching;
    @BindView(R.id.include_search_no_date)
    View searchNoData;
    @BindView(R.id.include_search_type_no_date)
    View searchTypeNoData;

    /**
     * Page size sent with every search request.
     */
    private static final int DEFAULT_SEARCH_COUNT = 20;
    private LinearLayoutManager mLinearLayoutManager;
    private SearchMessageAdapter mAdapter;
    /**
     * Falls back to -1 when the intent carries no conversation id.
     */
    private int conversationId;
    /**
     * Falls back to 0 when the intent has no external user id.
     */
    private int externalUserId;
    private ConversationType conversationType;
    @BindView(R.id.rv_search_message)
    RecyclerView mRvSearchMessage;
    @BindView(R.id.tv_group_member)
    TextView tvGroupMember;
    @BindView(R.id.tv_group_vote)
    TextView tvGroupVote;
    @BindView(R.id.ll_single_type)
    LinearLayout llSingleType;

    @BindView(R.id.fl_content)
    FrameLayout flContent;
    @BindView(R.id.ll_group_type)
    LinearLayout llGroupType;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    /**
     * Holds the rows in display order: String month or week headers, Message rows, and an Integer
     * 1 appended last when the server reports more pages. The adapter receives this same list in
     * initView, so each change here must be followed by a notify call.
     */
    private ArrayList<Object> mDatas = new ArrayList<>();
    /**
     * Any non-zero value also makes back return to the category chooser instead of closing the
     * screen.
     */
    private int mCurrentType = 0;   // 0-聊天记录，5-文件，8-链接，17-投票
    // 用sequence来做翻页
    private long sequence = 0;
    // Cursor of the last next-page request, so that page is asked once; -1 after a reset or a failure
    private long loadingSequence = -1;
    /**
     * Built on the first delete and then reused for later confirmations.
     */
    private DefaultDialog defaultDialog;
    /**
     * Built on the first long-press. Between the long-press and the menu choice it carries the
     * pressed message as its tag.
     */
    private MiddleListDialog middleListDialog;

    /**
     * The conversation type travels as its int value, and initData turns it back with
     * ConversationType.create.
     */
    public static void create(Context context, int conversationId, int externalUserId, ConversationType type) {
        Intent intent = new Intent(context, SearchMessageActivity.class);
        intent.putExtra(CONVERSATION_ID, conversationId);
        intent.putExtra(CONVERSATION_TYPE, type.getValue());
        intent.putExtra("external_user_id", externalUserId);
        context.startActivity(intent);
    }

    /**
     * initData must run first because initView reads conversationType and conversationId.
     * initListener must come after initView because it registers on mAdapter, which initView
     * creates.
     */
    @Override
    protected void onCreate() {
        super.onCreate();
        initData();
        initView();
        initListener();

        //设置水印
        WaterMarkUtils.setWaterMarkBackground(flContent, 0, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public int getLayoutName() {
        return R.layout.activity_search_message;
    }

    @Override
    protected boolean isShowTitle() {
        return false;
    }

    private void initListener() {
        mCsvSearch.addTextChangedListener(new TextWatchImpl());
        mCsvSearch.setOnEditorActionListener(this);
        mRvSearchMessage.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Checking only when scrolling comes to rest means one check per fling rather than
                // one per scroll event.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    checkSearch();
                }
            }
        });
        mAdapter.setOnItemClickListener(this);
    }

    /**
     * Requests the next page only when the last row is on screen, the more-pages marker is present
     * and the current cursor has not already been requested. For example, with sequence 950 and
     * loadingSequence -1, it sets loadingSequence to 950 and loads. A second idle event before the
     * reply sees 950 == 950 and does nothing. Once the page arrives, sequence moves to its
     * smallest sequence, for example 930, which allows the next request.
     */
    private void checkSearch() {
        if (mLinearLayoutManager.findLastVisibleItemPosition() == mAdapter.getItemCount() - 1) {
            if (mDatas.contains(1) && loadingSequence != sequence) {
                loadingSequence = sequence;
                search(false);
            }
        }
    }

    /**
     * Missing extras give id -1, external user 0 and the type whose value is 0.
     */
    private void initData() {
        Intent intent = getIntent();
        conversationId = intent.getIntExtra(CONVERSATION_ID, -1);
        externalUserId = intent.getIntExtra("external_user_id", 0);
        conversationType = ConversationType.create(intent.getIntExtra(CONVERSATION_TYPE, 0));
    }

    private void initView() {
        // Raises the recycled-view limit to 20 for view types 0 through 19, so scrolling a long
        // mixed list reuses more holders. Other view types keep the default limit.
        for (int type = 0; type < 20; ++type) {
            mRvSearchMessage.getRecycledViewPool().setMaxRecycledViews(type, 20);
        }
        mLinearLayoutManager = new LinearLayoutManager(this);
        mLinearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mRvSearchMessage.setLayoutManager(mLinearLayoutManager);
        // The adapter gets mDatas itself, not a copy made here, which is why search and remove
        // notify it after editing the list.
        mAdapter = new SearchMessageAdapter(mDatas, false);
        mRvSearchMessage.setAdapter(mAdapter);
        // Group chats show the group category row and single chats the single row. For a live
        // group, the member button gets other text and the vote button is hidden.
        if (conversationType == ConversationType.GROUP) {
            llGroupType.setVisibility(View.VISIBLE);
            llSingleType.setVisibility(View.GONE);
            Group group = GroupManager.getInstance().getGroup(conversationId);
            if (group != null && group.isLive()) {
                tvGroupMember.setText(R.string.search_message_member);
                tvGroupVote.setVisibility(View.GONE);
            }
        } else {
            // 单聊
            llSingleType.setVisibility(View.VISIBLE);
            llGroupType.setVisibility(View.GONE);
        }
    }

    /**
     * System back goes through onBack as well, so it leaves a category before it closes the
     * screen.
     */
    @Override
    public void onBackPressed() {
        onBack();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // An empty key in keyword mode only shows a hint. In a category mode an empty key is
        // allowed and lists the whole category. Returning true consumes the action in both cases.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (mCsvSearch.getText().toString().trim().isEmpty() && mCurrentType == 0) {
                AppToast.toastMsg(R.string.collect_search_null_hint);
                return true;
            }

            KeyboardUtils.hideSoftInput(this);

            search(true);
            return true;
        }
        return false;
    }

    @OnClick({R.id.ccv_back, R.id.tv_group_member, R.id.tv_group_vote,
            R.id.tv_group_img_ang_video, R.id.tv_group_file, R.id.tv_group_link, R.id.tv_group_date
            , R.id.tv_single_img_ang_video, R.id.tv_single_file, R.id.tv_single_link, R.id.tv_single_date})
    public void onViewClicked(View view) {
        // Category buttons set the title and mCurrentType, then start a fresh search. Images and
        // videos, and browsing by date, open their own screens instead.
        switch (view.getId()) {
            case R.id.ccv_back:
                onBack();
                break;
            case R.id.tv_group_member:
                // 查看成员
                GroupMemberListActivity.createSearch(this, conversationId);
                break;
            case R.id.tv_group_vote:
                // 投票
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(R.string.search_message_vote);
                // mCurrentType must be set before search(true), because search captures it to
                // filter message types and to reject stale replies.
                mCurrentType = SearchMessageAdapter.SEARCH_MESSAGE_VOTE_TYPE;
                search(true);
                break;
            case R.id.tv_group_img_ang_video:
            case R.id.tv_single_img_ang_video:
                // 图片或视频跳转到另外一个页面
                SearchMessageImgAndVideoActivity.create(this, conversationId, externalUserId, conversationType, false);
                break;
            case R.id.tv_group_file:
            case R.id.tv_single_file:
                // 文件
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(R.string.search_message_file);
                mCurrentType = SearchMessageAdapter.SEARCH_MESSAGE_FILE_TYPE;
                search(true);
                break;
            case R.id.tv_group_link:
            case R.id.tv_single_link:
                // 链接
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(R.string.search_message_link);
                mCurrentType = SearchMessageAdapter.SEARCH_MESSAGE_LINK_TYPE;
                search(true);
                break;
            case R.id.tv_group_date:
            case R.id.tv_single_date:
                // 按日期查看
                SearchMessageDateActivity.create(this, conversationId, externalUserId, conversationType);
                break;
        }
    }

    /**
     * In a category mode this resets to the chooser instead of finishing. mCurrentType is set to 0
     * before setText(""), so any text change fired by that call hits the keyword branch of
     * onTextChanged. That branch shows the chooser and returns instead of scheduling another
     * search.
     */
    private void onBack() {
        cancelSearch();
        if (mCurrentType != 0) {
            tvTitle.setVisibility(View.GONE);
            mDatas.clear();
            mAdapter.notifyDataSetChanged();

            showType();
            mCurrentType = 0;
            mCsvSearch.setText("");
            sequence = 0;
            return;
        }
        finish();
    }

    /**
     * isInit true starts a fresh search from cursor 0. false appends the next page after the
     * current rows.
     */
    private void search(boolean isInit) {
        // A fresh search clears the rows and both cursors. Resetting loadingSequence to -1 lets
        // the first bottom-reach of the new result set load a page.
        if (isInit) {
            showSearchLoading();
            sequence = 0;
            loadingSequence = -1;
            mDatas.clear();
            mAdapter.notifyDataSetChanged();
        }

        // Snapshot of the category at request time. The callbacks compare it with the live field
        // to drop replies that belong to an earlier category.
        final int finalCurrentType = mCurrentType;
        // Stays null in keyword mode, so no type filter is sent.
        ArrayList<String> messageTypes = null;
        if (finalCurrentType == SearchMessageAdapter.SEARCH_MESSAGE_FILE_TYPE) {
            // Type filters are the simple class names of the protobuf socket body classes: one for
            // files, three for links, one for votes.
            messageTypes = new ArrayList<String>(1) {{
                add(SocketProtocol.SocketBodyFile.class.getSimpleName());
            }};
        } else if (finalCurrentType == SearchMessageAdapter.SEARCH_MESSAGE_LINK_TYPE) {
            messageTypes = new ArrayList<String>(3) {{
                add(SocketProtocol.SocketBodyShareUrl.class.getSimpleName());
                add(SocketProtocol.SocketBodyUrlWithButton.class.getSimpleName());
                add(SocketProtocol.SocketBodyHbOffice.class.getSimpleName());
            }};
        } else if (finalCurrentType == SearchMessageAdapter.SEARCH_MESSAGE_VOTE_TYPE) {
            messageTypes = new ArrayList<String>(1) {{
                add(SocketProtocol.SocketBodyVote.class.getSimpleName());
            }};
        }

        // Trimmed the same way as in the callbacks, so "abc " and "abc" count as the same key.
        final String key = mCsvSearch.getText().toString().trim();

        // The current sequence is sent as the page cursor, together with the page size of 20.
        ChatApi.searchConversationMessage(conversationType, conversationId, externalUserId
                , key, sequence, DEFAULT_SEARCH_COUNT, messageTypes, 0
                , new HttpCallBack<HttpProtocol.HttpResponseBodySearchConversationMessageBySequence>() {
                    @Override
                    public void success(HttpProtocol.HttpResponseBodySearchConversationMessageBySequence response) {
                        // The user edited the key after this request left, so the reply is
                        // discarded.
                        if (!key.equals(mCsvSearch.getText().toString().trim())) {
                            return;
                        }
                        if (finalCurrentType != mCurrentType) {
                            return;
                        }
                        // An empty or null page of a fresh search shows the empty view and hides
                        // the spinner. On a later page the loaded rows stay.
                        if (response == null || EmptyUtils.isEmpty(response.getMessagesList())) {
                            if (isInit) {
                                showEmpty();
                                progressBarSearching.setVisibility(View.GONE);
                            }
                            return;
                        }

                        // Copy taken on the main thread, so the background work reads a fixed list
                        // while mDatas can keep changing.
                        final ArrayList<Object> currentDatas = new ArrayList<>(mDatas);
                        QueueManager.getInstance().getCommonQueue().async(() -> {
                            final ArrayList<Object> datas = new ArrayList<>();
                            // Only the file, link and vote categories get time headers. Keyword
                            // results are a plain list of messages.
                            final boolean showTimeTitle = mCurrentType == SearchMessageAdapter.SEARCH_MESSAGE_FILE_TYPE || mCurrentType == SearchMessageAdapter.SEARCH_MESSAGE_LINK_TYPE || mCurrentType == SearchMessageAdapter.SEARCH_MESSAGE_VOTE_TYPE;
                            // Starts at Long.MAX_VALUE so the loop keeps the smallest sequence on
                            // the page, which becomes the next cursor. Sequences 120, 118 and 115
                            // give 115.
                            long nextSequence = Long.MAX_VALUE;
                            Calendar lastMonthCalendar = Calendar.getInstance(DateUtils.TIME_ZONE);

                            Calendar calendar = Calendar.getInstance(DateUtils.TIME_ZONE);
                            long weekTimestamp = 0L;
                            // Computes Monday 00:00 of the current week from the clock in
                            // TimeManager and DateUtils.TIME_ZONE. Setting Monday as the first day
                            // matters on a Sunday. With the default Sunday-first week, setting
                            // DAY_OF_WEEK to Monday would move forward to the next day, not back
                            // six days.
                            if (showTimeTitle) {
                                // 获取当前时间戳
                                long currentTimestamp = TimeManager.getInstance().getCurrentTimestamp();
                                calendar.setTimeInMillis(currentTimestamp);
                                //将每周第一天设为星期一，默认是星期天
                                calendar.setFirstDayOfWeek(Calendar.MONDAY);
                                calendar.set(Calendar.HOUR_OF_DAY, 0);
                                calendar.set(Calendar.MINUTE, 0);
                                calendar.set(Calendar.SECOND, 0);
                                calendar.set(Calendar.MILLISECOND, 0);
                                //设置周一
                                calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                                weekTimestamp = calendar.getTimeInMillis();
                            }

                            // Becomes true whenever rows already exist. A later page therefore
                            // never adds a second 本周 header.
                            boolean hasWeekTitle = false;
                            Object lastItem = null;
                            // When the more-pages marker is present it sits last, so the last real
                            // row is the one before it.
                            if (currentDatas.size() > 0) {
                                // 查看是否最后一条是1，则本地最后一条数据是倒数第二条数据
                                if (currentDatas.contains(1)) {
                                    lastItem = currentDatas.get(currentDatas.size() - 2);
                                } else {
                                    lastItem = currentDatas.get(currentDatas.size() - 1);
                                }
                            }

                            if (currentDatas.size() != 0) {
                                hasWeekTitle = true;
                            }

                            // Year and month as year * 100 + month, e.g. 202403. It stays 0 when
                            // there is no previous Message, so the first older message always gets
                            // a month header.
                            int lastMonth = 0;
                            // Starting from the last loaded message's month keeps a page boundary
                            // from repeating a header. If the last row is from March 2024, a March
                            // message on the next page adds nothing, while a February one adds
                            // 2024年2月.
                            if (lastItem instanceof Message) {
                                lastMonthCalendar.setTimeInMillis(((Message) lastItem).getTimestamp());
                                lastMonth = lastMonthCalendar.get(Calendar.YEAR) * 100 + lastMonthCalendar.get(Calendar.MONTH) + 1;
                            }

                            // Messages are taken in the order the server returned them. Headers
                            // are inserted just before the first message of each new period.
                            for (CommonProtocol.CommonMessage message : response.getMessagesList()) {
                                Message mess = MessageConvert.socketMessageToLocalMessage(message);
                                // Messages that cannot be converted get no row and do not affect
                                // the cursor.
                                if (mess == null) {
                                    continue;
                                }
                                calendar.setTimeInMillis(mess.getTimestamp());
                                // Calendar.MONTH is zero-based, so 1 is added to get 1 for January
                                // through 12 for December.
                                int tempMonth = calendar.get(Calendar.MONTH) + 1;
                                if (showTimeTitle) {
                                    // Messages after Monday 00:00 share one "本周" header. Older
                                    // ones get a header each time the year or month changes. A message
                                    // from month 3 following one from month 4 adds "<year>年3月".
                                    if (mess.getTimestamp() > weekTimestamp) {
                                        if (!hasWeekTitle) {
                                            datas.add("本周");
                                            hasWeekTitle = true;
                                        }
                                    } else {
                                        // The same year * 100 + month key as lastMonth, so a
                                        // change of year alone (December 2023 to December 2022)
                                        // also adds a header.
                                        int yearMonth = calendar.get(Calendar.YEAR) * 100 + tempMonth;
                                        if (yearMonth != lastMonth) {
                                            String lastTimeStr = String.format("%s年%s月", calendar.get(Calendar.YEAR), tempMonth);
                                            datas.add(lastTimeStr);
                                            lastMonth = yearMonth;
                                        }
                                    }
                                }

                                datas.add(mess);

                                // Keeps the lowest sequence seen on this page.
                                if (mess.getSequence() < nextSequence) {
                                    nextSequence = mess.getSequence();
                                }
                            }
                            // No message on the page converted, so the cursor falls back to 0, the
                            // value a fresh search starts from.
                            if (nextSequence == Long.MAX_VALUE) {
                                nextSequence = 0;
                            }

                            final long finalNextSequence = nextSequence;
                            // Back on the main thread, the request is registered with
                            // addDisposable. Key and category are checked again because either may
                            // have changed while the background work ran.
                            addDisposable(MainThread.async(() -> {
                                if (!key.equals(mCsvSearch.getText().toString().trim())) {
                                    return;
                                }
                                if (finalCurrentType != mCurrentType) {
                                    return;
                                }
                                mAdapter.setSearchKey(key);
                                // The old marker is removed before the new rows are appended, so
                                // at most one marker exists and it stays last.
                                int index = mDatas.indexOf(1);
                                if (index >= 0) {
                                    mDatas.remove(index);
                                }
                                // The cursor moves forward only here, on the main thread, after
                                // the page is accepted.
                                sequence = finalNextSequence;
                                mDatas.addAll(datas);

                                // The marker goes back only when the server reports more pages.
                                // Without it, checkSearch stops paging.
                                if (response.getHasMore()) {
                                    mDatas.add(1);
                                }
                                mAdapter.notifyDataSetChanged();
                                // For a fresh search the spinner is swapped for the list in a
                                // posted step. Appended pages leave visibility as it is.
                                mRvSearchMessage.post(() -> {
                                    if (isInit) {
                                        progressBarSearching.setVisibility(View.GONE);
                                        mRvSearchMessage.setVisibility(View.VISIBLE);
                                    }
                                });
                            }));

                        });
                    }

                    @Override
                    public void error(HttpError e) {
                        // Failures for an outdated key are ignored.
                        if (!key.equals(mCsvSearch.getText().toString().trim())) {
                            return;
                        }
                        // A failed next page clears loadingSequence, so the same cursor is
                        // requested again at the next idle scroll. The rows already shown stay.
                        if (!isInit) {
                            loadingSequence = -1;
                            return;
                        }
                        // A failed fresh search hides every panel, including the spinner, and
                        // shows the server's error text.
                        mRvSearchMessage.setVisibility(View.GONE);
                        llSingleType.setVisibility(View.GONE);
                        llGroupType.setVisibility(View.GONE);

                        searchNoData.setVisibility(View.GONE);
                        searchTypeNoData.setVisibility(View.GONE);
                        progressBarSearching.setVisibility(View.GONE);
                        AppToast.toastMsg(e.getErrorInfo());
                    }
                });
    }

    /**
     * Shows searchTypeNoData when a category is browsed with an empty key, and searchNoData for
     * any other search that found nothing.
     */
    private void showEmpty() {
        mRvSearchMessage.setVisibility(View.GONE);
        llSingleType.setVisibility(View.GONE);
        llGroupType.setVisibility(View.GONE);

        if (mCurrentType != 0 && mCsvSearch.getText().toString().trim().isEmpty()) {
            searchNoData.setVisibility(View.GONE);
            searchTypeNoData.setVisibility(View.VISIBLE);
        } else {
            searchNoData.setVisibility(View.VISIBLE);
            searchTypeNoData.setVisibility(View.GONE);
        }
    }

    /**
     * Leaves only the spinner visible while a fresh search runs.
     */
    private void showSearchLoading() {
        progressBarSearching.setVisibility(View.VISIBLE);
        mRvSearchMessage.setVisibility(View.GONE);
        llSingleType.setVisibility(View.GONE);
        llGroupType.setVisibility(View.GONE);

        searchNoData.setVisibility(View.GONE);
        searchTypeNoData.setVisibility(View.GONE);
    }

    /**
     * Hides every panel, the spinner included. onTextChanged follows it with showSearchLoading.
     */
    private void hideAll() {
        progressBarSearching.setVisibility(View.GONE);
        mRvSearchMessage.setVisibility(View.GONE);
        llSingleType.setVisibility(View.GONE);
        llGroupType.setVisibility(View.GONE);

        searchNoData.setVisibility(View.GONE);
        searchTypeNoData.setVisibility(View.GONE);
    }

    /**
     * Shows only the category row that fits the conversation type, the same choice initView makes.
     */
    private void showType() {
        progressBarSearching.setVisibility(View.GONE);
        mRvSearchMessage.setVisibility(View.GONE);
        searchNoData.setVisibility(View.GONE);
        searchTypeNoData.setVisibility(View.GONE);
        if (conversationType == ConversationType.GROUP) {
            llGroupType.setVisibility(View.VISIBLE);
            llSingleType.setVisibility(View.GONE);
        } else {
            // 单聊
            llGroupType.setVisibility(View.GONE);
            llSingleType.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(Message message, View view) {
        if (mCurrentType == 0) {
            BaseChatActivity.create(this, conversationId, externalUserId, conversationType.getValue()
                    , new LocationInfo(message.getSequence(), message.getTimestamp(), true), false);
            return;
        }
        MessageBody messageBody = message.getMessageBody();
        if (messageBody instanceof FileBody || messageBody instanceof FileP2pBody) {
            FileDownloadActivity.create(this, message);
        } else if (messageBody instanceof LocationBody) {
            LocationInfoActivity.create(this, message);
        } else if (messageBody instanceof CombinedMessageBody) {
            CombinedMessageDetailActivity.create(this, message);
        } else if (messageBody instanceof MusicBody) {
            // Music, share links and office documents open their url in the browser. Button links
            // open the button's url.
            BrowserActivity.create(this, ((MusicBody) messageBody).getUrl(), false);
        } else if (messageBody instanceof ShareUrlBody) {
            BrowserActivity.create(this, ((ShareUrlBody) messageBody).getUrl(), false);
        } else if (messageBody instanceof UrlWithButtonBody) {
            BrowserActivity.create(this, ((UrlWithButtonBody) messageBody).getButtonUrl(), false);
        } else if (messageBody instanceof HbOfficeBody) {
            BrowserActivity.create(this, ((HbOfficeBody) messageBody).getUrl(), false);
        } else if (messageBody instanceof MarkdownBody) {
            // When the tapped view is tagged with a Rect, its position and size go to the model.
            // Rect(10, 200, 330, 440) gives x 10, y 200, width 320, height 240.
            final Object tag = view.getTag();
            final LookImageModel model = new LookImageModel();
            if (tag instanceof Rect) {
                Rect rect = (Rect) tag;
                model.setX(rect.left);
                model.setY(rect.top);
                model.setWidth(rect.right - rect.left);
                model.setHeight(rect.bottom - rect.top);
            }
            model.setMessage(message);
            BrowseMarkdownActivity.create(this, message.getConversationId(), message.getConversationType(), model);
        } else if (messageBody instanceof PersonalCardBody) {
            ContactInformationActivity.create(this, ((PersonalCardBody) messageBody).getUserId()
                    , AddFriendSource.PERSONAL_CARD);
        } else if (messageBody instanceof GroupCardBody) {
            // 加入群聊
            GroupCardBody body = (GroupCardBody) messageBody;
            // An unknown or removed group opens the group info screen. A known group first
            // switches to the private conversation list or to the main screen, then opens the chat
            // of matching type.
            Group group = GroupManager.getInstance().getGroup(body.getGroupId());
            if (group == null || group.isRemove()) {
                DecodeGroupInfoActivity.create(this, body.getGroupId(), "");
            } else {
                if (group.isPrivate()) {
                    ActivityManager.getInstance().goToPrivateConversation(true);
                    BaseChatActivity.create(this, group.getGroupId(), 0, ConversationType.PRIVATE_GROUP.getValue());
                } else {
                    ActivityManager.getInstance().goToMain();
                    BaseChatActivity.create(this, group.getGroupId(), 0, ConversationType.GROUP.getValue());
                }
            }
        } else if (messageBody instanceof VoteBody || messageBody instanceof ServiceAccountVoteBody) {
            // Votes open the chat at the vote message's position, passing 0 as external user.
            BaseChatActivity.create(this, conversationId, 0, conversationType.getValue()
                    , new LocationInfo(message.getSequence(), message.getTimestamp(), true), false);
        } else if (messageBody instanceof TaskBody) {
            // A deleted task only shows a toast. Finished and open tasks go to different screens.
            TaskBody body = (TaskBody) messageBody;
            if (body.isDelete()) {
                AppToast.toastMsg(R.string.gif_emotion_deleted);
                return;
            }
            if (body.isFinish()) {
                TaskFinishedActivity.create(this, message.getConversationId()
                        , message.getConversationType(), body.getTaskId());
            } else {
                TaskActivity.createConversationTask(this, message.getConversationId()
                        , message.getConversationType(), body.getTaskId());
            }
        } else if (message.getMessageBody() instanceof FormBody) {
            // Form and form data bodies both open the form detail screen by their form id, within
            // the message's own conversation.
            FormBody messageBody1 = (FormBody) message.getMessageBody();
            FormDetailActivity.create(this, message.getConversationId(), messageBody1.getFormId());
        } else if (message.getMessageBody() instanceof FormDataBody) {
            FormDataBody messageBody1 = (FormDataBody) message.getMessageBody();
            FormDetailActivity.create(this, message.getConversationId(), messageBody1.getFormId());
        }
    }

    @Override
    public void onItemLongClick(Message message, View view) {
        if (middleListDialog == null) {
            middleListDialog = MiddleListDialog.build(this);
        }
        ArrayList<String> datas = new ArrayList<>(3);
        if (message.canFavorite()) {
            datas.add(getString(R.string.chat_collect));
        }
        if (message.canForward()) {
            datas.add(getString(R.string.chat_forward));
        }
        datas.add(getString(R.string.chat_delete));
        middleListDialog.setContent(datas).setCancelable(true).setCanceledOnTouchOutside(true)
                .setOnItemCLickListener(this)
                .show();
        middleListDialog.setTag(message);
    }

    @Override
    public void onItemClick(View view, String itemText, int position) {
        if (middleListDialog == null) {
            return;
        }
        middleListDialog.dismiss();
        Object messageObj = middleListDialog.getTag();
        if (!(messageObj instanceof Message)) {
            return;
        }
        Message message = (Message) messageObj;
        if (itemText.equals(getString(R.string.chat_delete))) {
            // 删除聊天消息
            remove(message);
        } else if (itemText.equals(getString(R.string.chat_forward))) {
            // 转发
            ForwardActivity.create(this, new ArrayList<Message>() {{
                // Forwards the result of messageForward(), not the row object from the list.
                add(message.messageForward());
            }}, false);
        } else {
            // 收藏消息
            collect(message);
        }
    }

    /**
     * Asks for confirmation, then deletes the single message. Both ends of the sequence range are
     * that message's sequence. The transfer list is filled only for transfer-send bodies.
     */
    private void remove(Message message) {
        if (defaultDialog == null) {
            defaultDialog = DefaultDialog.build(this);
        }
        defaultDialog.setContent(getString(R.string.search_message_img_and_video_delete_hint))
                .setCancelable(true).setCanceledOnTouchOutside(true)
                .setOnSureClickListener(new OnDialogSureClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (defaultDialog != null) {
                            defaultDialog.dismiss();
                        }
                        if (mDefaultLoadingDialog == null) {
                            mDefaultLoadingDialog = LoadingDialog.build(SearchMessageActivity.this);
                        }
                        mDefaultLoadingDialog.setContent(getString(R.string.chat_remove_message_loading)).show();

                        final ArrayList<String> deleteMessageIdList = new ArrayList<String>() {{
                            add(message.getMessageId());
                        }};
                        List<Long> transferMessageSequenceList = new ArrayList<>();
                        if (message.getMessageBody() instanceof TransferSendBody) {
                            transferMessageSequenceList.add(message.getSequence());
                        }
                        long minSequence = message.getSequence();
                        long maxSequence = message.getSequence();

                        ConversationMessageManager.getInstance().removeMessages(conversationId, externalUserId, conversationType, deleteMessageIdList, transferMessageSequenceList, maxSequence, minSequence, e -> {
                            if (mDefaultLoadingDialog != null) {
                                mDefaultLoadingDialog.dismiss();
                            }
                            // Removes the row, then removes the header it leaves without messages.
                            // With [2024年3月, m1, 1], deleting m1 leaves [2024年3月, 1]. The row at
                            // the old index is the Integer marker, so the header at index 0 goes
                            // too. In keyword mode, [m1, m2] minus m1 returns early because a
                            // Message follows. Early returns skip the paging and empty checks
                            // below.
                            if (e == null) {
                                // 删除成功
                                int index = mDatas.indexOf(message);
                                if (index >= 0) {
                                    mDatas.remove(index);
                                    mAdapter.notifyItemRemoved(index);
                                    // 查看前后是否是时间, 都要查看
                                    if (index > 0 && !(mDatas.get(index - 1) instanceof String)) {
                                        return;
                                    }
                                    if (mDatas.size() > index) {
                                        if (mDatas.get(index) instanceof Message) {
                                            return;
                                        }
                                        if (index > 0) {
                                            mDatas.remove(index - 1);
                                            mAdapter.notifyItemRemoved(index - 1);
                                        }
                                    } else if (mDatas.size() == index && mDatas.size() > 0) {
                                        if (mDatas.get(index - 1) instanceof Message) {
                                            return;
                                        }
                                        mDatas.remove(index - 1);
                                        mAdapter.notifyItemRemoved(index - 1);
                                    }
                                }
                                // The list may now end on screen, so the next page can be
                                // requested right away. An empty list shows the no-result view.
                                checkSearch();
                                if (mDatas.size() == 0) {
                                    showEmpty();
                                }
                            } else {
                                AppToast.toastMsg(e.getErrorInfo());
                            }
                        });
                    }
                }).show();
    }

    /**
     * 收藏
     */
    private void collect(Message message) {
        // The favorite request uses the message's own external user id, not the one from the
        // intent.
        if (mDefaultLoadingDialog == null) {
            mDefaultLoadingDialog = LoadingDialog.build(this);
        }
        mDefaultLoadingDialog.setContent(getString(R.string.chat_collect_loading)).show();
        MeApi.addFavoriteMessage(conversationType, conversationId, message.getExternalUserId(), new ArrayList<String>() {{
            add(message.getMessageId());
        }}, new HttpCallBack<HttpProtocol.HttpResponseBodyAddFavoriteMessage>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyAddFavoriteMessage response) {
                if (mDefaultLoadingDialog != null) {
                    mDefaultLoadingDialog.dismiss();
                }
                AppToast.toastMsg(R.string.chat_collect_success);
            }

            @Override
            public void error(HttpError e) {
                if (mDefaultLoadingDialog != null) {
                    mDefaultLoadingDialog.dismiss();
                }
                AppToast.toastMsg(e.getErrorInfo());
            }
        });
    }

    /**
     * The debounced search scheduled by onTextChanged. It is held so cancelSearch can drop it
     * before it fires.
     */
    private Disposable searchDisposable;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelSearch();

        ViewEvent.getViewEvent("SEARCH_MESSAGE_ADAPTER_DESTROY").post();
    }

    private void cancelSearch() {
        // Cancels requests registered under the search URL with HttpApi, then disposes the pending
        // debounced search if there is one.
        HttpApi.getInstance().cancel(ChatApi.getSearchConversationMessageUrl());
        if (searchDisposable != null && !searchDisposable.isDisposed()) {
            searchDisposable.dispose();
            searchDisposable = null;
        }
    }

    /**
     * Debounces typing: each change cancels what is pending and in flight, then schedules
     * search(true) 500 ms later. Typing "abc" quickly therefore sends a single request for "abc".
     */
    private class TextWatchImpl implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            cancelSearch();
            // An empty key in keyword mode returns to the category chooser and does not search. In
            // a category mode an empty key still searches and lists the whole category.
            if (mCsvSearch.getText().toString().trim().isEmpty()) {
                if (mCurrentType == 0) {
                    showType();
                    return;
                } else {
                    hideAll();
                }
            }
            showSearchLoading();
            searchDisposable = MainThread.asyncDelay(new Action() {
                @Override
                public void run() throws Exception {
                    search(true);
                }
            }, 500);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
