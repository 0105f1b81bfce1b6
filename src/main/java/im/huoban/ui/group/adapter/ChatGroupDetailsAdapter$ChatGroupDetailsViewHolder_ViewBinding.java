/*
 * Binds the avatar, name and root views of a group-details member cell and sends clicks on the
 * root layout to the holder's onViewClicked through a debouncing listener. unbind nulls the
 * holder's fields and detaches that listener, and it may run only once.
 */
package im.huoban.ui.group.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.image.CircleImageView;

public class ChatGroupDetailsAdapter$ChatGroupDetailsViewHolder_ViewBinding implements Unbinder {
  private ChatGroupDetailsAdapter.ChatGroupDetailsViewHolder target;

  /**
   * Kept apart from the holder's field so the listener can still be removed after the target's
   * fields are nulled.
   */
  private View viewLayoutLinearRoot;

  public ChatGroupDetailsAdapter$ChatGroupDetailsViewHolder_ViewBinding(
      final ChatGroupDetailsAdapter.ChatGroupDetailsViewHolder target, View source) {
    this.target = target;

    View view;
    target.mImgHead = Utils.findRequiredViewAsType(source, R.id.img_head, "field 'mImgHead'", CircleImageView.class);
    view = Utils.findRequiredView(source, R.id.layout_linear_root, "field 'mLinearLayoutRoot' and method 'onViewClicked'");
    target.mLinearLayoutRoot = Utils.castView(view, R.id.layout_linear_root, "field 'mLinearLayoutRoot'", LinearLayout.class);
    viewLayoutLinearRoot = view;
    // The debouncing listener ignores further clicks until the re-enable it posts to the main
    // thread has run, so rapid repeat taps call onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
  }

  @Override
  public void unbind() {
    ChatGroupDetailsAdapter.ChatGroupDetailsViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImgHead = null;
    target.mLinearLayoutRoot = null;
    target.mTvName = null;

    // Removing the listener drops the anonymous listener's captured reference to the holder.
    viewLayoutLinearRoot.setOnClickListener(null);
    viewLayoutLinearRoot = null;
  }
}
