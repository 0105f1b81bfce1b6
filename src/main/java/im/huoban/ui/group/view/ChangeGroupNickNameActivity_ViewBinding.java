package im.huoban.ui.group.view;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;

/**
 * Binds the nickname field of ChangeGroupNickNameActivity and throws, naming the field, if the
 * layout lacks the id.
 */
public class ChangeGroupNickNameActivity_ViewBinding implements Unbinder {
  private ChangeGroupNickNameActivity target;

  public ChangeGroupNickNameActivity_ViewBinding(ChangeGroupNickNameActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ChangeGroupNickNameActivity_ViewBinding(ChangeGroupNickNameActivity target, View source) {
    this.target = target;

    target.mEtGroupNickName = Utils.findRequiredViewAsType(source, R.id.et_group_nick_name, "field 'mEtGroupNickName'", EditText.class);
  }

  @Override
  public void unbind() {
    ChangeGroupNickNameActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtGroupNickName = null;
  }
}
