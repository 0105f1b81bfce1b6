/*
 * Holds a LocalProtocol system body telling the user that the other side is not a friend. It has
 * no fields on the wire: decoding copies nothing and encoding returns an empty builder. Its text
 * depends on whether AppManager reports add-friend support, and only the add-friend variant gets a
 * clickable part.
 */
package im.huoban.hbclient.model.message.system;

import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;

import im.huoban.hbclient.R;
import im.huoban.hbclient.manager.AppManager;
import im.huoban.hbclient.protobuf.protocol.LocalProtocol;
import im.huoban.hblibrary.utils.ResourceUtils;

public class NotFriendOfOtherBody extends SystemBody {

    /**
     * messageId is neither read from nor written to the protocol body; it is reachable only
     * through its getter and setter.
     */
    private String messageId;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    @Override
    public String getSocketBodyType() {
        return LocalProtocol.SocketBodyNotFriendOfOther.class.getSimpleName();
    }

    @Override
    public void socketBodyToLocalBody(Object object) {

    }

    @Override
    public Object localBodyToSocketBody() {
        return LocalProtocol.SocketBodyNotFriendOfOther.newBuilder();
    }

    @Override
    public String conversationListDescription() {
        if(AppManager.getInstance().isAddFriendSupport()){
            return ResourceUtils.getString(R.string.system_message_not_friend_of_other);
        }
        return ResourceUtils.getString(R.string.system_message_not_friend_not_send_message);
    }

    @Override
    public SpannableString getSystemBodyStyle(View.OnClickListener onClickListener) {
        String content = conversationListDescription();
        // Comparing against the add-friend string tells which variant was produced, following the
        // same AppManager flag. The span then covers the four characters ending five before the
        // text's end. Example: for a 20-character string it runs from index 11 to 15.
        if(ResourceUtils.getString(R.string.system_message_not_friend_of_other).equals(content)){
            SpannableString spannableString = new SpannableString(content);
            spannableString.setSpan(getClickableSpan(onClickListener, R.color.blue), content.length() - 9, content.length() - 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            return spannableString;
        }else{
            return new SpannableString(content);
        }
    }

}
