package im.huoban.ui.chat.view;
import android.Manifest;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;

import butterknife.BindView;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.external.share.ShareApi;
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.custom.CustomPackDataManager;
import im.huoban.hbclient.manager.AVChatManager;
import im.huoban.hbclient.manager.CompanyManager;
import im.huoban.hbclient.manager.ContactManager;
import im.huoban.hbclient.manager.ConversationMessageManager;
import im.huoban.hbclient.manager.LiveManager;
import im.huoban.hbclient.manager.MessageReadManager;
import im.huoban.hbclient.model.enums.CallType;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.event.VoiceEvent;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.message.MessageCreator;
import im.huoban.hbclient.model.message.normal.VoiceBody;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.normal.Contact;
import im.huoban.hbclient.model.normal.Conversation;
import im.huoban.hbclient.model.normal.Emoji;
import im.huoban.hbclient.model.normal.Emotion;
import im.huoban.hbclient.model.normal.GroupMember;
import im.huoban.hbclient.model.normal.OfficialGif;
import im.huoban.hbclient.model.other.ImageBodyItem;
import im.huoban.hbclient.network.http.ChatApi;
import im.huoban.hbclient.network.http.CommonApi;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hblibrary.utils.EmptyUtils;
import im.huoban.listener.ActionCall;
import im.huoban.listener.TextInputListener;
import im.huoban.ui.camera.view.PhotoAlbumActivity;
import im.huoban.ui.chat.contract.IChatView;
import im.huoban.ui.form.view.FormActivity;
import im.huoban.ui.task.view.TaskActivity;
import im.huoban.utils.AndroidBug5497Workaround;
import im.huoban.utils.CustomButtonClickUtil;
import im.huoban.widget.camera.MediaConfig;
import im.huoban.widget.chat.CustomerChatFooter;
import im.huoban.widget.chat.adapter.EmotionGridAdapter;
import im.huoban.widget.chat.more.MorePanel;
import im.huoban.widget.chat.more.MorePanelModel;
import im.huoban.widget.dialog.BrowserBottomDialog;
import im.huoban.widget.dialog.ChatReplyEmojiWindow;
import im.huoban.widget.dialog.action.ChatAction;
import im.huoban.widget.dialog.model.BrowserBottomDialogModel;
import im.huoban.widget.markdown.MarkdownRenderer;
import im.huoban.widget.toast.AppToast;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Shared base for chat screens built on the activity_chat layout. Subclasses fill in the abstract
 * hooks, and the empty hooks below are no-ops until a subclass overrides them.
 */
public abstract class BaseChatActivity extends BaseCompatActivity implements IChatView, TextInputListener,View.OnTouchListener, View.OnClickListener, AndroidBug5497Workaround.OnLayoutChangeListener, View.OnLayoutChangeListener {

    public interface OnScrollListener{

        void scroll(int distance);

        void scrollCancel();

        void scrollFinish();

        void loadMessageSuccess();
    }

    /**
     * 概要：邀请Dialog
     *
     */
    private void showInviteLoginDialog(List<GroupMember> groupMembers) {
        // A null or empty member list returns without showing any dialog.
        if (EmptyUtils.isEmpty(groupMembers)) {
            return;
        }
        final ArrayList<String> mobiles = new ArrayList<>();
        final ArrayList<String> mails = new ArrayList<>();
        for (GroupMember groupMember : groupMembers) {
            // Members with no locally known contact are skipped.
            Contact contact = ContactManager.getInstance().getContact(groupMember.getUserId());
            if (null == contact) {
                continue;
            }

            // A phone number or email is collected only when the contact is a friend or a company
            // member. Duplicates are kept, in member order.
            if (!TextUtils.isEmpty(contact.getPhoneNumber()) && (contact.isFriend() || CompanyManager.getInstance().isCompanyMember(contact.getUserId()))) {
                mobiles.add(contact.getPhoneNumber());
            }

            if (!TextUtils.isEmpty(contact.getEmail()) && (contact.isFriend() || CompanyManager.getInstance().isCompanyMember(contact.getUserId()))) {
                mails.add(contact.getEmail());
            }
        }
        // Both lists may be empty here. The dialog still opens with the WeChat and copy-link
        // options.
        showInviteLoginDialog(mobiles, mails);
    }

