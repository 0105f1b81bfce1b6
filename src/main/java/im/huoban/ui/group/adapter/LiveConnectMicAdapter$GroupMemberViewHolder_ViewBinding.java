/*
 * Attaches the views of one group-member row to the fields of a
 * LiveConnectMicAdapter.GroupMemberViewHolder and sends taps on the row, the switch-mic text and
 * the down-mic text to the holder's onViewClicked. The constructor looks up every view in source
 * and stores it on the target; the three clickable views are also kept here. unbind must run at
 * most once: it clears the target's fields, then takes the listeners off those three views.
 */
package im.huoban.ui.group.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.ViewLine;
import im.huoban.widget.image.CircleImageView;

public class LiveConnectMicAdapter$GroupMemberViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being filled in. It becomes null once unbind has run, which is how a second unbind
   * is detected.
   */
  private LiveConnectMicAdapter.GroupMemberViewHolder target;

  /**
   * Each of the three clickable views is kept only so unbind can take its listener off.
   */
  private View rlClickView;

  private View tvSwitchMicView;

  private View tvDownMicView;

  public LiveConnectMicAdapter$GroupMemberViewHolder_ViewBinding(
      final LiveConnectMicAdapter.GroupMemberViewHolder target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with an exception when the layout lacks the id or the view is not
    // of the stated type, so a layout change shows up here at once.
    target.mTvCatalog = Utils.findRequiredViewAsType(source, R.id.tv_catalog, "field 'mTvCatalog'", TextView.class);
    target.mImgContactHead = Utils.findRequiredViewAsType(source, R.id.iv_contact_head, "field 'mImgContactHead'", CircleImageView.class);
    target.mTvContactName = Utils.findRequiredViewAsType(source, R.id.tv_contact_name, "field 'mTvContactName'", TextView.class);
    target.mDividerLine = Utils.findRequiredViewAsType(source, R.id.v_divider, "field 'mDividerLine'", ViewLine.class);
    target.tvContactLeader = Utils.findRequiredViewAsType(source, R.id.tv_contact_leader, "field 'tvContactLeader'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_click, "field 'rlClick' and method 'onViewClicked'");
    target.rlClick = Utils.castView(view, R.id.rl_click, "field 'rlClick'", RelativeLayout.class);
    rlClickView = view;
    // A debouncing listener, so a quick burst of taps leads to one onViewClicked call rather than
    // several.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_switch_mic, "field 'tvSwitchMic' and method 'onViewClicked'");
    target.tvSwitchMic = Utils.castView(view, R.id.tv_switch_mic, "field 'tvSwitchMic'", TextView.class);
    tvSwitchMicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_down_mic, "field 'tvDownMic' and method 'onViewClicked'");
    target.tvDownMic = Utils.castView(view, R.id.tv_down_mic, "field 'tvDownMic'", TextView.class);
    tvDownMicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivMicState = Utils.findRequiredViewAsType(source, R.id.iv_mic_state, "field 'ivMicState'", ImageView.class);
  }

  @Override
  public void unbind() {
    LiveConnectMicAdapter.GroupMemberViewHolder target = this.target;
    // Calling unbind a second time fails here rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvCatalog = null;
    target.mImgContactHead = null;
    target.mTvContactName = null;
    target.mDividerLine = null;
    target.tvContactLeader = null;
    target.rlClick = null;
    target.tvSwitchMic = null;
    target.tvDownMic = null;
    target.ivMicState = null;

    // Removing the listeners means the views no longer reach the holder through their anonymous
    // click handlers.
    rlClickView.setOnClickListener(null);
    rlClickView = null;
    tvSwitchMicView.setOnClickListener(null);
    tvSwitchMicView = null;
    tvDownMicView.setOnClickListener(null);
    tvDownMicView = null;
  }
}
