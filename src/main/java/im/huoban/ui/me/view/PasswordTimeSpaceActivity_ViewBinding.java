package im.huoban.ui.me.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import android.content.Context;
import android.content.Intent;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.model.enums.PasswordTimeSpaceType;
import im.huoban.hbclient.sharedpref.UserSharedPreferences;
import im.huoban.listener.OnItemClickListener;
import im.huoban.ui.me.adapter.PasswordTimeSpaceAdapter;

public class PasswordTimeSpaceActivity_ViewBinding implements Unbinder {
  private PasswordTimeSpaceActivity target;

  public PasswordTimeSpaceActivity_ViewBinding(PasswordTimeSpaceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PasswordTimeSpaceActivity_ViewBinding(final PasswordTimeSpaceActivity target, View source) {
    this.target = target;

    target.rvContent = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'rvContent'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    PasswordTimeSpaceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvContent = null;
  }
}
