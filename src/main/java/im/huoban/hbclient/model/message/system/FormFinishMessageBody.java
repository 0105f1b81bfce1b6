/*
 * Announces that a form was finished, carrying its title and id through the socket protobuf. The
 * list line formats the title into a resource string, and getSystemBodyStyle shows that same line
 * with a blue clickable span.
 */
package im.huoban.hbclient.model.message.system;

import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;

import im.huoban.hbclient.R;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.hblibrary.utils.StringUtils;

public class FormFinishMessageBody extends SystemBody {

    // 表单名
    private String title;
    // 表单ID
    private int formId;

    public String getTitle() {
        // Null becomes empty, so the protobuf builder and the span length below both get a string.
        return title == null ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getFormId() {
        return formId;
    }

    public void setFormId(int formId) {
        this.formId = formId;
    }

    @Override
    public String getSocketBodyType() {
        return SocketProtocol.SocketBodyFormFinishMessage.class.getSimpleName();
    }

    @Override
    public void socketBodyToLocalBody(Object socketBody) {
        SocketProtocol.SocketBodyFormFinishMessage body = (SocketProtocol.SocketBodyFormFinishMessage) socketBody;
        setTitle(body.getTitle());
        setFormId(body.getFormId());
    }

    @Override
    public Object localBodyToSocketBody() {
        SocketProtocol.SocketBodyFormFinishMessage.Builder builder = SocketProtocol.SocketBodyFormFinishMessage.newBuilder();
        builder.setTitle(getTitle());
        builder.setFormId(getFormId());
        return builder;
    }

    @Override
    public String conversationListDescription() {
        return StringUtils.format(R.string.system_message_form_finish, getTitle());
    }

    @Override
    public SpannableString getSystemBodyStyle(View.OnClickListener onClickListener) {
        String description = conversationListDescription();
        SpannableString spannableString = new SpannableString(description);
        // The span starts at index 0 and is as long as the title, so it covers the title only when
        // the resource text begins with it; a title of Leave gives span 0 to 5.
        spannableString.setSpan(getClickableSpan(onClickListener, R.color.blue), 0, getTitle().length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}
