/*
 * Runs the group audio/video call screen in one of two modes: an answer screen for an incoming
 * invite, or the in-call room with a paged member grid and call controls. initData picks the mode
 * from the AVGroupChatData caller flag and call state. onAction handles call events and re-runs
 * initData on accept and update, or finishes on hang-up and error. previewUserId and
 * mChatRoomAdapter are the shared state: tapping a video member opens a large preview, which is
 * closed by tapping its label or when that member leaves or drops to voice. layoutSpace shrinks
 * margins once, after the first layout.
 */
package im.huoban.ui.avchat.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import im.huoban.R;
import im.huoban.hbclient.callback.CallBack;
import im.huoban.hbclient.config.ServerConfig;
import im.huoban.hbclient.manager.AVChatManager;
import im.huoban.hbclient.manager.ContactManager;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.model.enums.CallAction;
import im.huoban.hbclient.model.enums.CallState;
import im.huoban.hbclient.model.enums.CallType;
import im.huoban.hbclient.model.normal.AVChatData;
import im.huoban.hbclient.model.normal.AVChatUser;
import im.huoban.hbclient.model.normal.AVGroupChatData;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.normal.Contact;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.hblibrary.utils.ConvertUtils;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.listener.ActionCall;
import im.huoban.listener.OnItemClickListener;
import im.huoban.ui.avchat.adapter.AVGroupAnswerAdapter;
import im.huoban.ui.avchat.adapter.AVGroupChatRoomAdapter;
import im.huoban.ui.avchat.controll.AVChatSoundManager;
import im.huoban.ui.avchat.ui.ChatRoomView;
import im.huoban.ui.group.view.GroupMemberSelectActivity;
import im.huoban.utils.UIUtil;
import im.huoban.widget.FlowLayout;
import im.huoban.widget.image.RealCircleImageView;
import im.huoban.widget.toast.AppToast;

import java.util.ArrayList;
import java.util.List;

/*
 * 加入群聊的连接界面
 * */
public class AVGroupChatActivity extends AVChatBaseActivity implements OnItemClickListener {
    @BindView(R.id.iv_chat_bg)
    ImageView mIvChatBg;             //背景图片
    @BindView(R.id.layout_calling_room)
    ViewGroup mLayoutCalling;        //正在通话房间
    @BindView(R.id.layout_receiver_answer)
    ViewGroup mLayoutReceiverAnswer; //接听界面
    @BindView(R.id.iv_target_head)
    ImageView mIvTargetHead;         //目标头像
    @BindView(R.id.tv_target_name)
    TextView mTvTargetName;          //目标姓名
    @BindView(R.id.tv_chat_status)
    TextView mTvChatStatus;          //聊天状态
    @BindView(R.id.fl_chat_member)
    FlowLayout mFlChatMember;        //聊天成员
    TextView mTvChatMember;
    @BindView(R.id.layout_receiver_reject)
    View mLayoutReceiverReject;      //拒绝接听
    @BindView(R.id.layout_receiver_accept)
    View mLayoutReceiverAccept;      //接听
    @BindView(R.id.layout_receiver_bar)
    View mLayoutReceiverBar;         //接听栏
    @BindView(R.id.tv_receiver_reject)
    TextView mTvReceiverReject;      //拒绝群呼
    @BindView(R.id.iv_receiver_reject)
    ImageView mIvReceiverReject;     //拒绝呼叫按钮
    @BindView(R.id.iv_receiver_accept)
    ImageView mIvReceiverAccept;     //接听按钮
    @BindView(R.id.tv_receiver_accept)
    TextView mTvReceiverAccept;      //接听按钮文字
    @BindView(R.id.chat_room_view)
    ChatRoomView mChatRoomView;
    @BindView(R.id.ll_chat_room_dot)
    LinearLayout mLLChatRoomDot;
    @BindView(R.id.iv_dot_one)
    RealCircleImageView mIvDotOne;
    @BindView(R.id.iv_dot_two)
    RealCircleImageView mIvDotTwo;

