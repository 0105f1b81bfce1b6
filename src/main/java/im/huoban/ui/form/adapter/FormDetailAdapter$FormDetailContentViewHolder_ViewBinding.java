package im.huoban.ui.form.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import im.huoban.R;

public class FormDetailAdapter$FormDetailContentViewHolder_ViewBinding implements Unbinder {
  private FormDetailAdapter.FormDetailContentViewHolder target;

  private View viewCbSelect;
  private View viewFlColumnFirst;
  private View viewTvColumnOne;
  private View viewTvColumnTwo;
  private View viewTvColumnThree;
  private View viewTvColumnFour;

  public FormDetailAdapter$FormDetailContentViewHolder_ViewBinding(final FormDetailAdapter.FormDetailContentViewHolder target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.cb_select, "field 'cbSelect' and method 'onViewClicked'");
    target.cbSelect = Utils.castView(view, R.id.cb_select, "field 'cbSelect'", CheckBox.class);
    viewCbSelect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvNumber = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'tvNumber'", TextView.class);
    view = Utils.findRequiredView(source, R.id.fl_column_first, "field 'flColumnFirst' and method 'onViewClicked'");
    target.flColumnFirst = Utils.castView(view, R.id.fl_column_first, "field 'flColumnFirst'", FrameLayout.class);
    viewFlColumnFirst = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_column_one, "field 'tvColumnOne', method 'onViewClicked', and method 'onViewLongClick'");
    target.tvColumnOne = Utils.castView(view, R.id.tv_column_one, "field 'tvColumnOne'", TextView.class);
    viewTvColumnOne = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onViewLongClick(p0);
      }
    });
    target.viewLineSelectOne = Utils.findRequiredView(source, R.id.view_line_select_one, "field 'viewLineSelectOne'");
    target.llColumnOne = Utils.findRequiredViewAsType(source, R.id.fl_column_one, "field 'llColumnOne'", FrameLayout.class);
    target.viewLineOne = Utils.findRequiredView(source, R.id.view_line_one, "field 'viewLineOne'");
    view = Utils.findRequiredView(source, R.id.tv_column_two, "field 'tvColumnTwo', method 'onViewClicked', and method 'onViewLongClick'");
    target.tvColumnTwo = Utils.castView(view, R.id.tv_column_two, "field 'tvColumnTwo'", TextView.class);
    viewTvColumnTwo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onViewLongClick(p0);
      }
    });
    target.viewLineSelectTwo = Utils.findRequiredView(source, R.id.view_line_select_two, "field 'viewLineSelectTwo'");
    target.llColumnTwo = Utils.findRequiredViewAsType(source, R.id.fl_column_two, "field 'llColumnTwo'", FrameLayout.class);
    target.viewLineTwo = Utils.findRequiredView(source, R.id.view_line_two, "field 'viewLineTwo'");
    view = Utils.findRequiredView(source, R.id.tv_column_three, "field 'tvColumnThree', method 'onViewClicked', and method 'onViewLongClick'");
    target.tvColumnThree = Utils.castView(view, R.id.tv_column_three, "field 'tvColumnThree'", TextView.class);
    viewTvColumnThree = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onViewLongClick(p0);
      }
    });
    target.viewLineSelectThree = Utils.findRequiredView(source, R.id.view_line_select_three, "field 'viewLineSelectThree'");
    target.llColumnThree = Utils.findRequiredViewAsType(source, R.id.fl_column_three, "field 'llColumnThree'", FrameLayout.class);
    target.viewLineThree = Utils.findRequiredView(source, R.id.view_line_three, "field 'viewLineThree'");
    view = Utils.findRequiredView(source, R.id.tv_column_four, "field 'tvColumnFour', method 'onViewClicked', and method 'onViewLongClick'");
    target.tvColumnFour = Utils.castView(view, R.id.tv_column_four, "field 'tvColumnFour'", TextView.class);
    viewTvColumnFour = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onViewLongClick(p0);
      }
    });
    target.viewLineSelectFour = Utils.findRequiredView(source, R.id.view_line_select_four, "field 'viewLineSelectFour'");
    target.llColumnFour = Utils.findRequiredViewAsType(source, R.id.fl_column_four, "field 'llColumnFour'", FrameLayout.class);
    target.viewLineFour = Utils.findRequiredView(source, R.id.view_line_four, "field 'viewLineFour'");
    target.ivOrder = Utils.findRequiredViewAsType(source, R.id.iv_order, "field 'ivOrder'", ImageView.class);
  }

  @Override
  public void unbind() {
    FormDetailAdapter.FormDetailContentViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cbSelect = null;
    target.tvNumber = null;
    target.flColumnFirst = null;
    target.tvColumnOne = null;
    target.viewLineSelectOne = null;
    target.llColumnOne = null;
    target.viewLineOne = null;
    target.tvColumnTwo = null;
    target.viewLineSelectTwo = null;
    target.llColumnTwo = null;
    target.viewLineTwo = null;
    target.tvColumnThree = null;
    target.viewLineSelectThree = null;
    target.llColumnThree = null;
    target.viewLineThree = null;
    target.tvColumnFour = null;
    target.viewLineSelectFour = null;
    target.llColumnFour = null;
    target.viewLineFour = null;
    target.ivOrder = null;

    viewCbSelect.setOnClickListener(null);
    viewCbSelect = null;

    viewFlColumnFirst.setOnClickListener(null);
    viewFlColumnFirst = null;

    viewTvColumnOne.setOnClickListener(null);
    viewTvColumnOne.setOnLongClickListener(null);
    viewTvColumnOne = null;

    viewTvColumnTwo.setOnClickListener(null);
    viewTvColumnTwo.setOnLongClickListener(null);
    viewTvColumnTwo = null;

    viewTvColumnThree.setOnClickListener(null);
    viewTvColumnThree.setOnLongClickListener(null);
    viewTvColumnThree = null;

    viewTvColumnFour.setOnClickListener(null);
    viewTvColumnFour.setOnLongClickListener(null);
    viewTvColumnFour = null;
  }
}
