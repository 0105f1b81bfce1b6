/*
 * Drives one screen for viewing, binding, changing or unbinding the account's phone number or
 * email, with the mode picked from launch extras. create() packs the flags, and onCreate() reads
 * them and lets initView() pick one of eight layouts. From an entry layout,
 * getBindAccountVerificationCode() validates the input, requests a code and opens a new instance
 * of this screen in code-entry mode. There, six single-character cells feed inputAuthCodeFinish(),
 * which submits the bind request once all six are filled. A Handler drives the resend countdown
 * through the shared mTimed counter, and the same Handler later shows a link for switching between
 * SMS and voice codes.
 */
package im.huoban.ui.me.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.event.UserEvent;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.network.http.LoginApi;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hblibrary.utils.KeyboardUtils;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.theme.Theme;
import im.huoban.theme.Translate;
import im.huoban.ui.ActivityManager;
import im.huoban.widget.dialog.DefaultDialog;
import im.huoban.widget.dialog.listener.OnDialogSureClickListener;
import im.huoban.widget.edittext.HasDelBtnEditText;
import im.huoban.widget.toast.AppToast;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * Each launch is a separate instance, so a single flow usually stacks several of these screens: an
 * entry screen, then a code-entry screen on top of it. The bind and unbind callbacks therefore
 * walk ActivityManager's list to close instances other than this one.
 */
public class ModifyPhoneAndEmailActivity extends BaseCompatActivity implements Translate {

    /**
     * Intent extra keys, written by create() and read back in onCreate().
     */
    public static final String IS_PHONE = "IS_PHONE";
    public static final String IS_MODIFY = "IS_MODIFY";
    public static final String IS_VERIFICATION_CODE = "IS_VERIFICATION_CODE";
    public static final String VERIFICATION_CODE_ACCOUNT = "VERIFICATION_CODE_ACCOUNT";
    public static final String IS_ERROR = "IS_ERROR";
    /**
     * 重新发送验证码的倒计时（秒）
     */
    private int mTimeLimit = 60;
    /**
     * Counts countdown ticks from 1 up to mTimeLimit, and the resend button shows mTimeLimit -
     * mTimed seconds left. Setting it to 1 starts a full countdown. Setting it to 60 makes the
     * next tick re-enable the resend button at once.
     */
    private int mTimed = 1;

    @BindView(R.id.tv_input_hint)
    TextView tvInputHint;
    @BindView(R.id.tv_bind_hint)
    TextView tvBindHint;
    @BindView(R.id.tv_auth_code_hint)
    TextView tvAuthCodeHint;
    @BindView(R.id.tv_auth_code_one)
    EditText tvAuthCodeOne;
    @BindView(R.id.tv_auth_code_two)
    EditText tvAuthCodeTwo;
    @BindView(R.id.tv_auth_code_three)
    EditText tvAuthCodeThree;
    @BindView(R.id.tv_auth_code_four)
    EditText tvAuthCodeFour;
    @BindView(R.id.tv_auth_code_five)
    EditText tvAuthCodeFive;
    @BindView(R.id.tv_auth_code_six)
    EditText tvAuthCodeSix;
    @BindView(R.id.tv_bind_type)
    TextView tvBindType;
    @BindView(R.id.tv_phone_left)
    TextView tvPhoneLeft;
    @BindView(R.id.view_phone_line)
    View viewPhoneLine;
    @BindView(R.id.et_input)
    HasDelBtnEditText etInput;
    @BindView(R.id.tv_bind_button)
    TextView tvBindButton;
    @BindView(R.id.tv_auth_code_get)
    TextView tvAuthCodeGet;
    @BindView(R.id.tv_bind_account)
    TextView tvBindAccount;
    @BindView(R.id.tv_modify_button)
    TextView tvModifyButton;
    @BindView(R.id.tv_unbind_button)
    TextView tvUnbindButton;
    @BindView(R.id.iv_unbind)
    ImageView ivUnbind;
    @BindView(R.id.tv_auth_code_desc)
    TextView tvAuthCodeDesc;
    @BindView(R.id.ll_unbind)
    LinearLayout llUnbind;
    @BindView(R.id.ll_bind)
    LinearLayout llBind;
    @BindView(R.id.ll_auth_code)
    LinearLayout llAuthCode;//验证码输入框

    /**
     * Built lazily and shared by the unbind confirmation and the expired-code prompt, so each use
     * reconfigures content, button and listener before show().
     */
    private DefaultDialog defaultDialog;
    private boolean isPhone;
    private boolean isModify;
    private boolean isVerificationCode;
    /**
     * Chooses voice instead of SMS for the next code request. It starts false and is flipped only
     * by the link that showCodeType() builds.
     */
    private boolean isVoiceCode;
    /**
     * In code-entry mode this is the phone number (digits only) or email the code was sent to. On
     * other screens it is null.
     */
    private String verificationCodeAccount;
    /**
     * Its order sets the index that TextInput and OnDeleteKeyDown use, with 0 as the first cell
     * and 5 as the last.
     */
    private List<EditText> editTexts;

