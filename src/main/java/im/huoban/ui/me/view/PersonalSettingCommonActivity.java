/*
 * Shows the common settings screen: two switches backed by user shared preferences, links to the
 * font size, chat background and media screens, and a control that measures and clears the web
 * view cache. onCreate first records each label's text size from the layout, then applies the
 * theme's text scaling, restores the switch states and fills in the cache size. A main-thread
 * event subscriber applies the scaling again when the font size setting changes. onDestroy
 * releases the web view created for clearing the cache.
 */
package im.huoban.ui.me.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.model.event.UserEvent;
import im.huoban.hbclient.model.event.ViewEvent;
import im.huoban.hbclient.sharedpref.UserSharedPreferences;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.theme.Theme;
import im.huoban.theme.Translate;
import im.huoban.widget.dialog.DefaultDialog;
import im.huoban.widget.switchbutton.SwitchButton;
import im.huoban.widget.webview.WebView;
import im.huoban.widget.webview.WebViewUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PersonalSettingCommonActivity extends BaseCompatActivity implements Translate,
				CompoundButton.OnCheckedChangeListener {

		@BindView(R.id.tv_settings_earphone)
		TextView				tvSettingsEarphone;
		@BindView(R.id.tv_settings_font_size)
		TextView				tvSettingsFontSize;
		@BindView(R.id.tv_settings_chat_bg)
		TextView				tvSettingsBackground;
		@BindView(R.id.tv_settings_media)
		TextView				tvSettingsMedia;
		@BindView(R.id.tv_settings_keep_live)
		TextView				tvSettingsKeepLive;
		@BindView(R.id.sb_out_cloud)
		SwitchButton			mSbCloud;
		@BindView(R.id.sb_keep_live)
		SwitchButton			mSbKeepLive;
		@BindView(R.id.tv_clear_cache)
		TextView				tvClearCache;
		@BindView(R.id.tv_clear_cache_length)
		TextView				tvClearCacheLength;
		/**
		 * Base text sizes read from the layout by initViewParams; translate passes these same
		 * values on every call, so each call starts from the layout size, not from the size the
		 * last call left.
		 */
		private float			tvSettingsEarphoneSize;
		private float			tvSettingsFontSizeSize;
		private float			tvSettingsBackgroundSize;
		private float			tvSettingsMediaSize;
		private float			tvSettingsClearCacheSize;
		private float			tvSettingsClearCacheLengthSize;
		private float			tvSettingsKeepLiveSize;
		private DefaultDialog	defaultDialog;
		/**
		 * Stays null until the first confirmed clear; onDestroy destroys it and resets the field
		 * to null.
		 */
		private WebView			webViewClearCache;					//	用于清除webView 缓存

		public static void create(Context context) {
				context.startActivity(new Intent(context, PersonalSettingCommonActivity.class));
		}

		@Override
		protected void onCreate() {
				super.onCreate();
				// initViewParams must run before translate, otherwise the stored sizes would still
				// be their default of zero when passed to the theme.
				initViewParams();
				translate();
				initListener();
				initEarPhone();
				initKeepLive();
				initClearCache();
				register();
		}

		private void initEarPhone() {
				boolean receiverMode = UserSharedPreferences.getInstance().getReceiverMode();
				// The saved state is applied before the listener is attached, so restoring it
				// never reaches onCheckedChanged and does not write the preference back or post a
				// UserEvent.
				mSbCloud.initChecked(receiverMode);
				mSbCloud.setOnCheckedChangeListener(this);
		}

		private void initKeepLive() {
				boolean notificationKeepLive = UserSharedPreferences.getInstance().getNotificationKeepLive();
				mSbKeepLive.initChecked(notificationKeepLive);
				mSbKeepLive.setOnCheckedChangeListener(this);
		}

		private void initClearCache() {
				// Same measurement the confirm dialog uses; it is called again from the clear
				// callback so the label shows the size left after clearing.
				String formatCacheSize = Theme.formatCacheSize(WebViewUtils.getWebViewCacheLength());
				tvClearCacheLength.setText(formatCacheSize);
		}

		@Override
		protected void setTitleBar() {
				setTitle(getString(R.string.setting_common));
		}

		private void initListener() {
				//返回监听
				getActionBarView().setOnBackViewClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
								finish();
						}
				});
		}

		@Override
		public void translate() {
				//设置字体大小

				Theme.translateTextView(tvSettingsBackground, tvSettingsBackgroundSize);
				Theme.translateTextView(tvSettingsEarphone, tvSettingsEarphoneSize);
				Theme.translateTextView(tvSettingsFontSize, tvSettingsFontSizeSize);
				Theme.translateTextView(tvSettingsMedia, tvSettingsMediaSize);
				Theme.translateTextView(tvSettingsKeepLive, tvSettingsKeepLiveSize);
				Theme.translateTextView(tvClearCache, tvSettingsClearCacheSize);
				Theme.translateTextView(tvClearCacheLength, tvSettingsClearCacheLengthSize);
		}

		private void initViewParams() {
				tvSettingsBackgroundSize = tvSettingsBackground.getTextSize();
				tvSettingsEarphoneSize = tvSettingsEarphone.getTextSize();
				tvSettingsFontSizeSize = tvSettingsFontSize.getTextSize();
				tvSettingsKeepLiveSize = tvSettingsKeepLive.getTextSize();
				tvSettingsMediaSize = tvSettingsMedia.getTextSize();
				tvSettingsClearCacheSize = tvClearCache.getTextSize();
				tvSettingsClearCacheLengthSize = tvClearCacheLength.getTextSize();
		}

		@Override
		public int getLayoutName() {
				return R.layout.activity_personal_setting_common;
		}

		@OnClick({ R.id.layout_ll_font_size, R.id.layout_ll_chat_bg, R.id.layout_ll_media, R.id.ll_clear_cache })
		public void onViewClicked(View view) {
				switch (view.getId()) {
						case R.id.layout_ll_font_size:
								FontSizeSettingActivity.create(this);
								break;
						case R.id.layout_ll_chat_bg:
								ChatBackgroundActivity.create(this);
								break;
						case R.id.layout_ll_media:
								MediaSettingActivity.create(this);
								break;
						case R.id.ll_clear_cache:
								//获取当前缓存大小
								String formatCacheSize = Theme.formatCacheSize(WebViewUtils.getWebViewCacheLength());
								//显示dialog
								if (defaultDialog == null) {
										defaultDialog = DefaultDialog.build(this);
								}
								defaultDialog.setContent(StringUtils.format(R.string.setting_clear_cache_hint, formatCacheSize))
												.setSureText(getString(R.string.setting_item_clear))
												.setOnSureClickListener(new im.huoban.widget.dialog.listener.OnDialogSureClickListener() {
														@Override
														public void onClick(View v) {
																//点击确定，清除缓存
																defaultDialog.dismiss();
																showLoading(R.string.setting_item_clear_loading);
																// Reused on later clears, so repeated confirms do
																// not each create a new web view.
																if (webViewClearCache == null) {
																		webViewClearCache = new WebView(PersonalSettingCommonActivity.this);
																}
																// The boolean result is not checked: the label is
																// refreshed and the loading indicator dismissed
																// whatever the outcome.
																WebViewUtils.clearWebViewCache(webViewClearCache, bool -> {
																		//清除完毕后，重新加载缓存长度
																		initClearCache();
																		dismissLoading();
																});
														}
												})
												.show();
								break;
				}
		}

		@Override
		protected void onDestroy() {
				// The null check covers visits where no clear was confirmed and so no web view was
				// ever created.
				if (webViewClearCache != null) {
						webViewClearCache.destroy();
						webViewClearCache = null;
				}
				super.onDestroy();
		}

		@Subscribe(threadMode = ThreadMode.MAIN)
		public void onViewStatus(ViewEvent viewEvent) {
				// Only the font size change event is handled; any other view event string is
				// ignored.
				if ("FONT_SIZE_SETTING_CHANGE".equals(viewEvent.getViewEvent())) {
						translate();
				}
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				switch (buttonView.getId()) {
						case R.id.sb_out_cloud:
								UserSharedPreferences.getInstance().setReceiverMode(isChecked);
								// Only the receiver mode switch posts a UserEvent after saving;
								// the keep-live switch just saves its preference.
								new UserEvent(2).post();
								break;
						case R.id.sb_keep_live:
								UserSharedPreferences.getInstance().setNotificationKeepLive(isChecked);
								break;
				}
		}
}
