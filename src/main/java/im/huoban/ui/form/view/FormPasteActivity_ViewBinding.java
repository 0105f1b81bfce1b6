package im.huoban.ui.form.view;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.edittext.CursorEditText;

public class FormPasteActivity_ViewBinding implements Unbinder {
  private FormPasteActivity target;

  public FormPasteActivity_ViewBinding(FormPasteActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FormPasteActivity_ViewBinding(FormPasteActivity target, View source) {
    this.target = target;

    target.svRoot = Utils.findRequiredViewAsType(source, R.id.sv_root, "field 'svRoot'", ScrollView.class);
    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", CursorEditText.class);
    target.tvFormPasteHint = Utils.findRequiredViewAsType(source, R.id.tv_form_paste_hint, "field 'tvFormPasteHint'", TextView.class);
  }

  @Override
  public void unbind() {
    FormPasteActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.svRoot = null;
    target.etContent = null;
    target.tvFormPasteHint = null;
  }
}
