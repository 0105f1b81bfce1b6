/*
 * Connects a FontSizeAdapter.FontSizeViewHolder to its row layout through ButterKnife. The
 * constructor looks up the four views by id and stores them in the holder's fields, and unbind
 * clears those fields and the held target.
 */
package im.huoban.ui.me.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;

public class FontSizeAdapter$FontSizeViewHolder_ViewBinding implements Unbinder {
  private FontSizeAdapter.FontSizeViewHolder target;

  @UiThread
  public FontSizeAdapter$FontSizeViewHolder_ViewBinding(FontSizeAdapter.FontSizeViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from source or the view is not of the
    // given class, so the layout must contain all four views.
    target.tvUsername = Utils.findRequiredViewAsType(source, R.id.tv_conversation_name, "field 'tvUsername'", TextView.class);
    target.tvMessage = Utils.findRequiredViewAsType(source, R.id.tv_conversation_sender, "field 'tvMessage'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_conversation_date, "field 'tvDate'", TextView.class);
    target.imgUserAvatar = Utils.findRequiredViewAsType(source, R.id.img_conversation_user_avatar, "field 'imgUserAvatar'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FontSizeAdapter.FontSizeViewHolder target = this.target;
    // A second call to unbind throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvUsername = null;
    target.tvMessage = null;
    target.tvDate = null;
    target.imgUserAvatar = null;
  }
}
