/*
 * Connects GroupCompanyInfoInformationActivity to its layout. It finds the avatar and four text
 * views by id, stores them in the activity's fields, and sends avatar clicks to onImgHeaderClick.
 * unbind nulls those fields and removes the avatar listener.
 */
package im.huoban.ui.group.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.image.CircleImageView;

public class GroupCompanyInfoInformationActivity_ViewBinding implements Unbinder {
  private GroupCompanyInfoInformationActivity target;

  private View headView;

  public GroupCompanyInfoInformationActivity_ViewBinding(GroupCompanyInfoInformationActivity target) {
    // Uses the window's decor view as the lookup root, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public GroupCompanyInfoInformationActivity_ViewBinding(final GroupCompanyInfoInformationActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup fails at once if the id is missing from the layout, instead of leaving a
    // null field.
    view = Utils.findRequiredView(source, R.id.img_head, "field 'imgHead' and method 'onImgHeaderClick'");
    target.imgHead = Utils.castView(view, R.id.img_head, "field 'imgHead'", CircleImageView.class);
    headView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onImgHeaderClick(p0);
      }
    });
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvAccount = Utils.findRequiredViewAsType(source, R.id.tv_account, "field 'tvAccount'", TextView.class);
    target.tvNickNameLeft = Utils.findRequiredViewAsType(source, R.id.tv_nick_name_left, "field 'tvNickNameLeft'", TextView.class);
    target.tvNickName = Utils.findRequiredViewAsType(source, R.id.tv_nick_name, "field 'tvNickName'", TextView.class);
  }

  @Override
  public void unbind() {
    GroupCompanyInfoInformationActivity target = this.target;
    // Calling unbind twice throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgHead = null;
    target.tvName = null;
    target.tvAccount = null;
    target.tvNickNameLeft = null;
    target.tvNickName = null;

    headView.setOnClickListener(null);
    headView = null;
  }
}
