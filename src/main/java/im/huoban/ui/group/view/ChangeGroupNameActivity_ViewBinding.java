package im.huoban.ui.group.view;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;

/**
 * Binds the name field of ChangeGroupNameActivity and throws, naming the field, if the layout
 * lacks the id.
 */
public class ChangeGroupNameActivity_ViewBinding implements Unbinder {
  private ChangeGroupNameActivity target;

  public ChangeGroupNameActivity_ViewBinding(ChangeGroupNameActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ChangeGroupNameActivity_ViewBinding(ChangeGroupNameActivity target, View source) {
    this.target = target;

    target.mEtGroupName = Utils.findRequiredViewAsType(source, R.id.et_group_name, "field 'mEtGroupName'", EditText.class);
  }

  @Override
  public void unbind() {
    ChangeGroupNameActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtGroupName = null;
  }
}