    @BindView(R.id.iv_contact_state)
    ImageView mIvContactState; //网络状态显示
    @BindView(R.id.tv_chat_time)
    TextView mTvChatTime;     //聊天时间
    @BindView(R.id.layout_calling_bar)
    View mLayoutCallingBar;   //正在通话栏
    @BindView(R.id.tv_cancel)
    TextView mTvCancel;       //取消或者取消语音
    @BindView(R.id.tv_mute_open)
    TextView mTvMuteOpen;     //静音
    @BindView(R.id.tv_camera_open)
    TextView mTvCameraOpen;   //打开摄像头
    @BindView(R.id.tv_speaker_open)
    TextView mTvSpeakerOpen;  //扬声器
    @BindView(R.id.img_invite_user)
    ImageView mImgInviteUser;    //邀请用户
    @BindView(R.id.img_mask_end)
    View mImgMaskEnd;
    @BindView(R.id.iv_mute_open)
    ImageView mIvMuteOpen;    //静音
    @BindView(R.id.iv_camera_open)
    ImageView mIvCameraOpen;   //打开摄像头
    @BindView(R.id.iv_speaker_open)
    ImageView mIvSpeakerOpen;  //扬声器
    @BindView(R.id.iv_cancel)
    ImageView mIvCancel;      //取消通话
    @BindView(R.id.iv_camera_switch)
    ImageView mIvCameraSwitch;  //切换摄像头


    @BindView(R.id.img_zoom_mode)
    ImageView mImgZoomMode;
    @BindView(R.id.layout_parent)
    ViewGroup mLayoutParent;
    @BindView(R.id.layout_video_preview)
    ViewGroup mLayoutVideoPreview;
    @BindView(R.id.tv_video_preview)
    TextView mTvVideoPreview;

    /**
     * Copied from the call data in initData; onItemClick uses it to look up the previewed member's
     * display name.
     */
    private int groupId;
    /**
     * User whose video fills mLayoutVideoPreview, set in onItemClick; 0 means no preview, and it
     * is cleared to 0 when onVideoPreview or a call event closes the preview.
     */
    private int previewUserId;
    /**
     * Null until initCallingView first runs, so it stays null if only the answer screen was shown;
     * after that the same adapter only gets new user lists.
     */
    private AVGroupChatRoomAdapter mChatRoomAdapter;

