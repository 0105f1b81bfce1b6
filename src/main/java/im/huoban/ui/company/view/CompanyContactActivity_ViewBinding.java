/*
 * Binds CompanyContactActivity's search view, member list and side bar by id, and clears them
 * again on unbind. The one-argument constructor uses the activity window's decor view as the root
 * for the lookups.
 */
package im.huoban.ui.company.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.CTContactSideBar;
import im.huoban.widget.FullScreenSearchView;

public class CompanyContactActivity_ViewBinding implements Unbinder {
  private CompanyContactActivity target;

  public CompanyContactActivity_ViewBinding(CompanyContactActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CompanyContactActivity_ViewBinding(CompanyContactActivity target, View source) {
    this.target = target;

    // Each lookup fails with an exception if the id is missing from the root or the view has a
    // different type.
    target.mFssvSearchView = Utils.findRequiredViewAsType(source, R.id.fssv_search_view, "field 'mFssvSearchView'", FullScreenSearchView.class);
    target.rvCompanyContact = Utils.findRequiredViewAsType(source, R.id.rv_company_contact, "field 'rvCompanyContact'", RecyclerView.class);
    target.sideBar = Utils.findRequiredViewAsType(source, R.id.side_bar, "field 'sideBar'", CTContactSideBar.class);
  }

  @Override
  public void unbind() {
    CompanyContactActivity target = this.target;
    // target is nulled on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFssvSearchView = null;
    target.rvCompanyContact = null;
    target.sideBar = null;
  }
}
