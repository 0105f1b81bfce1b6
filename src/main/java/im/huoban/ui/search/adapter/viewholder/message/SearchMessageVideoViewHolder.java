/*
 * Shows a video message in search results: sizes the preview frame to the video's aspect ratio,
 * loads the preview image and shows the formatted duration.
 */
package im.huoban.ui.search.adapter.viewholder.message;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import im.huoban.R;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.message.normal.VideoBody;
import im.huoban.hblibrary.utils.DateUtils;
import im.huoban.hblibrary.utils.ScreenUtils;
import im.huoban.utils.UIUtil;
import im.huoban.widget.image.RoundAngleImageView;

/**
 * 视频ViewHolder
 */
public class SearchMessageVideoViewHolder extends SearchMessageBaseViewHolder {
    @BindView(R.id.iv_chat_video_preview)
    RoundAngleImageView ivContent;

    @BindView(R.id.tv_chat_video_time)
    TextView tvVideoDuration;

    @BindView(R.id.layout_content)
    FrameLayout frameLayoutContent;

    public SearchMessageVideoViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setData(Message message, String searchKey) {
        super.setData(message, searchKey);
        VideoBody videoBody = (VideoBody) message.getMessageBody();
        resize(videoBody.getWidth(), videoBody.getHeight());
        UIUtil.setVideoImage(videoBody, ivContent, 0, 0);
        tvVideoDuration.setText(DateUtils.getVideoTimeLength((long) videoBody.getDuration()));
    }

    /**
     * The longer side is set to 40% of the screen width and the other is scaled by the aspect
     * ratio; e.g. on a 1080px screen, 1920×1080 gives 432×243, while a square video takes the else
     * branch and gives 432×432.
     */
    private void resize(int imgWidth, int imgHeight) {
        float wToH = imgWidth * 1f / imgHeight;
        float hToW = imgHeight * 1f / imgWidth;
        float maxWidth = ScreenUtils.getScreenWidth() * 0.40f;

        int width;
        int height;
        if (imgWidth > imgHeight) {
            width = (int) maxWidth;
            height = (int) (width * hToW);
        } else {
            height = (int) (maxWidth);
            width = (int) (height * wToH);
        }

        frameLayoutContent.getLayoutParams().width = width;
        frameLayoutContent.getLayoutParams().height = height;
        frameLayoutContent.requestLayout();
    }

    /**
     * Exposes the preview view to code outside the holder.
     */
    public ImageView getImageView() {
        return ivContent;
    }
}
