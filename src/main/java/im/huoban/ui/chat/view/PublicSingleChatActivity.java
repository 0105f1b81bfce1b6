/*
 * A one-to-one chat screen built on PublicChatActivity that fits the header, footer, more-panel,
 * calls, red packets, transfers and channel handover to the kind of peer contact. refreshData
 * resolves mContact from the conversation id. onCreate and updateTopButtons call it first and stop
 * if it finished the activity. onCreate sets mIsServiceNotification, which showGroupMemberName
 * later reports. The call-type picker and the channel picker share mMiddleListDialog, and each
 * replaces its content and click listener before use. Red packet and transfer first pass through
 * isFriendOrColleague, which answers either at once or after a server check.
 */
package im.huoban.ui.chat.view;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import im.huoban.R;
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.custom.CustomPackDataManager;
import im.huoban.hbclient.logic.impl.AppLogic;
import im.huoban.hbclient.manager.AVChatManager;
import im.huoban.hbclient.manager.CompanyManager;
import im.huoban.hbclient.manager.ContactManager;
import im.huoban.hbclient.model.enums.CallType;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.enums.DraftType;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.normal.CompanyMember;
import im.huoban.hbclient.model.normal.Contact;
import im.huoban.hbclient.model.normal.ServiceAccount;
import im.huoban.hbclient.network.http.ChannelApi;
import im.huoban.hbclient.protobuf.protocol.HttpDataStructure;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hbclient.sharedpref.UserSharedPreferences;
import im.huoban.hblibrary.utils.EmptyUtils;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.helper.LiveHelper;
import im.huoban.listener.ActionCall;
import im.huoban.ui.ActivityManager;
import im.huoban.ui.avchat.view.AVSingleChatActivity;
import im.huoban.ui.browser.view.BrowserActivity;
import im.huoban.ui.contact.view.ContactInformationActivity;
import im.huoban.ui.contact.view.NotifyRobotSettingActivity;
import im.huoban.ui.contact.view.ServiceAccountInformationActivity;
import im.huoban.ui.live.FloatLiveChatService;
import im.huoban.ui.me.contract.IBaseSafePasswordView;
import im.huoban.ui.me.view.SafePasswordActivity;
import im.huoban.ui.search.view.SearchMessageActivity;
import im.huoban.utils.UIUtil;
import im.huoban.widget.chat.LiveMediaController;
import im.huoban.widget.chat.more.MorePanelModel;
import im.huoban.widget.dialog.LoadingDialog;
import im.huoban.widget.dialog.MiddleListDialog;
import im.huoban.widget.dialog.listener.OnDialogItemClickListener;
import im.huoban.widget.toast.AppToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 公共号单聊页面
 */
public class PublicSingleChatActivity extends PublicChatActivity {

    /**
     * Peer contact looked up by conversation id and replaced on every refreshData call. It stays
     * null when the contact is not cached locally, so each later use checks for null.
     */
    private Contact mContact;
    /**
     * Set to true only in onCreate, when the peer is a service notification; nothing here sets it
     * back to false.
     */
    private boolean mIsServiceNotification;
    /**
     * Built lazily and shared by the call picker and the channel picker.
     */
    private MiddleListDialog mMiddleListDialog;//列表对话框

    /**
     * Returns true only when it has finished the activity, so callers know to stop. An uncached
     * contact whose id matches the configured service id is requested from the server and the page
     * stays open with mContact null. Any other uncached contact closes the page. A cached contact
     * with an empty account is also requested again, but the page goes on with the partial data.
     */
    @Override
    public boolean refreshData() {

        // A value of 0 means the id has not been read yet; an id already set is kept on later
        // refreshes.
        if (mConversationId == 0) {
            mConversationId = getIntent().getIntExtra("CONVERSATION_ID", 0);
        }

        mContact = ContactManager.getInstance().getContact(mConversationId);

        //找不到联系人就kill之
        if (mContact == null) {
            String serviceID = CustomPackDataManager.getInstance().getSdyServiceId();
            if (mConversationId == Integer.parseInt(serviceID)) {
                // A null callback means the fetched result is not awaited here, so this pass
                // continues with mContact still null.
                ContactManager.getInstance().getContactFromService(mConversationId, null);
                return false;
            } else {
                // Finishing here and returning true lets onCreate skip super.onCreate and lets
                // updateTopButtons skip the button changes.
                finish();
                return true;
            }
        } else if (StringUtils.isEmpty(mContact.getAccount())) {
            ContactManager.getInstance().getContactFromService(mConversationId, null);
            return false;
        }

        return false;
    }

