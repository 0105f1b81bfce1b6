/*
 * Connects the views of FormDetailActivity's layout to its fields and click handler, and later
 * disconnects them. The binding constructor looks up each view by id under a root view and casts
 * it to the field's type. For views that also take clicks, it registers a
 * DebouncingOnClickListener that forwards to the activity's onViewClicked, and keeps the raw view
 * in a field of its own. unbind uses those kept views to detach every listener, nulls each bound
 * field, and can succeed only once per binding.
 */
package im.huoban.ui.form.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.EmptyView;
import im.huoban.widget.chat.emotion.EmotionEditText;
import im.huoban.widget.timepacker.RecyclerWheelPicker;
import im.huoban.widget.timepacker.RecyclerWheelPickerStr;

/**
 * target is set on binding and nulled by unbind, so a null value marks the bindings as already
 * cleared.
 */
public class FormDetailActivity_ViewBinding implements Unbinder {
  private FormDetailActivity target;

  /**
   * Each of the eleven view… fields holds a view that received a click listener, so unbind can
   * remove that listener later. They are not read anywhere else.
   */
  private View view7f090643;

  private View view7f090103;

  private View view7f090389;

  private View view7f0903b4;

  private View view7f0906e1;

  private View view7f090561;

  private View view7f090210;

  private View view7f090211;

  private View view7f09067c;

  private View view7f0905c7;

  private View view7f0905f3;

  public FormDetailActivity_ViewBinding(FormDetailActivity target) {
    // The window's decor view is used as the lookup root, so the activity's content must already
    // be set; otherwise the required lookups fail and throw.
    this(target, target.getWindow().getDecorView());
  }

