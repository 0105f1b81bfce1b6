/*
 * Drives a four-digit safe-password keypad in three modes. Each digit goes through inputPassword,
 * and the fourth digit picks a path by mode. INPUT compares against the stored password, SETTING
 * asks for the new password twice, and MODIFY first checks the old password and then asks for the
 * new one twice. Matches are saved through UserSharedPreferences, and wrong entries raise a
 * failure count kept there rather than in this object.
 */
package im.huoban.ui.me.presenter;

import android.app.Application;

import im.huoban.R;
import im.huoban.hbclient.sharedpref.UserSharedPreferences;
import im.huoban.hblibrary.utils.AppUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.ui.me.contract.IBaseSafePasswordPresenter;
import im.huoban.ui.me.contract.IBaseSafePasswordView;
import im.huoban.ui.me.contract.IBaseSafePasswordView.SafePasswordType;

/**
 * 设置安全密码
 */
public class SafePasswordPresenter implements IBaseSafePasswordPresenter {
    // 密码错误次数上限
    private static final int PASSWORD_ERROR_MAX_LIMIT = 6;

    /**
     * Digits typed so far, at most four.
     */
    private StringBuilder mPassword;
    private IBaseSafePasswordView mView;
    private SafePasswordType mSafePasswordType;

    // 修改密码用到的字段
    private boolean mIsInputOldPassword;

    // 记录第一次输入的新密码
    private String mInputNewPassword;

    /**
     * SETTING only: true once the first new password has been taken, so the next four digits are
     * the confirmation.
     */
    private boolean mOnceMoreInputPassword;

    public SafePasswordPresenter(IBaseSafePasswordView view, SafePasswordType safePasswordType) {
        mPassword = new StringBuilder();
        this.mView = view;
        this.mSafePasswordType = safePasswordType;
    }

    @Override
    public void deletePassword() {
        // Ignoring an empty buffer keeps delete from getting a negative start index.
        if (mPassword.length() == 0) return;
        mPassword.delete(mPassword.length() - 1, mPassword.length());
        mView.refreshCbPwd(mPassword.length());
    }

    @Override
    public String getTitle() {
        // INPUT mode sets no title here, so it returns the empty string.
        String title = "";
        Application application = AppUtils.getApp();
        switch (mSafePasswordType) {
            case SETTING:
                title = application.getString(R.string.setting_safe_password_input_pwd);
                break;
            case MODIFY:
                title = application.getString(R.string.setting_safe_password_input_old_pwd);
                break;
            case INPUT:
                break;
        }
        return title;
    }

    @Override
    public void inputPassword(int textId) {
        // A full buffer ignores further digits until one of the paths below clears it.
        if (mPassword.length() < 4) {
            // append(int) adds the decimal text, so a textId of 7 adds "7".
            mPassword.append(textId);
            mView.refreshCbPwd(mPassword.length());
            if (mPassword.length() == 4) {
                if (mSafePasswordType == SafePasswordType.SETTING) {
                    settingPassword();
                } else if (mSafePasswordType == SafePasswordType.MODIFY) {
                    modifyPassword();
                } else {
                    inputPassword();
                }
            } else {
                // While fewer than four digits are in, the view gets passwordError with null tips.
                mView.passwordError(null);
            }
        }
    }

    /**
     * 输入密码
     */
    private void inputPassword() {
        String secretPassword = UserSharedPreferences.getInstance().getSecretPassword();
        if (mPassword.toString().equals(secretPassword)) {
            // 密码正确，重置错误次数
            UserSharedPreferences.getInstance().setPasswordErrorCount(0);

            mView.inputPasswordYes();
        } else {
            // 密码错误
            passwordError();
        }
    }

