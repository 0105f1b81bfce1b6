/*
 * Butter Knife binder that finds the search progress bar in the activity's view tree and assigns
 * it to mProgressBarSearch; unbind clears the field.
 */
package im.huoban.ui.chat.view;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;

public class LocationActivity_ViewBinding implements Unbinder {
  private LocationActivity target;

  public LocationActivity_ViewBinding(LocationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LocationActivity_ViewBinding(LocationActivity target, View source) {
    this.target = target;

    target.mProgressBarSearch = Utils.findRequiredViewAsType(source, R.id.progress_bar_searching, "field 'mProgressBarSearch'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    LocationActivity target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgressBarSearch = null;
  }
}
