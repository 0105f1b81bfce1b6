/*
 * Screen for a one-to-one voice or video call. It hands the call data to an audio UI helper and a
 * video UI helper, sets which overlay buttons show, and reacts to call events with tips, sounds
 * and finishing. initView must run before initData, since initData uses the helpers it creates.
 * onAction closes the screen for data that is not AVSingleChatData; for other events it either
 * re-runs initData to refresh the screen or shows a tip, plays the end sound and closes.
 * isAcceptTip carries state between events, so a call-type change can silence a later accept tip.
 */
package im.huoban.ui.avchat.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.OnClick;

import im.huoban.R;
import im.huoban.hbclient.model.enums.CallAction;
import im.huoban.hbclient.model.enums.CallState;
import im.huoban.hbclient.model.enums.CallType;
import im.huoban.hbclient.model.normal.AVChatData;
import im.huoban.hbclient.model.normal.AVSingleChatData;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.ScreenUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.ui.avchat.controll.AVChatSoundManager;
import im.huoban.ui.avchat.ui.AVChatAudioUI;
import im.huoban.ui.avchat.ui.AVChatVideoUI;
import im.huoban.widget.dialog.listener.OnDialogSureClickListener;

public class AVSingleChatActivity extends AVChatBaseActivity {

    @BindView(R.id.layout_root_view)
    View mLayoutRootView;

    @BindView(R.id.layout_chat_audio)
    View mViewAudioRoot;

    @BindView(R.id.layout_chat_video)
    View mViewVideoRoot;

    @BindView(R.id.img_zoom_mode)
    View mImgZoomMode;

    @BindView(R.id.img_mask_on)
    View mImgMaskOn;

    private AVChatAudioUI avChatAudioUI;

    private AVChatVideoUI avChatVideoUI;

    /**
     * Set when, on the caller's side, the other party switches call type while the call is still
     * waiting; once true, SINGLE_RECEIVER_ACCEPT skips its voice-accept tip. Nothing in this class
     * resets it.
     */
    private boolean isAcceptTip;

    public static void create(Context context) {
        Intent intent = new Intent(context, AVSingleChatActivity.class);
        // NEW_TASK lets a non-activity context start the screen; SINGLE_TOP reuses an instance
        // already on top instead of stacking a second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        // Both helpers are built up front over their own root views, so initData can feed either
        // mode without re-creating anything.
        avChatAudioUI = new AVChatAudioUI(this, mViewAudioRoot);
        avChatVideoUI = new AVChatVideoUI(this, mViewVideoRoot);

        setFullScreen(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.BLACK);
        }

