/*
 * Runs a one-to-one conversation screen on the shared private chat base, keyed by the contact
 * whose user id is the conversation id. refreshData loads mContact and finishes the activity when
 * it is missing. onCreate then sets the screen up in one of three ways: service notification
 * (footer hidden, settings button), service account (footer only when replies or a non-empty menu
 * are on), or ordinary user. Red packets and transfers both pass through isFriendOrColleague,
 * which answers at once for company members and otherwise asks the server behind a loading dialog.
 * The more panel gets entries only for friends, service or system accounts, and company members.
 */
package im.huoban.ui.chat.view;

import android.app.Activity;
import android.view.View;

import im.huoban.R;
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.custom.CustomPackDataManager;
import im.huoban.hbclient.logic.impl.AppLogic;
import im.huoban.hbclient.manager.CompanyManager;
import im.huoban.hbclient.manager.ContactManager;
import im.huoban.hbclient.model.enums.CallType;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.normal.CompanyMember;
import im.huoban.hbclient.model.normal.Contact;
import im.huoban.hbclient.model.normal.ServiceAccount;
import im.huoban.hblibrary.utils.EmptyUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.ui.ActivityManager;
import im.huoban.ui.contact.view.ContactInformationActivity;
import im.huoban.ui.contact.view.NotifyRobotSettingActivity;
import im.huoban.ui.contact.view.ServiceAccountInformationActivity;
import im.huoban.ui.search.view.SearchMessageActivity;
import im.huoban.utils.UIUtil;
import im.huoban.widget.chat.more.MorePanelModel;
import im.huoban.widget.dialog.LoadingDialog;
import im.huoban.widget.toast.AppToast;

import java.util.ArrayList;
import java.util.List;

public class PrivateSingleChatActivity extends PrivateChatActivity
{
    /**
     * Filled by refreshData. A null lookup finishes the activity, so later code reads it without
     * checks.
     */
    private Contact mContact;

    /**
     * Set only in onCreate, for service-notification contacts; showGroupMemberName returns it.
     */
    private boolean mIsServiceNotification;

