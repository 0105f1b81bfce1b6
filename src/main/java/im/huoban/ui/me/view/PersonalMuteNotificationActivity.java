/*
 * Lets the user turn global do-not-disturb on or off and pick its start and end times. Each change
 * is written to the Account singleton and saved at once. The server is told only in onPause, and
 * only if the switch, the times or the device time zone differ from the snapshot taken in
 * initView. Time picking goes through MuteNotificationTimeDialog: onViewClicked records which end
 * is being edited in currentDialog, and onCompleteClick reads it back.
 */
package im.huoban.ui.me.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.network.http.HttpOfflineTaskApi;
import im.huoban.theme.Theme;
import im.huoban.theme.Translate;
import im.huoban.widget.dialog.MuteNotificationTimeDialog;
import im.huoban.widget.switchbutton.SwitchButton;

import java.util.TimeZone;

public class PersonalMuteNotificationActivity extends BaseCompatActivity implements Translate, CompoundButton.OnCheckedChangeListener, MuteNotificationTimeDialog.OnCompleteClickListener {

    /**
     * Used both as the request code in create and as the result code this screen sets for its
     * caller.
     */
    public static final int MUTE_NOTIFICATION_RESULT_CODE = 0x101;

    @BindView(R.id.ll_setting_time)
    LinearLayout llSettingTime;
    @BindView(R.id.tv_start_time)
    TextView     tvStartTime;
    @BindView(R.id.tv_start_time_left)
    TextView     tvStartTimeLeft;
    @BindView(R.id.tv_end_time)
    TextView     tvEndTime;
    @BindView(R.id.sb_mute_notification)
    SwitchButton sbMuteNotification;
    @BindView(R.id.tv_end_time_left)
    TextView     tvEndTimeLeft;
    @BindView(R.id.tv_mute_notifications_hint)
    TextView     tvMuteNotificationHint;
    @BindView(R.id.tv_mute_notifications)
    TextView tvMuteNotifications;

    /**
     * Title of the open time dialog; onCompleteClick compares it with the start-time string to
     * decide which end the picked time belongs to.
     */
    private String currentDialog;

    /**
     * Snapshot of the settings when the screen opened, compared in onPause to decide whether to
     * upload. A null Account time zone is stored as an empty string so that equals can be called
     * on it.
     */
    private boolean defaultMuteNotification;// 默认免打扰的开关状态
    private String defaultMuteNotificationStartTime;//默认开始时间
    private String defaultMuteNotificationEndTime;//默认结束时间
    private String defaultTimezone;//默认时区
    public static void create(Activity activity) {
        Intent intent = new Intent(activity, PersonalMuteNotificationActivity.class);
        activity.startActivityForResult(intent, MUTE_NOTIFICATION_RESULT_CODE);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initView();
        initListener();
        translate();
    }


    private void initView() {
        Account account = Account.getInstance();
        // The switch state is set before initListener attaches the listener, so this initial value
        // does not reach onCheckedChanged.
        sbMuteNotification.initChecked(account.isMuteNotification());
        defaultMuteNotification = account.isMuteNotification();
        defaultMuteNotificationStartTime = account.getMuteNotificationStartTime();
        defaultMuteNotificationEndTime = account.getMuteNotificationEndTime();
        defaultTimezone = account.getTimezone()==null?"":account.getTimezone();
        if (sbMuteNotification.isChecked()) {
            showSettingTime();
        } else {
            llSettingTime.setVisibility(View.GONE);
        }
    }

    private void initListener() {
        getActionBarView().setOnBackViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        sbMuteNotification.setOnCheckedChangeListener(this);
    }

    @Override
    protected void setTitleBar() {
        setTitle(getString(R.string.mute_notification_title));
    }

    @Override
    public void translate() {
        Theme.translateTextView(tvEndTime);
        Theme.translateTextView(tvMuteNotifications);
        Theme.translateTextView(tvStartTimeLeft);
        Theme.translateTextView(tvStartTime);
        Theme.translateTextView(tvEndTimeLeft);
        Theme.translateTextView(tvMuteNotificationHint);
    }

