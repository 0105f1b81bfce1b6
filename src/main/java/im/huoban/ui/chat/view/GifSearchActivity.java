/*
 * Implements a GIF search screen: the user types or picks a term, pages through remote GIF
 * results, and either sends a chosen GIF into a conversation or saves it to (or removes it from)
 * the account's emotions. Typing drives onTextChanged, which either fetches suggestions or
 * restores the hot-word row plus local history in rvHistory; every way of choosing a term ends in
 * searchGif, which records history, clears results and calls search, while the scroll listener
 * pages further with mOffset. Two generation counters let late network replies for an outdated
 * search or suggestion be dropped. Sending or saving runs saveEmotion on a background queue, then
 * uploadEmotion, then sendEmotion or addEmotion posted back to the UI; mGifAddHistoryMap links
 * each saved GIF's origin URL to its emotion id and is persisted after every change.
 */
package im.huoban.ui.chat.view;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import im.huoban.R;
import im.huoban.base.BaseRequestPermitActivity;
import im.huoban.hbclient.callback.HasArgCallBack;
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.manager.ConversationMessageManager;
import im.huoban.hbclient.manager.QueueManager;
import im.huoban.hbclient.manager.TimeManager;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.message.MessageCreator;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.normal.Emotion;
import im.huoban.hbclient.model.other.HistoryKeyItem;
import im.huoban.hbclient.model.other.HistoryKeyList;
import im.huoban.hbclient.model.other.ImageBodyItem;
import im.huoban.hbclient.model.other.UploadResult;
import im.huoban.hbclient.network.http.ChatApi;
import im.huoban.hbclient.network.updown.upload.UploadProgressListener;
import im.huoban.hbclient.network.updown.upload.Uploader;
import im.huoban.hbclient.protobuf.protocol.HttpDataStructure;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hbclient.sharedpref.AppSharedPreferences;
import im.huoban.hbclient.sharedpref.UserSharedPreferences;
import im.huoban.hblibrary.api.FileConfig;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.hblibrary.utils.EncryptUtils;
import im.huoban.hblibrary.utils.FileUtils;
import im.huoban.hblibrary.utils.NetworkUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.listener.OnItemClickListener;
import im.huoban.ui.chat.adapter.GifHistoryAdapter;
import im.huoban.ui.chat.adapter.GifResultAdapter;
import im.huoban.widget.EmptyView;
import im.huoban.widget.dialog.DefaultDialog;
import im.huoban.widget.dialog.LoadingDialog;
import im.huoban.widget.dialog.MiddleMarginDialog;
import im.huoban.widget.dialog.listener.OnDialogSureClickListener;
import im.huoban.widget.edittext.HasDelBtnEditText;
import im.huoban.widget.recyclerview.RecycleFlingSpeedView;
import im.huoban.widget.recyclerview.loadmore.listener.OnRecyclerViewScrollListener;
import im.huoban.widget.toast.AppToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The activity is its own text watcher, history-row click listener, result-item listener and click
 * listener for the two buttons of the preview dialog.
 */
public class GifSearchActivity extends BaseRequestPermitActivity implements TextWatcher, OnItemClickListener, GifResultAdapter.OnItemListener, View.OnClickListener {

    /**
     * Intent extra keys; create writes them and onCreate reads them back.
     */
    private static final String CONVERSATION_ID = "CONVERSATION_ID";
    private static final String CONVERSATION_TYPE = "CONVERSATION_TYPE";

    /**
     * Page size sent with every gifSearchResults request, for the first page and for each
     * load-more page.
     */
    public static final int SEARCH_LIMIT = 20;
    @BindView(R.id.et_search)
    HasDelBtnEditText etSearch;
    @BindView(R.id.ev_search_no_data)
    EmptyView evSearchNoData;
    @BindView(R.id.rv_result)
    RecycleFlingSpeedView rvResult;
    @BindView(R.id.rv_history)
    RecyclerView rvHistory;
    @BindView(R.id.tv_search)
    TextView tvSearch;
    @BindView(R.id.view_line)
    View viewLine;
    @BindView(R.id.ll_title_root)
    LinearLayout llTitleRoot;


    /**
     * Rows for the history adapter, of mixed types: the mGifHotWordData list itself (same
     * reference) at index 0, HistoryKeyItem entries, or suggestion strings added by
     * getSearchSuggest; onItemClick branches on these types.
     */
    private List<Object> mHistoryData = new ArrayList<>();
    private List<GifResultAdapter.GifSearchItem> mResultData = new ArrayList<>();
    private GifHistoryAdapter mHistoryAdapter;
    private GifResultAdapter mResultAdapter;