    /**
     * 修改密码
     */
    private void modifyPassword() {
        // False until the old password matches; once true, later entries are the new password and
        // then its confirmation.
        if (mIsInputOldPassword) {
            // 接下来输入的为新密码
            if (StringUtils.isEmpty(mInputNewPassword)) {
                // 第一次输入
                mInputNewPassword = mPassword.toString();
                // Emptied so the confirmation starts from zero digits; the first new password now
                // lives in mInputNewPassword.
                mPassword.delete(0, mPassword.length());

                mView.clearCbPwd();
                mView.refreshTitle(AppUtils.getApp().getString(R.string.setting_safe_password_once_more_input_new_pwd));
            } else if (!StringUtils.isEmpty(mInputNewPassword) && mInputNewPassword.equals(mPassword.toString())) {
                // 第一次密码不为空，且第二次密码一致
                // 保存新的密码
                savePassword();
                mView.inputPasswordYes();
            } else {
                // 两次密码不一致，密码error,重置输入密码header
                twicePasswordDifference();
            }
        } else {
            // 输入原密码
            if (mPassword.toString().equals(getSecretPassword())) {
                // 输入原密码正确
                mView.refreshTitle(AppUtils.getApp().getString(R.string.setting_safe_password_input_new_pwd));

                mIsInputOldPassword = true;

                // A correct old password also clears the failure count, as INPUT and SETTING do on
                // success.
                UserSharedPreferences.getInstance().setPasswordErrorCount(0);
                mPassword.delete(0, mPassword.length());
                mView.clearCbPwd();
            } else {
                // 输入原密码，输入错误
                passwordError();
            }
        }
    }

    /**
     * 设置新密码
     */
    private void settingPassword() {
        if (!mOnceMoreInputPassword) {
            // 第一次输入
            mOnceMoreInputPassword = true;

            mView.refreshTitle(AppUtils.getApp().getString(R.string.setting_safe_password_once_more_input_pwd));

            // Copied before the buffer is cleared, so the confirmation can be compared with it.
            mInputNewPassword = mPassword.toString();
            mPassword.delete(0, mPassword.length());

            mView.clearCbPwd();
        } else {
            if (!StringUtils.isEmpty(mInputNewPassword) && mInputNewPassword.equals(mPassword.toString())) {
                // 第一次密码不为空，且第二次密码一致
                // 保存新的密码
                savePassword();

                UserSharedPreferences.getInstance().setPasswordErrorCount(0);
                mView.inputPasswordYes();
            } else {
                twicePasswordDifference();
            }
        }
    }

    /**
     * 两次密码输入不一致
     */
    private void twicePasswordDifference() {
        // These two resets send SETTING back to its first entry. In MODIFY, mIsInputOldPassword
        // stays true, so the next four digits are taken as the first new password.
        mInputNewPassword = null;
        mOnceMoreInputPassword = false;

        mPassword.delete(0, mPassword.length());
        mView.passwordError(AppUtils.getApp().getString(R.string.setting_safe_password_twice_password_difference));

        mView.refreshTitle(AppUtils.getApp().getString(R.string.setting_safe_password_input_new_pwd));
    }

    /**
     * 密码错误
     */
    private void passwordError() {
        // Read from UserSharedPreferences each time, so failures from any presenter instance count
        // toward the same limit.
        int count = UserSharedPreferences.getInstance().getPasswordErrorCount();
        count++;
        // Example: a stored count of 2 becomes 3, and the tip is formatted with 3 and 6. A stored
        // 5 becomes 6, which reports the limit instead and returns early.
        if (count == PASSWORD_ERROR_MAX_LIMIT) {
            // 密码错误达到上限
            mView.inputPasswordOverLimit();
            return;
        }
        String errorCount = String.format(AppUtils.getApp().getString(R.string.setting_safe_password_tip),
                count, PASSWORD_ERROR_MAX_LIMIT);
        // 密码不正确,重置密码
        mPassword.delete(0, mPassword.length());
        UserSharedPreferences.getInstance().setPasswordErrorCount(count);
        mView.passwordError(errorCount);
    }

    /**
     * 保存密码
     */
    private void savePassword() {
        // Saves the buffer, which at this point equals mInputNewPassword.
        UserSharedPreferences.getInstance().setSecretPassword(mPassword.toString());
    }

    /**
     * 获取密码
     */
    private String getSecretPassword() {
        return UserSharedPreferences.getInstance().getSecretPassword();
    }

}