    /**
     * Passing isVerificationCode true opens the code-entry layout for verificationAccount. Passing
     * isError true as well means sending the code failed, so the resend button starts out enabled.
     */
    public static void create(Context context, boolean isPhone, boolean isModify, boolean isVerificationCode, String verificationAccount, boolean isError) {
        Intent intent = new Intent(context, ModifyPhoneAndEmailActivity.class);
        intent.putExtra(IS_PHONE, isPhone);
        intent.putExtra(IS_MODIFY, isModify);
        intent.putExtra(IS_ERROR, isError);
        intent.putExtra(IS_VERIFICATION_CODE, isVerificationCode);
        intent.putExtra(VERIFICATION_CODE_ACCOUNT, verificationAccount);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Runs before the extras are read and before initView() assigns any text.
        translate();
        verificationCodeAccount = getIntent().getStringExtra(VERIFICATION_CODE_ACCOUNT);
        isPhone = getIntent().getBooleanExtra(IS_PHONE, false);
        isModify = getIntent().getBooleanExtra(IS_MODIFY, false);
        boolean isError = getIntent().getBooleanExtra(IS_ERROR, false);
        isVerificationCode = getIntent().getBooleanExtra(IS_VERIFICATION_CODE, false);
        // initView() must run after the flags are read, because every layout choice depends on
        // them.
        initView();
        initListener();
        register();
        // Built after the listeners are attached, which works only because TextInput and
        // OnDeleteKeyDown look up editTexts when an event fires, not when they are constructed.
        editTexts = new ArrayList<EditText>() {{
            add(tvAuthCodeOne);
            add(tvAuthCodeTwo);
            add(tvAuthCodeThree);
            add(tvAuthCodeFour);
            add(tvAuthCodeFive);
            add(tvAuthCodeSix);
        }};
        // With isError, mTimed = 60 makes the first tick show the resend text right away, and
        // message 2 shows the SMS/voice switch link straight away.
        if (isError) {
            mTimed = 60;
            timeHandler.sendEmptyMessage(1);
            timeHandler.sendEmptyMessage(2);
        } else if (isVerificationCode) {
            mTimed = 1;
            timeHandler.sendEmptyMessage(1);
            if (isPhone) {
                timeHandler.sendEmptyMessageDelayed(2, 15000);
            }
        }
    }

