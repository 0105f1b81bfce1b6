/*
 * Shows a one-to-one voice or video call record in the chat list. setMessageInfo reads the
 * inherited mMessage body, picks a phone or video icon in a left or right variant from the
 * inherited mIsLeft flag, and copies the body's text into mTvChatContent. translate lets the
 * superclass do its pass first, then applies Theme to that text.
 */
package im.huoban.ui.chat.adapter.chatviewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import im.huoban.R;
import im.huoban.hbclient.model.enums.CallType;
import im.huoban.hbclient.model.message.system.AVSingleCallBaseBody;
import im.huoban.theme.Theme;

/**
 * 音视频单聊消息展示布局
 */

public class AVSingleChatViewHolder extends ChatViewHolder {

    @BindView(R.id.iv_chat_type)
    ImageView mIvChatType;
    @BindView(R.id.iv_chat_content)
    TextView mTvChatContent;

    public AVSingleChatViewHolder(View itemView, boolean isLeft, boolean isShowTime, boolean showHead) {
        super(itemView, isLeft, isShowTime, showHead);
    }

    @Override
    public void setMessageInfo() {
        // Bodies that are not call bodies return here and leave both views as they were.
        if (!(mMessage.getMessageBody() instanceof AVSingleCallBaseBody)) return;
        AVSingleCallBaseBody messageBody = (AVSingleCallBaseBody) mMessage.getMessageBody();
        // Any call type other than VOICE falls through to the video icons.
        if (messageBody.getCallType() == CallType.VOICE) {
            if (mIsLeft) {
                mIvChatType.setImageResource(R.drawable.chat_page_icon_phone_left);
            } else {
                mIvChatType.setImageResource(R.drawable.chat_page_icon_phone_right);
            }
        } else {
            if (mIsLeft) {
                mIvChatType.setImageResource(R.drawable.chat_page_icon_video_left);
            } else {
                mIvChatType.setImageResource(R.drawable.chat_page_icon_video_right);
            }
        }
        mTvChatContent.setText(messageBody.getText());
    }

    @Override
    public void translate() {
        super.translate();
        Theme.translateTextView(mTvChatContent);
    }

    @Override
    boolean checkLayoutContentWidth() {
        // Returns false for every call record, whatever its text.
        return false;
    }
}
