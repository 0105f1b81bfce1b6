/*
 * Looks up the four layout views of FavoriteInformationActivity and stores them in its fields,
 * then clears those fields again on unbind. A lookup fails if a required view id is missing or has
 * the wrong type.
 */
package im.huoban.ui.me.view;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;

public class FavoriteInformationActivity_ViewBinding implements Unbinder {
  private FavoriteInformationActivity target;

  public FavoriteInformationActivity_ViewBinding(FavoriteInformationActivity target) {
    // Without an explicit root, the views are looked up from the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public FavoriteInformationActivity_ViewBinding(FavoriteInformationActivity target, View source) {
    this.target = target;

    target.mImgHead = Utils.findRequiredViewAsType(source, R.id.img_head, "field 'mImgHead'", ImageView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mVsContent = Utils.findRequiredViewAsType(source, R.id.vs_content, "field 'mVsContent'", ViewStub.class);
    target.mTvCollectAndTime = Utils.findRequiredViewAsType(source, R.id.tv_collect_and_time, "field 'mTvCollectAndTime'", TextView.class);
  }

  @Override
  public void unbind() {
    FavoriteInformationActivity target = this.target;
    // A second unbind call throws, because the target reference is cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImgHead = null;
    target.mTvName = null;
    target.mVsContent = null;
    target.mTvCollectAndTime = null;
  }
}