    /**
     * 功能描述：展示邀请的Dialog
     *
     */
    private void showInviteLoginDialog(List<String> mobiles, List<String> mails) {
        // Options are added in a fixed order: WeChat when the custom pack supports it, SMS only if
        // a mobile was found, email only if a mail was found, and copy-link always last.
        ArrayList<BrowserBottomDialogModel> topContents = new ArrayList<>();
        if(CustomPackDataManager.getInstance().isWechatShareSupport()){
            topContents.add(new BrowserBottomDialogModel(R.drawable.popup_window_icon_wechat_normal, getString(R.string.friend_information_invite_wechat)));
        }
        if (!EmptyUtils.isEmpty(mobiles)) {
            topContents.add(new BrowserBottomDialogModel(R.drawable.popup_window_icon_sms_normal, getString(R.string.friend_information_invite_sms)));
        }
        if (!EmptyUtils.isEmpty(mails)) {
            topContents.add(new BrowserBottomDialogModel(R.drawable.popup_window_icon_mail_normal, getString(R.string.friend_information_invite_email)));
        }
        topContents.add(new BrowserBottomDialogModel(R.drawable.popup_window_icon_link_normal, getString(R.string.friend_information_invite_copy)));
        mBottomDialog = BrowserBottomDialog.build(this).setCanceledOnTouchOutside(true).setCancelable(true)
                .setTopContent(topContents).setTitleContent(getString(R.string.friend_information_invite))
                .setOnItemCLickListener((view, itemText, position) -> {
                    // Items are matched by their display text, not by position, because the
                    // optional entries shift the positions. The dialog closes before the action
                    // runs.
                    mBottomDialog.dismiss();
                    // Stays null for WeChat and copy-link. Only SMS and email carry a recipient
                    // list.
                    String content = null;
                    if (getString(R.string.friend_information_invite_sms).equals(itemText)) {
                        // Each entry gets a trailing separator, e.g. ["111", "222"] becomes
                        // "111;222;".
                        StringBuilder builder = new StringBuilder();
                        for (String mobile : mobiles) {
                            builder.append(mobile);
                            builder.append(";");
                        }
                        content = builder.toString();
                    } else if (getString(R.string.friend_information_invite_email).equals(itemText)) {
                        StringBuilder builder = new StringBuilder();
                        for (String mail : mails) {
                            builder.append(mail);
                            builder.append(";");
                        }
                        content = builder.toString();
                    }
                    ShareApi.checkInviteAction(this,itemText,content);
                })
                .show();
    }

