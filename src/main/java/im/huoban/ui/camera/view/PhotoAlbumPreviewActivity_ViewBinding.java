/*
 * Looks up each of the activity's seven bound view fields by id when constructed and sets them
 * back to null on unbind.
 */
package im.huoban.ui.camera.view;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.viewpager.ViewPagerFixed;

public class PhotoAlbumPreviewActivity_ViewBinding implements Unbinder {
  private PhotoAlbumPreviewActivity target;

  /**
   * Searches the whole window through its decor view, so the activity's content must already be
   * set.
   */
  public PhotoAlbumPreviewActivity_ViewBinding(PhotoAlbumPreviewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PhotoAlbumPreviewActivity_ViewBinding(PhotoAlbumPreviewActivity target, View source) {
    this.target = target;

    // Each lookup is required and typed, so a missing id or a view of another class throws instead
    // of leaving the field null.
    target.vpMedia = Utils.findRequiredViewAsType(source, R.id.vp_media, "field 'vpMedia'", ViewPagerFixed.class);
    target.cbOrigin = Utils.findRequiredViewAsType(source, R.id.cb_origin, "field 'cbOrigin'", CheckBox.class);
    target.tvOrigin = Utils.findRequiredViewAsType(source, R.id.tv_origin, "field 'tvOrigin'", TextView.class);
    target.llOrigin = Utils.findRequiredViewAsType(source, R.id.ll_origin, "field 'llOrigin'", LinearLayout.class);
    target.cbChoices = Utils.findRequiredViewAsType(source, R.id.cb_choices, "field 'cbChoices'", CheckBox.class);
    target.llChoices = Utils.findRequiredViewAsType(source, R.id.ll_choices, "field 'llChoices'", LinearLayout.class);
    target.rlFoot = Utils.findRequiredViewAsType(source, R.id.rl_foot, "field 'rlFoot'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    PhotoAlbumPreviewActivity target = this.target;
    // Clearing target first makes unbind a one-time call: a second call finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vpMedia = null;
    target.cbOrigin = null;
    target.tvOrigin = null;
    target.llOrigin = null;
    target.cbChoices = null;
    target.llChoices = null;
    target.rlFoot = null;
  }
}
