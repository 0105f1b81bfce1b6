/*
 * Binds ChannelInformationActivity's views by id and routes clicks on the search and complaint
 * rows to its onViewClicked. The constructor must run after the activity's layout is set, since
 * each lookup is required and fails if the id is absent. unbind reverses the binding by clearing
 * the fields and listeners, and may be called only once.
 */
package im.huoban.ui.contact.view;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.image.CircleImageView;

public class ChannelInformationActivity_ViewBinding implements Unbinder {
	/**
	 * Set to null by unbind; null marks the bindings as cleared.
	 */
	private ChannelInformationActivity target;

	/**
	 * The two clickable views are kept so unbind can remove their listeners.
	 */
	private View view7f090591;

	private View view7f090582;

	public ChannelInformationActivity_ViewBinding(ChannelInformationActivity target) {
		// Without an explicit root, views are searched from the window's decor view.
		this(target, target.getWindow().getDecorView());
	}

	public ChannelInformationActivity_ViewBinding(final ChannelInformationActivity target, View source) {
		this.target = target;

		View view;
		target.mRelativeLayoutTop = Utils.findRequiredViewAsType(source, R.id.layout_relative_top, "field 'mRelativeLayoutTop'", RelativeLayout.class);
		target.mImgHead = Utils.findRequiredViewAsType(source, R.id.img_head, "field 'mImgHead'", CircleImageView.class);
		target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
		target.mTvAccount = Utils.findRequiredViewAsType(source, R.id.tv_account, "field 'mTvAccount'", TextView.class);
		view = Utils.findRequiredView(source, R.id.tv_chat_details_search_message, "field 'mTvSearch' and method 'onViewClicked'");
		target.mTvSearch = Utils.castView(view, R.id.tv_chat_details_search_message, "field 'mTvSearch'", TextView.class);
		view7f090591 = view;
		// Rapid repeated clicks are dropped; the rest reach onViewClicked, which tells the two
		// rows apart by view id.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.tv_chat_channel_details_complaint, "field 'mTvComplaint' and method 'onViewClicked'");
		target.mTvComplaint = Utils.castView(view, R.id.tv_chat_channel_details_complaint, "field 'mTvComplaint'", TextView.class);
		view7f090582 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
	}

	@Override
	public void unbind() {
		ChannelInformationActivity target = this.target;
		// A second unbind throws instead of clearing twice.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mRelativeLayoutTop = null;
		target.mImgHead = null;
		target.mTvName = null;
		target.mTvAccount = null;
		target.mTvSearch = null;
		target.mTvComplaint = null;

		// Listeners are removed so the views no longer reference the target after unbind.
		view7f090591.setOnClickListener(null);
		view7f090591 = null;
		view7f090582.setOnClickListener(null);
		view7f090582 = null;
	}
}
