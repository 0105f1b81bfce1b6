/*
 * Shows the user's favorited messages in two lists: the full list, paged from the server, and a
 * result list for a search key. Both come from the same search request, sent with an empty or
 * non-empty key. onSelected decides what to load; getFavoritesMessages fetches pages of 20, and
 * the two handler methods append each page plus an Integer footer row when more pages exist, which
 * the scroll listeners turn into the next page request. Taps open a viewer chosen by body type, or
 * in select mode hand the message to a listener; long presses offer forward, delete and
 * multi-choice. Deletions and forwards come back as EventBus ViewEvents that onViewStatus applies
 * to the lists.
 */
package im.huoban.ui.me.presenter;

import android.Manifest;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import im.huoban.R;
import im.huoban.base.BaseFragment;
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.custom.CustomPackDataManager;
import im.huoban.hbclient.manager.VoiceManager;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.event.ViewEvent;
import im.huoban.hbclient.model.message.FavoriteMessage;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.message.MessageBody;
import im.huoban.hbclient.model.message.normal.CombinedMessageBody;
import im.huoban.hbclient.model.message.normal.EmotionBody;
import im.huoban.hbclient.model.message.normal.FileBody;
import im.huoban.hbclient.model.message.normal.HbOfficeBody;
import im.huoban.hbclient.model.message.normal.ImageBody;
import im.huoban.hbclient.model.message.normal.LocationBody;
import im.huoban.hbclient.model.message.normal.MarkdownBody;
import im.huoban.hbclient.model.message.normal.MusicBody;
import im.huoban.hbclient.model.message.normal.RemindMessageBody;
import im.huoban.hbclient.model.message.normal.ShareUrlBody;
import im.huoban.hbclient.model.message.normal.TaskBody;
import im.huoban.hbclient.model.message.normal.TextBody;
import im.huoban.hbclient.model.message.normal.UrlWithButtonBody;
import im.huoban.hbclient.model.message.normal.VideoBody;
import im.huoban.hbclient.model.message.normal.VoiceBody;
import im.huoban.hbclient.network.http.HttpApi;
import im.huoban.hbclient.network.http.MeApi;
import im.huoban.hbclient.protobuf.protocol.HttpDataStructure;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hblibrary.queue.MainThread;
import im.huoban.hblibrary.utils.EmptyUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.listener.ActionCall;
import im.huoban.ui.browser.view.BrowserActivity;
import im.huoban.ui.camera.view.BrowseImgActivity;
import im.huoban.ui.chat.view.CombinedMessageDetailActivity;
import im.huoban.ui.chat.view.FileDownloadActivity;
import im.huoban.ui.chat.view.LocationInfoActivity;
import im.huoban.ui.chat.view.LookEmotionActivity;
import im.huoban.ui.forward.view.ForwardActivity;
import im.huoban.ui.me.adapter.CollectAdapter;
import im.huoban.ui.me.view.FavoriteActivity;
import im.huoban.ui.me.view.FavoriteInformationActivity;
import im.huoban.utils.WaterMarkUtils;
import im.huoban.widget.dialog.DefaultDialog;
import im.huoban.widget.dialog.LoadingDialog;
import im.huoban.widget.dialog.MiddleListDialog;
import im.huoban.widget.dialog.listener.OnDialogItemClickListener;
import im.huoban.widget.dialog.listener.OnDialogSureClickListener;
import im.huoban.widget.dialog.model.LookImageModel;
import im.huoban.widget.toast.AppToast;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Action;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 类描述：收藏列表页面
 */
public class FavoriteFragment extends BaseFragment {

    /**
     * Bundle keys that newInstance writes and initView reads back: the select-mode flag and the
     * list of favorite types.
     */
    private static final String EXTRA_IS_SELECT = "EXTRA_IS_SELECT";
    private static final String EXTRA_FAVORITE_TYPE = "EXTRA_FAVORITE_TYPE";

    /**
     * Request code passed to the host activity's permission check before opening a location
     * message.
     */
    private static final int REQUEST_CODE_CHECK_LOCATION = 111;

    /**
     * Page size of every favorites request. initView also uses it as the number of view types
     * whose pool it sizes, and the multi-delete handler uses it as the row count below which it
     * fetches another page.
     */
    public static final int LOAD_COLLECT_MESSAGE_COUNT = 20;
    /**
     * Appended to a list as the footer row that means more pages exist; contains(FOOTER_REFRESH)
     * autoboxes to Integer 1 and matches that row. It is also passed as the last argument when
     * several viewers are opened.
     */
    public static final int FOOTER_REFRESH = 1;

    /**
     * Static, so one multi-choice flag is shared by every instance of this fragment. It is written
     * only in checkMultiChoiceState, and the click handlers read it to choose between opening a
     * message and toggling its selection.
     */
    public static boolean sIsMultiChoice = false;

