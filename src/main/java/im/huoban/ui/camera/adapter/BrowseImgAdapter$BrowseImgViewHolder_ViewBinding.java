/*
 * Connects the view holder's fields to the views in one inflated page layout and routes their
 * click and long-click events back to the holder's own methods. unbind later clears those fields
 * and listeners, and it may run only once.
 */
package im.huoban.ui.camera.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.camera.VideoPlayView;
import im.huoban.widget.camera.largeimage.LargeImageView;
import im.huoban.widget.progress.RoundProgressBar;
import im.huoban.widget.progress.SectorProgressView;

public class BrowseImgAdapter$BrowseImgViewHolder_ViewBinding implements Unbinder {
  private BrowseImgAdapter.BrowseImgViewHolder target;

  /**
   * The bound views are kept here so that unbind can remove the listeners it attached to them.
   */
  private View pvImageView;

  private View videoViewView;

  public BrowseImgAdapter$BrowseImgViewHolder_ViewBinding(
      final BrowseImgAdapter.BrowseImgViewHolder target, View source) {
    this.target = target;

    View view;
    // findRequiredView raises an error if the id is absent from the layout, and the description
    // text names the field and methods affected.
    view = Utils.findRequiredView(source, R.id.pv_image, "field 'pvImage', method 'onImageClick',"
        + " and method 'onLongClick'");
    target.pvImage = Utils.castView(view, R.id.pv_image, "field 'pvImage'", LargeImageView.class);
    pvImageView = view;
    // The debouncing listener drops repeated clicks that arrive in quick succession, so
    // onImageClick runs once per burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onImageClick();
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        // The holder's return value is passed through as the consumed flag for the long press.
        return target.onLongClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.video_view, "field 'videoView' and method 'onLongClick'");
    target.videoView = Utils.castView(view, R.id.video_view, "field 'videoView'", VideoPlayView.class);
    videoViewView = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.onLongClick(v);
      }
    });
    target.rpbProgress = Utils.findRequiredViewAsType(source, R.id.rpb_progress, "field 'rpbProgress'", RoundProgressBar.class);
    target.spvProgress = Utils.findRequiredViewAsType(source, R.id.spv_progress, "field 'spvProgress'", SectorProgressView.class);
    target.ivThumb = Utils.findRequiredViewAsType(source, R.id.iv_thumb, "field 'ivThumb'", ImageView.class);
  }

  @Override
  public void unbind() {
    BrowseImgAdapter.BrowseImgViewHolder target = this.target;
    // A second call to unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pvImage = null;
    target.videoView = null;
    target.rpbProgress = null;
    target.spvProgress = null;
    target.ivThumb = null;

    // Listeners are removed so the views no longer hold references to the holder's callbacks.
    pvImageView.setOnClickListener(null);
    pvImageView.setOnLongClickListener(null);
    pvImageView = null;
    videoViewView.setOnLongClickListener(null);
    videoViewView = null;
  }
}
