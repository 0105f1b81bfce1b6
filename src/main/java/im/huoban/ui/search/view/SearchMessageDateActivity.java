/*
 * Shows a calendar of the days that have messages in one conversation. initData fetches the
 * server's calendar days and parses each chatDay to a timestamp off the main thread. It builds the
 * date grid from the earliest day to now through DateUtils, then refills the lists the adapter
 * shares on the main thread. Tapping a day formats it back to the same yyyy-MM-dd form and opens
 * the chat at the sequence the server gave for that day. A message deletion event marks the screen
 * for reloading on its next resume.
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
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.manager.QueueManager;
import im.huoban.hbclient.manager.TimeManager;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.event.MessageEvent;
import im.huoban.hbclient.model.other.LocationInfo;
import im.huoban.hbclient.network.http.ChatApi;
import im.huoban.hbclient.protobuf.protocol.HttpDataStructure;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hblibrary.queue.MainThread;
import im.huoban.hblibrary.utils.ConvertUtils;
import im.huoban.hblibrary.utils.DateUtils;
import im.huoban.hblibrary.utils.ScreenUtils;
import im.huoban.listener.OnItemClickListener;
import im.huoban.ui.chat.view.BaseChatActivity;
import im.huoban.ui.search.adapter.SearchMessageDateAdapter;
import im.huoban.widget.dialog.LoadingDialog;
import im.huoban.widget.toast.AppToast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchMessageDateActivity extends BaseCompatActivity implements OnItemClickListener {

    private final static String CONVERSATION_ID = "conversation_id";
    private final static String CONVERSATION_TYPE = "conversation_type";

    @BindView(R.id.ll_search_message_base_root)
    LinearLayout llBaseRoot;

    @BindView(R.id.rv_date)
    RecyclerView rvDate;

    private int conversationId;
    private int externalUserId;
    private ConversationType conversationType;

    /**
     * Midnight timestamps of days with messages. The adapter holds this same list object, so it is
     * refilled in place and never reassigned.
     */
    private List<Long> hasMessageDays = new ArrayList<>();

    private SearchMessageDateAdapter adapter;
    private int mPaddingLeftAndRight;

    /**
     * The grid items shown by the adapter, shared the same way as hasMessageDays.
     */
    private List<Object> dates = new ArrayList<>();

    /**
     * Raw server days, kept so that a tapped day can be mapped to its sequence. It is null until
     * the first successful response.
     */
    private List<HttpDataStructure.HttpConversationCalendarDay> itemList;
    /**
     * Set by a deletion event and not cleared in this code, so once set, every later onResume
     * reloads the calendar.
     */
    private boolean isRefresh;


    public static void create(Context context, int conversationId, int externalUserId, ConversationType conversationType) {
        Intent intent = new Intent(context, SearchMessageDateActivity.class);
        intent.putExtra(CONVERSATION_ID, conversationId);
        intent.putExtra("external_user_id", externalUserId);
        intent.putExtra(CONVERSATION_TYPE, conversationType);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutName() {
        return R.layout.activity_search_message_date;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        conversationId = getIntent().getIntExtra(CONVERSATION_ID, 0);
        externalUserId = getIntent().getIntExtra("external_user_id", 0);
        conversationType = (ConversationType) getIntent().getSerializableExtra(CONVERSATION_TYPE);

        // Only the conversation id is checked. A zero id closes the screen before any setup.
        if (conversationId == 0) {
            finish();
            return;
        }

        register();

        // initView must run before initData, because the response handler notifies the adapter
        // that initView creates.
        initView();
        initListener();
        initData();
    }

    private void initData() {
        // Built lazily and reused, since initData runs again on resume after a deletion.
        if (mDefaultLoadingDialog == null) {
            mDefaultLoadingDialog = LoadingDialog.build(this);
        }
        mDefaultLoadingDialog.setContent(getString(R.string.loading)).show();

        ChatApi.getConversationCalendar(conversationId, externalUserId, conversationType, null, new HttpCallBack<HttpProtocol.HttpResponseBodyGetConversationCalendar>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyGetConversationCalendar response) {
                QueueManager.getInstance().getCommonQueue().async(() -> {
                    // Assigned on the background queue; onItemClick later reads it on the main
                    // thread.
                    itemList = response.getItemsList();
                    final List<Long> hasMessageDays = new ArrayList<>();
                    // Local formatter, so no SimpleDateFormat instance is shared between threads.
                    // Each day parses to midnight in the calendar's time zone (DateUtils.TIME_ZONE).
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    simpleDateFormat.setTimeZone(DateUtils.TIME_ZONE);

                    // Stays Long.MAX_VALUE when the list is empty or no day parses, and it is
                    // passed to DateUtils in that state.
                    long minDate = Long.MAX_VALUE;
                    for (HttpDataStructure.HttpConversationCalendarDay conversationCalendar : response.getItemsList()) {
                        String date = conversationCalendar.getChatDay();
                        try {
                            // A day that fails to parse is logged and left out of both
                            // hasMessageDays and minDate.
                            long time = simpleDateFormat.parse(date).getTime();
                            hasMessageDays.add(time);
                            if (time < minDate) {
                                minDate = time;
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    // Builds the grid items from the earliest message day up to the current
                    // server-managed time.
                    final List<Object> dates = DateUtils.getSearchMessageFormatDate(minDate, TimeManager.getInstance().getCurrentTimestamp());


                    addDisposable(MainThread.async(() -> {
                        // The lists are cleared and refilled rather than replaced, because the
                        // adapter keeps references to these exact lists.
                        SearchMessageDateActivity.this.dates.clear();
                        SearchMessageDateActivity.this.hasMessageDays.clear();

                        SearchMessageDateActivity.this.hasMessageDays.addAll(hasMessageDays);

                        SearchMessageDateActivity.this.dates.addAll(dates);

                        adapter.notifyDataSetChanged();

                        // The dismiss is queued on the view, so it runs after the work already
                        // queued on the main thread.
                        rvDate.post(() -> {
                            mDefaultLoadingDialog.dismiss();
                        });
                    }));
                });
            }

            @Override
            public void error(HttpError error) {
                // The error path dismisses the dialog and shows the server's message. The calendar
                // keeps whatever it last showed.
                mDefaultLoadingDialog.dismiss();
                AppToast.toastMsg(error.getErrorInfo());
            }
        });
    }

    private void initView() {
        setTitle(R.string.search_message_date_title);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        // Rows are laid out from the end of the list, so the screen opens at its last rows.
        manager.setStackFromEnd(true);
        rvDate.setLayoutManager(manager);
        rvDate.getRecycledViewPool().setMaxRecycledViews(SearchMessageDateAdapter.DATE_DAY, 15);
        // 每行 7 天，左右边距取 7 个日期格之外剩余宽度的 1/16
        mPaddingLeftAndRight = (ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(40) * 7) / 16;
        llBaseRoot.setPadding(mPaddingLeftAndRight, llBaseRoot.getPaddingTop(), mPaddingLeftAndRight, llBaseRoot.getPaddingBottom());
        // The adapter receives the padding and both shared lists, and reads them directly.
        adapter = new SearchMessageDateAdapter(mPaddingLeftAndRight, hasMessageDays, dates);
        rvDate.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    private void initListener() {
        getActionBarView().setOnBackViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onItemClick(View view, Object item) {
        // Only SearchMessageDate items respond to taps. Anything else in the grid is ignored.
        if (!(item instanceof DateUtils.SearchMessageDate)) {
            return;
        }

        DateUtils.SearchMessageDate searchMessageDate = (DateUtils.SearchMessageDate) item;

        Calendar calendar = Calendar.getInstance();
        // The Calendar step only turns the start time into a Date. The zone that decides the
        // printed day is set on the formatter below.
        calendar.setTimeInMillis(searchMessageDate.getStartTime());
        Date day = calendar.getTime();
        // Uses the same pattern, locale and zone as the parsing in initData, so the formatted day
        // matches chatDay strings that are in that form.
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        simpleDateFormat.setTimeZone(DateUtils.TIME_ZONE);
        String date = simpleDateFormat.format(day);
        // The first calendar day whose chatDay equals the formatted date wins. If none matches,
        // the tap does nothing.
        for (HttpDataStructure.HttpConversationCalendarDay conversationCalendar : itemList) {
            if (conversationCalendar.getChatDay().equals(date)) {
                // The location carries only the day's sequence, with timestamp 0.
                LocationInfo locationInfo = new LocationInfo(conversationCalendar.getSequence(), 0, true);
                BaseChatActivity.create(this, conversationId, externalUserId, conversationType.getValue(), locationInfo, false);
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageStatus(MessageEvent event) {
        // Only deletions mark the calendar for reloading. Other message events are ignored.
        if (MessageEvent.DELETE_MESSAGE == event.getEvent()) {
            isRefresh = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads when the screen returns after a message deletion, because the days with messages
        // may have changed.
        if (isRefresh) {
            initData();
        }
    }
}
