/*
 * Renders a video chat message and keeps its send-state views in step with message and upload
 * events. setMessageInfo sizes the preview frame to the video's aspect ratio, fills in the
 * duration and thumbnail, and, for the user's own messages only, switches the cancel, failure,
 * play-icon and sector-progress views by send status. onMessageStatus handles message events whose
 * payload id matches the bound message, and it may replace mMessage before updating the same
 * views. onUploadStatus runs on the main thread through EventBus and feeds upload percentages into
 * the sector progress view.
 */
package im.huoban.ui.chat.adapter.chatviewholder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import im.huoban.R;
import im.huoban.hbclient.model.enums.MessageSendStatus;
import im.huoban.hbclient.model.event.MessageEvent;
import im.huoban.hbclient.model.event.UploadEvent;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.message.normal.VideoBody;
import im.huoban.hbclient.model.other.MessageOtherRead;
import im.huoban.hblibrary.utils.DateUtils;
import im.huoban.hblibrary.utils.ScreenUtils;
import im.huoban.utils.UIUtil;
import im.huoban.widget.progress.SectorProgressView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoViewHolder extends ChatViewHolder{
       @BindView(R.id.iv_chat_video_preview)ImageView mIvChatVideoPicture;//视频预览图
        @BindView(R.id.iv_chat_video_play)ImageView mIvChatVideoPlayVideo;//视频播放图片
        @BindView(R.id.tv_chat_video_time) TextView mTvChatVideoTime;//视频播放时间
        @BindView(R.id.layout_frame_content) FrameLayout mFrameLayoutChatVideo;//视频内容布局
     /**
      * Not among the bound fields; it is looked up in the constructor, so it exists even where the
      * binder does not run.
      */
     private SectorProgressView mProgressChatVideoDownload;

    /**
     *
     * @param itemView
     * @param isShowName 是否显示名字
     * @param isShowHeadPhoto 是否显示头像
     * @param isSecret 是否是密聊消息
     */
    public VideoViewHolder(View itemView, boolean isShowName, boolean isShowHeadPhoto, boolean isSecret) {
        super(itemView, isShowName, isShowHeadPhoto, isSecret);
        // Resolved from itemView directly, after super has run.
        mProgressChatVideoDownload=(SectorProgressView) itemView.findViewById(R.id.progress_chat_video_download);

    }

    @Override
    public void setMessageInfo() {
        // Assumes the bound message body is a VideoBody; any other body type fails this cast.
        VideoBody videoBody= (VideoBody) mMessage.getMessageBody();
        //设置视频播放的比例
        resize(videoBody.getWidth(),(videoBody.getHeight()),mFrameLayoutChatVideo);
        mTvChatVideoTime.setText(DateUtils.getVideoTimeLength((long) videoBody.getDuration()));
        UIUtil.setVideoImage(videoBody,mIvChatVideoPicture,0,0);
        // Received messages show only preview, size and duration; the status views below are
        // driven only for the sender's own messages.
        if (!mMessage.isMine()){
            return;
        }
        // Prepares the base-class status views before mSendFailure, mSendCancel and the unread
        // layout are touched below.
        initMessageStateView();
        // While sending, the play icon makes way for a progress view reset to 0, which
        // onUploadStatus then advances.
        if (mMessage.getSendStatus()== MessageSendStatus.SENDING){
            //隐藏失败按钮
            mSendFailure.setVisibility(View.GONE);
            //显示取消按钮
            mSendCancel.setVisibility(View.VISIBLE);
            //隐藏播放图片
            mIvChatVideoPlayVideo.setVisibility(View.GONE);
            mProgressChatVideoDownload.setVisibility(View.VISIBLE);
            mProgressChatVideoDownload.setPercent(0);
            // The unread-state layout is hidden while sending and after failure, but the last
            // branch leaves it as it is.
            if (mLinearLayoutUnreadState.getVisibility()==View.VISIBLE){
                mLinearLayoutUnreadState.setVisibility(View.GONE);
            }
        }else if (mMessage.getSendStatus()==MessageSendStatus.FAIL){
            mSendCancel.setVisibility(View.GONE);
            mSendFailure.setVisibility(View.VISIBLE);
            mIvChatVideoPlayVideo.setVisibility(View.VISIBLE);
            mProgressChatVideoDownload.setVisibility(View.GONE);
            if (mLinearLayoutUnreadState.getVisibility()==View.VISIBLE){
                mLinearLayoutUnreadState.setVisibility(View.GONE);
            }
        }
        else {
            // Any status other than SENDING or FAIL lands here and shows the plain playable
            // preview.
            mSendCancel.setVisibility(View.GONE);
            mSendFailure.setVisibility(View.GONE);
            mIvChatVideoPlayVideo.setVisibility(View.VISIBLE);
            mProgressChatVideoDownload.setVisibility(View.GONE);
        }
    }

    @Override
    public void translate() {
        super.translate();
    }

    /**
     * Fits the longer side to 40% of the screen width and scales the other side by the aspect
     * ratio. With a 1080 px screen the cap is 432: a 1920x1080 video gives 432x243, and a 720x1280
     * video gives 243x432. A square video takes the else branch and gives 432x432. If both sides
     * are 0 the ratios are NaN and the casts give 0.
     */
    private void resize(int mWidth , int mHeight, View mView) {
        //计算比例
        float wRatio = (float) mWidth / (float) mHeight;
        float hRatio = (float) mHeight / (float) mWidth;
        //ImageView的最大边的长度
        float IVMaxWidth = ScreenUtils.getScreenWidth() * 0.4f;
        int vWidth;
        int vHeight;
        if (mWidth > mHeight) {
            vWidth = (int) IVMaxWidth;
            vHeight = (int) (vWidth * hRatio);
        } else {
            vHeight = (int) IVMaxWidth;
            vWidth = (int) (vHeight * wRatio);
        }
        // The frame and the preview image get the same size, and both are asked to lay out again
        // so the new params take effect.
        mView.getLayoutParams().width = vWidth;
        mIvChatVideoPicture.getLayoutParams().width = vWidth;
        mIvChatVideoPicture.setMaxWidth(vWidth);
        mView.getLayoutParams().height= vHeight;
        mIvChatVideoPicture.getLayoutParams().height = vHeight;
        mIvChatVideoPicture.setMaxHeight(vHeight);
        mView.requestLayout();
        mIvChatVideoPicture.requestLayout();
    }
    @Override
    boolean checkLayoutContentWidth() {
        return false;
    }

    public ImageView getChatImageView() {
        return mIvChatVideoPicture;
    }

    @Override
    public void onMessageStatus(MessageEvent event) {
             // Runs for every event type, including events that belong to other messages.
             initMessageStateView();
            // Events 2 and 14 move the view out of the in-progress state: the play icon returns,
            // the failure icon follows the new status, and the progress view is hidden and reset.
            if (2==event.getEvent()||14==event.getEvent()){
                Message message= (Message) event.getObject();
                // Events for other messages are ignored, and so are events with a null payload.
                if (message==null||!message.getMessageId().equals(mMessage.getMessageId()))return;
                mMessage=message;
                //显示播放图片
                mIvChatVideoPlayVideo.setVisibility(View.VISIBLE);
                if (message.getSendStatus()== MessageSendStatus.FAIL){
                    if (mSendFailure!=null){
                        //显示发送失败图标
                        mSendFailure.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    if (mSendFailure!=null){
                        //隐藏发送失败图标
                        mSendFailure.setVisibility(View.GONE);
                    }
                }

                if (mSendCancel!=null){
                    //隐藏取消发送按钮
                    mSendCancel.setVisibility(View.GONE);
                }
                if (mProgressChatVideoDownload!=null){
                    mProgressChatVideoDownload.setVisibility(View.GONE);
                    mProgressChatVideoDownload.setPercent(0);
                }
                setUnreadState();
            }
            else if (1==event.getEvent()||13==event.getEvent()){
                Message message= (Message) event.getObject();
                if (message==null||!message.getMessageId().equals(mMessage.getMessageId()))return;
                mMessage=message;
                //隐藏播放图片
                mIvChatVideoPlayVideo.setVisibility(View.GONE);
                if (mSendFailure!=null){
                    //隐藏发送失败图标
                    mSendFailure.setVisibility(View.GONE);
                }
                if (mSendCancel!=null){
                    //显示取消发送按钮
                    mSendCancel.setVisibility(View.VISIBLE);
                }
                if (mProgressChatVideoDownload!=null){
                    mProgressChatVideoDownload.setPercent(0);
                    mProgressChatVideoDownload.setVisibility(View.VISIBLE);
                }

                 setUnreadState();
            }else if (0 == event.getEvent() || 12 == event.getEvent()) {
                Message message = (Message) event.getObject();
                if (message == null || mMessage == null || !message.getMessageId().equals(mMessage.getMessageId())) return;
                // Events 0 and 12 hand the whole new message to the base class's setMessageData.
                setMessageData(message);
            } else if (9 == event.getEvent()) {
                MessageOtherRead states = (MessageOtherRead) event.getObject();
                if (states != null && states.getMessageId() != null && states.getMessageId().equals(mMessage.getMessageId())) {
                    mMessage.setUnread(states.getUnreadCount());
                    setUnreadState();
                    // For a private message with a positive countdown, the expiry time is the read
                    // time plus the countdown: a read timestamp of 1000 with a countdown of 30
                    // gives 1030.
                    if (mMessage.isPrivate() && mMessage.getPrivateCountDown() > 0 && states.getMessageReadTimestamp()>0) {
                        mMessage.setMessageCountDownTimestamp(states.getMessageReadTimestamp() + mMessage.getPrivateCountDown());
                        refreshPrivateCountDownTime();
                    }
                }
            } else if(20 == event.getEvent()) {
                // A String payload becomes the top message id; any other payload, or none, clears
                // it.
                if( event.getObject() != null && event.getObject() instanceof String)
                    topMessageId = (String) event.getObject();
                else
                    topMessageId = null;
                setTopMessageTag();
            }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadStatus(UploadEvent event) {
        if (mMessage.getMessageId().equals(event.getMessageId())) {
            //上传进度
            if (event.getEvent()==4){
                int percent= (int) event.getProgress();
                mProgressChatVideoDownload.setPercent(percent);
            }
        }
    }

}
