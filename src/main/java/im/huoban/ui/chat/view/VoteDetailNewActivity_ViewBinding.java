package im.huoban.ui.chat.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;

public class VoteDetailNewActivity_ViewBinding implements Unbinder {
  private VoteDetailNewActivity target;

  public VoteDetailNewActivity_ViewBinding(VoteDetailNewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public VoteDetailNewActivity_ViewBinding(VoteDetailNewActivity target, View source) {
    this.target = target;

    target.rvContent = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'rvContent'", RecyclerView.class);
    target.voteDelete = Utils.findRequiredView(source, R.id.include_vote_delete, "field 'voteDelete'");
  }

  @Override
  public void unbind() {
    VoteDetailNewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvContent = null;
    target.voteDelete = null;
  }
}
