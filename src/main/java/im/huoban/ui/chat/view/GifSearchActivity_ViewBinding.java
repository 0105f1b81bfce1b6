package im.huoban.ui.chat.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.EmptyView;
import im.huoban.widget.edittext.HasDelBtnEditText;
import im.huoban.widget.recyclerview.RecycleFlingSpeedView;

public class GifSearchActivity_ViewBinding implements Unbinder {
  private GifSearchActivity target;

  private View viewTvSearch;
  private View viewIvBack;

  public GifSearchActivity_ViewBinding(GifSearchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public GifSearchActivity_ViewBinding(final GifSearchActivity target, View source) {
    this.target = target;

    View view;
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", HasDelBtnEditText.class);
    target.evSearchNoData = Utils.findRequiredViewAsType(source, R.id.ev_search_no_data, "field 'evSearchNoData'", EmptyView.class);
    target.rvResult = Utils.findRequiredViewAsType(source, R.id.rv_result, "field 'rvResult'", RecycleFlingSpeedView.class);
    target.rvHistory = Utils.findRequiredViewAsType(source, R.id.rv_history, "field 'rvHistory'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_search, "field 'tvSearch' and method 'onViewClicked'");
    target.tvSearch = Utils.castView(view, R.id.tv_search, "field 'tvSearch'", TextView.class);
    viewTvSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.viewLine = Utils.findRequiredView(source, R.id.view_line, "field 'viewLine'");
    target.llTitleRoot = Utils.findRequiredViewAsType(source, R.id.ll_title_root, "field 'llTitleRoot'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    viewIvBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    GifSearchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etSearch = null;
    target.evSearchNoData = null;
    target.rvResult = null;
    target.rvHistory = null;
    target.tvSearch = null;
    target.viewLine = null;
    target.llTitleRoot = null;

    viewTvSearch.setOnClickListener(null);
    viewTvSearch = null;

    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
  }
}
