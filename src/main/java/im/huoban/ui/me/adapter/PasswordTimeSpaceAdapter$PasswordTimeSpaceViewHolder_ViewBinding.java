package im.huoban.ui.me.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import im.huoban.R;

/**
 * Binds the holder's fields to views of the item layout and routes clicks on tv_time_space to
 * onViewClicked. Each lookup throws if the id is missing from the layout.
 */
public class PasswordTimeSpaceAdapter$PasswordTimeSpaceViewHolder_ViewBinding implements Unbinder {
  private PasswordTimeSpaceAdapter.PasswordTimeSpaceViewHolder target;

  private View tvTimeSpaceView;

  public PasswordTimeSpaceAdapter$PasswordTimeSpaceViewHolder_ViewBinding(final PasswordTimeSpaceAdapter.PasswordTimeSpaceViewHolder target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_time_space, "field 'tvTimeSpace' and method 'onViewClicked'");
    target.tvTimeSpace = Utils.castView(view, R.id.tv_time_space, "field 'tvTimeSpace'", TextView.class);
    tvTimeSpaceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.viewLine = Utils.findRequiredView(source, R.id.view_line, "field 'viewLine'");
    target.viewTop = Utils.findRequiredView(source, R.id.view_top, "field 'viewTop'");
  }

  @Override
  public void unbind() {
    PasswordTimeSpaceAdapter.PasswordTimeSpaceViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTimeSpace = null;
    target.viewLine = null;
    target.viewTop = null;

    tvTimeSpaceView.setOnClickListener(null);
    tvTimeSpaceView = null;
  }
}
