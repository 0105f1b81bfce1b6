/*
 * Connects the settings activity to its layout: it looks up each annotated view by id, stores it
 * in the activity's field, and attaches click listeners that forward to onViewClicked. The four
 * clickable views are also kept here so unbind can detach their listeners and clear every field it
 * filled, after which this binding cannot be unbound again.
 */
package im.huoban.ui.me.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.switchbutton.SwitchButton;

public class PersonalSettingCommonActivity_ViewBinding implements Unbinder {
		/**
		 * Set by the constructor and cleared by unbind; a null value is how a second unbind is
		 * detected.
		 */
		private PersonalSettingCommonActivity target;

		/**
		 * Clickable views held only so unbind can remove their listeners.
		 */
		private View			view2131296989;
		private View			view2131296985;
		private View			view2131296992;
		private View			view2131297091;

		public PersonalSettingCommonActivity_ViewBinding(PersonalSettingCommonActivity target) {
				// Uses the window's decor view as the root, so ids are looked up across the whole
				// activity layout.
				this(target, target.getWindow().getDecorView());
		}

		public PersonalSettingCommonActivity_ViewBinding(final PersonalSettingCommonActivity target, View source) {
				this.target = target;

				View view;
				// Each required lookup throws if the id is absent from the layout or the view has
				// another type, and the message includes the field description passed here, so a
				// layout change shows up as soon as binding runs.
				target.tvSettingsEarphone = Utils.findRequiredViewAsType(source, R.id.tv_settings_earphone, "field 'tvSettingsEarphone'", TextView.class);
				target.tvSettingsFontSize = Utils.findRequiredViewAsType(source, R.id.tv_settings_font_size, "field 'tvSettingsFontSize'", TextView.class);
				target.tvSettingsBackground = Utils.findRequiredViewAsType(source, R.id.tv_settings_chat_bg, "field 'tvSettingsBackground'", TextView.class);
				target.tvSettingsMedia = Utils.findRequiredViewAsType(source, R.id.tv_settings_media, "field 'tvSettingsMedia'", TextView.class);
				target.tvSettingsKeepLive = Utils.findRequiredViewAsType(source, R.id.tv_settings_keep_live, "field 'tvSettingsKeepLive'", TextView.class);
				target.mSbCloud = Utils.findRequiredViewAsType(source, R.id.sb_out_cloud, "field 'mSbCloud'", SwitchButton.class);
				target.mSbKeepLive = Utils.findRequiredViewAsType(source, R.id.sb_keep_live, "field 'mSbKeepLive'", SwitchButton.class);
				target.tvClearCache = Utils.findRequiredViewAsType(source, R.id.tv_clear_cache, "field 'tvClearCache'", TextView.class);
				target.tvClearCacheLength = Utils.findRequiredViewAsType(source, R.id.tv_clear_cache_length, "field 'tvClearCacheLength'", TextView.class);
				view = Utils.findRequiredView(source, R.id.layout_ll_font_size, "method 'onViewClicked'");
				view2131296989 = view;
				// DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap
				// normally opens one screen rather than two.
				view.setOnClickListener(new DebouncingOnClickListener() {
						@Override
						public void doClick(View v) {
								target.onViewClicked(v);
						}
				});
				view = Utils.findRequiredView(source, R.id.layout_ll_chat_bg, "method 'onViewClicked'");
				view2131296985 = view;
				view.setOnClickListener(new DebouncingOnClickListener() {
						@Override
						public void doClick(View v) {
								target.onViewClicked(v);
						}
				});
				view = Utils.findRequiredView(source, R.id.layout_ll_media, "method 'onViewClicked'");
				view2131296992 = view;
				view.setOnClickListener(new DebouncingOnClickListener() {
						@Override
						public void doClick(View v) {
								target.onViewClicked(v);
						}
				});
				view = Utils.findRequiredView(source, R.id.ll_clear_cache, "method 'onViewClicked'");
				view2131297091 = view;
				view.setOnClickListener(new DebouncingOnClickListener() {
						@Override
						public void doClick(View v) {
								target.onViewClicked(v);
						}
				});
		}

		@Override
		public void unbind() {
				PersonalSettingCommonActivity target = this.target;
				// A second unbind finds target already null and throws instead of clearing twice.
				if (target == null)
						throw new IllegalStateException("Bindings already cleared.");
				this.target = null;

				target.tvSettingsEarphone = null;
				target.tvSettingsFontSize = null;
				target.tvSettingsBackground = null;
				target.tvSettingsMedia = null;
				target.tvSettingsKeepLive = null;
				target.mSbCloud = null;
				target.mSbKeepLive = null;
				target.tvClearCache = null;
				target.tvClearCacheLength = null;

				// Listeners are detached before the view references are dropped, so the views no
				// longer hold callbacks into the activity.
				view2131296989.setOnClickListener(null);
				view2131296989 = null;
				view2131296985.setOnClickListener(null);
				view2131296985 = null;
				view2131296992.setOnClickListener(null);
				view2131296992 = null;
				view2131297091.setOnClickListener(null);
				view2131297091 = null;
		}
}
