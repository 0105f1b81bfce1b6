/*
 * Drives the video screen of a one-to-one call and routes its buttons to the shared AVChatManager.
 * initData is the entry point: for a voice call it hides the root view, otherwise it binds views
 * once, then shows either the waiting layout (caller or receiver bar) or the in-call layout,
 * depending on call state. While waiting or calling, initPreviewView picks which user's video goes
 * into the large and small preview. isReverse, toggled by tapping the small preview, swaps them.
 * The small preview can be dragged and is clamped inside the large one. During a call a Timer
 * refreshes the duration label every second until onDestroy cancels it.
 */
package im.huoban.ui.avchat.ui;

import android.Manifest;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import im.huoban.R;
import im.huoban.base.BaseRequestPermitActivity;
import im.huoban.hbclient.callback.CallBack;
import im.huoban.hbclient.manager.AVChatManager;
import im.huoban.hbclient.manager.ContactManager;
import im.huoban.hbclient.model.enums.CallState;
import im.huoban.hbclient.model.enums.CallType;
import im.huoban.hbclient.model.normal.AVChatData;
import im.huoban.hbclient.model.normal.AVSingleChatData;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.normal.Contact;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.ScreenUtils;
import im.huoban.listener.ActionCall;
import im.huoban.ui.avchat.view.AVSingleChatActivity;
import im.huoban.utils.UIUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AVChatVideoUI {
    @BindView(R.id.iv_caller_cancel)
    ImageView mIvCallerCancel;
    @BindView(R.id.layout_waiting_receiver_bar)
    View      mLayoutWaitingReceiver;
    @BindView(R.id.iv_receiver_refuse)
    ImageView mIvReceiverRefuse;
    @BindView(R.id.iv_receiver_accept)
    ImageView mIvReceiverAccept;
    @BindView(R.id.layout_receiver_refuse)
    View      mLayoutReceiverRefuse;
    @BindView(R.id.layout_receiver_accept)
    View      mLayoutReceiverAccept;
    TextView  mTvReceiverRefuse, mTvReceiverAccept;
    @BindView(R.id.tv_caller_cancel)
    TextView  mTvCallerCancel;
    @BindView(R.id.layout_waiting_caller_bar)
    View      mLayoutWaitingCaller;
    @BindView(R.id.iv_chat_bg)
    ImageView mIvChatBg;
    @BindView(R.id.iv_target_head)
    ImageView mIvTargetHead;
    @BindView(R.id.tv_target_name)
    TextView  mTvTargetName;
    @BindView(R.id.layout_receiver_change_audio)
    View      mLayoutReceiver_change_audio;
    @BindView(R.id.tv_receive_change_audio)
    TextView  mTvReceiverChangeAudio;
    @BindView(R.id.iv_receiver_change_audio)
    ImageView mIvReceiverChangeAudio;
    @BindView(R.id.layout_waiting)
    ViewGroup mLayoutWaiting;
    @BindView(R.id.tv_chat_status)
    TextView  mTvChatStatus;
    @BindView(R.id.iv_calling_change_audio)
    ImageView mIvCallingChangeAudio;
    @BindView(R.id.tv_calling_change_audio)
    TextView  mTvCallingChangeAudio;
    @BindView(R.id.layout_calling_change_audio)
    View      mLayoutCallingChangeAudio;
    @BindView(R.id.iv_calling_change_camera)
    ImageView mIvCallingChangeCamera;
    @BindView(R.id.tv_calling_change_camera)
    TextView  mTvCallingChangeCamera;
    @BindView(R.id.layout_calling_change_camera)
    View      mLayoutCallingChangeCamera;
    @BindView(R.id.iv_calling_hangup)
    ImageView mIvCallingHangup;
    @BindView(R.id.tv_calling_hangup)
    TextView  mTvCallingHangup;
    @BindView(R.id.layout_calling_hangup)
    View      mLayoutCallingHangup;
    @BindView(R.id.tv_chat_time)
    TextView  mTvChatTime;
    @BindView(R.id.layout_calling_bar)
    View      mLayoutCallingBar;
    @BindView(R.id.layout_large_preview)
    ViewGroup mLayoutLargePreview;
    @BindView(R.id.layout_small_preview)
    ViewGroup mLayoutSmallPreview;
    @BindView(R.id.layout_calling)
    ViewGroup mLayoutCalling;
    @BindView(R.id.iv_caller_change_audio)
    ImageView mIvCallerChangeAudio;
    @BindView(R.id.tv_caller_change_audio)
    TextView  mTvCallerChangeAudio;
    private AVChatManager      avChatManager;
    private AVSingleChatActivity        context;
    private View               rootView;
    private Timer              timer;
    /**
     * Guards initView so ButterKnife binding and the contact header run only once, even though
     * initData is called again when the call state changes.
     */
    private boolean            isInitView;
    private AVSingleChatData    avChatData;
    /**
     * True while the duration label and calling bar are hidden by a tap on the large preview. Taps
     * only toggle it once the call has left WAITING.
     */
    private boolean            isHideBars;
    /**
     * Makes the waiting layout setup run once. initWaitingView still re-renders the caller's
     * preview on each call before this check.
     */
    private boolean            isInitWaitingView;
    /**
     * mStartX/mStartY keep the ACTION_DOWN position for the whole gesture.
     * mTouchStartX/mTouchStartY are moved on every ACTION_MOVE so each move applies only the delta
     * since the previous event.
     */
    private int                mStartX;
    private int                mStartY;
    /**
     * Set on ACTION_UP when the finger ended at least one pixel from where it went down. onTouch
     * returns it, so a drag consumes the up event and the small preview's click (the swap) does
     * not fire.
     */
    private boolean            isMove;
    /**
     * When false, the small preview shows the local user and the large preview shows the peer.
     * When true, the two are swapped.
     */
    private boolean            isReverse;
    private int                mTouchStartX;
    private int                mTouchStartY;

    /**
     * Drags the small preview by changing its right and top margins. DOWN and MOVE return false,
     * so the view still sees the gesture; only UP after a real drag returns true.
     */
    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    isMove = false;
                    mStartX = (int) event.getRawX();
                    mStartY = (int) event.getRawY();
                    mTouchStartX = (int)event.getRawX();
                    mTouchStartY = (int)event.getRawY();
                    break;

                case MotionEvent.ACTION_UP:
                    int endX = (int) event.getRawX();
                    int endY = (int) event.getRawY();
                    if (Math.abs(mStartX - endX) >= 1 || Math.abs(mStartY - endY) >= 1) {
                        isMove = true;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    int newX = (int) event.getRawX();
                    int newY = (int) event.getRawY();
                    RelativeLayout.LayoutParams l = (RelativeLayout.LayoutParams) mLayoutSmallPreview.getLayoutParams();
                    // Margins are measured from the right and top, so a finger moving right lowers
                    // rightMargin. For example, x going from 300 to 320 drops it by 20, and y
                    // going from 100 to 90 drops topMargin by 10.
                    l.rightMargin -= newX - mTouchStartX;
                    l.topMargin += newY - mTouchStartY;
                    mTouchStartX = newX;
                    mTouchStartY = newY;
                    // Clamps the new margins before they are applied, so a fast drag cannot push
                    // the preview outside the large preview or under the status bar.
                    refreshSmallPreviewLocation(l);
                    mLayoutSmallPreview.setLayoutParams(l);
                    break;
                default:
                    break;
            }
            return isMove;
        }
    };

    /**
     * Keeps only the activity and root view. The annotated view fields stay unbound until initData
     * is called for a video call.
     */
    public AVChatVideoUI(AVSingleChatActivity context, View rootView) {
        this.context = context;
        this.rootView = rootView;
        avChatManager = AVChatManager.getInstance();
    }

    /**
     * Cancels the duration timer. Without it the Timer thread keeps posting updates to mTvChatTime
     * after the screen is gone.
     */
    public void onDestroy() {
        stopTimerTask();
    }

    /**
     * A VOICE call returns before initView, so no view is bound or touched in that case. Calling
     * it again with a non-WAITING state moves the screen from the waiting layout to the calling
     * layout.
     */
    public void initData(AVSingleChatData data) {
        this.avChatData = data;
        if (data.getCallType() == CallType.VOICE) {
            rootView.setVisibility(View.GONE);
            return;
        }
        rootView.setVisibility(View.VISIBLE);

        initView(data);
        if (avChatData.getCallState() == CallState.WAITING) {
            initWaitingView(avChatData);
        } else {
            initCallingView(avChatData);
        }
    }

    private void initView(AVSingleChatData data) {
        if (isInitView) {
            return;
        }
        isInitView = true;
        ButterKnife.bind(this, rootView);

        // The contact shown is always the other party: the receiver when the local user is the
        // caller, otherwise the caller.
        int contactId = data.isCaller() ? data.getReceiver() : data.getCaller();
        Contact contact = ContactManager.getInstance().getContact(contactId);

        mTvTargetName.setText(contact.getDisplayName());
        ImageLoadApi.setSingleAvatarImage(contact.getThumbAvatarUrl(), mIvChatBg);
        ImageLoadApi.setSingleAvatarImage(contact.getThumbAvatarUrl(), mIvTargetHead);
        mLayoutSmallPreview.setOnTouchListener(mOnTouchListener);
        // At this point the large preview may not be laid out yet (width and height 0), so only
        // the minimum right and top margins can be enforced. The params object is changed in
        // place.
        refreshSmallPreviewLocation((RelativeLayout.LayoutParams) mLayoutSmallPreview.getLayoutParams());
    }

    private void initWaitingView(AVSingleChatData data) {
        // Only the caller renders video while waiting. This runs before the once-only guard, so
        // the preview is refreshed on every waiting update.
        if (data.isCaller()) {
            initPreviewView(data);
        }
        if (isInitWaitingView) {
            return;
        }
        isInitWaitingView = true;
        mLayoutCalling.setVisibility(View.GONE);
        mLayoutWaiting.setVisibility(View.VISIBLE);

        int contactId = data.isCaller() ? data.getReceiver() : data.getCaller();
        Contact contact = ContactManager.getInstance().getContact(contactId);

        // Reloads both avatars through setRemoteImage with the activity context, replacing what
        // initView set with setSingleAvatarImage.
        ImageLoadApi.setRemoteImage(context, contact.getThumbAvatarUrl(), mIvChatBg, 0, 0);
        ImageLoadApi.setRemoteImage(context, contact.getThumbAvatarUrl(), mIvTargetHead, 0, 0);
        mTvTargetName.setText(contact.getDisplayName());

        // The caller sees the cancel bar and an "awaiting answer" status; the receiver sees the
        // refuse, accept and change-audio bar with an invitation status.
        if (data.isCaller()) {
            mTvChatStatus.setText(R.string.call_waiting_answer);
            mLayoutWaitingCaller.setVisibility(View.VISIBLE);
            mLayoutWaitingReceiver.setVisibility(View.GONE);
        } else {
            mTvChatStatus.setText(R.string.call_invite_video_chat);
            mLayoutWaitingReceiver.setVisibility(View.VISIBLE);
            mLayoutWaitingCaller.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on every non-waiting initData. startTimerTask cancels any previous timer first, so
     * repeated calls do not stack timers.
     */
    private void initCallingView(AVSingleChatData data) {
        mLayoutWaiting.setVisibility(View.GONE);
        mLayoutCalling.setVisibility(View.VISIBLE);
        initPreviewView(data);
        startTimerTask();
    }

    /**
     * Picks the user ids for the large and small preview from isReverse and the caller/receiver
     * role. isReverse false with a caller gives small = own id, large = receiver.
     */
    private void initPreviewView(AVSingleChatData data) {
        int smalluserid,largeuserid;
        if(isReverse) {
            largeuserid = Account.getInstance().getUserId();
            if(data.isCaller()){
                smalluserid = data.getReceiver();
            }else{
                smalluserid = data.getCaller();
            }
        }else{
            smalluserid = Account.getInstance().getUserId();
            if(data.isCaller()){
                largeuserid = data.getReceiver();
            }else{
                largeuserid = data.getCaller();
            }
        }
        // Both previews are rendered only after the call has left WAITING and the large-preview
        // user has joined. Otherwise only the large preview gets video, for the small-preview
        // user: while waiting with isReverse false, that is the local camera.
        if(data.getCallState() != CallState.WAITING && AVChatManager.getInstance().isNrtcUserJoin(largeuserid)){
            AVChatManager.getInstance().setupVideoRender(mLayoutLargePreview, largeuserid);
            AVChatManager.getInstance().setupVideoRender(mLayoutSmallPreview, smalluserid, true);
        }else{
            AVChatManager.getInstance().setupVideoRender(mLayoutLargePreview, smalluserid);
        }
    }

    @OnClick({R.id.iv_caller_cancel, R.id.tv_caller_cancel, R.id.layout_receiver_refuse,
            R.id.layout_receiver_accept, R.id.layout_calling_hangup, R.id.iv_caller_change_audio, R.id.tv_caller_change_audio,
            R.id.layout_receiver_change_audio, R.id.layout_calling_change_audio, R.id.layout_calling_change_camera,
            R.id.layout_small_preview, R.id.layout_large_preview
    })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_small_preview:
                // Swaps the two previews and re-renders them with the field's call data. A drag
                // never reaches here because onTouch consumes its up event.
                isReverse = !isReverse;
                initPreviewView(avChatData);
                break;
            // All four change-audio controls, from both the waiting and calling bars, share one
            // permission-checked path.
            case R.id.layout_calling_change_audio:
            case R.id.iv_caller_change_audio:
            case R.id.tv_caller_change_audio:
            case R.id.layout_receiver_change_audio:
                doChangeAudio();
                break;
            case R.id.tv_caller_cancel:
            case R.id.iv_caller_cancel:
                rootView.setEnabled(false);
                avChatManager.doSingleCallCancel();
                break;
            case R.id.layout_calling_hangup:
                rootView.setEnabled(false);
                avChatManager.doSingleCallHangup();
                break;
            case R.id.layout_receiver_refuse:
                rootView.setEnabled(false);
                avChatManager.doSingleCallReject();
                break;

            case R.id.layout_receiver_accept:
                doAcceptAudio();
                break;
            case R.id.layout_large_preview:
                // This local shadows the field and reads the manager's current call. Taps are
                // ignored when there is no call or it is still waiting, so the bars can only be
                // hidden mid-call.
                AVChatData avChatData = avChatManager.getCurrAVChatData();
                if (avChatData == null || avChatData.getCallState() == CallState.WAITING) {
                    return;
                }
                isHideBars = !isHideBars;
                int visibility = isHideBars ? View.GONE : View.VISIBLE;
                mTvChatTime.setVisibility(visibility);
                mLayoutCallingBar.setVisibility(visibility);
                // setFullScreen gets true when the bars become visible and false when they are
                // hidden.
                context.setFullScreen(visibility == View.VISIBLE ? true : false);
                break;
            case R.id.layout_calling_change_camera:
                avChatManager.switchCamera();
                break;
            default:
                break;
        }
    }

    /**
     * Asks for the microphone and camera together. Only if every permission is granted does it ask
     * the manager to change the call type and disable the root view. An error shows a dialog that
     * ends the call.
     */
    private void doChangeAudio() {
        List<String> list = new ArrayList<>();
        list.add(Manifest.permission.RECORD_AUDIO);
        list.add(Manifest.permission.CAMERA);
        // Both the change-audio and accept flows request microphone and camera under the same
        // request code, REQUEST_CODE_PERMISSIONS_CAMERA.
        context.checkPermissions(list, BaseRequestPermitActivity.REQUEST_CODE_PERMISSIONS_CAMERA, new ActionCall() {
            @Override
            public void action(boolean isAllPermissionsOk) {
                if (isAllPermissionsOk) {
                    avChatManager.doSingleCallChangeCallType();
                    rootView.setEnabled(false);
                }
            }

            @Override
            public void onError(String errorMsg) {
                onChangeAudioError();
            }
        });
    }

    /**
     * The dialog's callback ends the call according to the field's last known state: reject while
     * still WAITING, hang up otherwise.
     */
    private void onChangeAudioError() {
        UIUtil.showPermissionsDialog(context, ResourceUtils.getString(R.string.av_chat_voice_no_camera_permission), new CallBack() {
            @Override
            public void callback() {
                if (avChatData.getCallState() == CallState.WAITING) {
                    AVChatManager.getInstance().doSingleCallReject();
                } else {
                    AVChatManager.getInstance().doSingleCallHangup();
                }
            }
        });
    }

    /**
     * Nulls the timer after cancelling, so calling it twice, or before any timer exists, does
     * nothing.
     */
    private void stopTimerTask() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void startTimerTask() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        // TimerTask.run executes on the Timer's background thread. post moves the text update onto
        // the TextView's UI thread.
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                mTvChatTime.post(new Runnable() {
                    @Override
                    public void run() {
                        mTvChatTime.setText(AVChatManager.getFormatDuration(avChatData));
                    }
                });
            }
        };
        // No initial delay and a 1000 ms period, so the duration appears at once and then updates
        // once per second.
        timer.schedule(task, 0, 1000);
    }

    // Keeps the small preview inside the large one, below the status bar. Until the large one is
    // laid out (size 0) only the near edges bound it.
    private void refreshSmallPreviewLocation(RelativeLayout.LayoutParams l){
        // Example: minMargin 12, large width 1080, small width 300, rightMargin 800. Since 800 +
        // 12 + 300 = 1112 > 1080, rightMargin becomes 1080 - 300 - 12 = 768. A rightMargin of 5 is
        // raised to 12 instead.
        int minMargin = (int) ResourceUtils.getDimension(R.dimen.normal_4);
        if(l.rightMargin < minMargin) {
            l.rightMargin = minMargin;
        }else if(mLayoutLargePreview.getWidth() > 0 && l.rightMargin + minMargin + mLayoutSmallPreview.getWidth() > mLayoutLargePreview.getWidth()) {
            l.rightMargin = mLayoutLargePreview.getWidth() - mLayoutSmallPreview.getWidth() - minMargin;
        }
        int statusBarHeight = ScreenUtils.getStatusBarHeight();
        // If the status bar height is unknown (zero or less), the normal_25 dimension is used in
        // its place.
        if(statusBarHeight <= 0) {
            statusBarHeight = (int) ResourceUtils.getDimension(R.dimen.normal_25);
        }
        // The status bar height is added only for the vertical bounds. The bottom limit also uses
        // this larger margin, so with a 60 px bar the top margin lies between 72 and largeHeight -
        // smallHeight - 72.
        minMargin += statusBarHeight;
        if(l.topMargin < minMargin) {
            l.topMargin = minMargin;
        }else if(mLayoutLargePreview.getHeight() > 0 && l.topMargin + minMargin + mLayoutSmallPreview.getHeight() > mLayoutLargePreview.getHeight()) {
            l.topMargin = mLayoutLargePreview.getHeight() - mLayoutSmallPreview.getHeight() - minMargin;
        }
    }

    /**
     * Accepting needs both the microphone and the camera. On success, the accept layout is
     * disabled before the manager accepts, so a second tap cannot accept again. On error, a dialog
     * rejects the call.
     */
    private void doAcceptAudio() {
        List<String> list = new ArrayList<>();
        list.add(Manifest.permission.RECORD_AUDIO);
        list.add(Manifest.permission.CAMERA);
        context.checkPermissions(list, BaseRequestPermitActivity.REQUEST_CODE_PERMISSIONS_CAMERA, new ActionCall() {
            @Override
            public void action(boolean isAllPermissionsOk) {
                if (isAllPermissionsOk) {
                    rootView.setEnabled(false);
                    mLayoutReceiverAccept.setEnabled(false);
                    avChatManager.doSingleCallAccept();
                }
            }

            @Override
            public void onError(String errorMsg) {
                onAcceptError();
            }

        });
    }


    /**
     * Shows the video-permission dialog; its callback is the only path here that ends the call.
     */
    private void onAcceptError() {
        UIUtil.showPermissionsDialog(context, ResourceUtils.getString(R.string.av_chat_video_no_permission), new CallBack() {
            @Override
            public void callback() {
                // Denying permissions when accepting ends the call with a reject.
                AVChatManager.getInstance().doSingleCallReject();
            }
        });
    }

}
