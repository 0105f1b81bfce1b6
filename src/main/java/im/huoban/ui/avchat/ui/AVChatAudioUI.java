/*
 * Drives the audio-call screen of a one-to-one call, switching which status text and which button
 * bar are visible from the call state and role held in an AVSingleChatData. The activity calls
 * initData on each state update; the first audio update binds the views through ButterKnife and
 * fills in the other party's name and avatar. Button presses go to onClick, which forwards mute,
 * speaker, hang-up, cancel, reject and accept to the shared AVChatManager; accepting first asks
 * the activity for the record-audio permission. While the call is connected, a Timer refreshes the
 * elapsed time every second until onDestroy or a restart cancels it.
 */
package im.huoban.ui.avchat.ui;

import android.Manifest;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import im.huoban.R;
import im.huoban.hbclient.callback.CallBack;
import im.huoban.hbclient.manager.AVChatManager;
import im.huoban.hbclient.manager.ContactManager;
import im.huoban.hbclient.model.enums.CallType;
import im.huoban.hbclient.model.normal.AVSingleChatData;
import im.huoban.hbclient.model.normal.Contact;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.listener.ActionCall;
import im.huoban.ui.avchat.view.AVSingleChatActivity;
import im.huoban.utils.UIUtil;
import im.huoban.widget.toast.AppToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 音频聊天的视图
 */
public class AVChatAudioUI {
    /**
     * Host activity; it is used for the permission check on accept and as the parent of the
     * permission dialog.
     */
    private AVSingleChatActivity mContext;
    private View mRootView;
    private AVChatManager mAVManager;
    /**
     * Bound views stay null until the first initData call for an audio call, because binding
     * happens in initView and a video call returns before that.
     */
    @BindView(R.id.iv_chat_bg) ImageView mIvChatBg;
    @BindView(R.id.iv_target_head) ImageView mIvTargetHead;
    @BindView(R.id.tv_target_name) TextView mTvTargetName;
    @BindView(R.id.tv_chat_status) TextView mTvChatStatus;
    @BindView(R.id.tv_chat_time) TextView mTvChatTime;

    //主动呼叫中的操作菜单
    @BindView(R.id.layout_caller_cancel) View mLayoutCallerCancel;
    @BindView(R.id.iv_caller_cancel) ImageView mIvCallerCancel;
    @BindView(R.id.tv_caller_cancel) TextView mTvCallerCancel;

    //被邀请呼叫中的操作菜单
    @BindView(R.id.layout_receiver_bar) View mLayoutReceiverBar;
    @BindView(R.id.layout_receiver_refuse) View mLayoutReceiverRefuse;
    @BindView(R.id.iv_receiver_refuse) ImageView mIvReceiverRefuse;
    @BindView(R.id.tv_receiver_refuse) TextView mTvReceiverRefuse;
    @BindView(R.id.layout_receiver_accept) View mLayoutReceiverAccept;
    @BindView(R.id.iv_receiver_accept) ImageView mIvReceiverAccept;
    @BindView(R.id.tv_receiver_accept) TextView mTvReceiverAccept;

    //通话中的操作菜单
    @BindView(R.id.layout_calling_bar) View mLayoutCallingBar;
    @BindView(R.id.layout_calling_mute) View mLayoutCallingMute;
    @BindView(R.id.iv_calling_mute) ImageView mIvCallingMute;
    @BindView(R.id.tv_calling_mute) TextView mTvCallingMute;
    @BindView(R.id.layout_calling_hangup) View mLayoutCallingHangup;
    @BindView(R.id.iv_calling_hangup) ImageView mIvCallingHangup;
    @BindView(R.id.tv_calling_hangup) TextView mTvCallingHangup;
    @BindView(R.id.layout_calling_speaker) View mLayoutCallingSpeaker;
    @BindView(R.id.iv_calling_speaker) ImageView mIvCallingSpeaker;
    @BindView(R.id.tv_calling_speaker) TextView mTvCallingSpeaker;

    /**
     * Guards initView so binding and contact lookup run once, although initData is called again on
     * every state change.
     */
    private boolean isInitView;
    /**
     * Headset state kept apart from the views, so a value set before binding is still applied by
     * showBarState once the bar exists.
     */
    private boolean hasHeadsetPlug;//是否有耳机插着

