package im.huoban.ui.me.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;
import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.custom.CustomPackDataManager;
import im.huoban.hbclient.model.event.UserEvent;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.sharedpref.UserSharedPreferences;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.theme.Theme;
import im.huoban.theme.Translate;
import im.huoban.ui.huoban.view.HuobanOfficeAccountActivity;
import im.huoban.ui.huoban.view.HuobanOfficeAccountBindActivity;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PersonalAccountSecureActivity_ViewBinding implements Unbinder {
  private PersonalAccountSecureActivity target;

  private View viewlayout_ll_update_pwd;

  private View viewlayout_ll_huoban_office;

  private View viewll_secret;

  private View viewll_phone;

  private View viewll_email;

  public PersonalAccountSecureActivity_ViewBinding(PersonalAccountSecureActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PersonalAccountSecureActivity_ViewBinding(final PersonalAccountSecureActivity target, View source) {
    this.target = target;

    View view;
    target.mLayoutLlUpdatePwd = Utils.findRequiredViewAsType(source, R.id.layout_ll_update_pwd, "field 'mLayoutLlUpdatePwd'", View.class);
    target.mLayoutLlHuobanOffice = Utils.findRequiredViewAsType(source, R.id.layout_ll_huoban_office, "field 'mLayoutLlHuobanOffice'", View.class);
    target.tvLoginAccount = Utils.findRequiredViewAsType(source, R.id.tv_login_account, "field 'tvLoginAccount'", TextView.class);
    target.tvThirdAccount = Utils.findRequiredViewAsType(source, R.id.tv_third_account, "field 'tvThirdAccount'", TextView.class);
    target.tvEmailLeft = Utils.findRequiredViewAsType(source, R.id.tv_email_left, "field 'tvEmailLeft'", TextView.class);
    target.tvEmail = Utils.findRequiredViewAsType(source, R.id.tv_email, "field 'tvEmail'", TextView.class);
    target.llEmail = Utils.findRequiredViewAsType(source, R.id.ll_email, "field 'llEmail'", LinearLayout.class);
    target.phoneLine = Utils.findRequiredViewAsType(source, R.id.phone_line, "field 'phoneLine'", LinearLayout.class);
    target.tvPhoneLeft = Utils.findRequiredViewAsType(source, R.id.tv_phone_left, "field 'tvPhoneLeft'", TextView.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    target.llPhone = Utils.findRequiredViewAsType(source, R.id.ll_phone, "field 'llPhone'", LinearLayout.class);
    target.mLlSecret = Utils.findRequiredViewAsType(source, R.id.ll_secret, "field 'mLlSecret'", View.class);
    target.tvSecretChat = Utils.findRequiredViewAsType(source, R.id.tv_secret_chat, "field 'tvSecretChat'", TextView.class);
    target.mTvSecretLeft = Utils.findRequiredViewAsType(source, R.id.tv_secret_left, "field 'mTvSecretLeft'", TextView.class);
    target.tvSecret = Utils.findRequiredViewAsType(source, R.id.tv_secret, "field 'tvSecret'", TextView.class);
    target.mTvHuobanOfficeLeft = Utils.findRequiredViewAsType(source, R.id.tv_huoban_office_left, "field 'mTvHuobanOfficeLeft'", TextView.class);
    target.mTvHuobanOfficeAccount = Utils.findRequiredViewAsType(source, R.id.tv_huoban_office_account, "field 'mTvHuobanOfficeAccount'", TextView.class);
    target.mTvSettingPwd = Utils.findRequiredViewAsType(source, R.id.tv_settings_pwd, "field 'mTvSettingPwd'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_ll_update_pwd, "method 'onUpdatePwdClick'");
    viewlayout_ll_update_pwd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUpdatePwdClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_ll_huoban_office, "method 'onHuobanOfficeClick'");
    viewlayout_ll_huoban_office = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHuobanOfficeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_secret, "method 'onSecretClick'");
    viewll_secret = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSecretClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_phone, "method 'onPhoneClick'");
    viewll_phone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPhoneClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_email, "method 'onEmailClick'");
    viewll_email = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEmailClick();
      }
    });
  }

  @Override
  public void unbind() {
    PersonalAccountSecureActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayoutLlUpdatePwd = null;
    target.mLayoutLlHuobanOffice = null;
    target.tvLoginAccount = null;
    target.tvThirdAccount = null;
    target.tvEmailLeft = null;
    target.tvEmail = null;
    target.llEmail = null;
    target.phoneLine = null;
    target.tvPhoneLeft = null;
    target.tvPhone = null;
    target.llPhone = null;
    target.mLlSecret = null;
    target.tvSecretChat = null;
    target.mTvSecretLeft = null;
    target.tvSecret = null;
    target.mTvHuobanOfficeLeft = null;
    target.mTvHuobanOfficeAccount = null;
    target.mTvSettingPwd = null;

    viewlayout_ll_update_pwd.setOnClickListener(null);
    viewlayout_ll_update_pwd = null;

    viewlayout_ll_huoban_office.setOnClickListener(null);
    viewlayout_ll_huoban_office = null;

    viewll_secret.setOnClickListener(null);
    viewll_secret = null;

    viewll_phone.setOnClickListener(null);
    viewll_phone = null;

    viewll_email.setOnClickListener(null);
    viewll_email = null;
  }
}
