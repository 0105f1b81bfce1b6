/*
 * Shows a collected image item in a weighted image view. It prefers the local file and otherwise
 * loads the remote thumbnail. No translate override exists, so only the base theming applies.
 */
package im.huoban.ui.me.adapter.viewholder;

import android.view.View;

import butterknife.BindView;

import im.huoban.R;
import im.huoban.hbclient.model.message.normal.ImageBody;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.hblibrary.utils.FileUtils;
import im.huoban.widget.image.WeightImageView;

public class CollectPictureViewHolder extends CollectBaseViewHolder {

  @BindView(R.id.img_content)
  WeightImageView mImgContent;

  public CollectPictureViewHolder(View itemView) {
    super(itemView);
  }

  @Override
  public void setCollectMessageInfo() {
    // The cast requires an ImageBody; other body types throw ClassCastException.
    ImageBody imageBody = (ImageBody) mMessage.getMessage().getMessageBody();
    if (FileUtils.isFileExists(imageBody.getLocalPath())) {
      ImageLoadApi.setLocalImage(mImgContent.getContext(),
          imageBody.getLocalPath(), mImgContent, 0, 0);
    } else {
      // Reached when the local path has no file; the thumbnail URL is used, not the full image.
      ImageLoadApi.setRemoteImage(mImgContent.getContext(),
          imageBody.getThumbImage().getUrl(), mImgContent, 0, 0);
    }
  }
}
