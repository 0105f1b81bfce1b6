/*
 * Shared base for the public chat screens, adding presenter setup, the multi-select toolbar,
 * forwarding and the long-press menu on top of BaseChatActivity. onCreate builds a
 * PublicChatPresenter and calls initData unless the conversation is a live group. In that case
 * mPublicChatPresenter stays null, and the forwarding code falls back to casting getPresenter() to
 * LiveChatPresenter. The multi-select bar comes from a ViewStub that initMultiChoice inflates
 * once; refreshMultipleChoice then enables or greys out its forward, collect and delete buttons,
 * whose clicks come back to onClick. onChatItemLongClick turns a message's capabilities and the
 * viewer's role into an ordered list of actions.
 */
package im.huoban.ui.chat.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import im.huoban.R;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.enums.MessageSendStatus;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.message.normal.EmotionBody;
import im.huoban.hbclient.model.message.normal.HbOfficeBody;
import im.huoban.hbclient.model.message.normal.MarkdownBody;
import im.huoban.hbclient.model.message.normal.RemindMessageBody;
import im.huoban.hbclient.model.message.normal.TaskBody;
import im.huoban.hbclient.model.message.normal.TextBody;
import im.huoban.hbclient.model.message.normal.VoiceBody;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.normal.Group;
import im.huoban.hbclient.model.other.ForwardMessage;
import im.huoban.hbclient.sharedpref.UserSharedPreferences;
import im.huoban.hblibrary.utils.EmptyUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.ui.chat.presenter.LiveChatPresenter;
import im.huoban.ui.chat.presenter.PublicChatPresenter;
import im.huoban.ui.forward.view.ForwardActivity;
import im.huoban.widget.dialog.DefaultDialog;
import im.huoban.widget.dialog.MiddleListDialog;
import im.huoban.widget.dialog.action.ChatAction;
import im.huoban.widget.dialog.listener.OnDialogItemClickListener;

import java.util.ArrayList;
import java.util.List;

public abstract class PublicChatActivity extends BaseChatActivity
{
    /**
     * Views of the multi-select bar; they stay null until initMultiChoice finds them in the
     * inflated stub.
     */
    ImageView                   mIvForward;
    TextView                    mTvForward;
    LinearLayout                mLlForward;
    
    ImageView                   mIvCollect;
    TextView                    mTvCollect;
    LinearLayout                mLlCollect;
    
    /**
     * Forward-mode chooser, built on the first forward click and reused afterwards.
     */
    private MiddleListDialog    mChatActionDialog;
    /**
     * Null for live group chats because onCreate returns before creating it; the forward handler
     * checks for this.
     */
    private PublicChatPresenter mPublicChatPresenter;

    @Override
    protected void onCreate()
    {
        super.onCreate();
        // 现场聊天不需要走这里
        if(isGroupLive())
            return;
        
        // The external user id defaults to 0 when the intent has no such extra.
        int externalUserID = getIntent().getIntExtra("external_user_id", 0);
        mPublicChatPresenter = new PublicChatPresenter(this, mConversationId, externalUserID,mConversationType,isServerSearch);
        // The same instance is kept both here, with its concrete type, and in the inherited
        // presenter field.
        presenter = mPublicChatPresenter;
        
        // initData runs only after the presenter exists; subclasses override it to fill their own
        // state before calling up.
        initData();
        setTitle(R.string.chat_package);
    }

    @Override
    public void loadLaterMessages()
    {
        // Server search loads later messages through its own presenter method instead of the
        // normal one.
        if(isServerSearch)
        {
            mPublicChatPresenter.loadServerSearchAfterMessages();
            return;
        }
        mPublicChatPresenter.loadLaterMessages();
    }

