package im.huoban.ui.chat.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.EmptyView;

public class LookVoteOptionDetailActivity_ViewBinding implements Unbinder {
  private LookVoteOptionDetailActivity target;

  public LookVoteOptionDetailActivity_ViewBinding(LookVoteOptionDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LookVoteOptionDetailActivity_ViewBinding(LookVoteOptionDetailActivity target, View source) {
    this.target = target;

    target.rvContent = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'rvContent'", RecyclerView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", EmptyView.class);
  }

  @Override
  public void unbind() {
    LookVoteOptionDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvContent = null;
    target.mEmptyView = null;
  }
}
