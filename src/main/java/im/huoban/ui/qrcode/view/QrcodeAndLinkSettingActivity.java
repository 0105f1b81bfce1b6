/*
 * Lets the user turn a group's QR code and link on or off and pick the day it expires. The
 * starting status and expiry arrive in the intent; refreshOpenTime redraws the expiry row from the
 * fields qrcodeStatus and qrcodeExpiredTimestamp. The switch and the time dialog each send a
 * request, and they change those fields only when the request succeeds. GroupQrcodeActivity calls
 * refreshQrcodeData when it receives newer data, which keeps this page in step with it.
 */
package im.huoban.ui.qrcode.view;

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
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.network.http.GroupApi;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hblibrary.utils.DateUtils;
import im.huoban.widget.ViewLine;
import im.huoban.widget.dialog.SelectTimeDialog;
import im.huoban.widget.switchbutton.SwitchButton;
import im.huoban.widget.toast.AppToast;

/**
 * Acts as its own switch listener and as the time dialog's callback (onCompleteClick and
 * onClearClick).
 */
public class QrcodeAndLinkSettingActivity extends BaseCompatActivity implements CompoundButton.OnCheckedChangeListener, SelectTimeDialog.OnCompleteClickListener {

    public static void create(Context context,
                              int groupId,
                              boolean qrcodeStatus,
                              long qrcodeExpiredTimestamp,
                              boolean checkSafePassword) {
        Intent intent = new Intent(context, QrcodeAndLinkSettingActivity.class);
        intent.putExtra(GROUP_ID, groupId);
        intent.putExtra(QRCODE_STATUS, qrcodeStatus);
        intent.putExtra(QRCODE_EXPIRED_TIMESTAMP, qrcodeExpiredTimestamp);
        // Both extras are added only when checkSafePassword is true. The second one carries the
        // group id.
        if (checkSafePassword) {
            intent.putExtra("check_safe_password", true);
            intent.putExtra("conversation_destroy", groupId);
        }
        context.startActivity(intent);
    }

    private static final String GROUP_ID = "GROUP_ID";
    private static final String QRCODE_STATUS = "QRCODE_STATUS";
    private static final String QRCODE_EXPIRED_TIMESTAMP = "QRCODE_EXPIRED_TIMESTAMP";

    private int groupId;
    private boolean qrcodeStatus;
    private long qrcodeExpiredTimestamp;
    private SelectTimeDialog selectTimeDialog;

    @BindView(R.id.ll_open_qrcode_and_link)
    LinearLayout llOpenQrcodeAndLink;
    @BindView(R.id.sb_open_qrcode_link)
    SwitchButton sbOpenQrcodeLink;
    @BindView(R.id.tv_open_qrcode_link)
    TextView tvOpenQrcodeLink;
    @BindView(R.id.view_line)
    ViewLine viewLine;
    @BindView(R.id.ll_open_time)
    LinearLayout llOpenTime;
    @BindView(R.id.tv_open_time_left)
    TextView tvOpenTimeLeft;
    @BindView(R.id.tv_open_time)
    TextView tvOpenTime;

    /**
     * Called from GroupQrcodeActivity with fresh server values. It replaces both fields, sets the
     * switch and redraws the time row.
     */
    public void refreshQrcodeData(boolean qrcodeStatus, long qrcodeExpiredTimestamp) {
        this.qrcodeStatus = qrcodeStatus;
        this.qrcodeExpiredTimestamp = qrcodeExpiredTimestamp;
        sbOpenQrcodeLink.initChecked(qrcodeStatus);
        refreshOpenTime();
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        setTitle(R.string.qrcode_and_link_setting);
        getActionBarView().setOnBackViewClickListener(view -> finish());

        // Missing extras fall back to group 0, switched off and no expiry.
        groupId = getIntent().getIntExtra(GROUP_ID, 0);
        qrcodeStatus = getIntent().getBooleanExtra(QRCODE_STATUS, false);
        qrcodeExpiredTimestamp = getIntent().getLongExtra(QRCODE_EXPIRED_TIMESTAMP, 0);

        sbOpenQrcodeLink.setOnCheckedChangeListener(this);
        sbOpenQrcodeLink.initChecked(qrcodeStatus);
        refreshOpenTime();

        if (isBlackStyle()) {
            llOpenQrcodeAndLink.setBackgroundColor(getResources().getColor(R.color.private_gray_222222));
            tvOpenQrcodeLink.setTextColor(getResources().getColor(R.color.private_gray_eeeeee));
            sbOpenQrcodeLink.setBackColorRes(R.color.ksw_private_bg_color);

            viewLine.setBlackStyle();
            llOpenTime.setBackgroundResource(R.drawable.selector_private_item_click_bg);
            tvOpenTimeLeft.setTextColor(getResources().getColor(R.color.private_gray_eeeeee));
            tvOpenTime.setTextColor(getResources().getColor(R.color.private_gray_666666));
        }
    }

