/*
 * Binds the view fields of a column-header row holder by resource id and clears them again. The
 * constructor looks up four title TextViews and four divider views in the inflated row and stores
 * them on the target holder. unbind nulls each one so the holder stops referring to the row's
 * views. All lookups are required, so a layout missing any of these ids fails while the holder is
 * being built rather than later when a row is bound.
 */
package im.huoban.ui.form.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;

public class FormDetailAdapter$FormDetailContentColumnViewHolder_ViewBinding implements Unbinder {
  /**
   * Kept only between construction and unbind; a null value marks the bindings as already cleared.
   */
  private FormDetailAdapter.FormDetailContentColumnViewHolder target;

  @UiThread
  public FormDetailAdapter$FormDetailContentColumnViewHolder_ViewBinding(FormDetailAdapter.FormDetailContentColumnViewHolder target,
      View source) {
    this.target = target;

    target.tvTitleOne = Utils.findRequiredViewAsType(source, R.id.tv_title_one, "field 'tvTitleOne'", TextView.class);
    target.viewLineOne = Utils.findRequiredView(source, R.id.view_line_one, "field 'viewLineOne'");
    target.tvTitleTwo = Utils.findRequiredViewAsType(source, R.id.tv_title_two, "field 'tvTitleTwo'", TextView.class);
    target.viewLineTwo = Utils.findRequiredView(source, R.id.view_line_two, "field 'viewLineTwo'");
    target.tvTitleThree = Utils.findRequiredViewAsType(source, R.id.tv_title_three, "field 'tvTitleThree'", TextView.class);
    target.viewLineThree = Utils.findRequiredView(source, R.id.view_line_three, "field 'viewLineThree'");
    target.tvTitleFour = Utils.findRequiredViewAsType(source, R.id.tv_title_four, "field 'tvTitleFour'", TextView.class);
    target.viewLineFour = Utils.findRequiredView(source, R.id.view_line_four, "field 'viewLineFour'");
  }

  @Override
  @CallSuper
  public void unbind() {
    FormDetailAdapter.FormDetailContentColumnViewHolder target = this.target;
    // The first unbind sets target to null, so a second call throws here instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitleOne = null;
    target.viewLineOne = null;
    target.tvTitleTwo = null;
    target.viewLineTwo = null;
    target.tvTitleThree = null;
    target.viewLineThree = null;
    target.tvTitleFour = null;
    target.viewLineFour = null;
  }
}
