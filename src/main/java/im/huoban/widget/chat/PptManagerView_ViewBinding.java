package im.huoban.widget.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import im.huoban.R;

/**
 * Binds PptManagerView's children and sends the clicks of its seven controls to
 * target.onViewClicked(v); unbind clears the fields and detaches the listeners.
 */
public class PptManagerView_ViewBinding implements Unbinder {
    private PptManagerView target;

    private View[] clickViews;

    public PptManagerView_ViewBinding(PptManagerView target) {
        this(target, target);
    }

    public PptManagerView_ViewBinding(final PptManagerView target, View source) {
        this.target = target;

        target.llBasePpt = Utils.findRequiredViewAsType(source, R.id.ll_base_ppt, "field 'llBasePpt'", LinearLayout.class);
        target.rvPpt = Utils.findRequiredViewAsType(source, R.id.rv_ppt, "field 'rvPpt'", RecyclerView.class);
        target.llBaseSelectAll = Utils.findRequiredViewAsType(source, R.id.ll_base_select_all, "field 'llBaseSelectAll'", LinearLayout.class);
        target.llNotPpt = Utils.findRequiredViewAsType(source, R.id.ll_not_ppt, "field 'llNotPpt'", LinearLayout.class);
        target.llUploadPpt = Utils.findRequiredViewAsType(source, R.id.ll_upload_ppt, "field 'llUploadPpt'", LinearLayout.class);
        target.tvLookCourse = Utils.findRequiredViewAsType(source, R.id.tv_look_course, "field 'tvLookCourse'", TextView.class);
        target.ivMultipleChoice = Utils.findRequiredViewAsType(source, R.id.iv_multiple_choice, "field 'ivMultipleChoice'", ImageView.class);
        target.ivSelectAll = Utils.findRequiredViewAsType(source, R.id.iv_select_all, "field 'ivSelectAll'", ImageView.class);
        target.llDelete = Utils.findRequiredViewAsType(source, R.id.ll_delete, "field 'llDelete'", LinearLayout.class);
        target.ivDelete = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'ivDelete'", ImageView.class);
        target.tvDelete = Utils.findRequiredViewAsType(source, R.id.tv_delete, "field 'tvDelete'", TextView.class);
        target.tvSelectAll = Utils.findRequiredViewAsType(source, R.id.tv_select_all, "field 'tvSelectAll'", TextView.class);
        target.viewLine = Utils.findRequiredView(source, R.id.view_line, "field 'viewLine'");

        int[] clickIds = {R.id.iv_close, R.id.iv_multiple_choice, R.id.ll_select_all, R.id.ll_delete,
                R.id.iv_query, R.id.tv_upload_ppt, R.id.tv_cancel};
        clickViews = new View[clickIds.length];
        for (int i = 0; i < clickIds.length; i++) {
            View view = Utils.findRequiredView(source, clickIds[i], "method 'onViewClicked'");
            clickViews[i] = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onViewClicked(v);
                }
            });
        }
    }

    @Override
    public void unbind() {
        PptManagerView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.llBasePpt = null;
        target.rvPpt = null;
        target.llBaseSelectAll = null;
        target.llNotPpt = null;
        target.llUploadPpt = null;
        target.tvLookCourse = null;
        target.ivMultipleChoice = null;
        target.ivSelectAll = null;
        target.llDelete = null;
        target.ivDelete = null;
        target.tvDelete = null;
        target.tvSelectAll = null;
        target.viewLine = null;

        for (View view : clickViews) {
            view.setOnClickListener(null);
        }
        clickViews = null;
    }
}
