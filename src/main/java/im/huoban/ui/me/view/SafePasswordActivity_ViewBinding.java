package im.huoban.ui.me.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.custom.CustomPackDataManager;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.sharedpref.UserSharedPreferences;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.push.PushMessageManager;
import im.huoban.ui.ActivityManager;
import im.huoban.ui.chat.view.BaseChatActivity;
import im.huoban.ui.chat.view.PrivateConversationActivity;
import im.huoban.ui.me.contract.IBaseSafePasswordPresenter;
import im.huoban.ui.me.contract.IBaseSafePasswordView;
import im.huoban.ui.me.presenter.SafePasswordPresenter;
import im.huoban.widget.dialog.DefaultDialog;
import im.huoban.widget.dialog.listener.OnDialogSureClickListener;
import im.huoban.widget.toast.AppToast;

public class SafePasswordActivity_ViewBinding implements Unbinder {
  private SafePasswordActivity target;

  private View viewiv_delete;

  private View viewtv_one;

  private View viewtv_two;

  private View viewtv_three;

  private View viewtv_four;

  private View viewtv_five;

  private View viewtv_six;

  private View viewtv_seven;

  private View viewtv_eight;

  private View viewtv_nine;

  private View viewtv_zero;

  public SafePasswordActivity_ViewBinding(SafePasswordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SafePasswordActivity_ViewBinding(final SafePasswordActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.cbPwdOne = Utils.findRequiredViewAsType(source, R.id.cb_pwd_one, "field 'cbPwdOne'", CheckBox.class);
    target.cbPwdTwo = Utils.findRequiredViewAsType(source, R.id.cb_pwd_two, "field 'cbPwdTwo'", CheckBox.class);
    target.cbPwdThree = Utils.findRequiredViewAsType(source, R.id.cb_pwd_three, "field 'cbPwdThree'", CheckBox.class);
    target.cbPwdFour = Utils.findRequiredViewAsType(source, R.id.cb_pwd_four, "field 'cbPwdFour'", CheckBox.class);
    target.tvOne = Utils.findRequiredViewAsType(source, R.id.tv_one, "field 'tvOne'", TextView.class);
    target.tvTwo = Utils.findRequiredViewAsType(source, R.id.tv_two, "field 'tvTwo'", TextView.class);
    target.tvThree = Utils.findRequiredViewAsType(source, R.id.tv_three, "field 'tvThree'", TextView.class);
    target.tvFour = Utils.findRequiredViewAsType(source, R.id.tv_four, "field 'tvFour'", TextView.class);
    target.tvFive = Utils.findRequiredViewAsType(source, R.id.tv_five, "field 'tvFive'", TextView.class);
    target.tvSix = Utils.findRequiredViewAsType(source, R.id.tv_six, "field 'tvSix'", TextView.class);
    target.tvSeven = Utils.findRequiredViewAsType(source, R.id.tv_seven, "field 'tvSeven'", TextView.class);
    target.tvEight = Utils.findRequiredViewAsType(source, R.id.tv_eight, "field 'tvEight'", TextView.class);
    target.tvNine = Utils.findRequiredViewAsType(source, R.id.tv_nine, "field 'tvNine'", TextView.class);
    target.tvZero = Utils.findRequiredViewAsType(source, R.id.tv_zero, "field 'tvZero'", TextView.class);
    target.ivDelete = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'ivDelete'", ImageView.class);
    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
    target.llPwd = Utils.findRequiredViewAsType(source, R.id.ll_pwd, "field 'llPwd'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_delete, "method 'onViewClicked'");
    viewiv_delete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_one, "method 'onViewClicked'");
    viewtv_one = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_two, "method 'onViewClicked'");
    viewtv_two = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_three, "method 'onViewClicked'");
    viewtv_three = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_four, "method 'onViewClicked'");
    viewtv_four = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_five, "method 'onViewClicked'");
    viewtv_five = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_six, "method 'onViewClicked'");
    viewtv_six = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_seven, "method 'onViewClicked'");
    viewtv_seven = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_eight, "method 'onViewClicked'");
    viewtv_eight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_nine, "method 'onViewClicked'");
    viewtv_nine = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_zero, "method 'onViewClicked'");
    viewtv_zero = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SafePasswordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.cbPwdOne = null;
    target.cbPwdTwo = null;
    target.cbPwdThree = null;
    target.cbPwdFour = null;
    target.tvOne = null;
    target.tvTwo = null;
    target.tvThree = null;
    target.tvFour = null;
    target.tvFive = null;
    target.tvSix = null;
    target.tvSeven = null;
    target.tvEight = null;
    target.tvNine = null;
    target.tvZero = null;
    target.ivDelete = null;
    target.tvTip = null;
    target.llPwd = null;

    viewiv_delete.setOnClickListener(null);
    viewiv_delete = null;

    viewtv_one.setOnClickListener(null);
    viewtv_one = null;

    viewtv_two.setOnClickListener(null);
    viewtv_two = null;

    viewtv_three.setOnClickListener(null);
    viewtv_three = null;

    viewtv_four.setOnClickListener(null);
    viewtv_four = null;

    viewtv_five.setOnClickListener(null);
    viewtv_five = null;

    viewtv_six.setOnClickListener(null);
    viewtv_six = null;

    viewtv_seven.setOnClickListener(null);
    viewtv_seven = null;

    viewtv_eight.setOnClickListener(null);
    viewtv_eight = null;

    viewtv_nine.setOnClickListener(null);
    viewtv_nine = null;

    viewtv_zero.setOnClickListener(null);
    viewtv_zero = null;
  }
}
