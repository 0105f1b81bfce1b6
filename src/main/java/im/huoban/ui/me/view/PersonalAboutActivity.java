package im.huoban.ui.me.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import im.huoban.R;
import im.huoban.application.HBApplication;
import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.config.AppConfig;
import im.huoban.hbclient.config.ServerConfig;
import im.huoban.hbclient.custom.CustomPackDataManager;
import im.huoban.hbclient.logic.impl.AppLogic;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.event.UserEvent;
import im.huoban.hbclient.model.other.AppVersionUpdateInfo;
import im.huoban.hbclient.sharedpref.AppSharedPreferences;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.theme.Theme;
import im.huoban.theme.Translate;
import im.huoban.ui.browser.view.BrowserActivity;
import im.huoban.ui.develop.DevelopLoganActivity;
import im.huoban.ui.develop.DevelopSettingActivity;
import im.huoban.ui.qrcode.view.CompanyQRCodeActivity;
import im.huoban.ui.qrcode.view.DownloadQRCodeActivity;
import im.huoban.widget.dialog.LoadingDialog;
import im.huoban.widget.dialog.MiddleListDialog;
import im.huoban.widget.dialog.listener.OnDialogItemClickListener;
import im.huoban.widget.image.RoundAngleImageView;
import im.huoban.widget.toast.AppToast;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

