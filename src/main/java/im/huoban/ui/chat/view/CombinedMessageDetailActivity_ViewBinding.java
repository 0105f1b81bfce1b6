/*
 * Uses ButterKnife to bind the rv_chatting view into CombinedMessageDetailActivity.rvChatting;
 * unbind clears it again.
 */
package im.huoban.ui.chat.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;

public class CombinedMessageDetailActivity_ViewBinding implements Unbinder {
  private CombinedMessageDetailActivity target;

  public CombinedMessageDetailActivity_ViewBinding(CombinedMessageDetailActivity target) {
    // Without an explicit root, the window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  public CombinedMessageDetailActivity_ViewBinding(CombinedMessageDetailActivity target,
      View source) {
    this.target = target;

    target.rvChatting = Utils.findRequiredViewAsType(source, R.id.rv_chatting, "field 'rvChatting'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    CombinedMessageDetailActivity target = this.target;
    // Unbinding is allowed only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvChatting = null;
  }
}
