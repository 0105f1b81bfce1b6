/*
 * Shows and edits the settings of a one-to-one chat, in either a normal mode or a private mode
 * that is chosen by an intent flag. onCreate reads the intent extras, styles and hides rows for
 * the mode, and registers for events. onResume and two event handlers all reload the contact data
 * through setData. Toggles for top and mute send their changes to the contact logic, and the clear
 * and destroy actions confirm through dialogs before they call the message managers. The activity
 * keeps its dialogs in fields, reuses them, and dismisses all of them in onDestroy.
 */
package im.huoban.ui.chat.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.flutter.FlutterRouter;
import im.huoban.hbclient.callback.HasArgCallBack;
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.custom.CustomPackDataManager;
import im.huoban.hbclient.logic.impl.AppLogic;
import im.huoban.hbclient.manager.ContactManager;
import im.huoban.hbclient.manager.ContactSettingManager;
import im.huoban.hbclient.manager.ConversationClassifyManager;
import im.huoban.hbclient.manager.ConversationMessageManager;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.enums.MessageDestroyTimeSpaceType;
import im.huoban.hbclient.model.event.ContactEvent;
import im.huoban.hbclient.model.event.ConversationEvent;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.normal.Contact;
import im.huoban.hbclient.model.normal.Conversation;
import im.huoban.hbclient.protobuf.protocol.HttpDataStructure;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.hblibrary.queue.MainThread;
import im.huoban.theme.Theme;
import im.huoban.theme.Translate;
import im.huoban.ui.contact.view.ContactInformationActivity;
import im.huoban.ui.group.view.CreateAndInviteGroupActivity;
import im.huoban.ui.me.view.ChatBackgroundActivity;
import im.huoban.ui.search.view.SearchMessageActivity;
import im.huoban.ui.task.view.TaskActivity;
import im.huoban.widget.dialog.DefaultDialog;
import im.huoban.widget.dialog.DefaultEditTextDialog;
import im.huoban.widget.dialog.LoadingDialog;
import im.huoban.widget.dialog.listener.OnDialogSureClickListener;
import im.huoban.widget.image.CircleImageView;
import im.huoban.widget.switchbutton.SwitchButton;
import im.huoban.widget.toast.AppToast;

import io.reactivex.rxjava3.functions.Action;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Also acts as the checked-change listener for both switch buttons, so setData must detach it
 * before it sets a switch from stored values.
 */
public class ChatSingleDetailsActivity extends BaseCompatActivity implements Translate, CompoundButton.OnCheckedChangeListener {

    /**
     * Intent key that carries the peer's user id; that id is used throughout as the conversation
     * id.
     */
    public static final String FRIEND_ID = "FRIEND_ID";
    @BindView(R.id.tv_complaint)
    TextView tvComplaint;
    /**
     * Confirmation dialog for the private destroy row, built lazily and reused.
     */
    private DefaultDialog mDefaultDialog;
    @BindView(R.id.sb_chat_details_message_not_disturb)
    SwitchButton mSbChatDetailsMessageNotDisturb;

    /**
     * Puts the peer id, the external user id and the private flag into the intent. The private
     * flag is stored under the "check_safe_password" key, and onCreate reads it back from that
     * same key. The peer id is repeated under "conversation_destroy" only when the chat is
     * private.
     */
    public static void create(Context context, int friendId, int externalUserId, boolean isPrivate) {
        Intent intent = new Intent(context, ChatSingleDetailsActivity.class);
        intent.putExtra(FRIEND_ID, friendId);
        intent.putExtra("external_user_id", externalUserId);
        intent.putExtra("check_safe_password", isPrivate);
        if (isPrivate) {
            intent.putExtra("conversation_destroy", friendId);
        }
        context.startActivity(intent);
    }

