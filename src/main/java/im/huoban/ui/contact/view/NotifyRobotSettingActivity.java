/*
 * Settings screen for the conversation with one fixed contact, letting the user pin it, mute it,
 * search or clear its messages, and open its archive group. onCreate looks the contact up in the
 * local cache and closes the screen if it is missing. Otherwise it seeds both switches from the
 * contact without triggering onCheckedChanged, then fills the archive label. Switch changes go
 * through onCheckedChanged to the contact logic, and only a failed pin change reverts its switch.
 * Row clicks are dispatched by view id in onViewClicked, and archive changes arrive as
 * ConversationEvent and refresh the label.
 */
package im.huoban.ui.contact.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.flutter.FlutterRouter;
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.logic.impl.AppLogic;
import im.huoban.hbclient.manager.ContactManager;
import im.huoban.hbclient.manager.ConversationClassifyManager;
import im.huoban.hbclient.manager.ConversationMessageManager;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.event.ConversationEvent;
import im.huoban.hbclient.model.normal.Contact;
import im.huoban.hbclient.protobuf.protocol.HttpDataStructure;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.theme.Theme;
import im.huoban.theme.Translate;
import im.huoban.ui.search.view.SearchMessageActivity;
import im.huoban.widget.dialog.DefaultDialog;
import im.huoban.widget.switchbutton.SwitchButton;
import im.huoban.widget.toast.AppToast;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 《智能提醒》聊天设置
 */
public class NotifyRobotSettingActivity extends BaseCompatActivity implements CompoundButton.OnCheckedChangeListener, Translate {
    @BindView(R.id.tv_message_top)
    TextView mTvMessageTop;
    @BindView(R.id.sb_message_top)
    SwitchButton mSbMessageTop;
    @BindView(R.id.tv_message_not_disturb)
    TextView mTvMessageNotDisturb;
    @BindView(R.id.sb_message_not_disturb)
    SwitchButton mSbMessageNotDisturb;
    @BindView(R.id.tv_chat_details_search_message)
    TextView mTvSearch;
    @BindView(R.id.tv_chat_details_clear_message)
    TextView mTvClear;
    @BindView(R.id.ll_gather)
    LinearLayout llGather;
    @BindView(R.id.tv_chat_details_gather_left)
    TextView tvGatherLeft;
    @BindView(R.id.tv_chat_details_gather_right)
    TextView tvGatherRight;

    /**
     * Built on the first clearMessage call and reused for every later one.
     */
    private DefaultDialog mDefaultDialog;
    /**
     * Set once in onCreate; every handler below reads it and relies on onCreate having returned
     * early when it was null.
     */
    private Contact mNotifyRobot;

    public static void create(Context context) {
        context.startActivity(new Intent(context, NotifyRobotSettingActivity.class));
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // 智能提醒机器人的用户 id
        mNotifyRobot = ContactManager.getInstance().getContact(100000002);
        // A contact missing from the cache ends the screen before any view setup, and the return
        // keeps the switch code from reading a null contact.
        if (mNotifyRobot == null) {
            finish();
            return;
        }
        setTitle(R.string.notify_robot_setting_title);
        getActionBarView().setOnBackViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // 设置其他信息
        mSbMessageNotDisturb.setAnimationDuration(0);
        mSbMessageNotDisturb.setOnCheckedChangeListener(null);
        mSbMessageNotDisturb.setChecked(mNotifyRobot.isMuteNotifications());
        mSbMessageNotDisturb.setOnCheckedChangeListener(this);
        mSbMessageNotDisturb.setAnimationDuration(250);

        mSbMessageTop.setAnimationDuration(0);
        mSbMessageTop.setOnCheckedChangeListener(null);
        mSbMessageTop.setChecked(mNotifyRobot.isTop());
        mSbMessageTop.setOnCheckedChangeListener(this);
        mSbMessageTop.setAnimationDuration(250);
        translate();
        setClassifyInfo();
        register();
    }

