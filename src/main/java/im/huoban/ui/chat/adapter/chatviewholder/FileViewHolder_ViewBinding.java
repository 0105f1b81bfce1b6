/*
 * Looks up each view that FileViewHolder uses from the item's root view with ButterKnife and
 * stores it in the holder's fields, and unbind clears those same fields again. The constructor has
 * to run before the holder reads any of these fields, and unbind may run only once after it.
 */
package im.huoban.ui.chat.adapter.chatviewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.image.RoundAngleImageView;
import im.huoban.widget.progress.SectorProgressView;

public class FileViewHolder_ViewBinding implements Unbinder {
  private FileViewHolder target;

  /**
   * Each lookup finds the view by id under source and casts it to the field's type; the quoted
   * field name is what the ButterKnife error message names if the view cannot be found.
   */
  public FileViewHolder_ViewBinding(FileViewHolder target, View source) {
    this.target = target;

    target.mIvChatFileIcon = Utils.findRequiredViewAsType(source, R.id.iv_chat_file_icon, "field 'mIvChatFileIcon'", RoundAngleImageView.class);
    target.mTvChatFileName = Utils.findRequiredViewAsType(source, R.id.tv_chat_file_name, "field 'mTvChatFileName'", TextView.class);
    target.mTvChatFileSize = Utils.findRequiredViewAsType(source, R.id.tv_chat_file_size, "field 'mTvChatFileSize'", TextView.class);
    // The status field is filled from the view whose id is tv_expire.
    target.mTvCHatFileStatus = Utils.findRequiredViewAsType(source, R.id.tv_expire, "field 'mTvCHatFileStatus'", TextView.class);
    target.mProgressView = Utils.findRequiredViewAsType(source, R.id.progress_view, "field 'mProgressView'", SectorProgressView.class);
  }

  @Override
  public void unbind() {
    FileViewHolder target = this.target;
    // A second unbind call fails here because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvChatFileIcon = null;
    target.mTvChatFileName = null;
    target.mTvChatFileSize = null;
    target.mTvCHatFileStatus = null;
    target.mProgressView = null;
  }
}
