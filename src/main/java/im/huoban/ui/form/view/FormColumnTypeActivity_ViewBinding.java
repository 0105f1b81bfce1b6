package im.huoban.ui.form.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;

public class FormColumnTypeActivity_ViewBinding implements Unbinder {
  private FormColumnTypeActivity target;

  public FormColumnTypeActivity_ViewBinding(FormColumnTypeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FormColumnTypeActivity_ViewBinding(FormColumnTypeActivity target, View source) {
    this.target = target;

    target.rvContent = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'rvContent'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    FormColumnTypeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvContent = null;
  }
}