    /**
     * Looks up the archive group for the same fixed id as a single conversation and shows its
     * name, or a fallback string when there is no group. Called from onCreate and again on each
     * classify-change event.
     */
    private void setClassifyInfo() {
        HttpDataStructure.HttpConversationClassify classify = ConversationClassifyManager.getInstance()
                .getClassifyByConversationId(100000002, ConversationType.SINGLE);
        if (classify != null) {
            tvGatherRight.setText(classify.getClassifyName());
        } else {
            tvGatherRight.setText(R.string.dialog_permission_set);
        }
    }

    @Override
    public int getLayoutName() {
        return R.layout.activity_notify_robot_setting;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Both switches share this listener, so the handler dispatches on the id of the view that
        // changed.
        switch (compoundButton.getId()) {
            case R.id.sb_message_top:
                // 修改消息置顶
                showLoading();
                // A loading view covers the request until either callback runs. On error,
                // initChecked(!b) puts the switch back to the position it had before the tap, so
                // the UI does not show a pin that failed.
                AppLogic.getContactLogic().modifyContactTop(mNotifyRobot.getUserId(), 0, b, new HttpCallBack<HttpProtocol.HttpResponseBodySetTop>() {
                    @Override
                    public void success(HttpProtocol.HttpResponseBodySetTop obj) {
                        dismissLoading();
                    }

                    @Override
                    public void error(HttpError error) {
                        dismissLoading();
                        AppToast.toastMsg(error.getErrorInfo());
                        mSbMessageTop.initChecked(!b);
                    }
                });
                break;
            case R.id.sb_message_not_disturb:
                // 修改消息免打扰
                AppLogic.getContactLogic().modifyContactMute(mNotifyRobot.getUserId(), 0, b);
                break;
        }
    }

    @OnClick({R.id.tv_chat_details_search_message, R.id.tv_chat_details_clear_message, R.id.ll_gather})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_chat_details_search_message:
                // 搜索消息记录
                SearchMessageActivity.create(this, mNotifyRobot.getUserId(), 0, ConversationType.SINGLE);
                break;
            case R.id.tv_chat_details_clear_message:
                // 清空消息记录
                clearMessage();
                break;
            case R.id.ll_gather:
                // 消息归档
                FlutterRouter.openGatherPage(this, 100000002, ConversationType.SINGLE);
                break;
        }
    }

    /**
     * 清空消息记录
     */
    public void clearMessage() {
        // Each call resets all four texts and replaces the confirm listener on the one reused
        // dialog.
        if (mDefaultDialog == null) {
            mDefaultDialog = DefaultDialog.build(this);
        }
        mDefaultDialog.setTitle(getString(R.string.chat_details_make_sure_clear_message_title))
                .setContent(getString(R.string.chat_details_make_sure_clear_message_content))
                .setSureText(getString(R.string.chat_details_make_sure_clear_message_sure))
                .setCancelText(getString(R.string.text_cancel))
                .show();
        // The listener is set after show(), and because it replaces the previous one, one confirm
        // tap runs a single clear.
        mDefaultDialog.setOnSureClickListener(view -> {
            showLoading(R.string.chat_details_clear_message_loading);
            mDefaultDialog.dismiss();
            // A null error in the callback means success, so a toast appears only on failure; the
            // loading view is dismissed in both cases.
            ConversationMessageManager.getInstance().clearConversation(mNotifyRobot.getUserId(), 0, error -> {
                dismissLoading();
                if (error != null) {
                    AppToast.toastMsg(error.getErrorInfo());
                }
            });
        });
    }

    @Override
    public void translate() {
        Theme.translateTextView(mTvMessageNotDisturb);
        Theme.translateTextView(mTvMessageTop);
        Theme.translateTextView(mTvSearch);
        Theme.translateTextView(mTvClear);
        Theme.translateTextView(tvGatherLeft);
        Theme.translateTextView(tvGatherRight);
    }

    /**
     * MAIN delivery keeps the label update on the UI thread; ConversationEvent kinds other than
     * classify changes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClassifyMessage(ConversationEvent event) {
        // 会话归档变化
        if (ConversationEvent.CONVERSATION_CLASSIFY_CHANGE == event.getEvent()) {
            setClassifyInfo();
        }
    }
}