    @Override
    public int getLayoutName()
    {
        return R.layout.activity_chat;
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        switch (v.getId())
        {
            case R.id.ll_forward:
                // The chosen entry is matched back by its text, so the order of the adds below
                // only sets the display order.
                if (mChatActionDialog == null)
                {
                    mChatActionDialog = MiddleListDialog.build(this).setCancelable(true).setCanceledOnTouchOutside(true);
                }
                List<String> data = new ArrayList<>();
                data.add(getString(R.string.chat_a_quick_forward));
                data.add(getString(R.string.chat_merger_of_forwarding));
                mChatActionDialog.setContent(data).show();

                mChatActionDialog.setOnItemCLickListener(new OnDialogItemClickListener()
                {
                    @Override
                    public void onItemClick(
                        View view,
                        String item,
                        int position)
                    {
                        if (mChatActionDialog != null)
                        {
                            mChatActionDialog.dismiss();
                        }

                        ForwardMessage forwardMessage;
                        boolean canSelectConversation;

                        if (getString(R.string.chat_a_quick_forward).equals(item))
                        {
                            if(mPublicChatPresenter == null)
                            {
                                // 走直播逻辑
                                forwardMessage = ((LiveChatPresenter)getPresenter()).aQuickForward();
                            }else{
                                forwardMessage = mPublicChatPresenter.aQuickForward();
                            }
                            
                            // canSelectConversation only decides which hint text the confirmation
                            // dialog shows.
                            canSelectConversation = false;

                        }
                        else if (getString(R.string.chat_merger_of_forwarding).equals(item))
                        {
                            if(mPublicChatPresenter == null)
                            {
                                forwardMessage = ((LiveChatPresenter)getPresenter()).mergerOfForwarding(PublicChatActivity.this);
                            }else{
                                forwardMessage = mPublicChatPresenter.mergerOfForwarding(PublicChatActivity.this);
                            }
                            
                            canSelectConversation = true;

                        }
                        else
                        {
                            return;
                        }

                        // A null result from the presenter ends the flow without opening anything.
                        if (forwardMessage == null)
                            return;

                        // When some selected messages cannot be forwarded, a confirmation comes
                        // first; if confirming leaves no messages, multi-select is cancelled
                        // instead of opening ForwardActivity.
                        if (forwardMessage.isHasNotForwardData())
                        {
                            if (forwardDialog == null)
                            {
                                forwardDialog = DefaultDialog.build(PublicChatActivity.this);
                            }
                            forwardDialog.setSureText(getString(R.string.chat_footer_send)).setContent(
                                canSelectConversation ? getString(R.string.chat_forward_has_not_forward_hint_two) : getString(R.string.chat_forward_has_not_forward_hint))
                                .setOnSureClickListener((sureView) -> {
                                    forwardDialog.dismiss();
                                    if (EmptyUtils.isEmpty(forwardMessage.getMessages()))
                                    {
                                        multiChoiceCancel();
                                        return;
                                    }
                                    ForwardActivity.create(PublicChatActivity.this, forwardMessage.getMessages(), false);
                                }).show();
                        }
                        else
                        {
                            ForwardActivity.create(PublicChatActivity.this, forwardMessage.getMessages(), false);
                        }
                    }
                });

                break;

            case R.id.ll_collect:
                collect(null, null);
                break;

            default:
                break;
        }
    }