    private void translateVoiceToText(Message message){
        VoiceBody voiceBody = (VoiceBody) message.getMessageBody();
        // If the text was already translated, no request is made. The id is just marked as showing
        // text and the event is posted with the message.
        if(!TextUtils.isEmpty(voiceBody.getTranslateText())){
            mTranslationIds.add(message.getMessageId());
            VoiceEvent event = new VoiceEvent(12);
            event.setObject(message);
            event.post();
            return;
        }
        showLoading();
        // Takes the last path segment and drops any query, e.g. ".../voice/abc.amr?t=1" gives
        // "abc.amr?t=1", then "abc.amr". If there is no "/", lastIndexOf gives -1, so the whole
        // URL is kept.
        String fileName = voiceBody.getUrl().substring(voiceBody.getUrl().lastIndexOf("/") + 1);
        if(fileName.contains("?")){
            fileName = fileName.substring(0,fileName.indexOf("?"));
        }
        CommonApi.translateVoiceToText(voiceBody.getLocalPath(),fileName,new HttpCallBack<HttpProtocol.HttpResponseBodyTranslateVoiceToText>(){
            @Override
            public void success(HttpProtocol.HttpResponseBodyTranslateVoiceToText httpResponse) {
                // The message is marked read and the read record is queued before the result is
                // checked. This happens even when the returned text is empty.
                message.setUnread(0);
                MessageReadManager.getInstance().addSendMessage(message.getMessageId(),0L,getConversation().getConversationId(),message.getExternalUserId(),getConversation().getConversationType());
                VoiceEvent event1 = new VoiceEvent(10);
                event1.post();

                dismissLoading();

                // With empty text, translateText is left unset and the id is not added, so a later
                // tap sends the request again.
                if(TextUtils.isEmpty(httpResponse.getText())){
                    AppToast.toastMsg("转文字失败");
                }else{
                    voiceBody.setTranslateText(httpResponse.getText());
                    mTranslationIds.add(message.getMessageId());
                    VoiceEvent event = new VoiceEvent(12);
                    event.setObject(message);
                    event.post();
                }
            }

            @Override
            public void error(HttpError error) {
                // On failure the message stays unread and is not marked as translated.
                dismissLoading();
                AppToast.toastMsg(error.getErrorInfo());
            }
        });
    }

    /**
     * Ids of voice messages whose translated text is shown. Both the cached path and the fresh
     * path add to it, and the set makes repeated adds harmless.
     */
    protected Set<String> mTranslationIds = new HashSet<>();

    @BindView(R.id.cc_chat_footer)
    CustomerChatFooter mChatFooter;

    @BindView(R.id.view_stub_chat_group_notice)
    ViewStub mVSGroupNotice;

    LinearLayout mLlChatBottomPanel;
    CardView mCVChatGroupNotice;

    private BrowserBottomDialog mBottomDialog;

    /**
     * The stub is inflated lazily, the first time any group-notice method runs. A ViewStub can be
     * inflated only once, so the null check on the card guards later calls. Every public notice
     * method calls this first, so they work in any order.
     */
    private void checkGroupNoticeLayout() {
        if (mCVChatGroupNotice == null) {
            View view = mVSGroupNotice.inflate();
            mCVChatGroupNotice = view.findViewById(R.id.cv_chat_group_notice);
            mLlChatBottomPanel = view.findViewById(R.id.ll_chat_bottom_panel);
        }
    }

    public void showChatGroupNotice() {
        checkGroupNoticeLayout();
        // Visibility is toggled on the bottom panel, which holds the notice card, not on the card
        // itself.
        mLlChatBottomPanel.setVisibility(View.VISIBLE);
    }

    public void hideChatGroupNotice() {
        checkGroupNoticeLayout();
        mLlChatBottomPanel.setVisibility(View.GONE);
    }

    public void setOnChatGroupNoticeClickListener(View.OnClickListener listener) {
        checkGroupNoticeLayout();
        mCVChatGroupNotice.setOnClickListener(listener);
    }

    @Override
    public int getLayoutName() {
        return R.layout.activity_chat;
    }

    /**
     * Defaults to allowing sending. Subclasses override it to block input.
     */
    boolean canSendMessage() {
        return true;
    }

    public abstract void initMultiChoice();

    protected abstract boolean isAvatarMosaic();

    @Override
    public void refreshTopMessage() {

    }

    public boolean isChatFooterShow()
    {
        return true;
    }

    public void onSelectInfoClick() {
    }

    protected void onChatStateChange(CustomerChatFooter.State state) {
    }

    public void onSelectChannelTransfer(){

    }

    public void onSelectChannelInfo() {
    }

    public void onSelectChannelFinish() {
    }

    public void onSendGiftClick(int giftId) {

    }

    public abstract void onSelectSecret();

    public abstract void onSelectHuobanOffice();

    public abstract void onSelectVoiceRequest(CallType callType);

