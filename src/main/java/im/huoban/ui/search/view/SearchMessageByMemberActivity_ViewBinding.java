package im.huoban.ui.search.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;

public class SearchMessageByMemberActivity_ViewBinding implements Unbinder {
  private SearchMessageByMemberActivity target;

  public SearchMessageByMemberActivity_ViewBinding(SearchMessageByMemberActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SearchMessageByMemberActivity_ViewBinding(SearchMessageByMemberActivity target, View source) {
    this.target = target;

    target.rvContent = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'rvContent'", RecyclerView.class);
    target.searchTypeNoData = Utils.findRequiredView(source, R.id.include_search_type_no_date, "field 'searchTypeNoData'");
  }

  @Override
  public void unbind() {
    SearchMessageByMemberActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvContent = null;
    target.searchTypeNoData = null;
  }
}