    @Override
    public void initMultiChoice()
    {
        // A ViewStub can be inflated only once, so a non-null mLlMultipleChoice marks the bar as
        // already built and later calls return here.
        if (mLlMultipleChoice != null)
            return;

        View inflate = mVsCollect.inflate();
        if (mIvForward == null)
        {
            mIvForward = (ImageView) inflate.findViewById(R.id.iv_forward);
        }
        if (mTvForward == null)
        {
            mTvForward = (TextView) inflate.findViewById(R.id.tv_forward);
        }
        if (mLlForward == null)
        {
            mLlForward = (LinearLayout) inflate.findViewById(R.id.ll_forward);
            // Forward and collect are made visible when first found; delete keeps the visibility
            // from its layout.
            mLlForward.setVisibility(View.VISIBLE);
        }

        if (mIvCollect == null)
        {
            mIvCollect = (ImageView) inflate.findViewById(R.id.iv_collect);
        }
        if (mTvCollect == null)
        {
            mTvCollect = (TextView) inflate.findViewById(R.id.tv_collect);
        }
        if (mLlCollect == null)
        {
            mLlCollect = (LinearLayout) inflate.findViewById(R.id.ll_collect);
            mLlCollect.setVisibility(View.VISIBLE);
        }

        if (mIvDelete == null)
        {
            mIvDelete = (ImageView) inflate.findViewById(R.id.iv_remove);
        }
        if (mTvDelete == null)
        {
            mTvDelete = (TextView) inflate.findViewById(R.id.tv_remove);
        }
        if (mLlDelete == null)
        {
            mLlDelete = (LinearLayout) inflate.findViewById(R.id.ll_remove);
        }

        if (mLlMultipleChoice == null)
        {
            mLlMultipleChoice = (LinearLayout) inflate.findViewById(R.id.layout_linear_collect_root);
        }

        // All three buttons call back into onClick; delete has no case in the switch here, so only
        // super.onClick acts on it.
        mLlForward.setOnClickListener(this);
        mLlCollect.setOnClickListener(this);
        mLlDelete.setOnClickListener(this);
    }

    /**
     * Depends on initMultiChoice having run, since the views are used without null checks. true
     * shows normal icons with gray_888888 text and enables all three buttons; false shows disabled
     * icons with gray_cccccc text and disables them.
     */
    @Override
    public void refreshMultipleChoice(boolean refresh)
    {
        if (refresh)
        {
            mIvForward.setImageResource(R.drawable.message_btn_forwarding_normal);
            mTvForward.setTextColor(getResources().getColor(R.color.gray_888888));
            mLlForward.setEnabled(true);

            mIvCollect.setImageResource(R.drawable.message_btn_collect_normal);
            mTvCollect.setTextColor(getResources().getColor(R.color.gray_888888));
            mLlCollect.setEnabled(true);

            mIvDelete.setImageResource(R.drawable.message_btn_delet_normal);
            mTvDelete.setTextColor(getResources().getColor(R.color.gray_888888));
            mLlDelete.setEnabled(true);
        }
        else
        {
            mIvForward.setImageResource(R.drawable.message_btn_forwarding_disabled);
            mTvForward.setTextColor(getResources().getColor(R.color.gray_cccccc));
            mLlForward.setEnabled(false);

            mIvCollect.setImageResource(R.drawable.message_btn_collect_disabled);
            mTvCollect.setTextColor(getResources().getColor(R.color.gray_cccccc));
            mLlCollect.setEnabled(false);

            mIvDelete.setImageResource(R.drawable.message_btn_delet_disabled);
            mTvDelete.setTextColor(getResources().getColor(R.color.gray_cccccc));
            mLlDelete.setEnabled(false);
        }
    }
    
    @Override
    public void dialogDismiss()
    {
        super.dialogDismiss();
        
        // Besides the parent's dialogs, the loading dialog is also closed if one exists.
        if(mLoadingDialog != null)
        {
            mLoadingDialog.dismiss();
        }
    }
    
