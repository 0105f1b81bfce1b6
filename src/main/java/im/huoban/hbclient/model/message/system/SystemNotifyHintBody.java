/*
 * Builds a system hint message whose text is a fixed string resource and which has no wire form:
 * both socket conversions are empty or return null. getSystemBodyStyle reuses that same text and
 * makes its last three characters a blue clickable span that calls the listener the caller passes
 * in.
 */
package im.huoban.hbclient.model.message.system;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;

import im.huoban.hbclient.R;
import im.huoban.hblibrary.utils.ResourceUtils;

/**
 * 系统通知提示内容体
 */
public class SystemNotifyHintBody extends SystemBody {

    private int userId;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    @Override
    public String conversationListDescription() {
        return ResourceUtils.getString(R.string.system_notify_hint);
    }

    @Override
    public SpannableString getSystemBodyStyle(View.OnClickListener onClickListener) {
        String text = conversationListDescription();
        ClickableSpan viewSpan = getClickableSpan(onClickListener, R.color.blue);
        // The span covers the final three characters, so the resource string must be at least
        // three characters long, or setSpan gets a negative start and throws. With
        // SPAN_INCLUSIVE_EXCLUSIVE, text inserted at the span's start extends it, but text
        // inserted at its end does not.
        SpannableString spannableString = new SpannableString(text);

        //末尾三个字符可点击
        spannableString.setSpan(viewSpan, text.length() - 3, text.length(),  Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    @Override
    public void socketBodyToLocalBody(Object socketBodyObj) {}

    @Override
    public Object localBodyToSocketBody() {
        return null;
    }

    @Override
    public String getSocketBodyType() {
        return null;
    }
}
