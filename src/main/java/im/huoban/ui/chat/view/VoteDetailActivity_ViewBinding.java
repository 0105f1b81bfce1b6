package im.huoban.ui.chat.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import im.huoban.R;

public class VoteDetailActivity_ViewBinding implements Unbinder {
  private VoteDetailActivity target;

  private View viewTvVote;
  private View viewTvGotoVote;

  public VoteDetailActivity_ViewBinding(VoteDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public VoteDetailActivity_ViewBinding(final VoteDetailActivity target, View source) {
    this.target = target;

    View view;
    target.rvContent = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'rvContent'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_vote, "field 'tvVote' and method 'onViewClicked'");
    target.tvVote = Utils.castView(view, R.id.tv_vote, "field 'tvVote'", TextView.class);
    viewTvVote = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_goto_vote, "field 'tvGotoVote' and method 'onViewClicked'");
    target.tvGotoVote = Utils.castView(view, R.id.tv_goto_vote, "field 'tvGotoVote'", TextView.class);
    viewTvGotoVote = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llGotoVote = Utils.findRequiredViewAsType(source, R.id.ll_goto_vote, "field 'llGotoVote'", LinearLayout.class);
    target.voteDelete = Utils.findRequiredView(source, R.id.include_vote_delete, "field 'voteDelete'");
  }

  @Override
  public void unbind() {
    VoteDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvContent = null;
    target.tvVote = null;
    target.tvGotoVote = null;
    target.llGotoVote = null;
    target.voteDelete = null;

    viewTvVote.setOnClickListener(null);
    viewTvVote = null;

    viewTvGotoVote.setOnClickListener(null);
    viewTvGotoVote = null;
  }
}
