/*
 * Binds the activity's three option rows and its divider line from a root view, and sends clicks
 * on the rows to onViewClicked through debouncing listeners. The one-argument constructor uses the
 * window's decor view as the root. unbind clears the fields and listeners and may run only once; a
 * second call throws IllegalStateException.
 */
package im.huoban.ui.me.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.ViewLine;

public class ChatBackgroundActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which then uses it to detect a repeated call.
   */
  private ChatBackgroundActivity target;

  /**
   * Clickable views are kept so unbind can remove their listeners.
   */
  private View view2131298100;

  private View view2131298102;

  private View view2131298180;

  public ChatBackgroundActivity_ViewBinding(ChatBackgroundActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ChatBackgroundActivity_ViewBinding(final ChatBackgroundActivity target, View source) {
    this.target = target;

    View view;
    // The description text names the field and method in the error raised when the id is missing
    // from the layout.
    view = Utils.findRequiredView(source, R.id.tv_select_background, "field 'tvSelectBackground' and method 'onViewClicked'");
    target.tvSelectBackground = Utils.castView(view, R.id.tv_select_background, "field 'tvSelectBackground'", TextView.class);
    view2131298100 = view;
    // The debouncing listener ignores rapid repeat clicks, so a double tap does not start two
    // screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_select_photo, "field 'tvSelectPhoto' and method 'onViewClicked'");
    target.tvSelectPhoto = Utils.castView(view, R.id.tv_select_photo, "field 'tvSelectPhoto'", TextView.class);
    view2131298102 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_take_photo, "field 'tvTakePhoto' and method 'onViewClicked'");
    target.tvTakePhoto = Utils.castView(view, R.id.tv_take_photo, "field 'tvTakePhoto'", TextView.class);
    view2131298180 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The divider has no click handler, so only its field is bound.
    target.viewLine = Utils.findRequiredViewAsType(source, R.id.view_line, "field 'viewLine'", ViewLine.class);
  }

  @Override
  public void unbind() {
    ChatBackgroundActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSelectBackground = null;
    target.tvSelectPhoto = null;
    target.tvTakePhoto = null;
    target.viewLine = null;

    // Removing the listeners stops the views from keeping a reference to the activity.
    view2131298100.setOnClickListener(null);
    view2131298100 = null;
    view2131298102.setOnClickListener(null);
    view2131298102 = null;
    view2131298180.setOnClickListener(null);
    view2131298180 = null;
  }
}
