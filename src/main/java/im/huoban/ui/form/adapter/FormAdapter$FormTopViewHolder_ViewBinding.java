/*
 * Binds a FormTopViewHolder's title and description CursorEditText fields from the item view, with
 * no click listeners, and unbind nulls both fields once.
 */
package im.huoban.ui.form.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.edittext.CursorEditText;

public class FormAdapter$FormTopViewHolder_ViewBinding implements Unbinder {
  private FormAdapter.FormTopViewHolder target;

  /**
   * target is not final here because no listener captures it. A missing or wrongly typed et_title
   * or et_description throws during construction.
   */
  public FormAdapter$FormTopViewHolder_ViewBinding(FormAdapter.FormTopViewHolder target,
      View source) {
    this.target = target;

    target.etTitle = Utils.findRequiredViewAsType(source, R.id.et_title, "field 'etTitle'", CursorEditText.class);
    target.etDescription = Utils.findRequiredViewAsType(source, R.id.et_description, "field 'etDescription'", CursorEditText.class);
  }

  @Override
  public void unbind() {
    FormAdapter.FormTopViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etTitle = null;
    target.etDescription = null;
  }
}