    /**
     * Only stores references; views are not bound yet, so no bound field may be touched until
     * initData has run for an audio call.
     */
    public AVChatAudioUI(AVSingleChatActivity activity, View rootView) {
        mRootView = rootView;
        mContext = activity;
        mAVManager = AVChatManager.getInstance();
    }

    public void onDestroy() {
        stopTimerTask();
    }

    /**
     * For a video call, this view is hidden and nothing else runs. For an audio call, the steps
     * run in this order: binding, then status text, then bottom bar, then button states, because
     * the later steps use bound fields.
     */
    public void initData(AVSingleChatData chatData) {
        if (chatData.getCallType() == CallType.VIDEO) {
            mRootView.setVisibility(View.GONE);
            return;
        }
        //显示视图
        mRootView.setVisibility(View.VISIBLE);
        initView(chatData);

        //显示状态大、小提示信息
        showStateInfo(chatData);

        //底部菜单
        showBottomBar(chatData);
        // Reapplies mute, speaker and headset state on every update, so the icons follow the
        // manager even if its state changed elsewhere.
        showBarState();
    }

    private void initView(AVSingleChatData chatData) {
        if (isInitView) {
            return;
        }
        isInitView = true;
        ButterKnife.bind(this, mRootView);
        // Shows the other party: when this side placed the call that is the receiver, otherwise
        // the caller.
        int targetId = chatData.isCaller() ? chatData.getReceiver() : chatData.getCaller();
        Contact contact = ContactManager.getInstance().getContact(targetId);
        mTvTargetName.setText(contact.getDisplayName());
        ImageLoadApi.setSingleAvatarImage(contact.getThumbAvatarUrl(), mIvChatBg);
        ImageLoadApi.setSingleAvatarImage(contact.getThumbAvatarUrl(), mIvTargetHead);
    }

    //显示状态大、小提示信息
    private void showStateInfo(AVSingleChatData chatData) {
        // States other than WAITING and CALLING fall through without changing any view, so the
        // screen keeps its last layout.
        switch (chatData.getCallState()) {
            case WAITING:
                if (chatData.isCaller()) {
                    mTvChatStatus.setText(R.string.call_waiting_answer);//等待对方接听
                } else {
                    mTvChatStatus.setText(R.string.call_invite_voice_chat);//邀请你语音通话
                }
                mTvChatTime.setVisibility(View.GONE);
                mTvChatStatus.setVisibility(View.VISIBLE);
                break;
            case CALLING:
                mTvChatStatus.setVisibility(View.GONE);
                mTvChatTime.setVisibility(View.VISIBLE);
                // Each CALLING update restarts the ticker rather than adding a second one, since
                // startTimerTask cancels any running timer first.
                startTimerTask(chatData);
                break;
        }
    }

    //底部菜单
    private void showBottomBar(AVSingleChatData chatData) {
        switch (chatData.getCallState()) {
            case WAITING:
                //主动-取消菜单
                if (chatData.isCaller()) {
                    mLayoutCallerCancel.setVisibility(View.VISIBLE);
                    mLayoutReceiverBar.setVisibility(View.GONE);
                } else {
                    //被邀-拒绝、接受菜单
                    mLayoutCallerCancel.setVisibility(View.GONE);
                    mLayoutReceiverBar.setVisibility(View.VISIBLE);
                }
                mLayoutCallingBar.setVisibility(View.GONE);
                break;
            case CALLING:
                mLayoutCallerCancel.setVisibility(View.GONE);
                mLayoutReceiverBar.setVisibility(View.GONE);
                mLayoutCallingBar.setVisibility(View.VISIBLE);
                break;
        }
    }

    //显示操作菜单的选择状态
    private void showBarState() {
        mIvCallingMute.setSelected(mAVManager.isMuteOn());
        mIvCallingSpeaker.setSelected(mAVManager.isSpeakerOn());

        //如果插入了耳机，则扬声器需要不可选
        mLayoutCallingSpeaker.setEnabled(!hasHeadsetPlug);
    }

