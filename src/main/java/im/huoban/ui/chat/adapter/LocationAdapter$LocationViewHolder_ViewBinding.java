/*
 * Connects the six views of a location row to a LocationAdapter.LocationViewHolder and clears them
 * again. The constructor resolves each id against the inflated row and casts the view to the
 * field's type. unbind() first drops its own target reference, then nulls every field, leaving the
 * holder with no view references.
 */
package im.huoban.ui.chat.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.ViewLine;

public class LocationAdapter$LocationViewHolder_ViewBinding implements Unbinder {
  private LocationAdapter.LocationViewHolder target;

  public LocationAdapter$LocationViewHolder_ViewBinding(LocationAdapter.LocationViewHolder target,
      View source) {
    this.target = target;

    // Each lookup is required: if the id is absent from the row, or the view is not of the
    // requested class, ButterKnife throws and the holder is never built. The layout and the field
    // types must therefore stay in step.
    target.mTvLocationName = Utils.findRequiredViewAsType(source, R.id.tv_location_name, "field 'mTvLocationName'", TextView.class);
    target.mTvAddress = Utils.findRequiredViewAsType(source, R.id.tv_location_street, "field 'mTvAddress'", TextView.class);
    target.mIvChooses = Utils.findRequiredViewAsType(source, R.id.iv_chooses, "field 'mIvChooses'", ImageView.class);
    target.mLlText = Utils.findRequiredViewAsType(source, R.id.ll_text, "field 'mLlText'", LinearLayout.class);
    target.rlRoot = Utils.findRequiredViewAsType(source, R.id.rl_root, "field 'rlRoot'", RelativeLayout.class);
    target.viewLine = Utils.findRequiredViewAsType(source, R.id.view_line, "field 'viewLine'", ViewLine.class);
  }

  @Override
  public void unbind() {
    LocationAdapter.LocationViewHolder target = this.target;
    // Clearing target before the fields makes a repeated unbind() throw instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvLocationName = null;
    target.mTvAddress = null;
    target.mIvChooses = null;
    target.mLlText = null;
    target.rlRoot = null;
    target.viewLine = null;
  }
}
