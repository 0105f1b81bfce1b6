/*
 * Binds GroupNoticeActivity's annotated view fields to views looked up by id under a root view,
 * and nulls them again on unbind. The one-argument constructor uses the window's decor view as the
 * root, so the activity's layout must already be set when it is called.
 */
package im.huoban.ui.group.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.ViewLine;
import im.huoban.widget.edittext.CursorEditText;
import im.huoban.widget.image.CircleImageView;

public class GroupNoticeActivity_ViewBinding implements Unbinder {
    private GroupNoticeActivity target;

    public GroupNoticeActivity_ViewBinding(GroupNoticeActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public GroupNoticeActivity_ViewBinding(GroupNoticeActivity target, View source) {
        this.target = target;

        target.mEtGroupNotice = Utils.findRequiredViewAsType(source, R.id.et_notice, "field 'mEtGroupNotice'", CursorEditText.class);
        target.mImgHead = Utils.findRequiredViewAsType(source, R.id.img_head, "field 'mImgHead'", CircleImageView.class);
        target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
        target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
        target.mViewLine = Utils.findRequiredViewAsType(source, R.id.view_line, "field 'mViewLine'", ViewLine.class);
        target.mLinearLayoutHeadInfo = Utils.findRequiredViewAsType(source, R.id.layout_linear_head_info, "field 'mLinearLayoutHeadInfo'", LinearLayout.class);
        // This field is bound as a plain View, so no type cast is checked.
        target.viewLineHeight1 = Utils.findRequiredView(source, R.id.view_line_height_1, "field 'viewLineHeight1'");
    }

    @Override
    public void unbind() {
        GroupNoticeActivity target = this.target;
        // target is cleared before the fields are nulled, so a second unbind call throws instead
        // of running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mEtGroupNotice = null;
        target.mImgHead = null;
        target.mTvName = null;
        target.mTvTime = null;
        target.mViewLine = null;
        target.mLinearLayoutHeadInfo = null;
        target.viewLineHeight1 = null;
    }
}