    /**
     * The expiry row and its divider appear only while the code is on. A timestamp of 0 means no
     * expiry and shows the "none" string; any other value is shown as a formatted date.
     */
    private void refreshOpenTime() {
        if (qrcodeStatus) {
            llOpenTime.setVisibility(View.VISIBLE);
            viewLine.setVisibility(View.VISIBLE);
            if (qrcodeExpiredTimestamp == 0) {
                tvOpenTime.setText(R.string.friend_information_city_none);
            } else {
                tvOpenTime.setText(DateUtils.getQrcodeAllDateTime(qrcodeExpiredTimestamp));
            }
        } else {
            llOpenTime.setVisibility(View.GONE);
            viewLine.setVisibility(View.GONE);
        }
    }

    @Override
    public int getLayoutName() {
        return R.layout.activity_qrcode_and_link_setting;
    }

    @OnClick(R.id.ll_open_time)
    public void onViewClicked() {
        if (selectTimeDialog == null) {
            // Built on the first tap and reused afterwards.
            selectTimeDialog = SelectTimeDialog.build(this, false);
        }
        selectTimeDialog.hideHourAndMinute().hideTitleTime().setTitle(getString(R.string.qrcode_and_link_time))
                .setOnCompleteClickListener(this).show();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean selected) {
        showLoading();
        GroupApi.setGroupQRCodeStatus(groupId, selected, new HttpCallBack<HttpProtocol.HttpResponseBodySetGroupQRCodeStatus>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodySetGroupQRCodeStatus entity) {
                dismissLoading();
                qrcodeStatus = selected;
                AppToast.toastMsg(qrcodeStatus ? R.string.open_success : R.string.close_success);
                refreshOpenTime();
            }

            @Override
            public void error(HttpError e) {
                dismissLoading();
                // Puts the switch back to that last confirmed value after a failure.
                sbOpenQrcodeLink.initChecked(qrcodeStatus);
                AppToast.toastMsg(e.getErrorInfo());
            }
        });
    }

    /**
     * 86399999 is 24 × 60 × 60 × 1000 − 1 ms, one day minus one millisecond, added to the time the
     * dialog returns.
     */
    @Override
    public void onCompleteClick(long time) {
        // expire at the last millisecond of the chosen day
        setQrcodeExpiredTimestamp(time + 86399999L);
    }

    /**
     * The local expiry changes only on success. On failure a toast appears and the row keeps
     * showing the old time.
     */
    private void setQrcodeExpiredTimestamp(long expiredTimestamp) {
        showLoading();
        GroupApi.setGroupQRCodeExpiredTimestamp(groupId, expiredTimestamp, new HttpCallBack<HttpProtocol.HttpResponseBodySetGroupQRCodeExpiredTimestamp>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodySetGroupQRCodeExpiredTimestamp entity) {
                dismissLoading();
                qrcodeExpiredTimestamp = expiredTimestamp;
                refreshOpenTime();
            }

            @Override
            public void error(HttpError e) {
                dismissLoading();
                AppToast.toastMsg(e.getErrorInfo());
            }
        });
    }

    /**
     * Clearing sends 0, which refreshOpenTime shows as "none".
     */
    @Override
    public void onClearClick() {
        setQrcodeExpiredTimestamp(0);
    }
}
