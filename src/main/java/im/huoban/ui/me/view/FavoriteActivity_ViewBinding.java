package im.huoban.ui.me.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.edittext.HasDelBtnEditText;

/**
 * Binds the search field of FavoriteActivity and throws, naming the field, if the layout lacks
 * the id.
 */
public class FavoriteActivity_ViewBinding implements Unbinder {
  private FavoriteActivity target;

  public FavoriteActivity_ViewBinding(FavoriteActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FavoriteActivity_ViewBinding(FavoriteActivity target, View source) {
    this.target = target;

    target.mCsvSearch = Utils.findRequiredViewAsType(source, R.id.csv_search, "field 'mCsvSearch'", HasDelBtnEditText.class);
  }

  @Override
  public void unbind() {
    FavoriteActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCsvSearch = null;
  }
}
