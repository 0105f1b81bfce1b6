package im.huoban.ui.company.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.ViewLine;

/**
 * Binds a company member row and routes taps on rl_click to onViewClicked.
 */
public class CompanyContactAdapter$CompanyContactViewHolder_ViewBinding implements Unbinder {
  private CompanyContactAdapter.CompanyContactViewHolder target;

  private View rlClickView;

  public CompanyContactAdapter$CompanyContactViewHolder_ViewBinding(final CompanyContactAdapter.CompanyContactViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.tvCatalog = Utils.findRequiredViewAsType(source, R.id.tv_catalog, "field 'tvCatalog'", TextView.class);
    target.ivContactHead = Utils.findRequiredViewAsType(source, R.id.iv_contact_head, "field 'ivContactHead'", ImageView.class);
    target.tvContactName = Utils.findRequiredViewAsType(source, R.id.tv_contact_name, "field 'tvContactName'", TextView.class);
    target.vDivider = Utils.findRequiredViewAsType(source, R.id.v_divider, "field 'vDivider'", ViewLine.class);
    view = Utils.findRequiredView(source, R.id.rl_click, "field 'rlClick' and method 'onViewClicked'");
    target.rlClick = Utils.castView(view, R.id.rl_click, "field 'rlClick'", RelativeLayout.class);
    rlClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    CompanyContactAdapter.CompanyContactViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCatalog = null;
    target.ivContactHead = null;
    target.tvContactName = null;
    target.vDivider = null;
    target.rlClick = null;

    rlClickView.setOnClickListener(null);
    rlClickView = null;
  }
}
