/*
 * Fills a collected music item with a remotely loaded cover image, plus the song name and singer
 * name, each with the search key marked. translate themes the two texts and the image after the
 * base views.
 */
package im.huoban.ui.me.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import im.huoban.R;
import im.huoban.hbclient.model.message.normal.MusicBody;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.theme.Theme;
import im.huoban.widget.search.SearchFormatTextView;

public class CollectMusicViewHolder extends CollectBaseViewHolder {
  @BindView(R.id.img_icon)
  ImageView mImgIcon;
  @BindView(R.id.tv_content_name)
  SearchFormatTextView mTvContentName;
  @BindView(R.id.tv_content_singer)
  SearchFormatTextView mTvContentSinger;

  public CollectMusicViewHolder(View itemView) {
    super(itemView);
  }

  @Override
  public void setCollectMessageInfo() {
    // The cast requires a MusicBody; other body types throw ClassCastException.
    MusicBody musicBody = (MusicBody) mMessage.getMessage().getMessageBody();
    // Loads the cover from the body's image URL; R.drawable.error_bg is passed with 0 as the
    // image-load arguments.
    ImageLoadApi.setRemoteImage(mImgIcon.getContext(),
        musicBody.getImageUrl(), mImgIcon, 0, R.drawable.error_bg);
    mTvContentName.setText(musicBody.getSongName(), mSearchKey, false);
    mTvContentSinger.setText(musicBody.getSingerName(), mSearchKey, false);
  }

  @Override
  public void translate() {
    super.translate();
    Theme.translateTextView(mTvContentName);
    Theme.translateTextView(mTvContentSinger);
    Theme.translateView(mImgIcon);
  }
}
