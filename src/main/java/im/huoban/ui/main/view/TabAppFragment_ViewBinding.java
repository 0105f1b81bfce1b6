/*
 * Binds TabAppFragment's RecyclerView field from the inflated view and nulls it on unbind. Butter
 * Knife's findRequiredViewAsType fails if the view is missing, and a second unbind throws
 * IllegalStateException because target is already cleared.
 */
package im.huoban.ui.main.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;

public class TabAppFragment_ViewBinding implements Unbinder {
  private TabAppFragment target;

  public TabAppFragment_ViewBinding(TabAppFragment target, View source) {
    this.target = target;

    target.mRvAppList = Utils.findRequiredViewAsType(source, R.id.rv_app_list, "field 'mRvAppList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    TabAppFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvAppList = null;
  }
}