    private GifLayoutManager mLayoutManager;
    private LinearLayoutManager mHistoryLayoutManager;

    /**
     * Conversation target of sent messages; 0 when the intent carries no id.
     */
    private int mConversationId;
    private ConversationType mConversationType;

    /**
     * In-memory copy of the persisted search history; every search appends to it and the whole
     * list is written back.
     */
    private HistoryKeyList mLocalHistory = new HistoryKeyList();
    /**
     * One list object kept for the whole screen and shuffled in place, so the hot-word row at
     * index 0 can be refreshed with notifyItemChanged and the identity check in getHotWords can
     * find it.
     */
    private List<String> mGifHotWordData = new ArrayList<>();
    private DefaultDialog mDefaultDialog;

    private boolean isBlackStyle;
    /**
     * Offset from the last page's pagination, sent as the start of the next load-more request.
     */
    private int mOffset = 0;
    /**
     * Raised on every new search; each request captures it and its reply is dropped if it has
     * changed. Example: searching "cat" (value 1) then "dog" (value 2) makes a late "cat" reply
     * see 1 != 2 and return.
     */
    private int mSearchGeneration = 0;
    /**
     * Same scheme for suggestion replies; it is also raised when the text is cleared, so a pending
     * suggestion reply cannot overwrite the restored hot words and history.
     */
    private int mSuggestGeneration = 0;
    /**
     * Filled from preferences in initData and handed to the result adapter; values come from
     * StringUtils.getUrlMd5 of the uploaded URL and are later used as ids for Account.getEmotion
     * and deleteEmotion.
     */
    private HashMap<String, String> mGifAddHistoryMap = new HashMap<>(); //  gif 地址 ==emotionId
    private LoadingDialog mLoadingDialog;
    /**
     * The preview dialog's view and its children are inflated on the first result tap and reused
     * for every later tap.
     */
    private View gifDialogView;
    private ImageView ivGif;
    private MiddleMarginDialog mMiddleMarginDialog;
    private TextView tvAddEmotion;
    private TextView tvSend;


    /**
     * The style flag is stored under the "check_safe_password" key, which onCreate reads back as
     * isBlackStyle; only in that style is the conversation id also written under
     * "conversation_destroy".
     */
    public static void create(Activity activity, int toConversationId, ConversationType type, boolean isBlackStyle) {
        Intent intent = new Intent(activity, GifSearchActivity.class);
        intent.putExtra(CONVERSATION_ID, toConversationId);
        intent.putExtra(CONVERSATION_TYPE, type);
        intent.putExtra("check_safe_password", isBlackStyle);
        if (isBlackStyle) {
            intent.putExtra("conversation_destroy", toConversationId);
        }
        activity.startActivity(intent);
    }