    /**
     * The order of the adds is the menu order. In multi-select the list returns right after
     * Select_All, so top, revoke, remove, multiple choice and emoji are only offered for a single
     * message.
     */
    @Override
    public List<ChatAction> onChatItemLongClick(boolean isMultiChoice, Message message)
    {
        List<ChatAction> chatActions = new ArrayList<>();
        if (message.getMessageBody() instanceof VoiceBody)
        {
            // The entry offers the mode not in use: Speaker_Play when receiver mode is on,
            // Receiver_Play otherwise.
            if (UserSharedPreferences.getInstance().getReceiverMode())
            {
                chatActions.add(ChatAction.Speaker_Play);
            }
            else
            {
                chatActions.add(ChatAction.Receiver_Play);
            }
        }
        else if(message.getMessageBody() instanceof TextBody && !isMultiChoice)
        {
            // A text message with an attached voice body gets the same playback toggle, but only
            // outside multi-select.
            TextBody textBody = (TextBody) message.getMessageBody();
            if(textBody.getVoiceBody() != null)
            {
                if (UserSharedPreferences.getInstance().getReceiverMode())
                {
                    chatActions.add(ChatAction.Speaker_Play);
                }
                else
                {
                    chatActions.add(ChatAction.Receiver_Play);
                }
            }
        }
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
        // True when Account.isExternalAccount accepts the message's external user id; such
        // messages get neither Reply nor Emoji.
        boolean isMeExternalAccount = Account.getInstance().isExternalAccount(message.getExternalUserId());
        //外部账号会话不支持回复
        if(!isMeExternalAccount && !isServerSearch && !isMultiChoice && message.canReply())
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
            if (Account.getInstance().getEmotion(StringUtils.getUrlMd5(body.getEmotion().getUrl())) == null)
            {
                chatActions.add(ChatAction.Save_Emotion);
            }
        }

        if (message.canForward())
        {
            chatActions.add(ChatAction.Forward);
        }
        if (message.canFavorite())
        {
            chatActions.add(ChatAction.Collect);
        }
        if (isMultiChoice)
        {
            chatActions.add(ChatAction.Select_All);
            return chatActions;
        }
        // Top actions need a group chat that is not live, a message that can be set on top and
        // that was sent or received successfully, and a viewer who manages the group.
        if (mConversationType == ConversationType.GROUP
            && message.canSetTop() 
            && !isGroupLive() && (message.getSendStatus() == MessageSendStatus.SUCCESS || message.getSendStatus() == MessageSendStatus.RECEIVE))
        {
            Group group = GroupManager.getInstance().getGroup(mConversationId);
            if (group != null && group.meIsManager())
            {
                Message topMsg = group.getTopMessage();
                // Message ids are compared to tell whether this message is the current top one: if
                // it is, Cancel_Top is offered, otherwise Set_Top.
                if (topMsg != null && StringUtils.isEquals(topMsg.getMessageId(), message.getMessageId()))
                {
                    chatActions.add(ChatAction.Cancel_Top);
                }
                else
                {
                    chatActions.add(ChatAction.Set_Top);
                }
            }
        }
        // && binds tighter than ||, so a super admin reaches this block even during server search
        // or when canShowRevoke is false.
        if (!isServerSearch && message.canShowRevoke() || Account.getInstance().isSuperAdmin())
        {
            ChatAction action = ChatAction.Revoke;
            if (Account.getInstance().isSuperAdmin())
            {
                // A super admin gets Revoke for any message outside single chats, but in a single
                // chat only for their own messages; otherwise nothing is added.
                if(message.getConversationType() != ConversationType.SINGLE)
                {
                    action.setCanRevoke(true);
                    chatActions.add(action);
                }else{
                    //单聊
                    if(Account.getInstance().isMe(message.getSenderId()))
                    {
                        action.setCanRevoke(true);
                        chatActions.add(action);
                    }
                }
            }
            else
            {
                // For every other user Revoke is added, carrying the message's own canRevoke
                // result as its flag.
                action.setCanRevoke(message.canRevoke());
                chatActions.add(action);
            }
        }
        if (message.canDelete())
        {
            chatActions.add(ChatAction.Remove);
        }
        if (message.canMultipleChoice())
        {
            chatActions.add(ChatAction.Multiple_Choice);
        }
        // Emoji uses the same conditions as Reply, except that it needs canEmojiReply instead of
        // canReply.
        if(!isMeExternalAccount && !isServerSearch && !isMultiChoice && message.canEmojiReply()){
            chatActions.add(ChatAction.Emoji);
        }
        return chatActions;
    }

    /**
     * Reports false for avatar mosaic in public chats.
     */
    @Override
    public boolean isAvatarMosaic()
    {
        return false;
    }
}
