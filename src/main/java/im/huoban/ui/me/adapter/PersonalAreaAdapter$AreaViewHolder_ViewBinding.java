/*
 * Connects a PersonalAreaAdapter.AreaViewHolder to its row layout through ButterKnife. The
 * constructor finds the five views by id and assigns them to the holder's fields, and unbind sets
 * them back to null.
 */
package im.huoban.ui.me.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;

public class PersonalAreaAdapter$AreaViewHolder_ViewBinding implements Unbinder {
  private PersonalAreaAdapter.AreaViewHolder target;

  @UiThread
  public PersonalAreaAdapter$AreaViewHolder_ViewBinding(PersonalAreaAdapter.AreaViewHolder target, View source) {
    this.target = target;

    target.textView = Utils.findRequiredViewAsType(source, R.id.tv_personal_area_name, "field 'textView'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.img_area, "field 'imageView'", ImageView.class);
    // dividerLine is looked up as a plain View, so any view class fits it; the other views must
    // match their declared types or the lookup throws.
    target.dividerLine = Utils.findRequiredView(source, R.id.divider_line, "field 'dividerLine'");
    target.rlClick = Utils.findRequiredViewAsType(source, R.id.rl_click, "field 'rlClick'", RelativeLayout.class);
    target.llRoot = Utils.findRequiredViewAsType(source, R.id.ll_root, "field 'llRoot'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PersonalAreaAdapter.AreaViewHolder target = this.target;
    // Calling unbind twice throws, since the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
    target.imageView = null;
    target.dividerLine = null;
    target.rlClick = null;
    target.llRoot = null;
  }
}
