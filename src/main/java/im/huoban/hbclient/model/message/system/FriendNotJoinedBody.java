/*
 * Shows a fixed notice that a friend has not joined, carrying only that friend's user id through
 * the local protobuf. getSystemBodyStyle makes part of the fixed text clickable through the given
 * listener.
 */
package im.huoban.hbclient.model.message.system;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;

import im.huoban.hbclient.R;
import im.huoban.hbclient.protobuf.protocol.LocalProtocol;
import im.huoban.hblibrary.utils.ResourceUtils;

public class FriendNotJoinedBody extends SystemBody {
    /**
     * Stored and serialized, but not used for the text or the span.
     */
    private int userId;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    @Override
    public String getSocketBodyType() {
        // Uses LocalProtocol, where the other bodies here use SocketProtocol.
        return LocalProtocol.SocketBodyFriendNotJoined.class.getSimpleName();
    }

    @Override
    public void socketBodyToLocalBody(Object socketBody) {
        LocalProtocol.SocketBodyFriendNotJoined body = (LocalProtocol.SocketBodyFriendNotJoined) socketBody;
        setUserId(body.getUserId());
    }

    @Override
    public Object localBodyToSocketBody() {
        LocalProtocol.SocketBodyFriendNotJoined.Builder builder = LocalProtocol.SocketBodyFriendNotJoined.newBuilder();
        builder.setUserId(getUserId());
        return builder;
    }

    @Override
    public String conversationListDescription() {
        return ResourceUtils.getString(R.string.system_friend_not_joined);
    }

    @Override
    public SpannableString getSystemBodyStyle(View.OnClickListener onClickListener) {
        String text = conversationListDescription();

        ClickableSpan clickableSpan = getClickableSpan(onClickListener, R.color.blue);
        SpannableString spannableString = new SpannableString(text);
        // Covers the four characters that end two before the end; for a 20-character text that is
        // indices 14 to 18. The resource text must be at least six characters long, or setSpan
        // throws.
        spannableString.setSpan(clickableSpan, text.length() - 6, text.length() - 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}
