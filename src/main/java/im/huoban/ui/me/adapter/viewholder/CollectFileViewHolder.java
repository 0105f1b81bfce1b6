/*
 * Fills a collected file item from the current message held by the base holder: an icon chosen
 * from the file name's extension, the file name with the search key marked, and the size as
 * formatted text. setCollectMessageInfo reads mMessage and mSearchKey, so both must be set before
 * it runs. translate first lets the base class theme its shared views, then themes the three views
 * bound here.
 */
package im.huoban.ui.me.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import im.huoban.R;
import im.huoban.hbclient.model.message.normal.FileBody;
import im.huoban.hblibrary.utils.FileUtils;
import im.huoban.theme.Theme;
import im.huoban.widget.search.SearchFormatTextView;

public class CollectFileViewHolder extends CollectBaseViewHolder {
  @BindView(R.id.img_icon)
  ImageView mImgIcon;
  @BindView(R.id.tv_content_name)
  SearchFormatTextView mTvContentName;
  @BindView(R.id.tv_content_length)
  TextView mTvContentLength;

  public CollectFileViewHolder(View itemView) {
    super(itemView);

  }

  @Override
  public void setCollectMessageInfo() {
    // The cast requires the bound message body to be a FileBody; any other body type throws
    // ClassCastException.
    FileBody fileBody = (FileBody) mMessage.getMessage().getMessageBody();
    // Name to extension to file type to drawable resource: each step feeds the next, so the icon
    // depends only on the file name's extension.
    im.huoban.theme.FileType fileType = Theme.getFileTypeWithFileExt(FileUtils.getFileExtension(fileBody.getFileName()));
    int resource = Theme.getFileTypeResource(fileType);
    mImgIcon.setImageResource(resource);
    mTvContentName.setText(fileBody.getFileName(), mSearchKey, false);
    // The raw size from the body is turned into display text by Theme.formatFileSize before it is
    // shown.
    String length = Theme.formatFileSize(fileBody.getFileSize());
    mTvContentLength.setText(length);

  }

  @Override
  public void translate() {
    super.translate();
    Theme.translateTextView(mTvContentName);
    Theme.translateTextView(mTvContentLength);
    Theme.translateView(mImgIcon);
  }
}