    /**
     * Reused dialogs, built on first use; mDefaultDialog confirms both single and batch deletes
     * and gets its content and listener reset before each show.
     */
    private DefaultDialog mDefaultDialog;
    private MiddleListDialog mMiddleListDialog;
    private DefaultDialog forwardDialog;
    private LoadingDialog mLoadingDialog;

    /**
     * True when the fragment was created to pick a message: taps hand the message to
     * mOnMessageSelectListener instead of opening it, and long presses show no menu.
     */
    private boolean isSelect;
    private OnMessageSelectListener mOnMessageSelectListener;

    /**
     * Empty-state view, shown by showEmptyView with an icon and text chosen by whether a search
     * key is set.
     */
    @BindView(R.id.layout_no_collect)
    LinearLayout mLayoutNoCollect;
    @BindView(R.id.rv_collect)
    RecyclerView mRvCollect;
    /**
     * Used only while a search key is set; at any moment the code shows at most one of the two
     * lists, the progress bar or the empty view.
     */
    @BindView(R.id.rv_search_collect)
    RecyclerView mRvSearchCollect;
    @BindView(R.id.progress_bar_searching)
    ProgressBar progressBarSearching;
    /**
     * Bottom bar with delete and forward, visible in multi-choice mode; its two buttons are
     * enabled only while at least one message is selected.
     */
    @BindView(R.id.layout_multi_choice)
    LinearLayout mLayoutMultiChoice;
    @BindView(R.id.layout_delete)
    LinearLayout mLayoutDelete;
    @BindView(R.id.layout_forward)
    LinearLayout mLayoutForward;
    @BindView(R.id.iv_forward)
    ImageView mImgForward;
    @BindView(R.id.iv_delete)
    ImageView mImgDelete;
    @BindView(R.id.tv_forward)
    TextView mTvForward;
    @BindView(R.id.tv_delete)
    TextView mTvDelete;

    @BindView(R.id.iv_no_collect)
    ImageView mIvNoCollect;

    @BindView(R.id.tv_no_collect)
    TextView mTvNoCollect;

    private LinearLayoutManager mManager;
    private LinearLayoutManager mSearchManager;

    private CollectAdapter mAdapter;
    private CollectAdapter mSearchAdapter;

    /**
     * Rows of the full list: FavoriteMessage items, then at most one Integer footer. After the
     * footer is removed the size equals the number of server items held, and loadMore sends that
     * size as the next offset.
     */
    private List<Object> mMessages = new ArrayList<>();
    /**
     * Rows of the search list, kept the same way as mMessages; replaced when a first page (offset
     * 0) of a search arrives and cleared when the key becomes empty.
     */
    private List<Object> mSearchMessages = new ArrayList<>();
    /**
     * Messages chosen in multi-choice mode. The main adapter receives this same list, and batch
     * forward and batch delete read from it.
     */
    private ArrayList<FavoriteMessage> mMultiChoiceMessages = new ArrayList<>();
    /**
     * Types from the arguments, sent with every request to filter the results.
     */
    private List<String> favoriteTypes;

    /**
     * Delayed search scheduled by onSelected, disposed by searchDispose when the key changes again
     * or the view is destroyed.
     */
    private Disposable searchDisposable;
    /**
     * Key of the latest search. A response for a different key is dropped; an empty key means the
     * unfiltered list.
     */
    private String mSearchKey;
    /**
     * Set after the first unfiltered page is handled. After that, an empty key shows the rows
     * already in mMessages instead of fetching again.
     */
    private boolean isLoadData;
    /**
     * hasMore from the latest unfiltered page; the multi-delete handler reads it.
     */
    private boolean mHasMore;
    /**
     * Set when onSelected starts the first unfiltered load. Cleared when that load's response or
     * error arrives, or by searchDispose.
     */
    private boolean isLoadingData;
    /**
     * Held so that adapters created later in initView get the ids set before the view existed.
     */
    private List<String> playVoiceMessageIds;

    /**
     * Receives the result of messageForward() for the message tapped in select mode.
     */
    public interface OnMessageSelectListener {
        void onMessageSelect(Message message);
    }

    /**
     * Puts both values in the arguments Bundle as Serializable. initView reads them with
     * getArguments(), so the fragment is expected to be created through this method.
     */
    public static FavoriteFragment newInstance(boolean isSelect, ArrayList<String> types) {
        Bundle extraBundle = new Bundle();
        extraBundle.putSerializable(EXTRA_IS_SELECT, isSelect);
        extraBundle.putSerializable(EXTRA_FAVORITE_TYPE, types);
        FavoriteFragment fragment = new FavoriteFragment();
        fragment.setArguments(extraBundle);
        return fragment;
    }

    @Override
    protected int getLayoutName() {
        return R.layout.fragment_favorite;
    }

