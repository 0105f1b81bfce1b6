/*
 * Connects the views of ModifyPhoneAndEmailActivity to its fields and sends four clickable views
 * to its one onViewClicked method, following ButterKnife's Unbinder contract. The two-argument
 * constructor looks up each id under the given root and casts it to the field's type. Utils fails
 * at once with the description string if a view is missing or has the wrong class. The clicked
 * view is passed through, so the activity tells the buttons apart by id. unbind may run only once;
 * it clears both the activity's fields and the stored listener views.
 */
package im.huoban.ui.me.view;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.edittext.HasDelBtnEditText;

public class ModifyPhoneAndEmailActivity_ViewBinding implements Unbinder {
  private ModifyPhoneAndEmailActivity target;

  /**
   * Each view that gets a click listener is kept here so unbind can detach it. Views that are only
   * bound need no field, because nulling the activity's reference is enough.
   */
  private View view7f090557;

  private View view7f090568;

  private View view7f0906a2;

  private View view7f0907aa;

  /**
   * This binds against the window's decor view, so the activity's content must be set before this
   * constructor runs, or every required lookup fails.
   */
  public ModifyPhoneAndEmailActivity_ViewBinding(ModifyPhoneAndEmailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ModifyPhoneAndEmailActivity_ViewBinding(final ModifyPhoneAndEmailActivity target,
      View source) {
    this.target = target;

    // For a view that is both bound and clicked, the scratch variable holds it untyped. It is then
    // cast for the field and kept raw for unbind.
    View view;
    target.tvInputHint = Utils.findRequiredViewAsType(source, R.id.tv_input_hint, "field 'tvInputHint'", TextView.class);
    target.tvBindHint = Utils.findRequiredViewAsType(source, R.id.tv_bind_hint, "field 'tvBindHint'", TextView.class);
    target.tvAuthCodeOne = Utils.findRequiredViewAsType(source, R.id.tv_auth_code_one, "field 'tvAuthCodeOne'", EditText.class);
    target.tvAuthCodeTwo = Utils.findRequiredViewAsType(source, R.id.tv_auth_code_two, "field 'tvAuthCodeTwo'", EditText.class);
    target.tvAuthCodeThree = Utils.findRequiredViewAsType(source, R.id.tv_auth_code_three, "field 'tvAuthCodeThree'", EditText.class);
    target.tvAuthCodeFour = Utils.findRequiredViewAsType(source, R.id.tv_auth_code_four, "field 'tvAuthCodeFour'", EditText.class);
    target.tvAuthCodeFive = Utils.findRequiredViewAsType(source, R.id.tv_auth_code_five, "field 'tvAuthCodeFive'", EditText.class);
    target.tvAuthCodeSix = Utils.findRequiredViewAsType(source, R.id.tv_auth_code_six, "field 'tvAuthCodeSix'", EditText.class);
    target.tvAuthCodeDesc = Utils.findRequiredViewAsType(source, R.id.tv_auth_code_desc, "field 'tvAuthCodeDesc'", TextView.class);
    // The description names both the field and the method, so a missing-view error says what
    // needed it.
    view = Utils.findRequiredView(source, R.id.tv_auth_code_get, "field 'tvAuthCodeGet' and method 'onViewClicked'");
    target.tvAuthCodeGet = Utils.castView(view, R.id.tv_auth_code_get, "field 'tvAuthCodeGet'", TextView.class);
    view7f090557 = view;
    // All four listeners forward to the same method. The debouncing base class ignores a click
    // that arrives before an earlier debounced click has been handled, across all four buttons.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvAuthCodeHint = Utils.findRequiredViewAsType(source, R.id.tv_auth_code_hint, "field 'tvAuthCodeHint'", TextView.class);
    target.llAuthCode = Utils.findRequiredViewAsType(source, R.id.ll_auth_code, "field 'llAuthCode'", LinearLayout.class);
    target.tvBindType = Utils.findRequiredViewAsType(source, R.id.tv_bind_type, "field 'tvBindType'", TextView.class);
    target.tvPhoneLeft = Utils.findRequiredViewAsType(source, R.id.tv_phone_left, "field 'tvPhoneLeft'", TextView.class);
    // This one is looked up untyped because the field is a plain View.
    target.viewPhoneLine = Utils.findRequiredView(source, R.id.view_phone_line, "field 'viewPhoneLine'");
    // The field has the app's own HasDelBtnEditText type, so the cast fails if the layout declares
    // a different class for this id.
    target.etInput = Utils.findRequiredViewAsType(source, R.id.et_input, "field 'etInput'", HasDelBtnEditText.class);
    view = Utils.findRequiredView(source, R.id.tv_bind_button, "field 'tvBindButton' and method 'onViewClicked'");
    target.tvBindButton = Utils.castView(view, R.id.tv_bind_button, "field 'tvBindButton'", TextView.class);
    view7f090568 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.llBind = Utils.findRequiredViewAsType(source, R.id.ll_bind, "field 'llBind'", LinearLayout.class);
    target.ivUnbind = Utils.findRequiredViewAsType(source, R.id.iv_unbind, "field 'ivUnbind'", ImageView.class);
    target.tvBindAccount = Utils.findRequiredViewAsType(source, R.id.tv_bind_account, "field 'tvBindAccount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_modify_button, "field 'tvModifyButton' and method 'onViewClicked'");
    target.tvModifyButton = Utils.castView(view, R.id.tv_modify_button, "field 'tvModifyButton'", TextView.class);
    view7f0906a2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_unbind_button, "field 'tvUnbindButton' and method 'onViewClicked'");
    target.tvUnbindButton = Utils.castView(view, R.id.tv_unbind_button, "field 'tvUnbindButton'", TextView.class);
    view7f0907aa = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.llUnbind = Utils.findRequiredViewAsType(source, R.id.ll_unbind, "field 'llUnbind'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ModifyPhoneAndEmailActivity target = this.target;
    // A second unbind throws instead of doing nothing, because the first call set target to null
    // just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every bound field is nulled so the activity keeps no view references; code that touches
    // these fields after unbinding sees null.
    target.tvInputHint = null;
    target.tvBindHint = null;
    target.tvAuthCodeOne = null;
    target.tvAuthCodeTwo = null;
    target.tvAuthCodeThree = null;
    target.tvAuthCodeFour = null;
    target.tvAuthCodeFive = null;
    target.tvAuthCodeSix = null;
    target.tvAuthCodeDesc = null;
    target.tvAuthCodeGet = null;
    target.tvAuthCodeHint = null;
    target.llAuthCode = null;
    target.tvBindType = null;
    target.tvPhoneLeft = null;
    target.viewPhoneLine = null;
    target.etInput = null;
    target.tvBindButton = null;
    target.llBind = null;
    target.ivUnbind = null;
    target.tvBindAccount = null;
    target.tvModifyButton = null;
    target.tvUnbindButton = null;
    target.llUnbind = null;

    // Listeners are removed before the stored views are dropped. Each anonymous listener holds the
    // activity as target and would keep it reachable through its view.
    view7f090557.setOnClickListener(null);
    view7f090557 = null;
    view7f090568.setOnClickListener(null);
    view7f090568 = null;
    view7f0906a2.setOnClickListener(null);
    view7f0906a2 = null;
    view7f0907aa.setOnClickListener(null);
    view7f0907aa = null;
  }
}
