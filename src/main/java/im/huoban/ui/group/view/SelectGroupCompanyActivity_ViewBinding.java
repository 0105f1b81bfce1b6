package im.huoban.ui.group.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.logic.impl.AppLogic;
import im.huoban.hbclient.manager.CompanyManager;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.model.event.CompanyEvent;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.normal.Company;
import im.huoban.hbclient.model.normal.Group;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.utils.WaterMarkUtils;
import im.huoban.widget.dialog.DefaultDialog;
import im.huoban.widget.toast.AppToast;
import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectGroupCompanyActivity_ViewBinding implements Unbinder {
  private SelectGroupCompanyActivity target;

  public SelectGroupCompanyActivity_ViewBinding(SelectGroupCompanyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SelectGroupCompanyActivity_ViewBinding(final SelectGroupCompanyActivity target, View source) {
    this.target = target;

    target.rvContent = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'rvContent'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SelectGroupCompanyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvContent = null;
  }
}
