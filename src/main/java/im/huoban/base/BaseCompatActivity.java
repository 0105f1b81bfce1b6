/*
 * Base screen that inflates a subclass layout into the window's content frame, adds an action bar
 * view above it, and applies either a normal or a dark watermark and color scheme chosen by an
 * intent extra. Subclasses supply the layout and adjust title behavior through overridable hooks.
 * They also open shared loading, list and alert dialogs, each built once and reused. Rx
 * subscriptions, EventBus registration and the dialogs are released in onDestroy, after which
 * addDisposable silently ignores new work.
 */
package im.huoban.base;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.gyf.immersionbar.ImmersionBar;

import im.huoban.R;
import im.huoban.hblibrary.utils.ConvertUtils;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.utils.WaterMarkUtils;
import im.huoban.widget.actionbar.ActionBarView;
import im.huoban.widget.dialog.DefaultDialog;
import im.huoban.widget.dialog.LoadingDialog;
import im.huoban.widget.dialog.MiddleListDialog;
import im.huoban.widget.dialog.RightListDialog;
import im.huoban.widget.dialog.listener.OnDialogItemClickListener;
import im.huoban.widget.dialog.listener.OnDialogSureClickListener;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseCompatActivity extends BaseRequestPermitActivity {

    private FrameLayout mBaseRoot;
    private ActionBarView mActionBarView;
    protected LoadingDialog mDefaultLoadingDialog;
    protected MiddleListDialog mMiddleListDialog;
    private RightListDialog mRightListDialog;
    private DefaultDialog mDefaultDialog;
    /**
     * Collects subscriptions added through addDisposable; it is set to null once the activity is
     * destroyed, so later additions are dropped.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    /**
     * Becomes true at the start of onDestroy, before the superclass runs, so callbacks can check
     * isDestroy() and skip UI work.
     */
    private boolean isDestroy = false;
    /**
     * Set only by register(), so onDestroy unregisters from EventBus only for subclasses that
     * actually subscribed.
     */
    private boolean isEventRegister ;

    @Override
    protected void onCreate() {
        // Inflated with no parent, so setContentView gives the root view the content frame's own
        // FrameLayout params; those are the params the top margin below edits.
        View contentView = LayoutInflater.from(this).inflate(getLayoutName(), null);
        setContentView(contentView);
        mBaseRoot = (FrameLayout) findViewById(android.R.id.content);
        // Created in code rather than declared in each layout, so every subclass gets the same
        // title bar.
        mActionBarView = new ActionBarView(this);

        // 标题栏不重叠时，内容下移标题栏高度
        if (!isTitleOverlap() && isShowTitle()) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)contentView.getLayoutParams();
            lp.topMargin = ConvertUtils.dp2px(49);
            contentView.setLayoutParams(lp);
        }
        mActionBarView.setVisibility(isShowTitle() ? View.VISIBLE : View.GONE);
        // The default index is the current child count, so the bar becomes the last child and is
        // drawn above the content.
        mBaseRoot.addView(mActionBarView, getTitleViewIndex());
        // Runs after setContentView and the bar insertion, so every bound view is already in the
        // hierarchy.
        ButterKnife.bind(this);
        // Subclass title setup runs before the style switch, so in the dark style the title
        // background, text colors and divider it sets are overridden by setBlackStyle.
        setTitleBar();
        if (isBlackStyle()) {
            setBlackStyle();
        } else {
            setNormalStyle();
        }

    }

    /**
     * Default look: a light window background and a watermark on whichever of the two optional
     * watermark layouts the layout contains, with the gray one tinted light gray.
     */
    private void setNormalStyle() {
        getWindow().setBackgroundDrawableResource(R.drawable.activity_bg);
        View waterMask = findViewById(R.id.layout_water_mask);
        if (waterMask != null) {
            WaterMarkUtils.setWaterMarkBackground(waterMask);
        }
        View waterMaskGray = findViewById(R.id.layout_water_mask_gray);
        if (waterMaskGray != null) {
            WaterMarkUtils.setWaterMarkBackground(waterMaskGray, ResourceUtils.getColor(R.color.gray_f5f5f5));
        }
    }

    /**
     * The dark style is chosen only when the launching intent carries check_safe_password set to
     * true; if the extra is absent, the normal style applies.
     */
    protected boolean isBlackStyle() {
        return getIntent().getBooleanExtra("check_safe_password",false);
    }

    /**
     * Mirrors setNormalStyle with dark tints and also recolors the action bar, so it must run
     * after the bar has been created.
     */
    private void setBlackStyle() {
        View waterMask = findViewById(R.id.layout_water_mask);
        if (waterMask != null) {
            WaterMarkUtils.setWaterMarkBackground(waterMask, ResourceUtils.getColor(R.color.private_gray_1b1b1b));
        }
        View waterMaskGray = findViewById(R.id.layout_water_mask_gray);
        if (waterMaskGray != null) {
            WaterMarkUtils.setWaterMarkBackground(waterMaskGray, ResourceUtils.getColor(R.color.private_gray_1b1b1b));
        }

        mActionBarView.setTitleBackgroundColor( ResourceUtils.getColor(R.color. private_gray_1b1b1b));
        mActionBarView.setTitleTextColor(getResources().getColor(R.color.gray_eeeeee));
        mActionBarView.hideDividerLine();
        getWindow().setBackgroundDrawableResource(R.drawable.private_activity_bg);
        mActionBarView.setRightTextColor(ResourceUtils.getColor(R.color.private_gray_eeeeee));
    }

    /**
     * Opt-in EventBus subscription that pairs with the isEventRegister check in onDestroy;
     * EventBus rejects a second registration of the same object, so call it once.
     */
    protected void register() {
        isEventRegister = true;
        EventBus.getDefault().register(this);
    }
    /**
     * 获取布局ID
     * @return 布局
     */
    public abstract  int getLayoutName();

    /**
     * 是否显示标题栏
     * @return 展示
     */
    protected boolean isShowTitle() {
        return true;
    }

    /**
     * 标题栏样式
     */
    protected void setTitleBar() {

    }

    /**
     * 标题是否与布局重叠
     * @return 重叠
     */
    protected boolean isTitleOverlap() {
        return false;
    }

    @Override
    protected void onDestroy() {
        // Set first, so anything that checks isDestroy() during the teardown below already sees
        // true.
        isDestroy = true;
        if (isEventRegister){
            EventBus.getDefault().unregister(this);
        }
        if (mCompositeDisposable != null && !mCompositeDisposable.isDisposed()) {
            // clear() disposes each pending subscription. Nulling the field afterwards makes
            // addDisposable ignore later additions instead of starting work that would outlive the
            // screen.
            mCompositeDisposable.clear();
            mCompositeDisposable = null;
        }
        // Each dialog is dismissed and its reference dropped, so no dialog window stays attached
        // to the destroyed activity.
        if (mDefaultLoadingDialog != null) {
            dismissLoading();
            mDefaultLoadingDialog = null;
        }
        if (mMiddleListDialog != null) {
            dismissMiddleListDialog();
            mMiddleListDialog = null;
        }
        if (mRightListDialog != null) {
            dismissRightListDialog();
            mRightListDialog = null;
        }
        if (mDefaultDialog != null) {
            mDefaultDialog.dismiss();
            mDefaultDialog = null;
        }
        super.onDestroy();
    }

    public boolean isDestroy() {
        return isDestroy;
    }

    /**
     * Override to place the title bar elsewhere among the content frame's children; at creation
     * the frame holds only the content view, so returning 0 would draw the bar beneath it.
     */
    protected int getTitleViewIndex() {
        return mBaseRoot.getChildCount();
    }

    protected FrameLayout getActivityRootView(){
        return mBaseRoot;
    }

    /**
     * Every lookup, including those behind getString and getColor, resets the configuration to
     * defaults (for example a font scale of 1) before returning. As a result, resources ignore
     * user-changed settings such as the system font size.
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }

    public ActionBarView getActionBarView() {
        return mActionBarView;
    }

    @Override
    public void setTitle(CharSequence title) {
        // Routed to the custom action bar; the platform window title is not set.
        mActionBarView.setTitleText(title.toString());
    }

    @Override
    public void setTitle(int titleId) {
        mActionBarView.setTitleText(titleId);
    }

    public void setTitle(String title,String subTitle) {
        mActionBarView.setTitleText(title,subTitle);
    }

    public void addDisposable(Disposable disposable) {
        // Null disposables are ignored, as is every addition made after onDestroy has nulled the
        // container.
        if (mCompositeDisposable != null && disposable != null) {
            mCompositeDisposable.add(disposable);
        }
    }

    public void setViewVisibility(View view,boolean visible) {
        view.setVisibility(visible ? View.VISIBLE:View.GONE);
    }

    @Override
    public void showLoading() {
        showLoading(R.string.loading);
    }

    @Override
    public void showLoading(int resourceId) {
        // One loading dialog is reused. The first call builds it; if it is already visible, only
        // the text changes. For example, showLoading() followed by showLoading(otherId) swaps the
        // message without a second show.
        if(mDefaultLoadingDialog == null) {
            mDefaultLoadingDialog = LoadingDialog.build(this);
        }else if (mDefaultLoadingDialog.isShowing()) {
            mDefaultLoadingDialog.setContent(getString(resourceId));
            return;
        }
        mDefaultLoadingDialog.setContent(getString(resourceId))
                .show();
    }

    @Override
    public void dismissLoading(){
        if (mDefaultLoadingDialog != null) {
            mDefaultLoadingDialog.dismiss();
        }
    }

    /**
     * The middle list dialog is one instance shared by all three show methods. The item listener
     * is attached only when the dialog is first built, so every variant reports clicks through
     * onMiddleListDialogItemClick.
     */
    public void showMiddleListDialog(LinkedHashMap<Integer,String> data) {
        if (mMiddleListDialog == null) {
            mMiddleListDialog = MiddleListDialog.build(this)
                    .setCanceledOnTouchOutside(true)
                    .setCancelable(true);
            mMiddleListDialog.setOnItemCLickListener(new OnDialogItemClickListener() {
                @Override
                public void onItemClick(View v, String item, int position) {
                    // Dismissed before the callback, so the subclass handler can open another
                    // dialog or finish the screen.
                    dismissMiddleListDialog();
                    onMiddleListDialogItemClick(v,item,position);
                }
            });
        }
        mMiddleListDialog.setContent(data)
                .show();
    }

    public void showMiddleListDialog(List<String> data) {
        if (mMiddleListDialog == null) {
            mMiddleListDialog = MiddleListDialog.build(this)
                    .setCanceledOnTouchOutside(true)
                    .setCancelable(true);
            mMiddleListDialog.setOnItemCLickListener((v, item, position) -> {
                dismissMiddleListDialog();
                onMiddleListDialogItemClick(v,item,position);
            });
        }
        mMiddleListDialog.setContent(data)
                .show();
    }

    public void showColorMiddleListDialog(List<MiddleListDialog.ColorContent> data) {
        if (mMiddleListDialog == null) {
            mMiddleListDialog = MiddleListDialog.build(this)
                    .setCanceledOnTouchOutside(true)
                    .setCancelable(true);
            mMiddleListDialog.setOnItemCLickListener((v, item, position) -> {
                dismissMiddleListDialog();
                onMiddleListDialogItemClick(v,item,position);
            });
        }
        mMiddleListDialog.setColorContent(data)
                .show();
    }

    /**
     * Hook for subclasses; the default ignores the choice.
     */
    protected void onMiddleListDialogItemClick(View v, String item, int position) {

    }

    public void dismissMiddleListDialog() {
        if (mMiddleListDialog != null) {
            mMiddleListDialog.dismiss();
        }
    }

    public void showRightListDialog(List<String> data) {
        if (mRightListDialog == null) {
            // Built on the window's decor view rather than on the activity, and it is cancelled by
            // touches outside it.
            mRightListDialog = RightListDialog.build(getWindow().getDecorView())
                    .setCanceledOnTouchOutside(true);
            mRightListDialog.setOnItemCLickListener((v, item, position) -> {
                dismissRightListDialog();
                onRightListDialogItemClick(v,item,position);
            });
        }
        mRightListDialog.setContent(data)
                .show();
    }

    protected void onRightListDialogItemClick(View v, String item, int position) {

    }

    public void dismissRightListDialog() {
        if (mRightListDialog != null) {
            mRightListDialog.dismiss();
        }
    }

    public void showAlertDialog(String content, String cancelTxt, DefaultDialog.OnDialogCancelClickListener cancelClickListener,
                                String sureTxt, OnDialogSureClickListener sureClickListener) {
        // Built once and reused. An empty or null cancelTxt or sureTxt leaves that button's text
        // and listener as an earlier call set them.
        if (mDefaultDialog == null) {
            mDefaultDialog = DefaultDialog.build(this)
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true);
        }

        if (!TextUtils.isEmpty(cancelTxt)) {
            mDefaultDialog.setCancelText(cancelTxt);
            // Each button dismisses the dialog before forwarding to the caller's listener, which
            // may be null.
            mDefaultDialog.setOnCancelClickListener(() -> {
                mDefaultDialog.dismiss();
                if (cancelClickListener != null) {
                    cancelClickListener.onCancel();
                }
            });
        }

        if (!TextUtils.isEmpty(sureTxt)) {
            mDefaultDialog.setSureText(sureTxt);
            mDefaultDialog.setOnSureClickListener(v -> {
                mDefaultDialog.dismiss();
                if (sureClickListener != null) {
                    sureClickListener.onClick(v);
                }
            });
        }

        mDefaultDialog.setContent(content).show();
    }

    public void setTitleProgressVisibility(int visibility) {
        mActionBarView.setTitleProgressVisibility(visibility);
    }

    public boolean titleProgressIsShow() {
        return mActionBarView.titleProgressIsShow();
    }

    /**
     * 全屏显示
     */
    @Override
    protected void fullScreenHasStatusBar() {
        // The dark style uses a black status bar with light icons; otherwise the bar is white with
        // dark icons. fitsSystemWindows keeps content below the status bar, and the navigation bar
        // is left as is.
        if (isBlackStyle()) {
            ImmersionBar.with(this)
                    .fitsSystemWindows(true)
                    .statusBarDarkFont(false)
                    .navigationBarEnable(false)
                    .statusBarColor(R.color.black)
                    .init();
        } else {
            ImmersionBar.with(this)
                    .fitsSystemWindows(true)
                    .statusBarDarkFont(true)
                    .navigationBarEnable(false)
                    .statusBarColor(R.color.white)
                    .init();
        }
    }
}
