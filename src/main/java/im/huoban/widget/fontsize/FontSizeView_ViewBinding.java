/*
 * Binds FontSizeView's frame and seek bar fields to the views with matching ids under a source
 * view, and clears them again on unbind. The one-argument constructor uses the target itself as
 * the source view.
 */
package im.huoban.widget.fontsize;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;

public class FontSizeView_ViewBinding implements Unbinder {
  private FontSizeView target;

  public FontSizeView_ViewBinding(FontSizeView target) {
    this(target, target);
  }

  public FontSizeView_ViewBinding(FontSizeView target, View source) {
    this.target = target;

    // Each lookup fails with an exception if the id is missing or the view has another type; the
    // quoted field name is used in that message.
    target.mLayoutFrameSmall = Utils.findRequiredViewAsType(source, R.id.fl_small, "field 'mLayoutFrameSmall'", FrameLayout.class);
    target.mLayoutFrameNormal = Utils.findRequiredViewAsType(source, R.id.fl_normal, "field 'mLayoutFrameNormal'", FrameLayout.class);
    target.mLayoutFrameBig1 = Utils.findRequiredViewAsType(source, R.id.fl_big1, "field 'mLayoutFrameBig1'", FrameLayout.class);
    target.mLayoutFrameBig2 = Utils.findRequiredViewAsType(source, R.id.fl_big2, "field 'mLayoutFrameBig2'", FrameLayout.class);
    target.mLayoutFrameBig3 = Utils.findRequiredViewAsType(source, R.id.fl_big3, "field 'mLayoutFrameBig3'", FrameLayout.class);
    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.seek_bar, "field 'mSeekBar'", SeekBar.class);
  }

  @Override
  public void unbind() {
    FontSizeView target = this.target;
    // A second call throws, because target is nulled first; the widget's own fields are then set
    // to null as well.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayoutFrameSmall = null;
    target.mLayoutFrameNormal = null;
    target.mLayoutFrameBig1 = null;
    target.mLayoutFrameBig2 = null;
    target.mLayoutFrameBig3 = null;
    target.mSeekBar = null;
  }
}
