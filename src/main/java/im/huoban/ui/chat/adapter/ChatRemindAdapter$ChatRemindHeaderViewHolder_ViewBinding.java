/*
 * Looks up the header row's thirteen views in its item view, stores them on the holder, and routes
 * taps on the remind row to onViewClicked through a debouncing listener. unbind reverses this in
 * one pass: it nulls every field, detaches that listener and clears its own target, so a later
 * call throws.
 */
package im.huoban.ui.chat.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.AvatarFrameLayout;
import im.huoban.widget.edittext.CursorEditText;

public class ChatRemindAdapter$ChatRemindHeaderViewHolder_ViewBinding implements Unbinder {
  private ChatRemindAdapter.ChatRemindHeaderViewHolder target;

  /**
   * Kept as a plain View apart from target.llRemind so unbind can still remove the listener after
   * the holder field has been nulled.
   */
  private View llRemindView;

  public ChatRemindAdapter$ChatRemindHeaderViewHolder_ViewBinding(final ChatRemindAdapter.ChatRemindHeaderViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.etRemind = Utils.findRequiredViewAsType(source, R.id.et_remind, "field 'etRemind'", CursorEditText.class);
    // The ll_remind view is fetched once and serves both as the llRemind field and as the click
    // source; castView throws if it is not a LinearLayout.
    view = Utils.findRequiredView(source, R.id.ll_remind, "field 'llRemind' and method 'onViewClicked'");
    target.llRemind = Utils.castView(view, R.id.ll_remind, "field 'llRemind'", LinearLayout.class);
    llRemindView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The tapped view is passed on, and onViewClicked acts only when its id is ll_remind,
        // which holds for every tap this listener receives.
        target.onViewClicked(p0);
      }
    });
    target.tvRemindLeft = Utils.findRequiredViewAsType(source, R.id.tv_remind_left, "field 'tvRemindLeft'", TextView.class);
    target.flAvatar = Utils.findRequiredViewAsType(source, R.id.fl_avatar, "field 'flAvatar'", AvatarFrameLayout.class);
    target.tvRemind = Utils.findRequiredViewAsType(source, R.id.tv_remind, "field 'tvRemind'", TextView.class);
    target.tvRemindHint = Utils.findRequiredViewAsType(source, R.id.tv_remind_hint, "field 'tvRemindHint'", TextView.class);
    target.tvPowerLeft = Utils.findRequiredViewAsType(source, R.id.tv_power_left, "field 'tvPowerLeft'", TextView.class);
    target.rgPower = Utils.findRequiredViewAsType(source, R.id.rg_power, "field 'rgPower'", RadioGroup.class);
    target.tvPowerHint = Utils.findRequiredViewAsType(source, R.id.tv_power_hint, "field 'tvPowerHint'", TextView.class);
    target.rbPowerLeft = Utils.findRequiredViewAsType(source, R.id.rb_power_left, "field 'rbPowerLeft'", RadioButton.class);
    target.rbPowerMiddle = Utils.findRequiredViewAsType(source, R.id.rb_power_middle, "field 'rbPowerMiddle'", RadioButton.class);
    target.rbPowerRight = Utils.findRequiredViewAsType(source, R.id.rb_power_right, "field 'rbPowerRight'", RadioButton.class);
    target.tvRemindContent = Utils.findRequiredViewAsType(source, R.id.tv_remind_content, "field 'tvRemindContent'", TextView.class);
  }

  @Override
  public void unbind() {
    ChatRemindAdapter.ChatRemindHeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means a repeated unbind throws rather than touching the holder's
    // fields twice.
    this.target = null;

    target.etRemind = null;
    target.llRemind = null;
    target.tvRemindLeft = null;
    target.flAvatar = null;
    target.tvRemind = null;
    target.tvRemindHint = null;
    target.tvPowerLeft = null;
    target.rgPower = null;
    target.tvPowerHint = null;
    target.rbPowerLeft = null;
    target.rbPowerMiddle = null;
    target.rbPowerRight = null;
    target.tvRemindContent = null;

    // Without this the view would keep the listener, and through it the holder, reachable.
    llRemindView.setOnClickListener(null);
    llRemindView = null;
  }
}
