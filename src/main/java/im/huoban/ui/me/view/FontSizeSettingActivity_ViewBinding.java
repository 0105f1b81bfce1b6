/*
 * Assigns the four view fields of FontSizeSettingActivity from a layout root and clears them on
 * unbind. The one-argument constructor uses the activity window's decor view as the root; the
 * other constructor accepts any root.
 */
package im.huoban.ui.me.view;

import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.fontsize.FontSizeView;

public class FontSizeSettingActivity_ViewBinding implements Unbinder {
  private FontSizeSettingActivity target;

  public FontSizeSettingActivity_ViewBinding(FontSizeSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FontSizeSettingActivity_ViewBinding(FontSizeSettingActivity target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the id is absent or the view has
    // another type.
    target.mFontSizeView = Utils.findRequiredViewAsType(source, R.id.font_size_view, "field 'mFontSizeView'", FontSizeView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
    target.mImgSelected = Utils.findRequiredViewAsType(source, R.id.img_selected_indicator, "field 'mImgSelected'", ImageView.class);
    target.mImgUnSelected = Utils.findRequiredViewAsType(source, R.id.img_unselected_indicator, "field 'mImgUnSelected'", ImageView.class);
  }

  @Override
  public void unbind() {
    FontSizeSettingActivity target = this.target;
    // The target is dropped before the fields are cleared, so unbind works once and a second call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFontSizeView = null;
    target.mViewPager = null;
    target.mImgSelected = null;
    target.mImgUnSelected = null;
  }
}
