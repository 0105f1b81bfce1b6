/*
 * Binds a FormGroupViewHolder's delete icon, order icon, divider and CursorEditText. The delete
 * icon sends debounced clicks to onViewClicked(View), passing itself as the argument. unbind
 * clears the four holder fields and then the icon's listener, and it throws IllegalStateException
 * if called again.
 */
package im.huoban.ui.form.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.edittext.CursorEditText;

public class FormAdapter$FormGroupViewHolder_ViewBinding implements Unbinder {
  private FormAdapter.FormGroupViewHolder target;

  /**
   * Kept beside the holder's ivColumnDelete so the listener can still be removed after the
   * holder's field is nulled.
   */
  private View ivColumnDelete;

  public FormAdapter$FormGroupViewHolder_ViewBinding(final FormAdapter.FormGroupViewHolder target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_column_delete, "field 'ivColumnDelete' and method 'onViewClicked'");
    target.ivColumnDelete = Utils.castView(view, R.id.iv_column_delete, "field 'ivColumnDelete'", ImageView.class);
    ivColumnDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The order icon gets no listener here; it is only stored in the holder.
    target.ivColumnOrder = Utils.findRequiredViewAsType(source, R.id.iv_column_order, "field 'ivColumnOrder'", ImageView.class);
    target.viewLine = Utils.findRequiredView(source, R.id.view_line, "field 'viewLine'");
    target.etColumn = Utils.findRequiredViewAsType(source, R.id.et_column, "field 'etColumn'", CursorEditText.class);
  }

  @Override
  public void unbind() {
    FormAdapter.FormGroupViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivColumnDelete = null;
    target.ivColumnOrder = null;
    target.viewLine = null;
    target.etColumn = null;

    ivColumnDelete.setOnClickListener(null);
    ivColumnDelete = null;
  }
}
