/*
 * Connects a QrcodeAndLinkSettingActivity to its layout. The constructor looks up each required
 * view by id and stores it in the activity's fields. It also attaches a debounced click handler to
 * the open-time row that calls the activity's onViewClicked. unbind reverses this by clearing
 * those fields and the listener. It can run only once, because a second call finds the target
 * already null and throws.
 */
package im.huoban.ui.qrcode.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.ViewLine;
import im.huoban.widget.switchbutton.SwitchButton;

public class QrcodeAndLinkSettingActivity_ViewBinding implements Unbinder {
  /**
   * Held so unbind can null the activity's fields; setting it to null marks the binding as
   * cleared.
   */
  private QrcodeAndLinkSettingActivity target;

  /**
   * The open-time row, kept so its click listener can be detached in unbind.
   */
  private View view222;

  @UiThread
  public QrcodeAndLinkSettingActivity_ViewBinding(QrcodeAndLinkSettingActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QrcodeAndLinkSettingActivity_ViewBinding(final QrcodeAndLinkSettingActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails when the id is absent or the view has another type; the quoted
    // text names the field in that failure message.
    target.tvOpenQrcodeLink = Utils.findRequiredViewAsType(source, R.id.tv_open_qrcode_link, "field 'tvOpenQrcodeLink'", TextView.class);
    target.sbOpenQrcodeLink = Utils.findRequiredViewAsType(source, R.id.sb_open_qrcode_link, "field 'sbOpenQrcodeLink'", SwitchButton.class);
    target.tvOpenTimeLeft = Utils.findRequiredViewAsType(source, R.id.tv_open_time_left, "field 'tvOpenTimeLeft'", TextView.class);
    target.tvOpenTime = Utils.findRequiredViewAsType(source, R.id.tv_open_time, "field 'tvOpenTime'", TextView.class);
    // One lookup serves both the field and the click handler, which is why the description names
    // both.
    view = Utils.findRequiredView(source, R.id.ll_open_time, "field 'llOpenTime' and method 'onViewClicked'");
    target.llOpenTime = Utils.castView(view, R.id.ll_open_time, "field 'llOpenTime'", LinearLayout.class);
    view222 = view;
    // The debouncing listener drops repeated clicks that arrive before the first one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.llOpenQrcodeAndLink = Utils.findRequiredViewAsType(source, R.id.ll_open_qrcode_and_link, "field 'llOpenQrcodeAndLink'", LinearLayout.class);
    target.viewLine = Utils.findRequiredViewAsType(source, R.id.view_line, "field 'viewLine'", ViewLine.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QrcodeAndLinkSettingActivity target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvOpenQrcodeLink = null;
    target.sbOpenQrcodeLink = null;
    target.tvOpenTimeLeft = null;
    target.tvOpenTime = null;
    target.llOpenTime = null;
    target.llOpenQrcodeAndLink = null;
    target.viewLine = null;

    // Detaching the listener drops the anonymous handler's reference to the activity.
    view222.setOnClickListener(null);
    view222 = null;
  }
}
