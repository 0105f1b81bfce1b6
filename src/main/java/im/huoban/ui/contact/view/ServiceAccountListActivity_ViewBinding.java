package im.huoban.ui.contact.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.CTContactSideBar;
import im.huoban.widget.FullScreenSearchView;

/**
 * Binds the list, letter bar and search view of ServiceAccountListActivity and throws, naming
 * the field, if the layout lacks an id.
 */
public class ServiceAccountListActivity_ViewBinding implements Unbinder {
  private ServiceAccountListActivity target;

  public ServiceAccountListActivity_ViewBinding(ServiceAccountListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ServiceAccountListActivity_ViewBinding(ServiceAccountListActivity target, View source) {
    this.target = target;

    target.rvServiceAccount = Utils.findRequiredViewAsType(source, R.id.rv_service_account, "field 'rvServiceAccount'", RecyclerView.class);
    target.slideBar = Utils.findRequiredViewAsType(source, R.id.side_bar, "field 'slideBar'", CTContactSideBar.class);
    target.mFssvSearchView = Utils.findRequiredViewAsType(source, R.id.fssv_search_view, "field 'mFssvSearchView'", FullScreenSearchView.class);
  }

  @Override
  public void unbind() {
    ServiceAccountListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvServiceAccount = null;
    target.slideBar = null;
    target.mFssvSearchView = null;
  }
}
