/*
 * Binds the two views of FriendSendRequestActivity by id into its annotated fields and clears them
 * again in unbind.
 */
package im.huoban.ui.contact.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.edittext.CursorEditText;

public class FriendSendRequestActivity_ViewBinding implements Unbinder {
  private FriendSendRequestActivity target;

  public FriendSendRequestActivity_ViewBinding(FriendSendRequestActivity target) {
    // With no root given, the activity's window decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  public FriendSendRequestActivity_ViewBinding(FriendSendRequestActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType looks the id up under source and casts it to the given class. A
    // missing or wrongly typed view fails here rather than later in the activity.
    target.etInputFriendConfirm = Utils.findRequiredViewAsType(source, R.id.et_input_friend_confirm, "field 'etInputFriendConfirm'", CursorEditText.class);
    target.tvContentTitle = Utils.findRequiredViewAsType(source, R.id.tv_content_title, "field 'tvContentTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    FriendSendRequestActivity target = this.target;
    // Unbinding is one-shot: the target is nulled first, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etInputFriendConfirm = null;
    target.tvContentTitle = null;
  }
}