    /**
     * A single handler serves all six button layouts; the ViewBinding class attaches it and tells
     * the cases apart by view id.
     */
    @OnClick({R.id.layout_calling_hangup, R.id.layout_calling_speaker, R.id.layout_calling_mute,
        R.id.layout_caller_cancel, R.id.layout_receiver_accept, R.id.layout_receiver_refuse})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_calling_mute:
                // The icon's selected state is the toggle source: a selected icon means muted, so
                // a press sends the opposite value and then updates the icon.
                boolean mute = !mIvCallingMute.isSelected();
                mAVManager.setMicrophoneMute(mute);
                mIvCallingMute.setSelected(mute);
                break;
            case R.id.layout_calling_speaker:
                boolean isSpeaker = !mIvCallingSpeaker.isSelected();
                mAVManager.setSpeakerEnable(isSpeaker);
                mIvCallingSpeaker.setSelected(isSpeaker);
                // A toast appears only when the speaker is switched off, not when it is switched
                // on.
                if (!isSpeaker) {
                    AppToast.toastMsg(R.string.av_chat_single_voice_accept);
                }
                break;
            case R.id.layout_calling_hangup:
                // The root view is disabled before the manager call ends the call; the same step
                // comes before cancel and reject below.
                mRootView.setEnabled(false);
                mAVManager.doSingleCallHangup();
                break;
            case R.id.layout_caller_cancel:
                mRootView.setEnabled(false);
                mAVManager.doSingleCallCancel();
                break;
            case R.id.layout_receiver_refuse:
                mRootView.setEnabled(false);
                mAVManager.doSingleCallReject();
                break;
            // Accept does not answer at once; it goes through the permission check in
            // doAcceptAudio.
            case R.id.layout_receiver_accept:
                doAcceptAudio();
                break;
        }
    }

    /**
     * Created by startTimerTask and cleared by stopTimerTask; null means no ticker is running.
     */
    private Timer timer;

    private void stopTimerTask() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * A java.util.Timer runs its task on its own background thread, so each tick posts the text
     * update onto the view's UI thread instead of setting it directly.
     */
    private void startTimerTask(final AVSingleChatData chatData) {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                mTvChatTime.post(new Runnable() {
                    @Override
                    public void run() {
                        mTvChatTime.setText(AVChatManager.getFormatDuration(chatData));
                    }
                });
            }
        };
        // The first tick runs after 0 ms and then every 1000 ms; the direct setText that follows
        // also fills the label before the first tick is posted.
        timer.schedule(task, 0, 1000);
        mTvChatTime.setText(AVChatManager.getFormatDuration(chatData));
    }

    /**
     * May be called before the views are bound, in which case only the flag is stored. When bound,
     * plugging a headset disables the speaker button and unselects its icon; unplugging restores
     * the icon from the manager's speaker state.
     */
    public void setHeadsetPlug(boolean hasHeadsetPlug) {
        this.hasHeadsetPlug = hasHeadsetPlug;
        if (mLayoutCallingSpeaker != null) {
            mLayoutCallingSpeaker.setEnabled(!hasHeadsetPlug);
            if (hasHeadsetPlug) {
                //如果插上了耳机，则需要将扬声器设置为未选择的状态
                mIvCallingSpeaker.setSelected(false);
            } else {
                mIvCallingSpeaker.setSelected(AVChatManager.getInstance().isSpeakerOn());
            }
        }
    }

    private void doAcceptAudio() {
        List<String> denied = new ArrayList<>();
        denied.add(Manifest.permission.RECORD_AUDIO);
        // Asks the activity for RECORD_AUDIO with request code 770. When the permission is refused
        // without an error, nothing happens and the accept button stays enabled.
        mContext.checkPermissions(denied, 770, new ActionCall() {
            @Override
            public void action(boolean hasPermission) {
                if (hasPermission) {
                    mTvChatStatus.setText(R.string.call_wait_connecting);

                    //禁止用户重复点击
                    mLayoutReceiverBar.setEnabled(false);
                    mLayoutReceiverAccept.setEnabled(false);
                    mAVManager.doSingleCallAccept();
                }
            }

            @Override
            public void onError(String error) {
                // A permission error leads to the dialog in onAcceptError instead of a silent
                // failure.
                onAcceptError();
            }
        });
    }

    /**
     * 权限出错的提示
     */
    private void onAcceptError() {
        // Closing the dialog through its callback rejects the incoming call, so a call that lacks
        // the permission is not left ringing.
        UIUtil.showPermissionsDialog(mContext, ResourceUtils.getString(R.string.av_chat_voice_no_permission), new CallBack() {
            @Override
            public void callback() {
                AVChatManager.getInstance().doSingleCallReject();
            }
        });
    }
}
