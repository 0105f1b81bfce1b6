/*
 * Runs a group conversation screen on top of the shared private chat base. It looks up the group
 * for the conversation id and keeps it in mGroup, then uses it for the action bar detail button,
 * the title with member count, the notice banner, avatar mosaic, red packet permission and the
 * entries of the more panel. refreshData must find the group before the base onCreate runs; if the
 * group is missing, the activity finishes and each caller stops. @-mentions come from a long press
 * on another sender's avatar or from the member picker result, and both end in atMember. Avatar
 * taps load the sender asynchronously and open either robot settings or the contact page.
 */
package im.huoban.ui.chat.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import im.huoban.R;
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.custom.CustomPackDataManager;
import im.huoban.hbclient.manager.CompanyManager;
import im.huoban.hbclient.manager.ContactManager;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.model.enums.AddFriendSource;
import im.huoban.hbclient.model.enums.CallType;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.enums.UserType;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.normal.Contact;
import im.huoban.hbclient.model.normal.Group;
import im.huoban.hbclient.model.normal.GroupRobot;
import im.huoban.hbclient.protobuf.protocol.HttpDataStructure;
import im.huoban.hblibrary.queue.MainThread;
import im.huoban.hblibrary.utils.EmptyUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.ui.ActivityManager;
import im.huoban.ui.contact.view.ContactInformationActivity;
import im.huoban.ui.group.view.GroupMemberListActivity;
import im.huoban.ui.group.view.GroupNoticeActivity;
import im.huoban.ui.group.view.GroupRobotSettingActivity;
import im.huoban.ui.huoban.view.HuobanOfficeAccountBindActivity;
import im.huoban.ui.huoban.view.HuobanOfficeTableListActivity;
import im.huoban.ui.search.view.SearchMessageActivity;
import im.huoban.utils.UIUtil;
import im.huoban.widget.chat.CustomerChatFooter;
import im.huoban.widget.chat.more.MorePanelCustomModel;
import im.huoban.widget.chat.more.MorePanelModel;
import im.huoban.widget.dialog.DefaultDialog;
import im.huoban.widget.dialog.listener.OnDialogSureClickListener;
import im.huoban.widget.toast.AppToast;

import io.reactivex.rxjava3.functions.Action;

import java.util.ArrayList;
import java.util.List;

public class PrivateGroupChatActivity extends PrivateChatActivity
{
    /**
     * Filled by refreshData from mConversationId. It is null only when no group matches, and in
     * that case the activity has already been told to finish.
     */
    private Group mGroup;

