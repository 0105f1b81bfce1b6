/*
 * Wires the five view fields of a SelectBackViewHolder to the views with matching ids in its item
 * view, and nulls them again on unbind. The constructor must run before the holder touches any of
 * these fields, and unbind may run only once per binding.
 */
package im.huoban.ui.me.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.image.RoundAngleImageView;

public class SelectBackgroundAdapter$SelectBackViewHolder_ViewBinding implements Unbinder {
  private SelectBackgroundAdapter.SelectBackViewHolder target;

  public SelectBackgroundAdapter$SelectBackViewHolder_ViewBinding(
      SelectBackgroundAdapter.SelectBackViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from source or the view is not of the
    // given class, so the layout and the field types must stay in step.
    target.ivBackground = Utils.findRequiredViewAsType(source, R.id.iv_background, "field 'ivBackground'", RoundAngleImageView.class);
    target.flBackground = Utils.findRequiredViewAsType(source, R.id.fl_background, "field 'flBackground'", FrameLayout.class);
    target.ivBottom = Utils.findRequiredViewAsType(source, R.id.iv_bottom, "field 'ivBottom'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.ivLine = Utils.findRequiredViewAsType(source, R.id.iv_line, "field 'ivLine'", RoundAngleImageView.class);
  }

  @Override
  public void unbind() {
    SelectBackgroundAdapter.SelectBackViewHolder target = this.target;
    // A second unbind fails here instead of silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBackground = null;
    target.flBackground = null;
    target.ivBottom = null;
    target.progressBar = null;
    target.ivLine = null;
  }
}
