/*
 * Clickable text span that switches ResetPasswordActivity between text and voice codes and
 * requests a code in the new mode. It draws itself blue without an underline.
 */
package im.huoban.ui.login.view;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import im.huoban.R;
import im.huoban.hblibrary.utils.ResourceUtils;

//收不到短信，使用语音验证码
class VoiceCodeSpan extends ClickableSpan {
    final ResetPasswordActivity activity;

    VoiceCodeSpan(ResetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        // Each click flips the mode, so a second click returns to text.
        activity.isVoiceCode = !activity.isVoiceCode;
        activity.mPresenter.getVerifyCodeExist(activity.isVoiceCode);

        activity.showCodeType();
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(ResourceUtils.getColor(R.color.blue));
        ds.setUnderlineText(false);
    }

}
