/*
 * Binds SearchAddressBookAndServerActivity's five annotated view fields by id under a root view,
 * which is the window's decor view when only the activity is given. Each lookup throws if the id
 * is absent or of the wrong type. No click listeners are attached here, so unbind only nulls the
 * fields.
 */
package im.huoban.ui.contact.view;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.EmptyView;
import im.huoban.widget.click.CircleClickView;
import im.huoban.widget.edittext.HasDelBtnEditText;

public class SearchAddressBookAndServerActivity_ViewBinding implements Unbinder {
  private SearchAddressBookAndServerActivity target;

  public SearchAddressBookAndServerActivity_ViewBinding(SearchAddressBookAndServerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SearchAddressBookAndServerActivity_ViewBinding(SearchAddressBookAndServerActivity target,
      View source) {
    this.target = target;

    target.mCcvBack = Utils.findRequiredViewAsType(source, R.id.ccv_back, "field 'mCcvBack'", CircleClickView.class);
    target.mCsvSearch = Utils.findRequiredViewAsType(source, R.id.csv_search, "field 'mCsvSearch'", HasDelBtnEditText.class);
    target.mLvSearchResult = Utils.findRequiredViewAsType(source, R.id.lv_search_result, "field 'mLvSearchResult'", RecyclerView.class);
    target.mTvSearch = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'mTvSearch'", TextView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", EmptyView.class);
  }

  @Override
  public void unbind() {
    SearchAddressBookAndServerActivity target = this.target;
    // A second unbind throws rather than running again on an already released activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCcvBack = null;
    target.mCsvSearch = null;
    target.mLvSearchResult = null;
    target.mTvSearch = null;
    target.mEmptyView = null;
  }
}
