/*
 * Wires a FormAddGroupViewHolder to its item view. The constructor puts the image and text views
 * into the holder's fields and makes the ll_form_add_group row call onViewClicked on a debounced
 * click. unbind clears those fields and detaches the listener. unbind works only once after
 * construction; a second call throws.
 */
package im.huoban.ui.form.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import im.huoban.R;

public class FormAdapter$FormAddGroupViewHolder_ViewBinding implements Unbinder {
  private FormAdapter.FormAddGroupViewHolder target;

  private View llFormAddGroup;

  public FormAdapter$FormAddGroupViewHolder_ViewBinding(final FormAdapter.FormAddGroupViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.ivAddGroup = Utils.findRequiredViewAsType(source, R.id.iv_add_group, "field 'ivAddGroup'", ImageView.class);
    target.tvAddGroup = Utils.findRequiredViewAsType(source, R.id.tv_add_group, "field 'tvAddGroup'", TextView.class);
    // The row is kept only in this binding, not in the holder, so that unbind can still reach it
    // to remove its listener.
    view = Utils.findRequiredView(source, R.id.ll_form_add_group, "method 'onViewClicked'");
    llFormAddGroup = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    FormAdapter.FormAddGroupViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAddGroup = null;
    target.tvAddGroup = null;

    llFormAddGroup.setOnClickListener(null);
    llFormAddGroup = null;
  }
}
