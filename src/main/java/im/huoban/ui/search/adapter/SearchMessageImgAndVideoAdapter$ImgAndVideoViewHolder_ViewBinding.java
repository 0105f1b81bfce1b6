/*
 * Connects an ImgAndVideoViewHolder to the views of its item layout. The constructor finds each
 * required view by id, casts it to the expected type and stores it in the holder's field. It also
 * sends clicks on the thumbnail and the checkbox through debouncing listeners to the holder's
 * onIvThumbClick and onCheckboxClick. Those two clickable views are also kept in this object's own
 * fields so unbind can detach their listeners. unbind may run only once; it nulls every view field
 * on the holder, removes both listeners and drops the holder reference.
 */
package im.huoban.ui.search.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import im.huoban.R;

public class SearchMessageImgAndVideoAdapter$ImgAndVideoViewHolder_ViewBinding implements Unbinder {
    private SearchMessageImgAndVideoAdapter.ImgAndVideoViewHolder target;

    /**
     * Kept only so unbind can remove the click listener set on the thumbnail.
     */
    private View ivThumbOneView;
    private View checkboxOneView;

    public SearchMessageImgAndVideoAdapter$ImgAndVideoViewHolder_ViewBinding(final SearchMessageImgAndVideoAdapter.ImgAndVideoViewHolder target, View source) {
        this.target = target;

        View view;
        // If the layout lacks this id, the lookup throws, and the description text names the field
        // and method in the error message.
        view = Utils.findRequiredView(source, R.id.iv_thumb_one, "field 'ivThumbOne' and method 'onIvThumbClick'");
        target.ivThumbOne = Utils.castView(view, R.id.iv_thumb_one, "field 'ivThumbOne'", ImageView.class);
        ivThumbOneView = view;
        // DebouncingOnClickListener ignores a click that arrives right after another one, so a
        // double tap reaches onIvThumbClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onIvThumbClick(p0);
            }
        });
        // Same pattern as the thumbnail: bind the field, remember the view for unbind, then attach
        // a debounced click.
        view = Utils.findRequiredView(source, R.id.checkbox_one, "field 'checkboxOne' and method 'onCheckboxClick'");
        target.checkboxOne = Utils.castView(view, R.id.checkbox_one, "field 'checkboxOne'", CheckBox.class);
        checkboxOneView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCheckboxClick(p0);
            }
        });
        // viewShadeOne is declared as a plain View, so no cast to a subtype is needed.
        target.viewShadeOne = Utils.findRequiredView(source, R.id.view_shade_one, "field 'viewShadeOne'");
        target.tvVideoDurationOne = Utils.findRequiredViewAsType(source, R.id.tv_video_duration_one, "field 'tvVideoDurationOne'", TextView.class);
        target.llVideoOne = Utils.findRequiredViewAsType(source, R.id.ll_video_one, "field 'llVideoOne'", LinearLayout.class);
        target.tvGifOne = Utils.findRequiredViewAsType(source, R.id.tv_gif_one, "field 'tvGifOne'", TextView.class);
        target.flBaseOne = Utils.findRequiredViewAsType(source, R.id.fl_base_one, "field 'flBaseOne'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        SearchMessageImgAndVideoAdapter.ImgAndVideoViewHolder target = this.target;
        // A second unbind finds target already null and fails here instead of clearing anything
        // twice.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.ivThumbOne = null;
        target.checkboxOne = null;
        target.viewShadeOne = null;
        target.tvVideoDurationOne = null;
        target.llVideoOne = null;
        target.tvGifOne = null;
        target.flBaseOne = null;

        // The listeners hold the holder through target, so clearing them releases the holder from
        // the views.
        ivThumbOneView.setOnClickListener(null);
        ivThumbOneView = null;
        checkboxOneView.setOnClickListener(null);
        checkboxOneView = null;
    }
}
