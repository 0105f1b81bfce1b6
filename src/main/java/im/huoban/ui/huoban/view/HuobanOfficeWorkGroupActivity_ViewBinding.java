package im.huoban.ui.huoban.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.EmptyView;

public class HuobanOfficeWorkGroupActivity_ViewBinding implements Unbinder {
  private HuobanOfficeWorkGroupActivity target;

  public HuobanOfficeWorkGroupActivity_ViewBinding(HuobanOfficeWorkGroupActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public HuobanOfficeWorkGroupActivity_ViewBinding(HuobanOfficeWorkGroupActivity target, View source) {
    this.target = target;

    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", EmptyView.class);
    target.mRvWorkGroupList = Utils.findRequiredViewAsType(source, R.id.rv_work_group_list, "field 'mRvWorkGroupList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    HuobanOfficeWorkGroupActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emptyView = null;
    target.mRvWorkGroupList = null;
  }
}