    /**
     * NEW_TASK lets a non-activity context start the screen; SINGLE_TOP reuses an instance already
     * at the top of the task instead of stacking a second one.
     */
    public static void create(Context context) {
        Intent intent = new Intent(context, AVGroupChatActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded because the adapter exists only once the call room has been built.
        if (mChatRoomAdapter != null) {
            mChatRoomAdapter.destroy();
        }
    }

    @Override
    protected void initView() {
        // View sizes are still zero before the first layout pass, so layoutSpace waits for it. The
        // listener removes itself because layoutSpace multiplies the current margins; running it
        // on every relayout would keep shrinking them.
        mImgZoomMode.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mImgZoomMode.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                layoutSpace();
            }
        });

        mChatRoomView.setOnPagerChangListener(new ChatRoomView.OnPagerChangListener() {
            @Override
            public void onScrollToPager(int to) {
                // Only two dots exist, so page 0 lights the first dot and any other page lights
                // the second.
                if (to == 0) {
                    mIvDotOne.setImageResource(R.color.white_alpha_80);
                    mIvDotTwo.setImageResource(R.color.white_alpha_36);
                } else {
                    mIvDotTwo.setImageResource(R.color.white_alpha_80);
                    mIvDotOne.setImageResource(R.color.white_alpha_36);
                }
            }

            @Override
            public void onPageSizeChange(int size) {
                // The dot row appears only when the grid has more than one page. When it falls to
                // one page, the view scrolls back to page 0 so it shows the only page left.
                if (size > 1) {
                    mLLChatRoomDot.setVisibility(View.VISIBLE);
                } else {
                    mLLChatRoomDot.setVisibility(View.GONE);
                    mChatRoomView.scrollToPosition(0);
                }
            }
        });

    }

    //初始化数据
    @Override
    protected void initData(AVChatData data) {

        // Runs at start and again from onAction for GROUP_ACCEPT and GROUP_DO_UPDATE, so it must
        // be safe to repeat. It resets both layouts' visibility each time, and initCallingView
        // reuses its adapter.
        if (data == null || !(data instanceof AVGroupChatData)) {
            finish();
        } else {
            final AVGroupChatData groupChatData = (AVGroupChatData) data;
            groupId = groupChatData.getGroupId();

            //如果不是主叫并且是等待回复的状态 则为对方呼叫
            if (!groupChatData.isCaller() && groupChatData.getCallState() == CallState.WAITING) {
                // A callee whose state is still WAITING sees the answer screen, and invites are
                // hidden there. Once the data is no longer WAITING, or for the caller, the same
                // call data shows the room.
                mLayoutReceiverAnswer.setVisibility(View.VISIBLE);
                mLayoutCalling.setVisibility(View.GONE);
                mImgInviteUser.setVisibility(View.GONE);
                initAnswerView(groupChatData);
            } else {
                mLayoutCalling.setVisibility(View.VISIBLE);
                mImgInviteUser.setVisibility(View.VISIBLE);
                mLayoutReceiverAnswer.setVisibility(View.GONE);
                initCallingView(groupChatData);
            }
            checkHeadsetPlug();
        }
    }

    @Override
    protected void onAction(CallAction action, AVChatData currAvChatData) {
        // Any event arriving without group call data ends the screen at once.
        if (!(currAvChatData instanceof AVGroupChatData)) {
            finish();
            return;
        }

        switch (action) {
            case MSG_INFO:
                if (!StringUtils.isEmpty(action.getErrorInfo())) {
                    AppToast.toastMsg(action.getErrorInfo());
                }
                // The signal badge is visible only while a preview is open, so this refreshes the
                // previewed member's signal icon. A negative signal uses icon 4, and any other
                // value is used as the index: 2 gives SIGNAL_ICONS[2], -1 gives SIGNAL_ICONS[4].
                if (mIvContactState.getVisibility() == View.VISIBLE) {
                    int signal = AVChatManager.getInstance().getUserSignal(previewUserId);
                    if (signal < 0) {
                        mIvContactState.setImageResource(AVGroupChatRoomAdapter.SIGNAL_ICONS[4]);
                    } else {
                        mIvContactState.setImageResource(AVGroupChatRoomAdapter.SIGNAL_ICONS[signal]);
                    }
                }
                break;
            case GROUP_ACCEPT:                      //群呼接受
                //已经切换到正常界面
                initData(currAvChatData);
                // initData runs before the sound so the answer screen is already replaced by the
                // room.
                AVChatSoundManager.instance().playAccept();
                break;
            case GROUP_DO_UPDATE:
                // If the previewed member has left (findChatUser returns null) or is now
                // voice-only, the preview is torn down first. The video render is unbound from the
                // container before it is hidden, and the grid is restored before initData rebuilds
                // the views.
                if (mLayoutVideoPreview.getVisibility() == View.VISIBLE) {
                    AVChatUser currAvChatUser = ((AVGroupChatData) currAvChatData).findChatUser(previewUserId);
                    if (currAvChatUser == null || currAvChatUser.getCallType() == CallType.VOICE) {
                        AVChatManager.getInstance().unSetupVideoRender(mLayoutVideoPreview);
                        mLayoutVideoPreview.setVisibility(View.GONE);
                        mTvVideoPreview.setVisibility(View.GONE);
                        mImgMaskEnd.setVisibility(View.GONE);
                        mChatRoomView.setVisibility(View.VISIBLE);
                        mChatRoomAdapter.notifyVideoChanged(false);
                        mChatRoomAdapter.notifyDataSetChanged();
                        previewUserId = 0;
                    }
                }

                //界面更新
                initData(currAvChatData);
                break;
            case GROUP_DO_FINISH:
                // The hang-up notice appears only when the state is CALLING, so a call that ends
                // while still waiting closes without it.
                AVChatSoundManager.instance().playFinish(currAvChatData.isCaller(), currAvChatData.getCallState());
                if (currAvChatData.getCallState() == CallState.CALLING) {
                    showNotify(ResourceUtils.getString(R.string.av_chat_hanguo_tip));
                }
                // isFinish is set before finish() here and in ERROR, but not on the invalid-data
                // exit at the top.
                isFinish = true;
                finish();
                break;
            case GROUP_CALL_TYPE_CHANGE:
                // Same teardown as GROUP_DO_UPDATE, but without re-running initData. The early
                // break keeps the preview open while the previewed member still sends video.
                if (mLayoutVideoPreview.getVisibility() == View.VISIBLE) {
                    AVChatUser currAvChatUser = ((AVGroupChatData) currAvChatData).findChatUser(previewUserId);
                    if (currAvChatUser != null && currAvChatUser.getCallType() != CallType.VOICE) {
                        break;
                    }
                    AVChatManager.getInstance().unSetupVideoRender(mLayoutVideoPreview);
                    mLayoutVideoPreview.setVisibility(View.GONE);
                    mTvVideoPreview.setVisibility(View.GONE);
                    mImgMaskEnd.setVisibility(View.GONE);
                    mChatRoomAdapter.notifyVideoChanged(false);
                    mChatRoomView.setVisibility(View.VISIBLE);
                    mChatRoomAdapter.notifyDataSetChanged();
                    previewUserId = 0;
                }
                break;
            case ERROR:
                // Shows the error text if there is one, then closes the screen.
                if (!StringUtils.isEmpty(action.getErrorInfo())) {
                    AppToast.toastMsg(action.getErrorInfo());
                }
                isFinish = true;
                finish();
                break;
        }
    }

    @Override
    protected void setHeadsetPlug(boolean plugged) {
        // Updates only the controls, not the audio route. With a headset plugged in, both speaker
        // views are disabled and the icon shows off; once unplugged, the icon again mirrors
        // AVChatManager's speaker state.
        mIvSpeakerOpen.setEnabled(!plugged);
        if (!plugged) {
            mIvSpeakerOpen.setSelected(AVChatManager.getInstance().isSpeakerOn());
        } else {
            mIvSpeakerOpen.setSelected(false);
        }
        mTvSpeakerOpen.setEnabled(!plugged);
    }

    //初始化接听界面
    private void initAnswerView(AVGroupChatData groupChatData) {
        // The caller's avatar fills both the blurred background and the head image. With no cached
        // contact, the URL comes from ServerConfig using the caller id.
        final int callerId = groupChatData.getCaller();
        Contact contact = ContactManager.getInstance().getContact(callerId);
        if (contact != null) {
            ImageLoadApi.setSingleAvatarImage(contact.getThumbAvatarUrl(), mIvChatBg);
            ImageLoadApi.setSingleAvatarImage(contact.getThumbAvatarUrl(), mIvTargetHead);
        } else {
            ImageLoadApi.setSingleAvatarImage(ServerConfig.getInstance().getContactThumbAvatarUrl(callerId, 0L), mIvChatBg);
            ImageLoadApi.setSingleAvatarImage(ServerConfig.getInstance().getContactThumbAvatarUrl(callerId, 0L), mIvTargetHead);
        }
        mTvTargetName.setText(GroupManager.getInstance().getGroupMemberName(groupChatData.getGroupId(), callerId));
        List<AVChatUser> chatUserList = new ArrayList<>();
        // The member strip lists every chat user except the caller, whose avatar and name are
        // already shown above.
        for (AVChatUser chatUser :
                groupChatData.getChatUsers()) {
            if (!groupChatData.isCaller(chatUser.getUserId())) {
                chatUserList.add(chatUser);
            }
        }
        // The adapter is local and not kept, and start renders the members into mFlChatMember.
        // Each new initAnswerView call builds a fresh adapter.
        AVGroupAnswerAdapter avGroupAnswerAdapter = new AVGroupAnswerAdapter(getApplicationContext(), chatUserList);

        avGroupAnswerAdapter.start(mFlChatMember);

    }

    private void initCallingView(final AVGroupChatData groupChatData) {
        // The first call binds the adapter to the view and routes item taps to onItemClick. Later
        // calls swap in the current user list and refresh.
        if (mChatRoomAdapter == null) {
            mChatRoomAdapter = new AVGroupChatRoomAdapter(getApplicationContext(), groupChatData.getChatUsers(), groupChatData.getGroupId());
            mChatRoomView.setAdapter(mChatRoomAdapter);
            mChatRoomAdapter.setOnItemClickListener(this);
        } else {
            mChatRoomAdapter.setChatUsers(groupChatData.getChatUsers());
            mChatRoomAdapter.notifyDataSetChanged();
        }

        // While waiting, the time line shows a waiting text and the button reads cancel. Otherwise
        // the button reads hang up, and the timer runnable writes the duration computed from this
        // call's groupChatData.
        if (groupChatData.getCallState() == CallState.WAITING) {
            mTvChatTime.setText(R.string.av_group_chat_waiting);
            mTvCancel.setText(R.string.av_chat_cancel);
        } else {
            mTvCancel.setText(R.string.av_chat_hangup);
            startTimerTask(new Runnable() {
                @Override
                public void run() {
                    mTvChatTime.setText(AVChatManager.getFormatDuration(groupChatData));
                }
            });
        }

        AVChatUser currAvChatUser = groupChatData.findChatUserByMe();
        if (currAvChatUser != null && currAvChatUser.getCallType() == CallType.VOICE) {
            mIvCameraOpen.setSelected(false);
            mIvCameraSwitch.setVisibility(View.GONE);
            mTvCameraOpen.setText(R.string.av_chat_camera_open);
        } else if (currAvChatUser != null) {
            mIvCameraOpen.setSelected(true);
            mIvCameraSwitch.setVisibility(View.VISIBLE);
            mTvCameraOpen.setText(R.string.av_chat_camera_close);
        }

        // Speaker and mute icons are re-synced from the manager on every refresh, so a toggle made
        // elsewhere is reflected here.
        mIvSpeakerOpen.setSelected(AVChatManager.getInstance().isSpeakerOn());
        mIvMuteOpen.setSelected(AVChatManager.getInstance().isMuteOn());

        checkHeadsetPlug();

    }

    @OnClick(R.id.img_zoom_mode)
    public void onZoomModeClick() {
        startZoomTransition();
    }

    @OnClick(R.id.iv_mute_open)
    public void onMuteOpenClick() {
        // The icon's selected state is the mute flag: it is flipped first, then pushed to the
        // manager.
        boolean selected = !mIvMuteOpen.isSelected();
        mIvMuteOpen.setSelected(selected);
        AVChatManager.getInstance().setMicrophoneMute(selected);
    }

    @OnClick(R.id.img_invite_user)
    public void onInviteUserClick() {
        // Assumes the current call data is group data. The chosen members come back through
        // onActivityResult, which checks GroupMemberSelectActivity.REQUEST_CODE_AV_CHAT.
        AVGroupChatData currAvChatData = (AVGroupChatData) AVChatManager.getInstance().getCurrAVChatData();
        GroupMemberSelectActivity.createAVChat(this, currAvChatData.getGroupId());
    }

    @OnClick(R.id.iv_speaker_open)
    public void onIvSpeakerOpen() {
        speakerOpen();
    }

    @OnClick(R.id.tv_speaker_open)
    public void onTvSpeakerOpen() {
        speakerOpen();
    }

    private void speakerOpen() {
        // Shared by the speaker icon and its label. The flipped icon state is applied as the
        // speaker setting, in the same way as mute.
        boolean selected = !mIvSpeakerOpen.isSelected();
        mIvSpeakerOpen.setSelected(selected);
        AVChatManager.getInstance().setSpeakerEnable(selected);
    }

    @OnClick(R.id.iv_camera_switch)
    public void onCameraSwitch() {
        AVChatManager.getInstance().switchCamera();
    }

    @OnClick(R.id.iv_camera_open)
    public void onIvCameraOpen() {
        doCameraOpen();
    }

    @OnClick(R.id.tv_camera_open)
    public void onTvCameraOpen() {
        doCameraOpen();
    }

    /*
     * 对方的呼叫邀请，点击不接听
     * */
    @OnClick(R.id.iv_receiver_reject)
    public void onReceiverReject() {
        AVChatManager.getInstance().doGroupCallReject();
    }

    /*
     * 对方的呼叫邀请，点击接听
     * */
    @OnClick(R.id.iv_receiver_accept)
    public void onReceiverAccept() {
        doAcceptAudio();
    }

    /*
     * 取消语音邀请
     * */
    @OnClick(R.id.iv_cancel)
    public void onIvCancelClick() {
        // The icon and the label both call doGroupCallCancel, in the waiting state (cancel label)
        // and in the live call (hang-up label) alike.
        AVChatManager.getInstance().doGroupCallCancel();
    }

    @OnClick(R.id.tv_cancel)
    public void onTvCancelClick() {
        AVChatManager.getInstance().doGroupCallCancel();
    }

    @OnClick(R.id.tv_video_preview)
    public void onVideoPreview() {
        // Closes the preview by tapping the member name: it unbinds the render, hides the preview
        // views and badge, shows the grid again, tells the adapter video is back in the grid and
        // clears previewUserId.
        AVChatManager.getInstance().unSetupVideoRender(mLayoutVideoPreview);
        mLayoutVideoPreview.setVisibility(View.GONE);
        mTvVideoPreview.setVisibility(View.GONE);
        mIvContactState.setVisibility(View.GONE);
        mImgMaskEnd.setVisibility(View.GONE);
        mChatRoomView.setVisibility(View.VISIBLE);
        mChatRoomAdapter.notifyVideoChanged(false);
        mChatRoomAdapter.notifyDataSetChanged();
        previewUserId = 0;
    }

    /**
     * 打开摄像头
     */
    private void doCameraOpen() {
        // Asks for both microphone and camera. Only on grant does the camera icon flip; can is the
        // new state, and true means the camera is turning on.
        List<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.RECORD_AUDIO);
        permissions.add(Manifest.permission.CAMERA);
        checkPermissions(permissions, REQUEST_CODE_PERMISSIONS_CAMERA, new ActionCall() {
            @Override
            public void action(boolean result) {
                if (result) {
                    boolean can = !mIvCameraOpen.isSelected();
                    mIvCameraOpen.setSelected(can);

                    if (can) {
                        mIvCameraSwitch.setVisibility(View.VISIBLE);
                        mTvCameraOpen.setText(R.string.av_chat_camera_close);
                    } else {
                        mIvCameraSwitch.setVisibility(View.GONE);
                        mTvCameraOpen.setText(R.string.av_chat_camera_open);
                    }
                    // The call type change is sent after the UI update, and switchCamera follows
                    // only when turning the camera on.
                    AVChatManager.getInstance().doGroupCallChangeCallType();
                    if (can) {
                        AVChatManager.getInstance().switchCamera();
                    } else {
                        // Turning the camera off while my own video is in the preview hides the
                        // preview and shows the grid.
                        if (mLayoutVideoPreview.getVisibility() == View.VISIBLE && Account.getInstance().isMe(previewUserId)) {
                            mLayoutVideoPreview.setVisibility(View.GONE);
                            mTvVideoPreview.setVisibility(View.GONE);
                            mIvContactState.setVisibility(View.GONE);
                            mImgMaskEnd.setVisibility(View.GONE);
                            mChatRoomView.setVisibility(View.VISIBLE);
                            mChatRoomAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            public void onError(String errorInfo) {
                // Refusal only shows a toast; the camera state and icons stay as they were.
                AppToast.toastMsg(R.string.av_chat_group_video_no_camera_permission);
            }
        });
    }

    @Override
    public void onItemClick(View view, Object item) {
        // Taps are ignored for anything but an AVChatUser, for voice-only users, for users still
        // WAITING and for users not yet joined to the media session. Only a joined video user
        // opens the preview.
        if (item == null || !(item instanceof AVChatUser)) {
            return;
        }
        AVChatUser chatUser = (AVChatUser) item;
        if (chatUser.getCallType() == CallType.VOICE) {
            return;
        }

        if (chatUser.getCallState() == CallState.WAITING) {
            return;
        }

        if (!AVChatManager.getInstance().isNrtcUserJoin(chatUser.getUserId())) {
            return;
        }

        previewUserId = chatUser.getUserId();
        // INVISIBLE rather than GONE keeps the grid's space in the layout while the preview covers
        // it.
        mChatRoomView.setVisibility(View.INVISIBLE);
        mLayoutVideoPreview.setVisibility(View.VISIBLE);
        mTvVideoPreview.setVisibility(View.VISIBLE);
        mIvContactState.setVisibility(View.VISIBLE);
        mImgMaskEnd.setVisibility(View.VISIBLE);
        String name = GroupManager.getInstance().getGroupMemberName(groupId, previewUserId);
        mTvVideoPreview.setText(name);
        // Same signal-to-icon mapping as MSG_INFO: a negative value shows icon 4, any other value
        // is the index.
        int singal = AVChatManager.getInstance().getUserSignal(previewUserId);
        if (singal < 0) {
            mIvContactState.setImageResource(AVGroupChatRoomAdapter.SIGNAL_ICONS[4]);
        } else {
            mIvContactState.setImageResource(AVGroupChatRoomAdapter.SIGNAL_ICONS[singal]);
        }
        // The previewed user's video renders into the preview container, and the adapter is told a
        // member is now shown outside the grid.
        AVChatManager.getInstance().setupVideoRender(mLayoutVideoPreview, previewUserId, true);
        mChatRoomAdapter.notifyVideoChanged(true);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with request code REQUEST_CODE_AV_CHAT sends invites. The ids come from the
        // REMIND_GROUP_MEMBER_LIST extra.
        if (requestCode == GroupMemberSelectActivity.REQUEST_CODE_AV_CHAT && resultCode == Activity.RESULT_OK) {
            ArrayList<Integer> invite = data.getIntegerArrayListExtra("REMIND_GROUP_MEMBER_LIST");
            AVChatManager.getInstance().doGroupCallInvite(invite);
        }
    }

    @Override
    public int getLayoutName() {
        return R.layout.activity_av_group_chat;
    }

    @Override
    protected String getTag() {
        return "AVGroupChatActivity";
    }

    /*
    * 接受音频
    * */
    private void doAcceptAudio() {
        // Accepting also asks for camera permission even though the call starts as audio. On grant
        // it only shows the connecting status and sends the accept; the switch to the room comes
        // later, when GROUP_ACCEPT reaches onAction.
        List<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.RECORD_AUDIO);
        permissions.add(Manifest.permission.CAMERA);
        checkPermissions(permissions, REQUEST_CODE_PERMISSIONS_CAMERA, new ActionCall() {
            @Override
            public void action(boolean result) {
                if (result) {
                    //正在连接中...
                    mTvChatStatus.setText(R.string.call_wait_connecting);
                    AVChatManager.getInstance().doGroupCallAccept();
                }
            }

            @Override
            public void onError(String errorInfo) {
                // Refusal does not reject at once; the dialog's callback does.
                onAcceptError();
            }
        });
    }

    /*
     * 接受后，复选语音权限失败，拒绝语音
     * */
    private void onAcceptError() {
        // The reject is sent only from the dialog callback, so the invite stays pending while the
        // dialog is open.
        UIUtil.showPermissionsDialog(this, ResourceUtils.getString(R.string.av_chat_voice_no_camera_permission),
                new CallBack() {
                    @Override
                    public void callback() {
                        AVChatManager.getInstance().doGroupCallReject();
                    }
                });
    }


    //布局变化
    private void layoutSpace() {
        // Space left for controls is the parent height minus its width. hOther adds up the fixed
        // control heights for the visible mode, with text and icon heights counted twice in both
        // modes.
        int widthParent = mLayoutParent.getWidth();
        int heightParent = mLayoutParent.getHeight();
        int heightDefault = ConvertUtils.dp2px(82);

        int height = heightParent - widthParent;  //留白区域高度
        int hOther;                    //除留白区域高度外id 左边所有区域高度
        if (mLayoutCalling.getVisibility() == View.VISIBLE) {
            int tvCameraHeight = mTvCameraOpen.getHeight();
            int ivCameraHeight = mIvCameraOpen.getHeight();
            int tvTimeHeight = mTvChatTime.getHeight();
            int llChatRoomHeight = mLLChatRoomDot.getHeight();
            int pagePadding = ConvertUtils.dp2px(24);

            hOther = tvCameraHeight * 2 + ivCameraHeight * 2 + tvTimeHeight + llChatRoomHeight + pagePadding;
        } else {
            int tvAcceptHeight = mTvReceiverAccept.getHeight();
            int ivAcceptHeight = mIvReceiverAccept.getHeight();
            int tvStatusHeight = mTvChatStatus.getHeight();

            hOther = tvStatusHeight + tvAcceptHeight * 2 + ivAcceptHeight * 2;
        }
        // Margins stay as they are when the controls do not fit at all (surplus below 0) or when
        // more than 82dp is spare. Between those bounds, every margin is scaled by surplus / 82dp.
        int surplus = height - hOther;

        if (surplus < 0 || surplus > heightDefault) {
            return;
        }
        // 按剩余空间比例缩小各控件边距
        float scale = surplus * 1.0f / heightDefault;
        // The answer-screen and call-room margins are scaled alike in both modes; only the
        // measured hOther depends on the mode.
        ViewGroup.MarginLayoutParams tvAcceptLp = (ViewGroup.MarginLayoutParams) mTvReceiverAccept.getLayoutParams();
        tvAcceptLp.topMargin = (int) (tvAcceptLp.topMargin * scale);
        ViewGroup.MarginLayoutParams tvRejectLp = (ViewGroup.MarginLayoutParams) mTvReceiverReject.getLayoutParams();
        tvRejectLp.topMargin = (int) (tvRejectLp.topMargin * scale);
        ViewGroup.MarginLayoutParams lsBarLp = (ViewGroup.MarginLayoutParams) mLayoutReceiverBar.getLayoutParams();
        lsBarLp.bottomMargin = (int) (lsBarLp.bottomMargin * scale);

        ViewGroup.MarginLayoutParams tvTime = (ViewGroup.MarginLayoutParams) mTvChatTime.getLayoutParams();
        tvTime.topMargin = (int) (tvTime.topMargin * scale);
        ViewGroup.MarginLayoutParams layoutCallBar = (ViewGroup.MarginLayoutParams) mLayoutCallingBar.getLayoutParams();
        layoutCallBar.topMargin = (int) (layoutCallBar.topMargin * scale);
        // This is the same LayoutParams object as layoutCallBar, so the calling bar gets both its
        // top and its bottom margin scaled.
        ViewGroup.MarginLayoutParams layoutCallBarBottom = (ViewGroup.MarginLayoutParams) mLayoutCallingBar.getLayoutParams();
        layoutCallBarBottom.bottomMargin = (int) (layoutCallBarBottom.bottomMargin * scale);
        ViewGroup.MarginLayoutParams tvMute = (ViewGroup.MarginLayoutParams) mTvMuteOpen.getLayoutParams();
        tvMute.topMargin = (int) (tvMute.topMargin * scale);
        ViewGroup.MarginLayoutParams tvSpeaker = (ViewGroup.MarginLayoutParams) mTvSpeakerOpen.getLayoutParams();
        tvSpeaker.topMargin = (int) (tvSpeaker.topMargin * scale);
        ViewGroup.MarginLayoutParams tvCancel = (ViewGroup.MarginLayoutParams) mTvCancel.getLayoutParams();
        tvCancel.topMargin = (int) (tvCancel.topMargin * scale);
        ViewGroup.MarginLayoutParams tvCamera = (ViewGroup.MarginLayoutParams) mTvCameraOpen.getLayoutParams();
        tvCamera.topMargin = (int) (tvCamera.topMargin * scale);

        ViewGroup.MarginLayoutParams ivCancel = (ViewGroup.MarginLayoutParams) mIvCancel.getLayoutParams();
        ivCancel.topMargin = (int) (ivCancel.topMargin * scale);
        ViewGroup.MarginLayoutParams ivCameraSwitch = (ViewGroup.MarginLayoutParams) mIvCameraSwitch.getLayoutParams();
        ivCameraSwitch.topMargin = (int) (ivCameraSwitch.topMargin * scale);

        // requestLayout is issued on the answer views only when the calling room is hidden.
        if (mLayoutCalling.getVisibility() == View.GONE) {
            mTvReceiverAccept.requestLayout();
            mTvReceiverReject.requestLayout();
            mLayoutReceiverBar.requestLayout();
            mLayoutReceiverAnswer.requestLayout();
        }
    }
}
