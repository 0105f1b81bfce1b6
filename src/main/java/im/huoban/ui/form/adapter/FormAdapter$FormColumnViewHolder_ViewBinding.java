/*
 * Binds a FormColumnViewHolder's four column rows, each with an icon, a name label, a clickable
 * LinearLayout and a divider line, plus an add row with its own divider. All five rows send
 * debounced clicks to the same onViewClicked(View) and pass the tapped row, so the holder can tell
 * ll_column_one to ll_column_four and ll_column_add apart by id. unbind clears the seventeen
 * holder fields, then removes the five listeners through references this binding keeps. It throws
 * if the bindings were already cleared.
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

public class FormAdapter$FormColumnViewHolder_ViewBinding implements Unbinder {
  /**
   * This is the holder being filled. unbind sets it to null, and that is how a repeated unbind is
   * detected.
   */
  private FormAdapter.FormColumnViewHolder target;

  /**
   * These five fields repeat the clickable rows so that unbind can still detach their listeners
   * after the holder's copies are nulled.
   */
  private View llColumnOne;

  private View llColumnTwo;

  private View llColumnThree;

  private View llColumnFour;

  private View llColumnAdd;

  public FormAdapter$FormColumnViewHolder_ViewBinding(final FormAdapter.FormColumnViewHolder target,
      View source) {
    this.target = target;

    View view;
    // Lookups run row by row in this order. The first id that is missing from source, or has the
    // wrong type, throws IllegalStateException with the quoted field description in its message,
    // and the fields after it stay unset.
    target.ivColumnOne = Utils.findRequiredViewAsType(source, R.id.iv_column_one, "field 'ivColumnOne'", ImageView.class);
    target.tvColumnNameOne = Utils.findRequiredViewAsType(source, R.id.tv_column_name_one, "field 'tvColumnNameOne'", TextView.class);
    // The row is fetched once as a plain View and then cast to LinearLayout for the holder. The
    // same object is kept here for the listener.
    view = Utils.findRequiredView(source, R.id.ll_column_one, "field 'llColumnOne' and method 'onViewClicked'");
    target.llColumnOne = Utils.castView(view, R.id.ll_column_one, "field 'llColumnOne'", LinearLayout.class);
    llColumnOne = view;
    // The anonymous listener reads the final constructor parameter target rather than this.target,
    // so nulling the field does not affect it. Only removing the listener in unbind stops it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.viewLineOne = Utils.findRequiredView(source, R.id.view_line_one, "field 'viewLineOne'");
    target.ivColumnTwo = Utils.findRequiredViewAsType(source, R.id.iv_column_two, "field 'ivColumnTwo'", ImageView.class);
    target.tvColumnNameTwo = Utils.findRequiredViewAsType(source, R.id.tv_column_name_two, "field 'tvColumnNameTwo'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_column_two, "field 'llColumnTwo' and method 'onViewClicked'");
    target.llColumnTwo = Utils.castView(view, R.id.ll_column_two, "field 'llColumnTwo'", LinearLayout.class);
    llColumnTwo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.viewLineTwo = Utils.findRequiredView(source, R.id.view_line_two, "field 'viewLineTwo'");
    target.ivColumnThree = Utils.findRequiredViewAsType(source, R.id.iv_column_three, "field 'ivColumnThree'", ImageView.class);
    target.tvColumnNameThree = Utils.findRequiredViewAsType(source, R.id.tv_column_name_three, "field 'tvColumnNameThree'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_column_three, "field 'llColumnThree' and method 'onViewClicked'");
    target.llColumnThree = Utils.castView(view, R.id.ll_column_three, "field 'llColumnThree'", LinearLayout.class);
    llColumnThree = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.viewLineThree = Utils.findRequiredView(source, R.id.view_line_three, "field 'viewLineThree'");
    target.ivColumnFour = Utils.findRequiredViewAsType(source, R.id.iv_column_four, "field 'ivColumnFour'", ImageView.class);
    target.tvColumnNameFour = Utils.findRequiredViewAsType(source, R.id.tv_column_name_four, "field 'tvColumnNameFour'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_column_four, "field 'llColumnFour' and method 'onViewClicked'");
    target.llColumnFour = Utils.castView(view, R.id.ll_column_four, "field 'llColumnFour'", LinearLayout.class);
    llColumnFour = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The add row's divider is a plain View, and unlike the four numbered rows it has no icon or
    // label beside it.
    target.viewLineAdd = Utils.findRequiredView(source, R.id.view_line_add, "field 'viewLineAdd'");
    view = Utils.findRequiredView(source, R.id.ll_column_add, "field 'llColumnAdd' and method 'onViewClicked'");
    target.llColumnAdd = Utils.castView(view, R.id.ll_column_add, "field 'llColumnAdd'", LinearLayout.class);
    llColumnAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    FormAdapter.FormColumnViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivColumnOne = null;
    target.tvColumnNameOne = null;
    target.llColumnOne = null;
    target.viewLineOne = null;
    target.ivColumnTwo = null;
    target.tvColumnNameTwo = null;
    target.llColumnTwo = null;
    target.viewLineTwo = null;
    target.ivColumnThree = null;
    target.tvColumnNameThree = null;
    target.llColumnThree = null;
    target.viewLineThree = null;
    target.ivColumnFour = null;
    target.tvColumnNameFour = null;
    target.llColumnFour = null;
    target.viewLineAdd = null;
    target.llColumnAdd = null;

    // Each row loses its listener before its reference is dropped; swapping these two lines would
    // throw a NullPointerException.
    llColumnOne.setOnClickListener(null);
    llColumnOne = null;
    llColumnTwo.setOnClickListener(null);
    llColumnTwo = null;
    llColumnThree.setOnClickListener(null);
    llColumnThree = null;
    llColumnFour.setOnClickListener(null);
    llColumnFour = null;
    llColumnAdd.setOnClickListener(null);
    llColumnAdd = null;
  }
}
