/*
 * Assigns the five view fields of MediaSettingActivity, three labels and two switches, from a
 * layout root, and sets them back to null on unbind. The one-argument constructor searches the
 * activity window's decor view; the two-argument form searches whatever root it is given.
 */
package im.huoban.ui.me.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.switchbutton.SwitchButton;

public class MediaSettingActivity_ViewBinding implements Unbinder {
  private MediaSettingActivity target;

  public MediaSettingActivity_ViewBinding(MediaSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MediaSettingActivity_ViewBinding(MediaSettingActivity target, View source) {
    this.target = target;

    // A missing id or a view of the wrong type fails here with an exception that names the field.
    target.tvMediaSettingTip = Utils.findRequiredViewAsType(source, R.id.tv_media_setting_tip, "field 'tvMediaSettingTip'", TextView.class);
    target.tvMediaSettingImage = Utils.findRequiredViewAsType(source, R.id.tv_media_setting_image, "field 'tvMediaSettingImage'", TextView.class);
    target.sbMediaSettingImage = Utils.findRequiredViewAsType(source, R.id.sb_media_setting_image, "field 'sbMediaSettingImage'", SwitchButton.class);
    target.tvMediaSettingVideo = Utils.findRequiredViewAsType(source, R.id.tv_media_setting_video, "field 'tvMediaSettingVideo'", TextView.class);
    target.sbMediaSettingVideo = Utils.findRequiredViewAsType(source, R.id.sb_media_setting_video, "field 'sbMediaSettingVideo'", SwitchButton.class);
  }

  @Override
  public void unbind() {
    MediaSettingActivity target = this.target;
    // Clearing the target first means unbind can succeed only once; a second call throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvMediaSettingTip = null;
    target.tvMediaSettingImage = null;
    target.sbMediaSettingImage = null;
    target.tvMediaSettingVideo = null;
    target.sbMediaSettingVideo = null;
  }
}