  public FormDetailActivity_ViewBinding(final FormDetailActivity target, View source) {
    // target is stored before any lookup. If a later lookup throws, the constructor never
    // completes, so no Unbinder exists for a half-bound activity.
    this.target = target;

    View view;
    // findRequiredViewAsType finds and casts in one step; it is used for every field that has no
    // click handler.
    target.rvContent = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'rvContent'", RecyclerView.class);
    // A view with both a field and a handler is fetched once as a plain View. It is then cast for
    // the field and kept uncast for the listener, and the description names both so a failure
    // message says which binding is missing.
    view = Utils.findRequiredView(source, R.id.tv_form, "field 'tvForm' and method 'onViewClicked'");
    target.tvForm = Utils.castView(view, R.id.tv_form, "field 'tvForm'", TextView.class);
    view7f090643 = view;
    // The debouncing listener lets rapid repeated taps through only once, so onViewClicked is not
    // run twice for one burst of taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All eleven listeners call the same onViewClicked with the tapped view, so the activity
        // must branch on the view's id to tell them apart.
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ev_no_data, "field 'evNoData' and method 'onViewClicked'");
    target.evNoData = Utils.castView(view, R.id.ev_no_data, "field 'evNoData'", EmptyView.class);
    view7f090103 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The move icon and label are bound without listeners; only the enclosing llMove row takes
    // clicks. The remove group below follows the same pattern.
    target.ivMove = Utils.findRequiredViewAsType(source, R.id.iv_move, "field 'ivMove'", ImageView.class);
    target.tvMove = Utils.findRequiredViewAsType(source, R.id.tv_move, "field 'tvMove'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_move, "field 'llMove' and method 'onViewClicked'");
    target.llMove = Utils.castView(view, R.id.ll_move, "field 'llMove'", LinearLayout.class);
    view7f090389 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.ivRemove = Utils.findRequiredViewAsType(source, R.id.iv_remove, "field 'ivRemove'", ImageView.class);
    target.tvRemove = Utils.findRequiredViewAsType(source, R.id.tv_remove, "field 'tvRemove'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_remove, "field 'llRemove' and method 'onViewClicked'");
    target.llRemove = Utils.castView(view, R.id.ll_remove, "field 'llRemove'", LinearLayout.class);
    view7f0903b4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.llSelect = Utils.findRequiredViewAsType(source, R.id.ll_select, "field 'llSelect'", LinearLayout.class);
    target.llFormBtn = Utils.findRequiredViewAsType(source, R.id.ll_form_btn, "field 'llFormBtn'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_paste, "field 'tvPaste' and method 'onViewClicked'");
    target.tvPaste = Utils.castView(view, R.id.tv_paste, "field 'tvPaste'", TextView.class);
    view7f0906e1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_auto_create, "field 'tvAutoCreate' and method 'onViewClicked'");
    target.tvAutoCreate = Utils.castView(view, R.id.tv_auto_create, "field 'tvAutoCreate'", TextView.class);
    view7f090561 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.llColumnName = Utils.findRequiredViewAsType(source, R.id.ll_column_name, "field 'llColumnName'", LinearLayout.class);
    target.tvTitleOne = Utils.findRequiredViewAsType(source, R.id.tv_title_one, "field 'tvTitleOne'", TextView.class);
    // The divider lines are bound with findRequiredView and no cast, so each is assigned as a
    // plain View.
    target.viewLineOne = Utils.findRequiredView(source, R.id.view_line_one, "field 'viewLineOne'");
    target.tvTitleTwo = Utils.findRequiredViewAsType(source, R.id.tv_title_two, "field 'tvTitleTwo'", TextView.class);
    target.viewLineTwo = Utils.findRequiredView(source, R.id.view_line_two, "field 'viewLineTwo'");
    target.tvTitleThree = Utils.findRequiredViewAsType(source, R.id.tv_title_three, "field 'tvTitleThree'", TextView.class);
    target.viewLineThree = Utils.findRequiredView(source, R.id.view_line_three, "field 'viewLineThree'");
    target.tvTitleFour = Utils.findRequiredViewAsType(source, R.id.tv_title_four, "field 'tvTitleFour'", TextView.class);
    target.viewLineFour = Utils.findRequiredView(source, R.id.view_line_four, "field 'viewLineFour'");
    // The five date/time wheels and the option wheel are bound as fields only; nothing here
    // attaches listeners to them.
    target.rwpYear = Utils.findRequiredViewAsType(source, R.id.rwp_year, "field 'rwpYear'", RecyclerWheelPicker.class);
    target.rwpMonth = Utils.findRequiredViewAsType(source, R.id.rwp_month, "field 'rwpMonth'", RecyclerWheelPicker.class);
    target.rwpDay = Utils.findRequiredViewAsType(source, R.id.rwp_day, "field 'rwpDay'", RecyclerWheelPicker.class);
    target.rwpHour = Utils.findRequiredViewAsType(source, R.id.rwp_hour, "field 'rwpHour'", RecyclerWheelPicker.class);
    target.rwpMinute = Utils.findRequiredViewAsType(source, R.id.rwp_minute, "field 'rwpMinute'", RecyclerWheelPicker.class);
    target.llFormDate = Utils.findRequiredViewAsType(source, R.id.ll_form_date, "field 'llFormDate'", LinearLayout.class);
    target.rwpOption = Utils.findRequiredViewAsType(source, R.id.rwp_option, "field 'rwpOption'", RecyclerWheelPickerStr.class);
    target.flFormOption = Utils.findRequiredViewAsType(source, R.id.fl_form_option, "field 'flFormOption'", FrameLayout.class);
    target.llInputBottom = Utils.findRequiredViewAsType(source, R.id.ll_input_bottom, "field 'llInputBottom'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_input_left, "field 'ivInputLeft' and method 'onViewClicked'");
    target.ivInputLeft = Utils.castView(view, R.id.iv_input_left, "field 'ivInputLeft'", ImageView.class);
    view7f090210 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The text input sits between the two clickable input-bar icons and is bound without a
    // handler.
    target.etInput = Utils.findRequiredViewAsType(source, R.id.et_input, "field 'etInput'", EmotionEditText.class);
    view = Utils.findRequiredView(source, R.id.iv_input_right, "field 'ivInputRight' and method 'onViewClicked'");
    target.ivInputRight = Utils.castView(view, R.id.iv_input_right, "field 'ivInputRight'", ImageView.class);
    view7f090211 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_input_save, "field 'tvInputSave' and method 'onViewClicked'");
    target.tvInputSave = Utils.castView(view, R.id.tv_input_save, "field 'tvInputSave'", TextView.class);
    view7f09067c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.llInput = Utils.findRequiredViewAsType(source, R.id.ll_input, "field 'llInput'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_clear, "field 'tvClear' and method 'onViewClicked'");
    target.tvClear = Utils.castView(view, R.id.tv_clear, "field 'tvClear'", TextView.class);
    view7f0905c7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_complete, "field 'tvComplete' and method 'onViewClicked'");
    target.tvComplete = Utils.castView(view, R.id.tv_complete, "field 'tvComplete'", TextView.class);
    view7f0905f3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    // target is copied to a local before the field is cleared, because the rest of the method
    // still needs it.
    FormDetailActivity target = this.target;
    // A second unbind finds target null and throws instead of repeating the clean-up.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field releases the activity's references to the bound views.
    target.rvContent = null;
    target.tvForm = null;
    target.evNoData = null;
    target.ivMove = null;
    target.tvMove = null;
    target.llMove = null;
    target.ivRemove = null;
    target.tvRemove = null;
    target.llRemove = null;
    target.llSelect = null;
    target.llFormBtn = null;
    target.tvPaste = null;
    target.tvAutoCreate = null;
    target.llColumnName = null;
    target.tvTitleOne = null;
    target.viewLineOne = null;
    target.tvTitleTwo = null;
    target.viewLineTwo = null;
    target.tvTitleThree = null;
    target.viewLineThree = null;
    target.tvTitleFour = null;
    target.viewLineFour = null;
    target.rwpYear = null;
    target.rwpMonth = null;
    target.rwpDay = null;
    target.rwpHour = null;
    target.rwpMinute = null;
    target.llFormDate = null;
    target.rwpOption = null;
    target.flFormOption = null;
    target.llInputBottom = null;
    target.ivInputLeft = null;
    target.etInput = null;
    target.ivInputRight = null;
    target.tvInputSave = null;
    target.llInput = null;
    target.tvClear = null;
    target.tvComplete = null;

    // Every listener holds the final target from the constructor, so clearing them drops the
    // views' references back to the activity. The order matches the bind order, and each field is
    // nulled right after its listener is removed.
    view7f090643.setOnClickListener(null);
    view7f090643 = null;
    view7f090103.setOnClickListener(null);
    view7f090103 = null;
    view7f090389.setOnClickListener(null);
    view7f090389 = null;
    view7f0903b4.setOnClickListener(null);
    view7f0903b4 = null;
    view7f0906e1.setOnClickListener(null);
    view7f0906e1 = null;
    view7f090561.setOnClickListener(null);
    view7f090561 = null;
    view7f090210.setOnClickListener(null);
    view7f090210 = null;
    view7f090211.setOnClickListener(null);
    view7f090211 = null;
    view7f09067c.setOnClickListener(null);
    view7f09067c = null;
    view7f0905c7.setOnClickListener(null);
    view7f0905c7 = null;
    view7f0905f3.setOnClickListener(null);
    view7f0905f3 = null;
  }
}