    public abstract void onChatHeadItemClick(View v, Message message);

    public abstract void onChatHeadLongClick(View v, Message message);

    public abstract List<ChatAction> onChatItemLongClick(boolean selfmsg, Message message);

    void onCloseReplyMode() {
    }

    public abstract void updateTopButtons();

    protected boolean isGroupLiveNormalMember() {
        return false;
    }

    protected boolean isGroupLive() {
        return false;
    }

    public abstract void loadLaterMessages();

    public abstract List<MorePanelModel> getMoreData();

    public abstract boolean showGroupMemberName();

    public void setBackground() {

    }

    @Override
    public void setReceiverModeVisibility() {
    }

    @Override
    public AndroidBug5497Workaround.OnLayoutChangeListener getListener() {
        return this;
    }

    @Override
    public void onAtInput() {
    }

    /**
     * Routes "more" panel taps. Most actions first stop when groupNotSendMessage() is true. Task,
     * office, secret, channel and custom actions skip that check.
     */
    class ChattingPanelImpl implements MorePanel.AppPanelItemClickListener {

        @Override
        public void onTakingPictureClick() {
            // Checked in order, and the first match wins with its own toast: send blocked,
            // audio/video call running, live in progress, on the live mic.
            if (groupNotSendMessage()) {
                return;
            }
            if(AVChatManager.getInstance().isCalling()){
                AppToast.toastMsg(R.string.av_chat_running_busy);
                return;
            }
            if(LiveManager.getInstance().isLiving(true)) {
                AppToast.toastMsg(getString(R.string.voice_chater_is_living_not_do));
                return;
            }
            if(LiveManager.getInstance().isLiveUpMic()) {
                AppToast.toastMsg(getString(R.string.voice_chater_is_micing_not_do));
                return;
            }
            List<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.RECORD_AUDIO);
            permissions.add(Manifest.permission.CAMERA);
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // All three permissions are requested together. The camera opens only when granted. A
            // plain refusal does nothing, and only onError shows a toast.
            checkPermissions(permissions, 770, new ActionCall() {
                @Override
                public void action(boolean granted) {
                    if(granted){
                        takePhoto();
                    }
                }

                @Override
                public void onError(String errorInfo) {
                    AppToast.toastPermissionMsg(errorInfo);
                }
            });
        }

        @Override
        public void onSelectImageClick() {
            if (groupNotSendMessage()) {
                return;
            }
            List<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            checkPermissions(permissions, 769, new ActionCall() {
                @Override
                public void action(boolean granted) {
                    if(granted){
                        MediaConfig mediaConfig = new MediaConfig();
                        mediaConfig.setShowCamera(false);
                        // Video is hidden for ordinary members of a group live. GIFs are hidden
                        // for external accounts and in group lives.
                        mediaConfig.setShowVideo(!isGroupLiveNormalMember());
                        mediaConfig.setShowGif(!Account.getInstance().isExternalAccount(getConversation().getExternalUserId()) && !isGroupLive());
                        mediaConfig.setExternalUserId(getConversation().getExternalUserId());
                        PhotoAlbumActivity.create(BaseChatActivity.this, 4, mediaConfig, getConversation().isPrivate(), getConversation().getConversationId());
                    }
                }

                @Override
                public void onError(String errorInfo) {
                    AppToast.toastPermissionMsg(errorInfo);
                }
            });
        }

        @Override
        public void onSelectVoiceClick() {
            if (groupNotSendMessage()) {
                return;
            }
            // A null call type leaves the choice of call kind to the subclass.
            onSelectVoiceRequest(null);
        }

        @Override
        public void onSelectPersonalCard() {
            if (groupNotSendMessage()) {
                return;
            }
            PersonalCardSelectActivity.createForResult(BaseChatActivity.this, 16, getConversation().getConversationId(), getConversation().isPrivate());
        }

