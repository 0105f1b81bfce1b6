/*
 * Looks up the grid, folder row, folder label, preview button and footer by id in the activity's
 * view tree and stores them in the activity's fields; unbind nulls the same five fields.
 * findRequiredViewAsType fails when a view is missing or has another type, so the layout must
 * contain all five ids with those view types.
 */
package im.huoban.ui.camera.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;

public class PhotoAlbumActivity_ViewBinding implements Unbinder {
  private PhotoAlbumActivity target;

  public PhotoAlbumActivity_ViewBinding(PhotoAlbumActivity target) {
    // With no root given, the window's decor view is the search root, so the content view must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  public PhotoAlbumActivity_ViewBinding(PhotoAlbumActivity target, View source) {
    this.target = target;

    target.rvPhoto = Utils.findRequiredViewAsType(source, R.id.rv_photo, "field 'rvPhoto'", RecyclerView.class);
    target.mLayoutLinearFolder = Utils.findRequiredViewAsType(source, R.id.layout_linear_folder, "field 'mLayoutLinearFolder'", LinearLayout.class);
    target.mTvFolderName = Utils.findRequiredViewAsType(source, R.id.tv_folder_name, "field 'mTvFolderName'", TextView.class);
    target.btnPreview = Utils.findRequiredViewAsType(source, R.id.btn_preview, "field 'btnPreview'", TextView.class);
    target.rlFoot = Utils.findRequiredViewAsType(source, R.id.rl_foot, "field 'rlFoot'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    PhotoAlbumActivity target = this.target;
    // Unbinding twice throws because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvPhoto = null;
    target.mLayoutLinearFolder = null;
    target.mTvFolderName = null;
    target.btnPreview = null;
    target.rlFoot = null;
  }
}