    @OnClick({R.id.ll_start_time, R.id.ll_end_time})
    public void onViewClicked(View view) {
        int currentTimeHours;
        int currentTimeMinutes;
        String currentTime;
        if (view.getId() == R.id.ll_end_time) {//结束时间
            currentDialog = getString(R.string.mute_notification_end_time);
            currentTime = Account.getInstance().getMuteNotificationEndTime();
        } else {
            currentDialog = getString(R.string.mute_notification_start_time);
            currentTime = Account.getInstance().getMuteNotificationStartTime();
        }
        String[] time = currentTime.split(":");
        currentTimeHours = Integer.parseInt(time[0]);
        currentTimeMinutes = Integer.parseInt(time[1]);
        MuteNotificationTimeDialog
                   .build(this)
                   .setTitle(currentDialog)
                   .setCurrentTime(currentTimeHours, currentTimeMinutes)
                   .setOnCompleteClickListener(this)
                   .show();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Account account = Account.getInstance();
        if (isChecked) {
            account.setMuteNotification(true);
            account.saveMuteNotification();
            showSettingTime();
        } else {
            account.setMuteNotification(false);
            account.saveMuteNotification();
            llSettingTime.setVisibility(View.GONE);
            setResult(MUTE_NOTIFICATION_RESULT_CODE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Account account = Account.getInstance();
        String timezone = TimeZone.getDefault().getID();
        if(defaultMuteNotification!=account.isMuteNotification()||
           !(defaultMuteNotificationStartTime.equals(account.getMuteNotificationStartTime()))||
           !(defaultMuteNotificationEndTime.equals(account.getMuteNotificationEndTime()))||
           !(defaultTimezone.equals(timezone))){
            if (!timezone.equals(account.getTimezone())){
                account.setTimezone(timezone);
                account.saveTimezone();
            }
            defaultTimezone = timezone;
            HttpOfflineTaskApi.setGlobalMuteNotification(account.isMuteNotification(),
                    account.getMuteNotificationStartTime(),
                    account.getMuteNotificationEndTime(),
                    account.getTimezone());
        }
    }

    /**
     * Shows the start and end times, marking the end with the next-day prefix when the window
     * crosses midnight. Example: 22:00 to 07:00 (start hour later) and 08:30 to 08:30 (equal
     * hours, start minutes not before end minutes) get the prefix, while 08:00 to 17:00 is shown
     * as is.
     */
    private void showSettingTime() {
        llSettingTime.setVisibility(View.VISIBLE);
        Account account = Account.getInstance();
        String muteNotificationStartTime = account.getMuteNotificationStartTime();
        tvStartTime.setText(muteNotificationStartTime);
        String muteNotificationEndTime = account.getMuteNotificationEndTime();
        String[] startTimes = muteNotificationStartTime.split(":");
        String[] endTimes = muteNotificationEndTime.split(":");
        // 开始小时小于或者等于结束小时
        if ((Integer.parseInt(startTimes[0]) <= Integer.parseInt(endTimes[0]))) {
            // 开始小时等于结束小时 && 开始分钟大于或等于结束分钟
            if ((Integer.parseInt(startTimes[0]) == Integer.parseInt(endTimes[0])) && (Integer.parseInt(startTimes[1]) >= Integer.parseInt(endTimes[1]))) {
                tvEndTime.setText(String.format("次日 %s", muteNotificationEndTime));
            } else {
                tvEndTime.setText(muteNotificationEndTime);
            }
        } else {
            tvEndTime.setText(String.format("次日 %s", muteNotificationEndTime));
        }
        setResult(MUTE_NOTIFICATION_RESULT_CODE);
    }

    @Override
    public void onCompleteClick(String averageTime) {
        Account account = Account.getInstance();
        if (getString(R.string.mute_notification_start_time).equals(currentDialog)) {
            tvStartTime.setText(averageTime);
            account.setMuteNotificationStartTime(averageTime);
            account.saveMuteNotificationStartTime();
        } else {
            account.setMuteNotificationEndTime(averageTime);
            account.saveMuteNotificationEndTime();
        }
        showSettingTime();
    }

    @Override
    public int getLayoutName() {
        return R.layout.activity_personal_mute_notification;
    }
}
