/*
 * Connects GroupCheckListActivity to its layout. It finds the list, both bulk buttons and the
 * empty view by id, stores them in the activity's fields, and sends clicks on either button to its
 * onClick. unbind clears those fields and listeners so the views are not kept after use.
 */
package im.huoban.ui.group.view;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import im.huoban.R;

public class GroupCheckListActivity_ViewBinding implements Unbinder {
  private GroupCheckListActivity target;

  private View rejectAllView;
  private View acceptAllView;

  public GroupCheckListActivity_ViewBinding(GroupCheckListActivity target) {
    // Looks up views from the window's decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  public GroupCheckListActivity_ViewBinding(final GroupCheckListActivity target, View source) {
    this.target = target;

    View view;
    target.mRvCheckList = Utils.findRequiredViewAsType(source, R.id.rv_check_list, "field 'mRvCheckList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_reject_all, "field 'mTvRejectAll' and method 'onClick'");
    target.mTvRejectAll = Utils.castView(view, R.id.tv_reject_all, "field 'mTvRejectAll'", TextView.class);
    rejectAllView = view;
    // DebouncingOnClickListener passes the view on to onClick, which chooses the action by view
    // id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_accept_all, "field 'mTvAcceptAll' and method 'onClick'");
    target.mTvAcceptAll = Utils.castView(view, R.id.tv_accept_all, "field 'mTvAcceptAll'", TextView.class);
    acceptAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mEmptyView = Utils.findRequiredView(source, R.id.view_empty, "field 'mEmptyView'");
  }

  @Override
  public void unbind() {
    GroupCheckListActivity target = this.target;
    // A second call fails fast rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvCheckList = null;
    target.mTvRejectAll = null;
    target.mTvAcceptAll = null;
    target.mEmptyView = null;

    rejectAllView.setOnClickListener(null);
    rejectAllView = null;
    acceptAllView.setOnClickListener(null);
    acceptAllView = null;
  }
}
