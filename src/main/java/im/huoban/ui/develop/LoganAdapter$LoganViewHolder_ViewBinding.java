/*
 * Connects a LoganViewHolder to its inflated item view. The constructor looks up the image and
 * text views by id and stores them in the holder. It also puts a debounced click listener on the
 * ll_vote_type view, which calls onViewClicked. unbind undoes all of this, and because it clears
 * target first, a second call throws.
 */
package im.huoban.ui.develop;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import im.huoban.R;

public class LoganAdapter$LoganViewHolder_ViewBinding implements Unbinder {
  private LoganAdapter.LoganViewHolder target;

  /**
   * Kept so that unbind can detach the click listener the constructor attached.
   */
  private View llVoteTypeView;

  public LoganAdapter$LoganViewHolder_ViewBinding(final LoganAdapter.LoganViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.ivVoteType = Utils.findRequiredViewAsType(source, R.id.iv_vote_type, "field 'ivVoteType'", ImageView.class);
    target.tvVoteType = Utils.findRequiredViewAsType(source, R.id.tv_vote_type, "field 'tvVoteType'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_vote_type, "method 'onViewClicked'");
    llVoteTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    LoganAdapter.LoganViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivVoteType = null;
    target.tvVoteType = null;

    llVoteTypeView.setOnClickListener(null);
    llVoteTypeView = null;
  }
}
