/*
 * Finds the activity's tree widget, search view and group-chat text view by id in a root view and
 * assigns them to the activity's fields. The one-argument constructor uses the window's decor view
 * as that root. A missing view or one of the wrong type makes findRequiredViewAsType fail with a
 * message naming the field.
 */
package im.huoban.ui.company.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.FullScreenSearchView;
import im.huoban.widget.company.CompanyStructure;

public class CompanyStructureActivity_ViewBinding implements Unbinder {
  private CompanyStructureActivity target;

  public CompanyStructureActivity_ViewBinding(CompanyStructureActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CompanyStructureActivity_ViewBinding(CompanyStructureActivity target, View source) {
    this.target = target;

    target.mCompanyStructure = Utils.findRequiredViewAsType(source, R.id.company_structure, "field 'mCompanyStructure'", CompanyStructure.class);
    target.mFssvSearchView = Utils.findRequiredViewAsType(source, R.id.fssv_search_view, "field 'mFssvSearchView'", FullScreenSearchView.class);
    target.mTvGroupChat = Utils.findRequiredViewAsType(source, R.id.tv_group_chat, "field 'mTvGroupChat'", TextView.class);
  }

  @Override
  public void unbind() {
    CompanyStructureActivity target = this.target;
    // Clearing twice throws, because the first call drops the target reference after nulling the
    // three fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCompanyStructure = null;
    target.mFssvSearchView = null;
    target.mTvGroupChat = null;
  }
}
