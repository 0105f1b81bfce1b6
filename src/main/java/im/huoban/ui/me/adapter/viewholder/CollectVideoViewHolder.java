/*
 * Shows a collected video message as a thumbnail with its formatted length.
 */
package im.huoban.ui.me.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import im.huoban.R;
import im.huoban.hbclient.model.message.normal.VideoBody;
import im.huoban.hblibrary.utils.DateUtils;
import im.huoban.utils.UIUtil;
import im.huoban.widget.image.WeightImageView;

public class CollectVideoViewHolder extends CollectBaseViewHolder {

    @BindView(R.id.img_content)
    WeightImageView mImgContent;

    @BindView(R.id.tv_content_time)
    TextView mTvContentTime;

    public CollectVideoViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setCollectMessageInfo() {
        // The body is cast directly, so this holder must only receive messages whose body is a
        // VideoBody.
        VideoBody videoBody = (VideoBody) mMessage.getMessage().getMessageBody();
        mTvContentTime.setText(DateUtils.getVideoTimeLength((long) videoBody.getDuration()));
        UIUtil.setVideoImage(videoBody, mImgContent, 0, 0);
    }
}