    @Override
    public void updateTopButtons()
    {
        if (null != mGroup)
        {
            // The detail button is hidden for a removed group, in multi-choice mode, or when the
            // user may not see group info; only the visible case gets a click listener.
            if (mGroup.isRemove() || mIsMultiChoice || !mGroup.isCanSeeGroupInfo())
            {
                getActionBarView().setDetailVisibility(View.GONE);
            }
            else
            {
                getActionBarView().setDetailVisibility(View.VISIBLE);
                getActionBarView().setOnDetailViewClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // 关闭查询消息界面
                        List<Activity> activities = ActivityManager.getInstance().getActivities();
                        // Every open SearchMessageActivity is finished before the group details
                        // screen is opened.
                        for (Activity activity : activities)
                        {
                            if (activity instanceof SearchMessageActivity)
                            {
                                activity.finish();
                            }
                        }

                        ChatGroupDetailsActivity.create(PrivateGroupChatActivity.this, getConversation().getConversationId(), true);
                    }
                });
            }
        }
        else
        {
            getActionBarView().setDetailVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate()
    {
        // refreshData returns true after finishing the activity when the group is missing, so the
        // base setup, title and buttons are skipped entirely.
        if (refreshData())
        {
            return;
        }

        super.onCreate();

        // 标题文案
        refreshTitle();

        // 标题按钮
        updateTopButtons();

    }

    @Override
    public boolean refreshData()
    {
        // The intent extra is read only while the id is still 0. If the extra is absent, the id
        // stays 0 and the group lookup runs with 0.
        if (0 == mConversationId)
        {
            mConversationId = getIntent().getIntExtra("CONVERSATION_ID", 0);
        }
        // The group is fetched again on every call, so isAvatarMosaic, onSendRedpacket and
        // getMoreData each read the current group state.
        mGroup = GroupManager.getInstance().getGroup(mConversationId);
        if (null == mGroup)
        {
            finish();
            return true;
        }
        return false;
    }

    @Override
    public void onChatHeadLongClick(View view, Message message)
    {
        // Only other senders' avatars start a mention. Passing false makes atMember add the @
        // character itself.
        if (!message.isMine())
        {
            // 长按头像时，弹出@框
            atMember(message.getSenderId(), false);
        }
    }

    @Override
    public void onAtInput()
    {
        // The chosen member comes back through onActivityResult under REQUEST_CODE_GROUP_AT.
        GroupMemberListActivity.createAtMemberForResult(PrivateGroupChatActivity.this, getConversation().getConversationId(), REQUEST_CODE_GROUP_AT, true);
    }

    /**
     * 向聊天界面输入框输入@人名
     * @param memberId   @的人
     * @param isUserInput 是否为用户手动输入
     */
    public void atMember(int memberId, boolean isUserInput)
    {
        String memberName;
        // Member id 0 means everyone. Its label carries a trailing space and skips the contact and
        // robot lookup.
        if (0 == memberId)
        {
            // 输入@所有人
            memberName = "所有人 ";
        }
        else
        {
            Contact contact = ContactManager.getInstance().getContact(memberId);
            // 如果是群机器人，则直接返回什么都不做
            if (contact.isGroupRobot())
            {
                return;
            }

            // The label is the member's name as resolved within this group for the given id.
            memberName = GroupManager.getInstance().getGroupMemberNameNotFriend(getConversation().getConversationId(), memberId);
        }

        // An empty name inserts nothing, but both branches still switch the footer back to input
        // state after 100 ms.
        if (!StringUtils.isEmpty(memberName))
        {
            boolean needPrefixAt = false;
            if (!isUserInput)
            {
                // 如果是用户手动输入，则无需插入@字符
                memberName = "@" + memberName;
                needPrefixAt = true;
            }
            // Trace from a long press on member "Li": the footer gets "@Li" with needPrefixAt
            // true. From the picker result it gets "Li" with false, since the user already typed
            // the @.
            mChatFooter.atName(memberName, memberId, needPrefixAt);

            // 调整输入框状态
            mChatFooter.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    mChatFooter.setState(CustomerChatFooter.State.INPUT);
                }
            }, 100);
        }
        else
        {
            // 调整输入框状态
            mChatFooter.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    mChatFooter.setState(CustomerChatFooter.State.INPUT);
                }
            }, 100);
        }
    }

    @Override
    public void onSelectHuobanOffice()
    {
        // An empty bound office account shows the bind prompt and returns, so the table list opens
        // only once an account is linked.
        if (StringUtils.isEmpty(Account.getInstance().getBindHbOfficeAccount()))
        {
            // The dialog is created once and reused on later taps; its content and sure-button
            // listener are set again each time.
            if (null == mDefaultDialog)
            {
                mDefaultDialog = DefaultDialog.build(this)
                        .setCanceledOnTouchOutside(true)
                        .setCancelable(true);
            }
            mDefaultDialog.setContent(getString(R.string.huoban_office_not_bind_alart))
                    .show();
            mDefaultDialog.setOnSureClickListener(new OnDialogSureClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    mDefaultDialog.dismiss();

                    HuobanOfficeAccountBindActivity.createBindHBOffice(PrivateGroupChatActivity.this, true);
                }
            });

            return;
        }

        HuobanOfficeTableListActivity.create(PrivateGroupChatActivity.this, mConversationId, true);
    }

    /**
     * Voice call requests do nothing in group chats.
     */
    @Override
    public void onSelectVoiceRequest(CallType callType)
    {
    }

    @Override
    public boolean showGroupMemberName()
    {
        // Group chats always label messages with the sender's name.
        return true;
    }

    @Override
    public void refreshTitle()
    {
        super.refreshTitle();

        if (null != mGroup)
        {
            // A group named "Team" with 12 members gets title "Team" and subtitle "(12)".
            setTitle(mGroup.getGroupName(), String.format("(%s)", mGroup.getMemberCount()));

            // 设置群类型图标
            UIUtil.setGroupTypeIcon(mGroup, getActionBarView().getTvTitle());

            // The banner shows only when a notice exists (id not 0) and its id differs from
            // unreadNoticeId; tapping it opens the notice page for this group.
            if ((null == mGroup) || (0 == mGroup.getNoticeId()) || (mGroup.getNoticeId() == mGroup.getUnreadNoticeId()))
            {
                // 如果没有公告，或者
                // 公告已读,则不再显示公告
                hideChatGroupNotice();
            }
            else
            {
                // 显示公告
                showChatGroupNotice();

                setOnChatGroupNoticeClickListener(v -> GroupNoticeActivity.create(PrivateGroupChatActivity.this, mGroup.getGroupId(), true));
            }
        }
    }

    @Override
    public boolean isAvatarMosaic()
    {
        // refreshData runs first so that mGroup is non-null when isPrivacyProtect is read. A
        // missing group yields false and also finishes the activity.
        return !refreshData() && mGroup.isPrivacyProtect();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode)
        {
            case REQUEST_CODE_GROUP_AT:// 选择@成员的返回
                // Only the picker's member result code inserts a mention; other result codes for
                // this request do nothing.
                if (resultCode == GroupMemberListActivity.RESPONSE_CODE_AT_MEMBER)
                {
                    // A missing MEMBER_ID extra defaults to 0, which atMember treats as mentioning
                    // everyone.
                    int memberId = data.getIntExtra(GroupMemberListActivity.MEMBER_ID, 0);
                    atMember(memberId, true);
                }

                break;
            // Request code 1 only puts the footer back into input state, 100 ms later on the main
            // thread. The delay's disposable is registered through addDisposable.
            case 1:
                // 恢复聊天底部输入状态
                addDisposable(MainThread.asyncDelay(new Action()
                {
                    @Override
                    public void run() throws Throwable
                    {
                        mChatFooter.setState(CustomerChatFooter.State.INPUT);
                    }
                }, 100));
                break;
            default:
                break;
        }
    }

    @Override
    public void onChatHeadItemClick(View view, Message mMessage)
    {
        // The sender contact is fetched with a callback; a failure shows the server's error text
        // as a toast.
        ContactManager.getInstance().getContact(mMessage.getSenderId(), new HttpCallBack<Contact>()
        {
            @Override
            public void success(Contact contact)
            {
                if (contact.getUserType() == UserType.GROUP_ROBOT)
                {
                    GroupRobot groupRobot = ContactManager.getInstance().getGroupRobot(contact.getUserId());

                    // 如果你不是群管理者也不是机器人创建者
                    if (!mGroup.meIsManager() && !Account.getInstance().isMe(groupRobot.getCreatorId()))
                    {
                        AppToast.toastMsg(R.string.group_robot_no_edit_permission);
                        return;
                    }

                    // 检查机器人是否仍在群中
                    if (!GroupManager.getInstance().isValidRobotInGroup(mGroup.getGroupId(), groupRobot.getUserId()))
                    {
                        return;
                    }

                    GroupRobotSettingActivity.create(PrivateGroupChatActivity.this, groupRobot.getUserId(), mConversationId, true);
                }
                else
                {
                    // Ordinary senders open the contact page with the group-chat add-friend source
                    // carrying this conversation id.
                    ContactInformationActivity.create(PrivateGroupChatActivity.this, true, contact.getUserId(), AddFriendSource.GROUP_CHAT.setGroupId(mConversationId));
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
    public void onSendRedpacket()
    {
        // The group is re-read first, so a group removed since the screen opened leads to the
        // not-allowed toast instead of the base red packet flow.
        if (refreshData())
        {
            return;
        }

        if (mGroup != null && !mGroup.isRemove())
        {
            super.onSendRedpacket();
        }
        else
        {
            AppToast.toastMsg(R.string.group_tips_not_send_red_packet);
        }
    }

    @Override
    public List<MorePanelModel> getMoreData()
    {
        List<MorePanelModel> morePanelModelList = new ArrayList<>();

        // A missing group returns an empty list after finishing the activity.
        if (refreshData())
        {
            return morePanelModelList;
        }

        // Entries are built in this order: photo, camera, optional office, optional location,
        // personal card, then the group's own buttons.
        morePanelModelList.add(new MorePanelModel(R.drawable.selector_private_chat_page_btn_photo, getString(R.string.chat_more_picture)));
        morePanelModelList.add(new MorePanelModel(R.drawable.selector_private_chat_page_btn_shooting, getString(R.string.chat_more_take_picture)));
        if (CustomPackDataManager.getInstance().isHuobanOfficeFunctionSupport())
        {
            morePanelModelList.add(new MorePanelModel(R.drawable.selector_private_chat_page_btn_huoban_office, getString(R.string.chat_more_huoban_office)));
        }
        // Location needs both map support and the current user passing isSdyCompanyMember.
        if (CustomPackDataManager.getInstance().isAmapSupport() && CompanyManager.getInstance().isSdyCompanyMember(Account.getInstance().getUserId()))
        {
            morePanelModelList.add(new MorePanelModel(R.drawable.selector_private_chat_page_btn_location, getString(R.string.chat_more_location)));
        }
        morePanelModelList.add(new MorePanelModel(R.drawable.selector_private_chat_page_btn_personal, getString(R.string.chat_more_personal_card)));

        // Each button item stored on the group becomes a custom panel entry, appended after the
        // built-in ones.
        if (!EmptyUtils.isEmpty(mGroup.getButtonItems()))
        {
            for (HttpDataStructure.HttpGroupMemberButtonItem httpGroupMemberButtonItem : mGroup.getButtonItems())
            {
                morePanelModelList.add(new MorePanelCustomModel(httpGroupMemberButtonItem));
            }
        }
        return morePanelModelList;
    }
}