        @Override
        public void onSelectAMap() {

            if (groupNotSendMessage()) {
                return;
            }

            ArrayList<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            checkPermissions(permissions, 1025, new ActionCall() {
                @Override
                public void action(boolean granted) {
                    if(granted){
                        LocationTencentActivity.create(BaseChatActivity.this, getConversation().getConversationId(), getConversation().isPrivate());
                    }
                }

                @Override
                public void onError(String errorInfo) {
                    AppToast.toastPermissionMsg(errorInfo);
                }
            });
        }

        @Override
        public void onSendRedpacket() {
            if (groupNotSendMessage()) {
                return;
            }
            BaseChatActivity.this.onSendRedpacket();
        }

        @Override
        public void onSelectHuobanOffice() {
            BaseChatActivity.this.onSelectHuobanOffice();
        }

        @Override
        public void onSelectSecret() {
            BaseChatActivity.this.onSelectSecret();
        }

        @Override
        public void onSelectTransfer() {
            if (groupNotSendMessage()) {
                return;
            }
            BaseChatActivity.this.onSelectTransfer();
        }

        @Override
        public void onRemindClick() {
            if (groupNotSendMessage()) {
                return;
            }
            BaseChatActivity.this.onRemindClick();
        }

        @Override
        public void onCollectionClick() {
            if (groupNotSendMessage()) {
                return;
            }
            BaseChatActivity.this.onCollectionClick();
        }

        @Override
        public void onVoteClick() {
            if (groupNotSendMessage()) {
                return;
            }
            VoteActivity.create(BaseChatActivity.this, getConversation().getConversationId());
        }

        @Override
        public void onTaskClick() {
            Conversation conversation = getConversation();
            TaskActivity.createConversationTask(BaseChatActivity.this,conversation.getConversationId(),conversation.getConversationType(),0);
        }

        @Override
        public void onFormClick() {
            if (groupNotSendMessage()) {
                return;
            }
            Conversation conversation = getConversation();
            FormActivity.create(BaseChatActivity.this, conversation.getConversationId(), 0);
        }

        @Override
        public void onFileClick() {
            if (groupNotSendMessage()) {
                return;
            }

            ArrayList<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            checkPermissions(permissions, 769, new ActionCall() {
                @Override
                public void action(boolean granted) {
                    if(granted){
                        // ACTION_GET_CONTENT throws when no app can handle it. The catch turns
                        // that into a toast instead of a crash.
                        try {
                            Intent intent=new Intent(Intent.ACTION_GET_CONTENT);
                            intent.setType("*/*");
                            intent.addCategory(Intent.CATEGORY_OPENABLE);
                            startActivityForResult(intent, 335);
                        } catch (Exception e) {
                            e.printStackTrace();
                            AppToast.toastMsg("文件打开失败");
                        }
                    }
                }

                @Override
                public void onError(String errorInfo) {
                    AppToast.toastPermissionMsg(errorInfo);
                }
            });
        }

        @Override
        public void onChannelInfoClick() {
            BaseChatActivity.this.onSelectChannelInfo();
        }

        @Override
        public void onInfoClick() {
            BaseChatActivity.this.onSelectInfoClick();
        }

        @Override
        public void onChannelStatusClick() {
            BaseChatActivity.this.onSelectChannelStatus();
        }

        @Override
        public void onChannelTransferClick() {
            BaseChatActivity.this.onSelectChannelTransfer();
        }

        @Override
        public void onChannelFinishClick() {
            BaseChatActivity.this.onSelectChannelFinish();
        }

