/*
 * Connects a form column header row's views to a FormColumnTypeAdapter.FormColumnTopViewHolder and
 * later releases them. The constructor fills four holder fields by view id and sends clicks on the
 * column-type row to onViewClicked. unbind clears those fields and removes the listener, and can
 * succeed only once.
 */
package im.huoban.ui.form.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.edittext.CursorEditText;

public class FormColumnTypeAdapter$FormColumnTopViewHolder_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, so a second unbind call fails.
   */
  private FormColumnTypeAdapter.FormColumnTopViewHolder target;

  /**
   * Kept so unbind can remove the click listener it set.
   */
  private View view2131755558;

  public FormColumnTypeAdapter$FormColumnTopViewHolder_ViewBinding(final FormColumnTypeAdapter.FormColumnTopViewHolder target, View source) {
    this.target = target;

    View view;
    // Throws if the id is absent or the view has another type; the quoted text names the field in
    // that error.
    target.tvColumnTypeLeft = Utils.findRequiredViewAsType(source, R.id.tv_column_type_left, "field 'tvColumnTypeLeft'", TextView.class);
    target.tvColumnType = Utils.findRequiredViewAsType(source, R.id.tv_column_type, "field 'tvColumnType'", TextView.class);
    target.tvColumnNameLeft = Utils.findRequiredViewAsType(source, R.id.tv_column_name_left, "field 'tvColumnNameLeft'", TextView.class);
    target.etColumnName = Utils.findRequiredViewAsType(source, R.id.et_column_name, "field 'etColumnName'", CursorEditText.class);
    view = Utils.findRequiredView(source, R.id.ll_column_type, "method 'onViewClicked'");
    view2131755558 = view;
    // The debouncing listener ignores clicks that follow too quickly, so one double tap calls
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    FormColumnTypeAdapter.FormColumnTopViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvColumnTypeLeft = null;
    target.tvColumnType = null;
    target.tvColumnNameLeft = null;
    target.etColumnName = null;

    // The anonymous listener holds target, so removing it stops the view keeping the holder alive.
    view2131755558.setOnClickListener(null);
    view2131755558 = null;
  }
}
