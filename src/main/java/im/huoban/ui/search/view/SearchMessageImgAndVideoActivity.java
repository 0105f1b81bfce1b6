/*
 * Shows a conversation's image and video messages in a three-column grid, grouped under a "本周"
 * header and year-month headers, and lets the user forward, download, delete or favorite a
 * selection of them. Pages of 30 are requested from ChatApi with a sequence cursor. Each response
 * is converted and grouped on the common queue, then spliced into datas on the main thread, with
 * an Integer 1 at the end standing for more pages. When scrolling stops on that last item,
 * checkSearch asks for the next page, and the searching flag keeps one request in flight at a
 * time. The selection list is shared with the adapter, and the action bar's right text decides
 * whether selection mode is on.
 */
package im.huoban.ui.search.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.manager.ConversationMessageManager;
import im.huoban.hbclient.manager.DownloadManager;
import im.huoban.hbclient.manager.QueueManager;
import im.huoban.hbclient.manager.TimeManager;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.event.ViewEvent;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.message.MessageBody;
import im.huoban.hbclient.model.message.normal.ImageBody;
import im.huoban.hbclient.model.message.normal.TransferSendBody;
import im.huoban.hbclient.model.message.normal.VideoBody;
import im.huoban.hbclient.network.http.ChatApi;
import im.huoban.hbclient.network.http.MeApi;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.hbclient.protobuf.socket.MessageConvert;
import im.huoban.hblibrary.api.FileConfig;
import im.huoban.hblibrary.queue.MainThread;
import im.huoban.hblibrary.utils.DateUtils;
import im.huoban.hblibrary.utils.FileUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.listener.OnItemClickListener;
import im.huoban.ui.camera.view.BrowseImgActivity;
import im.huoban.ui.forward.view.ForwardActivity;
import im.huoban.ui.search.adapter.SearchMessageImgAndVideoAdapter;
import im.huoban.utils.WaterMarkUtils;
import im.huoban.widget.dialog.DefaultDialog;
import im.huoban.widget.dialog.LoadingDialog;
import im.huoban.widget.dialog.listener.OnDialogSureClickListener;
import im.huoban.widget.dialog.model.LookImageModel;
import im.huoban.widget.toast.AppToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class SearchMessageImgAndVideoActivity extends BaseCompatActivity implements OnItemClickListener, SearchMessageImgAndVideoAdapter.ChoiceMessagesChangeListener {
    private static final String CONVERSATION_ID = "conversation_id";
    private static final String CONVERSATION_TYPE = "conversation_type";
    /**
     * Serves as both the page size of each search request and the recycled-view pool limit for the
     * image/video cell type.
     */
    private static final int DEFAULT_COUNT = 30;
    @BindView(R.id.rv_content)
    RecyclerView rvContent;
    @BindView(R.id.ll_bottom_view)
    LinearLayout llBottomView;
    @BindView(R.id.ll_forward)
    LinearLayout llForward;
    @BindView(R.id.ll_download)
    LinearLayout llDownload;
    @BindView(R.id.ll_remove)
    LinearLayout llRemove;
    @BindView(R.id.ll_collect)
    LinearLayout llCollect;
    @BindView(R.id.include_search_type_no_date)
    View searchTypeNoData;
    @BindView(R.id.tv_forward)
    TextView tvForward;
    @BindView(R.id.iv_forward)
    ImageView ivForward;
    @BindView(R.id.iv_download)
    ImageView ivDownload;
    @BindView(R.id.tv_download)
    TextView tvDownload;
    @BindView(R.id.iv_remove)
    ImageView ivRemove;
    @BindView(R.id.tv_remove)
    TextView tvRemove;
    @BindView(R.id.iv_collect)
    ImageView ivCollect;
    @BindView(R.id.tv_collect)
    TextView tvCollect;
    // Holds section titles (String), messages and, last, the Integer 1 that marks the load-more item
    private List<Object> datas = new ArrayList<>();
    /**
     * Zero, the default when the extra is missing, makes onCreate finish before any view or
     * request is set up.
     */
    private int conversationId;
    private int externalUserId;
    private ConversationType conversationType;
    /**
     * Shared with the adapter, which receives this same list in its constructor; every bottom-bar
     * action works on it.
     */
    private ArrayList<Message> choiceMessages = new ArrayList<>();
    private LoadingDialog loadingDialog;
    private SearchMessageImgAndVideoAdapter adapter;
    /**
     * Three spans per row; the span lookup gives a message one span and any header or load-more
     * entry the full three.
     */
    private GridLayoutManager manager;
    /**
     * Paging cursor sent with each request: 0 for the first page, then the smallest sequence seen,
     * and after a delete the smallest sequence still shown.
     */
    private long sequence = 0;
    private DefaultDialog defaultDialog;
    /**
     * Set when a request starts and cleared in both success (on the main thread) and error, so
     * overlapping scroll events send only one request.
     */
    private boolean searching = false;

    /**
     * The safe-password flag is stored so forward can pass it on, and only when it is true is the
     * conversation id also added under "conversation_destroy".
     */
    public static void create(Context context, int conversationId, int externalUserId, ConversationType conversationType, boolean checkSafePassword) {
        Intent intent = new Intent(context, SearchMessageImgAndVideoActivity.class);
        intent.putExtra(CONVERSATION_ID, conversationId);
        intent.putExtra("external_user_id", externalUserId);
        intent.putExtra(CONVERSATION_TYPE, conversationType);
        intent.putExtra("check_safe_password", checkSafePassword);
        if (checkSafePassword) {
            intent.putExtra("conversation_destroy", conversationId);
        }
        context.startActivity(intent);
    }

    @Override
    public int getLayoutName() {
        return R.layout.activity_search_message_img_and_video;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        conversationId = getIntent().getIntExtra(CONVERSATION_ID, 0);
        externalUserId = getIntent().getIntExtra("external_user_id", 0);
        conversationType = (ConversationType) getIntent().getSerializableExtra(CONVERSATION_TYPE);
        if (conversationId == 0) {
            finish();
            return;
        }
        // initView must run before initListener, which attaches listeners to the adapter and
        // layout manager that initView creates; search(true) then loads the first page with
        // sequence still 0.
        initView();
        initListener();
        search(true);
        register();
        WaterMarkUtils.setWaterMarkBackground(rvContent, true);
    }

    @Override
    protected void onDestroy() {
        new ViewEvent("SEARCH_MESSAGE_IMG_AND_VIDEO_DESTROY").post();
        super.onDestroy();
    }

    private void initListener() {
        getActionBarView().setOnBackViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getActionBarView().getTvRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right text doubles as the mode flag: if it reads the "choices" string,
                // selection mode is entered; otherwise it is left and the selection is discarded.
                String cancelText = getString(R.string.animation_emotion_manager_cancel);
                String choicesText = getString(R.string.choices);
                if (getActionBarView().getTvRight().getText().toString().equals(choicesText)) {
                    getActionBarView().setRightText(cancelText);
                    adapter.setCheck(true);
                    llBottomView.setVisibility(View.VISIBLE);
                } else {
                    getActionBarView().setRightText(choicesText);
                    adapter.setCheck(false);
                    choiceMessages.clear();
                    llBottomView.setVisibility(View.GONE);
                }
                // The select event is posted in both directions, and refreshBottom then enables or
                // greys out the bottom actions for the current selection.
                new ViewEvent("SEARCH_MESSAGE_IMG_AND_VIDEO_SELECT").post();
                refreshBottom();
            }
        });
        adapter.setOnItemClickListener(this);
        adapter.setOnChoiceMessagesChangeListener(this);
        rvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Only an idle scroll checks for more, so a fling leads to one check when it
                // settles.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    checkSearch();
                }
            }
        });
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Messages take one of the three columns; section titles and the load-more marker
                // fill a whole row.
                if (datas.get(position) instanceof Message) {
                    return 1;
                } else {
                    return 3;
                }
            }
        });
    }

    /**
     * Loads the next page only when the last adapter item is visible and the load-more marker is
     * present; with no marker the end has been reached. If instead the list is empty, the empty
     * view is shown and the selection toggle hidden.
     */
    private void checkSearch() {
        if (manager.findLastVisibleItemPosition() == adapter.getItemCount() - 1
                && datas.contains(1)) {
            search(false);
        } else if (datas.size() == 0) {
            searchTypeNoData.setVisibility(View.VISIBLE);
            getActionBarView().hideRightText();
        }
    }

    private void initView() {
        setTitle(R.string.search_message_img_and_video_title);
        manager = new GridLayoutManager(this, 3);
        // Lets the pool keep up to one page of image/video cells for reuse.
        rvContent.getRecycledViewPool().setMaxRecycledViews(SearchMessageImgAndVideoAdapter.IMAGE_AND_VIDEO_TYPE, DEFAULT_COUNT);
        rvContent.setLayoutManager(manager);
        // The adapter reads datas and choiceMessages directly, so each change to datas here is
        // followed by a notify call.
        adapter = new SearchMessageImgAndVideoAdapter(datas, choiceMessages);
        rvContent.setAdapter(adapter);
    }

    private void showRightText() {
        getActionBarView().setRightText(R.string.choices);
        // Called when a page leaves datas non-empty, so the selection toggle appears only once
        // something can be selected.
        getActionBarView().setRightTextColor(getResources().getColor(R.color.gray_333333));
    }

    @Subscribe
    public void onViewEvent(ViewEvent event) {
        // A forward that finished resets the same selection state as the cancel branch of the
        // toggle.
        if ("FORWARD_SUCCESS".equals(event.getViewEvent())) {
            choiceMessages.clear();
            getActionBarView().setRightText(R.string.choices);
            adapter.setCheck(false);
            new ViewEvent("SEARCH_MESSAGE_IMG_AND_VIDEO_SELECT")
                    .post();
            llBottomView.setVisibility(View.GONE);
            refreshBottom();
        }
    }

    private void search(boolean isInit) {
        // A call while a request is pending is dropped, not queued; the next idle scroll at the
        // bottom tries again.
        if (searching) {
            return;
        }
        searching = true;
        // The initial load empties the list and shows a loading dialog; sequence is not reset
        // here, and the only initial call, from onCreate, runs with it still at 0.
        if (isInit) {
            //清空数据源
            datas.clear();
            adapter.notifyDataSetChanged();
            if (loadingDialog == null) {
                loadingDialog = LoadingDialog.build(this);
            }
            loadingDialog.setContent(getString(R.string.loading)).show();
        }
        // Asks for up to DEFAULT_COUNT messages from the cursor, limited to the simple class names
        // of the image and video socket bodies, given in an anonymous ArrayList subclass.
        ChatApi.searchConversationMessage(conversationType, conversationId, externalUserId, null, sequence, DEFAULT_COUNT, new ArrayList<String>() {{
            add(SocketProtocol.SocketBodyImage.class.getSimpleName());
            add(SocketProtocol.SocketBodyVideo.class.getSimpleName());
        }}, 0, new HttpCallBack<HttpProtocol.HttpResponseBodySearchConversationMessageBySequence>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodySearchConversationMessageBySequence response) {
                // Conversion and grouping run on the common queue; only the splice into datas
                // below runs on the main thread.
                QueueManager.getInstance().getCommonQueue().async(() -> {
                    ArrayList<Message> result = new ArrayList<>();
                    // The next request's cursor is the smallest sequence among the messages
                    // converted from this page. A page where none converts keeps the current cursor.
                    long sp = Long.MAX_VALUE;
                    for (CommonProtocol.CommonMessage commonMessage : response.getMessagesList()) {
                        Message message = MessageConvert.socketMessageToLocalMessage(commonMessage);
                        // With converted sequences 120, 118 and 95, where 95 is a text message,
                        // the cursor still becomes 95 because the minimum covers messages that are
                        // then dropped.
                        if (message != null && message.getSequence() < sp) {
                            sp = message.getSequence();
                        }
                        // Anything that is not an image or video body is dropped even if the
                        // server returned it.
                        if (message != null && (message.getMessageBody() instanceof ImageBody
                                || message.getMessageBody() instanceof VideoBody)) {
                            result.add(message);
                        }
                    }
                    if (sp == Long.MAX_VALUE) {
                        sp = sequence;
                    }
                    final long finalSp = sp;
                    // Grouped against the current tail of datas, so a page that continues the same
                    // month adds no repeated header.
                    List<Object> sortData = sortData(result);
                    addDisposable(MainThread.async(() -> {
                        searching = false;
                        // The old marker is removed first so new items land right after the last
                        // real entry; indexOf finds the Integer 1 by equals.
                        int start = datas.indexOf(1);
                        if (start >= 0) {
                            datas.remove(start);
                            adapter.notifyItemRemoved(start);
                        }
                        sequence = finalSp;
                        // Example: with 40 entries plus the marker, the marker is removed at 40,
                        // index is 40, and a 25-item page with more to come inserts 26 items
                        // starting at 40.
                        int index = datas.size();
                        datas.addAll(sortData);
                        if (response.getHasMore()) {
                            datas.add(1);
                        }
                        // An empty first page shows the empty view; the selection toggle is shown
                        // only once there is content.
                        if (datas.size() == 0) {
                            searchTypeNoData.setVisibility(View.VISIBLE);
                        } else {
                            showRightText();
                            searchTypeNoData.setVisibility(View.GONE);
                        }
                        adapter.notifyItemRangeInserted(index, sortData.size() + (response.getHasMore() ? 1 : 0));
                        // Dismissing through a post lets the inserted items lay out first;
                        // load-more calls never showed the dialog, hence the isInit check.
                        rvContent.post(() -> {
                            if (isInit && loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                        });
                    }));
                });
            }

            @Override
            public void error(HttpError e) {
                // Only the first load reports errors; a failed load-more is silent and leaves the
                // marker in place, so reaching the bottom again retries.
                searching = false;
                if (isInit && loadingDialog != null) {
                    AppToast.toastMsg(e.getErrorInfo());
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * Turns a page of messages into a list with headers: messages newer than Monday 00:00 of the
     * current week go under one "本周" header, older ones under a new header each time the
     * year-month changes. The tail of datas seeds both checks so grouping continues from the
     * previous page.
     */
    private List<Object> sortData(ArrayList<Message> messages) {
        long date = TimeManager.getInstance().getCurrentTimestamp();
        Calendar calendar = Calendar.getInstance(DateUtils.TIME_ZONE);
        calendar.setTimeInMillis(date);
        // With Monday as first day, setting DAY_OF_WEEK below steps back to this week's Monday; on
        // a Sunday that is six days earlier.
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        long startWeek = calendar.getTimeInMillis();
        List<Object> result = new ArrayList<>();
        // Any existing content makes isWeek start true, so "本周" is added only while datas is
        // empty, that is on the first page or after it was cleared.
        boolean isWeek = datas.size() != 0;
        int lastMonth = 0;
        Object lastIndex = null;
        // The last real entry sits before the load-more marker when there is one; a list holding
        // only the marker gives null.
        if (datas.size() > 0) {
            if (datas.contains(1)) {
                lastIndex = datas.size() > 1 ? datas.get(datas.size() - 2) : null;
            } else {
                lastIndex = datas.get(datas.size() - 1);
            }
        }
        // A month header is added only when the year and month differ from the previous message's.
        // A January 2024 message followed by a December 2023 one gives "2024年1月" and then
        // "2023年12月".
        if (lastIndex instanceof Message) {
            calendar.setTimeInMillis(((Message) lastIndex).getTimestamp());
            // Year and month pack into one int, so March 2024 gives 202403 and one comparison
            // covers both.
            lastMonth = calendar.get(Calendar.YEAR) * 100 + calendar.get(Calendar.MONTH) + 1;
        }
        for (Message message : messages) {
            calendar.setTimeInMillis(message.getTimestamp());
            int detailDate = calendar.get(Calendar.MONTH) + 1;
            int yearMonth = calendar.get(Calendar.YEAR) * 100 + detailDate;
            // A this-week message neither adds a month header nor updates lastMonth.
            if (message.getTimestamp() > startWeek) {
                //本周
                if (!isWeek) {
                    result.add("本周");
                    isWeek = true;
                }
            } else if (lastMonth != yearMonth) {
                //某年某月
                result.add(String.format("%s年%s月", calendar.get(Calendar.YEAR), detailDate));
                lastMonth = yearMonth;
            }
            result.add(message);
        }
        return result;
    }

    /**
     * Each action works on choiceMessages; refreshBottom keeps the four buttons disabled while the
     * selection is empty.
     */
    @OnClick({R.id.ll_forward, R.id.ll_download, R.id.ll_remove, R.id.ll_collect})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_forward:
                forward();
                break;
            case R.id.ll_download:
                download();
                break;
            case R.id.ll_remove:
                remove();
                break;
            case R.id.ll_collect:
                collect();
                break;
        }
    }

    private void forward() {
        // Builds forward payloads from the selection and passes on the safe-password flag given to
        // create; the selection is reset when FORWARD_SUCCESS arrives in onViewEvent.
        ForwardActivity.create(this, ConversationMessageManager.getInstance().aQuickForward(choiceMessages).getMessages(), getIntent().getBooleanExtra("check_safe_password", false));
    }

    /**
     * Saves the selected items to the public image and video folders. Files already in the private
     * cache are copied straight away; the rest are downloaded into the private cache first and
     * copied as each download completes, with a shared counter deciding when all have reported.
     */
    private void download() {
        if (mDefaultLoadingDialog == null) {
            mDefaultLoadingDialog = LoadingDialog.build(this);
        }
        mDefaultLoadingDialog.setContent(getString(R.string.downloading)).show();
        QueueManager.getInstance().getCommonQueue().async(() -> {
            List<Content> local = new ArrayList<>();
            List<Content> remote = new ArrayList<>();
            for (Message message : choiceMessages) {
                MessageBody body = message.getMessageBody();
                if (body instanceof ImageBody) {
                    ImageBody imageBody = (ImageBody) body;
                    //图片
                    String url = null;
                    String path = null;
                    if (imageBody.isOriginImageExist()) {
                        url = imageBody.getOriginImage().getUrl();
                        path = FileConfig.getPrivateImagePath()
                                + File.separator
                                + StringUtils.getUrlMd5(url);
                    } else if (imageBody.getOriginImage() != null) {
                        url = imageBody.getOriginImage().getUrl();
                        path = FileConfig.getPrivateImagePath()
                                + File.separator
                                + StringUtils.getUrlMd5(url);
                    } else if (imageBody.getMiddleImage() != null) {
                        url = imageBody.getMiddleImage().getUrl();
                        path = FileConfig.getPrivateImagePath()
                                + File.separator
                                + StringUtils.getUrlMd5(url);
                    }
                    //优先读取本地内容缓存
                    if (!StringUtils.isEmpty(path) && FileUtils.isFileExists(path)) {
                        // An item with neither a cached file nor a URL is skipped and lands in
                        // neither list.
                        local.add(new Content(path, true));
                    } else if (!StringUtils.isEmpty(url)) {
                        remote.add(new Content(url, true));
                    }
                } else if (body instanceof VideoBody) {
                    VideoBody videoBody = (VideoBody) body;
                    //视频
                    //优先读取本地内容缓存
                    if (videoBody.isFileExist()) {
                        local.add(new Content(videoBody.getLocalPath(), false));
                    } else if (!StringUtils.isEmpty(videoBody.getUrl())) {
                        remote.add(new Content(videoBody.getUrl(), false));
                    }
                }
            }
            // Local copies finish on the common queue before any download starts.
            for (Content content : local) {
                saveToLocal(content);
            }
            if (remote.size() > 0) {
                // Single-element arrays give the callbacks mutable counters, since lambdas can
                // only capture effectively final locals.
                int[] count = new int[]{0};
                int[] countError = new int[]{0};
                for (Content content : remote) {
                    // The target uses the same folder-plus-hash naming as the cache lookup above,
                    // so a later download of the same item finds this file as cached.
                    String path = (content.isImage() ? FileConfig.getPrivateImagePath() : FileConfig.getPrivateVideoPath())
                            + File.separator
                            + StringUtils.getUrlMd5(content.getContent());
                    DownloadManager.getInstance().download(content.getContent(), path, result -> {
                        // Success is judged by the file existing afterwards, not by the callback's
                        // result.
                        if (FileUtils.isFileExists(path)) {
                            saveToLocal(new Content(path, content.isImage()));
                        } else {
                            countError[0]++;
                        }
                        // When the last callback arrives the dialog closes; any failure shows the
                        // failure count and keeps the selection, otherwise selection mode is left
                        // and the success toast shown.
                        if (++count[0] >= remote.size()) {
                            addDisposable(MainThread.async(() -> {
                                if (mDefaultLoadingDialog != null) {
                                    mDefaultLoadingDialog.dismiss();
                                }
                                if (countError[0] > 0) {
                                    AppToast.toastMsg(String.format(getString(R.string.search_message_img_and_video_download_error), countError[0]));
                                } else {
                                    //清除选中状态
                                    choiceMessages.clear();
                                    getActionBarView().setRightText(R.string.choices);
                                    adapter.setCheck(false);
                                    new ViewEvent("SEARCH_MESSAGE_IMG_AND_VIDEO_SELECT").post();
                                    llBottomView.setVisibility(View.GONE);
                                    refreshBottom();
                                    AppToast.toastMsg(R.string.group_qrcode_image_save_success);
                                }
                            }));
                        }
                    });
                }
            } else {
                // With nothing to download the success toast shows right away, but the selection
                // and bottom bar stay as they are.
                addDisposable(MainThread.async(() -> {
                    if (mDefaultLoadingDialog != null) {
                        mDefaultLoadingDialog.dismiss();
                    }
                    AppToast.toastMsg(R.string.group_qrcode_image_save_success);
                }));
            }
        });
    }

    /**
     * Copies a file into the public folder as "<current millis>_<hash of the source path>" with
     * .jpg for images and .mp4 for videos.
     */
    private void saveToLocal(Content content) {
        String toPath;
        if (content.isImage()) {
            toPath = FileConfig.getPublicImagePath()
                    + File.separator
                    + String.format("%s_%s.jpg", String.valueOf(System.currentTimeMillis()), StringUtils.getUrlMd5(content.getContent()));
        } else {
            toPath = FileConfig.getPublicVideoPath()
                    + File.separator
                    + String.format("%s_%s.mp4", String.valueOf(System.currentTimeMillis()), StringUtils.getUrlMd5(content.getContent()));
        }
        FileUtils.copyFile(content.getContent(), toPath, null);
        //通知系统图库刷新
        if (new File(toPath).exists()) {
            Uri data = Uri.fromFile(new File(toPath));
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, data));
        }
    }

    /**
     * Adds the selected messages to favorites in one request, skipping null entries. Success
     * leaves selection mode; failure only shows the error and keeps the selection.
     */
    private void collect() {
        if (mDefaultLoadingDialog == null) {
            mDefaultLoadingDialog = LoadingDialog.build(this);
        }
        mDefaultLoadingDialog.setContent(getString(R.string.chat_collect_loading)).show();
        List<String> messageIds = new ArrayList<>();
        for (Message choiceMessage : choiceMessages) {
            if (choiceMessage != null) {
                messageIds.add(choiceMessage.getMessageId());
            }
        }
        MeApi.addFavoriteMessage(conversationType, conversationId, externalUserId, messageIds, new HttpCallBack<HttpProtocol.HttpResponseBodyAddFavoriteMessage>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyAddFavoriteMessage response) {
                if (mDefaultLoadingDialog != null) {
                    mDefaultLoadingDialog.dismiss();
                }
                AppToast.toastMsg(R.string.chat_collect_success);
                //清除选中状态
                choiceMessages.clear();
                getActionBarView().setRightText(R.string.choices);
                adapter.setCheck(false);
                new ViewEvent("SEARCH_MESSAGE_IMG_AND_VIDEO_SELECT").post();
                llBottomView.setVisibility(View.GONE);
                refreshBottom();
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

    private void remove() {
        if (defaultDialog == null) {
            defaultDialog = DefaultDialog.build(this);
        }
        // Nothing is removed until the user confirms; cancelling or tapping outside just closes
        // the dialog.
        defaultDialog
                .setContent(getString(R.string.search_message_img_and_video_delete_hint))
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setOnSureClickListener(new OnDialogSureClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (defaultDialog != null) {
                            defaultDialog.dismiss();
                        }
                        if (mDefaultLoadingDialog == null) {
                            mDefaultLoadingDialog = LoadingDialog.build(SearchMessageImgAndVideoActivity.this);
                        }
                        mDefaultLoadingDialog.setContent(getString(R.string.chat_remove_message_loading))
                                .show();
                        // Gathers ids plus the lowest and highest selected sequence; for
                        // TransferSendBody messages the sequence, not the id, also goes into
                        // msgids. Selecting sequences 40, 12 and 33 gives min 12 and max 40.
                        ArrayList<String> messageIds = new ArrayList<>();
                        ArrayList<Long> msgids = new ArrayList<>();
                        long minSequence = Long.MAX_VALUE;
                        long maxSequence = 0;
                        for (Message choiceMessage : choiceMessages) {
                            if (choiceMessage != null) {
                                messageIds.add(choiceMessage.getMessageId());
                                if (minSequence > choiceMessage.getSequence()) {
                                    minSequence = choiceMessage.getSequence();
                                }
                                if (maxSequence < choiceMessage.getSequence()) {
                                    maxSequence = choiceMessage.getSequence();
                                }
                                if (choiceMessage.getMessageBody() instanceof TransferSendBody) {
                                    msgids.add(choiceMessage.getSequence());
                                }
                            }
                        }
                        ConversationMessageManager.getInstance().removeMessages(conversationId, externalUserId, conversationType, messageIds, msgids, maxSequence, minSequence, e -> {
                            if (mDefaultLoadingDialog != null) {
                                mDefaultLoadingDialog.dismiss();
                            }
                            if (e == null) {
                                getActionBarView().setRightText(R.string.choices);
                                // removeUiMessage filters by choiceMessages, so the selection is
                                // cleared only after it; checkSearch may then load the next page
                                // if the shortened list shows its last item, or show the empty
                                // view.
                                removeUiMessage();
                                checkSearch();
                                choiceMessages.clear();
                                adapter.setCheck(false);
                                new ViewEvent("SEARCH_MESSAGE_IMG_AND_VIDEO_SELECT").post();
                                llBottomView.setVisibility(View.GONE);
                                refreshBottom();
                            } else {
                                // On failure the selection and mode stay unchanged.
                                AppToast.toastMsg(e.getErrorInfo());
                            }
                        });
                    }
                })
                .show();
    }

    /**
     * Rebuilds datas from the messages not selected, regrouping headers from scratch because datas
     * is cleared before sortData reads its tail. The cursor becomes the smallest surviving
     * sequence, or stays at Long.MAX_VALUE if none survive, and the load-more marker is kept if it
     * was there.
     */
    private void removeUiMessage() {
        ArrayList<Message> messages = new ArrayList<>();
        long minSequence = Long.MAX_VALUE;
        for (Object object : datas) {
            if (object instanceof Message) {
                final Message message = (Message) object;
                if (!choiceMessages.contains(message)) {
                    messages.add((Message) object);
                    if (message.getSequence() < minSequence) {
                        minSequence = message.getSequence();
                    }
                }
            }
        }
        sequence = minSequence;
        boolean more = datas.contains(1);
        datas.clear();
        datas.addAll(sortData(messages));
        if (more) {
            datas.add(1);
        }
        adapter.notifyDataSetChanged();
        if (datas.size() == 0) {
            searchTypeNoData.setVisibility(View.VISIBLE);
        } else {
            searchTypeNoData.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(View v, Object o) {
        // Position of the tapped item in datas, stored by the adapter in the view's tag.
        int position = (int) v.getTag(R.id.dialog_click_position_tag);
        //查找图片
        ArrayList<LookImageModel> messages = new ArrayList<>();
        // above counts non-message entries before the tapped position, so position - above is the
        // tapped message's index in the list passed to the viewer. For ["本周", m1, m2, "2024年1月",
        // m3], tapping m3 at 4 gives above 2 and index 2.
        int above = 0;
        int start = manager.findFirstVisibleItemPosition();
        int end = manager.findLastVisibleItemPosition();
        for (int i = 0; i < datas.size(); i++) {
            Object object = datas.get(i);
            if (i < start) {
                if (object instanceof Message) {
                    LookImageModel imageModel = new LookImageModel();
                    imageModel.setMessage((Message) object);
                    messages.add(imageModel);
                    continue;
                }
            } else if (i > end) {
                if (object instanceof Message) {
                    LookImageModel imageModel = new LookImageModel();
                    imageModel.setMessage((Message) object);
                    messages.add(imageModel);
                    continue;
                } else if (position <= i) {
                    continue;
                }
            } else {
                if (object instanceof Message) {
                    final Message message = (Message) object;
                    // Visible image/video cells add their window location and size to the model;
                    // cells off screen or of another holder type carry only the message.
                    View view = manager.findViewByPosition(i);
                    if (view == null) {
                        LookImageModel imageModel = new LookImageModel();
                        imageModel.setMessage(message);
                        messages.add(imageModel);
                    } else {
                        RecyclerView.ViewHolder viewHolder = rvContent.getChildViewHolder(view);
                        if (viewHolder instanceof SearchMessageImgAndVideoAdapter.ImgAndVideoViewHolder) {
                            SearchMessageImgAndVideoAdapter.ImgAndVideoViewHolder holder = (SearchMessageImgAndVideoAdapter.ImgAndVideoViewHolder) viewHolder;
                            ImageView iv = holder.getImageView();
                            int[] location = new int[2];
                            iv.getLocationInWindow(location);
                            LookImageModel imageModel = new LookImageModel();
                            imageModel.setX(location[0]);
                            imageModel.setY(location[1]);
                            imageModel.setWidth(iv.getWidth());
                            imageModel.setHeight(iv.getHeight());
                            imageModel.setMessage(message);
                            messages.add(imageModel);
                        } else {
                            LookImageModel imageModel = new LookImageModel();
                            imageModel.setMessage(message);
                            messages.add(imageModel);
                        }
                    }
                    continue;
                } else if (position <= i) {
                    continue;
                }
            }
            above++;
        }
        BrowseImgActivity.create(this, conversationId, externalUserId, conversationType, messages, position - above, false, false, false, null);
    }

    @Override
    public void change() {
        String cancelText = getString(R.string.animation_emotion_manager_cancel);
        if (!getActionBarView().getTvRight().getText().toString().equals(cancelText)) {
            return;
        }
        refreshBottom();
    }

    /**
     * The bar reflects only whether anything is selected, not how many items are.
     */
    private void refreshBottom() {
        if (choiceMessages.size() > 0) {
            //可点击
            llForward.setEnabled(true);
            llDownload.setEnabled(true);
            llRemove.setEnabled(true);
            llCollect.setEnabled(true);
            //文字颜色
            tvForward.setTextColor(getResources().getColor(R.color.gray_888888));
            tvDownload.setTextColor(getResources().getColor(R.color.gray_888888));
            tvRemove.setTextColor(getResources().getColor(R.color.gray_888888));
            tvCollect.setTextColor(getResources().getColor(R.color.gray_888888));
            //图片
            ivForward.setImageResource(R.drawable.message_btn_forwarding_normal);
            ivDownload.setImageResource(R.drawable.message_btn_download_normal);
            ivRemove.setImageResource(R.drawable.message_btn_delet_normal);
            ivCollect.setImageResource(R.drawable.message_btn_collect_normal);
        } else {
            //可点击
            llForward.setEnabled(false);
            llDownload.setEnabled(false);
            llRemove.setEnabled(false);
            llCollect.setEnabled(false);
            //文字颜色
            tvForward.setTextColor(getResources().getColor(R.color.gray_cccccc));
            tvDownload.setTextColor(getResources().getColor(R.color.gray_cccccc));
            tvRemove.setTextColor(getResources().getColor(R.color.gray_cccccc));
            tvCollect.setTextColor(getResources().getColor(R.color.gray_cccccc));
            //图片
            ivForward.setImageResource(R.drawable.message_btn_forwarding_disabled);
            ivDownload.setImageResource(R.drawable.message_btn_download_disabled);
            ivRemove.setImageResource(R.drawable.message_btn_delet_disabled);
            ivCollect.setImageResource(R.drawable.message_btn_collect_disabled);
        }
    }

    /**
     * Pairs a URL or file path with whether it is an image, which picks the folder and extension
     * in download and saveToLocal.
     */
    private class Content {
        private boolean isImage;
        private String content;

        public Content(String content, boolean isImage) {
            this.content = content;
            this.isImage = isImage;
        }

        public String getContent() {
            return content;
        }

        public boolean isImage() {
            return isImage;
        }
    }
}
