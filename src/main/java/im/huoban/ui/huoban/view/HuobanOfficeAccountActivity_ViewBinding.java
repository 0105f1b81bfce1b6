package im.huoban.ui.huoban.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.image.CircleImageView;
import im.huoban.widget.image.RoundAngleImageView;

public class HuobanOfficeAccountActivity_ViewBinding implements Unbinder {
  private HuobanOfficeAccountActivity target;

  private View viewTvUnbindAccount;
  private View viewTvBindAccount;

  public HuobanOfficeAccountActivity_ViewBinding(HuobanOfficeAccountActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public HuobanOfficeAccountActivity_ViewBinding(final HuobanOfficeAccountActivity target, View source) {
    this.target = target;

    View view;
    target.imgHuobanOffice = Utils.findRequiredViewAsType(source, R.id.img_huoban_office, "field 'imgHuobanOffice'", RoundAngleImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvAccount = Utils.findRequiredViewAsType(source, R.id.tv_account, "field 'tvAccount'", TextView.class);
    target.tvHuobanOfficeAccountHint = Utils.findRequiredViewAsType(source, R.id.tv_huoban_office_account_hint, "field 'tvHuobanOfficeAccountHint'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_unbind_account, "field 'tvUnbindAccount' and method 'onViewClicked'");
    target.tvUnbindAccount = Utils.castView(view, R.id.tv_unbind_account, "field 'tvUnbindAccount'", TextView.class);
    viewTvUnbindAccount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_bind_account, "field 'tvBindAccount' and method 'onViewClicked'");
    target.tvBindAccount = Utils.castView(view, R.id.tv_bind_account, "field 'tvBindAccount'", TextView.class);
    viewTvBindAccount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivHeader = Utils.findRequiredViewAsType(source, R.id.iv_header, "field 'ivHeader'", CircleImageView.class);
  }

  @Override
  public void unbind() {
    HuobanOfficeAccountActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgHuobanOffice = null;
    target.tvName = null;
    target.tvAccount = null;
    target.tvHuobanOfficeAccountHint = null;
    target.tvUnbindAccount = null;
    target.tvBindAccount = null;
    target.ivHeader = null;

    viewTvUnbindAccount.setOnClickListener(null);
    viewTvUnbindAccount = null;

    viewTvBindAccount.setOnClickListener(null);
    viewTvBindAccount = null;
  }
}
