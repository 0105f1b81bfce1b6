/*
 * Shows an image message in a box sized from its stored dimensions, and for the user's own
 * messages a send-state overlay. While sending, the overlay is a shade with a round progress bar
 * and a percentage; on failure it is a failure marker. setMessageInfo draws the full state from
 * mMessage. onMessageStatus updates it step by step from MessageEvent codes for send result, send
 * start, message change, read-by-others and pin, and adopts the event's Message when its id
 * matches. onUploadEvent, a main-thread EventBus subscriber, moves the progress forward for upload
 * event 4.
 */
package im.huoban.ui.chat.adapter.chatviewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import im.huoban.R;
import im.huoban.hbclient.model.enums.MessageSendStatus;
import im.huoban.hbclient.model.event.MessageEvent;
import im.huoban.hbclient.model.event.UploadEvent;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.message.normal.ImageBody;
import im.huoban.hbclient.model.other.MessageOtherRead;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.hblibrary.utils.ImageUtils;
import im.huoban.widget.image.ChatImageView;
import im.huoban.widget.progress.RoundProgressBar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 图片ViewHolder
 */

public class PictureViewHolder extends ChatViewHolder{
    @BindView(R.id.iv_chat_picture)
    ChatImageView mIvChatPicture;

    private View mChatPictureShade;
    private RoundProgressBar mProgressChatPicture;
    private TextView mTvChatPictureProgress;

