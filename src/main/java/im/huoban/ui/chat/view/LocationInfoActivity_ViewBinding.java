package im.huoban.ui.chat.view;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;

public class LocationInfoActivity_ViewBinding implements Unbinder {
  private LocationInfoActivity target;

  public LocationInfoActivity_ViewBinding(LocationInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LocationInfoActivity_ViewBinding(LocationInfoActivity target, View source) {
    this.target = target;

    target.rlRoot = Utils.findRequiredViewAsType(source, R.id.rl_foot, "field 'rlRoot'", RelativeLayout.class);
    target.tvTimer = Utils.findRequiredViewAsType(source, R.id.tv_timer, "field 'tvTimer'", TextView.class);
  }

  @Override
  public void unbind() {
    LocationInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlRoot = null;
    target.tvTimer = null;
  }
}
