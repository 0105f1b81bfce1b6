package im.huoban.ui.search.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import im.huoban.R;

public class SearchLookMoreViewHolder_ViewBinding implements Unbinder {
  private SearchLookMoreViewHolder target;

  private View viewLlRootView;

  public SearchLookMoreViewHolder_ViewBinding(final SearchLookMoreViewHolder target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ll_root_view, "field 'llRootView' and method 'onViewClicked'");
    target.llRootView = Utils.castView(view, R.id.ll_root_view, "field 'llRootView'", LinearLayout.class);
    viewLlRootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivSearch = Utils.findRequiredViewAsType(source, R.id.iv_search, "field 'ivSearch'", ImageView.class);
    target.lookMore = Utils.findRequiredViewAsType(source, R.id.look_more, "field 'lookMore'", TextView.class);
  }

  @Override
  public void unbind() {
    SearchLookMoreViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llRootView = null;
    target.ivSearch = null;
    target.lookMore = null;

    viewLlRootView.setOnClickListener(null);
    viewLlRootView = null;
  }
}
