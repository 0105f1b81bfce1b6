/*
 * Shows one chat message's text full-screen in a dialog. setContent fills the text view and timer
 * from the Message, then show attaches the layout, starts sensor-driven rotation of the host
 * activity and registers on EventBus. While the dialog is open, PRIVATE_COUNT_DOWN_TIME events
 * count the timer down and cancel the dialog at zero, and a read notice from another endpoint
 * resets the countdown. A long press selects all text and opens a ChatPopupWindow of actions
 * supplied by the activity; scrolling and the text view's own selection callback re-show that
 * popup. Dismissal undoes it all: pending task, popup, EventBus registration, sensor listener, and
 * the activity's orientation back to portrait.
 */
package im.huoban.widget.dialog;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.hardware.SensorManager;
import android.provider.Settings;
import android.text.Editable;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import im.huoban.R;
import im.huoban.hbclient.model.event.MessageEvent;
import im.huoban.hbclient.model.event.ViewEvent;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.message.normal.RemindMessageBody;
import im.huoban.hbclient.model.message.normal.TaskBody;
import im.huoban.hbclient.model.message.normal.TextBody;
import im.huoban.hbclient.model.other.MessageOtherRead;
import im.huoban.hblibrary.queue.MainThread;
import im.huoban.hblibrary.utils.DateUtils;
import im.huoban.hblibrary.utils.EmptyUtils;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.ui.chat.view.BaseChatActivity;
import im.huoban.utils.EmotionUtils;
import im.huoban.utils.WaterMarkUtils;
import im.huoban.widget.dialog.action.ChatAction;
import im.huoban.widget.edittext.SelectedTextView;
import im.huoban.widget.scrollview.ScrollViewForClash;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @desc 查看文字
 */
