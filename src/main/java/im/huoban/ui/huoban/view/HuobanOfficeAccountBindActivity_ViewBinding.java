/*
 * Butter Knife binding that fills the bind activity's view fields from a view hierarchy and
 * connects the login button to onViewClicked. The constructor looks each view up by id and stores
 * it on the target. unbind() clears those fields and the button listener, so bound views are no
 * longer held after teardown. The object holds the target until it is unbound, and it can be
 * unbound only once.
 */
package im.huoban.ui.huoban.view;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.ViewLine;
import im.huoban.widget.edittext.HasDelBtnEditText;
import im.huoban.widget.image.CircleImageView;

public class HuobanOfficeAccountBindActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; null marks the bindings as already cleared.
   */
  private HuobanOfficeAccountBindActivity target;

  /**
   * Keeps the login button after binding so unbind can detach its click listener.
   */
  private View view7f090051;

  public HuobanOfficeAccountBindActivity_ViewBinding(HuobanOfficeAccountBindActivity target) {
    // Searches from the window's decor view, so the content layout must already be set when this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  public HuobanOfficeAccountBindActivity_ViewBinding(final HuobanOfficeAccountBindActivity target,
      View source) {
    this.target = target;

    View view;
    // Butter Knife's required lookups throw when a view is missing or has the wrong type, and the
    // field description is used in that message.
    target.civHead = Utils.findRequiredViewAsType(source, R.id.civ_head, "field 'civHead'", CircleImageView.class);
    target.csvAccounts = Utils.findRequiredViewAsType(source, R.id.csv_accounts, "field 'csvAccounts'", HasDelBtnEditText.class);
    target.csvPassword = Utils.findRequiredViewAsType(source, R.id.csv_password, "field 'csvPassword'", HasDelBtnEditText.class);
    // The button is looked up once, kept as a plain View for the listener, and cast separately for
    // the field.
    view = Utils.findRequiredView(source, R.id.bt_login, "field 'btLogin' and method 'onViewClicked'");
    target.btLogin = Utils.castView(view, R.id.bt_login, "field 'btLogin'", TextView.class);
    view7f090051 = view;
    // The debouncing listener drops rapid repeat clicks before it forwards a click to
    // onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.viewLine1 = Utils.findRequiredViewAsType(source, R.id.view_line_1, "field 'viewLine1'", ViewLine.class);
    target.viewLine2 = Utils.findRequiredViewAsType(source, R.id.view_line_2, "field 'viewLine2'", ViewLine.class);
    target.svRoot = Utils.findRequiredViewAsType(source, R.id.sv_root, "field 'svRoot'", ScrollView.class);
  }

  @Override
  public void unbind() {
    HuobanOfficeAccountBindActivity target = this.target;
    // A second unbind fails here instead of clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.civHead = null;
    target.csvAccounts = null;
    target.csvPassword = null;
    target.btLogin = null;
    target.viewLine1 = null;
    target.viewLine2 = null;
    target.svRoot = null;

    // Removes the listener so the button no longer refers to the activity.
    view7f090051.setOnClickListener(null);
    view7f090051 = null;
  }
}
