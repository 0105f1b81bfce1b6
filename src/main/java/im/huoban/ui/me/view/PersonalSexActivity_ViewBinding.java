package im.huoban.ui.me.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.TextView;
import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.callback.HasArgCallBack;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.theme.Theme;
import im.huoban.theme.Translate;
import im.huoban.widget.dialog.LoadingDialog;
import im.huoban.widget.toast.AppToast;

public class PersonalSexActivity_ViewBinding implements Unbinder {
  private PersonalSexActivity target;

  private View viewtv_personal_sex_male;

  private View viewtv_personal_sex_remale;

  public PersonalSexActivity_ViewBinding(PersonalSexActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PersonalSexActivity_ViewBinding(final PersonalSexActivity target, View source) {
    this.target = target;

    View view;
    target.tvPersonalSexMale = Utils.findRequiredViewAsType(source, R.id.tv_personal_sex_male, "field 'tvPersonalSexMale'", TextView.class);
    target.tvPersonalSexRemale = Utils.findRequiredViewAsType(source, R.id.tv_personal_sex_remale, "field 'tvPersonalSexRemale'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_personal_sex_male, "method 'onViewClicked'");
    viewtv_personal_sex_male = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_personal_sex_remale, "method 'onViewClicked'");
    viewtv_personal_sex_remale = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PersonalSexActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPersonalSexMale = null;
    target.tvPersonalSexRemale = null;

    viewtv_personal_sex_male.setOnClickListener(null);
    viewtv_personal_sex_male = null;

    viewtv_personal_sex_remale.setOnClickListener(null);
    viewtv_personal_sex_remale = null;
  }
}