public class LookTextDialog implements DialogInterface.OnDismissListener, SelectedTextView.OnShowPopupListener,
        View.OnLongClickListener, DialogInterface.OnKeyListener, ScrollViewForClash.ScrollViewListener {
    /**
     * Host activity; supplies orientation control, the chat action list and the shared
     * chatActionListener.
     */
    private BaseChatActivity mContext;
    private AlertDialog mAlertDialog;
    @BindView(R.id.tv_popup)
    SelectedTextView mTvContent;
    @BindView(R.id.layout_frame_popup)
    FrameLayout mLayoutLinearContent;
    @BindView(R.id.tv_timer)
    TextView mTvTimer;

    /**
     * Root of dialog_look_text, bound by ButterKnife in the constructor and attached as the
     * dialog's content only in show.
     */
    private final View mInflate;
    private Message mMessage;

    @BindView(R.id.sv_content)
    ScrollViewForClash svContent;

    /**
     * Countdown value shown in mTvTimer; zero or less hides the timer. Set in setContent, reduced
     * by 1000 per tick event, and replaced on a read notice.
     */
    private long countDownTimestamp;
    /**
     * Pending delayed popup task from the last scroll; disposed on each new scroll and on dismiss.
     */
    private Disposable disposable;
    private OrientationEventListener mOrientationEventListener;

    /**
     * Created only on the first successful long press; while it is null, showPopup and the scroll
     * task do nothing.
     */
    private ChatPopupWindow chatPopupWindow;

    private LookTextDialog(BaseChatActivity context) {
        this.mContext = context;
        mAlertDialog = new AlertDialog.Builder(context, R.style.DialogLookTextStyle).create();
        mInflate = LayoutInflater.from(context).inflate(R.layout.dialog_look_text, null);
        // Binds the @BindView fields and the click handler through LookTextDialog_ViewBinding; the
        // lines below use mTvContent and svContent, so this must come first.
        ButterKnife.bind(this, mInflate);
        mAlertDialog.setOnDismissListener(this);
        mAlertDialog.setCanceledOnTouchOutside(true);
        mAlertDialog.setCancelable(true);
        mAlertDialog.setOnKeyListener(this);
        mTvContent.setIsLeft(true);
        // Scroll events reach onScrollChanged, which realigns the selection and re-shows the popup
        // once scrolling pauses.
        svContent.setScrollViewListener(this);
    }

    public static LookTextDialog build(BaseChatActivity context) {
        return new LookTextDialog(context);
    }

    /**
     * Must run before show, since show reads countDownTimestamp for the timer. Only text and
     * remind bodies get linkified text plus the popup and long-press handlers; task bodies show
     * their content without links, and any other body type shows empty text.
     */
    public LookTextDialog setContent(Message message) {
        this.mMessage = message;
        String content = "";
        boolean isConvert = true;
        if (mMessage.getMessageBody() instanceof TextBody) {
            content = ((TextBody) mMessage.getMessageBody()).getText();
        } else if (mMessage.getMessageBody() instanceof RemindMessageBody) {
            content = ((RemindMessageBody) mMessage.getMessageBody()).getText();
        } else if (mMessage.getMessageBody() instanceof TaskBody) {
            content = ((TaskBody) mMessage.getMessageBody()).getContent();
            isConvert = false;
        } else {
            isConvert = false;
        }
        Editable editable = Editable.Factory.getInstance().newEditable(content);
        // Emoji spans are sized to the text view's current text size.
        SpannableString spannableString = EmotionUtils.getInstance().filterEmotionItems(editable, getTextSize());
        mTvContent.setIsPrivate(mMessage.isPrivate());
        if (isConvert) {
            mTvContent.setText(spannableString);
            mTvContent.setOnShowPopupListener(this);
            mTvContent.setOnLongClickListener(this);
        } else {
            mTvContent.setTextNoLink(spannableString);
        }
        // Copied into a field so tick events count this value down rather than the message's own.
        this.countDownTimestamp = mMessage.getCountDownTimestamp();
        // Private messages get a dark watermark background and light text; others get the default
        // watermark.
        if (message.isPrivate()) {
            //密聊
            int color = ResourceUtils.getColor(R.color.private_gray_1b1b1b);
            WaterMarkUtils.setWaterMarkBackground(mLayoutLinearContent, color);
            mTvContent.setTextColor(ResourceUtils.getColor(R.color.private_gray_eeeeee));
        } else {
            WaterMarkUtils.setWaterMarkBackground(mLayoutLinearContent);
        }
        return this;
    }

    public LookTextDialog show() {
        mAlertDialog.show();
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The content is set after show because AlertDialog installs its own layout when first
        // shown, which would replace a view set earlier; MATCH_PARENT makes the layout fill the
        // window.
        mAlertDialog.setContentView(mInflate, params);
        Window window = mAlertDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER_VERTICAL);
            window.setWindowAnimations(R.style.DialogLookTextStyle);
        }
        // Passing 0 falls in the portrait band, so opening requests portrait unless the activity
        // already asks for it.
        rotationView(0);
        initConfigChangeListener();
        refreshCountDownTimestamp();
        // EventBus throws if the same subscriber registers twice, so repeated show calls are
        // guarded here.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return this;
    }
    /**
     * For example, a countDownTimestamp of 0 or -5 hides the timer; a positive value is formatted
     * by DateUtils.getPrivateCountDownTime and shown.
     */
    private void refreshCountDownTimestamp() {
        if (this.countDownTimestamp <= 0) {
            mTvTimer.setVisibility(View.GONE);
        } else {
            String privateCountDownTime = DateUtils.getPrivateCountDownTime(this.countDownTimestamp);
            mTvTimer.setText(privateCountDownTime);
            mTvTimer.setVisibility(View.VISIBLE);
        }
    }

    private float getTextSize() {
        return mTvContent.getTextSize();
    }

    /**
     * Disables any listener left from an earlier show before creating a new one, so only one
     * sensor listener runs.
     */
    private void initConfigChangeListener() {
        if (mOrientationEventListener != null) {
            mOrientationEventListener.disable();
        }
        mOrientationEventListener = new OrientationEventListener(mContext, SensorManager.SENSOR_DELAY_NORMAL) {

            @Override
            public void onOrientationChanged(int orientation) {
                //检查系统是否开启自动旋转
                if (Settings.System.getInt(mContext.getContentResolver(),
                        Settings.System.ACCELEROMETER_ROTATION, 0) != 1) {
                    return;
                }
                rotationView(orientation);
            }
        };
        // On devices without a usable sensor the listener stays disabled and the activity keeps
        // the orientation requested at show.
        if (mOrientationEventListener.canDetectOrientation()) {
            mOrientationEventListener.enable();//启动监听
        } else {
            mOrientationEventListener.disable();//禁用监听
        }
    }
    /**
     * Maps sensor degrees to an activity orientation using open bands within 10 degrees of the
     * four axes: 85 requests reverse landscape, 265 requests landscape, and 45 changes nothing. -1
     * is the sensor's unknown value and is skipped. A request is made only when it differs from
     * the activity's current one.
     */
    private void rotationView(int orientation) {
        if (orientation == -1) return;
        // 根据旋转角度判断手机方向
        if (orientation > 350 || orientation < 10) {
            if (mContext.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else if (orientation > 80 && orientation < 100) {
            if (mContext.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            }
        } else if (orientation > 170 && orientation < 190) {
            if (mContext.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
            }
        } else if (orientation > 260 && orientation < 280) {
            if (mContext.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
    }

    /**
     * Every orientation request made here also clears the text selection.
     */
    private void setRequestedOrientation(int reverseLandscape) {
        mContext.setRequestedOrientation(reverseLandscape);
        mTvContent.selectDismiss();
    }

    /**
     * Tapping the text or its frame first closes an open popup; only a tap with no popup open
     * cancels the dialog.
     */
    @OnClick({R.id.layout_frame_popup, R.id.tv_popup})
    public void onViewClicked(View view) {
        if (chatPopupWindow != null && chatPopupWindow.isShowing()) {
            chatPopupWindow.dismiss();
            return;
        }
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.cancel();
        }
    }

    /**
     * Also runs after cancel, whether it comes from a tap, the back key, an outside touch or the
     * countdown. Releases everything show set up, and resets the activity to portrait unless it is
     * finishing.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        if(chatPopupWindow!=null && chatPopupWindow.isShowing()){
            chatPopupWindow.dismiss();
        }
        EventBus.getDefault().unregister(this);
        if (mOrientationEventListener != null) {
            mOrientationEventListener.disable();
        }
        if (!mContext.isFinishing()) {
            mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Each PRIVATE_COUNT_DOWN_TIME event takes 1000 off the countdown. From 2500 it goes to 1500
     * with the timer refreshed, then 500, then -500, which cancels the dialog. Nothing happens
     * while the message's own countdown value is zero or less.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onViewStatus(ViewEvent event) {
        if ("PRIVATE_COUNT_DOWN_TIME".equals(event.getViewEvent())) {//刷新文字密聊倒计时时间
            if (this.mMessage.getMessageCountDownTimestamp() <= 0) return;
            this.countDownTimestamp -= 1000;
            if (this.countDownTimestamp <= 0) {
                if (mAlertDialog != null && mAlertDialog.isShowing()) {
                    mAlertDialog.cancel();
                }
                return;
            }
            refreshCountDownTimestamp();
        }
    }

    /**
     * When another endpoint reports this message as read, the message's countdown is set to the
     * read timestamp plus its private countdown, and the local value is reloaded from the message.
     * The timer text updates on the next tick.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageStatus(MessageEvent event) {
        if (MessageEvent.MESSAGE_UNREAD_CHANGE == event.getEvent()) {//其他端已读下行
            Object eventObject = event.getObject();
            if (!(eventObject instanceof MessageOtherRead)) return;
            MessageOtherRead messageOtherRead = (MessageOtherRead) eventObject;
            if (this.mMessage.getMessageId().equals(messageOtherRead.getMessageId())) {
                this.mMessage.setMessageCountDownTimestamp(messageOtherRead.getMessageReadTimestamp() + this.mMessage.getPrivateCountDown());
                this.countDownTimestamp = this.mMessage.getCountDownTimestamp();
            }
        }
    }

    /**
     * Called by SelectedTextView when a selection wants its popup, and by the scroll task. Does
     * nothing until a long press has created chatPopupWindow, or while either selection end is
     * unknown. Select_All is dropped when everything is already selected, and an empty action list
     * shows nothing.
     */
    @Override
    public void showPopup() {
        int[] startSelectLocation = mTvContent.getStartSelectLocation();
        int[] endSelectLocation = mTvContent.getEndSelectLocation();
        if (startSelectLocation != null && endSelectLocation != null) {
            if (chatPopupWindow != null) {
                List<ChatAction> chatPopupItemTags = mContext.onChatItemLongClick(true, mMessage);
                if (mTvContent.isSelectAll()) {
                    chatPopupItemTags.remove(ChatAction.Select_All);
                }
                if (EmptyUtils.isEmpty(chatPopupItemTags)) {
                    return;
                }
                chatPopupWindow.show(mTvContent, chatPopupItemTags, mTvContent.getStartSelectLocation(), mTvContent.getEndSelectLocation(), mMessage);
            }
        }
    }

    /**
     * Reports the dialog's own visibility, not the popup's.
     */
    public boolean isShow() {
        return mAlertDialog.isShowing();
    }

    /**
     * Private messages get no long-press menu. Select_All is always removed because the whole text
     * is selected just after; if no actions remain, the press is left unhandled. The shared
     * chatActionListener is pointed at this message and text view before the popup uses it.
     */
    @Override
    public boolean onLongClick(View v) {
        //selectAll
        if (mMessage.isPrivate()) return false;
        List<ChatAction> chatPopupItemTags = mContext.onChatItemLongClick(true, mMessage);
        chatPopupItemTags.remove(ChatAction.Select_All);
        if (EmptyUtils.isEmpty(chatPopupItemTags)) {
            return false;
        }
        mTvContent.selectAll();
        if (chatPopupWindow == null) {
            chatPopupWindow = new ChatPopupWindow(mTvContent.getContext());
        }
        mContext.chatActionListener.setMessage(mMessage);
        mContext.chatActionListener.setView(mTvContent);
        this.chatPopupWindow.setOnChatPopupItemClickListener(mContext.chatActionListener);

        chatPopupWindow.show(mTvContent, chatPopupItemTags, mTvContent.getStartSelectLocation(), mTvContent.getEndSelectLocation(), mMessage);
        return true;
    }

    /**
     * Consumes both the down and up events of the back key, so the dialog's default back handling
     * never runs. On release, the first press closes the popup and the next cancels the dialog.
     * Other keys pass through.
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (chatPopupWindow != null && chatPopupWindow.isShowing()) {
                    chatPopupWindow.dismiss();
                } else if (this.mAlertDialog != null && this.mAlertDialog.isShowing()) {
                    this.mAlertDialog.cancel();
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Keeps the selection aligned while scrolling and debounces the popup: each scroll cancels the
     * pending task and schedules a new one with a delay of 300. The popup reappears only after
     * scrolling pauses and only if a selection still exists.
     */
    @Override
    public void onScrollChanged(View scrollView, int x, int y, int oldx, int oldy) {
        mTvContent.updatePosition();
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        disposable = MainThread.asyncDelay(() -> {
            if (mTvContent.isSelect()&&chatPopupWindow!=null) {
                showPopup();
            }
        }, 300);


    }

}
