/*
 * Binds the RecyclerView with id rv_result to SearchMessageResultActivity.rvResult;
 * findRequiredViewAsType fails if the layout lacks that view.
 */
package im.huoban.ui.search.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;

public class SearchMessageResultActivity_ViewBinding implements Unbinder {
  private SearchMessageResultActivity target;

  public SearchMessageResultActivity_ViewBinding(SearchMessageResultActivity target) {
    // When only the activity is given, its window's decor view is the root searched for the view.
    this(target, target.getWindow().getDecorView());
  }

  public SearchMessageResultActivity_ViewBinding(SearchMessageResultActivity target, View source) {
    this.target = target;

    target.rvResult = Utils.findRequiredViewAsType(source, R.id.rv_result, "field 'rvResult'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SearchMessageResultActivity target = this.target;
    // unbind may run only once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvResult = null;
  }
}
