/*
 * Binds the activity's photo view and loading spinner fields to their layout views by id, and sets
 * both back to null on unbind.
 */
package im.huoban.ui.chat.view;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.chrisbanes.photoview.PhotoView;

import im.huoban.R;

public class LookEmotionActivity_ViewBinding implements Unbinder {
  private LookEmotionActivity target;

  public LookEmotionActivity_ViewBinding(LookEmotionActivity target) {
    // Looks the views up in the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public LookEmotionActivity_ViewBinding(LookEmotionActivity target, View source) {
    this.target = target;

    target.mPhotoView = Utils.findRequiredViewAsType(source, R.id.photo_view, "field 'mPhotoView'", PhotoView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar_loading, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    LookEmotionActivity target = this.target;
    // A second unbind call throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPhotoView = null;
    target.mProgressBar = null;
  }
}