    /**
     * Created as a field without an explicit Looper, so it handles messages on the thread that
     * constructs the activity. onDestroy() clears its queue so no tick touches the views
     * afterwards. Message 1 is one countdown tick and message 2 shows the code-type link.
     */
    private Handler timeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // Drops any tick already queued, so a restart through sendEmptyMessage(1) while a
                // countdown is running does not leave two chains ticking.
                removeMessages(1);
                // This ends the countdown: with mTimed at 60 the difference is 0, so mTimed goes
                // back to 1 and the resend button becomes clickable and blue again.
                if (mTimeLimit - mTimed == 0) {
                    mTimed = 1;
                    tvAuthCodeGet.setText(getString(R.string.reset_re_send_identifying_code));
                    tvAuthCodeGet.setEnabled(true);
                    tvAuthCodeGet.setTextColor(ResourceUtils.getColor(R.color.blue));
                    tvAuthCodeGet.setBackgroundResource(R.drawable.shape_stroke_blue_1px_4dp);
                } else {
                    tvAuthCodeGet.setEnabled(false);
                    tvAuthCodeGet.setTextColor(ResourceUtils.getColor(R.color.gray_cccccc));
                    tvAuthCodeGet.setBackgroundResource(R.drawable.shape_stroke_e5e5e5_1px_4dp);
                    // For example, with mTimed = 1 this shows 59, then schedules the next tick in
                    // 1000 ms with mTimed = 2. After 59 such ticks the branch above fires.
                    tvAuthCodeGet.setText(String.format(getString(R.string.reset_re_send_time), mTimeLimit - mTimed));
                    mTimed++;
                    sendMessageDelayed(obtainMessage(1), 1000);
                }
            } else if (msg.what == 2) {
                showCodeType();
            }
        }
    };

    private void initListener() {
        getActionBarView().setOnBackViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Reformats phone input as digit groups 3-4-rest and keeps the bind button enabled only
        // while the field holds non-blank text.
        etInput.addTextChangedListener(new TextWatcherListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (isPhone) {
                    int selectIndex = etInput.getSelectionStart();
                    StringBuilder builder = new StringBuilder();
                    // Non-digits are removed first, so the spaces added by an earlier pass are
                    // dropped before regrouping. For example, "1381234" becomes "138 1234".
                    String phoneNumber = StringUtils.getAllNumber(s.toString());
                    if (phoneNumber.length() > 3) {
                        builder.append(phoneNumber.substring(0, 3));
                        builder.append(" ");
                        // When a 4th digit is typed, the caret sits at 4 in "1384". The
                        // reformatted text is "138 4", so the caret moves to 5, past the new
                        // space. `before == 0` limits this to insertions, so deleting does not
                        // push the caret forward.
                        if (selectIndex == 4 && before == 0) {
                            selectIndex++;
                        }
                        if (phoneNumber.length() > 7) {
                            builder.append(phoneNumber.substring(3, 7));
                            builder.append(" ");
                            builder.append(phoneNumber.substring(7, phoneNumber.length()));
                            // The same step applies at the second gap. Typing the 8th digit into
                            // "138 1234" gives caret 9, and the text becomes "138 1234 5" with the
                            // caret at 10.
                            if (selectIndex == 9 && before == 0) {
                                selectIndex++;
                            }
                        } else {
                            builder.append(phoneNumber.substring(3, phoneNumber.length()));
                        }
                    } else {
                        builder.append(phoneNumber);
                    }
                    // The watcher is detached around setText because otherwise rewriting the text
                    // would call this method again without end.
                    etInput.removeTextChangedListener(this);
                    etInput.setText(builder);
                    // The caret is clamped because the rebuilt text can be shorter than the raw
                    // text. An example is pasted text that contained non-digits.
                    etInput.setSelection(selectIndex > builder.length() ? builder.length() : selectIndex);
                    etInput.addTextChangedListener(this);
                }
                if (etInput.getText().toString().trim().length() > 0) {
                    tvBindButton.setBackgroundResource(R.drawable.selector_blue_click_bg);
                    tvBindButton.setEnabled(true);
                } else {
                    tvBindButton.setEnabled(false);
                    tvBindButton.setBackgroundResource(R.drawable.shape_vote_blue_bg);
                }
            }
        });
        // The first cell gets no delete-key handler, because there is no earlier cell to go back
        // to.
        tvAuthCodeOne.addTextChangedListener(new TextInput(0));
        tvAuthCodeTwo.setOnKeyListener(new OnDeleteKeyDown(1));
        tvAuthCodeTwo.addTextChangedListener(new TextInput(1));
        tvAuthCodeThree.setOnKeyListener(new OnDeleteKeyDown(2));
        tvAuthCodeThree.addTextChangedListener(new TextInput(2));
        tvAuthCodeFour.setOnKeyListener(new OnDeleteKeyDown(3));
        tvAuthCodeFour.addTextChangedListener(new TextInput(3));
        tvAuthCodeFive.setOnKeyListener(new OnDeleteKeyDown(4));
        tvAuthCodeFive.addTextChangedListener(new TextInput(4));
        tvAuthCodeSix.setOnKeyListener(new OnDeleteKeyDown(5));
        tvAuthCodeSix.addTextChangedListener(new TextInput(5));
    }

    /**
     * Keeps one character per code cell, moves focus forward, and tries to submit after every
     * non-empty change.
     */
    private class TextInput implements TextWatcher {
        private int editTextIndex;

        TextInput(int editTextIndex) {
            this.editTextIndex = editTextIndex;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // An empty cell means a deletion or a programmatic clear, so focus is not moved and
            // nothing is submitted. Because of this, the error callback can clear all cells
            // without resubmitting.
            if (s.length() == 0) {
                return;
            }
            // When a second character arrives, only the one just inserted at start is kept. For
            // example, typing 7 after "5" gives "57" with start 1, and the cell becomes "7". The
            // listener is detached so this setText does not call itself again.
            if (s.length() > 1) {
                EditText editText = editTexts.get(editTextIndex);
                editText.removeTextChangedListener(this);
                editText.setText(s.subSequence(start, start + 1));
                editText.addTextChangedListener(this);
            }
            // Searches forward from the next cell and focuses the first empty one. The search
            // stops after the last cell, so typing into cell 5 keeps focus there.
            int nextIndex = editTextIndex;
            for (int i = 0; i < editTexts.size(); i++) {
                nextIndex++;
                if (nextIndex > editTexts.size() - 1) {//不是最后一位变量时,跳转下一位变量
                    break;
                }
                EditText editText = editTexts.get(nextIndex);
                if (editText.getText().length() == 0) {
                    editText.requestFocus();
                    editText.setSelection(editText.getText().length());
                    break;
                }
            }
            inputAuthCodeFinish();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    }

    /**
     * A TextWatcher with empty bodies, so the phone-input watcher only has to override
     * onTextChanged.
     */
    private abstract class TextWatcherListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Handles backspace in cells 1 to 5. When the current cell is empty or the caret is at its
     * start, it moves back one cell and clears that cell.
     */
    private class OnDeleteKeyDown implements View.OnKeyListener {
        private int editTextIndex;

        OnDeleteKeyDown(int index) {
            this.editTextIndex = index;
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            EditText editText = editTexts.get(editTextIndex);
            //1.获取 EditText 内容  2.根据内容回退上一个
            if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                    && (editText.getText().length() == 0 || editText.getSelectionStart() == 0)) {
                if (editTextIndex - 1 < 0) {
                    return false;
                }
                //获得上一个EditText，获得焦点并清空
                EditText preEditText = editTexts.get(editTextIndex - 1);
                preEditText.requestFocus();
                // The cleared cell's TextInput sees an empty string and returns early, so focus
                // stays on this cell instead of moving forward again.
                preEditText.setText("");
                preEditText.setSelection(preEditText.getText().length());
                // Returning true consumes the key. In every other case the default delete
                // behaviour runs.
                return true;
            }
            return false;
        }
    }

    /**
     * 六位验证码都已输入时提交绑定
     */
    private void inputAuthCodeFinish() {
        String text1 = tvAuthCodeOne.getText().toString();
        String text2 = tvAuthCodeTwo.getText().toString();
        String text3 = tvAuthCodeThree.getText().toString();
        String text4 = tvAuthCodeFour.getText().toString();
        String text5 = tvAuthCodeFive.getText().toString();
        String text6 = tvAuthCodeSix.getText().toString();
        // trim() makes a cell holding only whitespace count as unfilled. inputAuthCodeFinish() is
        // called after each cell change, so this guard is what stops a request until the sixth
        // character arrives.
        if (text1.trim().length() > 0 && text2.trim().length() > 0 && text3.trim().length() > 0 &&
                text4.trim().length() > 0 && text5.trim().length() > 0 && text6.trim().length() > 0) {
            String code = text1 + text2 + text3 + text4 + text5 + text6;
            showLoading();
            KeyboardUtils.hideSoftInput(this);
            // The code goes in the phone slot or the email slot, chosen by isPhone, and the other
            // slot is null.
            LoginApi.bindAccount(isPhone ? verificationCodeAccount : null, isPhone ? null : verificationCodeAccount, code, new HttpCallBack<HttpProtocol.HttpResponseBodyBindAccount>() {
                @Override
                public void success(HttpProtocol.HttpResponseBodyBindAccount body) {
                    dismissLoading();
                    List<Activity> activities = ActivityManager.getInstance().getActivities();
                    Activity modifyPhoneActivity = null;
                    // Walks the list from its last index down. Each time it finds another instance
                    // of this screen, it finishes the one found before it. The instance at the
                    // lowest index stays open, and every other one is finished.
                    for (int i = activities.size() - 1; i >= 0; i--) {
                        Activity activity = activities.get(i);
                        if (activity instanceof ModifyPhoneAndEmailActivity) {
                            if (modifyPhoneActivity != null) {
                                modifyPhoneActivity.finish();
                            }
                            modifyPhoneActivity = activity;
                        }
                    }
                }

                @Override
                public void error(HttpError err) {
                    // Every cell is emptied and focus goes to the first one, so the user re-enters
                    // the whole code.
                    tvAuthCodeOne.setText("");
                    tvAuthCodeTwo.setText("");
                    tvAuthCodeThree.setText("");
                    tvAuthCodeFour.setText("");
                    tvAuthCodeFive.setText("");
                    tvAuthCodeSix.setText("");
                    tvAuthCodeOne.requestFocus();
                    dismissLoading();
                    // An expired code gets a prompt whose button requests a new code for the same
                    // account. Every other error only shows the server's message as a toast.
                    if (err == HttpError.ResgiterCodeExpired) {
                        if (defaultDialog == null) {
                            defaultDialog = DefaultDialog.build(ModifyPhoneAndEmailActivity.this);
                        }
                        defaultDialog.hideTitle()
                                .setContent(getString(R.string.auth_code_timeout))
                                .setSureText(getString(R.string.reset_get_identifying_code), getResources().getColor(R.color.blue))
                                .setOnSureClickListener(new OnDialogSureClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        getBindAccountVerificationCode();
                                    }
                                }).show();
                    } else {
                        AppToast.toastMsg(err.getErrorInfo());
                    }
                }
            });
        }
    }


    private void initView() {
        // Picks the layout from three flags and the account's current bindings. For example, with
        // isVerificationCode false, isModify false and isPhone true, initPhone() runs if a phone
        // is already bound, and initBindPhone() runs if not.
        if (isVerificationCode) {
            if (isPhone) {
                if (isModify) {
                    setTitle(R.string.modify_phone_number);
                } else {
                    setTitle(R.string.bind_phone_title);
                }
                initAuthCodePhone();
            } else {
                if (isModify) {
                    setTitle(R.string.modify_email);
                } else {
                    setTitle(R.string.bind_email_title);
                }
                initAuthCodeEmail();
            }
        } else {
            if (isModify) {
                if (isPhone) {
                    setTitle(R.string.modify_phone_number);
                    initModifyPhone();
                } else {
                    setTitle(R.string.modify_email);
                    initModifyEmail();
                }
            } else {
                if (isPhone) {
                    // The status layout is used only when an account of this type is already
                    // bound. onReceiveMessage() reruns this branch, so the screen flips between
                    // status and bind layouts as bindings change.
                    if (!StringUtils.isEmpty(Account.getInstance().getPhoneNumber())) {
                        setTitle(R.string.personal_company_phone);
                        initPhone();
                    } else {
                        setTitle(R.string.bind_phone_title);
                        initBindPhone();
                    }
                } else {
                    if (!StringUtils.isEmpty(Account.getInstance().getEmail())) {
                        setTitle(R.string.personal_info_row_email);
                        initEmail();
                    } else {
                        setTitle(R.string.bind_email_title);
                        initBindEmail();
                    }
                }
            }
        }
    }

    /**
     * Status layout for a bound phone. The unbind button shows only if an email is also bound, so
     * a phone cannot be unbound here unless an email remains.
     */
    private void initPhone() {
        llUnbind.setVisibility(View.VISIBLE);
        llAuthCode.setVisibility(View.GONE);
        llBind.setVisibility(View.GONE);
        tvInputHint.setVisibility(View.GONE);
        tvBindHint.setVisibility(View.GONE);
        ivUnbind.setImageResource(R.drawable.me_image_phone_normal);
        tvBindAccount.setText(String.format(getString(R.string.already_bind_phone_number), Account.getInstance().getPhoneNumber()));
        tvUnbindButton.setText(R.string.unbind_phone_number);
        tvModifyButton.setText(R.string.modify_phone_number);
        if (StringUtils.isEmpty(Account.getInstance().getEmail())) {
            tvUnbindButton.setVisibility(View.GONE);
        } else {
            tvUnbindButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Status layout for a bound email. It mirrors initPhone(): unbinding is offered only when a
     * phone number is also bound.
     */
    private void initEmail() {
        llUnbind.setVisibility(View.VISIBLE);
        llAuthCode.setVisibility(View.GONE);
        llBind.setVisibility(View.GONE);
        tvInputHint.setVisibility(View.GONE);
        tvBindHint.setVisibility(View.GONE);
        ivUnbind.setImageResource(R.drawable.me_image_email_normal);
        tvBindAccount.setText(String.format(getString(R.string.already_bind_email), Account.getInstance().getEmail()));
        tvUnbindButton.setText(R.string.unbind_email);
        tvModifyButton.setText(R.string.modify_email);
        if (StringUtils.isEmpty(Account.getInstance().getPhoneNumber())) {
            tvUnbindButton.setVisibility(View.GONE);
        } else {
            tvUnbindButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Entry layout for binding a first phone, with a numeric keyboard and the phone prefix and
     * divider shown. The bind button's state is synced from any text already in the field, using
     * the same rule as the input watcher.
     */
    private void initBindPhone() {
        tvInputHint.setVisibility(View.VISIBLE);
        tvInputHint.setText(R.string.input_phone_number);
        tvBindHint.setVisibility(View.VISIBLE);
        tvBindHint.setText(R.string.input_phone_number_hint);
        tvBindType.setVisibility(View.VISIBLE);
        tvBindType.setText(R.string.personal_company_phone);
        tvPhoneLeft.setVisibility(View.VISIBLE);
        viewPhoneLine.setVisibility(View.VISIBLE);
        llBind.setVisibility(View.VISIBLE);
        llAuthCode.setVisibility(View.GONE);
        llUnbind.setVisibility(View.GONE);
        if (etInput.getText().toString().trim().length() > 0) {
            tvBindButton.setBackgroundResource(R.drawable.selector_blue_click_bg);
            tvBindButton.setEnabled(true);
        } else {
            tvBindButton.setEnabled(false);
            tvBindButton.setBackgroundResource(R.drawable.shape_vote_blue_bg);
        }
        etInput.requestFocus();
        etInput.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    /**
     * Entry layout for binding a first email, with an email keyboard and the phone-only prefix and
     * divider hidden.
     */
    private void initBindEmail() {
        tvInputHint.setVisibility(View.VISIBLE);
        tvInputHint.setText(R.string.input_email);
        tvBindHint.setVisibility(View.VISIBLE);
        tvBindHint.setText(R.string.input_email_hint);
        tvBindType.setVisibility(View.VISIBLE);
        tvBindType.setText(R.string.personal_info_row_email);
        tvPhoneLeft.setVisibility(View.GONE);
        viewPhoneLine.setVisibility(View.GONE);
        llBind.setVisibility(View.VISIBLE);
        llAuthCode.setVisibility(View.GONE);
        llUnbind.setVisibility(View.GONE);
        if (etInput.getText().toString().trim().length() > 0) {
            tvBindButton.setBackgroundResource(R.drawable.selector_blue_click_bg);
            tvBindButton.setEnabled(true);
        } else {
            tvBindButton.setEnabled(false);
            tvBindButton.setBackgroundResource(R.drawable.shape_vote_blue_bg);
        }
        etInput.requestFocus();
        etInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
    }

    /**
     * Entry layout for a replacement phone, with the current number in the hint. The bind button
     * starts disabled until the input watcher sees text.
     */
    private void initModifyPhone() {
        llAuthCode.setVisibility(View.GONE);
        llUnbind.setVisibility(View.GONE);
        tvInputHint.setVisibility(View.VISIBLE);
        tvInputHint.setText(R.string.input_new_phone_number);
        tvBindHint.setVisibility(View.VISIBLE);
        tvBindHint.setText(String.format(getString(R.string.modify_phone_number_hint), Account.getInstance().getPhoneNumber()));
        llBind.setVisibility(View.VISIBLE);
        tvBindButton.setEnabled(false);
        tvPhoneLeft.setVisibility(View.VISIBLE);
        viewPhoneLine.setVisibility(View.VISIBLE);
        tvBindType.setText(R.string.new_phone_number);
        etInput.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    /**
     * Entry layout for a replacement email, with the current email in the hint. The bind button
     * starts disabled until the input watcher sees text.
     */
    private void initModifyEmail() {
        llAuthCode.setVisibility(View.GONE);
        llUnbind.setVisibility(View.GONE);
        tvInputHint.setVisibility(View.VISIBLE);
        tvInputHint.setText(R.string.input_new_email);
        tvBindHint.setVisibility(View.VISIBLE);
        tvBindHint.setText(String.format(getString(R.string.modify_email_hint), Account.getInstance().getEmail()));
        llBind.setVisibility(View.VISIBLE);
        tvBindButton.setEnabled(false);
        tvPhoneLeft.setVisibility(View.GONE);
        viewPhoneLine.setVisibility(View.GONE);
        tvBindType.setText(R.string.new_email);
        etInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
    }

    private void initAuthCodePhone() {
        llUnbind.setVisibility(View.GONE);
        llBind.setVisibility(View.GONE);
        llAuthCode.setVisibility(View.VISIBLE);
        tvInputHint.setVisibility(View.VISIBLE);
        tvInputHint.setText(R.string.input_auth_code);
        tvBindHint.setVisibility(View.VISIBLE);
        // The hint names the channel and the target number with a "+86 " prefix added.
        String hintText = String.format(getString(R.string.auth_code_send_success), getString(R.string.personal_info_row_phone_number), "+86 " + verificationCodeAccount);
        SpannableString phoneHint = new SpannableString(hintText);
        // Colors the last 15 characters, which is "+86 " (4) plus an 11-digit number when the
        // number ends the formatted hint. A number of a different length would shift the colored
        // range.
        phoneHint.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.selector_text_blue)), hintText.length() - 15, hintText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tvBindHint.setText(phoneHint);
    }

    private void initAuthCodeEmail() {
        llUnbind.setVisibility(View.GONE);
        llBind.setVisibility(View.GONE);
        llAuthCode.setVisibility(View.VISIBLE);
        tvInputHint.setVisibility(View.VISIBLE);
        tvBindHint.setVisibility(View.VISIBLE);
        tvInputHint.setText(R.string.input_auth_code);
        String hintText = String.format(getString(R.string.auth_code_send_success), getString(R.string.personal_info_row_email), verificationCodeAccount);
        SpannableString emailHint = new SpannableString(hintText);
        // Colors exactly the email's length from the end, which assumes the email is the last
        // thing in the formatted hint.
        emailHint.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.selector_text_blue)), hintText.length() - verificationCodeAccount.length(), hintText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tvBindHint.setText(emailHint);
    }

    @Override
    public int getLayoutName() {
        return R.layout.activity_modify_phone_and_email;
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending tick and the delayed code-type message, so neither
        // runs against views after the screen is destroyed.
        timeHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void translate() {
        // Passes each text-bearing view, including the input field and the countdown button, to
        // Theme.translateTextView.
        Theme.translateTextView(tvInputHint);
        Theme.translateTextView(tvBindHint);
        Theme.translateTextView(tvAuthCodeHint);
        Theme.translateTextView(tvBindType);
        Theme.translateTextView(tvPhoneLeft);
        Theme.translateTextView(etInput);
        Theme.translateTextView(tvBindButton);
        Theme.translateTextView(tvBindAccount);
        Theme.translateTextView(tvModifyButton);
        Theme.translateTextView(tvUnbindButton);
        Theme.translateTextView(tvAuthCodeDesc);
        Theme.translateTextView(tvAuthCodeGet);
    }

    /**
     * Reacts only to USER_INFO_MODIFY, and only on the status and bind screens. Code-entry and
     * change screens keep their layout so a running flow is not reset.
     */
    @Subscribe
    public void onReceiveMessage(UserEvent userEvent) {
        switch (userEvent.getEvent()) {
            case UserEvent.USER_INFO_MODIFY:
                if (!isVerificationCode && !isModify) {
                    initView();
                }
                break;
            default:
                break;
        }
    }

    @OnClick({R.id.tv_bind_button, R.id.tv_modify_button, R.id.tv_unbind_button, R.id.tv_auth_code_get})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_bind_button:
                // The bind button and the resend button share one path.
                // getBindAccountVerificationCode() tells them apart by isVerificationCode.
                getBindAccountVerificationCode();
                break;
            case R.id.tv_modify_button:
                // Opens a new instance in change mode for the same account type. This screen stays
                // underneath.
                create(this, isPhone, true, false, null, false);
                break;
            case R.id.tv_unbind_button:
                unbindAccount();
                break;
            case R.id.tv_auth_code_get:
                getBindAccountVerificationCode();
                break;
        }
    }

    /**
     * Asks for confirmation, then unbinds the account's current phone or email, chosen by isPhone.
     */
    private void unbindAccount() {
        if (defaultDialog == null) {
            defaultDialog = DefaultDialog.build(this);
        }
        String dialogTitle;
        String dialogHint;
        if (isPhone) {
            dialogTitle = getString(R.string.make_sure_unbind_phone_number);
            dialogHint = getString(R.string.unbind_phone_number_result);
        } else {
            dialogTitle = getString(R.string.make_sure_unbind_email);
            dialogHint = getString(R.string.unbind_email_result);
        }
        defaultDialog.setSureText(getString(R.string.app_unbind), getResources().getColor(R.color.red_f74c31))
                .setTitle(dialogTitle)
                .setContent(dialogHint)
                .setOnSureClickListener(new OnDialogSureClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog is dismissed before the request starts, so it is not left
                        // open behind the loading indicator.
                        if (defaultDialog != null) {
                            defaultDialog.dismiss();
                        }
                        showLoading();
                        LoginApi.unbindAccount(isPhone ? Account.getInstance().getPhoneNumber() : null, isPhone ? null : Account.getInstance().getEmail(), new HttpCallBack<HttpProtocol.HttpResponseBodyUnbindAccount>() {
                            @Override
                            public void success(HttpProtocol.HttpResponseBodyUnbindAccount body) {
                                dismissLoading();
                                // Unlike the bind path, a successful unbind finishes every
                                // instance of this screen in the list, including this one.
                                for (Activity activity : ActivityManager.getInstance().getActivities()) {
                                    if (activity instanceof ModifyPhoneAndEmailActivity) {
                                        activity.finish();
                                    }
                                }
                            }

                            @Override
                            public void error(HttpError err) {
                                dismissLoading();
                                AppToast.toastMsg(err.getErrorInfo());
                            }
                        });
                    }
                }).show();
    }

    /**
     * Works out the target account and then requests a code by SMS/email or by voice. On a
     * code-entry screen it reuses verificationCodeAccount without re-checking it. On entry screens
     * it checks the format and rejects a value equal to what is already bound.
     */
    private void getBindAccountVerificationCode() {
        String phoneNumber = null;
        String email = null;
        if (isPhone) {
            if (isVerificationCode) {
                phoneNumber = verificationCodeAccount;
            } else {
                // Spaces added by the phone watcher are stripped, so "138 1234 5678" is checked
                // and sent as "13812345678".
                phoneNumber = StringUtils.getAllNumber(etInput.getText().toString());
                if (!StringUtils.isMobileNO(phoneNumber)) {
                    AppToast.toastMsg(R.string.phone_tip);
                    return;
                }
                if (phoneNumber.equals(Account.getInstance().getPhoneNumber())) {
                    AppToast.toastMsg(R.string.new_old_phone_donot_same);
                    return;
                }
            }
        } else {
            if (isVerificationCode) {
                email = verificationCodeAccount;
            } else {
                // Email input is trimmed and must match Patterns.EMAIL_ADDRESS before it is
                // compared with the bound email.
                email = etInput.getText().toString().trim();
                if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    AppToast.toastMsg(R.string.err_email_err);
                    return;
                }
                if (email.equals(Account.getInstance().getEmail())) {
                    AppToast.toastMsg(R.string.new_old_email_donot_same);
                    return;
                }
            }
        }
        showLoading();
        if (isVoiceCode) {
            // The voice path carries only phoneNumber, and it shows its own loading indicator as
            // well.
            getBindAccountVoiceVerificationCode(phoneNumber);
        } else {
            // Copies of the resolved values that the callback below captures to pick which account
            // to forward.
            String finalPhoneNumber = phoneNumber;
            String finalEmail = email;
            LoginApi.getBindAccountVerificationCode(phoneNumber, email, new HttpCallBack<HttpProtocol.HttpResponseBodyGetBindAccountVerificationCode>() {
                @Override
                public void success(HttpProtocol.HttpResponseBodyGetBindAccountVerificationCode body) {
                    dismissLoading();
                    // On a code-entry screen a new code restarts the 59-second countdown. From an
                    // entry screen it opens a code-entry screen for the phone if one was resolved,
                    // otherwise for the email.
                    if (isVerificationCode) {
                        mTimed = 1;
                        timeHandler.sendEmptyMessage(1);
                    } else {
                        create(ModifyPhoneAndEmailActivity.this, isPhone, isModify, true, StringUtils.isEmpty(finalPhoneNumber) ? finalEmail : finalPhoneNumber, false);
                    }
                }

                @Override
                public void error(HttpError err) {
                    dismissLoading();
                    if (isVerificationCode) {
                        // On a code-entry screen a failed request sets mTimed to 60, so the next
                        // tick re-enables resend at once.
                        mTimed = 60;
                        timeHandler.sendEmptyMessage(1);
                    }
                    if (err == HttpError.ResgiterAccoutExisted) {
                        if (isPhone) {
                            AppToast.toastMsg(R.string.resgiter_accout_existed_by_phone);
                        } else {
                            AppToast.toastMsg(R.string.resgiter_accout_existed_by_email);
                        }
                    } else if (!isVerificationCode && err == HttpError.SendSMSError) {
                        AppToast.toastMsg(R.string.err_reset_get_identifying_code);
                        create(ModifyPhoneAndEmailActivity.this, isPhone, isModify, true, StringUtils.isEmpty(finalPhoneNumber) ? finalEmail : finalPhoneNumber, true);
                    } else {
                        AppToast.toastMsg(err.getErrorInfo());
                    }
                }
            });
        }
    }

    /**
     * Requests a voice code for the phone number. Its success and error handling match the
     * code-entry branch of getBindAccountVerificationCode(): success restarts the countdown and
     * error re-enables resend.
     */
    private void getBindAccountVoiceVerificationCode(String phoneNumber) {
        showLoading();
        LoginApi.getBindAccountVoiceVerificationCode(phoneNumber, new HttpCallBack<HttpProtocol.HttpResponseBodyGetBindAccountVoiceVerificationCode>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyGetBindAccountVoiceVerificationCode body) {
                dismissLoading();
                mTimed = 1;
                timeHandler.sendEmptyMessage(1);
            }

            @Override
            public void error(HttpError err) {
                mTimed = 60;
                timeHandler.sendEmptyMessage(1);
                dismissLoading();
                // The message for an already-registered account depends on isPhone. Any other
                // error shows the server's text as a toast.
                if (err == HttpError.ResgiterAccoutExisted) {
                    if (isPhone) {
                        AppToast.toastMsg(R.string.resgiter_accout_existed_by_phone);
                    } else {
                        AppToast.toastMsg(R.string.resgiter_accout_existed_by_email);
                    }
                } else {
                    AppToast.toastMsg(err.getErrorInfo());
                }
            }
        });
    }

    /**
     * 显示切换短信/语音验证码的提示
     */
    private void showCodeType() {
        String msgCode;
        // The link offers the other mode: voice while SMS is in use, and SMS after switching to
        // voice.
        if (isVoiceCode) {
            msgCode = ResourceUtils.getString(R.string.get_validate_code_sms);
        } else {
            msgCode = ResourceUtils.getString(R.string.get_validate_code_voice);
        }
        String tvHintStr = StringUtils.format(R.string.get_validate_code_hint, msgCode);
        SpannableString spanText = new SpannableString(tvHintStr);
        // Clicking flips the mode, requests a code at once in the new mode, and rebuilds this hint
        // so the link then names the opposite mode again.
        spanText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                isVoiceCode = !isVoiceCode;
                getBindAccountVerificationCode();
                showCodeType();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ResourceUtils.getColor(R.color.blue));
                ds.setUnderlineText(false);
            }
        }, tvHintStr.length() - msgCode.length(), tvHintStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tvAuthCodeHint.setText(spanText);
        tvAuthCodeHint.setVisibility(View.VISIBLE);
        // Without LinkMovementMethod the ClickableSpan gets no clicks. The transparent highlight
        // color removes the tinted press background on the link.
        tvAuthCodeHint.setMovementMethod(LinkMovementMethod.getInstance());
        tvAuthCodeHint.setHighlightColor(getResources().getColor(android.R.color.transparent));
    }
}
