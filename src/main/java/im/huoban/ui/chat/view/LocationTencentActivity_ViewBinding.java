/*
 * Binds the activity's annotated progress-bar field to its view by id, and sets the field back to
 * null on unbind.
 */
package im.huoban.ui.chat.view;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;

public class LocationTencentActivity_ViewBinding implements Unbinder {
  private LocationTencentActivity target;

  public LocationTencentActivity_ViewBinding(LocationTencentActivity target) {
    // Uses the window's decor view as the root for the lookup.
    this(target, target.getWindow().getDecorView());
  }

  public LocationTencentActivity_ViewBinding(LocationTencentActivity target, View source) {
    this.target = target;

    // Throws if source has no ProgressBar with this id; the field name is used in the error
    // message.
    target.mProgressBarSearch = Utils.findRequiredViewAsType(source, R.id.progress_bar_searching, "field 'mProgressBarSearch'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    LocationTencentActivity target = this.target;
    // A second unbind throws rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgressBarSearch = null;
  }
}
