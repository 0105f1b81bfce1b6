/*
 * Shows the user's private conversations (single chats and private groups) in a RecyclerView,
 * opens a chat on tap and offers to destroy a conversation on long press. While the screen is
 * resumed it is registered on EventBus, and the conversation, message, contact and group events it
 * handles all go through refreshList. refreshList throttles calls to refreshConversation, which
 * rebuilds the shared mConversationList from ConversationMessageManager and drops entries whose
 * contact or group is gone. A long press stores the tapped Conversation as the tag of
 * mLongClickDialog. onItemClick reads it back and asks for confirmation, and removeConversation
 * then calls the chat logic and removes the row when the call succeeds.
 */
package im.huoban.ui.chat.view;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.callback.HasArgCallBack;
import im.huoban.hbclient.custom.CustomPackDataManager;
import im.huoban.hbclient.logic.impl.AppLogic;
import im.huoban.hbclient.manager.ContactManager;
import im.huoban.hbclient.manager.ConversationMessageManager;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.event.ContactEvent;
import im.huoban.hbclient.model.event.ConversationEvent;
import im.huoban.hbclient.model.event.GroupEvent;
import im.huoban.hbclient.model.event.MessageEvent;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.normal.Conversation;
import im.huoban.hbclient.model.normal.Group;
import im.huoban.hbclient.sharedpref.PushSharePreferences;
import im.huoban.hbclient.sharedpref.UserSharedPreferences;
import im.huoban.hblibrary.queue.MainThread;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.ui.group.view.CreateAndInviteGroupActivity;
import im.huoban.ui.login.view.AcceptWebLoginActivity;
import im.huoban.ui.main.adapter.ConversationAdapter;
import im.huoban.ui.me.view.PrivateChatSettingActivity;
import im.huoban.utils.WaterMarkUtils;
import im.huoban.widget.EmptyView;
import im.huoban.widget.actionbar.ActionBarView;
import im.huoban.widget.dialog.DefaultDialog;
import im.huoban.widget.dialog.LoadingDialog;
import im.huoban.widget.dialog.MiddleListDialog;
import im.huoban.widget.dialog.listener.OnDialogItemClickListener;
import im.huoban.widget.dialog.listener.OnDialogSureClickListener;
import im.huoban.widget.toast.AppToast;

import io.reactivex.rxjava3.functions.Action;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity acts as the adapter's long-click listener and as the item listener of its own
 * long-press menu dialog, so both halves of the destroy flow end up in this class.
 */
public class PrivateConversationActivity extends BaseCompatActivity implements View.OnLongClickListener, OnDialogItemClickListener {
    public static final String CONVERSATION_DESTROY = "conversation_destroy";

    @BindView(R.id.rv_content)
    RecyclerView         rvContent;
    @BindView(R.id.empty_view)
    EmptyView            emptyView;
    /**
     * The adapter receives this list object at construction, so it is cleared and refilled in
     * place and never replaced. Only Conversation objects are added here, but the loops below
     * still check instanceof.
     */
    private ArrayList<Object> mConversationList = new ArrayList<>();
    private ConversationAdapter mConversationAdapter;
    /**
     * Time in milliseconds of the refresh that last ran, or the call time captured by a delayed
     * refresh; refreshList compares new calls against it.
     */
    private long                mShowMessageUnreadTime;
    /**
     * Holds the single pending delayed refresh. A newer throttled call replaces it, and onPause
     * cancels it.
     */
    private Timer               mRefreshListTimer;
    private DefaultDialog       mDefaultDialog;
    private LoadingDialog       mLoadingDialog;
    LinearLayoutManager mLinearLayoutManager;
    /**
     * Built once and reused. Its tag carries the long-pressed Conversation from onLongClick to
     * onItemClick.
     */
    private MiddleListDialog mLongClickDialog;

