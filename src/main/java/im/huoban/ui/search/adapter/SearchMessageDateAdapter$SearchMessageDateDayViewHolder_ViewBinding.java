/*
 * Connects a day-row holder of the date search adapter to its inflated layout. The constructor
 * looks up fourteen text views and a root layout by id, stores them in the holder's
 * package-private fields, and wires the seven day cells to the holder's per-column click methods.
 * The seven clickable views are also kept in this object so unbind can detach their listeners. The
 * holder's view fields are usable only between construction and unbind, since unbind sets them all
 * back to null, and unbind may run only once.
 */
package im.huoban.ui.search.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import im.huoban.R;

public class SearchMessageDateAdapter$SearchMessageDateDayViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being bound; unbind sets it to null, which is how a second unbind call is detected.
   */
  private SearchMessageDateAdapter.SearchMessageDateDayViewHolder target;

  /**
   * Each of these seven view fields keeps one clickable day cell so unbind can clear its click
   * listener; this one holds the tv_day_one cell and the next six hold two through seven in
   * declaration order. Nothing else reads them.
   */
  private View view7f09060e;

  private View view7f090612;

  private View view7f090611;

  private View view7f09060d;

  private View view7f09060c;

  private View view7f090610;

  private View view7f09060f;

  public SearchMessageDateAdapter$SearchMessageDateDayViewHolder_ViewBinding(
      final SearchMessageDateAdapter.SearchMessageDateDayViewHolder target, View source) {
    this.target = target;

    View view;
    // Required lookups: if the layout lacks any of these ids, or the view is not a TextView, the
    // lookup throws, so the layout and the holder's fields must stay in step. The quoted text only
    // names the field in that error message.
    target.tvTodayOne = Utils.findRequiredViewAsType(source, R.id.tv_today_one, "field 'tvTodayOne'", TextView.class);
    target.tvTodayTwo = Utils.findRequiredViewAsType(source, R.id.tv_today_two, "field 'tvTodayTwo'", TextView.class);
    target.tvTodayThree = Utils.findRequiredViewAsType(source, R.id.tv_today_three, "field 'tvTodayThree'", TextView.class);
    target.tvTodayFour = Utils.findRequiredViewAsType(source, R.id.tv_today_four, "field 'tvTodayFour'", TextView.class);
    target.tvTodayFive = Utils.findRequiredViewAsType(source, R.id.tv_today_five, "field 'tvTodayFive'", TextView.class);
    target.tvTodaySix = Utils.findRequiredViewAsType(source, R.id.tv_today_six, "field 'tvTodaySix'", TextView.class);
    target.tvTodaySeven = Utils.findRequiredViewAsType(source, R.id.tv_today_seven, "field 'tvTodaySeven'", TextView.class);
    // Clickable cells are first found as plain views so the same instance can be cast into the
    // field, remembered for unbind and given a listener; the description names both the field and
    // the click method for the error message.
    view = Utils.findRequiredView(source, R.id.tv_day_one, "field 'tvDayOne' and method 'onOneDayClick'");
    target.tvDayOne = Utils.castView(view, R.id.tv_day_one, "field 'tvDayOne'", TextView.class);
    view7f09060e = view;
    // ButterKnife's debouncing listener suppresses rapid repeat taps, then forwards to the
    // holder's column method, which passes the tapped view on to the shared click handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onOneDayClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_day_two, "field 'tvDayTwo' and method 'onTwoDayClick'");
    target.tvDayTwo = Utils.castView(view, R.id.tv_day_two, "field 'tvDayTwo'", TextView.class);
    view7f090612 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onTwoDayClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_day_three, "field 'tvDayThree' and method 'onThreeDayClick'");
    target.tvDayThree = Utils.castView(view, R.id.tv_day_three, "field 'tvDayThree'", TextView.class);
    view7f090611 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onThreeDayClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_day_four, "field 'tvDayFour' and method 'onFourDayClick'");
    target.tvDayFour = Utils.castView(view, R.id.tv_day_four, "field 'tvDayFour'", TextView.class);
    view7f09060d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onFourDayClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_day_five, "field 'tvDayFive' and method 'onFiveDayClick'");
    target.tvDayFive = Utils.castView(view, R.id.tv_day_five, "field 'tvDayFive'", TextView.class);
    view7f09060c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onFiveDayClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_day_six, "field 'tvDaySix' and method 'onSixDayClick'");
    target.tvDaySix = Utils.castView(view, R.id.tv_day_six, "field 'tvDaySix'", TextView.class);
    view7f090610 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSixDayClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_day_seven, "field 'tvDaySeven' and method 'onSevenDayClick'");
    target.tvDaySeven = Utils.castView(view, R.id.tv_day_seven, "field 'tvDaySeven'", TextView.class);
    view7f09060f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSevenDayClick(clicked);
      }
    });
    // The root layout is bound last; the day holder's constructor pads it right after binding
    // returns.
    target.llBaseRoot = Utils.findRequiredViewAsType(source, R.id.ll_base_root, "field 'llBaseRoot'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SearchMessageDateAdapter.SearchMessageDateDayViewHolder target = this.target;
    // A second unbind finds target already null and fails fast rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled so this binding no longer refers to the holder.
    this.target = null;

    target.tvTodayOne = null;
    target.tvTodayTwo = null;
    target.tvTodayThree = null;
    target.tvTodayFour = null;
    target.tvTodayFive = null;
    target.tvTodaySix = null;
    target.tvTodaySeven = null;
    target.tvDayOne = null;
    target.tvDayTwo = null;
    target.tvDayThree = null;
    target.tvDayFour = null;
    target.tvDayFive = null;
    target.tvDaySix = null;
    target.tvDaySeven = null;
    target.llBaseRoot = null;

    // Listeners are removed through the remembered cells, not through target, because target's
    // fields have just been nulled; removing them also drops the anonymous listeners' references
    // back to the holder.
    view7f09060e.setOnClickListener(null);
    view7f09060e = null;
    view7f090612.setOnClickListener(null);
    view7f090612 = null;
    view7f090611.setOnClickListener(null);
    view7f090611 = null;
    view7f09060d.setOnClickListener(null);
    view7f09060d = null;
    view7f09060c.setOnClickListener(null);
    view7f09060c = null;
    view7f090610.setOnClickListener(null);
    view7f090610 = null;
    view7f09060f.setOnClickListener(null);
    view7f09060f = null;
  }
}
