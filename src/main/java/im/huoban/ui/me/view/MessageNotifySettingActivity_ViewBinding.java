/*
 * Assigns the thirteen view fields of MessageNotifySettingActivity from a layout root and sets
 * them back to null on unbind. The one-argument constructor uses the activity window's decor view
 * as the root, so it needs the content view to be in place already; the two-argument form accepts
 * any root. Each lookup checks both that the id exists and that the view has the declared type.
 */
package im.huoban.ui.me.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.switchbutton.SwitchButton;

public class MessageNotifySettingActivity_ViewBinding implements Unbinder {
  private MessageNotifySettingActivity target;

  public MessageNotifySettingActivity_ViewBinding(MessageNotifySettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * If any one lookup fails, the constructor throws and the fields after it stay unassigned.
   */
  public MessageNotifySettingActivity_ViewBinding(MessageNotifySettingActivity target, View source) {
    this.target = target;

    target.tvNewMessage = Utils.findRequiredViewAsType(source, R.id.tv_new_message, "field 'tvNewMessage'", TextView.class);
    target.sbNewMessage = Utils.findRequiredViewAsType(source, R.id.sb_new_message, "field 'sbNewMessage'", SwitchButton.class);
    target.tvPointNewMessage = Utils.findRequiredViewAsType(source, R.id.tv_point_new_message, "field 'tvPointNewMessage'", TextView.class);
    target.tvMessageInfo = Utils.findRequiredViewAsType(source, R.id.tv_message_info, "field 'tvMessageInfo'", TextView.class);
    target.sbMessageInfo = Utils.findRequiredViewAsType(source, R.id.sb_message_info, "field 'sbMessageInfo'", SwitchButton.class);
    target.tvPointMessageInfo = Utils.findRequiredViewAsType(source, R.id.tv_point_message_info, "field 'tvPointMessageInfo'", TextView.class);
    target.tvSound = Utils.findRequiredViewAsType(source, R.id.tv_sound, "field 'tvSound'", TextView.class);
    target.sbSound = Utils.findRequiredViewAsType(source, R.id.sb_sound, "field 'sbSound'", SwitchButton.class);
    target.tvShock = Utils.findRequiredViewAsType(source, R.id.tv_shock, "field 'tvShock'", TextView.class);
    target.sbShock = Utils.findRequiredViewAsType(source, R.id.sb_shock, "field 'sbShock'", SwitchButton.class);
    target.tvPoint = Utils.findRequiredViewAsType(source, R.id.tv_point, "field 'tvPoint'", TextView.class);
    target.tvWhiteList = Utils.findRequiredViewAsType(source, R.id.tv_white_list, "field 'tvWhiteList'", TextView.class);
    // tvReceiveNotMessage is assigned in the same way as the others, even though the activity
    // declares it apart from them.
    target.tvReceiveNotMessage = Utils.findRequiredViewAsType(source, R.id.tv_receive_not_message, "field 'tvReceiveNotMessage'", TextView.class);
  }

  @Override
  public void unbind() {
    MessageNotifySettingActivity target = this.target;
    // The target is nulled before the fields are cleared, so unbind can run only once and a second
    // call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field assigned in the constructor is nulled here, so the activity keeps no reference
    // to its views after unbinding.
    target.tvNewMessage = null;
    target.sbNewMessage = null;
    target.tvPointNewMessage = null;
    target.tvMessageInfo = null;
    target.sbMessageInfo = null;
    target.tvPointMessageInfo = null;
    target.tvSound = null;
    target.sbSound = null;
    target.tvShock = null;
    target.sbShock = null;
    target.tvPoint = null;
    target.tvWhiteList = null;
    target.tvReceiveNotMessage = null;
  }
}
