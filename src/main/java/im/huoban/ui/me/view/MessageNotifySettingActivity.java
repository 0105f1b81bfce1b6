/*
 * Shows switches for new-message notification, push message detail, sound and vibration, each
 * loaded from and written back to the Account instance. initSet loads the four flags while
 * listeners are removed and animation is off, writes the hint texts for the two switches that have
 * them, then reattaches the listeners and sets the animation duration to 250. After that, every
 * toggle goes through onCheckedChanged, which calls the matching Account setter at once and first
 * refreshes a hint text where one exists. A white-list label opens BrowserActivity with the URL
 * from ServerConfig.
 */
package im.huoban.ui.me.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.config.ServerConfig;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.theme.Theme;
import im.huoban.theme.Translate;
import im.huoban.ui.browser.view.BrowserActivity;
import im.huoban.widget.switchbutton.SwitchButton;

/**
 * 聊天消息通知设置页面
 */
public class MessageNotifySettingActivity extends BaseCompatActivity implements Translate, CompoundButton.OnCheckedChangeListener {

    @BindView(R.id.tv_new_message)
    TextView tvNewMessage;
    @BindView(R.id.sb_new_message)
    SwitchButton sbNewMessage;
    @BindView(R.id.tv_point_new_message)
    TextView tvPointNewMessage;
    @BindView(R.id.tv_message_info)
    TextView tvMessageInfo;
    @BindView(R.id.sb_message_info)
    SwitchButton sbMessageInfo;
    @BindView(R.id.tv_point_message_info)
    TextView tvPointMessageInfo;
    @BindView(R.id.tv_sound)
    TextView tvSound;
    @BindView(R.id.sb_sound)
    SwitchButton sbSound;
    @BindView(R.id.tv_shock)
    TextView tvShock;
    @BindView(R.id.sb_shock)
    SwitchButton sbShock;
    @BindView(R.id.tv_point)
    TextView tvPoint;
    @BindView(R.id.tv_white_list)
    TextView tvWhiteList;

    @Override
    protected void onCreate() {
        super.onCreate();
        initSet();
        translate();
    }

    @Override
    public int getLayoutName() {
        return R.layout.activity_message_notify_setting;
    }

    public static void create(Context context) {
        Intent intent = new Intent(context, MessageNotifySettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void setTitleBar() {
        setTitle(getString(R.string.setting_item_new_msg_notify));
        getActionBarView().setOnBackViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initSet() {
        Account account = Account.getInstance();
        boolean sound = account.isSound();
        boolean vibration = account.isVibration();
        boolean newMessageNotification = account.isNewMessageNotification();
        boolean displayPushMessageDetail = account.isDisplayPushMessageDetail();

        // A zero duration makes the switches jump to their stored state instead of animating when
        // the screen opens.
        sbMessageInfo.setAnimationDuration(0);
        sbNewMessage.setAnimationDuration(0);
        sbSound.setAnimationDuration(0);
        sbShock.setAnimationDuration(0);

        // The listeners are cleared so that the setChecked calls below do not reach
        // onCheckedChanged and send the unchanged values back through the Account setters.
        sbSound.setOnCheckedChangeListener(null);
        sbShock.setOnCheckedChangeListener(null);
        sbNewMessage.setOnCheckedChangeListener(null);
        sbMessageInfo.setOnCheckedChangeListener(null);

        sbSound.setChecked(sound);
        sbShock.setChecked(vibration);
        sbMessageInfo.setChecked(displayPushMessageDetail);
        sbNewMessage.setChecked(newMessageNotification);

        // The hint texts are set here from the stored flags because the detached listener will not
        // do it; for example, newMessageNotification false shows the "will not receive" text.
        tvPointNewMessage.setText(newMessageNotification ? getString(R.string.you_will_receive_a_notification_message) :
                getString(R.string.you_will_not_receive_notification_message));
        tvPointMessageInfo.setText(displayPushMessageDetail ?
                getString(R.string.notification_by_mail_and_display_the_message_content) :
                getString(R.string.notification_not_by_mail_and_display_the_message_content));

        // The listeners return only after all four states are set, so from this point on every
        // user toggle is saved.
        sbSound.setOnCheckedChangeListener(this);
        sbShock.setOnCheckedChangeListener(this);
        sbNewMessage.setOnCheckedChangeListener(this);
        sbMessageInfo.setOnCheckedChangeListener(this);

        // Restores animation for later toggles made by the user.
        sbSound.setAnimationDuration(250);
        sbShock.setAnimationDuration(250);
        sbMessageInfo.setAnimationDuration(250);
        sbNewMessage.setAnimationDuration(250);
        tvWhiteList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BrowserActivity.create(MessageNotifySettingActivity.this, ServerConfig.getInstance().getWhileListUrl(), true, false);
            }
        });
    }

    @Override
    public void translate() {
        // translate is called only from onCreate, after initSet, so it works on the hint texts
        // that initSet wrote.
        Theme.translateTextView(tvPoint);
        Theme.translateTextView(tvSound);
        Theme.translateTextView(tvShock);
        Theme.translateTextView(tvMessageInfo);
        Theme.translateTextView(tvNewMessage);
        Theme.translateTextView(tvPointMessageInfo);
        Theme.translateTextView(tvPointNewMessage);
        Theme.translateTextView(tvReceiveNotMessage);
        Theme.translateTextView(tvWhiteList);
    }

    /**
     * Bound like the other fields even though it is declared further down; binding does not depend
     * on field order.
     */
    @BindView(R.id.tv_receive_not_message)
    TextView tvReceiveNotMessage;

    @Override
    public void onCheckedChanged(CompoundButton view, boolean isChecked) {
        // All four switches share this listener and are told apart by id. Sound and vibration only
        // save their value, while the two notification switches also swap their hint text with the
        // same choice that initSet makes.
        switch (view.getId()) {
            case R.id.sb_sound:
                Account.getInstance().setHttpSound(isChecked);
                break;
            case R.id.sb_shock:
                Account.getInstance().setHttpVibration(isChecked);
                break;
            case R.id.sb_new_message:
                tvPointNewMessage.setText(isChecked ? getString(R.string.you_will_receive_a_notification_message) :
                        getString(R.string.you_will_not_receive_notification_message));
                Account.getInstance().setHttpNewMessageNotification(isChecked);
                break;
            case R.id.sb_message_info:
                tvPointMessageInfo.setText(isChecked ?
                        getString(R.string.notification_by_mail_and_display_the_message_content) :
                        getString(R.string.notification_not_by_mail_and_display_the_message_content));
                Account.getInstance().setHttpDisplayPushMessageDetail(isChecked);
                break;
        }
    }
}
