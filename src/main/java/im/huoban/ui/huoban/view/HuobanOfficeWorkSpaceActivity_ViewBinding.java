package im.huoban.ui.huoban.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.EmptyView;

public class HuobanOfficeWorkSpaceActivity_ViewBinding implements Unbinder {
  private HuobanOfficeWorkSpaceActivity target;

  public HuobanOfficeWorkSpaceActivity_ViewBinding(HuobanOfficeWorkSpaceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public HuobanOfficeWorkSpaceActivity_ViewBinding(HuobanOfficeWorkSpaceActivity target, View source) {
    this.target = target;

    target.mRvSpaceList = Utils.findRequiredViewAsType(source, R.id.rv_space_list, "field 'mRvSpaceList'", RecyclerView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", EmptyView.class);
  }

  @Override
  public void unbind() {
    HuobanOfficeWorkSpaceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvSpaceList = null;
    target.emptyView = null;
  }
}