    @Override
    protected void onCreate()
    {
        if (refreshData())
        {
            return;
        }

        super.onCreate();

        // Notification chats have no input footer. The detail button is replaced by a settings
        // button that opens notification robot settings.
        if (mContact.isServiceNotification())
        {
            mChatFooter.setVisibility(View.GONE);
            getActionBarView().setDetailVisibility(View.GONE);
            getActionBarView().setMoreVisibility(View.VISIBLE);
            getActionBarView().setMoreImageResource(R.drawable.common_nav_btn_set_normal);
            getActionBarView().setOnMoreViewClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    NotifyRobotSettingActivity.create(PrivateSingleChatActivity.this);
                }
            });

            mIsServiceNotification = true;
        }
        else
        {
            mChatFooter.setVisibility(View.VISIBLE);
            ServiceAccount serviceAccount = null;

            // 如果是服务号，则显示对应的菜单和是否回复的输入框
            if (mContact.isServiceAccount())
            {
                serviceAccount = ContactManager.getInstance().getServiceAccount(mContact.getUserId());

                // 如果回复和菜单状态都未启用
                if (null == serviceAccount || (!serviceAccount.isReply() && !(serviceAccount.isMenuState() && !EmptyUtils.isEmpty(serviceAccount.getMenus()))))
                {
                    mChatFooter.setVisibility(View.GONE);
                }
                else
                {
                    mChatFooter.setVisibility(View.VISIBLE);
                    // The menus are passed only while menu state is on; otherwise null goes in
                    // with the reply flag alone.
                    List serviceAccountMenuList = null;
                    if (serviceAccount.isMenuState())
                    {
                        serviceAccountMenuList = serviceAccount.getMenus();
                    }
                    mChatFooter.setMenuList(serviceAccountMenuList, serviceAccount.isReply());
                }
            }

            // 标题按钮
            getActionBarView().setDetailVisibility(View.VISIBLE);

            // 当用户点击详情按钮时，打开详情界面，并将查询消息界面给销毁掉
            getActionBarView().setOnDetailViewClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // 关闭查询消息界面
                    List<Activity> activities = ActivityManager.getInstance().getActivities();
                    for (Activity activity : activities)
                    {
                        if (activity instanceof SearchMessageActivity)
                        {
                            activity.finish();
                        }
                    }

                    // The contact type is checked at click time: service accounts open their
                    // profile page and every other contact opens the single-chat details page.
                    if (null != mContact && mContact.isServiceAccount())
                    {
                        // 服务号进入服务号资料界面
                        ServiceAccountInformationActivity.create(PrivateSingleChatActivity.this, getConversation().getConversationId(), true, getConversation().getConversationId());
                    }
                    else
                    {
                        // 用户进入单聊详情界面
                        ChatSingleDetailsActivity.create(PrivateSingleChatActivity.this, getConversation().getConversationId(), 0, true);
                    }

                }
            });
        }
    }

    @Override
    public void updateTopButtons()
    {
        // 如果是多选模式，不显示按钮
        if (mIsMultiChoice)
        {
            // Multi-choice mode hides both the detail and the more buttons.
            getActionBarView().setDetailVisibility(View.GONE);
            getActionBarView().setMoreVisibility(View.GONE);
        }
        else
        {
            // A missing contact returns after finishing the activity, leaving the buttons as they
            // are.
            if (refreshData())
            {
                return;
            }

            // 如果是通知消息，设置更多操作
            if (mContact.isServiceNotification())
            {
                // Only the more button is made visible for notifications; the detail button's
                // visibility is not changed here.
                getActionBarView().setMoreVisibility(View.VISIBLE);
            }
            else
            {
                // 显示详情按钮
                getActionBarView().setDetailVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean refreshData()
    {
        // The id is read from the intent only while still 0, the same way as in the group screen.
        if (0 == mConversationId)
        {
            mConversationId = getIntent().getIntExtra("CONVERSATION_ID", 0);
        }
        mContact = ContactManager.getInstance().getContact(mConversationId);
        if (null == mContact)
        {
            finish();
            return true;
        }
        return false;
    }

    @Override
    public void onChatHeadLongClick(View view, Message message)
    {
        // 单聊ignore
    }

    @Override
    public void onSelectHuobanOffice()
    {
        // 单聊ignore
    }

    @Override
    public void onSelectVoiceRequest(CallType callType)
    {
        // 单聊ignore
    }

    @Override
    public boolean showGroupMemberName()
    {
        return mIsServiceNotification;
    }

    @Override
    public void refreshTitle()
    {
        super.refreshTitle();

        // 标题文案
        String title = ContactManager.getInstance().getContactName(getConversation().getConversationId());
        // An empty contact name keeps whatever title the base refreshTitle set.
        if (!StringUtils.isEmpty(title))
        {
            setTitle(title);
        }


        if (null != mContact)
        {
            // Normal or friend contacts show the level view with an auth tag and type icon. Every
            // other contact hides it and puts the type icon on the title instead.
            if (mContact.isNormal() || mContact.isFriend())
            {
                getActionBarView().getTvSdyLevel().setVisibility(View.VISIBLE);
                UIUtil.setSdyAuthTag(mContact, getActionBarView().getTvAuthTag());
                UIUtil.setContactTypeIcon(mContact, getActionBarView().getTvSdyLevel());
            }
            else
            {
                getActionBarView().getTvSdyLevel().setVisibility(View.GONE);
                UIUtil.setContactTypeIcon(mContact, getActionBarView().getTvTitle());
            }
        }
    }

    @Override
    public boolean isAvatarMosaic()
    {
        // Avatars in single chats always use the mosaic setting.
        return true;
    }

    @Override
    public void onSendRedpacket()
    {
        // The base red packet flow runs only after the relationship check reports true; false
        // shows a not-friend toast and errors show the server text.
        isFriendOrColleague(new HttpCallBack<Boolean>()
        {
            @Override
            public void success(Boolean aBoolean)
            {
                if (aBoolean)
                {
                    // Qualified super is needed because this runs inside the anonymous callback,
                    // not the activity.
                    PrivateSingleChatActivity.super.onSendRedpacket();
                }
                else
                {
                    AppToast.toastMsg(R.string.red_packet_you_not_ta_friend_tips);
                }
            }

            @Override
            public void error(HttpError error)
            {
                AppToast.toastMsg(error.getErrorInfo());
            }
        });
    }

    @Override
    public void onSelectTransfer()
    {
        isFriendOrColleague(new HttpCallBack<Boolean>()
        {
            @Override
            public void success(Boolean aBoolean)
            {
                if (aBoolean)
                {
                    // Same gating as red packets, with a transfer-specific not-friend toast.
                    PrivateSingleChatActivity.super.onSelectTransfer();
                }
                else
                {
                    AppToast.toastMsg(R.string.transfer_you_not_ta_friend_tips);
                }
            }

            @Override
            public void error(HttpError error)
            {
                AppToast.toastMsg(error.getErrorInfo());
            }
        });
    }

    /**
     * 检查对方是否是自己的同事或好友
     *
     * @param callBack 回调 true 同事或好友  false 陌生人
     */
    private void isFriendOrColleague(HttpCallBack<Boolean> callBack)
    {
        // 1 企业成员: 一定是
        if (CompanyManager.getInstance().isCompanyMember(mConversationId))
        {
            callBack.success(true);
        }
        else
        {
            // 2 好友: 是自己的好友
            mLoadingDialog = LoadingDialog.build(this);
            // A new loading dialog is built on each check and stays up until the server replies.
            mLoadingDialog.setContent(getString(R.string.group_real_time_loading)).show();
            AppLogic.getContactLogic().checkIsMyFriend(mConversationId, new HttpCallBack<Boolean>()
            {
                @Override
                public void success(Boolean aBoolean)
                {
                    // The dialog is dismissed on both outcomes before the caller's callback runs.
                    if (null != mLoadingDialog)
                    {
                        mLoadingDialog.dismiss();
                    }
                    callBack.success(aBoolean);
                }

                @Override
                public void error(HttpError error)
                {
                    if (null != mLoadingDialog)
                    {
                        mLoadingDialog.dismiss();
                    }
                    callBack.error(error);
                }
            });
        }
    }

    @Override
    public void onChatHeadItemClick(View view, Message message)
    {
        int senderId = message.getSenderId();
        Contact senderContact = ContactManager.getInstance().getContact(senderId);
        // Taps on senders with no cached contact do nothing.
        if (null == senderContact)
        {
            // 用户不存在
            return;
        }


        // Service accounts open their profile page with this conversation id; everyone else opens
        // the plain contact page.
        if (senderContact.isServiceAccount())
        {
            // 进入服务号资料界面
            ServiceAccountInformationActivity.create(PrivateSingleChatActivity.this, senderId, true, getConversation().getConversationId());
        }
        else
        {
            // 进入用户界面
            ContactInformationActivity.create(PrivateSingleChatActivity.this, true, senderId);
        }
    }

    @Override
    public List<MorePanelModel> getMoreData()
    {
        // The contact is looked up again by conversation id here rather than read from mContact.
        Contact contact = ContactManager.getInstance().getContact(getConversation().getConversationId());
        List<CompanyMember> companyMemberList = CompanyManager.getInstance().getMemberInfoByUserId(getConversation().getConversationId());
        List<MorePanelModel> morePanelModelList = new ArrayList<>();
        // && binds tighter than ||: entries are added when (the contact exists and is a friend,
        // service or system account) or the user has any company member records. A stranger
        // outside the company gets an empty panel.
        if (contact != null && (contact.isFriend() || contact.isServiceAccount() || contact.isSystemAccount())
                || companyMemberList != null && companyMemberList.size() > 0)
        {
            morePanelModelList.add(new MorePanelModel(R.drawable.selector_private_chat_page_btn_photo, getString(R.string.chat_more_picture)));
            morePanelModelList.add(new MorePanelModel(R.drawable.selector_private_chat_page_btn_shooting, getString(R.string.chat_more_take_picture)));
            // Unlike the group screen, location here needs only map support, with no company
            // membership check.
            if (CustomPackDataManager.getInstance().isAmapSupport())
            {
                morePanelModelList.add(new MorePanelModel(R.drawable.selector_private_chat_page_btn_location, getString(R.string.chat_more_location)));
            }
            morePanelModelList.add(new MorePanelModel(R.drawable.selector_private_chat_page_btn_personal, getString(R.string.chat_more_personal_card)));
        }

        return morePanelModelList;
    }

}
