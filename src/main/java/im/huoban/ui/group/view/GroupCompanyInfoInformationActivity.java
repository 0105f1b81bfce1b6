/*
 * Shows the department or whole company a group invite targets: company name, member count, and
 * either a department name and icon or a fixed label and company avatar. The invite department
 * arrives as a Serializable extra, and the screen closes if it is missing. Tapping the avatar
 * opens an image viewer that starts from the avatar's on-screen bounds. The two security extras
 * are set in create and only read again on that tap.
 */
package im.huoban.ui.group.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.normal.GroupInvitedInfo;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.hblibrary.utils.AppUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.theme.Theme;
import im.huoban.theme.Translate;
import im.huoban.ui.camera.view.BrowseMarkdownActivity;
import im.huoban.widget.dialog.model.LookImageModel;
import im.huoban.widget.image.CircleImageView;

public class GroupCompanyInfoInformationActivity extends BaseCompatActivity implements Translate {

    private static final String GROUP_INVITE_DEPARTMENT = "GROUP_INVITE_DEPARTMENT";

    @BindView(R.id.img_head)
    CircleImageView imgHead;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_account)
    TextView tvAccount;
    @BindView(R.id.tv_nick_name_left)
    TextView tvNickNameLeft;
    @BindView(R.id.tv_nick_name)
    TextView tvNickName;

    private GroupInvitedInfo.GroupInviteDepartment inviteDepartment;

    /**
     * isTimeOut is stored as "check_safe_password". Only when it is true is groupId also saved as
     * "conversation_destroy" for the image viewer.
     */
    public static void create(Context context, int groupId, GroupInvitedInfo.GroupInviteDepartment inviteDepartment, boolean isTimeOut) {
        Intent intent = new Intent(context, GroupCompanyInfoInformationActivity.class);
        intent.putExtra(GROUP_INVITE_DEPARTMENT, inviteDepartment);
        intent.putExtra("check_safe_password", isTimeOut);
        if (isTimeOut) {
            intent.putExtra("conversation_destroy", groupId);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // translate is called before the extra is checked, so it only uses views bound by
        // super.onCreate.
        translate();
        if ((inviteDepartment = (GroupInvitedInfo.GroupInviteDepartment) getIntent().getSerializableExtra(GROUP_INVITE_DEPARTMENT)) == null) {
            finish();
            return;
        }

        getActionBarView().setOnBackViewClickListener(v -> finish());
        getActionBarView().hideDividerLine();

        tvNickName.setText(inviteDepartment.getCompanyName());
        // %s formats the member count with a fixed suffix; a null count would print as "null".
        tvAccount.setText(String.format("%s人", inviteDepartment.getDepartmentMemberCount()));

        // A department id that is empty or "0" means the whole company: show the fixed label and
        // company avatar. Any other id shows that department's name and a built-in icon.
        // onImgHeaderClick repeats this test, so the two must change together.
        if (!StringUtils.isEmpty(inviteDepartment.getDepartmentId()) && !"0".equals(inviteDepartment.getDepartmentId())) {
            tvName.setText(inviteDepartment.getDepartmentName());
            ImageLoadApi.setResIdImage(AppUtils.getApp(), R.drawable.contacts_enterprise_icon_department_normal, imgHead);
        } else {
            tvName.setText("全员");
            ImageLoadApi.setCompanyAvatarImage(inviteDepartment.getCompanyAvatarUrl(),imgHead);
        }

    }

    @OnClick(R.id.img_head)
    public void onImgHeaderClick(View v) {
        // The avatar's screen position and size are passed along, presumably so the viewer can
        // start its image at the same place.
        LookImageModel m = new LookImageModel();
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        m.setX(location[0]);
        m.setY(location[1]);
        m.setWidth(v.getWidth());
        m.setHeight(v.getHeight());
        if (!StringUtils.isEmpty(inviteDepartment.getDepartmentId()) && !"0".equals(inviteDepartment.getDepartmentId())) {
            m.setDrawableRes(R.drawable.contacts_enterprise_icon_department_normal);
        } else {
            m.setUrl(inviteDepartment.getCompanyAvatarUrl());
        }
        // Without a "conversation_destroy" extra the id falls back to 0. The conversation type is
        // PRIVATE_SINGLE when check_safe_password was set, otherwise SINGLE.
        BrowseMarkdownActivity.create(this, getIntent().getIntExtra("conversation_destroy",0),getIntent().getBooleanExtra("check_safe_password",false) ? ConversationType.PRIVATE_SINGLE : ConversationType.SINGLE,m);
    }

    @Override
    public void translate() {
        Theme.translateTextView(tvName);
        Theme.translateTextView(tvAccount);
        Theme.translateTextView(tvNickName);
        Theme.translateTextView(tvNickNameLeft);
        Theme.translateView(imgHead);
    }

    @Override
    public int getLayoutName() {
        return R.layout.activity_group_company_info_information;
    }

    @Override
    protected boolean isTitleOverlap() {
        // Returning true lets the content sit under the action bar, whose divider onCreate hides.
        return true;
    }
}
