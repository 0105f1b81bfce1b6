/*
 * Lets the user pick a font size on a FontSizeView, applies each pick at once, and on exit reports
 * whether the size differs from the one in force on entry. initData takes a snapshot of the
 * current FontTheme before it registers this activity as the view's listener. onFontSize stores
 * each new choice in Theme and sends a local FONT_SIZE_CHANGE broadcast. Both exit paths go
 * through finishActivity, which posts a FONT_SIZE_SETTING_CHANGE ViewEvent only when the stored
 * theme no longer equals the snapshot. A two-page ViewPager filled by FontSizeFragmentAdapter is
 * tracked by two indicator images that swap on page selection.
 */
package im.huoban.ui.me.view;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.model.event.ViewEvent;
import im.huoban.theme.FontTheme;
import im.huoban.theme.Theme;
import im.huoban.ui.me.adapter.FontSizeFragmentAdapter;
import im.huoban.widget.fontsize.FontSizeListener;
import im.huoban.widget.fontsize.FontSizeView;

public class FontSizeSettingActivity extends BaseCompatActivity implements FontSizeListener {

    private static final String TAG = "FontSizeSettingActivity";

    /**
     * Action of the local broadcast that onFontSize sends on every pick, not only when the screen
     * closes.
     */
    public static final String FONT_SIZE_CHANGE = "font_size_change";

    /**
     * Used both as the adapter's page count and as the offscreen limit; onPageSelected treats
     * every position other than LEFT_INDEX as the second page, so it expects exactly two pages.
     */
    public static final int FRAGMENT_COUNT = 2;

    public static final int LEFT_INDEX = 0;

    public static final int RIGHT_INDEX = 1;

    @BindView(R.id.font_size_view)
    FontSizeView mFontSizeView;

    @BindView(R.id.viewPager)
    ViewPager mViewPager;

    @BindView(R.id.img_selected_indicator)
    ImageView mImgSelected;

    @BindView(R.id.img_unselected_indicator)
    ImageView mImgUnSelected;

    private FontSizeFragmentAdapter mAdapter;

    /**
     * Font theme in force when the screen opened, kept so that finishActivity can tell whether the
     * user's picks added up to a change.
     */
    private FontTheme mFontTheme;

    /**
     * Posted at most once, on exit, and only for a net change: picking a larger size and then
     * returning to the original one posts nothing.
     */
    public static final String FONT_SIZE_SETTING_CHANGE = "FONT_SIZE_SETTING_CHANGE";

    public static void create(Context context) {
        Intent intent = new Intent(context, FontSizeSettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initListener();
        initData();

    }

    private void initData() {
        mAdapter = new FontSizeFragmentAdapter(getSupportFragmentManager(), FRAGMENT_COUNT);
        // With a limit of 2 and only 2 pages, neither page is torn down while the user swipes
        // between them.
        mViewPager.setOffscreenPageLimit(FRAGMENT_COUNT);
        mViewPager.setAdapter(mAdapter);
        mFontTheme = Theme.getFontTheme();
        // The listener is attached only after the starting size has been applied, so applying the
        // starting size never reaches onFontSize.
        mFontSizeView.setInitFontSize(mFontTheme);
        mFontSizeView.setFontSizeListener(this);
    }

    @Override
    protected void setTitleBar() {
        setTitle(getString(R.string.setting_item_font_size));
    }

    @Override
    public int getLayoutName() {
        return R.layout.activity_font_size_setting;
    }

    private void initListener() {
        getActionBarView().setOnBackViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        mViewPager.addOnPageChangeListener(onPageChangeListener);
    }

    @Override
    public void onBackPressed() {
        finishActivity();
    }

    /**
     * The back arrow and the system back key both lead here, so the comparison runs on every exit
     * that this activity handles itself.
     */
    private void finishActivity() {
        if (!mFontTheme.equals(Theme.getFontTheme())) {
            new ViewEvent(FONT_SIZE_SETTING_CHANGE).post();
        }
        finish();
    }

    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Position 0 marks the first indicator as selected; any other position, which is 1
            // with two pages, reverses the pair.
            if (position == LEFT_INDEX) {
                mImgSelected.setImageResource(R.drawable.shape_oval_selected_indicator);
                mImgUnSelected.setImageResource(R.drawable.shape_oval_unselected_indicator);
            } else {
                mImgSelected.setImageResource(R.drawable.shape_oval_unselected_indicator);
                mImgUnSelected.setImageResource(R.drawable.shape_oval_selected_indicator);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener added in initListener, so the pager no longer holds this activity's
        // anonymous listener.
        mViewPager.removeOnPageChangeListener(onPageChangeListener);
    }

    @Override
    public void onFontSize(FontTheme fontTheme) {
        Log.d(TAG, "onFontSize: ");
        // Theme is updated before the broadcast, so a receiver that reads Theme.getFontTheme()
        // sees the new choice.
        Theme.setFontTheme(fontTheme);
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(FONT_SIZE_CHANGE));
    }
}
