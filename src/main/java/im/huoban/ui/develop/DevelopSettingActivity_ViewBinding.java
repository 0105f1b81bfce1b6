package im.huoban.ui.develop;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;

/**
 * Binds the four server address fields of DevelopSettingActivity.
 */
public class DevelopSettingActivity_ViewBinding implements Unbinder {
  private DevelopSettingActivity target;

  public DevelopSettingActivity_ViewBinding(DevelopSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DevelopSettingActivity_ViewBinding(DevelopSettingActivity target, View source) {
    this.target = target;

    target.mEtHttpUrl = Utils.findRequiredViewAsType(source, R.id.et_http_url, "field 'mEtHttpUrl'", EditText.class);
    target.mEtSocketUrl = Utils.findRequiredViewAsType(source, R.id.et_socket_url, "field 'mEtSocketUrl'", EditText.class);
    target.mEtWebSocketUrl = Utils.findRequiredViewAsType(source, R.id.et_websocket_url, "field 'mEtWebSocketUrl'", EditText.class);
    target.mEtFileUrl = Utils.findRequiredViewAsType(source, R.id.et_file_url, "field 'mEtFileUrl'", EditText.class);
  }

  @Override
  public void unbind() {
    DevelopSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtHttpUrl = null;
    target.mEtSocketUrl = null;
    target.mEtWebSocketUrl = null;
    target.mEtFileUrl = null;
  }
}
