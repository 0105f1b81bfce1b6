package im.huoban.ui.huoban.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.EmptyView;

public class HuobanOfficeTableListActivity_ViewBinding implements Unbinder {
  private HuobanOfficeTableListActivity target;

  public HuobanOfficeTableListActivity_ViewBinding(HuobanOfficeTableListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public HuobanOfficeTableListActivity_ViewBinding(HuobanOfficeTableListActivity target, View source) {
    this.target = target;

    target.mRvTableList = Utils.findRequiredViewAsType(source, R.id.rv_table_list, "field 'mRvTableList'", RecyclerView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", EmptyView.class);
  }

  @Override
  public void unbind() {
    HuobanOfficeTableListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvTableList = null;
    target.emptyView = null;
  }
}
