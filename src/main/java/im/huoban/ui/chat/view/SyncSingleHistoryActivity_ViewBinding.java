package im.huoban.ui.chat.view;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import im.huoban.R;

public class SyncSingleHistoryActivity_ViewBinding implements Unbinder {
  private SyncSingleHistoryActivity target;

  private View viewTvCreate;

  public SyncSingleHistoryActivity_ViewBinding(SyncSingleHistoryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SyncSingleHistoryActivity_ViewBinding(final SyncSingleHistoryActivity target, View source) {
    this.target = target;

    View view;
    target.rvContent = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'rvContent'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_create, "field 'tvCreate' and method 'onViewClicked'");
    target.tvCreate = Utils.castView(view, R.id.tv_create, "field 'tvCreate'", TextView.class);
    viewTvCreate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    SyncSingleHistoryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvContent = null;
    target.tvCreate = null;

    viewTvCreate.setOnClickListener(null);
    viewTvCreate = null;
  }
}
