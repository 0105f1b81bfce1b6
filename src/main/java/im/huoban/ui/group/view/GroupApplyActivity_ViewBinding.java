package im.huoban.ui.group.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.image.CircleImageView;

/**
 * Binds the views of GroupApplyActivity and routes taps on the reject and accept buttons to
 * onClick. Each lookup throws, naming the field, if the layout lacks the id.
 */
public class GroupApplyActivity_ViewBinding implements Unbinder {
  private GroupApplyActivity target;

  private View tvRejectView;

  private View tvAcceptView;

  public GroupApplyActivity_ViewBinding(GroupApplyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public GroupApplyActivity_ViewBinding(final GroupApplyActivity target, View source) {
    this.target = target;

    View view;
    target.mIvSenderHead = Utils.findRequiredViewAsType(source, R.id.iv_common_img, "field 'mIvSenderHead'", CircleImageView.class);
    target.mTvSenderName = Utils.findRequiredViewAsType(source, R.id.tv_common_title, "field 'mTvSenderName'", TextView.class);
    target.mTvRequestMessage = Utils.findRequiredViewAsType(source, R.id.tv_common_info, "field 'mTvRequestMessage'", TextView.class);
    target.mTvInvited = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mTvInvited'", TextView.class);
    target.mTvState = Utils.findRequiredViewAsType(source, R.id.tv_state, "field 'mTvState'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_reject, "field 'mTvReject' and method 'onClick'");
    target.mTvReject = Utils.castView(view, R.id.tv_reject, "field 'mTvReject'", TextView.class);
    tvRejectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_accept, "field 'mTvAccept' and method 'onClick'");
    target.mTvAccept = Utils.castView(view, R.id.tv_accept, "field 'mTvAccept'", TextView.class);
    tvAcceptView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    GroupApplyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvSenderHead = null;
    target.mTvSenderName = null;
    target.mTvRequestMessage = null;
    target.mTvInvited = null;
    target.mTvState = null;
    target.mTvReject = null;
    target.mTvAccept = null;

    tvRejectView.setOnClickListener(null);
    tvRejectView = null;
    tvAcceptView.setOnClickListener(null);
    tvAcceptView = null;
  }
}
