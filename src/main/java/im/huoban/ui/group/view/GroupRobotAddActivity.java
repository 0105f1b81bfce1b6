package im.huoban.ui.group.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.logic.impl.AppLogic;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.enums.UserType;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.normal.GroupRobot;
import im.huoban.hbclient.model.normal.GroupRobotTemplate;
import im.huoban.hbclient.model.response.GetGroupRobotWebhookResponse;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.theme.Theme;
import im.huoban.theme.Translate;
import im.huoban.widget.toast.AppToast;

/**
 * Adds a robot made from a template to a group. The robot takes the template's name unless the
 * user edits it. Adding asks the server for a webhook first, creates the robot with it and then
 * shows the finish screen with the webhook.
 */
public class GroupRobotAddActivity extends BaseCompatActivity implements Translate {

    private static final String EXTRA_GROUP_ID = "EXTRA_GROUP_ID";
    private static final String EXTRA_ROBOT_TEMPLATE = "EXTRA_ROBOT_TEMPLATE";

    @BindView(R.id.iv_robot_head)
    ImageView mIvRobotHead;
    @BindView(R.id.tv_robot_templet_name)
    TextView mTvRobotTempletName;
    @BindView(R.id.tv_robot_info)
    TextView mTvRobotInfo;
    @BindView(R.id.ll_robot_name)
    LinearLayout llRobotName;
    @BindView(R.id.tv_robot_name_left)
    TextView mTvRobotNameLeft;
    @BindView(R.id.tv_robot_name)
    TextView mTvRobotName;
    @BindView(R.id.tv_add_robot)
    TextView mTvAddRobot;

    private int mGroupId;
    private GroupRobotTemplate mTemplate;
    private String mRobotName;

    /**
     * hasSafePassword is stored under "check_safe_password" and passed on to the later screens.
     * When it is true, the group id is also stored under "conversation_destroy".
     */
    public static void create(Context context, int groupId, GroupRobotTemplate template, boolean hasSafePassword) {
        Intent intent = new Intent(context, GroupRobotAddActivity.class);
        intent.putExtra(EXTRA_GROUP_ID, groupId);
        intent.putExtra(EXTRA_ROBOT_TEMPLATE, template);
        context.startActivity(GroupScreenIntent.putPrivate(intent, groupId, hasSafePassword));
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        mGroupId = getIntent().getIntExtra(EXTRA_GROUP_ID, -1);
        mTemplate = (GroupRobotTemplate) getIntent().getSerializableExtra(EXTRA_ROBOT_TEMPLATE);
        if (mTemplate == null) {
            finish();
            return;
        }
        mRobotName = mTemplate.getTemplateName();
        initView();
        initData();
        translate();
        if (isBlackStyle()) {
            mTvRobotTempletName.setTextColor(getResources().getColor(R.color.private_gray_eeeeee));
            mTvRobotInfo.setTextColor(getResources().getColor(R.color.private_gray_666666));
            mTvRobotNameLeft.setTextColor(getResources().getColor(R.color.private_gray_eeeeee));
            mTvRobotName.setTextColor(getResources().getColor(R.color.private_gray_666666));
            llRobotName.setBackgroundResource(R.drawable.selector_private_item_click_bg);
        }
    }

    private void initView() {
        getActionBarView().setTitleText(mTemplate.getTemplateName());
        getActionBarView().setOnBackViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        llRobotName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Local mode: the edited name comes back as a result and is only sent on adding.
                GroupRobotNameActivity.create(GroupRobotAddActivity.this, mRobotName, mGroupId,
                        getIntent().getBooleanExtra("check_safe_password", false));
            }
        });
        mTvAddRobot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addRobot();
            }
        });
    }

    private void initData() {
        ImageLoadApi.setRobotAvatarImage(mTemplate.getThumbAvatarUrl(), mIvRobotHead);
        mTvRobotTempletName.setText(mTemplate.getTemplateName());
        mTvRobotInfo.setText(mTemplate.getDetailIntroduce());
        mTvRobotName.setText(mRobotName);
    }

    /**
     * The webhook is fetched first because the robot is created with its token. Either failure
     * shows the server's message and keeps the screen open.
     */
    private void addRobot() {
        if (StringUtils.isEmpty(mRobotName)) {
            AppToast.toastMsg(R.string.group_robot_name_err_null);
            return;
        }
        showLoading();
        AppLogic.getGroupLogic().getGroupRobotWebhook(new HttpCallBack<GetGroupRobotWebhookResponse>() {
            @Override
            public void success(GetGroupRobotWebhookResponse webhookResponse) {
                final GroupRobot robot = new GroupRobot();
                robot.setUserType(UserType.GROUP_ROBOT);
                robot.setCreatorId(Account.getInstance().getUserId());
                robot.setGroupId(mGroupId);
                robot.setTemplateId(mTemplate.getTemplateId());
                robot.setName(mRobotName);
                robot.setSendMessage(true);
                robot.setWebhook(webhookResponse.getWebhook());
                robot.setWebhookToken(webhookResponse.getWebhookToken());
                AppLogic.getGroupLogic().addGroupRobot(robot, webhookResponse.getWebhookToken(), new HttpCallBack<GroupRobot>() {
                    @Override
                    public void success(GroupRobot groupRobot) {
                        dismissLoading();
                        // Template type 3 robots are used through their token, the others through
                        // the webhook, as the robot settings screen shows them.
                        String webhook = mTemplate.getTemplateType() == 3 ? groupRobot.getWebhookToken() : groupRobot.getWebhook();
                        GroupRobotAddFinishActivity.create(GroupRobotAddActivity.this, mGroupId, webhook, mTemplate,
                                getIntent().getBooleanExtra("check_safe_password", false));
                        finish();
                    }

                    @Override
                    public void error(HttpError httpError) {
                        dismissLoading();
                        AppToast.toastMsg(httpError.getErrorInfo());
                    }
                });
            }

            @Override
            public void error(HttpError httpError) {
                dismissLoading();
                AppToast.toastMsg(httpError.getErrorInfo());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GroupRobotNameActivity.REQUEST_GROUP_ROBOT_NAME && resultCode == Activity.RESULT_OK && data != null) {
            String name = data.getStringExtra(GroupRobotNameActivity.RESULT_GROUP_ROBOT_NAME);
            if (!StringUtils.isEmpty(name)) {
                mRobotName = name;
                mTvRobotName.setText(mRobotName);
            }
        }
    }

    @Override
    public int getLayoutName() {
        return R.layout.activity_group_robot_add;
    }

    @Override
    public void translate() {
        Theme.translateTextView(mTvRobotTempletName);
        Theme.translateTextView(mTvRobotInfo);
        Theme.translateTextView(mTvRobotNameLeft);
        Theme.translateTextView(mTvRobotName);
        Theme.translateTextView(mTvAddRobot);
    }
}