        // setFullScreen(true) lays content out under the status bar, so the zoom button is pushed
        // down by the bar height. When that height comes back as 0 or less, the normal_25
        // dimension is used instead. The amount is added to the existing top margin on the params
        // object in place.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mImgZoomMode.getLayoutParams();
        int h = ScreenUtils.getStatusBarHeight();
        if (h <= 0) {
            h = (int)getResources().getDimension(R.dimen.normal_25);
        }
        params.topMargin += h;
    }

    @Override
    protected void initData(AVChatData data) {
        // These helpers only accept single-chat data, so any other data closes the screen instead
        // of being shown.
        if (!(data instanceof AVSingleChatData)) {
            finish();
            return;
        }
        avChatAudioUI.initData((AVSingleChatData) data);
        avChatVideoUI.initData((AVSingleChatData) data);
        // Voice shows the zoom button without the mask; video while WAITING hides both; video in
        // any other state shows both.
        if (data.getCallType() == CallType.VOICE) {
            mImgZoomMode.setVisibility(View.VISIBLE);
            mImgMaskOn.setVisibility(View.GONE);
        } else {
            if (data.getCallState() == CallState.WAITING) {
                mImgZoomMode.setVisibility(View.GONE);
                mImgMaskOn.setVisibility(View.GONE);
            } else {
                // 视频
                mImgZoomMode.setVisibility(View.VISIBLE);
                mImgMaskOn.setVisibility(View.VISIBLE);
            }
        }
        checkHeadsetPlug();
    }

    /**
     * 处理通话事件
     *
     * @param action 事件类型
     * @param data   数据
     */
    @Override
    protected void onAction(CallAction action, AVChatData data) {
        if (!(data instanceof AVSingleChatData)) {
            finish();
            return;
        }
        // -1 means no tip; only the call-type-change branch tests for it.
        int tipId = -1;
        AVSingleChatData avChatData = (AVSingleChatData) data;
        switch (action) {
            case ERROR:
                if (!StringUtils.isEmpty(action.getErrorInfo())) {
                    showNotify(action.getErrorInfo());
                }
                finish();
                break;
            case MSG_INFO:
                if (!StringUtils.isEmpty(action.getErrorInfo())) {
                    showNotify(action.getErrorInfo());
                }
                break;
            case SINGLE_CHANGE_CALL_TYPE:
                // 切换聊天类型
                if (data.getCallState() == CallState.WAITING) {
                    if (Account.getInstance().isMe(avChatData.getOperator())) {
                        tipId = -1;
                    } else if (!data.isCaller()) {
                        tipId = R.string.av_chat_caller_change_call_type;
                    } else {
                        isAcceptTip = true;
                        tipId = R.string.av_chat_receiver_change_call_type;
                    }
                } else if (!Account.getInstance().isMe(avChatData.getOperator())) {
                    tipId = R.string.av_chat_receiver_change_call_type;
                }
                if (tipId != -1) {
                    showNotify(ResourceUtils.getString(tipId));
                }
                initData(avChatData);
                break;
            case SINGLE_CALL_FINISH:
                // 结束通话并消息提醒
                tipId = R.string.av_chat_hanguo_tip;
                showNotify(ResourceUtils.getString(tipId));
                AVChatSoundManager.instance().playFinish(avChatData.isCaller(), avChatData.getCallState());
                isFinish = true;
                finish();
                break;
            case SINGLE_CALLER_CANCEL:
                // 主叫方取消呼叫
                if (!avChatData.isCaller()) {
                    tipId = R.string.av_chat_cancel_receiver_tip;
                    showNotify(ResourceUtils.getString(tipId));
                    AVChatSoundManager.instance().playFinish(avChatData.isCaller(), avChatData.getCallState());
                }
                isFinish = true;
                finish();
                break;
            case SINGLE_RECEIVER_ACCEPT:
                // The tip is shown only for voice calls not preceded by a type-change tip. The
                // accept sound always plays, then execution falls through to the refresh below.
                if (!isAcceptTip && avChatData.getCallType() == CallType.VOICE) {
                    tipId = R.string.av_chat_single_voice_accept;
                    showNotify(ResourceUtils.getString(tipId));
                }
                AVChatSoundManager.instance().playAccept();
            // Render and join events only refresh the screen with the current data.
            case NRTC_USER_RENDER:
            case NRTC_USER_JOIN:
                initData(avChatData);
                break;
            case SINGLE_RECEIVER_BUSY:
                // 被叫忙
                AVChatSoundManager.instance().playFinish(avChatData.isCaller(), avChatData.getCallState());
                // Unlike the other ending cases, closing waits for the user to confirm the busy
                // alert.
                showAlert(R.string.av_chat_busy_caller_tip, new OnDialogSureClickListener() {
                    @Override
                    public void onClick(View view) {
                        isFinish = true;
                        finish();
                    }
                });
                break;
            case SINGLE_RECEIVER_HANGUP:
                // 被叫挂断并消息提醒
                tipId = R.string.av_chat_hanguo_tip;
                showNotify(ResourceUtils.getString(tipId));
                AVChatSoundManager.instance().playFinish(avChatData.isCaller(), avChatData.getCallState());
                isFinish = true;
                finish();
                break;
            case SINGLE_RECEIVER_NO_ANSWER:
                // 被叫未接听
                if (avChatData.isCaller()) {
                    tipId = R.string.av_chat_receiver_no_answer;
                    showNotify(ResourceUtils.getString(tipId));
                    AVChatSoundManager.instance().playFinish(avChatData.isCaller(), avChatData.getCallState());
                }
                isFinish = true;
                finish();
                break;
            case SINGLE_RECEIVER_REJECT:
                // 被叫拒绝并消息提醒
                if (avChatData.isCaller()) {
                    tipId = R.string.av_chat_reject_caller_tip;
                    showNotify(ResourceUtils.getString(tipId));
                    AVChatSoundManager.instance().playFinish(avChatData.isCaller(), avChatData.getCallState());
                }
                finish();
            default:
                break;
        }
    }

    @Override
    protected void setHeadsetPlug(boolean isHeadsetPlug) {
        // Headset state is passed only to the audio helper; the video helper is not told.
        avChatAudioUI.setHeadsetPlug(isHeadsetPlug);
    }

    @OnClick({R.id.img_zoom_mode})
    public void onClick(View v) {
        // The binding routes only the zoom button here, passing the clicked view, so this
        // dispatches by its id.
        switch (v.getId()) {
            case R.id.img_zoom_mode:
                startZoomTransition();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null checks cover a destroy that happens before initView has created the helpers.
        if (avChatAudioUI != null){
            avChatAudioUI.onDestroy();
        }
        if (avChatVideoUI != null){
            avChatVideoUI.onDestroy();
        }
    }

    /**
     * true shows the zoom button and lays content out under a still-visible status bar, which is
     * why initView makes the bar black and adds the top margin. false hides the zoom button and
     * also hides the status bar through SYSTEM_UI_FLAG_FULLSCREEN.
     */
    public void setFullScreen(boolean isFullScreen) {
        if (isFullScreen) {
            mImgZoomMode.setVisibility(View.VISIBLE);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else {
            mImgZoomMode.setVisibility(View.GONE);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    /**
     * 是否显示title
     *
     * @return 是否显示title
     */
    @Override
    protected boolean isShowTitle() {
        return false;
    }

    /**
     * 是否自定义当前activity的statusbar
     *
     * @return 是否自定义statusbar
     */
    @Override
    public boolean isCustomStatusBar() {
        return false;
    }

    @Override
    public int getLayoutName() {
        // Layout whose views AVSingleChatActivity_ViewBinding looks up by id.
        return R.layout.activity_av_single_chat;
    }

    @Override
    protected String getTag() {
        return "AVSingleChatActivity";
    }

}
