/*
 * Connects the activity's annotated view fields and its join-button click handler to the layout,
 * and disconnects them again. The constructor finds each required view by id under the given
 * source, which is the window's decor view in the one-argument form. It keeps the join button so
 * its listener can be removed later and sends its clicks through a debouncing listener to
 * onViewClicked. unbind may run only once; a second call throws.
 */
package im.huoban.ui.group.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.image.CircleImageView;

public class DecodeGroupInfoActivity_ViewBinding implements Unbinder {
    private DecodeGroupInfoActivity target;

    /**
     * Kept only so unbind can detach the click listener from the join button.
     */
    private View view7f090682;

    public DecodeGroupInfoActivity_ViewBinding(DecodeGroupInfoActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public DecodeGroupInfoActivity_ViewBinding(final DecodeGroupInfoActivity target, View source) {
        this.target = target;

        View view;
        target.mImgGroupHead = Utils.findRequiredViewAsType(source, R.id.img_group_head, "field 'mImgGroupHead'", CircleImageView.class);
        target.mTvGroupName = Utils.findRequiredViewAsType(source, R.id.tv_group_name, "field 'mTvGroupName'", TextView.class);
        target.mTvGroupCount = Utils.findRequiredViewAsType(source, R.id.tv_group_count, "field 'mTvGroupCount'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_join_group, "field 'mTvJoinGroup' and method 'onViewClicked'");
        target.mTvJoinGroup = Utils.castView(view, R.id.tv_join_group, "field 'mTvJoinGroup'", TextView.class);
        view7f090682 = view;
        // Butter Knife's debouncing listener ignores taps that arrive in quick succession, which
        // limits duplicate join requests.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        DecodeGroupInfoActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first is what makes any later unbind call throw.
        this.target = null;

        target.mImgGroupHead = null;
        target.mTvGroupName = null;
        target.mTvGroupCount = null;
        target.mTvJoinGroup = null;

        view7f090682.setOnClickListener(null);
        view7f090682 = null;
    }
}