    /**
     * initView has to run before initData, because initData notifies the adapters that initView
     * creates.
     */
    @Override
    protected void onCreate() {
        setContentView(R.layout.activity_gif_search);
        getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.gray_f5f5f5));
        ButterKnife.bind(this);
        Intent intent = getIntent();
        mConversationId = intent.getIntExtra(CONVERSATION_ID, 0);
        // The type is read back as the Serializable written in create; without the extra it is
        // null.
        mConversationType = (ConversationType) intent.getSerializableExtra(CONVERSATION_TYPE);
        isBlackStyle = intent.getBooleanExtra("check_safe_password", false);
        initView();
        initData();
    }

    /**
     * The history list uses a plain vertical LinearLayoutManager; the results use a two-column
     * staggered grid whose fling scale and scroll ratio both come from getLowMemorySpeed.
     */
    private void initView() {
        mHistoryLayoutManager = new LinearLayoutManager(this);
        rvHistory.setLayoutManager(mHistoryLayoutManager);
        mHistoryAdapter = new GifHistoryAdapter(this, mHistoryData, isBlackStyle);
        mHistoryAdapter.setOnItemClickListener(this);
        rvHistory.setAdapter(mHistoryAdapter);
        rvResult.setHasFixedSize(true);
        rvResult.setFlingScale(getLowMemorySpeed());
        mLayoutManager = new GifLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mLayoutManager.setSpeedRatio(getLowMemorySpeed());
        // With GAP_HANDLING_NONE the grid does not rearrange items to fill gaps between the two
        // columns.
        mLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        rvResult.setLayoutManager(mLayoutManager);
        mResultAdapter = new GifResultAdapter(this, mResultData, isBlackStyle);
        mResultAdapter.setOnItemListener(this);
        rvResult.setAdapter(mResultAdapter);
        // Load-more paging comes from this listener; search refreshes its total count and calls
        // onStart after every page.
        rvResult.addOnScrollListener(mRecyclerViewScrollListener);
        etSearch.addTextChangedListener(this);

        // Dark palette for the black style; the adapters also received the flag when they were
        // built above.
        if (isBlackStyle) {
            viewLine.setVisibility(View.GONE);
            etSearch.setTextColor(getResources().getColor(R.color.private_gray_eeeeee));
            etSearch.setHintTextColor(getResources().getColor(R.color.private_gray_404040));
            llTitleRoot.setBackgroundColor(getResources().getColor(R.color.private_gray_1b1b1b));
            evSearchNoData.setBlackStyle(R.drawable.secret_blank_page_search_normal);
            rvResult.setBackgroundColor(getResources().getColor(R.color.private_gray_222222));
            tvSearch.setTextColor(getResources().getColor(R.color.private_gray_eeeeee));
            getWindow().setBackgroundDrawableResource(R.drawable.private_activity_bg);
        }
    }


    /**
     * Stored history rows are added first, so getHotWords can then insert the hot-word row above
     * them at index 0.
     */
    private void initData() {
        mLocalHistory.addAll(UserSharedPreferences.getInstance().getGifSearchHistory());
        if (mLocalHistory != null && mLocalHistory.size() > 0) {
            mHistoryData.addAll(mLocalHistory);
        }
        mHistoryAdapter.notifyDataSetChanged();
        getHotWords();


        // Earlier GIF-to-emotion links are restored before the adapter gets the map, so results
        // can mark GIFs already saved.
        HashMap<String, String> gifAddHistory = UserSharedPreferences.getInstance().getGifAddHistory();
        if (gifAddHistory != null && !gifAddHistory.isEmpty()) {
            mGifAddHistoryMap.putAll(gifAddHistory);
        }
        mResultAdapter.setGifAddHistories(mGifAddHistoryMap);

    }

    /**
     * Takes hot words from one of three sources in order: the in-memory list (reshuffled, as for
     * the change-batch row), the cached list in app preferences, or the network. Example: on first
     * launch both lists are empty, the API reply is cached, and the next launch uses the cached
     * branch.
     */
    private void getHotWords() {
        // Words are already loaded, so only the order changes and row 0, where this list sits, is
        // redrawn.
        if (mGifHotWordData.size() > 0) {
            Collections.shuffle(mGifHotWordData);
            mHistoryAdapter.notifyItemChanged(0);
        } else {
            List<String> gifHotWords = AppSharedPreferences.getInstance().getGifHotWords();
            if (gifHotWords != null && gifHotWords.size() > 0) {
                mGifHotWordData.clear();
                mGifHotWordData.addAll(gifHotWords);
                Collections.shuffle(mGifHotWordData);
                // The list object itself becomes row 0; later shuffles change what that row shows
                // without inserting it again.
                mHistoryData.add(0, mGifHotWordData);
                mHistoryAdapter.notifyItemInserted(0);
                mHistoryLayoutManager.scrollToPosition(0);
            } else {
                ChatApi.getGifHotWords(new HttpCallBack<HttpProtocol.HttpResponseBodyGetGifHotWords>() {
                    @Override
                    public void success(HttpProtocol.HttpResponseBodyGetGifHotWords httpResponseBodyGetGifHotWords) {
                        // Caching the reply lets the next screen skip the network request.
                        AppSharedPreferences.getInstance().setGifHotWords(httpResponseBodyGetGifHotWords.getHotWordsList());
                        mGifHotWordData.clear();
                        mGifHotWordData.addAll(httpResponseBodyGetGifHotWords.getHotWordsList());
                        Collections.shuffle(mGifHotWordData);
                        // Compares by reference: if row 0 already is this list, redraw it;
                        // otherwise insert it, so the hot-word row never appears twice.
                        if (!mHistoryData.isEmpty() && mHistoryData.get(0) == mGifHotWordData) {
                            mHistoryAdapter.notifyItemChanged(0);
                        } else {
                            mHistoryData.add(0, mGifHotWordData);
                            mHistoryAdapter.notifyItemInserted(0);
                        }
                        mHistoryLayoutManager.scrollToPosition(0);
                    }

                    // On failure nothing is shown; the history list keeps whatever rows it already
                    // has.
                    @Override
                    public void error(HttpError httpError) {

                    }
                });
            }
        }

    }


    /**
     * Shared entry point for the search button, hot words, suggestions and history rows.
     */
    private void searchGif(final String searchText) {
        // When the term came from a row, the edit box is updated with the watcher detached, so
        // setText does not call onTextChanged, start a suggestion request and switch back to the
        // history list.
        if (!etSearch.getText().toString().trim().equals(searchText)) {
            etSearch.removeTextChangedListener(this);
            etSearch.setText(searchText);
            etSearch.setSelection(searchText.length());
            etSearch.addTextChangedListener(this);
        }
        //保存搜索记录
        addLocalSearchHistory(searchText);
        //先清理
        mResultData.clear();
        // Raised after the clear, so replies from earlier searches, including pending load-more
        // pages, are dropped instead of appended.
        mSearchGeneration++;
        mResultAdapter.notifyDataSetChanged();
        //切换显示
        rvResult.setVisibility(View.VISIBLE);
        rvHistory.setVisibility(View.GONE);
        // On 4G the request waits for the user to confirm; if the dialog is dismissed, no request
        // is sent and the cleared result list stays empty. The dialog is shared with the
        // clear-history prompt, so its sure listener is replaced on every show.
        if (NetworkUtils.is4G()) {
            if (mDefaultDialog == null) {
                mDefaultDialog = DefaultDialog.build(this).setCanceledOnTouchOutside(true).setCancelable(true);
            }
            mDefaultDialog.setContent(getString(R.string.gif_use_wifi_net_sure)).show();
            mDefaultDialog.setOnSureClickListener(new OnDialogSureClickListener() {
                @Override
                public void onClick(View view) {
                    if (mDefaultDialog != null) {
                        mDefaultDialog.dismiss();
                    }
                    search(searchText, 0);
                }
            });
        } else {
            search(searchText, 0);
        }
    }

    /**
     * Offset 0 starts a new result set and mOffset continues it; either way the reply is appended
     * to mResultData.
     */
    private void search(String key, int offset) {
        final int generation = mSearchGeneration;
        ChatApi.gifSearchResults(key, offset, SEARCH_LIMIT, new HttpCallBack<HttpProtocol.HttpResponseBodyGifSearchResults>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyGifSearchResults httpResponseBodyGifSearchResults) {
                if (generation != mSearchGeneration) {
                    return;
                }
                // The insertion range starts at the adapter count read before parsing adds items;
                // example: with 20 shown and a new page of 20, items 20 to 39 are announced as
                // inserted.
                int itemCount = mResultAdapter.getItemCount();
                int size = parseHttpGifSearchResults(httpResponseBodyGifSearchResults);
                mResultAdapter.notifyItemRangeInserted(itemCount, size);
                // The next request starts at the offset the server reports, used as-is.
                mOffset = httpResponseBodyGifSearchResults.getPagination().getOffset();
                // Only an empty result overall switches to the empty view; a later page with no
                // items keeps the earlier results visible.
                if (mResultData.size() == 0) {
                    evSearchNoData.setVisibility(View.VISIBLE);
                    rvResult.setVisibility(View.GONE);
                } else {
                    evSearchNoData.setVisibility(View.GONE);
                    rvResult.setVisibility(View.VISIBLE);
                }
                // The total must be set before onStart, which compares it with the number of
                // loaded items to choose the footer.
                mRecyclerViewScrollListener.setTotalCount(httpResponseBodyGifSearchResults.getPagination().getTotalCount());
                mRecyclerViewScrollListener.onStart();
            }

            @Override
            public void error(HttpError httpError) {
                // On error only a toast is shown; loaded results and the load-more state stay
                // unchanged.
                AppToast.toastMsg(httpError.getErrorInfo());
            }
        });
    }

    /**
     * Appends one GifSearchItem per non-null server item and returns how many were added, for the
     * inserted-range notification. The thumb URL is shown in the preview dialog; the origin URL is
     * the key in mGifAddHistoryMap and the file that saveEmotion uploads.
     */
    private int parseHttpGifSearchResults(HttpProtocol.HttpResponseBodyGifSearchResults httpResponseBodyGifSearchResults) {
        int size = 0;
        List<HttpDataStructure.HttpGifSearchItem> itemsList = httpResponseBodyGifSearchResults.getItemsList();
        for (HttpDataStructure.HttpGifSearchItem httpGifSearchItem : itemsList) {
            if (httpGifSearchItem != null) {
                GifResultAdapter.GifSearchItem gifSearchItem = new GifResultAdapter.GifSearchItem();
                ImageBodyItem origin = new ImageBodyItem();
                origin.setUrl(httpGifSearchItem.getOrigin().getGifUrl());
                origin.setWidth(httpGifSearchItem.getOrigin().getWidth());
                origin.setHeight(httpGifSearchItem.getOrigin().getHeight());
                gifSearchItem.setOrigin(origin);

                ImageBodyItem thumb = new ImageBodyItem();
                thumb.setUrl(httpGifSearchItem.getThumb().getGifUrl());
                thumb.setWidth(httpGifSearchItem.getThumb().getWidth());
                thumb.setHeight(httpGifSearchItem.getThumb().getHeight());
                gifSearchItem.setThumb(thumb);
                mResultData.add(gifSearchItem);
                size++;
            }
        }
        return size;
    }

    /**
     * The history rows are cleared at once, so old rows disappear while the request is pending;
     * the reply fills the same list with strings.
     */
    public void getSearchSuggest(String key) {
        rvHistory.setVisibility(View.VISIBLE);
        rvResult.setVisibility(View.GONE);
        mHistoryData.clear();
        mHistoryAdapter.notifyDataSetChanged();
        // Pre-increment: this request takes the new value, and any earlier request still pending
        // now fails the check in its reply.
        final int generation = ++mSuggestGeneration;

        ChatApi.getGifSearchSuggest(key, new HttpCallBack<HttpProtocol.HttpResponseBodyGetGifSearchSuggest>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyGetGifSearchSuggest httpResponseBodyGetGifSearchSuggest) {
                if (generation != mSuggestGeneration) {
                    return;
                }
                // Suggestions arrive as strings, which onItemClick handles as a suggestion search.
                mHistoryData.addAll(httpResponseBodyGetGifSearchSuggest.getSuggestsList());
                mHistoryAdapter.notifyDataSetChanged();
            }

            @Override
            public void error(HttpError httpError) {

            }
        });


    }

    /**
     * The search button searches the trimmed text; blank text searches nothing and shows the empty
     * view.
     */
    @OnClick({R.id.iv_back, R.id.tv_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_search:
                String s = etSearch.getText().toString().trim();
                if (!StringUtils.isEmpty(s)) {
                    searchGif(s);
                } else {
                    evSearchNoData.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;

        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    /**
     * Example: "  cat " trims to "cat" and fetches suggestions; "   " trims to empty and restores
     * the hot-word row and local history.
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        String temp = charSequence.toString();
        temp = temp.trim();
        if (!StringUtils.isEmpty(temp)) {
            getSearchSuggest(temp);
        } else {
            mHistoryData.clear();
            // Invalidates any suggestion request still pending so its reply cannot replace the
            // restored rows.
            mSuggestGeneration++;
            if (mGifHotWordData != null) {
                mHistoryData.add(mGifHotWordData);
            }
            mHistoryData.addAll(mLocalHistory);
            mHistoryAdapter.notifyDataSetChanged();
            rvHistory.setVisibility(View.VISIBLE);
            rvResult.setVisibility(View.GONE);
            evSearchNoData.setVisibility(View.GONE);
        }

    }

    /**
     * Each search adds a new entry with the current timestamp, and the whole list is saved so
     * later launches see it.
     */
    private void addLocalSearchHistory(String text) {
        HistoryKeyItem historyItem = new HistoryKeyItem();
        historyItem.setKey(text);
        long currentTimestamp = TimeManager.getInstance().getCurrentTimestamp();
        historyItem.setTimestamp(currentTimestamp);
        mLocalHistory.add(historyItem);
        UserSharedPreferences.getInstance().setGifSearchHistory(mLocalHistory);
    }

    /**
     * Integer payloads are codes: -1 asks to clear history, -2 reshuffles hot words, and 0 or more
     * indexes a hot word. Example: 3 with ten words loaded searches the fourth word in the current
     * shuffled order.
     */
    @Override
    public void onItemClick(View view, Object o) {
        if (o instanceof Integer) {
            int position = (int) o;
            if (-1 == position) {//删除历史记录
                if (mDefaultDialog == null) {
                    mDefaultDialog = DefaultDialog.build(this).setCancelable(true).setCanceledOnTouchOutside(true);
                }
                mDefaultDialog.setContent(getString(R.string.gif_sure_clear_his)).show();
                mDefaultDialog.setOnSureClickListener(new OnDialogSureClickListener() {
                    @Override
                    public void onClick(View view) {
                        mDefaultDialog.dismiss();
                        clearLocalHistory();
                    }
                });
            } else if (-2 == position) { //换一批
                getHotWords();
            } else if (position >= 0) {//搜索热词
                // Indexes beyond the current word count are ignored.
                if (mGifHotWordData != null && mGifHotWordData.size() > position) {
                    searchGif(mGifHotWordData.get(position));
                }
            }

        } else if (o instanceof String) {//联想搜索
            String key = (String) o;
            searchGif(key);
        } else if (o instanceof HistoryKeyItem) {//历史搜索
            HistoryKeyItem keyItem = (HistoryKeyItem) o;
            searchGif(keyItem.getKey());
        }
    }

    /**
     * Clears history both in memory and in storage (by saving null); the hot-word row is put back
     * so the list is not left blank.
     */
    private void clearLocalHistory() {
        mHistoryData.clear();
        mLocalHistory.clear();
        UserSharedPreferences.getInstance().setGifSearchHistory(null);
        if (mGifHotWordData != null) {
            mHistoryData.add(mGifHotWordData);
        }
        mHistoryAdapter.notifyDataSetChanged();
    }


    /**
     * onStart runs after every page. Example: 40 loaded of 45 total shows the loading footer and
     * sets the flag false; 45 of 45 removes the footer and sets the flag true.
     */
    private OnRecyclerViewScrollListener<GifResultAdapter.GifSearchItem> mRecyclerViewScrollListener = new OnRecyclerViewScrollListener<GifResultAdapter.GifSearchItem>() {
        @Override
        public void onStart() {
            if (mResultData.size() < getTotalCount()) {
                this.setLoadingMore(false);
                mResultAdapter.setFooterView(R.layout.cube_views_load_more_default_footer);
            } else {
                this.setLoadingMore(true);
                mResultAdapter.setFooterView(0);
            }
        }

        @Override
        public void onLoadMore() {
            // Loads the next page for the current trimmed text from mOffset; exceptions are
            // printed and no page is added.
            try {
                search(etSearch.getText().toString().trim(), mOffset);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Scales every vertical scroll step by speedRatio, so fling and drag move more slowly on
     * devices with less memory.
     */
    private class GifLayoutManager extends StaggeredGridLayoutManager {

        private double speedRatio = 1.0;

        private GifLayoutManager(int spanCount, int orientation) {
            super(spanCount, orientation);
        }

        @Override
        public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
            // Scrolls by the scaled amount and reports the whole original dy when that amount was
            // fully consumed, so RecyclerView sees no leftover scroll; at a list edge it reports
            // the smaller real amount. Example: ratio 0.65 and dy 100 scrolls 65 and returns 100,
            // but if only 30 px remain it returns 30.
            int ret = super.scrollVerticallyBy((int) (dy * speedRatio), recycler, state);
            return ret == (int) (dy * speedRatio) ? dy : ret;
        }

        private void setSpeedRatio(double ratio) {

            speedRatio = ratio;
        }
    }

    /**
     * Picks a speed ratio from the heap limit in MB. Example: 512 MB gives 1, 256 MB gives 0.65,
     * 192 MB gives 0.4, and a value of 0 or below keeps the default 1.
     */
    private double getLowMemorySpeed() {
        double maxMemory = Runtime.getRuntime().maxMemory();// 最大内存
        double totalMemory = maxMemory / (1024 * 1024);
        double ratio = 1;
        if (totalMemory >= 500) {// 最大内存大于500
            ratio = 1;
        } else if (totalMemory >= 250 && totalMemory < 500)// 内存大于250小于500
        {
            ratio = 0.65;
        } else if (totalMemory < 250 && totalMemory > 0)// 内存小于250
        {
            ratio = 0.4;
        }

        return ratio;
    }


    /**
     * Positions past the data are ignored; otherwise the shared preview dialog is built once,
     * filled with this item and shown.
     */
    @Override
    public void OnItemClick(View view, int position) {
        if (position > mResultData.size() - 1) {
            return;
        }
        if (gifDialogView == null) {
            gifDialogView = View.inflate(this, R.layout.dialog_gif, null);
            ivGif = gifDialogView.findViewById(R.id.iv_gif);
            tvAddEmotion = gifDialogView.findViewById(R.id.tv_add_emotion);
            tvSend = gifDialogView.findViewById(R.id.tv_send);
        }
        if (mMiddleMarginDialog == null) {
            mMiddleMarginDialog = MiddleMarginDialog.build(this);
            mMiddleMarginDialog.setContentViewWidthWeight(0.778f).setContentView(gifDialogView).setCancelable(true).setCanceledOnTouchOutside(true);

        }
        tvSend.setOnClickListener(this);
        tvAddEmotion.setOnClickListener(this);

        GifResultAdapter.GifSearchItem gifSearchItem = mResultData.get(position);
        // The add button is disabled only when the URL has a recorded id and the account still
        // holds that emotion; a recorded id whose emotion is gone shows the add button again.
        if (mGifAddHistoryMap != null && mGifAddHistoryMap.containsKey(gifSearchItem.getOrigin().getUrl())) {
            String emotionId = mGifAddHistoryMap.get(gifSearchItem.getOrigin().getUrl());
            Emotion emotion = Account.getInstance().getEmotion(emotionId);
            if (emotion == null) {
                tvAddEmotion.setEnabled(true);
                tvAddEmotion.setText(R.string.gif_emotion_add);
                tvAddEmotion.setTextColor(getResources().getColor(R.color.blue));
            } else {
                tvAddEmotion.setEnabled(false);
                tvAddEmotion.setText(R.string.gif_emotion_added);
                tvAddEmotion.setTextColor(getResources().getColor(R.color.gray_bbbbbb));
            }
        } else {
            tvAddEmotion.setEnabled(true);
            tvAddEmotion.setText(R.string.gif_emotion_add);
            tvAddEmotion.setTextColor(getResources().getColor(R.color.blue));
        }
        // The item travels to onClick in the view tags, so the button handlers need no position.
        tvSend.setTag(gifSearchItem);
        tvAddEmotion.setTag(gifSearchItem);
        // The preview loads the smaller thumb; sending and saving use the origin URL.
        ImageLoadApi.setRemoteGifNoHeaderImage(this, gifSearchItem.getThumb().getUrl(), ivGif, 0, 0);
        mMiddleMarginDialog.show();

    }


    /**
     * Toggles the saved state: a GIF recorded and still present in the account is removed, and any
     * other GIF is saved without being sent.
     */
    @Override
    public void onLikeClick(View view, int position) {
        if (position > mResultData.size() - 1) {
            return;
        }
        GifResultAdapter.GifSearchItem gifSearchItem = mResultData.get(position);
        String otherUrl = gifSearchItem.getOrigin().getUrl();
        if (mGifAddHistoryMap.containsKey(otherUrl)) {
            String emotionId = mGifAddHistoryMap.get(otherUrl);
            Emotion emotion = Account.getInstance().getEmotion(emotionId);
            if (emotion == null) {
                saveEmotion(gifSearchItem, false);
            } else {
                // An empty id is skipped; no delete request is sent.
                if (!StringUtils.isEmpty(emotionId)) {
                    removeEmotion(otherUrl, emotionId);
                }
            }
        } else {
            saveEmotion(gifSearchItem, false);
        }
    }

    /**
     * Both dialog buttons close the preview and run the same save path; only the send flag
     * differs.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_add_emotion:
                if (mMiddleMarginDialog != null) {
                    mMiddleMarginDialog.dismiss();
                }
                //加入表情
                saveEmotion((GifResultAdapter.GifSearchItem) view.getTag(), false);
                break;
            case R.id.tv_send:
                if (mMiddleMarginDialog != null) {
                    mMiddleMarginDialog.dismiss();
                }
                saveEmotion((GifResultAdapter.GifSearchItem) view.getTag(), true);
                break;
            default:
                break;
        }
    }

    /**
     * Shows a progress dialog and moves to the common background queue to fetch the loaded image
     * file for the origin URL. It is copied into the private image directory under the MD5 of that
     * URL plus "_gif", so the same GIF always maps to the same file name, and the copy is
     * uploaded.
     */
    private void saveEmotion(GifResultAdapter.GifSearchItem searchItem, boolean isSendEmotion) {
        if (mLoadingDialog == null) {
            mLoadingDialog = LoadingDialog.build(this);
        }
        if (isSendEmotion) {
            mLoadingDialog.setContent(getString(R.string.gif_send_ing)).show();
        } else {
            mLoadingDialog.setContent(getString(R.string.gif_add_em_ing)).show();
        }
        QueueManager.getInstance().getCommonQueue().async(() -> {
            File imageToFile = ImageLoadApi.getImageToFile(this, searchItem.getOrigin().getUrl());
            if (imageToFile != null && imageToFile.exists()) {
                String path = FileConfig.getPrivateImagePath() + File.separator + EncryptUtils.encryptMD5ToString(searchItem.getOrigin().getUrl() + "_gif");
                File file = new File(path);
                FileUtils.copyFile(imageToFile, file, null);
                uploadEmotion(file, searchItem, isSendEmotion);
            } else {
                // evSearchNoData serves only as a handle to post the failure toast and dialog
                // dismissal to the UI thread.
                if (evSearchNoData == null) {
                    return;
                }
                evSearchNoData.post(() -> {
                    if (isSendEmotion) {
                        AppToast.toastMsg(R.string.err_gif_send_faile);
                    } else {
                        AppToast.toastMsg(R.string.err_gif_add_faile);
                    }
                    mLoadingDialog.dismiss();

                });

            }
        });
    }

    /**
     * Each upload gets a random request id; on completion the send flag chooses between sending a
     * message and saving an emotion, and failure or cancel shows a toast and closes the progress
     * dialog.
     */
    private void uploadEmotion(final File file, GifResultAdapter.GifSearchItem searchItem, boolean isSendEmotion) {
        Uploader.getInstance().upload(StringUtils.getRandomString(), file.getAbsolutePath(), new UploadProgressListener() {
            @Override
            public void onProgress(String requestId, long progress, long total, long percent) {
            }

            @Override
            public void onFailed(String requestId, String err) {
                AppToast.toastMsg(R.string.err_gif_send_faile);
                mLoadingDialog.dismiss();
            }

            @Override
            public void onCompleted(String requestId, UploadResult uploadResult) {
                if (isSendEmotion) {//发送表情
                    sendEmotion(uploadResult, searchItem, file.getAbsolutePath());
                } else {
                    // The saved emotion points at the uploaded copy's URL and size, not at the
                    // search provider's URL.
                    addEmotion(uploadResult.getOriginImage().getSize(), uploadResult.getOriginImage().getUrl(), searchItem, file.getAbsolutePath());
                }
            }

            @Override
            public void onCancel(String requestId) {
                AppToast.toastMsg(R.string.err_gif_send_faile);
                mLoadingDialog.dismiss();
            }
        });
    }

    /**
     * Builds the emotion on the UI thread from the local copy, the original's width and height,
     * and the uploaded URL and size. After the account accepts it, the origin URL is mapped to the
     * MD5 of the uploaded URL, persisted, and the results redrawn so the GIF shows as added.
     */
    private void addEmotion(int size, String url, GifResultAdapter.GifSearchItem searchItem, String localPath) {
        if (evSearchNoData == null) {
            return;
        }
        evSearchNoData.post(() -> {
            Emotion emotion = new Emotion();
            emotion.setLocalPath(localPath);
            emotion.setWidth(searchItem.getOrigin().getWidth());
            emotion.setHeight(searchItem.getOrigin().getHeight());
            emotion.setSize(size);
            emotion.setEmotionUrl(url);

            Account.getInstance().addEmotion(emotion, e -> {
                if (e == null) {
                    String gifUrl = searchItem.getOrigin().getUrl();
                    mGifAddHistoryMap.put(gifUrl, StringUtils.getUrlMd5(url));
                    UserSharedPreferences.getInstance().setGifAddHistory(mGifAddHistoryMap);
                    mResultAdapter.notifyDataSetChanged();
                    mLoadingDialog.dismiss();
                    AppToast.toastMsg(getString(R.string.gif_emotion_added));
                } else {
                    mLoadingDialog.dismiss();
                    AppToast.toastMsg(e.getErrorInfo());
                }
            });
        });

    }

    /**
     * Builds an emotion message for this screen's conversation from the uploaded image and the
     * original's dimensions, sends it, then closes the screen.
     */
    private void sendEmotion(UploadResult uploadResult, GifResultAdapter.GifSearchItem searchItem, String localPath) {
        if (evSearchNoData == null) {
            return;
        }
        evSearchNoData.post(() -> {
            ImageBodyItem bodyItem = new ImageBodyItem();
            bodyItem.setWidth(searchItem.getOrigin().getWidth());
            bodyItem.setHeight(searchItem.getOrigin().getHeight());
            bodyItem.setUrl(uploadResult.getOriginImage().getUrl());
            bodyItem.setSize(uploadResult.getOriginImage().getSize());
            Message message = MessageCreator.createEmotionMessage(mConversationId, mConversationType, bodyItem, localPath);
            ConversationMessageManager.getInstance().sendMessage(message);
            mLoadingDialog.dismiss();
            AppToast.toastMsg(getString(R.string.gif_send_emo_ok));
            finish();
        });
    }


    /**
     * Deletes one emotion by its recorded id; only on success is the URL link removed and
     * persisted, and the progress dialog closes either way.
     */
    private void removeEmotion(String otherUrl, String emotionId) {
        if (mLoadingDialog == null) {
            mLoadingDialog = LoadingDialog.build(this);
        }
        mLoadingDialog.setContent(getString(R.string.gif_delete_ing)).show();
        List<String> emotionIds = new ArrayList<>(1);
        emotionIds.add(emotionId);
        Account.getInstance().deleteEmotion(emotionIds, new HasArgCallBack<HttpError>() {
            @Override
            public void callback(HttpError httpError) {
                if (httpError == null) {
                    mGifAddHistoryMap.remove(otherUrl);
                    UserSharedPreferences.getInstance().setGifAddHistory(mGifAddHistoryMap);
                    mResultAdapter.notifyDataSetChanged();
                    AppToast.toastMsg(R.string.gif_emotion_deleted);
                } else {
                    AppToast.toastMsg(httpError.getErrorInfo());
                }
                mLoadingDialog.dismiss();
            }
        });
    }
}
