/*
 * Shows the webhook address of a robot that was just added to a group, and lets the user copy it,
 * open the template's settings introduction page in the in-app browser, or leave. create packs the
 * group id, webhook, template and safe-password flag into the intent, and onCreate reads them
 * back. After that, initView, initData and translate fill the views, and the black style then
 * overrides their colours. The finish button and the action-bar back button both go through
 * intoContacting, which opens the robot list for the same group and closes this screen.
 */
package im.huoban.ui.group.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.model.normal.GroupRobotTemplate;
import im.huoban.hblibrary.utils.ClipboardUtils;
import im.huoban.theme.Theme;
import im.huoban.theme.Translate;
import im.huoban.ui.browser.view.BrowserActivity;
import im.huoban.widget.toast.AppToast;

public class GroupRobotAddFinishActivity extends BaseCompatActivity implements Translate {
    /**
     * These intent keys are shared only by create and onCreate, so renaming one on a single side
     * makes the read silently fall back to defaults.
     */
    private static final String EXTRA_GROUP_ID = "EXTRA_GROUP_ID";
    private static final String EXTRA_ROBOT_WEBHOOK = "EXTRA_ROBOT_WEBHOOK";
    private static final String EXTRA_ROBOT_TEMPLATE = "EXTRA_ROBOT_TEMPLATE";
    @BindView(R.id.tv_robot_webhook_left)
    TextView mTvRobotWebhookLeft;
    @BindView(R.id.tv_robot_webhook_copy)
    TextView mTvRobotWebhookCopy;
    @BindView(R.id.tv_robot_webhook)
    TextView mTvRobotWebhook;
    @BindView(R.id.tv_robot_webhook_tip)
    TextView mTvRobotWebhookTip;
    @BindView(R.id.tv_robot_setting_desc)
    TextView mTvRobotSettingDesc;
    @BindView(R.id.tv_add_robot_finish)
    TextView mTvAddRootFinish;
    @BindView(R.id.rl_webhook)
    RelativeLayout rlWebhook;
    @BindView(R.id.ll_robot_setting_desc)
    LinearLayout llRobotSettingDesc;
    @BindView(R.id.iv_robot_setting_desc)
    ImageView ivRobotSettingDesc;

    /**
     * This is -1 when the extra is absent, and it is not validated here; GroupRobotListActivity
     * runs its own AppUtils.isValidId check after intoContacting passes it on.
     */
    private int mGroupId;
    private String mWebhook;
    /**
     * The template is used only to supply the settings introduction URL when the description row
     * is tapped.
     */
    private GroupRobotTemplate mTemplate;

    /**
     * The caller's safe-password flag travels under "check_safe_password". When that flag is true,
     * the group id is also stored under "conversation_destroy", so the two extras always appear
     * together.
     */
    public static void create(Context context, int groupId, String webhook, GroupRobotTemplate template, boolean hasSafePassword) {
        Intent intent = new Intent(context, GroupRobotAddFinishActivity.class);
        intent.putExtra(EXTRA_GROUP_ID, groupId);
        intent.putExtra(EXTRA_ROBOT_WEBHOOK, webhook);
        intent.putExtra(EXTRA_ROBOT_TEMPLATE, template);
        intent.putExtra("check_safe_password", hasSafePassword);
        if (hasSafePassword) {
            intent.putExtra("conversation_destroy", groupId);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Every extra is read before initView and initData, because initData shows mWebhook and
        // the click handlers rely on mGroupId and mTemplate.
        mGroupId = getIntent().getIntExtra(EXTRA_GROUP_ID, -1);
        mWebhook = getIntent().getStringExtra(EXTRA_ROBOT_WEBHOOK);
        // getSerializableExtra returns null when the extra was not supplied, and the cast keeps
        // that null.
        mTemplate = (GroupRobotTemplate) getIntent().getSerializableExtra(EXTRA_ROBOT_TEMPLATE);
        initView();
        initData();
        // translate runs after initData, so the webhook text has already been set when the views
        // are passed to Theme.translateTextView.
        translate();
        // The black-style colours and drawables are applied last, so they replace whatever the
        // layout set.
        if (isBlackStyle()) {
            rlWebhook.setBackgroundColor(getResources().getColor(R.color.private_gray_222222));
            mTvRobotWebhookLeft.setTextColor(getResources().getColor(R.color.private_gray_eeeeee));
            mTvRobotWebhook.setTextColor(getResources().getColor(R.color.private_gray_eeeeee));
            mTvRobotSettingDesc.setTextColor(getResources().getColor(R.color.private_gray_eeeeee));

            mTvRobotWebhook.setBackgroundResource(R.drawable.shape_private_group_robot_webhook);
            mTvRobotWebhookTip.setTextColor(getResources().getColor(R.color.private_gray_666666));
            llRobotSettingDesc.setBackgroundResource(R.drawable.selector_private_item_click_bg);
            ivRobotSettingDesc.setImageResource(R.drawable.secret_common_icon_right_arrow_normal);

        }
    }

    private void initView() {
        getActionBarView().setTitleText(getString(R.string.group_robot_setting_title));
        // Back in the action bar does not simply return to the previous screen. It goes to the
        // robot list, the same as the finish button.
        getActionBarView().setOnBackViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intoContacting();
            }
        });
    }

    private void initData() {
        mTvRobotWebhook.setText(mWebhook);
    }


    /**
     * Only the six text views are passed to Theme.translateTextView; the layouts and the arrow
     * image are left alone.
     */
    @Override
    public void translate() {
        Theme.translateTextView(mTvRobotWebhookLeft);
        Theme.translateTextView(mTvRobotWebhookCopy);
        Theme.translateTextView(mTvRobotWebhook);
        Theme.translateTextView(mTvRobotWebhookTip);
        Theme.translateTextView(mTvRobotSettingDesc);
        Theme.translateTextView(mTvAddRootFinish);
    }

    @Override
    public int getLayoutName() {
        return R.layout.activity_group_robot_add_finish;
    }

    /**
     * The binding class routes all three ids here through debounced listeners, and view.getId()
     * picks the action.
     */
    @OnClick({R.id.tv_robot_webhook_copy, R.id.tv_add_robot_finish, R.id.ll_robot_setting_desc})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_add_robot_finish:
                intoContacting();
                break;
            case R.id.tv_robot_webhook_copy:
                // The text currently shown is copied rather than mWebhook, so the clipboard gets
                // exactly what the user sees.
                ClipboardUtils.copyText(mTvRobotWebhook.getText());
                AppToast.toastMsg(R.string.action_copy_finish);
                break;
            case R.id.ll_robot_setting_desc:
                // The safe-password flag is forwarded from this screen's own intent, defaulting to
                // false when it is missing.
                BrowserActivity.create(this, mTemplate.getSettingsIntroduceUrl(), true, getIntent().getBooleanExtra("check_safe_password", false));
                break;
        }
    }

    /**
     * The list is started before finish(), so this screen never stays on the back stack underneath
     * it.
     */
    private void intoContacting() {
        GroupRobotListActivity.create(this, mGroupId, getIntent().getBooleanExtra("check_safe_password", false));
        finish();
    }
}
