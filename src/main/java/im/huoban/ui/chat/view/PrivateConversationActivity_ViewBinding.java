package im.huoban.ui.chat.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.EmptyView;

public class PrivateConversationActivity_ViewBinding implements Unbinder {
  private PrivateConversationActivity target;

  public PrivateConversationActivity_ViewBinding(PrivateConversationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PrivateConversationActivity_ViewBinding(PrivateConversationActivity target, View source) {
    this.target = target;

    target.rvContent = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'rvContent'", RecyclerView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", EmptyView.class);
  }

  @Override
  public void unbind() {
    PrivateConversationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvContent = null;
    target.emptyView = null;
  }
}
