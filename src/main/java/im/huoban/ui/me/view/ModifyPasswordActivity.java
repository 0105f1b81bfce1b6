/*
 * Lets the user change their login password with three text fields and a Save action in the action
 * bar. onCreate finds the views, wires the listeners, applies theme styling, then focuses the
 * first field and greys out Save. The activity is itself the TextWatcher for all three fields, so
 * each text change decides again whether Save is enabled. Tapping Save checks the input and hands
 * the trimmed old and new passwords to the Account singleton. A loading dialog stays up until the
 * callback either closes the screen or shows the error text.
 */
package im.huoban.ui.me.view;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.callback.HasArgCallBack;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hblibrary.utils.KeyboardUtils;
import im.huoban.hblibrary.utils.NetworkUtils;
import im.huoban.theme.Theme;
import im.huoban.theme.Translate;
import im.huoban.widget.dialog.LoadingDialog;
import im.huoban.widget.toast.AppToast;

public class ModifyPasswordActivity extends BaseCompatActivity implements Translate, TextWatcher {
    private EditText currentPwd;
    private TextView currentPwdLeft;
    private EditText newPwd;
    private TextView newPwdLeft;
    private EditText reNewPwd;
    private TextView reNewPwdLeft;
    /**
     * Holds the Save text's own colour, captured in initData before the first disable, so
     * refreshFixButton can put it back when Save is enabled again.
     */
    int currentTextColor;
    private LoadingDialog mLoadingDialog;

    /**
     * Static entry point that starts this screen from any Context with no extras.
     */
    public static void create(Context context) {
        Intent intent = new Intent(context, ModifyPasswordActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate() {
        super.onCreate();

        // The order matters: initListener attaches watchers to fields that findView must have set
        // first, and initData reads the Save colour before greying it.
        findView();
        initListener();
        translate();
        initData();

    }

    private void initData() {
        KeyboardUtils.showSoftInput(currentPwd);
        // This must run before the setSaveEnable call below, or the grey would be stored as the
        // enabled colour.
        currentTextColor = getActionBarView().getTvRight().getCurrentTextColor();
        setSaveEnable(false, getResources().getColor(R.color.gray_cccccc));
    }

    /**
     * Base-class hook that sets the title and labels the right action-bar text as Save. That text
     * view is the one this class enables, recolours and listens to.
     */
    @Override
    protected void setTitleBar() {
        setTitle(getString(R.string.setting_item_update_password));
        getActionBarView().setRightText(R.string.save);
    }

    protected void findView() {
        currentPwd = (EditText) findViewById(R.id.et_old_right);
        currentPwdLeft = (TextView) findViewById(R.id.tv_old_left);
        newPwd = (EditText) findViewById(R.id.et_new_right);
        newPwdLeft = (TextView) findViewById(R.id.tv_new_left);
        reNewPwd = (EditText) findViewById(R.id.et_fix_right);
        reNewPwdLeft = (TextView) findViewById(R.id.tv_fix_left);
    }

    private void initListener() {
        getActionBarView().setOnBackViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The right action-bar text acts as the Save button, and setSaveEnable disables it while
        // any field is empty.
        getActionBarView().getTvRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: all fields filled, new equals repeat, network connected.
                // Each failure shows a toast and sends nothing. The equality check compares
                // untrimmed text; a new password of spaces alone counts as not filled.
                if (currentPwd.getText().length() > 0 && newPwd.getText().toString().trim().length() > 0 && reNewPwd.getText().length() > 0){
                    if (!newPwd.getText().toString().equals(reNewPwd.getText().toString())){
                        AppToast.toastMsg(R.string.password_unlike);
                        return;
                    }
                    if (!NetworkUtils.isConnected()) {
                        AppToast.toastMsg(R.string.app_net_error);
                        return;
                    }
                    modifyPwd();
                }
            }
        });

        currentPwd.addTextChangedListener(this);
        newPwd.addTextChangedListener(this);
        reNewPwd.addTextChangedListener(this);
    }

    /**
     * The loading dialog is built on the first save and reused on later ones. Both values are
     * trimmed before sending, so "abc " is sent as "abc"; the repeat field is never sent.
     */
    private void modifyPwd() {
        if (mLoadingDialog == null) {
            mLoadingDialog = LoadingDialog.build(this);
        }
        mLoadingDialog.setContent(getString(R.string.modify_friend_remark_loading)).show();

        String oldPwd = currentPwd.getText().toString().trim();
        String newPwdStr = newPwd.getText().toString().trim();

        Account.getInstance().modifyPassword(oldPwd, newPwdStr, new HasArgCallBack<HttpError>() {
            @Override
            public void callback(HttpError error) {
                // The dialog is dismissed before the result is handled, so it does not stay over
                // the toast or the finished screen.
                if(mLoadingDialog != null){
                    mLoadingDialog.dismiss();
                }
                // A null error means success, which shows a fixed toast and closes the screen.
                // Otherwise the screen stays open with the error's text so the user can try again.
                if (error == null){
                    AppToast.toastMsg("修改成功");
                    finish();
                }else {
                    AppToast.toastMsg(error.getErrorInfo());
                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This covers a request still pending when the screen is destroyed, so its dialog is
        // closed with the screen.
        if (mLoadingDialog != null){
            mLoadingDialog.dismiss();
        }

    }

    /**
     * Required by Translate; onCreate calls it once, after findView, because all six views must
     * already be set.
     */
    @Override
    public void translate() {
        Theme.translateTextView(currentPwd);
        Theme.translateTextView(newPwd);
        Theme.translateTextView(reNewPwd);
        Theme.translateTextView(currentPwdLeft);
        Theme.translateTextView(newPwdLeft);
        Theme.translateTextView(reNewPwdLeft);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any edit in any of the three fields decides again whether Save is enabled; the before
        // and after hooks are left empty.
        refreshFixButton();
    }

    private void refreshFixButton() {
        // This checks only raw lengths, unlike the click handler. A new password made only of
        // spaces enables Save, but tapping it sends nothing.
        if (currentPwd.getText().length() > 0 && newPwd.getText().length() > 0 && reNewPwd.getText().length() > 0) {
            setSaveEnable(true, currentTextColor);
        } else {
            setSaveEnable(false, getResources().getColor(R.color.gray_cccccc));
        }
    }

    /**
     * Clickability and colour are changed together, so the Save text looks grey exactly when it
     * ignores taps.
     */
    private void setSaveEnable(boolean enable, int color) {
        getActionBarView().getTvRight().setEnabled(enable);
        getActionBarView().setRightTextColor(color);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * The base class inflates this layout, and it must hold the six ids that findView casts.
     */
    @Override
    public int getLayoutName() {
        return R.layout.activity_modify_password;
    }
}
