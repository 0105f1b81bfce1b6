/*
 * Runs the group chat screen on top of PublicChatActivity, adding group-only behaviour to the
 * shared chat list and footer. refreshData reloads the Group for the conversation id from
 * GroupManager and finishes the screen when it is missing, and most entry points call it before
 * touching mGroup. Three optional banners (a group call that can be joined, the pinned top message
 * and an exclusive red packet) are inflated from ViewStubs the first time they are needed, then
 * only shown or hidden, and each change is followed by checkLocationViewMargin. EventBus
 * subscriptions registered in onCreate refresh these banners and member distances. The @-mention
 * and group-call flows pass through onActivityResult: the member pickers return there, which feeds
 * atMember or doInviteGroupAudio.
 */
package im.huoban.ui.chat.view;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import im.huoban.R;
import im.huoban.hbclient.callback.CallBack;
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.custom.CustomPackDataManager;
import im.huoban.hbclient.manager.AVChatManager;
import im.huoban.hbclient.manager.CompanyManager;
import im.huoban.hbclient.manager.ContactManager;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.model.enums.AddFriendSource;
import im.huoban.hbclient.model.enums.CallType;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.enums.UserType;
import im.huoban.hbclient.model.event.AVChatEvent;
import im.huoban.hbclient.model.event.SingleEvent;
import im.huoban.hbclient.model.event.ViewEvent;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.message.MessageBody;
import im.huoban.hbclient.model.message.normal.CoinRedpacketSendBody;
import im.huoban.hbclient.model.message.normal.GiftRedpacketSendBody;
import im.huoban.hbclient.model.message.normal.RemindMessageBody;
import im.huoban.hbclient.model.message.normal.TaskBody;
import im.huoban.hbclient.model.message.normal.TextBody;
import im.huoban.hbclient.model.normal.AVGroupChatData;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.normal.Contact;
import im.huoban.hbclient.model.normal.Group;
import im.huoban.hbclient.model.normal.GroupMember;
import im.huoban.hbclient.model.normal.GroupRobot;
import im.huoban.hbclient.model.other.LocationInfo;
import im.huoban.hbclient.network.http.GroupApi;
import im.huoban.hbclient.network.http.MeApi;
import im.huoban.hbclient.protobuf.protocol.HttpDataStructure;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.hblibrary.queue.MainThread;
import im.huoban.hblibrary.utils.EmptyUtils;
import im.huoban.hblibrary.utils.LogUtils;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.helper.LiveHelper;
import im.huoban.listener.ActionCall;
import im.huoban.theme.Theme;
import im.huoban.ui.ActivityManager;
import im.huoban.ui.avchat.adapter.AVGroupAnswerAdapter;
import im.huoban.ui.avchat.view.AVGroupChatActivity;
import im.huoban.ui.contact.view.ContactInformationActivity;
import im.huoban.ui.group.view.GroupMemberListActivity;
import im.huoban.ui.group.view.GroupMemberSelectActivity;
import im.huoban.ui.group.view.GroupNoticeActivity;
import im.huoban.ui.group.view.GroupRobotSettingActivity;
import im.huoban.ui.huoban.view.HuobanOfficeAccountBindActivity;
import im.huoban.ui.huoban.view.HuobanOfficeTableListActivity;
import im.huoban.ui.live.FloatLiveChatService;
import im.huoban.ui.search.view.SearchMessageActivity;
import im.huoban.utils.EmotionUtils;
import im.huoban.utils.UIUtil;
import im.huoban.widget.FlowLayout;
import im.huoban.widget.SwipeMenuLayout;
import im.huoban.widget.chat.CustomerChatFooter;
import im.huoban.widget.chat.LiveMediaController;
import im.huoban.widget.chat.more.MorePanelCustomModel;
import im.huoban.widget.chat.more.MorePanelModel;
import im.huoban.widget.dialog.DefaultDialog;
import im.huoban.widget.dialog.action.ChatAction;
import im.huoban.widget.dialog.listener.OnDialogSureClickListener;
import im.huoban.widget.toast.AppToast;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PublicGroupChatActivity extends PublicChatActivity {

    /**
     * Reloaded from GroupManager on every refreshData call, so it reflects the latest cached group
     * state. Methods reached only after refreshData has returned false may assume it is non-null.
     */
    Group mGroup;
    /**
     * Last seen value of the group's today-first-message timestamp. onCreate seeds it, and
     * refreshTitle compares against it so the list is redrawn with distance details only when the
     * timestamp actually changes.
     */
    private long lastTime;
    /**
     * 通话布局
     */
    private FrameLayout flChatCalling;

    /**
     * The call-banner views below stay null until initAVChatInfoView inflates their stub, so they
     * must not be touched before refreshAVChatInfo has shown the banner once.
     */
    private View mLayoutAvChat;
    private TextView mTvAVChatInfo;
    private View mLayoutAvChatJoin;
    private TextView mTvJoinCancel;
    private TextView mTvJoinSure;
    private FlowLayout mFlowLayout;

    /**
     * Null until initGroupTopMessageView runs; refreshTopMessage uses this null check as its
     * "already inflated" flag, and the top-message views below are filled in at the same time.
     */
    private ViewStub mViewStubGroupTopMessage;
    private SwipeMenuLayout mSwipeMenuLayout;
    private LinearLayout mLlTopMessage;
    private TextView mTvTopMessage;
    private TextView mTvTopMessageTip;
    private TextView mTvTopMessageDelete;

    /**
     * Same lazy pattern for the red-packet banner: this stub being null means the banner and the
     * text views below have not been inflated yet.
     */
    private ViewStub mViewStubRedPacketMessage;
    private TextView mTvRedPacketTitle;
    private TextView mTvRedPacketContent;
    private TextView mTvRedPacketDesc;
    private TextView mTvRedPacketCoin;
    /**
     * Null until the call banner is first needed; refreshAVChatInfo and the join flow use it both
     * to inflate once and to hide the banner.
     */
    private ViewStub mViewStubAvChatCalling;

    @Override
    public void updateTopButtons() {
        // The details button needs all four conditions: a known group, not removed, not in
        // multi-choice mode, and the current user allowed to see group info.
        if (mGroup != null && !mGroup.isRemove() &&
                !mIsMultiChoice && mGroup.isCanSeeGroupInfo()) {
            getActionBarView().setDetailVisibility(View.VISIBLE);
            getActionBarView().setOnDetailViewClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every SearchMessageActivity still held by ActivityManager is finished before
                    // the group details screen is opened.
                    for (Activity activity : ActivityManager.getInstance().getActivities()) {
                        if (activity instanceof SearchMessageActivity) {
                            activity.finish();
                        }
                    }
                    ChatGroupDetailsActivity.create(PublicGroupChatActivity.this, getConversation().getConversationId(), false);
                }
            });
        } else {
            getActionBarView().setDetailVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate() {
        // Must run before super.onCreate: when the group is unknown, refreshData has already
        // called finish() and none of the base chat UI is built.
        if (refreshData()) {
            return;
        }
        super.onCreate();
        // Server-search mode skips the title, EventBus registration and all three banners, but the
        // pinned-message highlight and distance setup below still run.
        if (!isServerSearch) {
            refreshTitle();
            // 注册EventBus监听器
            register();
            refreshAVChatInfo();
            refreshTopMessage();
            refreshRedPacketMsg();
        }

        // Lets the chat list mark the pinned message among the normal messages.
        Message message = mGroup.getTopMessage();
        if (message != null) {
            chatListAdapter.setTopMessageId(message.getMessageId());
        }

        // Groups that display position snapshot today's first-message timestamp into lastTime,
        // turn on the distance column, and request region info plus distances for members whose
        // distance is not cached yet. Distance details are switched on only once today already has
        // a first message.
        if (mGroup.isDisplayPosition()) {
            lastTime = mGroup.getTodayFirstMessageTimestamp();
            chatListAdapter.setShowUserDistance(true);
            getRegionGroupInfo();
            getRegionGroupUserDistance();
            if (mGroup.isTodayHasFirstMessage()) {
                chatListAdapter.setShowUserDistanceDetails(true);
            }
        }
    }

    @Override
    public void onChatHeadLongClick(View view, Message message) {
        // A long press on someone else's avatar inserts an @mention of that sender; own messages
        // and server-search results are ignored.
        if (!message.isMine() && !isServerSearch) {
            atMember(message.getSenderId(), false);
        }
    }

    public void atMember(int memberId, boolean inputs) {

        String name;
        if (memberId == 0) {
            name = "所有人 ";
        } else {
            // 忽略机器人
            if (ContactManager.getInstance().getContact(memberId).isGroupRobot()) {
                return;
            }
            name = GroupManager.getInstance().getGroupMemberNameNotFriend(getConversation().getConversationId(), memberId);
        }
        // GroupManager may return an empty name for a member it cannot resolve; then nothing is
        // inserted and only the delayed INPUT switch runs.
        if (!StringUtils.isEmpty(name)) {
            boolean addAt;
            if (!inputs) {
                name = "@" + name;
                addAt = true;
            } else {
                addAt = false;
            }

            mChatFooter.atName(name, memberId, addAt);

            // The switch is posted through the footer view with a 100 ms delay, so it runs after
            // the current call returns rather than inside atName.
            mChatFooter.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mChatFooter.setState(CustomerChatFooter.State.INPUT);
                }
            }, 100);
        } else {
            mChatFooter.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mChatFooter.setState(CustomerChatFooter.State.INPUT);
                }
            }, 100);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiverMessage(AVChatEvent event) {
        // Only call events that match this conversation under the event's match code refresh the
        // join banner; events for other chats are ignored.
        if (event.match(4, mConversationId)) {
            refreshAVChatInfo();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiverRedMessage(ViewEvent event) {
        // ViewEvents are filtered by their string key; only "RED_PACKET_RECEIVER" reloads the
        // exclusive red-packet banner.
        if ("RED_PACKET_RECEIVER".equals(event.getViewEvent())) {
            refreshRedPacketMsg();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSingleEvent(SingleEvent event) {
        // A change of the user's own GPS triggers a new distance request, but only for
        // position-display groups, and only members without a cached distance are asked for.
        if (event.getEvent() == SingleEvent.MY_GPS_CHANGE) {
            if (mGroup != null && mGroup.isDisplayPosition()) {
                getRegionGroupUserDistance();
            }
        }
    }

    @Override
    public void onSelectVoiceRequest(CallType callType) {
        // A non-empty text from checkGroupChat means a group call cannot be started now; it is
        // shown as a toast and the flow stops.
        String callInfo = AVChatManager.getInstance().checkGroupChat(mConversationId);
        if (!TextUtils.isEmpty(callInfo)) {
            AppToast.toastMsg(callInfo);
            return;
        }
        List<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.RECORD_AUDIO);
        // The picker opened on grant returns via onActivityResult under
        // GroupMemberSelectActivity.REQUEST_CODE_AV_CHAT, which then calls doInviteGroupAudio. A
        // refusal reported through onError shows the permission dialog; action(false) does
        // nothing.
        checkPermissions(permissions, 770, new ActionCall() {
            @Override
            public void action(boolean isAllAllow) {
                if (isAllAllow) {
                    GroupMemberSelectActivity.createAVChat(PublicGroupChatActivity.this, mConversationId);
                }
            }

            @Override
            public void onError(String msg) {
                UIUtil.showPermissionsDialog(PublicGroupChatActivity.this, ResourceUtils.getString(R.string.av_chat_voice_no_permission), null);
            }
        });
    }

    @Override
    public void onSendRedpacket() {
        // 刷新数据
        if (refreshData()) {
            return;
        }
        // Members of a removed group get a toast instead of the red-packet flow.
        if (mGroup == null || mGroup.isRemove()) {
            AppToast.toastMsg(R.string.group_tips_not_send_red_packet);
        } else {
            super.onSendRedpacket();
        }
    }

    @Override
    public void onSelectSecret() {

    }

    @Override
    public void onSelectHuobanOffice() {
        // With a bound office account the table list opens directly. Otherwise a shared
        // DefaultDialog, created once and reused, explains the missing binding, and its sure
        // button leads to the bind screen.
        if (!StringUtils.isEmpty(Account.getInstance().getBindHbOfficeAccount())) {
            HuobanOfficeTableListActivity.create(this, mConversationId, false);
        } else {
            if (mDefaultDialog == null) {
                mDefaultDialog = DefaultDialog.build(this).setCanceledOnTouchOutside(true).setCancelable(true);
            }
            mDefaultDialog.setContent(getString(R.string.huoban_office_not_bind_alart)).show();
            // The listener is replaced on every call, so the sure button always dismisses the
            // current dialog before opening the bind screen.
            mDefaultDialog.setOnSureClickListener(new OnDialogSureClickListener() {
                @Override
                public void onClick(View view) {
                    mDefaultDialog.dismiss();
                    HuobanOfficeAccountBindActivity.createBindHBOffice(PublicGroupChatActivity.this, false);
                }
            });
        }
    }

    @Override
    public boolean refreshData() {
        // The conversation id is read from the "CONVERSATION_ID" intent extra only while it is
        // still 0, so an id set earlier is kept.
        if (mConversationId == 0) {
            mConversationId = getIntent().getIntExtra("CONVERSATION_ID", 0);
        }
        mGroup = GroupManager.getInstance().getGroup(mConversationId);
        // Returns true after finish() so callers can stop at once. Each caller in this class
        // checks the result before using mGroup.
        if (mGroup == null) {
            finish();
            return true;
        }
        return false;
    }

    @Override
    public void refreshTitle() {
        super.refreshTitle();

        if (mGroup != null && !isServerSearch) {
            // The member count is shown in brackets next to the name; for example a group with 12
            // members gets the subtitle "(12)".
            setTitle(mGroup.getGroupName(), String.format("(%d)", mGroup.getMemberCount()));

            UIUtil.setGroupTypeIcon(mGroup, getActionBarView().getTvTitle());
        }

        // Redraws the whole list with distance details only when today's first-message timestamp
        // differs from lastTime. lastTime is updated first, so repeated title refreshes with the
        // same timestamp cause no redraw.
        if (mGroup != null && mGroup.isDisplayPosition() && mGroup.isTodayHasFirstMessage() && mGroup.getTodayFirstMessageTimestamp() != lastTime) {
            lastTime = mGroup.getTodayFirstMessageTimestamp();
            chatListAdapter.setShowUserDistanceDetails(true);
            chatListAdapter.notifyDataSetChanged();
        }

        // The notice strip shows when the group has a notice id that differs from
        // getUnreadNoticeId; tapping it opens GroupNoticeActivity for this group.
        if (mGroup != null && mGroup.getNoticeId() != 0 && mGroup.getNoticeId() != mGroup.getUnreadNoticeId()) {
            showChatGroupNotice();
            setOnChatGroupNoticeClickListener(v -> {
                GroupNoticeActivity.create(PublicGroupChatActivity.this, mGroup.getGroupId(), false);
            });
        } else {
            hideChatGroupNotice();
        }
    }

    private void refreshAVChatInfo() {
        // The banner is offered only when a group call exists for this conversation and the
        // current user is not among its participants. The call data is stored as the join button's
        // tag so the join click uses the latest snapshot.
        AVGroupChatData groupChatData = AVChatManager.getInstance().getGroupChatData(mConversationId);
        if (groupChatData != null && groupChatData.findChatUserByMe() == null) {
            if (mViewStubAvChatCalling == null) {
                initAVChatInfoView();
            }
            mTvJoinSure.setTag(groupChatData);
            mViewStubAvChatCalling.setVisibility(View.VISIBLE);
            checkLocationViewMargin();
            // The text is filled with the participant count, and a new AVGroupAnswerAdapter fills
            // the flow layout with those participants on each refresh.
            mTvAVChatInfo.setText(StringUtils.format(R.string.av_chat_group_join_info, groupChatData.getChatUsers().size()));
            AVGroupAnswerAdapter adapter = new AVGroupAnswerAdapter(getApplicationContext(), groupChatData.getChatUsers());
            adapter.start(mFlowLayout);
            return;
        }
        // With no joinable call, the banner is hidden only if it was ever inflated; before that
        // there is nothing to hide.
        if (mViewStubAvChatCalling != null) {
            mViewStubAvChatCalling.setVisibility(View.GONE);
            checkLocationViewMargin();
        }
    }

    /**
     * 刷新群组置顶消息
     */
    @Override
    public void refreshTopMessage() {
        // Without a pinned message the banner is hidden, if inflated, and the list highlight is
        // cleared with a null id.
        Message message = mGroup.getTopMessage();
        if (message == null) {
            if (mViewStubGroupTopMessage != null) {
                mViewStubGroupTopMessage.setVisibility(View.GONE);
                checkLocationViewMargin();
            }
            chatListAdapter.setTopMessageId(null);
        } else {
            if (mViewStubGroupTopMessage == null) {
                initGroupTopMessageView();
            }
            MessageBody messageBody = message.getMessageBody();
            // A pinned message with no body leaves both the banner and the list highlight as they
            // were.
            if (messageBody == null) {
                return;
            }
            chatListAdapter.setTopMessageId(message.getMessageId());
            mViewStubGroupTopMessage.setVisibility(View.VISIBLE);
            checkLocationViewMargin();
            // Swiping to reveal the delete action is enabled only for group managers.
            mSwipeMenuLayout.setSwipeEnable(mGroup.meIsManager());

            // The base text is the body's conversation-list description. Remind bodies are wrapped
            // in the remind template, and text and remind bodies have emotion codes turned into
            // images sized to the banner's text size. Task bodies use the task template with their
            // content instead.
            CharSequence charSequence = messageBody.conversationListDescription();
            if (messageBody instanceof TextBody || messageBody instanceof RemindMessageBody) {
                if (messageBody instanceof RemindMessageBody) {
                    charSequence = StringUtils.format(R.string.push_content_remind, charSequence);
                }
                charSequence = EmotionUtils.getInstance().filterEmotionItems(Editable.Factory.getInstance().newEditable(charSequence), mTvTopMessage.getTextSize());
            } else if (messageBody instanceof TaskBody) {
                TaskBody taskBody = (TaskBody) messageBody;
                charSequence = String.format(ResourceUtils.getString(R.string.brief_message_task), taskBody.getContent());
            }

            mTvTopMessage.setText(charSequence);

            // The listeners capture this message, so each refresh rebinds them to the current
            // pinned message.
            mLlTopMessage.setOnClickListener(v -> selectTopMessage(message));

            mTvTopMessageDelete.setOnClickListener(v -> {
                // The swipe menu is closed before changeGroupTopMessage(message, true) is called
                // for the pinned message.
                mSwipeMenuLayout.quickClose();
                changeGroupTopMessage(message, true);
            });
        }
    }

    public void refreshRedPacketMsg() {
        // The exclusive red-packet message is kept on the conversation. null hides the banner,
        // which is how the close button dismisses it.
        Message message = getConversation().getExclusiveRedPacketMsg();
        if (message == null) {
            if (mViewStubRedPacketMessage != null) {
                mViewStubRedPacketMessage.setVisibility(View.GONE);
                checkLocationViewMargin();
            }
        } else {
            if (mViewStubRedPacketMessage == null) {
                initRedPacketMessageView();
            }
            // Coin packets show the sender, exclusive name, description and the coin amount
            // followed by "鱼币".
            if (message.getMessageBody() instanceof CoinRedpacketSendBody) {
                CoinRedpacketSendBody body = (CoinRedpacketSendBody) message.getMessageBody();
                mTvRedPacketTitle.setText(body.getSenderName() + "发来一个专享红包");
                mTvRedPacketContent.setText(body.getExclusiveName());
                mTvRedPacketDesc.setText(body.getDescription());
                mTvRedPacketCoin.setText(body.getCoinNumber() + "鱼币");
            } else if (message.getMessageBody() instanceof GiftRedpacketSendBody) {
                GiftRedpacketSendBody body = (GiftRedpacketSendBody) message.getMessageBody();
                mTvRedPacketTitle.setText(body.getSenderName() + "发来一个专享礼品");
                mTvRedPacketContent.setText(body.getExclusiveName());
                mTvRedPacketDesc.setText(body.getDescription());
                // Gift packets join their gifts with "+", each written as number, "个", name; for
                // example gifts (2, Rose) and (1, Cake) give "2个Rose+1个Cake".
                StringBuilder str = new StringBuilder();
                for (SocketProtocol.SocketBodyGift gift : body.getGifts()) {
                    if (str.length() != 0) {
                        str.append("+");
                    }
                    str.append(gift.getNumber());
                    str.append("个");
                    str.append(gift.getName());
                }
                mTvRedPacketCoin.setText(str.toString());
            } else {
                // Any other body type leaves the banner unchanged; inflation may already have
                // happened, but visibility is not set.
                return;
            }
            mViewStubRedPacketMessage.setVisibility(View.VISIBLE);
            checkLocationViewMargin();
        }
    }

    private void initGroupTopMessageView() {
        // The stub reference is taken and inflated first, because the ids looked up after it exist
        // in the layout only once inflate() has run.
        mViewStubGroupTopMessage = (ViewStub) findViewById(R.id.view_stub_group_top_message);
        mViewStubGroupTopMessage.inflate();
        mSwipeMenuLayout = (SwipeMenuLayout) findViewById(R.id.swipe_menu_layout);
        mLlTopMessage = (LinearLayout) findViewById(R.id.ll_top_message);
        mTvTopMessage = (TextView) findViewById(R.id.tv_top_message);
        mTvTopMessageTip = (TextView) findViewById(R.id.tv_top_message_tip);
        mTvTopMessageDelete = (TextView) findViewById(R.id.tv_top_message_delete);

        // Theme.translateTextView is applied to the new text views once, at inflation.
        Theme.translateTextView(mTvTopMessage);
        Theme.translateTextView(mTvTopMessageTip);
        Theme.translateTextView(mTvTopMessageDelete);
    }

    private void initRedPacketMessageView() {
        mViewStubRedPacketMessage = (ViewStub) findViewById(R.id.view_stub_red_packet_message);
        mViewStubRedPacketMessage.inflate();
        mTvRedPacketTitle = (TextView) findViewById(R.id.tv_red_packet_title);
        mTvRedPacketContent = (TextView) findViewById(R.id.tv_red_packet_content);
        mTvRedPacketDesc = (TextView) findViewById(R.id.tv_red_packet_desc);
        mTvRedPacketCoin = (TextView) findViewById(R.id.tv_red_packet_coin);

        // Closing clears the stored message and refreshes, so the banner hides through the null
        // branch of refreshRedPacketMsg.
        findViewById(R.id.iv_red_packet_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getConversation().setExclusiveRedPacketMsg(null);
                refreshRedPacketMsg();
            }
        });
    }

    /**
     * Builds a two-state banner: the collapsed layout_av_chat and the expanded join layout.
     * Tapping the collapsed part expands it, and cancel collapses it again.
     */
    private void initAVChatInfoView() {
        mViewStubAvChatCalling = (ViewStub) findViewById(R.id.view_stub_av_chat_calling);
        mViewStubAvChatCalling.inflate();
        flChatCalling = (FrameLayout) findViewById(R.id.fl_chat_calling);
        mLayoutAvChat = findViewById(R.id.layout_av_chat);
        ImageView ivAvChat = (ImageView) findViewById(R.id.iv_av_chat);
        mTvAVChatInfo = (TextView) findViewById(R.id.tv_av_chat_info);
        ImageView ivAvChatInfo = (ImageView) findViewById(R.id.iv_av_chat_info);

        mLayoutAvChatJoin = findViewById(R.id.layout_av_chat_join);
        TextView tvAvChatJoin = (TextView) findViewById(R.id.tv_av_chat_join);
        mFlowLayout = (FlowLayout) findViewById(R.id.flow_layout);
        mTvJoinCancel = (TextView) findViewById(R.id.tv_join_cancel);
        mTvJoinSure = (TextView) findViewById(R.id.tv_join_sure);

        mLayoutAvChat.setVisibility(View.VISIBLE);
        mLayoutAvChatJoin.setVisibility(View.GONE);
        mLayoutAvChat.setOnClickListener(view -> {
            mLayoutAvChat.setVisibility(View.GONE);
            mLayoutAvChatJoin.setVisibility(View.VISIBLE);
        });
        mTvJoinCancel.setOnClickListener(view -> {
            mLayoutAvChat.setVisibility(View.VISIBLE);
            mLayoutAvChatJoin.setVisibility(View.GONE);
        });
        mTvJoinSure.setOnClickListener(view -> {
            // A non-empty reason from meIsSendMessagePermission blocks joining and is shown as a
            // toast before any permission prompt.
            String reason = GroupManager.getInstance().meIsSendMessagePermission(getConversation().getConversationId());
            if (!StringUtils.isEmpty(reason)) {
                AppToast.toastMsg(reason);
                return;
            }
            showLoading();
            List<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.RECORD_AUDIO);
            permissions.add(Manifest.permission.CAMERA);
            // Joining needs both audio and camera. The join uses the AVGroupChatData stored in the
            // button's tag by refreshAVChatInfo.
            checkPermissions(permissions, 770, new ActionCall() {
                @Override
                public void action(boolean isAllAllow) {
                    if (isAllAllow) {
                        AVChatManager.getInstance().doGroupCallJoin((AVGroupChatData) mTvJoinSure.getTag(), errorInfo -> {
                            dismissLoading();
                            // An empty errorInfo means the join succeeded: the banner is reset to
                            // collapsed, hidden, and the group call screen opens.
                            if (!TextUtils.isEmpty(errorInfo)) {
                                AppToast.toastMsg(errorInfo);
                            } else {
                                mLayoutAvChat.setVisibility(View.VISIBLE);
                                mLayoutAvChatJoin.setVisibility(View.GONE);
                                mViewStubAvChatCalling.setVisibility(View.GONE);
                                AVGroupChatActivity.create(getApplicationContext());
                            }
                        });
                    }
                }

                @Override
                public void onError(String msg) {
                    // A permission error also clears the loading indicator started before the
                    // check.
                    dismissLoading();
                    UIUtil.showPermissionsDialog(PublicGroupChatActivity.this, ResourceUtils.getString(R.string.av_chat_voice_no_permission), null);
                }
            });
        });
        Theme.translateView(mLayoutAvChat);
        Theme.translateView(ivAvChat);
        Theme.translateView(ivAvChatInfo);
        Theme.translateView(mLayoutAvChatJoin);
        Theme.translateTextView(mTvAVChatInfo);
        Theme.translateTextView(tvAvChatJoin);
        Theme.translateTextView(mTvJoinCancel);
        Theme.translateTextView(mTvJoinSure);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 处理@返回的人员
        if (requestCode == REQUEST_CODE_GROUP_AT) {
            if (resultCode == GroupMemberListActivity.RESPONSE_CODE_AT_MEMBER) {
                int memberId = data.getIntExtra(GroupMemberListActivity.MEMBER_ID, 0);
                atMember(memberId, true);
            }
        } else if (requestCode == 1) {
            // The delayed INPUT switch is registered through addDisposable, so it is tied to the
            // activity's disposables.
            addDisposable(MainThread.asyncDelay(() -> mChatFooter.setState(CustomerChatFooter.State.INPUT), 100));
        } else if (requestCode == GroupMemberSelectActivity.REQUEST_CODE_AV_CHAT) {
            if (resultCode == Activity.RESULT_OK) {
                // Before a group call starts, any live video still held by LiveHelper is released
                // and the floating live service is stopped.
                LiveMediaController videoViewNullable = LiveHelper.getInstance().getVideoViewNullable();
                if (videoViewNullable != null) {
                    LiveHelper.getInstance().releaseVideoView(videoViewNullable.getLivingGroupId());
                    FloatLiveChatService.stopService(getApplicationContext());
                }
                // The picked members come in the "REMIND_GROUP_MEMBER_LIST" extra; the current
                // user's id is appended before inviting, so the caller is always part of the id
                // list sent to groupCall.
                ArrayList<Integer> integerArrayList = data.getIntegerArrayListExtra("REMIND_GROUP_MEMBER_LIST");
                if (integerArrayList == null) {
                    AppToast.toastMsg("请选择成员");
                    return;
                }
                integerArrayList.add(Account.getInstance().getUserId());
                doInviteGroupAudio(integerArrayList);
            }
        }
    }

    /**
     * Asks for audio and camera, then starts the group call with the given user ids. A loading
     * indicator spans the request, and an empty errorInfo opens the call screen.
     */
    private void doInviteGroupAudio(ArrayList integerArrayList) {
        List<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.RECORD_AUDIO);
        permissions.add(Manifest.permission.CAMERA);
        checkPermissions(permissions, 770, new ActionCall() {
            @Override
            public void action(boolean isAllAllow) {
                if (isAllAllow) {
                    showLoading();
                    AVChatManager.getInstance().groupCall(mConversationId, integerArrayList, errorInfo -> {
                        dismissLoading();
                        if (TextUtils.isEmpty(errorInfo)) {
                            AVGroupChatActivity.create(PublicGroupChatActivity.this);
                        } else {
                            AppToast.toastMsg(errorInfo);
                        }
                    });
                }
            }

            @Override
            public void onError(String msg) {
                onInviteGroupAudioError();
            }
        });
    }

    private void onInviteGroupAudioError() {
        // Shows the camera-permission dialog; its callback cancels the group call through
        // AVChatManager.doGroupCallCancel.
        UIUtil.showPermissionsDialog(PublicGroupChatActivity.this, ResourceUtils.getString(R.string.av_chat_voice_no_camera_permission), new CallBack() {
            @Override
            public void callback() {
                AVChatManager.getInstance().doGroupCallCancel();
            }
        });
    }

    @Override
    public void onChatHeadItemClick(View view, Message message) {
        // Avatar taps do nothing in server-search mode; otherwise the sender's contact is fetched,
        // which may go to the network.
        if (isServerSearch) {
            return;
        }
        ContactManager.getInstance().getContact(message.getSenderId(), new HttpCallBack<Contact>() {
            @Override
            public void success(Contact contact) {
                if (contact.getUserType() == UserType.GROUP_ROBOT) {
                    GroupRobot robot = ContactManager.getInstance().getGroupRobot(contact.getUserId());
                    // Opening a robot's settings needs either manager rights or, when everyone may
                    // add robots, being the robot's creator; after that the robot must still be
                    // valid in this group.
                    if (!mGroup.meIsManager() && !(mGroup.isEveryoneAddRobot() && Account.getInstance().isMe(robot.getCreatorId()))) {
                        AppToast.toastMsg(R.string.group_robot_no_edit_permission);
                        return;
                    }
                    if (!GroupManager.getInstance().isValidRobotInGroup(mGroup.getGroupId(), robot.getUserId())) {
                        AppToast.toastMsg(R.string.group_robot_details_robot_not_found);
                        return;
                    }
                    GroupRobotSettingActivity.create(PublicGroupChatActivity.this, robot.getUserId(), mConversationId, false);
                } else {
                    // Human senders open their profile with GROUP_CHAT set as the add-friend
                    // source, tagged with this group's id.
                    ContactInformationActivity.create(PublicGroupChatActivity.this, false, contact.getUserId(), AddFriendSource.GROUP_CHAT.setGroupId(mConversationId));
                }
            }

            @Override
            public void error(HttpError httpError) {
                AppToast.toastMsg(httpError.getErrorInfo());
            }
        });
    }

    @Override
    public List<MorePanelModel> getMoreData() {
        // An unknown group yields an empty list, because refreshData has already finished the
        // screen.
        List<MorePanelModel> list = new ArrayList<>();
        if (refreshData()) {
            return list;
        }
        list.add(new MorePanelModel(R.drawable.selector_chat_page_btn_photo, getString(R.string.chat_more_picture)));
        list.add(new MorePanelModel(R.drawable.selector_chat_page_btn_shooting, getString(R.string.chat_more_take_picture)));
        // Entries are added in a fixed order; the optional ones depend on CustomPackDataManager
        // feature flags and, for location, on the company membership check.
        if (CustomPackDataManager.getInstance().isNrtcSupport()) {
            list.add(new MorePanelModel(R.drawable.selector_chat_page_btn_voice_call, getString(R.string.chat_more_voice_call)));
        }
        if (CustomPackDataManager.getInstance().isHuobanOfficeFunctionSupport()) {
            list.add(new MorePanelModel(R.drawable.selector_chat_page_btn_huoban_office, getString(R.string.chat_more_huoban_office)));
        }
        // hasRemindMessageBtn is also set here, as a side effect: true when everyone may send
        // reminders or the user is a manager.
        hasRemindMessageBtn = mGroup != null && (mGroup.isEveryoneSendRemindMessage() || mGroup.meIsManager());
        if (hasRemindMessageBtn && CustomPackDataManager.getInstance().isRemindMessageSupport()) {
            list.add(new MorePanelModel(R.drawable.selector_chat_page_btn_remind, getString(R.string.chat_more_remind)));
        }
        list.add(new MorePanelModel(R.drawable.selector_chat_page_btn_vote, getString(R.string.chat_more_vote)));
        list.add(new MorePanelModel(R.drawable.selector_chat_page_btn_solitaire, getString(R.string.chat_more_form)));
        if (CustomPackDataManager.getInstance().isRedPacketSupport()) {
            list.add(new MorePanelModel(R.drawable.selector_chat_page_btn_red_packet, getString(R.string.chat_more_red_packet)));
        }
        if (CustomPackDataManager.getInstance().isAmapSupport() && CompanyManager.getInstance().isSdyCompanyMember(Account.getInstance().getUserId())) {
            list.add(new MorePanelModel(R.drawable.selector_chat_page_btn_location, getString(R.string.chat_more_location)));
        }
        list.add(new MorePanelModel(R.drawable.selector_chat_page_btn_personal, getString(R.string.chat_more_personal_card)));
        list.add(new MorePanelModel(R.drawable.selector_chat_page_btn_collection, getString(R.string.chat_more_collection)));
        list.add(new MorePanelModel(R.drawable.selector_chat_page_btn_file, getString(R.string.chat_more_file)));
        // Group-defined buttons are appended after all built-in entries, one MorePanelCustomModel
        // each.
        if (!EmptyUtils.isEmpty(mGroup.getButtonItems())) {
            for (HttpDataStructure.HttpGroupMemberButtonItem button : mGroup.getButtonItems()) {
                list.add(new MorePanelCustomModel(button));
            }
        }
        return list;
    }

    @Override
    public void onAtInput() {
        // The result comes back in onActivityResult under REQUEST_CODE_GROUP_AT and ends in
        // atMember(id, true).
        GroupMemberListActivity.createAtMemberForResult(this, getConversation().getConversationId(), REQUEST_CODE_GROUP_AT, false);
    }

    /**
     * 选中置顶信息
     */
    private void selectTopMessage(Message message) {
        // The sequence and timestamp locate the pinned message, and the top-message flag marks
        // where the jump came from. The chat is then reopened through BaseChatActivity.create at
        // that location.
        LocationInfo locationInfo = new LocationInfo(message.getSequence(), message.getTimestamp(), true);
        locationInfo.setTopMessage(true);
        BaseChatActivity.create(this, message.getConversationId(), 0, message.getConversationType().getValue(), locationInfo, false);
    }

    @Override
    void replyMessage(Message message) {
        // Replying also inserts an @mention of the original sender, except for robots, which
        // atMember skips.
        super.replyMessage(message);
        atMember(message.getSenderId(), false);
    }

    @Override
    public boolean showGroupMemberName() {
        return true;
    }

    /**
     * 浏览区域群消息返回参数
     */
    private void getRegionGroupInfo() {
        // Opens the region group conversation on the server for this group; called from onCreate
        // only for position-display groups.
        GroupApi.openRegionGroupConversation(mGroup.getGroupId(), new HttpCallBack<HttpProtocol.HttpResponseBodyOpenRegionGroupConversation>() {

            @Override
            public void success(HttpProtocol.HttpResponseBodyOpenRegionGroupConversation httpResponseBodyOpenRegionGroupConversation) {
            }

            @Override
            public void error(HttpError httpError) {

            }
        });
    }

    private void getRegionGroupUserDistance() {
        // Only normal members without a cached distance are requested; for example, with 5 members
        // of which 3 are cached, the request carries 2 ids. With nothing missing, no request is
        // made.
        List<Integer> userIds = new ArrayList<>();
        List<GroupMember> groupMembers = GroupManager.getInstance().getNormalMembers(mGroup.getGroupId());
        ContactManager contactManager = ContactManager.getInstance();
        for (GroupMember groupMember : groupMembers) {
            if (contactManager.hasUserDistance(groupMember.getUserId())) {
                continue;
            }
            userIds.add(groupMember.getUserId());
        }
        if (EmptyUtils.isEmpty(userIds)) {
            return;
        }
        MeApi.getUserDistance(userIds, new HttpCallBack<HttpProtocol.HttpResponseBodyGetUserDistance>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyGetUserDistance httpResponseBodyGetUserDistance) {
                // Returned distances go into ContactManager's cache, and the user's own GPS-open
                // flag is stored on Account. The list is redrawn only if the group still displays
                // positions.
                ContactManager.getInstance().addUserDistance(httpResponseBodyGetUserDistance.getItemsList());
                Account.getInstance().setMyOpenGps(httpResponseBodyGetUserDistance.getMyOpenGps());
                if (mGroup != null && mGroup.isDisplayPosition()) {
                    chatListAdapter.notifyDataSetChanged();
                }
                LogUtils.d("abbbaa", httpResponseBodyGetUserDistance.getItemsCount() + "");
            }

            @Override
            public void error(HttpError httpError) {
                LogUtils.d("abbbaa", "2");
            }
        });
    }

    @Override
    public List<ChatAction> onChatItemLongClick(boolean checkTime, Message message) {
        // Forward is removed for non-managers in groups that forbid forwarding; the other
        // inherited actions are kept.
        List<ChatAction> actions = super.onChatItemLongClick(checkTime, message);
        if (actions.contains(ChatAction.Forward)) {
            if (mGroup != null && !mGroup.meIsManager() && mGroup.isNotAllowForwardMessage()) {
                actions.remove(ChatAction.Forward);
            }
        }
        return actions;
    }

    @Override
    public void initMultiChoice() {
        super.initMultiChoice();
        // Multi-choice follows the same forwarding rule as the long-press menu: managers, and a
        // null group, always get the forward button.
        if (mGroup != null && !mGroup.meIsManager() && mGroup.isNotAllowForwardMessage()) {
            mLlForward.setVisibility(View.GONE);
        } else {
            mLlForward.setVisibility(View.VISIBLE);
        }
    }
}
