/*
 * Connects a FormColumnBottomViewHolder to the views in its layout. The constructor looks up each
 * required view in source and stores it in the holder's fields. It also attaches debounced click
 * listeners to three views, and each listener forwards to the holder's onViewClicked(View). unbind
 * reverses the constructor by nulling the holder's fields and removing the listeners. It works
 * only once, because a second call finds target already null and throws IllegalStateException.
 */
package im.huoban.ui.form.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.edittext.CursorEditText;
import im.huoban.widget.switchbutton.SwitchButton;

public class FormColumnTypeAdapter$FormColumnBottomViewHolder_ViewBinding implements Unbinder {
  /**
   * Holds the holder until unbind runs. unbind sets it to null, and the null later marks the
   * bindings as already cleared.
   */
  private FormColumnTypeAdapter.FormColumnBottomViewHolder target;

  /**
   * These raw view references exist only so unbind can remove their click listeners.
   */
  private View llFormAddColumnView;

  private View tvDeleteColumnView;

  private View llColumnDefaultView;

  public FormColumnTypeAdapter$FormColumnBottomViewHolder_ViewBinding(
      final FormColumnTypeAdapter.FormColumnBottomViewHolder target, View source) {
    this.target = target;

    View view;
    // A required view that the layout lacks makes the lookup throw, and the error names the
    // description string. Binding therefore fails at once instead of leaving a null field.
    target.ivAddColumn = Utils.findRequiredViewAsType(source, R.id.iv_add_column, "field 'ivAddColumn'", ImageView.class);
    target.tvAddColumn = Utils.findRequiredViewAsType(source, R.id.tv_add_column, "field 'tvAddColumn'", TextView.class);
    // One lookup serves both the field and the click listener, so the view is fetched once and
    // then cast to its field type.
    view = Utils.findRequiredView(source, R.id.ll_form_add_column, "field 'llFormAddColumn' and method 'onViewClicked'");
    target.llFormAddColumn = Utils.castView(view, R.id.ll_form_add_column, "field 'llFormAddColumn'", LinearLayout.class);
    llFormAddColumnView = view;
    // The debouncing listener suppresses repeated clicks that arrive in quick succession, so a
    // burst of taps reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvRequiredLeft = Utils.findRequiredViewAsType(source, R.id.tv_required_left, "field 'tvRequiredLeft'", TextView.class);
    target.sbRequired = Utils.findRequiredViewAsType(source, R.id.sb_required, "field 'sbRequired'", SwitchButton.class);
    target.tvColumnDefaultLeft = Utils.findRequiredViewAsType(source, R.id.tv_column_default_left, "field 'tvColumnDefaultLeft'", TextView.class);
    target.tvColumnDefault = Utils.findRequiredViewAsType(source, R.id.tv_column_default, "field 'tvColumnDefault'", TextView.class);
    target.etColumnDefaultNumber = Utils.findRequiredViewAsType(source, R.id.et_column_default_number, "field 'etColumnDefaultNumber'", CursorEditText.class);
    target.etColumnDefaultText = Utils.findRequiredViewAsType(source, R.id.et_column_default_text, "field 'etColumnDefaultText'", CursorEditText.class);
    view = Utils.findRequiredView(source, R.id.tv_delete_column, "field 'tvDeleteColumn' and method 'onViewClicked'");
    target.tvDeleteColumn = Utils.castView(view, R.id.tv_delete_column, "field 'tvDeleteColumn'", TextView.class);
    tvDeleteColumnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // This view has no field on the holder and is only a click target. The only reference to it is
    // llColumnDefaultView.
    view = Utils.findRequiredView(source, R.id.ll_column_default, "method 'onViewClicked'");
    llColumnDefaultView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    FormColumnTypeAdapter.FormColumnBottomViewHolder target = this.target;
    // Calling unbind twice is a usage error and is reported instead of being ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAddColumn = null;
    target.tvAddColumn = null;
    target.llFormAddColumn = null;
    target.tvRequiredLeft = null;
    target.sbRequired = null;
    target.tvColumnDefaultLeft = null;
    target.tvColumnDefault = null;
    target.etColumnDefaultNumber = null;
    target.etColumnDefaultText = null;
    target.tvDeleteColumn = null;

    // Removing the listeners lets the views stop holding anonymous objects that capture the old
    // target.
    llFormAddColumnView.setOnClickListener(null);
    llFormAddColumnView = null;
    tvDeleteColumnView.setOnClickListener(null);
    tvDeleteColumnView = null;
    llColumnDefaultView.setOnClickListener(null);
    llColumnDefaultView = null;
  }
}