public class PersonalAboutActivity extends BaseCompatActivity
		implements View.OnClickListener, Translate {
	private RoundAngleImageView mIvAppIcon;

	private LinearLayout mLayoutVersionDesc;

	private TextView mTvCheckVersion;

	private TextView mTvVersionDesc;

	private TextView mTvVersionTitle;

	private TextView mTvCopyright;

	private TextView mTvServiceProtocol;

	@BindView(R.id.layout_company_qrcode)
	View mLayoutCompanyQrcode;

	@BindView(R.id.tv_company_qrcode)
	TextView mTvCompanyQrcode;

	@BindView(R.id.divider_line_company_qrcode)
	View mLineCompanyQrcode;

	@BindView(R.id.layout_download_qrcode)
	View mLayoutDownloadQrcode;

	@BindView(R.id.tv_download_qrcode)
	TextView mTvDownloadQrcode;

	@BindView(R.id.tv_voice_to_text_source)
	TextView tvVoiceToTextSource;

	@BindView(R.id.divider_line_download_qrcode)
	View mLineDownloadQrcode;

	/**
	 * Built on the first icon tap in developer mode and reused on later taps.
	 */
	private MiddleListDialog middleListDialog;

	/**
	 * Time in ms of the last icon tap; it starts at 0, so the first tap always counts as a slow
	 * one.
	 */
	private long clickTime;

	/**
	 * Number of consecutive fast taps after the first; any tap more than 500 ms after the previous
	 * one resets it to 0.
	 */
	private int clickCount;

	/**
	 * Created lazily on the first update check and reused afterwards; onReceiveMessage and
	 * onDestroy dismiss it.
	 */
	private LoadingDialog mLoadingDialog;

	/**
	 * Starts the page from any Context; no extras are passed.
	 */
	public static void create(Context context) {
		Intent intent = new Intent(context, PersonalAboutActivity.class);
		context.startActivity(intent);
	}

	@Override
	public int getLayoutName() {
		return R.layout.activity_personal_about;
	}

	@Override
	protected void onCreate() {
		super.onCreate();

		// initView must run first because it assigns the plain view fields with findViewById, and
		// translate and initListener dereference them; reordering would hit null views.
		initView();

		translate();

		initListener();
		register();
	}

	@Override
	protected void setTitleBar() {
		setTitle(getString(R.string.setting_item_about));
	}

	/**
	 * The version row, check button, icon and both QR rows share this activity's onClick, which
	 * switches on the view id; the back button and service protocol get their own listeners.
	 */
	private void initListener() {
		mLayoutVersionDesc.setOnClickListener(PersonalAboutActivity.this);
		mTvCheckVersion.setOnClickListener(PersonalAboutActivity.this);
		mIvAppIcon.setOnClickListener(PersonalAboutActivity.this);

		getActionBarView().setOnBackViewClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PersonalAboutActivity.this.finish();
			}
		});

		mTvServiceProtocol.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the license URL from ServerConfig in BrowserActivity, passing the two
				// booleans as given.
				BrowserActivity.create(PersonalAboutActivity.this,
						ServerConfig.getInstance().getLicenseUrl(), true, false);
			}
		});

		mLayoutCompanyQrcode.setOnClickListener(this);
		mLayoutDownloadQrcode.setOnClickListener(this);
	}

	private void initView() {
		mTvServiceProtocol = (TextView) findViewById(R.id.tv_service_protocol);
		mTvVersionDesc = (TextView) findViewById(R.id.tv_version_desc);
		mTvVersionTitle = (TextView) findViewById(R.id.tv_version_title);
		mTvCopyright = (TextView) findViewById(R.id.tv_copyright);

		mIvAppIcon = (RoundAngleImageView) findViewById(R.id.iv_app_icon);

		mLayoutVersionDesc = (LinearLayout) findViewById(R.id.layout_version_desc);
		mTvCheckVersion = (TextView) findViewById(R.id.tv_check_version);

		// The check button stays visible as laid out and is hidden only when this flag is off.
		if (!CustomPackDataManager.getInstance().isShowCheckVersion()) {
			mTvCheckVersion.setVisibility(View.GONE);
		}

		// The version shown is the literal 1.23.1, formatted together with the configured app
		// name.
		mTvVersionTitle.setText(getString(R.string.about_app_name_version,
				CustomPackDataManager.getInstance().getAppName(), "1.23.1"));
		mTvCopyright.setText(CustomPackDataManager.getInstance().getCopyright());
		if (CustomPackDataManager.getInstance().isLicenseSupport()) {
			mTvServiceProtocol.setText(getString(R.string.about_huoban_im_service_protocol,
					CustomPackDataManager.getInstance().getAppName()));
		} else {
			mTvServiceProtocol.setVisibility(View.GONE);
		}

		CustomPackDataManager customPackDataManager = CustomPackDataManager.getInstance();
		// Public builds show the company QR row and hide the download row, and other builds do the
		// reverse, so exactly one of the two rows and its divider is visible.
		if (customPackDataManager.isPublic()) {
			mLayoutCompanyQrcode.setVisibility(View.VISIBLE);
			mLineCompanyQrcode.setVisibility(View.VISIBLE);
			mLayoutDownloadQrcode.setVisibility(View.GONE);
			mLineDownloadQrcode.setVisibility(View.GONE);
		} else {
			mLayoutCompanyQrcode.setVisibility(View.GONE);
			mLineCompanyQrcode.setVisibility(View.GONE);
			mLayoutDownloadQrcode.setVisibility(View.VISIBLE);
			mLineDownloadQrcode.setVisibility(View.VISIBLE);
			// Fills the app name into the download label through String.format.
			mTvDownloadQrcode.setText(String.format(ResourceUtils.getString(R.string.about_download_qrcode), customPackDataManager.getAppName()));
		}

		if (CustomPackDataManager.getInstance().isSpeechSupport()) {
			tvVoiceToTextSource.setVisibility(View.VISIBLE);
		} else {
			tvVoiceToTextSource.setVisibility(View.GONE);
		}
	}

	@Override public void onClick(View v) {
		switch (v.getId()) {
			case R.id.layout_version_desc:
				PersonalVersionActivity.create(this);
				break;
			case R.id.tv_check_version:
				onUpdate();
				break;
			case R.id.iv_app_icon:
				// Once developer mode is on, each icon tap opens a list dialog instead of counting
				// taps.
				if (HBApplication.isDevelopType) {
					if (middleListDialog == null) {
						middleListDialog = MiddleListDialog.build(this);
					}
					// Each selection dismisses the dialog first; the item text picks the target
					// screen, and any text other than the one compared below opens
					// DevelopLoganActivity.
					middleListDialog.setContent(new ArrayList<String>() {
						{
							add("log日志");
						}
					}).setOnItemCLickListener(new OnDialogItemClickListener() {
						@Override
						public void onItemClick(View view, String itemText, int position) {
							middleListDialog.dismiss();
							if ("服务器设置".equals(itemText)) {
								DevelopSettingActivity.create(PersonalAboutActivity.this);
							} else {
								DevelopLoganActivity.create(PersonalAboutActivity.this);
							}
						}
					}).show();
				} else {
					// Rapid taps on the icon (each within 500 ms) unlock developer mode
					long time = System.currentTimeMillis();
					// Trace: the first tap finds clickTime at 0, so clickCount resets to 0; seven
					// more taps, each within 500 ms of the last, raise it to 7, so eight quick
					// taps in all switch developer mode on.
					if (time - clickTime <= 500) {
						clickCount++;
					} else {
						clickCount = 0;
					}
					clickTime = time;

					// Tested with == after each tap, so the switch and toast happen once, when the
					// count reaches exactly 7; the next tap already takes the developer branch
					// above.
					if (clickCount == 7) {
						HBApplication.isDevelopType = true;
						AppToast.toastMsg("已进入开发者模式");
					}
				}
				break;
			case R.id.layout_company_qrcode:
				CompanyQRCodeActivity.create(this);
				break;
			case R.id.layout_download_qrcode:
				DownloadQRCodeActivity.create(this);
				break;
			default:
				break;
		}
	}

	/**
	 * Shows the loading dialog, then asks AppLogic to check the version; nothing here waits for
	 * the answer, which arrives later as a CHECK_VERSION UserEvent.
	 */
	public void onUpdate() {
		if (null == mLoadingDialog) {
			mLoadingDialog = LoadingDialog.build(this);
		}
		mLoadingDialog.setContent(getString(R.string.apk_upload_loading)).show();
		AppLogic.getMeLogic().checkVersion();
	}

	@Override public void translate() {
		Theme.translateTextView(mTvCheckVersion);
		Theme.translateTextView(mTvVersionDesc);
		Theme.translateTextView(mTvVersionTitle);
		Theme.translateTextView(mTvCopyright);
		Theme.translateView(mIvAppIcon);
		Theme.translateTextView(mTvServiceProtocol);
		Theme.translateTextView(mTvCompanyQrcode);
		Theme.translateTextView(mTvDownloadQrcode);
		Theme.translateTextView(tvVoiceToTextSource);
	}

	@Subscribe public void onReceiveMessage(UserEvent userEvent) {
		// Result of the version check started in onUpdate()
		if (userEvent.getEvent() == UserEvent.CHECK_VERSION) {
			if (mLoadingDialog != null) {
				mLoadingDialog.dismiss();
			}
			// An HttpError stored under key -1 marks a failed check, and its message is shown.
			Object object = userEvent.getData().get(-1);
			if (object != null && object instanceof HttpError) {
				HttpError err = (HttpError) object;
				AppToast.toastMsg(err.getErrorInfo());
			} else {
				// On success the result is read back from AppSharedPreferences rather than from
				// the event. The up-to-date toast appears when no info is stored, or when
				// versionCompare returns false and the build is at most 949; for example, a stored
				// build of 950 with versionCompare false shows no toast here.
				AppVersionUpdateInfo info = AppSharedPreferences.getInstance().getAppVersionUpdateInfo();
				if (info == null || (!AppConfig.versionCompare(info.getVersion())
						&& info.getBuild() <= 949)) {
					AppToast.toastMsg(R.string.apk_upload_newest_version);
				}
			}
		}
	}

	@Override protected void onDestroy() {
		// Dismisses a dialog still on screen, such as one left open when the page closes during a
		// pending check, before the activity is torn down.
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
		}
		super.onDestroy();
	}

}
