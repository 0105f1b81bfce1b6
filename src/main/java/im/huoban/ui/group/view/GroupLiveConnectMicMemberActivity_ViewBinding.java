/*
 * Binds the activity's annotated view fields to views found under a source view, and routes clicks
 * on the grab and switch buttons to the activity's onClick through debouncing listeners. The
 * constructor must run before the activity uses those fields. unbind undoes every assignment and
 * listener, and it can do so only once.
 */
package im.huoban.ui.group.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.CTContactSideBar;
import im.huoban.widget.EmptyView;
import im.huoban.widget.FullScreenSearchView;

public class GroupLiveConnectMicMemberActivity_ViewBinding implements Unbinder {
  private GroupLiveConnectMicMemberActivity target;

  private View grabMicClickView;

  private View switchMicClickView;

  /**
   * Uses the window's decor view as the source, so lookups cover the whole activity layout.
   */
  public GroupLiveConnectMicMemberActivity_ViewBinding(GroupLiveConnectMicMemberActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup is required, so a layout missing one of these ids fails here instead of leaving a
   * null field.
   */
  public GroupLiveConnectMicMemberActivity_ViewBinding(final GroupLiveConnectMicMemberActivity target, View source) {
    this.target = target;

    target.mRvCheckGroupMember = Utils.findRequiredViewAsType(source, R.id.rv_check_group_member, "field 'mRvCheckGroupMember'", RecyclerView.class);
    target.mSideBar = Utils.findRequiredViewAsType(source, R.id.side_bar, "field 'mSideBar'", CTContactSideBar.class);
    target.mFssvSearchView = Utils.findRequiredViewAsType(source, R.id.fssv_search_view, "field 'mFssvSearchView'", FullScreenSearchView.class);
    target.evNoData = Utils.findRequiredViewAsType(source, R.id.ev_no_data, "field 'evNoData'", EmptyView.class);
    target.tvLiveTip = Utils.findRequiredViewAsType(source, R.id.tv_live_tip, "field 'tvLiveTip'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_live_grab_mic, "field 'tvGrabMic' and method 'onClick'");
    target.tvGrabMic = Utils.castView(view, R.id.tv_live_grab_mic, "field 'tvGrabMic'", TextView.class);
    // The button views are kept in fields so unbind can later remove their click listeners.
    grabMicClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_live_switch_mic, "field 'tvLiveSwitchMic' and method 'onClick'");
    target.tvLiveSwitchMic = Utils.castView(view, R.id.tv_live_switch_mic, "field 'tvLiveSwitchMic'", TextView.class);
    switchMicClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.llTop = Utils.findRequiredViewAsType(source, R.id.ll_top, "field 'llTop'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    GroupLiveConnectMicMemberActivity target = this.target;
    // A second call throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvCheckGroupMember = null;
    target.mSideBar = null;
    target.mFssvSearchView = null;
    target.evNoData = null;
    target.tvLiveTip = null;
    target.tvGrabMic = null;
    target.tvLiveSwitchMic = null;
    target.llTop = null;

    // The kept button references let the listeners be removed after the activity's fields are
    // already nulled.
    grabMicClickView.setOnClickListener(null);
    grabMicClickView = null;
    switchMicClickView.setOnClickListener(null);
    switchMicClickView = null;
  }
}
