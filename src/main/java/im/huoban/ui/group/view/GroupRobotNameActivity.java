/*
 * Edits a group robot's name in one of two modes, chosen by whether a robot id came with the
 * intent. With an id, the current contact name is loaded, and saving calls AppLogic's group logic
 * under a loading indicator. The screen finishes on success or shows the server error in a toast.
 * Without an id, the screen starts from a name passed in by the caller and returns the trimmed new
 * name via setResult. The save button is enabled only when the trimmed text is non-empty and
 * differs from the starting name.
 */
package im.huoban.ui.group.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.callback.HasArgCallBack;
import im.huoban.hbclient.logic.impl.AppLogic;
import im.huoban.hbclient.manager.ContactManager;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.normal.Contact;
import im.huoban.hblibrary.utils.KeyboardUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.listener.DefaultTextWatcher;
import im.huoban.theme.Theme;
import im.huoban.theme.Translate;
import im.huoban.widget.dialog.LoadingDialog;
import im.huoban.widget.toast.AppToast;

public class GroupRobotNameActivity extends BaseCompatActivity implements Translate {
    private static final String EXTRA_ROBOT_ID = "EXTRA_ROBOT_ID";
    /**
     * The same key carries the starting name into local mode and the edited name back out in the
     * result intent.
     */
    public static final String RESULT_GROUP_ROBOT_NAME = "RESULT_GROUP_ROBOT_NAME";

    /**
     * Callers of the Activity overload compare this request code in onActivityResult to recognise
     * the returned name.
     */
    public static final int REQUEST_GROUP_ROBOT_NAME = 106;
    @BindView(R.id.et_group_robot_name)
    EditText mEtGroupRobotName;
    private LoadingDialog mLoadingDialog;
    private int mRobotId;
    /**
     * mRobotName holds the name the field starts with and is the baseline the text watcher
     * compares against. It stays null when the robot's contact is not found.
     */
    private String mRobotName;

    /**
     * This overload starts the screen without expecting a result, so it always runs in server mode
     * with a real robot id.
     */
    public static void create(Context context, int robotId, int destroyId, boolean hasSafePassword) {
        Intent intent = new Intent(context, GroupRobotNameActivity.class);
        intent.putExtra(EXTRA_ROBOT_ID, robotId);
        intent.putExtra("check_safe_password", hasSafePassword);
        if (hasSafePassword) {
            intent.putExtra("conversation_destroy", destroyId);
        }
        context.startActivity(intent);
    }

    /**
     * No robot id is put into the intent here, so onCreate reads -1 and the screen works in local
     * mode, returning its result through REQUEST_GROUP_ROBOT_NAME.
     */
    public static void create(Activity activity, String groupRobot, int destroyId, boolean hasSafePassword) {
        Intent intent = new Intent(activity, GroupRobotNameActivity.class);
        intent.putExtra(RESULT_GROUP_ROBOT_NAME, groupRobot);
        intent.putExtra("check_safe_password", hasSafePassword);
        if (hasSafePassword) {
            intent.putExtra("conversation_destroy", destroyId);
        }
        activity.startActivityForResult(intent, REQUEST_GROUP_ROBOT_NAME);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // -1 selects local mode in initData() and modifyGroupRobotName().
        mRobotId = getIntent().getIntExtra(EXTRA_ROBOT_ID, -1);
        // initView attaches the text watcher before initData calls setText. The initial text
        // therefore equals mRobotName, and the save button starts disabled.
        initView();
        initData();
        if (isBlackStyle()) {
            mEtGroupRobotName.setBackgroundColor(getResources().getColor(R.color.private_gray_222222));
            mEtGroupRobotName.setTextColor(getResources().getColor(R.color.private_gray_eeeeee));
            mEtGroupRobotName.setHintTextColor(getResources().getColor(R.color.private_gray_404040));
        }
    }

    private void initView() {
        getActionBarView().setRightText(getString(R.string.save));
        getActionBarView().setTitleText(R.string.group_robot_name_title);
        getActionBarView().setOnBackViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        getActionBarView().getTvRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty check runs on trimmed text, so a name made only of spaces is rejected
                // with a toast.
                if (StringUtils.isEmpty(mEtGroupRobotName.getText().toString().trim())) {
                    AppToast.toastMsg(R.string.group_robot_name_err_null);
                } else {
                    modifyGroupRobotName();
                }
            }
        });
        mEtGroupRobotName.addTextChangedListener(new DefaultTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // For example, with mRobotName "Bot", typing " Bot " trims to "Bot", so it counts
                // as unchanged and save stays disabled.
                String newName = s.toString().trim();
                if (StringUtils.isEmpty(newName) || newName.equals(mRobotName)) {
                    setSaveEnable(false, isBlackStyle() ? R.color.private_gray_404040 : R.color.gray_cccccc);
                } else {
                    setSaveEnable(true, isBlackStyle() ? R.color.private_gray_eeeeee : R.color.gray_333333);
                }
            }
        });
    }

    private void initData() {
        if (mRobotId == -1) {
            mRobotName = getIntent().getStringExtra(RESULT_GROUP_ROBOT_NAME);
        } else {
            Contact contact = ContactManager.getInstance().getContact(mRobotId);
            // When the contact is missing, the method returns before setText, so the field stays
            // empty and the keyboard is not shown.
            if (contact == null)
                return;
            mRobotName = contact.getName();
        }
        mEtGroupRobotName.setText(mRobotName);
        Editable editable = mEtGroupRobotName.getText();
        // The cursor is placed at the end of the existing name so that typing appends to it.
        mEtGroupRobotName.setSelection(editable.length());
        KeyboardUtils.showSoftInput(mEtGroupRobotName);
    }

    private void modifyGroupRobotName() {
        // The trimmed value is what gets saved or returned, which matches the check the text
        // watcher uses.
        String groupName = mEtGroupRobotName.getText().toString().trim();
        if (mRobotId == -1) {
            Intent intent = new Intent();
            intent.putExtra(RESULT_GROUP_ROBOT_NAME, groupName);
            // Local mode changes nothing itself; the caller is responsible for using the returned
            // name.
            setResult(RESULT_OK, intent);
            finish();
        } else {
            showLoading(R.string.modify_loading_content);
            AppLogic.getGroupLogic().modifyGroupRobotName(mRobotId, groupName, new HasArgCallBack<HttpError>() {
                @Override
                public void callback(HttpError httpError) {
                    // The loading indicator is dismissed before branching, so it closes on both
                    // success and failure.
                    dismissLoading();
                    if (httpError == null) {
                        finish();
                    } else {
                        // On failure the screen stays open with the edited text, so the user can
                        // retry.
                        AppToast.toastMsg(httpError.getErrorInfo());
                    }
                }
            });
        }
    }

    /**
     * The enabled state and the text colour are changed together, so a disabled save button also
     * looks disabled.
     */
    private void setSaveEnable(boolean enable, int colorId) {
        getActionBarView().getTvRight().setEnabled(enable);
        getActionBarView().setRightTextColor(getResources().getColor(colorId));
    }

    @Override
    public int getLayoutName() {
        return R.layout.layout_group_robot_name;
    }

    /**
     * Only the name field is passed to Theme.translateTextView.
     */
    @Override
    public void translate() {
        Theme.translateTextView(mEtGroupRobotName);
    }

}