    @Override
    protected void initView(View view) {
        // Reads back the arguments stored by newInstance; the types list is cast from the stored
        // Serializable.
        isSelect = getArguments().getBoolean(EXTRA_IS_SELECT);
        favoriteTypes = (List<String>) getArguments().getSerializable(EXTRA_FAVORITE_TYPE);
        // Sets the recycled-view pool of both lists to keep up to 10 views for each view type 0
        // through 19.
        for(int i = 0; i< LOAD_COLLECT_MESSAGE_COUNT; i++) {
            mRvCollect.getRecycledViewPool().setMaxRecycledViews(i, 10);
            mRvSearchCollect.getRecycledViewPool().setMaxRecycledViews(i, 10);
        }

        mManager = new LinearLayoutManager(getContext());
        mRvCollect.setLayoutManager(mManager);
        mAdapter = new CollectAdapter(getContext(), mMessages, null);
        // Gives the adapter the same selection list this fragment changes, so rows are bound
        // against the current selection.
        mAdapter.setMultiChoiceMessage(mMultiChoiceMessages);
        mRvCollect.setAdapter(mAdapter);

        mSearchManager = new LinearLayoutManager(getContext());
        mRvSearchCollect.setLayoutManager(mSearchManager);
        mSearchAdapter = new CollectAdapter(getContext(), mSearchMessages, "");
        mRvSearchCollect.setAdapter(mSearchAdapter);
        // Applies ids that setPlayVoiceMessageIds stored before the adapters existed.
        if(playVoiceMessageIds != null) {
            mSearchAdapter.setPlayVoiceMessageIds(playVoiceMessageIds);
            mAdapter.setPlayVoiceMessageIds(playVoiceMessageIds);
        }

        initListener();
        WaterMarkUtils.setWaterMarkBackground(mRvCollect);
        WaterMarkUtils.setWaterMarkBackground(mRvSearchCollect);

        // The guard stops a second registration if initView runs again; onDestroy undoes it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * May be called before or after initView. It stores the list and passes it to whichever
     * adapters already exist.
     */
    public void setPlayVoiceMessageIds(List<String> playVoiceMessageIds) {
        this.playVoiceMessageIds = playVoiceMessageIds;
        if(mSearchAdapter != null) {
            mSearchAdapter.setPlayVoiceMessageIds(this.playVoiceMessageIds);
        }
        if(mAdapter != null) {
            mAdapter.setPlayVoiceMessageIds(this.playVoiceMessageIds);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in initView.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void initListener() {
        // Each row carries its FavoriteMessage as the view tag. Outside multi-choice mode a tap
        // opens the message; in multi-choice mode it toggles the message's selection.
        mAdapter.setOnItemClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FavoriteMessage message = (FavoriteMessage) v.getTag();
                if(!sIsMultiChoice && message != null) {
                    itemClick(v, message);
                } else if (sIsMultiChoice) {
                    checkMultiChoiceState(true, message, false);
                }
            }
        });

        mAdapter.setOnItemLongClick(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                FavoriteMessage message = (FavoriteMessage) v.getTag();
                // Not consumed (returns false) in multi-choice mode or on a row without a message;
                // otherwise it shows the action menu.
                if(sIsMultiChoice || message == null) {
                    return false;
                } else {
                    itemLongClick(message);
                    return true;
                }
            }
        });

        mRvCollect.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Pages only when scrolling stops with the last row visible and the list holds the
                // footer. Example: 20 items plus footer gives 21 rows; last visible position 20
                // equals 21 - 1, so loadMore runs. Without a footer nothing loads.
                if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                        mManager.findLastVisibleItemPosition() == mAdapter.getItemCount() - 1) {
                    //到达底部
                    if(mMessages.contains(FOOTER_REFRESH)) {
                        loadMore();
                    }
                }
            }
        });

        // Search rows have no long-press menu and no multi-choice toggle; a tap always opens the
        // message or hands it over in select mode.
        mSearchAdapter.setOnItemClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FavoriteMessage message = (FavoriteMessage) v.getTag();
                if(message != null) {
                    itemClick(v, message);
                }
            }
        });

        mRvSearchCollect.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                        mSearchManager.findLastVisibleItemPosition() == mSearchAdapter.getItemCount() - 1) {
                    //到达底部
                    if(mSearchMessages.contains(FOOTER_REFRESH)) {
                        loadSearchMore();
                    }
                }
            }
        });
    }

    @OnClick(R.id.layout_forward)
    public void onForwardClick() {
        // A null argument makes forwardMessage send the whole multi-choice selection.
        forwardMessage(null);
    }

    /**
     * Asks for confirmation, then deletes every selected message; the null argument means the
     * selection.
     */
    @OnClick(R.id.layout_delete)
    public void onDeleteClick() {
        if (mDefaultDialog == null) {
            mDefaultDialog = DefaultDialog.build(getActivity());
        }
        mDefaultDialog.setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setContent(getString(R.string.collect_delete_messages_hint))
                .setOnSureClickListener(new OnDialogSureClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mDefaultDialog != null) {
                            mDefaultDialog.dismiss();
                        }
                        deleteCollectMessage(null);
                    }
                }).show();
    }

    /**
     * Stops any playing audio first, including in select mode where no menu follows. The menu
     * shows Forward only when the message can be forwarded, then delete and multi-choice.
     */
    private void itemLongClick(final FavoriteMessage message) {
        VoiceManager.getInstance().cancelPlayAudio();
        if(isSelect) {
            return;
        }
        if (mMiddleListDialog == null) {
            mMiddleListDialog = MiddleListDialog.build(getActivity()).setCancelable(true).setCanceledOnTouchOutside(true);
        }
        List<String> datas = new ArrayList<>();
        if (message.getMessage().canForward()) {
            datas.add(getString(R.string.forward));
        }
        datas.add(getString(R.string.collect_delete));
        datas.add(getString(R.string.forward_more_select));
        mMiddleListDialog.setContent(datas).setOnItemCLickListener(new OnDialogItemClickListener() {
            @Override
            public void onItemClick(View view, String item, int position) {
                if (mMiddleListDialog != null) {
                    mMiddleListDialog.dismiss();
                }

                // Matches the chosen text against the string resources; any item other than
                // multi-choice and forward is handled as delete.
                if(getString(R.string.forward_more_select).equals(item)) {
                    // Enters multi-choice with the pressed message already selected and posts
                    // MULTI_CHOICE.
                    checkMultiChoiceState(true, message, true);
                } else if (getString(R.string.forward).equals(item)) {
                    forwardMessage(message.getMessage().messageForward());
                } else {
                    if (mDefaultDialog == null) {
                        mDefaultDialog = DefaultDialog.build(getActivity());
                    }
                    mDefaultDialog.setCancelable(true)
                            .setCanceledOnTouchOutside(true)
                            .setContent(getString(R.string.collect_delete_hint))
                            .setOnSureClickListener(new OnDialogSureClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (mDefaultDialog != null) {
                                        mDefaultDialog.dismiss();
                                    }
                                    deleteCollectMessage(message);
                                }
                            }).show();
                }
            }
        }).show();
    }

    /**
     * In select mode it only hands the message over. Otherwise it picks a viewer from the class of
     * the message body; a body type that matches no branch opens nothing.
     */
    private void itemClick(View v, FavoriteMessage favoriteMessage) {
        if(isSelect) {
            //选择转发消息
            if(mOnMessageSelectListener != null) {
                mOnMessageSelectListener.onMessageSelect(favoriteMessage.getMessage().messageForward());
            }
            return;
        }

        MessageBody messageBody = favoriteMessage.getMessage().getMessageBody();
        if (messageBody instanceof ShareUrlBody || messageBody instanceof UrlWithButtonBody
                || messageBody instanceof MusicBody) {
            //链接消息
            BrowserActivity.create(getActivity(), favoriteMessage.getMessage(), FOOTER_REFRESH);
        } else if (messageBody instanceof FileBody) {
            //文件
            FileDownloadActivity.create(getActivity(), favoriteMessage.getMessage(), FOOTER_REFRESH);
        } else if (messageBody instanceof ImageBody || messageBody instanceof VideoBody) {
            //图片、视频
            LookImageModel model = new LookImageModel();
            // Looks for the image view among the children of the clicked view's parent and records
            // its window position and size in the model for the image browser; if it isn't found,
            // those values keep their defaults.
            View imgContentView = ((View) v.getParent()).findViewById(R.id.img_content);
            if (imgContentView != null) {
                int[] location = new int[2];
                imgContentView.getLocationInWindow(location);
                model.setX(location[0]);
                model.setY(location[1]);
                model.setWidth(imgContentView.getWidth());
                model.setHeight(imgContentView.getHeight());
            }
            model.setMessage(favoriteMessage.getMessage());
            BrowseImgActivity.createCollect(getActivity(), favoriteMessage.getMessage().getConversationId(),
                    favoriteMessage.getMessage().getExternalUserId(), favoriteMessage.getMessage().getConversationType(), model);
        } else if (messageBody instanceof EmotionBody) {
            //表情
            LookEmotionActivity.create(getActivity(), favoriteMessage.getMessage(), false, FOOTER_REFRESH);
        } else if (messageBody instanceof TextBody || messageBody instanceof TaskBody
                || messageBody instanceof VoiceBody || messageBody instanceof MarkdownBody
                || messageBody instanceof RemindMessageBody) {
            //文字、Markdown 提醒、语音、任务
            FavoriteInformationActivity.create(getActivity(), favoriteMessage);
        } else if (messageBody instanceof CombinedMessageBody) {
            //组合消息
            CombinedMessageDetailActivity.create(getActivity(), favoriteMessage.getMessage(), FOOTER_REFRESH);
        } else if(messageBody instanceof LocationBody) {
            //位置消息
            if(!CustomPackDataManager.getInstance().isAmapSupport()) {
                AppToast.toastMsg(R.string.chat_amap_not_support);
                return;
            }
            ArrayList<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            ((FavoriteActivity) getActivity()).checkPermissions(permissions, REQUEST_CODE_CHECK_LOCATION, new ActionCall() {
                @Override
                public void action(boolean isAllGranted) {
                    if(isAllGranted) {
                        LocationInfoActivity.create(getActivity(), favoriteMessage.getMessage(), FOOTER_REFRESH);
                    }
                }

                @Override
                public void onError(String data) {
                    AppToast.toastPermissionMsg(data);
                }
            });
        }  else if (messageBody instanceof HbOfficeBody) {
            //文档
            HbOfficeBody officeBody = (HbOfficeBody) messageBody;
            // Documents open by their URL in the browser rather than by the message.
            BrowserActivity.create(getActivity(), officeBody.getUrl(), false);
        }
    }

    /**
     * Entry point whenever the key changes. It first leaves multi-choice mode and cancels pending
     * work. An empty key shows the cached list or starts the first load; any other key reloads
     * only when the key differs or forceRefresh is set.
     */
    public void onSelected(String searchKey, boolean hideKeyboardComplete, boolean forceRefresh) {
        // Passes the previous mode as sendEvent, so MULTI_CHOICE is posted only if multi-choice
        // mode was on.
        checkMultiChoiceState(false, null, sIsMultiChoice);
        searchDispose();
        if (TextUtils.isEmpty(searchKey)) {
            this.mSearchKey = searchKey;
            if(isLoadingData) {
                return;
            }
            // Once the first page is loaded, an empty key reveals the full list or the empty view
            // without a request.
            if (isLoadData) {
                if(EmptyUtils.isEmpty(mMessages)) {
                    showEmptyView();
                } else {
                    mRvCollect.setVisibility(View.VISIBLE);
                    mRvSearchCollect.setVisibility(View.GONE);
                    progressBarSearching.setVisibility(View.GONE);
                    mLayoutNoCollect.setVisibility(View.GONE);
                }
            } else {
                isLoadingData = true;
                loadData();
            }

            // Drops results from the previous key so that a later search starts from an empty
            // list.
            if(!EmptyUtils.isEmpty(mSearchMessages)) {
                mSearchMessages.clear();
                mSearchAdapter.notifyDataSetChanged();
            }
        } else {
            // Repeating the same key without forceRefresh does nothing.
            if (!StringUtils.isEquals(searchKey, this.mSearchKey) || forceRefresh) {
                this.mSearchKey = searchKey;
                if (hideKeyboardComplete) {
                    loadData();
                } else {
                    showSearchLoading();
                    // Waits 500 ms before loading. Example: "a" then "ab" typed within 500 ms; the
                    // "ab" call runs searchDispose, which disposes the task for "a", so only "ab"
                    // is requested.
                    searchDisposable = MainThread.asyncDelay(new Action() {
                        @Override
                        public void run() throws Exception {
                            loadData();
                        }
                    }, 500);
                }
            }
        }
    }

    private void searchDispose() {
        // Runs on every key change and when the view is destroyed.
        if (searchDisposable != null && !searchDisposable.isDisposed()) {
            searchDisposable.dispose();
        }
        // Also cancels any in-flight search request. Unfiltered loads use the same URL, so they
        // are cancelled too, and a later empty key loads the first page again.
        HttpApi.getInstance().cancel(MeApi.getSearchFavoriteMessageUrl());
        isLoadingData = false;
    }

    private void loadData() {
        // Always requests the first page (offset 0) for the current key and shows only the
        // progress bar until a response is handled.
        showSearchLoading();
        getFavoritesMessages(0);
    }

    /**
     * Removes the footer first so that the size equals the number of server items, which becomes
     * the next offset. Example: 20 items plus footer; the footer leaves index 20,
     * notifyItemRemoved(20) is sent, and the request uses offset 20. Breaking right after the
     * removal ends the for-each before it touches the changed list.
     */
    private void loadMore() {
        //remove footer item
        for(Object object : mMessages) {
            if(object instanceof Integer) {
                mMessages.remove(object);
                mAdapter.notifyItemRemoved(mMessages.size());
                break;
            }
        }
        getFavoritesMessages(mMessages.size());
    }

    /**
     * Same as loadMore for the search list: drop the footer, then request from the remaining row
     * count.
     */
    private void loadSearchMore() {
        //remove footer item
        for(Object object : mSearchMessages) {
            if(object instanceof Integer) {
                mSearchMessages.remove(object);
                mSearchAdapter.notifyItemRemoved(mSearchMessages.size());
                break;
            }
        }
        getFavoritesMessages(mSearchMessages.size());
    }

    /**
     * Leaves the progress bar as the only visible content.
     */
    private void showSearchLoading() {
        progressBarSearching.setVisibility(View.VISIBLE);
        mRvCollect.setVisibility(View.GONE);
        mRvSearchCollect.setVisibility(View.GONE);
        mLayoutNoCollect.setVisibility(View.GONE);
    }

    private void getFavoritesMessages(final int offset) {
        // Captures the key at request time. An empty key sends "" and fills the full list; a
        // non-empty key's response is dropped if mSearchKey changed in the meantime.
        final String searchKey = TextUtils.isEmpty(mSearchKey) ? "" : mSearchKey;
        MeApi.searchFavoriteMessage(searchKey, offset, LOAD_COLLECT_MESSAGE_COUNT, favoriteTypes, new HttpCallBack<HttpProtocol.HttpResponseBodySearchFavoriteMessage>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodySearchFavoriteMessage t) {
                List<FavoriteMessage> data = new ArrayList<>();
                for (HttpDataStructure.HttpFavoriteMessage message : t.getFavoriteMessagesList()) {
                    // Entries that parse to null are skipped, so a page can add fewer rows than
                    // the server returned.
                    FavoriteMessage collectMessage = new FavoriteMessage().parseHttpFavoriteMessage(message);
                    if (collectMessage != null) {
                        data.add(collectMessage);
                    }
                }
                if (TextUtils.isEmpty(searchKey)) {
                    // Appends to the full list even if a search key was entered since; the handler
                    // checks the key only before changing visibility.
                    handlerFavoritesMessages(searchKey, t.getHasMore(), data);
                } else {
                    // A stale search response returns before the progress bar is hidden, leaving
                    // it to the newer request.
                    if (!searchKey.equals(mSearchKey)) {
                        return;
                    }
                    handlerSearchFavoritesMessages(offset, searchKey, t.getHasMore(), data);
                }
                // Hidden only after a response has been handled.
                progressBarSearching.setVisibility(View.GONE);

            }

            @Override
            public void error(HttpError error) {
                // An empty-key load clears the loading flag on error whether or not the key has
                // changed.
                if(TextUtils.isEmpty(searchKey)) {
                    isLoadingData = false;
                }
                if (!searchKey.equals(mSearchKey)) {
                    return;
                }
                progressBarSearching.setVisibility(View.GONE);
                AppToast.toastMsg(error.getErrorInfo());
            }
        });
    }

    private void handlerFavoritesMessages(String searchKey, boolean hasMore, List<FavoriteMessage> data) {
        // Never clears mMessages: each page is appended at the offset it was requested from.
        // Example: 20 held, a page of 20 with hasMore gives start 20 and count 21 (20 items plus
        // footer).
        mHasMore = hasMore;
        isLoadData = true;
        int startPosition = mMessages.size();
        int itemCount = data.size();
        mMessages.addAll(data);
        if(mHasMore) {
            mMessages.add(FOOTER_REFRESH);
            itemCount += 1;
        }
        mAdapter.notifyItemRangeInserted(startPosition, itemCount);
        isLoadingData = false;
        // The rows stay current, but visibility changes only if the key is still the one this page
        // was requested for.
        if (!searchKey.equals(mSearchKey)) {
            return;
        }
        if(EmptyUtils.isEmpty(mMessages)) {
            showEmptyView();
        } else {
            mRvCollect.setVisibility(View.VISIBLE);
            mRvSearchCollect.setVisibility(View.GONE);
            mLayoutMultiChoice.setVisibility(View.GONE);
            mLayoutNoCollect.setVisibility(View.GONE);
        }
    }

    private void handlerSearchFavoritesMessages(int offset, String searchKey, boolean hasMore, List<FavoriteMessage> data) {
        // Checks the key again, then replaces the list on a first page (offset 0) or appends on
        // later pages, after loadSearchMore has removed the footer.
        if (!StringUtils.isEquals(searchKey, mSearchKey)) {
            return;
        }
        if(offset == 0) {
            mSearchMessages.clear();
            mSearchAdapter.notifyDataSetChanged();
        }
        int startPosition = mSearchMessages.size();
        int itemCount = data.size();
        mSearchMessages.addAll(data);
        if(hasMore) {
            mSearchMessages.add(FOOTER_REFRESH);
            itemCount += 1;
        }
        // The key is set before the insert notification, so the new rows are bound with it.
        mSearchAdapter.setSearchKey(searchKey);
        mSearchAdapter.notifyItemRangeInserted(startPosition, itemCount);

        // An empty first page shows the empty view, which uses the search-result text because a
        // key is set.
        if (EmptyUtils.isEmpty(mSearchMessages)) {
            showEmptyView();
        } else {
            mRvSearchCollect.setVisibility(View.VISIBLE);
            mRvCollect.setVisibility(View.GONE);
            mLayoutMultiChoice.setVisibility(View.GONE);
            mLayoutNoCollect.setVisibility(View.GONE);
        }
    }

    /** Removes the row of the kept message with this id from the list, if it is there. */
    private static void removeFavoriteMessage(List<Object> messages, CollectAdapter adapter, String messageId) {
        // Stops at the first match; rows whose FavoriteMessage has no message are skipped, and the
        // list is unchanged when nothing matches.
        for (int i = 0; i < messages.size(); i++) {
            if(messages.get(i) instanceof FavoriteMessage) {
                FavoriteMessage message = (FavoriteMessage) messages.get(i);
                if(message.getMessage() != null && messageId.equals(message.getMessage().getMessageId())) {
                    messages.remove(i);
                    adapter.notifyItemRemoved(i);
                    break;
                }
            }
        }
    }

    /**
     * Delivered on the main thread. Handles a single-id delete, a batch delete (posted by
     * deleteCollectMessage) and a forward success.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onViewStatus(ViewEvent event) {
        if ("DELETE_COLLECT_MESSAGE_ID".equals(event.getViewEvent())) {
            //收藏消息删除 单条删除
            if (event.getObject() == null || !(event.getObject() instanceof String)) {
                return;
            }
            String multiChoiceId = (String) event.getObject();
            if (multiChoiceId == null) {
                return;
            }
            // The row is removed from both the full list and the search list.
            removeFavoriteMessage(mMessages, mAdapter, multiChoiceId);
            removeFavoriteMessage(mSearchMessages, mSearchAdapter, multiChoiceId);
            // Refetches the list for the current key from its reduced count so the next server
            // item fills the gap left by the removed row. The load drops the footer first, if
            // there is one.
            if (TextUtils.isEmpty(mSearchKey)) {
                loadMore();
            } else {
                loadSearchMore();
            }
            // Shows the success toast for the single delete.
            AppToast.toastMsg(R.string.collect_delete_success);

            // Leaves multi-choice mode and always posts MULTI_CHOICE.
            checkMultiChoiceState(false, null, true);

            //如果正在播放此收藏的语音则停止播放
            if(multiChoiceId.equals(VoiceManager.getInstance().getPlayMessageId())) {
                VoiceManager.getInstance().cancelPlayAudio();
            }
        } else if ("DELETE_COLLECT_MESSAGE_IDS".equals(event.getViewEvent())) {
            //收藏消息删除 多条删除
            if (event.getObject() == null || !(event.getObject() instanceof ArrayList<?>)) {
                return;
            }
            ArrayList<String> multiChoiceIds = (ArrayList<String>) event.getObject();
            List<FavoriteMessage> messages = new ArrayList<>();
            // Collects the matching rows first and removes them with one removeAll, since removing
            // inside this for-each would break the iteration.
            for(Object object : mMessages) {
                if(object instanceof FavoriteMessage) {
                    FavoriteMessage message = (FavoriteMessage) object;
                    if(message.getMessage() != null && multiChoiceIds.contains(message.getMessage().getMessageId())) {
                        messages.add(message);
                    }
                }
            }
            mMessages.removeAll(messages);
            mAdapter.notifyDataSetChanged();
            // Example: deleting 5 of 20 loaded rows while more pages exist leaves 15 < 20, so
            // loadMore drops the footer and fetches from offset 15. If nothing remains and there
            // are no more pages, the empty view is shown.
            if(mMessages.size() < LOAD_COLLECT_MESSAGE_COUNT && mHasMore) {
                loadMore();
            } else if (mMessages.size() == 0 && !mHasMore) {
                showEmptyView();
            }
            //如果正在播放此收藏的语音删除
            if(multiChoiceIds.contains(VoiceManager.getInstance().getPlayMessageId()) && !StringUtils.isEmpty(VoiceManager.getInstance().getPlayMessageId())) {
                VoiceManager.getInstance().cancelPlayAudio();
            }
        } else if("FORWARD_SUCCESS".equals(event.getViewEvent())) {
            // A finished forward leaves multi-choice mode.
            checkMultiChoiceState(false, null, true);
        }
    }

    private void forwardMessage(Message message) {
        // A null argument forwards every selected message that can be forwarded; a non-null one
        // forwards just that message.
        ArrayList<Message> messages = new ArrayList<>();
        boolean hasUnForward = false;
        if(message == null) {
            for(FavoriteMessage favoriteMessage : mMultiChoiceMessages) {
                if(favoriteMessage == null || favoriteMessage.getMessage() == null) {
                    continue;
                }
                if(favoriteMessage.getMessage().canForward()) {
                    messages.add(favoriteMessage.getMessage().messageForward());
                } else {
                    hasUnForward = true;
                }
            }
        } else {
            messages.add(message.messageForward());
        }

        // If some selected messages cannot be forwarded, a dialog warns first; on confirm the rest
        // are forwarded, or multi-choice mode is left if none remain.
        if(hasUnForward) {
            if (forwardDialog == null) {
                forwardDialog = DefaultDialog.build(getActivity());
            }
            forwardDialog.setSureText(getString(R.string.chat_footer_send)).setContent(getString(R.string.chat_forward_has_not_forward_hint)).
                    setOnSureClickListener(v -> {
                        forwardDialog.dismiss();
                        if(EmptyUtils.isEmpty(messages)) {
                            checkMultiChoiceState(false, null, true);
                            return;
                        }
                        ForwardActivity.create(getActivity(), messages, false);

                    }).show();
        } else {
            ForwardActivity.create(getActivity(), messages, false);
        }
    }

    private void deleteCollectMessage(final FavoriteMessage collectMessage) {
        // Builds a new loading dialog on each call; both the success and error callbacks dismiss
        // it.
        mLoadingDialog = LoadingDialog.build(getActivity());
        mLoadingDialog.setContent(getString(R.string.collect_delete_loading)).show();
        final ArrayList<String> messageIds = new ArrayList<>();
        // A non-null argument deletes that one message; null deletes every selected message that
        // has a message, all in one request.
        if(collectMessage != null) {
            messageIds.add(collectMessage.getMessage().getMessageId());
        } else {
            for(FavoriteMessage multiMessage : mMultiChoiceMessages) {
                if(multiMessage == null || multiMessage.getMessage() == null) {
                    continue;
                }
                messageIds.add(multiMessage.getMessage().getMessageId());
            }
        }
        MeApi.deleteFavoriteMessage(messageIds, new HttpCallBack<HttpProtocol.HttpResponseBodyDeleteFavoriteMessage>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyDeleteFavoriteMessage t) {
                AppToast.toastMsg(R.string.collect_delete_success);
                // Leaves multi-choice mode and posts MULTI_CHOICE before the lists change.
                checkMultiChoiceState(false, null, true);
                // Rows are not removed here; onViewStatus removes them when this event is
                // delivered.
                new ViewEvent("DELETE_COLLECT_MESSAGE_IDS")
                        .setObject(messageIds)
                        .post();
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
            }

            @Override
            public void error(HttpError error) {
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                AppToast.toastMsg(error.getErrorInfo());
            }
        });
    }

    /**
     * isMulti false clears the selection and hides the bar, ignoring message. isMulti true toggles
     * message in the selection and shows the bar. Example: tap A gives size 1 and enables both
     * buttons; tap A again gives size 0, greys them out, and the mode stays on.
     */
    private void checkMultiChoiceState(boolean isMulti, FavoriteMessage message, boolean sendEvent) {
        sIsMultiChoice = isMulti;
        if(!isMulti) {
            mMultiChoiceMessages.clear();
            // Changes visibility only when it differs from the target.
            if (mLayoutMultiChoice.getVisibility() != View.GONE) {
                mLayoutMultiChoice.setVisibility(View.GONE);
            }
        } else {
            if (mMultiChoiceMessages.contains(message)) {
                mMultiChoiceMessages.remove(message);
            } else {
                mMultiChoiceMessages.add(message);
            }
            if (mLayoutMultiChoice.getVisibility() != View.VISIBLE) {
                mLayoutMultiChoice.setVisibility(View.VISIBLE);
            }
            // The delete and forward buttons change icon, text color and enabled state together,
            // based on whether anything is selected.
            if(mMultiChoiceMessages.size() > 0) {
                mImgDelete.setImageResource(R.drawable.message_btn_delet_normal);
                mTvDelete.setTextColor(getResources().getColor(R.color.gray_888888));
                mLayoutDelete.setEnabled(true);
                mImgForward.setImageResource(R.drawable.message_btn_forwarding_normal);
                mTvForward.setTextColor(getResources().getColor(R.color.gray_888888));
                mLayoutForward.setEnabled(true);
            } else {
                mImgDelete.setImageResource(R.drawable.message_btn_delet_disabled);
                mTvDelete.setTextColor(getResources().getColor(R.color.gray_cccccc));
                mImgForward.setImageResource(R.drawable.message_btn_forwarding_disabled);
                mTvForward.setTextColor(getResources().getColor(R.color.gray_cccccc));
                mLayoutForward.setEnabled(false);
                mLayoutDelete.setEnabled(false);
            }
        }
        // MULTI_CHOICE is posted only when sendEvent is set.
        if(sendEvent) {
            //通知多选状态变化
            new ViewEvent("MULTI_CHOICE").post();
        }
    }

    private void showEmptyView() {
        // Hides both lists and the multi-choice bar so that only the empty state shows.
        mRvCollect.setVisibility(View.GONE);
        mRvSearchCollect.setVisibility(View.GONE);
        mLayoutMultiChoice.setVisibility(View.GONE);
        mLayoutNoCollect.setVisibility(View.VISIBLE);
        // With no key the text says there are no favorites; with a key it says the search found
        // nothing.
        if(TextUtils.isEmpty(mSearchKey)) {
            mIvNoCollect.setImageResource(R.drawable.blank_page_no_collect_normal);
            mTvNoCollect.setText(R.string.collect_no_collect);
        } else {
            mIvNoCollect.setImageResource(R.drawable.blank_page_search_normal);
            mTvNoCollect.setText(R.string.search_no_result);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the pending delayed search and the in-flight request when the view goes away.
        searchDispose();
    }

    /**
     * Used only in select mode, when a tapped message is handed over instead of opened.
     */
    public void setOnMessageSelectListener(OnMessageSelectListener onMessageSelectListener) {
        mOnMessageSelectListener = onMessageSelectListener;
    }
}