    public static void create(Context context, Bundle intent) {
        Intent secretConversationIntent = new Intent(context, PrivateConversationActivity.class);
        // The flag is set before the caller's bundle is merged, so a bundle that carries the same
        // key overrides it.
        secretConversationIntent.putExtra("check_safe_password", true);
        if (intent != null) {
            secretConversationIntent.putExtras(intent);
        }
        context.startActivity(secretConversationIntent);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Without private-chat support the activity finishes before the adapter, listeners or
        // views are set up; the return stops the rest of the setup from running.
        if (!CustomPackDataManager.getInstance().isPrivateChatSupport()) {
            finish();
            return;
        }
        initListener();

        if (UserSharedPreferences.getInstance().getReceiverMode()) {
            getActionBarView().getIvTelephoneReceiver().setImageResource(R.drawable.title_view_icon_telephone_receiver_white_n);
            getActionBarView().setTelephoneReceiverVisibility(View.VISIBLE, true);
        } else {
            getActionBarView().setTelephoneReceiverVisibility(View.GONE, true);
        }
        // Forwards straight into a chat when launched with a router value. A value of 1 opens the
        // given conversationId with its supplied type, and 3 opens groupId as PRIVATE_GROUP. Any
        // other value, including 0 when the key is absent because getInt defaults to 0, only shows
        // the list.
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            final int router = extras.getInt("ROUTER_KEY");
            if (router == 1) {
                final int conversationType = extras.getInt("conversationType");
                BaseChatActivity.create(this, extras.getInt("conversationId"), 0, conversationType);
            } else if (router == 3) {
                BaseChatActivity.create(this, extras.getInt("groupId"), 0, ConversationType.PRIVATE_GROUP.getValue());
            }
        }
        emptyView.setBlackStyle(R.drawable.secret_blank_page_no_message_normal);
        WaterMarkUtils.setWaterMarkBackground(rvContent, ResourceUtils.getColor(R.color.private_gray_222222));
    }

    private void initListener() {
        mConversationAdapter = new ConversationAdapter(mConversationList, true);
        // Row clicks go by the view tag: null is ignored, a Conversation opens its chat, and an
        // Integer equal to 1 opens the web-login acceptance screen.
        mConversationAdapter.setClickListener(view -> {
            if (view.getTag() == null) {
                return;
            }
            final Object tag = view.getTag();
            if (tag instanceof Conversation) {
                final Conversation conversation = (Conversation) tag;
                BaseChatActivity.create(this, conversation.getConversationId(), 0, conversation.getConversationType().getValue());
            } else if (tag instanceof Integer && (Integer) tag == 1) {
                AcceptWebLoginActivity.create(view.getContext(), null);
            }
        });
        mConversationAdapter.setLongClickListener(this);
        mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // Lets the pool keep up to 20 recycled views of view type 0. Removing the item animator
        // means notifyItemRemoved and notifyDataSetChanged update rows without animation.
        rvContent.getRecycledViewPool().setMaxRecycledViews(0, 20);
        rvContent.setLayoutManager(mLinearLayoutManager);
        rvContent.setItemAnimator(null);
        rvContent.setAdapter(mConversationAdapter);
    }

    // Refreshes at most once per 500 ms; calls in between are coalesced into one delayed refresh.
    private void refreshList() {
        // Example: the last refresh ran at t=1000. A call at 1200 is within 500 ms, so a timer is
        // set for 1700. Another call at 1400 cancels it and schedules 1900. At 1900 the refresh
        // runs and records 1400, the time captured by that call.
        final long showMessageUnreadTime = System.currentTimeMillis();
        if (showMessageUnreadTime - mShowMessageUnreadTime > 500) {
            mShowMessageUnreadTime = showMessageUnreadTime;
            refreshConversation();
        } else {
            if (mRefreshListTimer != null) {
                mRefreshListTimer.cancel();
                mRefreshListTimer = null;
            }
            final Timer refreshListTimer = new Timer();
            mRefreshListTimer = refreshListTimer;
            refreshListTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Cancelling the Timer from inside its own task lets its background thread end
                    // after this single run.
                    refreshListTimer.cancel();
                    // TimerTask runs on the Timer thread, so the list rebuild and view updates are
                    // posted back to the UI thread.
                    rvContent.post(() -> {
                        mShowMessageUnreadTime = showMessageUnreadTime;
                        refreshConversation();
                    });
                }
            }, 500L);
        }
    }

    /**
     * Rebuilds the list from every private conversation. A PRIVATE_GROUP entry is kept only if its
     * group exists, is private and is not removed. Any other type needs a known contact for its
     * id. Hidden conversations are dropped unless they are pinned as private-top.
     */
    private void refreshConversation() {
        mConversationList.clear();
        List<Conversation> conversations = ConversationMessageManager.getInstance().getAllPrivateConversation();
        for (Conversation conversation : conversations) {
            if (conversation == null) {
                continue;
            }
            if (conversation.getConversationType() == ConversationType.PRIVATE_GROUP) {
                final Group group = GroupManager.getInstance().getGroup(conversation.getConversationId());
                if (group == null || !group.isPrivate() || group.isRemove()) {
                    continue;
                }
            } else if (ContactManager.getInstance().getContact(conversation.getConversationId()) == null) {
                continue;
            }
            if (conversation.isHide() && !conversation.isPrivateTop()) {
                continue;
            }
            mConversationList.add(conversation);
        }

        // The list is rebuilt even before the adapter exists; only the view updates wait for it.
        if (mConversationAdapter == null) {
            return;
        }
        mConversationAdapter.notifyDataSetChanged();
        // Switches between the empty placeholder and the list so exactly one of them is visible.
        if (mConversationList.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            rvContent.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            rvContent.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void setTitleBar() {
        setTitle(R.string.secret_conversation_title);
        ActionBarView actionBarView = getActionBarView();
        actionBarView.setOnBackViewClickListener(view -> finish());
        actionBarView.hideDividerLine();
        // The add button opens group creation with only the current user's id preselected. The
        // search slot shows a settings icon and opens PrivateChatSettingActivity.
        actionBarView.setAddImageResource(R.drawable.common_nav_btn_add_normal);
        actionBarView.setAddVisibility(View.VISIBLE);
        actionBarView.setSearchImageResource(R.drawable.common_nav_btn_set_normal);
        actionBarView.setSearchVisibility(View.VISIBLE);
        actionBarView.getCcvAdd().setOnClickListener(view -> {
            ArrayList<Integer> contacts = new ArrayList<>();
            contacts.add(Account.getInstance().getUserId());
            CreateAndInviteGroupActivity.create(this, contacts, true, 0);
        });
        actionBarView.getCcvSearch().setOnClickListener(view -> PrivateChatSettingActivity.create(this, true));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause means events only drive refreshes while
        // the screen is visible. The refreshList call picks up any changes made while it was
        // paused.
        EventBus.getDefault().register(this);
        refreshList();

        // On each resume, clears every notification this app has posted and resets the stored push
        // unread count.
        NotificationManager nm = ((NotificationManager) getSystemService(NOTIFICATION_SERVICE));
        if (nm != null) {
            nm.cancelAll();
        }

        PushSharePreferences.getInstance().resetUnreadCount();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConversationEvent(ConversationEvent event) {
        // Only these event codes trigger a refresh; all other conversation events are ignored.
        if (1 == event.getEvent()
                || 3 == event.getEvent()
                || 7 == event.getEvent()
                || 5 == event.getEvent()
                || 2 == event.getEvent()) {
            refreshList();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageStatus(MessageEvent event) {
        // Only these message event codes refresh the list; all others are ignored.
        if (12 == event.getEvent() || 13 == event.getEvent()
                || 14 == event.getEvent()
                || 18 == event.getEvent()
                || 3 == event.getEvent() || 17 == event.getEvent()) {
            refreshList();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContactStatus(ContactEvent event) {
        // For event 0, collects the ids of the PRIVATE_SINGLE rows now shown and refreshes only if
        // event.match reports a hit among them.
        if (event.getEvent() == 0) {
            List<Integer> conversationIds = new ArrayList<>();
            for (Object object : mConversationList) {
                if (object instanceof Conversation) {
                    final Conversation conversation = (Conversation) object;
                    if (conversation.getConversationType() == ConversationType.PRIVATE_SINGLE) {
                        conversationIds.add(conversation.getConversationId());
                    }
                }
            }
            if (event.match(conversationIds)) {
                refreshList();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupStatus(GroupEvent event) {
        // For event 2, collects the ids of the listed PRIVATE_GROUP rows and refreshes only when
        // matchGroupChangeEvent accepts them.
        if (2 == event.getEvent()) {
            List<Integer> conversationIds = new ArrayList<>();
            for (Object object : mConversationList) {
                if (object instanceof Conversation) {
                    final Conversation conversation = (Conversation) object;
                    if (conversation.getConversationType() == ConversationType.PRIVATE_GROUP) {
                        conversationIds.add(conversation.getConversationId());
                    }
                }
            }
            if (event.matchGroupChangeEvent(conversationIds)) {
                refreshList();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
        // Cancelling the pending timer keeps a throttled refresh from posting after the screen is
        // paused, when events are no longer received.
        if (mRefreshListTimer != null) {
            mRefreshListTimer.cancel();
            mRefreshListTimer = null;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Builds a one-item menu. Private groups get admin or non-admin wording; a group that
        // cannot be found gets the non-admin wording. The method returns true even for rows whose
        // tag is not a Conversation, so the long press is always consumed.
        if (v.getTag() instanceof Conversation) {
            final ArrayList<String> items = new ArrayList<>();
            final Conversation conversation = (Conversation) v.getTag();
            if (conversation.getConversationType() == ConversationType.PRIVATE_GROUP) {
                final Group group = GroupManager.getInstance().getGroup(conversation.getConversationId());
                if (group != null && group.meIsAdmin()) {
                    items.add(getString(R.string.destroy_group_admin_conversation));
                } else {
                    items.add(getString(R.string.destroy_group_not_admin_conversation));
                }
            } else {
                items.add(getString(R.string.destroy_single_conversation));
            }
            if (mLongClickDialog == null) {
                mLongClickDialog = MiddleListDialog.build(this);
            }
            mLongClickDialog.setContent(items).setOnItemCLickListener(this).show();
            // The tag is set after show(), and onItemClick later reads it to find which
            // conversation the menu was opened for.
            mLongClickDialog.setTag(conversation);
        }
        return true;
    }

    @Override
    public void onItemClick(View view, String content, int position) {
        if (mDefaultDialog == null) {
            mDefaultDialog = DefaultDialog.build(this);
        }
        mLongClickDialog.dismiss();
        final Conversation conversation = (Conversation) mLongClickDialog.getTag();
        if (conversation == null) {
            return;
        }
        String tipContent;
        if (conversation.getConversationType() == ConversationType.PRIVATE_SINGLE) {
            tipContent = getString(R.string.destroy_single_conversation_tip);
        } else if (conversation.getConversationType() == ConversationType.PRIVATE_GROUP) {
            final Group group = GroupManager.getInstance().getGroup(conversation.getConversationId());
            // A group that is no longer known ends the flow without showing a confirmation.
            // Conversation types other than the two private ones also return at the else branch.
            if (group == null) {
                return;
            }
            if (group.meIsAdmin()) {
                tipContent = getString(R.string.destroy_group_admin_conversation_tip);
            } else {
                tipContent = getString(R.string.destroy_group_conversation_tip);
            }
        } else {
            return;
        }
        mDefaultDialog.setCanceledOnTouchOutside(true)
                .setCancelable(true)
                .setContent(tipContent)
                .setOnSureClickListener(new OnDialogSureClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The conversation is removed before the dialog closes. The actual request
                        // happens later inside removeConversation.
                        removeConversation(conversation);
                        mDefaultDialog.dismiss();
                    }
                })
                .show();
    }

    private void removeConversation(final Conversation conversation) {
        if (mLoadingDialog == null) {
            mLoadingDialog = LoadingDialog.build(this);
        }
        // The loading dialog stays up until the destroy callback dismisses it, whether the call
        // succeeded or failed.
        mLoadingDialog.setContent(getString(R.string.chat_details_destroy_message_loading)).show();
        // The destroy request is passed to MainThread.asyncDelay with a 1000 ms delay while the
        // loading dialog is shown.
        MainThread.asyncDelay(new Action() {
            @Override
            public void run() {
                AppLogic.getChatLogic().destroyPrivateConversation(conversation.getConversationId(),
                        conversation.getConversationType(),
                        true,
                        new HasArgCallBack<HttpError>() {
                            @Override
                            public void callback(HttpError arg) {
                                mLoadingDialog.dismiss();
                                // A non-null HttpError means failure: its error info is shown as a
                                // toast and the list is left unchanged.
                                if (arg != null) {
                                    AppToast.toastMsg(arg.getErrorInfo());
                                } else {
                                    // On success, removes only the first row whose conversation id
                                    // matches, comparing ids without types, and notifies that
                                    // index so the other rows keep their state.
                                    for (int index = 0; index < mConversationList.size(); index++) {
                                        final Object object = mConversationList.get(index);
                                        if (object instanceof Conversation) {
                                            if (((Conversation) object).getConversationId() == conversation.getConversationId()) {
                                                mConversationList.remove(index);
                                                mConversationAdapter.notifyItemRemoved(index);
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        });
            }
        }, 1000L);
    }

    @Override
    public int getLayoutName() {
        return R.layout.activity_secret_conversation;
    }
}