    /**
     * Peer user id from the intent, or 0 when the extra is absent. Every manager lookup and every
     * screen opened from here is keyed on this id.
     */
    private int mConversationId;
    /**
     * External user id from the intent. Search and background use it directly, while clear,
     * destroy, top and mute use getExternalUserId instead, which looks the value up again from the
     * conversation.
     */
    private int mExternalUserId;
    @BindView(R.id.iv_chat_details_head)
    CircleImageView mIvChatDetailsHead;
    @BindView(R.id.tv_chat_details_name)
    TextView mTvChatDetailsName;
    @BindView(R.id.tv_chat_details_search_message)
    TextView mTvChatDetailsSearchMessage;
    @BindView(R.id.tv_chat_details_clear_message)
    TextView mTvChatDetailsClearMessage;
    @BindView(R.id.tv_chat_details_count_down)
    TextView mTvChatDetailsCountDown;
    @BindView(R.id.tv_chat_details_count_down_time)
    TextView mTvChatDetailsCountDownTime;
    @BindView(R.id.tv_chat_details_destroy_message)
    TextView mTvChatDetailsDestroyMessage;
    @BindView(R.id.ll_private_destroy_time)
    LinearLayout llPrivateDestroyTime;
    @BindView(R.id.tv_chat_details_destroy)
    TextView mTvChatDetailsDestroy;
    @BindView(R.id.sb_chat_details_message_top)
    SwitchButton mSbChatDetailsMessageTop;
    @BindView(R.id.tv_chat_details_message_top)
    TextView mTvChatDetailsMessageTop;
    @BindView(R.id.tv_chat_details_message_not_disturb)
    TextView mTvChatDetailsMessageNotDisturb;
    @BindView(R.id.view_line_not_disturb)
    View viewLineNotDisturb;
    @BindView(R.id.ll_not_disturb)
    LinearLayout llNotDisturb;
    @BindView(R.id.layout_linear_chat_details_information)
    LinearLayout layoutLinearChatDetailsInformation;
    @BindView(R.id.layout_linear_chat_details_create_group)
    LinearLayout mLinearLayoutChatDetailsCreateGroup;
    @BindView(R.id.tv_chat_details_create_group)
    TextView mTvChatDetailsCreateGroup;
    @BindView(R.id.view_line_1)
    View viewLine1;
    @BindView(R.id.view_line_destroy)
    View viewLineDestroy;
    @BindView(R.id.view_line_2)
    View viewLine2;
    @BindView(R.id.view_line_public)
    View viewLinePublic;
    @BindView(R.id.tv_chat_details_background)
    TextView mTvChatDetailsBackground;
    @BindView(R.id.ll_gather)
    LinearLayout llGather;
    @BindView(R.id.tv_chat_details_gather_left)
    TextView tvGatherLeft;
    @BindView(R.id.tv_chat_details_gather_right)
    TextView tvGatherRight;
    @BindView(R.id.ll_not_private)
    LinearLayout llNotPrivate;
    @BindView(R.id.ll_private)
    LinearLayout llPrivate;
    @BindView(R.id.ll_root_view)
    LinearLayout llRootView;
    @BindView(R.id.view_line_height_6)
    View viewLineHeight6;
    @BindView(R.id.view_line_height_5)
    View viewLineHeight5;
    @BindView(R.id.view_line_height_4)
    View viewLineHeight4;
    @BindView(R.id.view_line_height_3)
    View viewLineHeight3;
    @BindView(R.id.view_line_height_2)
    View viewLineHeight2;
    @BindView(R.id.view_line_height_1)
    View viewLineHeight1;
    @BindView(R.id.tv_task)
    TextView tvTask;
    @BindView(R.id.task_view_line)
    View taskViewLine;
    @BindView(R.id.ll_conversation_top)
    LinearLayout llConversationTop;
    /**
     * Shared by clearMessage and adminDestroyMessage. Each of them replaces the sure listener, so
     * the flow that opened the dialog last decides what its sure button does.
     */
    private DefaultDialog mClearMessageDialog;
    /**
     * Set back to null after each attempt so that the next attempt builds a new dialog with an
     * empty input field.
     */
    private DefaultEditTextDialog mClearEditTextMessageDialog;
    /**
     * Progress dialog shared by the clear, admin destroy and private destroy requests.
     */
    private LoadingDialog mLoadingDialog;
    /**
     * Chooses between the private and normal versions of the styling, the stored values and the
     * logic calls.
     */
    private boolean mIsPrivate;