    /**
     * refreshData runs before super.onCreate so that a finished page skips base setup.
     * Server-search mode returns right after base setup and leaves out every header and footer
     * change below.
     */
    @Override
    protected void onCreate() {

        if (refreshData()) {
            return;
        }

        super.onCreate();

        if (isServerSearch) {
            return;
        }

        // The extra defaults to 0 when the intent does not carry it.
        int externalId = getIntent().getIntExtra("external_user_id", 0);

        //对外联系人
        if (Account.getInstance().isExternalAccount(externalId)) {
            getActionBarView().setSourceIcon(R.drawable.common_icon_external_normal);
        }

        //机器人
        if (mContact != null && mContact.isServiceNotification()) {
            // Service-notification peers get no input footer and no detail button. The more button
            // is shown with a settings icon that opens the robot settings page.
            mChatFooter.setVisibility(View.GONE);
            getActionBarView().setDetailVisibility(View.GONE);
            getActionBarView().setMoreVisibility(View.VISIBLE);
            getActionBarView().setMoreImageResource(R.drawable.common_nav_btn_set_normal);
            getActionBarView().setOnMoreViewClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 机器人设置页
                    NotifyRobotSettingActivity.create(PublicSingleChatActivity.this);
                }
            });
            mIsServiceNotification = true;
        } else {
            // Footer is visible by default; a service account below may hide it again.
            mChatFooter.setVisibility(View.VISIBLE);

            //聊天底部功能栏
            if (mContact != null && mContact.isServiceAccount()) {
                ServiceAccount serviceAccount = ContactManager.getInstance().getServiceAccount(mContact.getUserId());
                // The footer stays only if the account allows replies, or has menus enabled with a
                // non-empty list. For example, reply off, menu state on and no menus hides the
                // footer.
                if (serviceAccount != null && (serviceAccount.isReply() || (serviceAccount.isMenuState() && !EmptyUtils.isEmpty(serviceAccount.getMenus())))) {
                    mChatFooter.setVisibility(View.VISIBLE);
                    // Menus are passed only while menu state is on; otherwise null is passed
                    // together with the reply flag.
                    List list = serviceAccount.isMenuState() ? serviceAccount.getMenus() : null;
                    mChatFooter.setMenuList(list, serviceAccount.isReply());
                } else {
                    mChatFooter.setVisibility(View.GONE);
                }

                // When replies are not allowed and a draft exists, the draft is cleared so that no
                // text is kept for an input the user cannot send from.
                if (serviceAccount != null && !serviceAccount.isReply() && !TextUtils.isEmpty(getConversation().getDraft())) {
                    presenter.setConversationDraft("", DraftType.INPUT, null);
                }
            }

            getActionBarView().setDetailVisibility(View.VISIBLE);
            getActionBarView().setOnDetailViewClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    //关闭其他搜索的聊天界面
                    for (Activity activity : ActivityManager.getInstance().getActivities()) {
                        // Every open message-search screen is finished before the details page
                        // opens.
                        if (activity instanceof SearchMessageActivity) {
                            activity.finish();
                        }
                    }

                    //服务号
                    if (mContact != null && mContact.isServiceAccount()) {
                        // The conversation id is passed both as the account to show and as the
                        // conversation it was opened from.
                        ServiceAccountInformationActivity.create(PublicSingleChatActivity.this, getConversation().getConversationId(), false, getConversation().getConversationId());
                    } else {
                        //普通联系人
                        ChatSingleDetailsActivity.create(PublicSingleChatActivity.this, getConversation().getConversationId(), getConversation().getExternalUserId(), false);
                    }
                }
            });
        }
    }

    /**
     * 更新顶部按钮
     */
    @Override
    public void updateTopButtons() {
        // Multi-choice mode hides both buttons. Otherwise the contact is refreshed, which may
        // finish the page, and then one button is shown. The other button's visibility is left as
        // it was.
        if (mIsMultiChoice) {
            getActionBarView().setDetailVisibility(View.GONE);
            getActionBarView().setMoreVisibility(View.GONE);
        } else {
            if (refreshData()) {
                return;
            }

            if (mContact != null && mContact.isServiceNotification()) {
                getActionBarView().setMoreVisibility(View.VISIBLE);
            } else {
                getActionBarView().setDetailVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void refreshTitle() {
        // Base title is set first; server-search mode keeps it unchanged.
        super.refreshTitle();

        if (isServerSearch) {
            return;
        }

        if (mContact != null) {
            String name = mContact.getDisplayName();
            if (!StringUtils.isEmpty(name)) {
                // Friends and normal contacts get the account in parentheses, e.g. name "Li" with
                // account "li01" gives "Li(li01)". Other contacts show the name alone. An empty
                // name leaves the base title in place.
                String displayName = mContact.isFriend() || mContact.isNormal() ? name + "(" + mContact.getAccount() + ")" : name;
                setTitle(displayName);
            }

            // Contacts that are neither normal nor friends hide the level view and put the type
            // icon on the title. The others show the level view with the auth tag, and the icon
            // goes on the level view.
            if (!mContact.isNormal() && !mContact.isFriend()) {
                getActionBarView().getTvSdyLevel().setVisibility(View.GONE);
                UIUtil.setContactTypeIcon(mContact, getActionBarView().getTvTitle());
            } else {
                getActionBarView().getTvSdyLevel().setVisibility(View.VISIBLE);
                UIUtil.setSdyAuthTag(mContact, getActionBarView().getTvAuthTag());
                UIUtil.setContactTypeIcon(mContact, getActionBarView().getTvSdyLevel());
            }
        }
    }


    //=============== 音视频 ===============//

    /**
     * 音视频选择
     *
     * @param callType
     */
    @Override
    public void onSelectVoiceRequest(final CallType callType) {

        // A non-empty tip means a single call cannot start now; it is shown and nothing else
        // happens.
        String tip = AVChatManager.getInstance().checkSingleChat();
        if (!TextUtils.isEmpty(tip)) {
            AppToast.toastMsg(tip);
            return;
        }

        //拨打
        if (callType != null) {
            // A given call type skips the picker dialog.
            singleCall(callType);
            return;
        }

        // LinkedHashMap keeps insertion order, so audio sits at position 0 and video at position
        // 1, which matches the mapping in the click handler.
        LinkedHashMap<Integer, String> contentMap = new LinkedHashMap<>();
        contentMap.put(R.drawable.chat_page_icon_popup_phone, ResourceUtils.getString(R.string.av_chat_audio));
        contentMap.put(R.drawable.chat_page_icon_popup_video, ResourceUtils.getString(R.string.av_chat_video));

        if (mMiddleListDialog == null) {
            mMiddleListDialog = MiddleListDialog.build(this).setCanceledOnTouchOutside(true).setCancelable(true);
        }
        mMiddleListDialog.setContent(contentMap).show();
        // The listener is set on every call, replacing any listener left by the channel picker on
        // the shared dialog.
        mMiddleListDialog.setOnItemCLickListener(new OnDialogItemClickListener() {
            @Override
            public void onItemClick(View v, String content, int position) {
                mMiddleListDialog.dismiss();

                // Any position other than 0 is treated as video.
                CallType type = position == 0 ? CallType.VOICE : CallType.VIDEO;
                singleCall(type);
            }
        });
    }

    /**
     * 聊天单聊拨打电话
     *
     * @param callType
     */
    private void singleCall(CallType callType) {
        //发起音视频前关闭所有视频直播
        LiveMediaController videoView = LiveHelper.getInstance().getVideoViewNullable();
        // An active live video view is released and the floating live service stopped before
        // permissions are even checked.
        if (videoView != null) {
            LiveHelper.getInstance().releaseVideoView(videoView.getLivingGroupId());
            FloatLiveChatService.stopService(getApplicationContext());
        }

        // Audio recording is always requested; the camera is added only for video calls.
        final List<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.RECORD_AUDIO);
        if (callType == CallType.VIDEO) {
            permissions.add(Manifest.permission.CAMERA);
        }

        checkPermissions(permissions, 770, new ActionCall() {
            @Override
            public void action(boolean granted) {
                if (granted) {
                    showLoading();

                    // Loading stays visible until the call manager answers. An empty error message
                    // means success and opens the call screen; otherwise the error is shown.
                    AVChatManager.getInstance().singCall(mConversationId, callType, errorMsg -> {
                        dismissLoading();
                        if (!TextUtils.isEmpty(errorMsg)) {
                            AppToast.toastMsg(errorMsg);
                        } else {
                            AVSingleChatActivity.create(PublicSingleChatActivity.this);
                        }
                    });
                }
            }

            @Override
            public void onError(String errorMsg) {
                // Any type other than VOICE gets the video-permission message.
                String msg = callType == CallType.VOICE ? ResourceUtils.getString(R.string.av_chat_voice_no_permission) : ResourceUtils.getString(R.string.av_chat_video_no_permission);
                UIUtil.showPermissionsDialog(PublicSingleChatActivity.this, msg, null);
            }
        });
    }

    //=============== 红包 ===============//

    @Override
    public void onSendRedpacket() {
        // The base red-packet flow runs only when the peer is a colleague or friend; otherwise a
        // tip or the server error is shown.
        isFriendOrColleague(new HttpCallBack<Boolean>() {
            @Override
            public void success(Boolean outPut) {
                if (outPut) {
                    // A qualified super is needed to reach the base implementation from inside the
                    // anonymous callback.
                    PublicSingleChatActivity.super.onSendRedpacket();
                } else {
                    AppToast.toastMsg(R.string.red_packet_you_not_ta_friend_tips);
                }
            }

            @Override
            public void error(HttpError httpError) {
                AppToast.toastMsg(httpError.getErrorInfo());
            }
        });
    }


    //=============== 转账 ===============//

    @Override
    public void onSelectTransfer() {
        // Same gate as the red packet: only a colleague or friend reaches the base transfer flow.
        isFriendOrColleague(new HttpCallBack<Boolean>() {
            @Override
            public void success(Boolean outPut) {
                if (outPut) {
                    PublicSingleChatActivity.super.onSelectTransfer();
                } else {
                    AppToast.toastMsg(R.string.transfer_you_not_ta_friend_tips);
                }
            }

            @Override
            public void error(HttpError httpError) {
                AppToast.toastMsg(httpError.getErrorInfo());
            }
        });
    }


    //=============== 消息操作 ===============//

    @Override
    public void onChatHeadLongClick(View v, Message message) {

    }

    @Override
    public void onChatHeadItemClick(View v, Message message) {
        // Header taps are ignored in server-search mode and when the sender is not a cached
        // contact.
        if (isServerSearch) {
            return;
        }
        int senderId = message.getSenderId();
        final Contact contact = ContactManager.getInstance().getContact(senderId);

        if (contact == null) {
            return;
        }

        if (contact.isServiceAccount()) {
            ServiceAccountInformationActivity.create(PublicSingleChatActivity.this, senderId, false, getConversation().getConversationId());
        } else {
            //普通联系人
            ContactInformationActivity.create(this, false, senderId);
        }
    }

    //=============== 更多 ===============//

    @Override
    public List<MorePanelModel> getMoreData() {
        // The full panel appears when the peer is a friend, service or system account, or has
        // company member records. Chats with yourself and with service or system peers drop calls,
        // red packets, transfers and reminders. For example, a service account gets picture,
        // shooting, maybe location, then card, collection and file. An external account that fails
        // the first test gets only picture and shooting. Channel members get three channel items
        // appended in every case.
        Contact conversationContact = ContactManager.getInstance().getContact(getConversation().getConversationId());
        List<CompanyMember> conversationMember = CompanyManager.getInstance().getMemberInfoByUserId(getConversation().getConversationId());
        List<MorePanelModel> list = new ArrayList<>();

        if ((conversationContact != null && (conversationContact.isFriend() || conversationContact.isServiceAccount() || conversationContact.isSystemAccount()))
                || (conversationMember != null && conversationMember.size() > 0)) {
            int conversationId = getConversation().getConversationId();
            // True when the conversation is with the current user's own id.
            boolean isSelf = conversationId == Account.getInstance().getUserId();
            boolean isServiceOrSystem = conversationContact != null && (conversationContact.isServiceAccount() || conversationContact.isSystemAccount());

            //基础功能
            list.add(new MorePanelModel(R.drawable.selector_chat_page_btn_photo, getString(R.string.chat_more_picture)));
            list.add(new MorePanelModel(R.drawable.selector_chat_page_btn_shooting, getString(R.string.chat_more_take_picture)));

            if (!isSelf && !isServiceOrSystem) {
                if (CustomPackDataManager.getInstance().isNrtcSupport()) {
                    list.add(new MorePanelModel(R.drawable.selector_chat_page_btn_voice_call, getString(R.string.chat_more_voice_call)));
                }
                if (CustomPackDataManager.getInstance().isRedPacketSupport()) {
                    list.add(new MorePanelModel(R.drawable.selector_chat_page_btn_red_packet, getString(R.string.chat_more_red_packet)));
                }
                if (CustomPackDataManager.getInstance().isWalletTransferSupport()) {
                    list.add(new MorePanelModel(R.drawable.selector_chat_page_btn_transfer, getString(R.string.chat_more_transfer)));
                }
            }

            if (!isServiceOrSystem && CustomPackDataManager.getInstance().isPrivateChatSupport()) {
                list.add(new MorePanelModel(R.drawable.selector_chat_page_btn_secret, getString(R.string.secret_conversation_title)));
            }

            if (!isSelf && !isServiceOrSystem && CustomPackDataManager.getInstance().isRemindMessageSupport()) {
                list.add(new MorePanelModel(R.drawable.selector_chat_page_btn_remind, getString(R.string.chat_more_remind)));
            }

            // Location depends on whether the current user is a member, not on the peer.
            if (CustomPackDataManager.getInstance().isAmapSupport() && CompanyManager.getInstance().isSdyCompanyMember(Account.getInstance().getUserId())) {
                list.add(new MorePanelModel(R.drawable.selector_chat_page_btn_location, getString(R.string.chat_more_location)));
            }


            //基础功能
            list.add(new MorePanelModel(R.drawable.selector_chat_page_btn_personal, getString(R.string.chat_more_personal_card)));
            list.add(new MorePanelModel(R.drawable.selector_chat_page_btn_collection, getString(R.string.chat_more_collection)));
            list.add(new MorePanelModel(R.drawable.selector_chat_page_btn_file, getString(R.string.chat_more_file)));
        } else if (Account.getInstance().isExternalAccount(getConversation().getExternalUserId())) {
            list.add(new MorePanelModel(R.drawable.selector_chat_page_btn_photo, getString(R.string.chat_more_picture)));
            list.add(new MorePanelModel(R.drawable.selector_chat_page_btn_shooting, getString(R.string.chat_more_take_picture)));
        }

        //频道
        if (Account.getInstance().isChannelMember()) {
            list.add(new MorePanelModel(R.drawable.selector_chat_page_btn_channel_status, getString(R.string.chat_more_channel_status)));
            list.add(new MorePanelModel(R.drawable.selector_chat_page_btn_channel_info, getString(R.string.chat_more_channel_info)));
            list.add(new MorePanelModel(R.drawable.selector_chat_page_btn_info, getString(R.string.chat_more_info)));
        }

        return list;
    }

    @Override
    public boolean showGroupMemberName() {
        // Reports true only after onCreate has detected a service-notification peer.
        return mIsServiceNotification;
    }

    //=============== 聊天更多 ===============//

    /**
     * 货板办公室
     */
    @Override
    public void onSelectHuobanOffice() {

    }

    /**
     * 信息
     */
    @Override
    public void onSelectInfoClick() {
        // Both ids are ints, so they go into the query string without encoding; a base of X, user
        // 5 and conversation 9 gives X?userId=5&customerId=9.
        String conversationInfoUrl = CustomPackDataManager.getInstance().getInfoHttpUrl() + "?userId=" + Account.getInstance().getUserId() + "&customerId=" + getConversation().getConversationId();
        BrowserActivity.create(this, conversationInfoUrl, false);
    }

    /**
     * 秘密
     */
    @Override
    public void onSelectSecret() {

        // With the secret-password flag set, the password screen opens first and receives the
        // conversation id and PRIVATE_SINGLE type in a bundle. Otherwise the private single chat
        // opens directly with external id 0.
        if (UserSharedPreferences.getInstance().isInputSecretPassword()) {
            Bundle bundle = new Bundle();
            bundle.putInt("CONVERSATION_ID", getConversation().getConversationId());
            bundle.putInt("CONVERSATION_TYPE", ConversationType.PRIVATE_SINGLE.getValue());
            SafePasswordActivity.create(this, IBaseSafePasswordView.SafePasswordType.INPUT, false, bundle);
        } else {
            create(this, getConversation().getConversationId(), 0, ConversationType.PRIVATE_SINGLE.getValue());
        }
    }

    @Override
    public void onSelectChannelInfo() {

        // Fetches the current user's channels and lists their names in the shared dialog. The
        // chosen channel then takes over this conversation. Each request shows loading and
        // dismisses it on both success and error.
        showLoading();
        ChannelApi.getMyChannelInfos(new HttpCallBack<HttpProtocol.HttpResponseBodyGetMyChannelInfos>() {
            @Override
            public void success(final HttpProtocol.HttpResponseBodyGetMyChannelInfos outPut) {
                dismissLoading();

                // An empty result shows a toast instead of an empty dialog.
                if (outPut.getItemsCount() == 0) {
                    AppToast.toastMsg("无可用通道");
                    return;
                }

                ArrayList<String> contents = new ArrayList<>();
                for (HttpDataStructure.HttpChannelInfo channelInfo : outPut.getItemsList()) {
                    contents.add(channelInfo.getChannelName());
                }

                if (mMiddleListDialog == null) {
                    mMiddleListDialog = MiddleListDialog.build(PublicSingleChatActivity.this).setCanceledOnTouchOutside(true).setCancelable(true);
                }
                mMiddleListDialog.setContent(contents).show();
                mMiddleListDialog.setOnItemCLickListener((OnDialogItemClickListener) (v, content, position) -> {
                    mMiddleListDialog.dismiss();

                    // contents was filled in the same order as getItemsList, so the clicked
                    // position indexes the matching channel.
                    HttpDataStructure.HttpChannelInfo channelInfo = outPut.getItemsList().get(position);
                    showLoading();
                    ChannelApi.transferChannel(channelInfo.getChannelId(), mConversationId, new HttpCallBack<HttpProtocol.HttpResponseBodyTransferChannel>() {
                        @Override
                        public void success(HttpProtocol.HttpResponseBodyTransferChannel outPut) {
                            dismissLoading();
                            AppToast.toastMsg("转接成功");
                        }

                        @Override
                        public void error(HttpError httpError) {
                            dismissLoading();
                            AppToast.toastMsg(httpError.getErrorInfo());
                        }
                    });
                });
            }

            @Override
            public void error(HttpError httpError) {
                dismissLoading();
                AppToast.toastMsg(httpError.getErrorInfo());
            }
        });
    }

    /**
     * 是否是好友或同事
     *
     * @param callBack
     */
    private void isFriendOrColleague(final HttpCallBack<Boolean> callBack) {
        // A company member is accepted at once, with no dialog or network call. Anyone else
        // triggers a server friend check behind a loading dialog, and the dialog is dismissed
        // before either outcome is passed to the caller.
        if (CompanyManager.getInstance().isCompanyMember(mConversationId)) {
            callBack.success(true);
        } else {
            // Overwrites the shared loading-dialog field with a new dialog on each check.
            mLoadingDialog = LoadingDialog.build(PublicSingleChatActivity.this);
            mLoadingDialog.setContent(getString(R.string.group_real_time_loading)).show();
            AppLogic.getContactLogic().checkIsMyFriend(mConversationId, new HttpCallBack<Boolean>() {
                @Override
                public void success(final Boolean outPut) {
                    if (mLoadingDialog != null) mLoadingDialog.dismiss();
                    callBack.success(outPut);
                }

                @Override
                public void error(final HttpError httpError) {
                    if (mLoadingDialog != null) mLoadingDialog.dismiss();
                    callBack.error(httpError);
                }
            });
        }
    }

}
