/*
 * Connects a space card's views to the work space holder's fields and sends taps on the card to
 * the holder's click handler. The constructor looks up each required view by id, and lookups that
 * fail throw. The card view is kept so that unbind can remove its listener after it clears the
 * fields. A binding may be unbound only once.
 */
package im.huoban.ui.huoban.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import im.huoban.R;

@SuppressWarnings("all")
public class HuobanOfficeWorkSpaceAdapter$WorkSpaceViewHolder_ViewBinding implements Unbinder {
    private HuobanOfficeWorkSpaceAdapter.WorkSpaceViewHolder target;

    private View rlWorkSpaceView;

    public HuobanOfficeWorkSpaceAdapter$WorkSpaceViewHolder_ViewBinding(final HuobanOfficeWorkSpaceAdapter.WorkSpaceViewHolder target, View source) {
        this.target = target;

        View view;
        // The card view is both a field and the click target, so one lookup fills the field and
        // the saved reference.
        view = Utils.findRequiredView(source, R.id.rl_work_space, "field 'mRlWorkSpace' and method 'onViewClicked'");
        target.mRlWorkSpace = view;
        rlWorkSpaceView = view;
        // The debouncing listener drops rapid repeated taps, so one quick double tap reports the
        // space only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
        target.mIvWorkSpaceBg = Utils.findRequiredViewAsType(source, R.id.iv_work_space_bg, "field 'mIvWorkSpaceBg'", ImageView.class);
        target.mIvWorkSpaceImage = Utils.findRequiredViewAsType(source, R.id.iv_work_space_img, "field 'mIvWorkSpaceImage'", ImageView.class);
        target.mLlLayoutCover = Utils.findRequiredView(source, R.id.ll_layout_cover, "field 'mLlLayoutCover'");
        target.mTvCompanyName = Utils.findRequiredViewAsType(source, R.id.tv_company_name, "field 'mTvCompanyName'", TextView.class);
        target.mTvSpaceName = Utils.findRequiredViewAsType(source, R.id.tv_space_name, "field 'mTvSpaceName'", TextView.class);
    }

    @Override
    public void unbind() {
        HuobanOfficeWorkSpaceAdapter.WorkSpaceViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRlWorkSpace = null;
        target.mIvWorkSpaceBg = null;
        target.mIvWorkSpaceImage = null;
        target.mLlLayoutCover = null;
        target.mTvCompanyName = null;
        target.mTvSpaceName = null;

        // Removing the listener stops it from holding the old holder after unbind.
        rlWorkSpaceView.setOnClickListener(null);
        rlWorkSpaceView = null;
    }
}
