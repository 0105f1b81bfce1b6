/*
 * Fills the three image fields of an AvatarFrameLayout from views found by ID under a source view,
 * and nulls them again on unbind. The one-argument constructor uses the layout itself as that
 * source.
 */
package im.huoban.widget;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.image.CircleImageView;

public class AvatarFrameLayout_ViewBinding implements Unbinder {
  private AvatarFrameLayout target;

  public AvatarFrameLayout_ViewBinding(AvatarFrameLayout target) {
    this(target, target);
  }

  public AvatarFrameLayout_ViewBinding(AvatarFrameLayout target, View source) {
    this.target = target;

    // ButterKnife's required lookup throws if the ID is missing or the view is not a
    // CircleImageView.
    target.ivThree = Utils.findRequiredViewAsType(source, R.id.iv_three, "field 'ivThree'", CircleImageView.class);
    target.ivTwo = Utils.findRequiredViewAsType(source, R.id.iv_two, "field 'ivTwo'", CircleImageView.class);
    target.ivOne = Utils.findRequiredViewAsType(source, R.id.iv_one, "field 'ivOne'", CircleImageView.class);
  }

  @Override
  public void unbind() {
    AvatarFrameLayout target = this.target;
    // unbind works only once: the target reference is nulled, so a second call throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivThree = null;
    target.ivTwo = null;
    target.ivOne = null;
  }
}
