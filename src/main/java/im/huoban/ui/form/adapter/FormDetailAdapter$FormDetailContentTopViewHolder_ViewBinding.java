package im.huoban.ui.form.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;

public class FormDetailAdapter$FormDetailContentTopViewHolder_ViewBinding implements Unbinder {
  private FormDetailAdapter.FormDetailContentTopViewHolder target;

  public FormDetailAdapter$FormDetailContentTopViewHolder_ViewBinding(FormDetailAdapter.FormDetailContentTopViewHolder target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.viewLine = Utils.findRequiredView(source, R.id.view_line, "field 'viewLine'");
  }

  @Override
  public void unbind() {
    FormDetailAdapter.FormDetailContentTopViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.viewLine = null;
  }
}