    /**
     * The extras must be read before findView, because findView branches on mIsPrivate and
     * mExternalUserId.
     */
    @Override
    protected void onCreate() {
        super.onCreate();
        mConversationId = getIntent().getIntExtra(FRIEND_ID, 0);
        mExternalUserId = getIntent().getIntExtra("external_user_id", 0);
        mIsPrivate = getIntent().getBooleanExtra("check_safe_password", false);
        findView();
        translate();
        register();
    }

    /**
     * Reloads on every resume so that changes made in screens opened from here show when the user
     * returns.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setData();
    }

    @Override
    public int getLayoutName() {
        return R.layout.activity_chat_details;
    }

    /**
     * Sets the visibility and styling that depend only on the mode and the account, so it runs
     * once. Per-contact visibility is handled in setData.
     */
    protected void findView() {
        getActionBarView().setTitleText(R.string.chat_details);
        getActionBarView().setOnBackViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Private mode swaps the normal row group for the private one and hides search and tasks.
        // It then repaints texts, rows, dividers and switches in dark grey tones.
        if (mIsPrivate) {
            tvTask.setVisibility(View.GONE);
            taskViewLine.setVisibility(View.GONE);
            llPrivate.setVisibility(View.VISIBLE);
            llNotPrivate.setVisibility(View.GONE);
            mTvChatDetailsCreateGroup.setText(getString(R.string.chat_details_create_private_group));
            mTvChatDetailsSearchMessage.setVisibility(View.GONE);
            viewLinePublic.setVisibility(View.GONE);
            int color = getResources().getColor(R.color.private_gray_eeeeee);
            mTvChatDetailsName.setTextColor(color);
            mTvChatDetailsCreateGroup.setTextColor(color);
            tvGatherLeft.setTextColor(color);
            mTvChatDetailsMessageTop.setTextColor(color);
            mTvChatDetailsMessageNotDisturb.setTextColor(color);
            mTvChatDetailsBackground.setTextColor(color);
            mTvChatDetailsCountDown.setTextColor(color);
            mTvChatDetailsDestroy.setTextColor(color);
            tvComplaint.setTextColor(color);
            mTvChatDetailsCountDownTime.setTextColor(getResources().getColor(R.color.private_gray_666666));
            mLinearLayoutChatDetailsCreateGroup.setBackgroundResource(R.drawable.selector_private_item_click_bg);
            layoutLinearChatDetailsInformation.setBackgroundResource(R.drawable.selector_private_item_click_bg);
            mTvChatDetailsBackground.setBackgroundResource(R.drawable.selector_private_item_click_bg);
            llPrivateDestroyTime.setBackgroundResource(R.drawable.selector_private_item_click_bg);
            mTvChatDetailsDestroy.setBackgroundResource(R.drawable.selector_private_item_click_bg);
            llGather.setBackgroundResource(R.drawable.selector_private_item_click_bg);
            tvComplaint.setBackgroundResource(R.drawable.selector_private_item_click_bg);
            int color1 = getResources().getColor(R.color.private_gray_222222);
            llNotDisturb.setBackgroundColor(color1);
            llConversationTop.setBackgroundColor(color1);
            llRootView.setBackgroundColor(color1);
            viewLineHeight1.setBackgroundResource(R.color.private_gray_1b1b1b);
            viewLineHeight2.setBackgroundResource(R.color.private_gray_1b1b1b);
            viewLineHeight3.setBackgroundResource(R.color.private_gray_1b1b1b);
            viewLineHeight4.setBackgroundResource(R.color.private_gray_1b1b1b);
            viewLineHeight5.setBackgroundResource(R.color.private_gray_1b1b1b);
            viewLineHeight6.setBackgroundResource(R.color.private_gray_1b1b1b);
            viewLine1.setBackgroundResource(R.color.private_gray_333333);
            viewLine2.setBackgroundResource(R.color.private_gray_333333);
            viewLineNotDisturb.setBackgroundResource(R.color.private_gray_333333);
            mSbChatDetailsMessageTop.setBackColorRes(R.color.ksw_private_bg_color);
            mSbChatDetailsMessageNotDisturb.setBackColorRes(R.color.ksw_private_bg_color);
            // setCompoundDrawables ignores a drawable that has no bounds, so the bounds are set to
            // the intrinsic size first. The one drawable instance is shared by all six rows.
            Drawable rightDrawable = getResources().getDrawable(R.drawable.secret_common_icon_right_arrow_normal);
            rightDrawable.setBounds(0, 0, rightDrawable.getIntrinsicWidth(), rightDrawable.getIntrinsicHeight());
            mTvChatDetailsName.setCompoundDrawables(null, null, rightDrawable, null);
            mTvChatDetailsCreateGroup.setCompoundDrawables(null, null, rightDrawable, null);
            mTvChatDetailsBackground.setCompoundDrawables(null, null, rightDrawable, null);
            mTvChatDetailsCountDownTime.setCompoundDrawables(null, null, rightDrawable, null);
            mTvChatDetailsDestroy.setCompoundDrawables(null, null, rightDrawable, null);
            tvComplaint.setCompoundDrawables(null, null, rightDrawable, null);
        } else {
            llPrivate.setVisibility(View.GONE);
            llNotPrivate.setVisibility(View.VISIBLE);
            // The task row ends up hidden in both branches. The two branches differ only in that
            // internal accounts also set the create-group text.
            if (Account.getInstance().isExternalAccount(mExternalUserId)) {
                tvTask.setVisibility(View.GONE);
                taskViewLine.setVisibility(View.GONE);
            } else {
                mTvChatDetailsCreateGroup.setText(getString(R.string.chat_details_create_group));
                tvTask.setVisibility(View.GONE);
                taskViewLine.setVisibility(View.GONE);
            }
            mTvChatDetailsSearchMessage.setVisibility(View.VISIBLE);
            viewLinePublic.setVisibility(View.VISIBLE);
            // The admin destroy row and its divider appear only for a super admin, and only in
            // normal mode.
            if (Account.getInstance().isSuperAdmin()) {
                viewLineDestroy.setVisibility(View.VISIBLE);
                mTvChatDetailsDestroyMessage.setVisibility(View.VISIBLE);
            } else {
                viewLineDestroy.setVisibility(View.GONE);
                mTvChatDetailsDestroyMessage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reads the contact, the settings and the classify data, then refreshes the rows. It runs on
     * resume and on matching events, so each call must leave the views fully consistent.
     */
    private void setData() {
        String contactName = ContactManager.getInstance().getContactName(mConversationId);
        // An empty or null name leaves the current text in place.
        if (contactName != null && contactName.length() > 0) {
            mTvChatDetailsName.setText(contactName);
        }
        // If the contact can no longer be found, the screen closes. The name above may already
        // have been set by that point.
        Contact contact = ContactManager.getInstance().getContact(mConversationId);
        if (contact == null) {
            finish();
            return;
        }

        // System accounts hide create-group and complaint. External contacts hide only
        // create-group. Everyone else sees create-group. For both non-system cases, the complaint
        // row depends on whether the custom pack supports complaints.
        if (contact.isSystemAccount()) {
            mLinearLayoutChatDetailsCreateGroup.setVisibility(View.GONE);
            viewLine1.setVisibility(View.GONE);
            tvComplaint.setVisibility(View.GONE);
        } else if (contact.isExternal()) {
            viewLine1.setVisibility(View.GONE);
            mLinearLayoutChatDetailsCreateGroup.setVisibility(View.GONE);
            if (CustomPackDataManager.getInstance().isComplaintSupport()) {
                tvComplaint.setVisibility(View.VISIBLE);
            } else {
                tvComplaint.setVisibility(View.GONE);
            }
        } else {
            viewLine1.setVisibility(View.VISIBLE);
            mLinearLayoutChatDetailsCreateGroup.setVisibility(View.VISIBLE);
            if (CustomPackDataManager.getInstance().isComplaintSupport()) {
                tvComplaint.setVisibility(View.VISIBLE);
            } else {
                tvComplaint.setVisibility(View.GONE);
            }
        }

        ImageLoadApi.setSingleAvatarImage(contact.getThumbAvatarUrl(), mIvChatDetailsHead);

        // The listener is removed so that setChecked from stored data does not trigger
        // onCheckedChanged, which would send a top request back to the server on every reload.
        mSbChatDetailsMessageTop.setOnCheckedChangeListener(null);
        // With zero duration the restored state shows at once, and 250 ms is put back afterwards
        // for user toggles.
        mSbChatDetailsMessageTop.setAnimationDuration(0);
        // Private chats read the private top flag and normal chats read the regular one.
        mSbChatDetailsMessageTop.setChecked(mIsPrivate ? contact.isPrivateTop() : contact.isTop());
        mSbChatDetailsMessageTop.setOnCheckedChangeListener(this);
        mSbChatDetailsMessageTop.setAnimationDuration(250);

        // The mute row only makes sense for another person, so it is hidden when the peer id is
        // the user's own id. In that case the switch keeps whatever listener it had before.
        if (!Account.getInstance().isMe(mConversationId)) {
            mSbChatDetailsMessageNotDisturb.setOnCheckedChangeListener(null);
            mSbChatDetailsMessageNotDisturb.setAnimationDuration(0);
            mSbChatDetailsMessageNotDisturb.setChecked(mIsPrivate ? contact.isPrivateMuteNotifications() : contact.isMuteNotifications());
            mSbChatDetailsMessageNotDisturb.setOnCheckedChangeListener(this);
            mSbChatDetailsMessageNotDisturb.setAnimationDuration(250);
            llNotDisturb.setVisibility(View.VISIBLE);
            viewLineNotDisturb.setVisibility(View.VISIBLE);
        } else {
            llNotDisturb.setVisibility(View.GONE);
            viewLineNotDisturb.setVisibility(View.GONE);
        }
        // The private countdown label is filled in every mode, even though its row sits in the
        // private group.
        MessageDestroyTimeSpaceType type = ContactSettingManager.getInstance().getPrivateCountDown(mConversationId);
        mTvChatDetailsCountDownTime.setText(type.createText());
        // Shows the name of the classify that holds this single conversation, or a fallback string
        // when it has none.
        HttpDataStructure.HttpConversationClassify httpConversationClassify = ConversationClassifyManager.getInstance().getClassifyByConversationId(mConversationId, ConversationType.SINGLE);
        if (httpConversationClassify != null) {
            tvGatherRight.setText(httpConversationClassify.getClassifyName());
        } else {
            tvGatherRight.setText(R.string.dialog_permission_set);
        }
    }

    public int getConversationId() {
        return mConversationId;
    }

    /**
     * Asks for confirmation, then clears the conversation's messages. The callback receives null
     * on success, and on failure it receives an error whose text is shown as a toast.
     */
    public void clearMessage() {
        if (mClearMessageDialog == null) {
            mClearMessageDialog = DefaultDialog.build(this);
        }

        mClearMessageDialog
                .setTitle(getString(R.string.chat_details_make_sure_clear_message_title))
                .setContent(getString(R.string.chat_details_make_sure_clear_message_content))
                .setSureText(getString(R.string.chat_details_make_sure_clear_message_sure))
                .setCancelText(getString(R.string.text_cancel))
                .show();
        // The listener is set each time, because adminDestroyMessage may have replaced it on the
        // shared dialog.
        mClearMessageDialog.setOnSureClickListener(v -> {
            if (mLoadingDialog == null) {
                mLoadingDialog = LoadingDialog.build(this);
            }
            mLoadingDialog.setContent(getString(R.string.chat_details_clear_message_loading)).show();
            mClearMessageDialog.dismiss();
            // The loading dialog is dismissed in both outcomes. The null check guards against
            // onDestroy having already cleared the field.
            ConversationMessageManager.getInstance().clearConversation(mConversationId, getExternalUserId(), e -> {
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                if (e != null) {
                    AppToast.toastMsg(e.getErrorInfo());
                }
            });

        });
    }

    /**
     * First step of the two-step admin destroy. The plain confirmation leads to a typed
     * confirmation in adminDestroyMessageEditText.
     */
    public void adminDestroyMessage() {
        if (mClearMessageDialog == null) {
            mClearMessageDialog = DefaultDialog.build(this);
        }

        mClearMessageDialog
                .setTitle(getString(R.string.chat_details_make_sure_destroy_message_title))
                .setContent(getString(R.string.chat_details_make_sure_destroy_message_content))
                .setSureText(getString(R.string.chat_details_make_sure_destroy_message_sure))
                .setCancelText(getString(R.string.text_cancel))
                .show();
        // The first dialog is dismissed before the second opens, so only one dialog is on screen
        // at a time.
        mClearMessageDialog.setOnSureClickListener(v -> {
            mClearMessageDialog.dismiss();
            adminDestroyMessageEditText();
        });
    }

    /**
     * The typed text is compared after lowercasing, so "OK" and "Ok" are accepted. Surrounding
     * spaces are not trimmed, so " ok" is rejected.
     */
    public void adminDestroyMessageEditText() {
        if (mClearEditTextMessageDialog == null) {
            mClearEditTextMessageDialog = DefaultEditTextDialog.build(this);
        }
        mClearEditTextMessageDialog
                .setSureText(getString(R.string.chat_details_make_sure_destroy_message_sure))
                .setCancelText(getString(R.string.text_cancel))
                .show();
        mClearEditTextMessageDialog.setOnSureClickListener(v -> {
            // The admin has to type "ok" to confirm the destruction
            if (mClearEditTextMessageDialog.getEditText().toLowerCase().equals("ok")) {
                // Reuses the shared loading dialog, or builds it the first time it is needed.
                if (mLoadingDialog == null) {
                    mLoadingDialog = LoadingDialog.build(this);
                }
                mLoadingDialog.setContent(getString(R.string.chat_details_destroy_message_loading)).show();
                mClearEditTextMessageDialog.dismiss();
                // The field is cleared so that the next attempt starts from a new dialog.
                mClearEditTextMessageDialog = null;
                ConversationMessageManager.getInstance().adminDestroyConversation(mConversationId, getExternalUserId(), e -> {
                    if (mLoadingDialog != null) {
                        mLoadingDialog.dismiss();
                    }
                    if (e != null) {
                        AppToast.toastMsg(e.getErrorInfo());
                    } else {
                        AppToast.toastMsg("销毁成功");
                    }
                });
            } else {
                // On wrong input a fixed toast is shown and the dialog is thrown away, so the
                // admin has to start again from adminDestroyMessage.
                AppToast.toastMsg("请输入正确的口令");
                mClearEditTextMessageDialog.dismiss();
                mClearEditTextMessageDialog = null;
            }

        });
    }

    /**
     * Looks up the conversation's external user id each time. It falls back to 0 when no
     * conversation exists locally, for example when there is no chat history yet.
     */
    private int getExternalUserId() {
        Conversation conversationNullable = ConversationMessageManager.getInstance().getConversationNullable(mConversationId);
        return conversationNullable != null ? conversationNullable.getExternalUserId() : 0;
    }

    /**
     * Private top changes go through a call with no callback. Normal top changes go to the server,
     * with a loading dialog shown while the request runs.
     */
    private void setMessageTop(boolean checked) {
        if (mIsPrivate) {
            AppLogic.getContactLogic().modifyPrivateContactTop(mConversationId, checked);
        } else {
            showLoading();
            AppLogic.getContactLogic().modifyContactTop(mConversationId, getExternalUserId(), checked, new HttpCallBack<HttpProtocol.HttpResponseBodySetTop>() {
                @Override
                public void success(HttpProtocol.HttpResponseBodySetTop result) {
                    dismissLoading();
                }

                @Override
                public void error(HttpError error) {
                    dismissLoading();
                    AppToast.toastMsg(error.getErrorInfo());
                    // On failure the switch is put back to its previous state with initChecked. If
                    // setChecked were used here, it might fire the listener and send another
                    // request.
                    mSbChatDetailsMessageTop.initChecked(!checked);
                }
            });
        }
    }

    /**
     * Searches only this single conversation, passing the external id taken from the intent.
     */
    public void searchMessage() {
        SearchMessageActivity.create(this, mConversationId, mExternalUserId, ConversationType.SINGLE);
    }

    /**
     * Applies the theme's text translation to the listed labels and to the avatar view.
     */
    @Override
    public void translate() {
        Theme.translateTextView(mTvChatDetailsClearMessage);
        Theme.translateTextView(mTvChatDetailsSearchMessage);
        Theme.translateTextView(mTvChatDetailsCreateGroup);
        Theme.translateTextView(mTvChatDetailsMessageNotDisturb);
        Theme.translateTextView(mTvChatDetailsName);
        Theme.translateTextView(mTvChatDetailsBackground);
        Theme.translateTextView(mTvChatDetailsMessageTop);
        Theme.translateTextView(mTvChatDetailsCountDown);
        Theme.translateTextView(mTvChatDetailsCountDownTime);
        Theme.translateTextView(mTvChatDetailsDestroy);
        Theme.translateTextView(tvTask);
        Theme.translateTextView(tvGatherLeft);
        Theme.translateTextView(tvGatherRight);
        Theme.translateView(mIvChatDetailsHead);
    }


    /**
     * Routes by view id. Any other view calling this listener is ignored.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.sb_chat_details_message_not_disturb:
                setMessageNotDisturb(isChecked);
                break;
            case R.id.sb_chat_details_message_top:
                setMessageTop(isChecked);
                break;
            default:
                break;
        }
    }

    /**
     * Unlike top, there is no loading dialog here and no switch rollback.
     */
    private void setMessageNotDisturb(boolean checked) {
        if (mIsPrivate) {
            AppLogic.getContactLogic().modifyPrivateContactMute(mConversationId, checked);
        } else {
            AppLogic.getContactLogic().modifyContactMute(mConversationId, getExternalUserId(), checked);
        }
    }

    /**
     * Event code 0 combined with a match on this peer triggers a reload. Events for other contacts
     * are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFriendStatus(ContactEvent event) {
        if (event.getEvent() == 0) {
            if (event.match(mConversationId)) {
                setData();
            }
        }
    }

    /**
     * The classify event reloads the screen whether or not the change involves this conversation.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClassifyEvent(ConversationEvent event) {
        // 9: conversation classify changed
        if (9 == event.getEvent()) {
            // A full reload, although only the classify label depends on this event.
            setData();
        }
    }

    /**
     * One handler for every row. Each case either opens another screen keyed on the peer id or
     * starts one of the confirm flows.
     */
    @OnClick({R.id.tv_chat_details_background, R.id.tv_chat_details_clear_message, R.id.layout_linear_chat_details_information, R.id.ll_private_destroy_time,
            R.id.tv_chat_details_destroy_message, R.id.tv_chat_details_search_message, R.id.ll_gather, R.id.layout_linear_chat_details_create_group, R.id.tv_chat_details_destroy, R.id.tv_complaint})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.layout_linear_chat_details_information:
                ContactInformationActivity.create(this, mIsPrivate, mConversationId);
                break;
            case R.id.layout_linear_chat_details_create_group:
                // The new group always starts with the current user. The peer is added unless the
                // chat is with oneself. For example, user 5 chatting with peer 9 gives [5, 9], and
                // user 5 in a self-chat gives [5].
                ArrayList<Integer> conversationIds = new ArrayList<>();
                conversationIds.add(Account.getInstance().getUserId());
                if (mConversationId != Account.getInstance().getUserId()) {
                    conversationIds.add(mConversationId);
                }
                CreateAndInviteGroupActivity.create(this, conversationIds, mIsPrivate, mConversationId);
                break;
            case R.id.tv_chat_details_clear_message:
                clearMessage();
                break;
            case R.id.tv_chat_details_destroy_message:
                adminDestroyMessage();
                break;
            case R.id.tv_chat_details_search_message:
                searchMessage();
                break;
            case R.id.tv_chat_details_background:
                // The background screen is told both the conversation type and the private flag,
                // which sends it to the matching store.
                ChatBackgroundActivity.create(this, mConversationId, mExternalUserId, mIsPrivate ? ConversationType.PRIVATE_SINGLE : ConversationType.SINGLE, mIsPrivate);
                break;
            case R.id.ll_gather:// 归档
                FlutterRouter.openGatherPage(this, mConversationId, ConversationType.SINGLE);
                break;
            case R.id.ll_private_destroy_time:
                // The message self-destroy setting is always opened as a private single
                // conversation, since its row only appears in private mode.
                ChatMessageDestroySettingActivity.create(this, mConversationId, ConversationType.PRIVATE_SINGLE);
                break;
            case R.id.tv_chat_details_destroy:
                // Reused between clicks. Only the first click builds it.
                if (mDefaultDialog == null) {
                    mDefaultDialog = DefaultDialog.build(this);
                }
                // Tapping outside or pressing back cancels, and only the sure button goes on to
                // destroyMessage.
                mDefaultDialog.setCanceledOnTouchOutside(true)
                        .setCancelable(true)
                        .setContent(getString(R.string.destroy_single_details_tip))
                        .setOnSureClickListener(new OnDialogSureClickListener() {
                            @Override
                            public void onClick(View v) {
                                mDefaultDialog.dismiss();
                                destroyMessage();
                            }
                        })
                        .show();
                break;
            case R.id.tv_complaint:
                // The complaint list is keyed on the conversation type that matches the current
                // mode.
                FlutterRouter.openComplaintListPage(this, mConversationId, mIsPrivate ? ConversationType.PRIVATE_SINGLE : ConversationType.SINGLE);
                break;
            default:
                break;
        }
    }

    /**
     * Opens the tasks of this single conversation, passing 0 as the final argument.
     */
    @OnClick({R.id.tv_task})
    public void onChatTaskClick() {
        TaskActivity.createConversationTask(this, mConversationId, ConversationType.SINGLE, 0);
    }

    /**
     * Destroys the private conversation after a delay of 1000 ms, with the loading dialog shown
     * for the whole wait.
     */
    private void destroyMessage() {
        if (mLoadingDialog == null) {
            mLoadingDialog = LoadingDialog.build(this);
        }
        mLoadingDialog.setContent(getString(R.string.chat_details_destroy_message_loading)).show();
        // The request starts only once the 1000 ms delay has passed, so the loading dialog stays
        // visible for at least that long.
        MainThread.asyncDelay(new Action() {
            @Override
            public void run() {
                // A null result means success and only dismisses the dialog. A non-null error is
                // shown as a toast.
                AppLogic.getChatLogic().destroyPrivateConversation(mConversationId, ConversationType.PRIVATE_SINGLE, false, new HasArgCallBack<HttpError>() {
                    @Override
                    public void callback(HttpError result) {
                        if (mLoadingDialog != null) {
                            mLoadingDialog.dismiss();
                        }
                        if (result != null) {
                            AppToast.toastMsg(result.getErrorInfo());
                        }
                    }
                });
            }
        }, 1000);
    }

    /**
     * Each cached dialog is dismissed and cleared before the window goes away. This stops it from
     * being shown on a destroyed activity, and the later callbacks then find null fields.
     */
    @Override
    protected void onDestroy() {
        if (mClearMessageDialog != null) {
            mClearMessageDialog.dismiss();
            mClearMessageDialog = null;
        }
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
        if (mDefaultDialog != null) {
            mDefaultDialog.dismiss();
            mDefaultDialog = null;
        }
        if (mClearEditTextMessageDialog != null) {
            mClearEditTextMessageDialog.dismiss();
            mClearEditTextMessageDialog = null;
        }
        // Called last, after the dialogs have been released.
        super.onDestroy();
    }
}
