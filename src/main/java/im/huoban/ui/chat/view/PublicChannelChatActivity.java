/*
 * Customizes the shared public chat screen for channel conversations, where a customer talks to
 * channel staff. Setup runs in two stages: the parent onCreate calls initData, which resolves the
 * local conversation id into a real conversation id and a customer id through ChannelManager and
 * checks whether the current account is that customer. Then onCreate here wires the detail button
 * and loads channel info, either from the cache or over HTTP. The customer flag shapes the more
 * panel, and the loaded channel info gates the transfer and finish actions. Both actions call
 * ChannelApi and show the loading dialog until their request answers.
 */
package im.huoban.ui.chat.view;

import android.app.Activity;
import android.view.View;

import im.huoban.R;
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.custom.CustomPackDataManager;
import im.huoban.hbclient.logic.impl.AppLogic;
import im.huoban.hbclient.manager.ChannelManager;
import im.huoban.hbclient.model.enums.CallType;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.message.normal.EmotionBody;
import im.huoban.hbclient.model.message.normal.HbOfficeBody;
import im.huoban.hbclient.model.message.normal.MarkdownBody;
import im.huoban.hbclient.model.message.normal.RemindMessageBody;
import im.huoban.hbclient.model.message.normal.TaskBody;
import im.huoban.hbclient.model.message.normal.TextBody;
import im.huoban.hbclient.model.message.normal.VoiceBody;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.network.http.ChannelApi;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.HttpDataStructure;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hblibrary.playerkit.common.log.LogUtil;
import im.huoban.hblibrary.utils.EmptyUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.ui.ActivityManager;
import im.huoban.ui.browser.view.BrowserActivity;
import im.huoban.ui.contact.view.ChannelInformationActivity;
import im.huoban.ui.search.view.SearchMessageActivity;
import im.huoban.widget.chat.more.MorePanelModel;
import im.huoban.widget.dialog.MiddleListDialog;
import im.huoban.widget.dialog.action.ChatAction;
import im.huoban.widget.dialog.listener.OnDialogItemClickListener;
import im.huoban.widget.toast.AppToast;

import java.util.ArrayList;
import java.util.List;

public class PublicChannelChatActivity extends PublicChatActivity
{
    /**
     * True when the signed-in account is the customer of this channel conversation; set in
     * initData and read by getMoreData to hide the entries meant for other accounts.
     */
    private boolean                     isCustomer;
    /**
     * Second element of the real-id pair from ChannelManager; passed to channel information, to
     * the info page URL and to the finish request.
     */
    private int                         mCustomerId;
    /**
     * First element of the real-id pair, set in initData.
     */
    private int                         mRealConversationId;
    /**
     * Channel details, filled from the ChannelManager cache in onCreate or by the network
     * callback; while it is null, transfer and finish return without doing anything.
     */
    HttpDataStructure.HttpChannelInfo   mChannelInfo;

    /**
     * Only logs the conversation id and reports false.
     */
    @Override
    public boolean refreshData()
    {
        LogUtil.e("AAAAA", "mConversationId: "+mConversationId);
        return false;
    }

