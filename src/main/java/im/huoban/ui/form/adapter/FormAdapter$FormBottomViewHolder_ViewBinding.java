/*
 * Binds a FormBottomViewHolder's end-time, max-line, sort-rule and group-rule views, plus the
 * ll_create and ll_base_root containers, into the holder's fields. The three rows ll_end_time,
 * ll_sort_rule and ll_group_rule all send debounced clicks to the holder's single
 * onViewClicked(View). That method receives the clicked row, so it has to tell the rows apart by
 * the view it gets. unbind nulls every holder field, then detaches the three row listeners, and a
 * second call throws IllegalStateException.
 */
package im.huoban.ui.form.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.edittext.CursorEditText;

public class FormAdapter$FormBottomViewHolder_ViewBinding implements Unbinder {
  private FormAdapter.FormBottomViewHolder target;

  /**
   * The clickable rows are held here as well as in the holder, so unbind can still reach them
   * after it clears the holder's fields.
   */
  private View llEndTime;

  private View llSortRule;

  private View llGroupRule;

  public FormAdapter$FormBottomViewHolder_ViewBinding(final FormAdapter.FormBottomViewHolder target, View source) {
    this.target = target;

    View view;
    target.tvEndTimeLeft = Utils.findRequiredViewAsType(source, R.id.tv_end_time_left, "field 'tvEndTimeLeft'", TextView.class);
    target.tvEndTime = Utils.findRequiredViewAsType(source, R.id.tv_end_time, "field 'tvEndTime'", TextView.class);
    // Each required lookup throws, with the quoted field or method description in its message,
    // when the layout lacks the id. castView then checks that the row is a LinearLayout.
    view = Utils.findRequiredView(source, R.id.ll_end_time, "field 'llEndTime' and method 'onViewClicked'");
    target.llEndTime = Utils.castView(view, R.id.ll_end_time, "field 'llEndTime'", LinearLayout.class);
    llEndTime = view;
    // The click passes the row view as p0, so onViewClicked can branch on its id. The debouncing
    // listener drops repeated clicks that arrive before the first one is handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The divider is stored as a plain View, so no type is checked for it.
    target.viewLineEndTime = Utils.findRequiredView(source, R.id.view_line_end_time, "field 'viewLineEndTime'");
    target.tvMaxLineLeft = Utils.findRequiredViewAsType(source, R.id.tv_max_line_left, "field 'tvMaxLineLeft'", TextView.class);
    target.etMaxLine = Utils.findRequiredViewAsType(source, R.id.et_max_line, "field 'etMaxLine'", CursorEditText.class);
    target.tvSortRuleLeft = Utils.findRequiredViewAsType(source, R.id.tv_sort_rule_left, "field 'tvSortRuleLeft'", TextView.class);
    target.tvSortRule = Utils.findRequiredViewAsType(source, R.id.tv_sort_rule, "field 'tvSortRule'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_sort_rule, "field 'llSortRule' and method 'onViewClicked'");
    target.llSortRule = Utils.castView(view, R.id.ll_sort_rule, "field 'llSortRule'", LinearLayout.class);
    llSortRule = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvGroupRuleLeft = Utils.findRequiredViewAsType(source, R.id.tv_group_rule_left, "field 'tvGroupRuleLeft'", TextView.class);
    target.tvGroupRule = Utils.findRequiredViewAsType(source, R.id.tv_group_rule, "field 'tvGroupRule'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_group_rule, "field 'llGroupRule' and method 'onViewClicked'");
    target.llGroupRule = Utils.castView(view, R.id.ll_group_rule, "field 'llGroupRule'", LinearLayout.class);
    llGroupRule = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llCreate = Utils.findRequiredViewAsType(source, R.id.ll_create, "field 'llCreate'", LinearLayout.class);
    target.llBaseRoot = Utils.findRequiredViewAsType(source, R.id.ll_base_root, "field 'llBaseRoot'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    FormAdapter.FormBottomViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvEndTimeLeft = null;
    target.tvEndTime = null;
    target.llEndTime = null;
    target.viewLineEndTime = null;
    target.tvMaxLineLeft = null;
    target.etMaxLine = null;
    target.tvSortRuleLeft = null;
    target.tvSortRule = null;
    target.llSortRule = null;
    target.tvGroupRuleLeft = null;
    target.tvGroupRule = null;
    target.llGroupRule = null;
    target.llCreate = null;
    target.llBaseRoot = null;

    // Listeners are detached through the binding's own references because the holder's copies were
    // nulled just above.
    llEndTime.setOnClickListener(null);
    llEndTime = null;
    llSortRule.setOnClickListener(null);
    llSortRule = null;
    llGroupRule.setOnClickListener(null);
    llGroupRule = null;
  }
}
