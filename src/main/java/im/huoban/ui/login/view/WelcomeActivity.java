/*
 * Shows a swipeable guide built from drawables found by naming pattern, and then opens the main or
 * login screen. onCreate looks up guide_N_top, guide_N_bottom and guide_N_bg for N = 0, 1, 2 and
 * so on, stopping at the first missing background. It then builds one page per index in
 * WelComeAdapter and syncs a dot indicator and a finish button with the selected page. If no pages
 * are found, or when the button is tapped, normalMode forwards the launch extras and finishes.
 */
package im.huoban.ui.login.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import im.huoban.R;
import im.huoban.base.BaseRequestPermitActivity;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hblibrary.utils.ConvertUtils;
import im.huoban.ui.main.view.MainActivity;
import im.huoban.widget.DotView;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends BaseRequestPermitActivity {

    @BindView(R.id.vp_welcome)
    ViewPager mVpWelcome;
    @BindView(R.id.dot_view)
    DotView mDotView;
    @BindView(R.id.tv_btn)
    TextView mTvBtn;

    /**
     * Resource type passed to getIdentifier, which returns 0 when a name does not exist.
     */
    private final static String DRAWABLE = "drawable";

    public static void create(Context context, Bundle bundle) {
        Intent intent = new Intent(context, WelcomeActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate() {
        setContentView(R.layout.activity_welcome);
        ButterKnife.bind(this);

        int i = 0;
        List<Integer> drawableTop = new ArrayList<>();
        List<Integer> drawableBottom = new ArrayList<>();
        List<Integer> drawableBg = new ArrayList<>();

        // 按序号查找引导页资源，直到找不到背景图为止
        while (true) {
            // Top and bottom are looked up before the break check, but only the background decides
            // whether page N exists. For example, if guide_0_bg and guide_1_bg exist and
            // guide_2_bg does not, the guide has exactly two pages, even if guide_2_top exists.
            int drawableTopId = getResources().getIdentifier("guide_" + i + "_top", DRAWABLE, getPackageName());
            int drawableBottomId = getResources().getIdentifier("guide_" + i + "_bottom", DRAWABLE, getPackageName());
            int drawableBgId = getResources().getIdentifier("guide_" + i + "_bg", DRAWABLE, getPackageName());
            i++;
            if (drawableBgId <= 0) {
                break;
            }
            // The three lists stay the same length and share an index, and the adapter relies on
            // this when it reads item i from each list. A missing top or bottom image is added as
            // id 0.
            drawableBg.add(Integer.valueOf(drawableBgId));
            drawableTop.add(Integer.valueOf(drawableTopId));
            drawableBottom.add(drawableBottomId);
        }

        if (drawableTop.size() <= 0) {
            // 没有匹配到任何引导页，进行正常启动
            normalMode();
            return;
        }

        // The offscreen limit equals the page count, so every prebuilt page stays attached while
        // swiping.
        mVpWelcome.setOffscreenPageLimit(drawableTop.size());
        mDotView.setDotCount(drawableTop.size());
        mDotView.setSelectedDot(0);

        // onPageSelected is not called for the initial page, so a one-page guide must show the
        // finish button here or it would never appear.
        if (drawableTop.size() == 1 && mTvBtn.getVisibility() == View.GONE) {
            mTvBtn.setVisibility(View.VISIBLE);
        }

        mVpWelcome.setAdapter(new WelComeAdapter(drawableTop, drawableBottom, drawableBg));

        mVpWelcome.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mDotView.setSelectedDot(position);
                // The finish button is visible only on the last page. Swiping back from the last
                // page hides it again.
                if (position == drawableTop.size() - 1) {
                    if (mTvBtn.getVisibility() == View.GONE) {
                        mTvBtn.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (mTvBtn.getVisibility() == View.VISIBLE) {
                        mTvBtn.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @OnClick(R.id.tv_btn)
    public void onViewClicked() {
        normalMode();
    }

    /**
     * Unlike the splash screen's version, this skips the appeal account check and picks only
     * between the main and login screens.
     */
    private void normalMode() {
        Intent intent = getIntent();
        Bundle bundle = null;
        if (intent != null) {
            bundle = intent.getExtras();
        }

        if (Account.getInstance().isLogin()) {
            MainActivity.create(this, bundle);
        } else {
            LoginActivity.create(this, bundle);
        }

        finish();
    }

    /**
     * Builds every page view in the constructor instead of on demand. The page count is the number
     * of top ids, and the other two lists must be at least that long.
     */
    private class WelComeAdapter extends PagerAdapter {
        private final List<View> views = new ArrayList<>();

        public WelComeAdapter(List<Integer> drawableTopIds, List<Integer> drawableBottomIds, List<Integer> drawableBgIds) {
            for (int i = 0; i < drawableTopIds.size(); i++) {
                LinearLayout ll = new LinearLayout(WelcomeActivity.this);
                ll.setOrientation(LinearLayout.VERTICAL);

                // The four children share the height by weight, 72 + 122 + 12 + 606 = 812. On an
                // 812 px tall page, that gives a 72 px gap, a 122 px top image, a 12 px gap and a
                // 606 px bottom image.
                ll.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));

                // 顶部间距
                View topSpace = new View(WelcomeActivity.this);
                LinearLayout.LayoutParams topSpaceParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        0);
                topSpaceParams.weight = 72;
                ll.addView(topSpace, topSpaceParams);

                // 显示图片
                ImageView iv = new ImageView(WelcomeActivity.this);
                iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                iv.setImageResource(drawableTopIds.get(i));
                LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        0);
                imgParams.weight = 122;
                // The top image has 44 dp of side margin, while the bottom image spans the full
                // width.
                imgParams.leftMargin = ConvertUtils.dp2px(44);
                imgParams.rightMargin = ConvertUtils.dp2px(44);
                ll.addView(iv, imgParams);

                // 中部间隔
                View centerSpace = new View(WelcomeActivity.this);
                LinearLayout.LayoutParams centerSpaceParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        0);
                centerSpaceParams.weight = 12;
                ll.addView(centerSpace, centerSpaceParams);


                // 底部图片
                LinearLayout.LayoutParams phoneParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        0);
                phoneParams.weight = 606;
                ImageView phoneIv = new ImageView(WelcomeActivity.this);
                phoneIv.setImageResource(drawableBottomIds.get(i));
                phoneIv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                ll.addView(phoneIv, phoneParams);
                Integer bgId = drawableBgIds.get(i);
                // The background is applied only for a positive id; this null and range check
                // guards the lookup.
                if (bgId != null && bgId > 0) {
                    ll.setBackgroundResource(bgId);
                }
                views.add(ll);
            }
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Pages are prebuilt, so the same View instance is attached again each time. It must
            // have been removed by destroyItem before it can be added again.
            View view = views.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the ViewPager treat every page as changed whenever
            // notifyDataSetChanged is called, so all pages are rebuilt.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Works because instantiateItem returns the page View itself as the key object.
            return view == o;
        }
    }
}