    /**
     * Runs after the parent onCreate, which has already called initData, so mCustomerId is set
     * before the detail listener can use it.
     */
    @Override
    protected void onCreate()
    {
        super.onCreate();
        
        getActionBarView().setOnDetailViewClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Any open SearchMessageActivity is finished first, so going back from channel
                // information does not return to a leftover search screen.
                for (Activity activity: ActivityManager.getInstance().getActivities()){
                    if(activity instanceof SearchMessageActivity){
                        activity.finish();
                    }
                }
                ChannelInformationActivity.create(PublicChannelChatActivity.this,getConversation().getConversationId(),mCustomerId);
            }
        });
        
        mChannelInfo = ChannelManager.getInstance().getChannelInfo(mConversationId);
        // A cached entry ends setup here with no network request.
        if (mChannelInfo != null)
        {
            return;
        }
        // 取到当前对话对应真实对话id
        int[] arr = ChannelManager.getInstance().getRealConversationId(mConversationId);
        // Without a real-id mapping the conversation cannot be resolved, so the screen closes
        // instead of showing a chat it cannot load.
        if (arr == null)
        {
            finish();
            return;
        }
        
        showLoading();
        // The loading dialog stays up until one callback dismisses it; on success the title is
        // refreshed from ChannelManager, on error the server's message is toasted and mChannelInfo
        // stays null.
        AppLogic.getChannelLogic().getChannelAllInfo(arr[0], new HttpCallBack<HttpDataStructure.HttpChannelAllInfo>()
        {
            @Override
            public void success(HttpDataStructure.HttpChannelAllInfo value)
            {
                dismissLoading();
                mChannelInfo = value.getChannelInfo();
                refreshTitle();
            }

            @Override
            public void error(HttpError e)
            {
                dismissLoading();
                AppToast.toastMsg(e.getErrorInfo());
            }
        });
    }

    /**
     * Hook called from the parent onCreate; the ids must be filled before super.initData runs. If
     * the mapping is missing the activity finishes and super.initData is skipped.
     */
    @Override
    void initData()
    {
        // 取到当前对话对应真实对话id
        int[] arr = ChannelManager.getInstance().getRealConversationId(mConversationId);
        if (arr == null)
        {
            finish();
            return;
        }
        mRealConversationId = arr[0];
        mCustomerId = arr[1];

        // isMe compares against the signed-in account, so every viewer other than the customer
        // gets false.
        isCustomer = Account.getInstance().isMe(mCustomerId);
        
        super.initData();
    }

    @Override
    public void updateTopButtons()
    {
        // Always shows the detail button, which opens channel information through the listener set
        // in onCreate.
        getActionBarView().setDetailVisibility(View.VISIBLE);
    }

    @Override
    public void refreshTitle()
    {
        super.refreshTitle();
        // In server-search mode the title set by the parent is kept; otherwise the channel
        // conversation name replaces it.
        if(isServerSearch)
            return;
        setTitle(ChannelManager.getInstance().
            getChannelConversationName(mConversationId));
    }

    /**
     * Builds a shorter long-press menu than the parent's, and the order of the adds is the menu
     * order. Voice messages get Translation_X_Task when their id is in mTranslationIds and
     * Translation_Task otherwise; Reply needs single selection and a message that can be replied
     * to.
     */
    @Override
    public List<ChatAction> onChatItemLongClick(boolean isMultiChoice, Message message)
    {
        List<ChatAction> chatActions = new ArrayList<>();
        if (message.getMessageBody() instanceof VoiceBody)
        {
            if (mTranslationIds.contains(message.getMessageId()))
            {
                chatActions.add(ChatAction.Translation_X_Task);
            }
            else
            {
                chatActions.add(ChatAction.Translation_Task);
            }
        }
        if (!isMultiChoice && message.canReply())
        {
            chatActions.add(ChatAction.Reply);
        }
        if (message.getMessageBody() instanceof TextBody || message.getMessageBody() instanceof MarkdownBody
            || message.getMessageBody() instanceof HbOfficeBody || message.getMessageBody() instanceof TaskBody
            || message.getMessageBody() instanceof RemindMessageBody)
        {
            chatActions.add(ChatAction.Copy);
        }
        else if (message.getMessageBody() instanceof EmotionBody)
        {
            EmotionBody body = (EmotionBody) message.getMessageBody();
            // Saved emotions are looked up by the MD5 of their URL, so Save_Emotion appears only
            // when that key is not yet in the account's collection.
            if (Account.getInstance().getEmotion(StringUtils.getUrlMd5(body.getEmotion().getUrl())) == null)
            {
                chatActions.add(ChatAction.Save_Emotion);
            }
        }
        return chatActions;
    }

    /**
     * Empty: choosing this more-panel entry does nothing in channel chats.
     */
    @Override
    public void onSelectHuobanOffice()
    {
    }

    /**
     * Empty: this action does nothing in channel chats.
     */
    @Override
    public void onSelectSecret()
    {
    }

    @Override
    public void onSelectInfoClick()
    {
        // Opens the configured info page with the current user id and the customer id appended as
        // query parameters, e.g. base?userId=7&customerId=42.
        BrowserActivity.create(this, CustomPackDataManager.getInstance().getInfoHttpUrl() + "?userId=" + Account.getInstance().getUserId() + "&customerId=" + mCustomerId, false);
    }

    /**
     * Empty: voice or video requests are not started from channel chats.
     */
    @Override
    public void onSelectVoiceRequest(CallType callType)
    {
    }

    @Override
    public void onSelectChannelTransfer()
    {
        // Without channel info there is no channel id to query, so the tap is ignored.
        if (mChannelInfo == null)
        {
            return;
        }
        showLoading();
        ChannelApi.getChannelOnlineMemberInfos(mChannelInfo.getChannelId(),
            new HttpCallBack<HttpProtocol.HttpResponseBodyGetChannelOnlineMemberInfos>()
            {
                @Override
                public void success(HttpProtocol.HttpResponseBodyGetChannelOnlineMemberInfos value)
                {
                    dismissLoading();
                    // A null response or an empty member list means nobody is online to take the
                    // transfer.
                    if(value == null || EmptyUtils.isEmpty(value.getMemberItemsList()))
                    {
                        AppToast.toastMsg("暂无客服在线");
                        return;
                    }
                    
                    ArrayList<String> nameList = new ArrayList<>();
                    for (HttpDataStructure.HttpChannelMemberInfo item : value.getMemberItemsList())
                    {
                        // Each member adds exactly one entry, and a member with neither role adds
                        // an empty string, so list positions still match getMemberItems(position)
                        // in the click handler.
                        String name = "";
                        if (item.getRole() == CommonProtocol.CommonChannelMemberRole.CommonChannelMemberRoleReception)
                        {
                            name += "接待：" + item.getAlias();
                            if (item.getLeaveTime() == 0)
                            {
                                name += "(工作中)";
                            }
                            else
                            {
                                name += "(离开" +(item.getLeaveTime() / 60) + "分钟)";
                            }
                        }
                        else if (item.getRole() == CommonProtocol.CommonChannelMemberRole.CommonChannelMemberRoleAuxiliary)
                        {
                            name += "辅助：" + item.getAlias();
                        }
                        nameList.add(name);
                    }

                    // The dialog is built once and reused; its content and its item listener are
                    // replaced each time it opens.
                    if (mMiddleListDialog == null)
                    {
                        mMiddleListDialog = MiddleListDialog.build(PublicChannelChatActivity.this).setCanceledOnTouchOutside(true).setCancelable(true);
                    }
                    mMiddleListDialog.setContent(nameList).show();

                    mMiddleListDialog.setOnItemCLickListener(new OnDialogItemClickListener()
                    {
                        @Override
                        public void onItemClick(View view, String item, int position)
                        {
                            mMiddleListDialog.dismiss();

                            showLoading();
                            
                            HttpDataStructure.HttpChannelMemberInfo info = value.getMemberItems(position);
                            // The real-id pair is looked up again: index 0 is the real
                            // conversation id and index 1 the customer id, sent together with the
                            // chosen member's user id.
                            int[] arr = ChannelManager.getInstance().getRealConversationId(mConversationId);
                            ChannelApi.transferMember(arr[0], arr[1],info.getUserId(), new HttpCallBack<HttpProtocol.HttpResponseBodyTransferMember>()
                            {
                                @Override
                                public void success(HttpProtocol.HttpResponseBodyTransferMember httpResponseBody)
                                {
                                    dismissLoading();
                                    AppToast.toastMsg("转接成功");
                                }

                                @Override
                                public void error(HttpError e)
                                {
                                    AppToast.toastMsg(e.getErrorInfo());
                                    dismissLoading();
                                }
                            });
                        }
                    });
                }

                @Override
                public void error(HttpError e)
                {
                    AppToast.toastMsg(e.getErrorInfo());
                    dismissLoading();
                }
            });
    }

    @Override
    public List<MorePanelModel> getMoreData()
    {
        // The five media entries are always present. Accounts that are not the customer also get
        // transfer, status and finish, and channel members get the info entry on top of those.
        List<MorePanelModel> datas = new ArrayList<>();
        datas.add(new MorePanelModel(R.drawable.selector_chat_page_btn_photo, getString(R.string.chat_more_picture)));
        datas.add(new MorePanelModel(R.drawable.selector_chat_page_btn_shooting, getString(R.string.chat_more_take_picture)));
        datas.add(new MorePanelModel(R.drawable.selector_chat_page_btn_personal, getString(R.string.chat_more_personal_card)));
        datas.add(new MorePanelModel(R.drawable.selector_chat_page_btn_collection, getString(R.string.chat_more_collection)));
        datas.add(new MorePanelModel(R.drawable.selector_chat_page_btn_file, getString(R.string.chat_more_file)));

        if (!isCustomer)
        {
            datas.add(new MorePanelModel(R.drawable.selector_chat_page_btn_channel_transfer, getString(R.string.chat_more_channel_transfer)));
            datas.add(new MorePanelModel(R.drawable.selector_chat_page_btn_channel_status, getString(R.string.chat_more_channel_status)));
            datas.add(new MorePanelModel(R.drawable.selector_chat_page_btn_channel_finish, getString(R.string.chat_more_channel_finish)));
        }
        
        // 成员角色的情况下显示这个按钮
        if(Account.getInstance().isChannelMember())
        {
            datas.add(new MorePanelModel(R.drawable.selector_chat_page_btn_info, getString(R.string.chat_more_info)));
        }

        return datas;
    }

    @Override
    public void onSelectChannelFinish()
    {
        // Needs the channel id; the request ends the conversation with mCustomerId, and on success
        // it only dismisses the loading dialog.
        if (mChannelInfo == null)
        {
            return;
        }
        showLoading();
        ChannelApi.finishChannelConversation(mChannelInfo.getChannelId(), mCustomerId, new HttpCallBack<HttpProtocol.HttpResponseBodyFinishChannelConversation>()
        {
            @Override
            public void success(HttpProtocol.HttpResponseBodyFinishChannelConversation value)
            {
                dismissLoading();
            }

            @Override
            public void error(HttpError e)
            {
                AppToast.toastMsg(e.getErrorInfo());
                dismissLoading();
            }
        });
    }

    /**
     * Empty: long-pressing or tapping an avatar does nothing in channel chats.
     */
    @Override
    public void onChatHeadLongClick(View view, Message message)
    {
    }

    @Override
    public void onChatHeadItemClick(View view, Message message)
    {
    }
    
    /**
     * Always true, so sender names are shown on messages.
     */
    @Override
    public boolean showGroupMemberName()
    {
        return true;
    }
}
