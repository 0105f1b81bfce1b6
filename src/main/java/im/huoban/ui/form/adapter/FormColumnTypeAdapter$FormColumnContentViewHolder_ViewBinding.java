/*
 * Connects a FormColumnContentViewHolder to its four views and routes clicks on the delete icon to
 * the holder's no-argument onViewClicked(). unbind nulls those fields and removes the listener,
 * and it may run only once.
 */
package im.huoban.ui.form.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.edittext.CursorEditText;

public class FormColumnTypeAdapter$FormColumnContentViewHolder_ViewBinding implements Unbinder {
  private FormColumnTypeAdapter.FormColumnContentViewHolder target;

  private View ivColumnDeleteView;

  public FormColumnTypeAdapter$FormColumnContentViewHolder_ViewBinding(
      final FormColumnTypeAdapter.FormColumnContentViewHolder target, View source) {
    this.target = target;

    View view;
    // The delete icon is fetched once and used both as the ivColumnDelete field and as the click
    // target.
    view = Utils.findRequiredView(source, R.id.iv_column_delete, "field 'ivColumnDelete' and method 'onViewClicked'");
    target.ivColumnDelete = Utils.castView(view, R.id.iv_column_delete, "field 'ivColumnDelete'", ImageView.class);
    ivColumnDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // This calls the no-argument onViewClicked, unlike the bottom holder's variant, which
        // takes the clicked view.
        target.onViewClicked();
      }
    });
    target.ivColumnOrder = Utils.findRequiredViewAsType(source, R.id.iv_column_order, "field 'ivColumnOrder'", ImageView.class);
    target.etColumn = Utils.findRequiredViewAsType(source, R.id.et_column, "field 'etColumn'", CursorEditText.class);
    // viewLine is bound as a plain View, so no cast is needed.
    target.viewLine = Utils.findRequiredView(source, R.id.view_line, "field 'viewLine'");
  }

  @Override
  public void unbind() {
    FormColumnTypeAdapter.FormColumnContentViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivColumnDelete = null;
    target.ivColumnOrder = null;
    target.etColumn = null;
    target.viewLine = null;

    // The listener must be removed before the reference is dropped, because afterwards no
    // reference to the view remains here.
    ivColumnDeleteView.setOnClickListener(null);
    ivColumnDeleteView = null;
  }
}