        @Override
        public void onCustomClick(String url,CommonProtocol.CommonExtButtonActionType type) {
            if(type== CommonProtocol.CommonExtButtonActionType.CommonExtButtonActionTypeOpenUrl){
                // Buttons whose URL starts with "/group/joinByType" join a group in-app. Any other
                // URL, null included, goes through the link check, which uses the
                // check_safe_password extra, false when absent. Other action types are ignored.
                if(null!=url&&url.startsWith("/group/joinByType")){//点击的是自定义渠道按钮
                    CustomButtonClickUtil.joinSystemGroup(BaseChatActivity.this,url);
                }else{
                    MarkdownRenderer.getInstance().checkLinkUrl(url,BaseChatActivity.this,getIntent().getBooleanExtra("check_safe_password",false));
                }
            }else if(type== CommonProtocol.CommonExtButtonActionType.CommonExtButtonActionTypeClick){
                // For click-type buttons the url field is passed through as the payload.
                handleCustomMoreClick(url);
            }
        }
    }

    class EmotionListener implements EmotionGridAdapter.EmotionGridAdapterListener {

        @Override
        public void onEmotionClick(Emoji.EmotionItem item) {
            mChatFooter.insertEmotionItem(item);
        }

        @Override
        public void onOfficialClick(OfficialGif gif) {
            // Official GIFs are sent by URL only, with size 0 and no local path. Animation
            // emotions below carry their real size and cached file.
            ImageBodyItem item = new ImageBodyItem();
            item.setUrl(gif.getUrl());
            item.setWidth(gif.getWidth());
            item.setHeight(gif.getHeight());
            item.setSize(0);
            Message message = MessageCreator.createEmotionMessage(getConversation().getConversationId(), getConversation().getConversationType(), item, null);
            ConversationMessageManager.getInstance().sendMessage(message);
        }

        @Override
        public void onSystemEmotionClick(String item) {
            mChatFooter.insertString(item);
        }

        @Override
        public void onAnimationEmotionClick(Emotion emotion) {
            ImageBodyItem item = new ImageBodyItem();
            item.setUrl(emotion.getEmotionUrl());
            item.setWidth(emotion.getWidth());
            item.setHeight(emotion.getHeight());
            item.setSize(emotion.getSize());
            Message message = MessageCreator.createEmotionMessage(getConversation().getConversationId(), getConversation().getConversationType(), item, emotion.getLocalPath());
            ConversationMessageManager.getInstance().sendMessage(message);
        }

        @Override
        public void onSystemEmotionDelete() {
            mChatFooter.deleteEditText();
        }

        @Override
        public void onAnimationEmotionAdd() {
            AnimationEmotionManagerActivity.create(BaseChatActivity.this, getConversation().isPrivate(), getConversation().getConversationId());
        }

        @Override
        public void onGifEmotionStart() {
            GifSearchActivity.create(BaseChatActivity.this , getConversation().getConversationId(),getConversation().getConversationType(), getConversation().isPrivate());
        }

        @Override
        public void onEmotionLongClickListener(String url, String path, View view, boolean status) {

            // A long press with a URL and a view opens the preview. Otherwise the preview is
            // hidden only when status is false.
            if(url != null && view != null){
                showLookEmotionView(url,path, view, status);
            }else{
                if(!status) {
                    hideLookEmotionView();
                }
            }
        }

    }

    //Emoji表情回复
    public class DefaultOnEmojiClickListener implements ChatReplyEmojiWindow.OnEmojiClickListener {
        /**
         * Must be assigned before onEmojiClick runs, since every field of the request is read from
         * it.
         */
        public Message message;

        @Override
        public void onEmojiClick(int position) {
            showLoading();
            // The tapped position is sent as the emoji index. Nothing is refreshed here on
            // success.
            ChatApi.addMessageEmojiReply(message.getConversationType(), message.getConversationId(), message.getMessageId(), position, new HttpCallBack<HttpProtocol.HttpResponseBodyAddMessageEmojiReply>() {
                @Override
                public void success(HttpProtocol.HttpResponseBodyAddMessageEmojiReply httpResponse) {
                    dismissLoading();

                }

                @Override
                public void error(HttpError error) {
                    AppToast.toastMsg(error.getErrorInfo());
                    dismissLoading();

                }
            });
        }
    }

}
