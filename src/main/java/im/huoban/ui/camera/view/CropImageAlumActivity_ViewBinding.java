/*
 * Finds the crop view by id in the activity's view tree and stores it in the activity's
 * civImageVidw field, then clears that field again on unbind.
 */
package im.huoban.ui.camera.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.image.CropImageView;

public class CropImageAlumActivity_ViewBinding implements Unbinder {
  private CropImageAlumActivity target;

  public CropImageAlumActivity_ViewBinding(CropImageAlumActivity target) {
    // With no root given, the window's decor view is searched, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public CropImageAlumActivity_ViewBinding(CropImageAlumActivity target, View source) {
    this.target = target;

    target.civImageVidw = Utils.findRequiredViewAsType(source, R.id.civ_image, "field 'civImageVidw'", CropImageView.class);
  }

  @Override
  public void unbind() {
    CropImageAlumActivity target = this.target;
    // A second unbind throws because target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.civImageVidw = null;
  }
}
