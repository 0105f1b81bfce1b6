/*
 * Carries a plain system notice text with optional link descriptors, copied to and from the socket
 * protobuf. The text alone is the conversation list line. getSystemBodyStyle asks SystemNotice to
 * turn text plus links into clickable spans, and uses the base style whenever that cannot be done.
 */
package im.huoban.hbclient.model.message.system;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.view.View;

import im.huoban.hbclient.model.normal.SystemNotice;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.hblibrary.utils.EmptyUtils;
import im.huoban.hblibrary.utils.StringUtils;

import java.util.List;

public class CommonSystemBody extends SystemBody {

    private String text;
    private List<CommonProtocol.CommonLinkInfo> linkInfos;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public List<CommonProtocol.CommonLinkInfo> getLinkInfos() {
        return linkInfos;
    }

    public void setLinkInfos(List<CommonProtocol.CommonLinkInfo> linkInfos) {
        this.linkInfos = linkInfos;
    }

    @Override
    public String getSocketBodyType() {
        return SocketProtocol.SocketBodyCommonSystem.class.getSimpleName();
    }

    @Override
    public void socketBodyToLocalBody(Object socketBody) {
        SocketProtocol.SocketBodyCommonSystem body = (SocketProtocol.SocketBodyCommonSystem) socketBody;
        setText(body.getText());
        // With no links the field stays null rather than an empty list, so readers of getLinkInfos
        // must handle null, as both uses below do.
        if (body.getLinkInfosCount() > 0) {
            setLinkInfos(body.getLinkInfosList());
        }
    }

    @Override
    public Object localBodyToSocketBody() {
        SocketProtocol.SocketBodyCommonSystem.Builder builder = SocketProtocol.SocketBodyCommonSystem.newBuilder();
        builder.setText(getText());
        if (!EmptyUtils.isEmpty(getLinkInfos())) {
            builder.addAllLinkInfos(getLinkInfos());
        }
        // The builder is returned unbuilt for the caller to finish.
        return builder;
    }

    @Override
    public String conversationListDescription() {
        return getText();
    }

    @Override
    public SpannableString getSystemBodyStyle(View.OnClickListener clickListener) {
        // Spans need both links and non-empty text; SystemNotice may still return null, which also
        // falls back to the base style.
        if (!EmptyUtils.isEmpty(getLinkInfos()) && !StringUtils.isEmpty(getText())) {
            SpannableStringBuilder spannableStringBuilder = SystemNotice.getLinkInfoSpan(getText(), getLinkInfos(), clickListener);
            if (spannableStringBuilder != null) {
                return SpannableString.valueOf(spannableStringBuilder);
            } else {
                return super.getSystemBodyStyle(clickListener);
            }
        } else {
            return super.getSystemBodyStyle(clickListener);
        }
    }
}
