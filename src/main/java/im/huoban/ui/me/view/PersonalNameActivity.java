/*
 * Lets the user edit their own display name and save it. The field starts filled with the
 * account's current name. A text watcher enables the action bar's Save text only when the trimmed
 * input is non-empty and differs from that name. Saving sends the trimmed name through Account
 * while a loading dialog shows, then closes the screen on success or toasts the error otherwise.
 */
package im.huoban.ui.me.view;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.callback.HasArgCallBack;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hblibrary.utils.KeyboardUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.theme.Theme;
import im.huoban.theme.Translate;
import im.huoban.widget.dialog.LoadingDialog;
import im.huoban.widget.edittext.NoEntryInputFilter;
import im.huoban.widget.toast.AppToast;

public class PersonalNameActivity extends BaseCompatActivity implements Translate{

    private EditText mEdtInputName;
    int currentTextColor;

    /**
     * Starts the screen with an empty Intent; the name to edit is read from Account, not from
     * extras.
     */
    public static void create(Context context) {
        context.startActivity(new Intent(context, PersonalNameActivity.class));
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        setTitle(getString(R.string.personal_info_row_name));
        // findView must run first because translate and initListener both use mEdtInputName.
        // initListener runs before initData so the watcher is already attached when initData fills
        // in the stored name; that setText fires onTextChanged, the text equals the stored name,
        // and Save starts disabled in grey.
        findView();
        translate();
        initListener();
        initData();
    }

    private void initListener() {
        getActionBarView().setOnBackViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getActionBarView().getTvRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check is repeated on click: a whitespace-only name such as "   " trims to
                // empty and is refused with a toast instead of being sent.
                if (StringUtils.isEmpty(mEdtInputName.getText().toString().trim())) {
                    AppToast.toastMsg("名字不能为空");
                } else {
                    modifyName();
                }
            }
        });


        mEdtInputName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String trim = charSequence.toString().trim();

                // Example: with stored name "Ann", typing "Ann " trims to "Ann" and keeps Save
                // disabled; "Anna" enables it with the darker grey. An empty field also disables
                // it.
                if (trim.length() == 0 || trim.equals(Account.getInstance().getName())) {
                    setSaveEnable(false, getResources().getColor(R.color.gray_cccccc));
                } else {
                    setSaveEnable(true, getResources().getColor(R.color.gray_333333));
                }


            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }


    /**
     * Keeps the enabled state and the colour of the Save text in step, so the colour shows whether
     * a tap will be acted on.
     */
    private void setSaveEnable(boolean enable, int color) {
        getActionBarView().getTvRight().setEnabled(enable);
        getActionBarView().setRightTextColor(color);
    }

    private void initData() {
        getActionBarView().setRightText(getString(R.string.save));
        mEdtInputName.setText(Account.getInstance().getName());
        Editable editable = mEdtInputName.getText();
        int len = editable.length();
        // Places the cursor after the prefilled name so typing appends to it.
        mEdtInputName.setSelection(len);
        KeyboardUtils.showSoftInput(mEdtInputName);
        currentTextColor = getActionBarView().getTvRight().getCurrentTextColor();




    }


    protected void findView() {
        // The filter is installed before initData calls setText, so it applies to the prefilled
        // name as well as to typed input.
        mEdtInputName = (EditText) findViewById(R.id.et_personal_name);
        mEdtInputName.setFilters(new InputFilter[]{new NoEntryInputFilter()});
    }


    @Override
    public int getLayoutName() {
        return R.layout.activity_personal_name;
    }

    private LoadingDialog mLoadingDialog;

    /**
     * One LoadingDialog is reused across repeated saves. The value sent is the trimmed text, so
     * surrounding spaces are not stored.
     */
    private void modifyName() {
        if (mLoadingDialog == null) {
            mLoadingDialog = LoadingDialog.build(this);
        }
        mLoadingDialog.setContent(getString(R.string.modify_friend_remark_loading)).show();

        Account.getInstance().setMyName(mEdtInputName.getText().toString().trim(), new HasArgCallBack<HttpError>() {
            @Override
            public void callback(HttpError httpError) {

                // The dialog is closed before the outcome is handled, on both success and failure.
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                // A null HttpError counts as success and closes the screen; otherwise the error
                // text is shown and the user can edit and retry.
                if (httpError != null) {
                    AppToast.toastMsg(httpError.getErrorInfo());
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {

        // Dismissed here so a dialog still showing while a save is in flight does not outlive the
        // activity's window.
        if (null != mLoadingDialog) {
            mLoadingDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void translate() {
        Theme.translateTextView(mEdtInputName);
    }
}
