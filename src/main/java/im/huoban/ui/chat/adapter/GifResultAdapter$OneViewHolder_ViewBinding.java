/*
 * Wires the three views of a GIF result row into a GifResultAdapter.OneViewHolder and later
 * detaches them. The constructor looks up each view by id in the row's root and assigns it to the
 * holder's field, and unbind() nulls those fields again.
 */
package im.huoban.ui.chat.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;

public class GifResultAdapter$OneViewHolder_ViewBinding implements Unbinder {
  private GifResultAdapter.OneViewHolder target;

  public GifResultAdapter$OneViewHolder_ViewBinding(GifResultAdapter.OneViewHolder target,
      View source) {
    this.target = target;

    target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_gif, "field 'ivImage'", ImageView.class);
    target.ivLike = Utils.findRequiredViewAsType(source, R.id.iv_like, "field 'ivLike'", ImageView.class);
    target.flRoot = Utils.findRequiredViewAsType(source, R.id.fl_root, "field 'flRoot'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    GifResultAdapter.OneViewHolder target = this.target;
    // A second unbind() finds target already null and throws, so each binding can be released at
    // most once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivImage = null;
    target.ivLike = null;
    target.flRoot = null;
  }
}