    public PictureViewHolder(View itemView, boolean isLeft, boolean showAvatar, boolean isPrivate) {
        super(itemView, isLeft, showAvatar, isPrivate);
        mChatPictureShade = itemView.findViewById(R.id.view_chat_picture_shade);
        mProgressChatPicture = (RoundProgressBar) itemView.findViewById(R.id.progress_bar_chat_picture);
        mTvChatPictureProgress = (TextView) itemView.findViewById(R.id.tv_chat_picture_progress);
        // CENTER_CROP fills the box computed by resize even when the image's aspect ratio differs
        // from it, cropping the overflow.
        mIvChatPicture.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    @Override
    public void setMessageInfo() {
        // The image is drawn for every message, but only messages marked mine get the send-state
        // overlay, so received pictures return right after it.
        setImageInfo((ImageBody) mMessage.getMessageBody());
        if(!mMessage.isMine()){
            return;
        }
        initMessageStateView();
        // Progress is reset to 0 and "0%" because a recycled holder may still show another
        // message's progress; onUploadEvent then raises it. Unread state is hidden while sending
        // or failed.
        if (mMessage.getSendStatus() == MessageSendStatus.SENDING) {//正在发送
            mSendFailure.setVisibility(View.GONE);
            mChatPictureShade.setVisibility(View.VISIBLE);
            mProgressChatPicture.setProgress(0);
            mProgressChatPicture.setVisibility(View.VISIBLE);
            mTvChatPictureProgress.setText("0%");
            mTvChatPictureProgress.setVisibility(View.VISIBLE);
            if (mLinearLayoutUnreadState.getVisibility() == View.VISIBLE) {
                mLinearLayoutUnreadState.setVisibility(View.GONE);
            }
        } else if (mMessage.getSendStatus() == MessageSendStatus.FAIL) {//发送失败
            mSendFailure.setVisibility(View.VISIBLE);
            mChatPictureShade.setVisibility(View.GONE);
            mProgressChatPicture.setVisibility(View.GONE);
            mTvChatPictureProgress.setVisibility(View.GONE);
            if (mLinearLayoutUnreadState.getVisibility() == View.VISIBLE) {
                mLinearLayoutUnreadState.setVisibility(View.GONE);
            }
        } else {
            mSendFailure.setVisibility(View.GONE);
            mChatPictureShade.setVisibility(View.GONE);
            mProgressChatPicture.setVisibility(View.GONE);
            mTvChatPictureProgress.setVisibility(View.GONE);
        }
    }

    /**
     * @param messageBody
     *            设置图片内容
     */
    private void setImageInfo(ImageBody messageBody) {
        // The size is set before loading so the image is drawn into its final box.
        resize(messageBody.getWidth(), messageBody.getHeight());

        // A local file is preferred. Without one, only the thumbnail's URL is loaded, and if there
        // is no thumbnail no load is started at all.
        if(messageBody.isFileExist()){
            //加载本地图片
            ImageLoadApi.setLocalImage(mIvChatPicture.getContext(), messageBody.getLocalPath(), mIvChatPicture, 0, 0, true, false);
        } else {
            if(messageBody.getThumbImage() != null) {
                //加载远程图片
                ImageLoadApi.setRemoteImage(mIvChatPicture.getContext(), messageBody.getThumbImage().getUrl(), mIvChatPicture, 0, 0, true);
            }
        }
    }

    @Override
    boolean checkLayoutContentWidth() {
        return false;
    }

    /**
     *  设置图片大小
     * @param width
     * @param height
     */
    private void resize(int width, int height) {
        // ImageUtils turns the raw width and height into display dimensions. Changing LayoutParams
        // fields alone does not re-lay out the view, so requestLayout below is needed for the new
        // size to take effect.
        ImageUtils.PictureWidthAndHeight pictureWidthAndHeight = ImageUtils.getPictureWidthAndHeight(width, height);
        mIvChatPicture.getLayoutParams().width = pictureWidthAndHeight.getWidth();
        mIvChatPicture.getLayoutParams().height = pictureWidthAndHeight.getHeight();
        mIvChatPicture.requestLayout();
    }

    /**
     * Gives code outside the holder access to the bound picture view.
     */
    public ImageView getChatImageView() {
        return mIvChatPicture;
    }

    @Override
    public void onMessageStatus(MessageEvent messageEvent) {
        // Codes 2 and 14 carry a send result. The payload is cast to Message without a check, and
        // a null payload or another message's id returns early. mMessage is replaced so later
        // events read the new status.
        if (2 == messageEvent.getEvent() || 14 == messageEvent.getEvent()) {//消息发送结果
            Message message = (Message) messageEvent.getObject();
            if(message == null || !message.getMessageId().equals(mMessage.getMessageId())){
                return;
            }
            mMessage = message;
            if (mMessage.isMine()) {
                // Whatever the result, the progress overlay is hidden; only FAIL shows the failure
                // marker.
                mChatPictureShade.setVisibility(View.GONE);
                mProgressChatPicture.setVisibility(View.GONE);
                mTvChatPictureProgress.setVisibility(View.GONE);
                if (message.getSendStatus() == MessageSendStatus.FAIL) {
                    mSendFailure.setVisibility(View.VISIBLE);
                } else {
                    mSendFailure.setVisibility(View.GONE);
                }
            }
            setUnreadState();
        } else if(1 == messageEvent.getEvent() || 13 == messageEvent.getEvent()){
            Message message = (Message) messageEvent.getObject();
            if(message == null || !message.getMessageId().equals(mMessage.getMessageId())){
                return;
            }
            mMessage = message;
            if (mMessage.isMine()) {
                mSendFailure.setVisibility(View.GONE);
                mChatPictureShade.setVisibility(View.VISIBLE);
                mProgressChatPicture.setVisibility(View.VISIBLE);
                mProgressChatPicture.setProgress(0);
                mTvChatPictureProgress.setVisibility(View.VISIBLE);
                mTvChatPictureProgress.setText("0%");
            }
            setUnreadState();
        } else if(0 == messageEvent.getEvent() || 12 == messageEvent.getEvent()){//消息变动
            Message message = (Message) messageEvent.getObject();
            // For codes 0 and 12, mMessage is also null-checked before comparing ids; the base
            // class's setMessageData then rebinds with the new message.
            if(message == null || mMessage == null || !message.getMessageId().equals(mMessage.getMessageId())){
                return;
            }
            setMessageData(message);
        } else if (9 == messageEvent.getEvent()) {//其他用户已读
            MessageOtherRead messageOtherRead = (MessageOtherRead) messageEvent.getObject();
            if (messageOtherRead == null || messageOtherRead.getMessageId() == null) {
                return;
            }
            if (messageOtherRead.getMessageId().equals(mMessage.getMessageId())) {
                mMessage.setUnread(messageOtherRead.getUnreadCount());
                setUnreadState();
                if (mMessage.isPrivate() && mMessage.getPrivateCountDown() > 0 && messageOtherRead.getMessageReadTimestamp() > 0) {
                    mMessage.setMessageCountDownTimestamp(messageOtherRead.getMessageReadTimestamp() + mMessage.getPrivateCountDown());
                    refreshPrivateCountDownTime();
                }
            }
        } else if(20 == messageEvent.getEvent()){//消息置顶
            // Code 20: a String payload is taken as the pinned message id, and any other payload
            // clears the pin before the tag is refreshed.
            if(messageEvent.getObject() != null && messageEvent.getObject() instanceof String){
                topMessageId = (String) messageEvent.getObject();
            } else {
                topMessageId = null;
            }
            setTopMessageTag();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadEvent(UploadEvent uploadEvent) {
        // Code 4 reports upload progress. The float-to-int cast truncates, so 42.9 becomes 42 and
        // "%s%%" renders it as "42%".
        if (4 == uploadEvent.getEvent()) {//图片上传进度
            if(!uploadEvent.getMessageId().equals(mMessage.getMessageId())){
                return;
            }
            int progress = (int) uploadEvent.getProgress();
            mProgressChatPicture.setProgress(progress);
            mTvChatPictureProgress.setText(String.format("%s%%", progress));
        }
    }

    @Override
    public void translate() {
        // Only delegates; the picture view gets no theming of its own.
        super.translate();
    }
}
