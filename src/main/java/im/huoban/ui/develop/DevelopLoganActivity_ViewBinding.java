package im.huoban.ui.develop;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;

/**
 * Binds the day list of DevelopLoganActivity.
 */
public class DevelopLoganActivity_ViewBinding implements Unbinder {
  private DevelopLoganActivity target;

  public DevelopLoganActivity_ViewBinding(DevelopLoganActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DevelopLoganActivity_ViewBinding(DevelopLoganActivity target, View source) {
    this.target = target;

    target.mRvContent = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'mRvContent'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    DevelopLoganActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvContent = null;
  }
}
