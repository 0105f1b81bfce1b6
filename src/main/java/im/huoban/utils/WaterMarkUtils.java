/*
 * Draws a faint, rotated text watermark of the user's name and masked account behind views when
 * AppManager enables it. getLabels builds a shared static label list lazily. A logout callback
 * empties the list, and LabelChangeListener rebuilds it and increments LABEL_INFO_VERSION so that
 * existing drawables measure again. A plain View gets one WaterMarkDrawable tile rendered into a
 * bitmap and repeated in both directions. A RecyclerView instead gets a WatermarkDecoration that
 * redraws the tile grid on each frame, shifted by the scroll distance a scroll listener adds up.
 * The text colour is white on dark backgrounds and black on light ones.
 */
package im.huoban.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import im.huoban.R;
import im.huoban.hbclient.manager.AppManager;
import im.huoban.hbclient.manager.CompanyManager;
import im.huoban.hbclient.manager.HBClientManager;
import im.huoban.hbclient.model.event.ContactEvent;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.normal.CompanyMember;
import im.huoban.hblibrary.utils.AppUtils;
import im.huoban.hblibrary.utils.EmptyUtils;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.theme.Theme;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WaterMarkUtils {
    /**
     * Shared by all watermarks. WaterMarkDrawable copies it, so clearing it does not change text
     * that has already been built.
     */
    private static List<String> labels = new ArrayList<>();
    /**
     * Created on first need. It is registered with EventBus only while the name comes from Account
     * rather than a company member.
     */
    private static LabelChangeListener listener;
    /**
     * Keeps the logout callback to a single registration for the life of the process.
     */
    private static boolean lifeCallbackRegistered;
    /**
     * Weak keys keep a RecyclerView from being held only by this map. The map lets a later call
     * find and remove the listener added earlier.
     */
    private static final Map<RecyclerView, RecyclerView.OnScrollListener> scrollListeners = new WeakHashMap<>();
    /**
     * Each drawable compares its own version with this one in measure() to decide whether to
     * measure again.
     */
    private static int LABEL_INFO_VERSION = 0;

    private WaterMarkUtils() {
    }

    /**
     * The name line comes first, then the account line. Empty values are left out, so the list
     * holds zero, one or two entries. The first build registers a logout callback that clears the
     * list, so the next call rebuilds it for the next account.
     */
    private static List<String> getLabels() {
        // Rebuilds only when the list is empty. If both the name and the account are empty, the
        // list stays empty and every call tries again.
        if (EmptyUtils.isEmpty(labels)) {
            String name = getLabelName();
            if (!TextUtils.isEmpty(name))
                labels.add(name);
            String account = getLabelAccount();
            if (!TextUtils.isEmpty(account))
                labels.add(account);

            if (!lifeCallbackRegistered) {
                lifeCallbackRegistered = true;
                HBClientManager.getInstance().registerHBClientLifeCallback(new HBClientManager.BaseHBClientLifeCallback() {
                    @Override
                    public void onAccountLogin() {

                    }

                    @Override
                    public void onAccountLogout() {
                        labels.clear();
                    }
                });
            }
        }

        return labels;
    }

    /**
     * Uses the first of account, phone number and email that is non-empty, each masked by its
     * Theme formatter. Email is used even when it is empty.
     */
    private static String getLabelAccount() {
        String account = null;

        if (!TextUtils.isEmpty(Account.getInstance().getAccount())) {
            account = Theme.formatAccountPrivacy(Account.getInstance().getAccount());
        } else if (!TextUtils.isEmpty(Account.getInstance().getPhoneNumber())) {
            account = Theme.formatPhoneNumberPrivacy(Account.getInstance().getPhoneNumber());
        } else {
            account = Theme.formatEmailPrivacy(Account.getInstance().getEmail());
        }
        return account;
    }

    private static String getLabelName() {
        String name = null;

        // The first member entry with a non-empty name wins. Because a member name was found,
        // contact-change events are no longer needed and the listener is unregistered.
        List<CompanyMember> memberList = CompanyManager.getInstance().getMemberInfoByUserId(Account.getInstance().getUserId());
        if (!EmptyUtils.isEmpty(memberList)) {
            for (CompanyMember m : memberList) {
                if (TextUtils.isEmpty(m.getMemberName()))
                    continue;
                if (listener != null && EventBus.getDefault().isRegistered(listener)) {
                    EventBus.getDefault().unregister(listener);
                }
                name = m.getMemberName();
                break;
            }
        }

        // Without a member name, the account name is used, and the listener is registered so that
        // a later contact change can refresh it.
        if (TextUtils.isEmpty(name)) {
            name = Account.getInstance().getName();
            if (listener == null) {
                listener = new LabelChangeListener();
            }
            if (!EventBus.getDefault().isRegistered(listener)) {
                EventBus.getDefault().register(listener);
            }
        }

        return StringUtils.filterEmoji(name);
    }

    public static void setWaterMarkBackground(View v) {
        setWaterMarkBackground(v, ResourceUtils.getColor(R.color.white));
    }

    public static void setWaterMarkBackground(View v, int bgColor) {
        if (isWaterMark()) {
            // isReverse is not used here; the text colour comes from the brightness of bgColor.
            Drawable d = getWaterMark(AppUtils.getContext(), getLabels(), bgColor);
            v.setBackground(d);
        } else {
            v.setBackgroundColor(bgColor);
        }
    }

    public static void setWaterMarkBackground(View v, int bgColor, boolean isReverse) {
        if (isWaterMark()) {
            // Here isReverse directly picks white text (true) or black text (false). In the
            // RecyclerView overload, the same flag sets the starting scroll offset instead.
            Drawable d = getWaterMark(AppUtils.getContext(), getLabels(), bgColor, isReverse);
            v.setBackground(d);
        } else {
            v.setBackgroundColor(bgColor);
        }
    }

    public static void setWaterMarkBackground(RecyclerView r) {
        setWaterMarkBackground(r, false);
    }

    public static void setWaterMarkBackground(RecyclerView r, boolean isGray) {
        setWaterMarkBackground(r, isGray, false);
    }

    public static void setWaterMarkBackground(RecyclerView r, boolean isGray, boolean isReverse) {
        int color = isGray ? ResourceUtils.getColor(R.color.gray_f5f5f5) : ResourceUtils.getColor(R.color.white);
        setWaterMarkBackground(r, color, isReverse);
    }

    /**
     * Returns the installed decoration, or null when the watermark is off. Whatever decoration
     * sits at index 0 is removed and the new one inserted there, so repeated calls replace rather
     * than stack. The scroll listener from an earlier call on the same list is replaced as well.
     */
    @Nullable
    public static WatermarkDecoration setWaterMarkBackground(RecyclerView r, int bgColor, boolean isReverse) {
        if (isWaterMark()) {
            WatermarkDecoration decoration = new WatermarkDecoration(bgColor, getLabels());
            decoration.setReverse(isReverse);
            final WatermarkDecoration d = decoration;
            // Whatever decoration is at index 0 is removed, whether or not it is a watermark.
            if (r.getItemDecorationCount() > 0) {
                RecyclerView.ItemDecoration oldDecoration = r.getItemDecorationAt(0);
                if (oldDecoration != null) {
                    r.removeItemDecoration(oldDecoration);
                }
            }
            r.addItemDecoration(d, 0);

            RecyclerView.OnScrollListener oldListener = scrollListeners.remove(r);
            if (oldListener != null) {
                r.removeOnScrollListener(oldListener);
            }
            RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // dy values are added up, so the decoration follows the total scrolled
                    // distance, not the current position.
                    d.setScrollY(dy);
                }
            };
            scrollListeners.put(r, scrollListener);
            r.addOnScrollListener(scrollListener);

            return d;
        } else {
            r.setBackgroundColor(bgColor);
            return null;
        }
    }

    private static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds half up. 12dp at density 2.625 gives 31.5 + 0.5 = 32.
        return (int) (dpValue * scale + 0.5f);
    }

    private static boolean isWaterMark() {
        return AppManager.getInstance().isWatermark();
    }

    private static Drawable getWaterMark(Context context, List<String> labels, int bgColor) {
        // getTextColor returns true for a dark background, and setDark expects exactly that.
        return getWaterMark(context, labels, bgColor, getTextColor(bgColor));
    }

    private static Drawable getWaterMark(Context context, List<String> labels, int bgColor, boolean isReverse) {
        try {
            WaterMarkDrawable d = new WaterMarkDrawable(context, labels, LABEL_INFO_VERSION);
            d.setDark(isReverse);// 水印颜色反转
            // The drawable keeps its default empty bounds, so it draws from the bitmap's origin,
            // and the bitmap is exactly one tile in size.
            final Bitmap bitmap = Bitmap.createBitmap(d.getWidth(), d.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);//创建一个画布
            canvas.drawColor(bgColor);
            d.draw(canvas);
            BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), bitmap);
            bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            bitmapDrawable.setDither(true);//防抖动

            return bitmapDrawable;
        } catch (Exception e) {
            e.printStackTrace();
            // If building the bitmap fails, the view falls back to a plain colour drawable.
            return new ColorDrawable(bgColor);
        }
    }

    private static boolean getTextColor(int bgColor) {
        // Averages the red, green and blue channels and ignores alpha. 0xFFF5F5F5 averages 245, so
        // false (light). Black averages 0, so true (dark).
        float colorAvg = (((0xff0000 & bgColor) >> 16) + ((0xff00 & bgColor) >> 8) + (0xff & bgColor)) / 3f;
        return colorAvg < 128;
    }

    /**
     * Paints the background and the watermark grid under the list items, so the RecyclerView needs
     * no background of its own.
     */
    public static class WatermarkDecoration extends RecyclerView.ItemDecoration {
        private WaterMarkDrawable mDrawable;
        private int mBgColor;
        private int mScrollY;
        private boolean mIsDisable;

        public WatermarkDecoration(int bgColor, List<String> labels) {
            this.mBgColor = bgColor;
            mDrawable = new WaterMarkDrawable(AppUtils.getContext(), labels, LABEL_INFO_VERSION);
            mDrawable.setDark(WaterMarkUtils.getTextColor(bgColor));
        }

        @Override
        public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.onDraw(c, parent, state);
            if (mIsDisable)
                return;

            c.drawColor(mBgColor);
            final int width = mDrawable.getWidth();
            final int height = mDrawable.getHeight();
            // Despite its name, this counts columns. A 1080px-wide list with 200px tiles gets
            // 1080/200 + 1 = 6.
            int rowCount = parent.getWidth() / width + 1;//多加一列，保证滑动时不会缺失
            int scrollTop = -mScrollY;//从屏幕顶部处理
            // With mScrollY 450 and a tile height of 200, startY is 450/200 - 1 = 1 and scrollTop
            // starts at -450. The first row's top is 1*200 - 450 = -250, then -50, then 150, so
            // rows shift up as the list scrolls down. At mScrollY 0 the first row starts one tile
            // above the view.
            int startY = Math.abs(mScrollY / height) - 1;// 多加一行，保证滑动时不会缺失
            int endY = (parent.getHeight() + mScrollY) / height + 1;//多加一行，保证滑动时不会缺失
            for (int i = startY; i < endY; i++) {
                // startY stays fixed inside the loop; the row moves down only through scrollTop,
                // which grows by one tile height per row.
                int top = startY * height + scrollTop;
                int bottom = top + height;
                int left = 0;
                for (int j = 0; j < rowCount; j++) {
                    int right = left + width;
                    mDrawable.setBounds(left, top, right, bottom);
                    // One drawable is reused for every cell by moving its bounds before each draw.
                    mDrawable.draw(c);
                    left = right;
                }
                scrollTop += height;
            }
        }

        public void setScrollY(int scrollY) {
            mScrollY += scrollY;
        }

        public void setReverse(boolean isReverse) {
            if (isReverse) {
                // The large starting offset keeps mScrollY positive while upward scrolls, which
                // give negative dy, are subtracted from it.
                mScrollY = mDrawable.getHeight() * 999999;//倒序时从很大的偏移开始
            } else {
                mScrollY = 0;
            }
        }

        public void setDark(boolean isDark) {
            mDrawable.setDark(isDark);
        }

        public boolean isDisable() {
            return mIsDisable;
        }

        public void setDisable(boolean disable) {
            // While disabled, onDraw paints nothing at all, not even the background colour.
            this.mIsDisable = disable;
        }
    }

    /**
     * One watermark tile: the labels are centred on each other and rotated by a fixed angle. The
     * tile's size is the rotated text block's bounding box plus margins.
     */
    public static class WaterMarkDrawable extends Drawable {
        private List<String> labels;
        private float[] textWidths;//每个文字真正的宽度
        private float maxTextWidth;

        private float textHeight;//单个文字高度
        private float totalTextHeight;//总文字高度
        private TextPaint mPaint;
        private int blackAlpha = 13;// 黑色透明度 5%
        private int whiteAlpha = 8;// 白色透明度 3%

        private int textSize = 12;
        private float rotate = 22.5f;// 旋转角度

        private int leftMargin = 20;
        private int rightMargin = 50;//留更多空可以看得更清楚点

        private int topMargin = 20;
        private int bottomMargin = 50;//留更多空可以看得更清楚点
        private int textLineSpace = 0;//文字之间行间距

        private boolean isMeasure;
        private int version;

        public WaterMarkDrawable(Context context, List<String> labels, int version) {
            this.version = version;
            // A copy, so later changes to the shared list do not reach this drawable.
            this.labels = new ArrayList<>(labels);
            textWidths = new float[this.labels.size()];
            mPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            mPaint.density = context.getResources().getDisplayMetrics().density;//设置字体密度
            mPaint.setTextSize(dp2px(context, textSize));
            mPaint.setColor(Color.BLACK);
            mPaint.setAlpha(blackAlpha);
            mPaint.setTextSkewX(0);//倾斜度，float类型参数，负数表示右斜，正数左斜
            mPaint.setAntiAlias(true);//抗锯齿
            mPaint.setFakeBoldText(false);//true为粗体，false为非粗体
            mPaint.setStyle(Paint.Style.FILL);//填充效果
            mPaint.setTextAlign(Paint.Align.LEFT);//对齐方式 right居右、left左、center居中
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            measure();
            Rect bound = getBounds();
            canvas.save();
            // Rotates around the top-left corner of the bounds, and restore() at the end undoes it
            // for the other cells.
            canvas.rotate(rotate, bound.left, bound.top);
            // Shifts the start so the rotated block stays inside the tile. With sin ≈ 0.383, cos ≈
            // 0.924 and totalTextHeight 32, x moves right by about 11.3 and y up by about 4.7.
            float x = bound.left + leftMargin + totalTextHeight * sin(rotate) * cos(rotate);
            float y = bound.top + topMargin - totalTextHeight * sin(rotate) * sin(rotate);
            for (int i = 0; i < labels.size(); i++) {
                // Centres each line within the widest one.
                float textX = x + (maxTextWidth - textWidths[i]) / 2;
                // Baselines are one text height apart, and textLineSpace is not added here.
                float textY = y + textHeight * (i + 1);
                canvas.drawText(labels.get(i), textX, textY, mPaint);
            }
            canvas.restore();
        }

        private void measure() {
            // Measures on first use, and again after LABEL_INFO_VERSION has moved on.
            if (!isMeasure || version != LABEL_INFO_VERSION) {
                isMeasure = true;
                version = LABEL_INFO_VERSION;

                textHeight = getFontHeight(mPaint);
                totalTextHeight = (textHeight * labels.size() + textLineSpace * (labels.size() - 1));
                for (int i = 0; i < labels.size(); i++) {
                    textWidths[i] = getFontWidth(mPaint, labels.get(i));
                    maxTextWidth = Math.max(maxTextWidth, textWidths[i]);
                }
            }
        }

        public int getWidth() {
            measure();
            // Bounding box of the rotated text plus margins. For maxTextWidth 100 and
            // totalTextHeight 32, 20 + 50 + 92.4 + 12.2 truncates to 174.
            return (int) (leftMargin
                    + rightMargin
                    + maxTextWidth * cos(rotate)
                    + totalTextHeight * sin(rotate)
            );
        }

        public int getHeight() {
            measure();
            // For the same numbers, 20 + 50 + 38.3 + 29.6 truncates to 137.
            return (int) (topMargin
                    + bottomMargin
                    + maxTextWidth * sin(rotate)
                    + totalTextHeight * cos(rotate)
            );
        }

        @Override
        public int getOpacity() {
            return PixelFormat.UNKNOWN;
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {
        }

        public void setDark(boolean isDark) {
            if (isDark) {
                mPaint.setColor(Color.WHITE);
                mPaint.setAlpha(whiteAlpha);
            } else {
                mPaint.setColor(Color.BLACK);
                mPaint.setAlpha(blackAlpha);
            }
        }

        private float getFontWidth(Paint paint, String text) {
            return paint.measureText(text);
        }

        private float getFontHeight(Paint paint) {
            Paint.FontMetrics fm = paint.getFontMetrics();
            // ascent is negative, so this is the full line height.
            return fm.descent - fm.ascent;
        }

        private float cos(float angle) {
            // The absolute value keeps the size and offset terms positive for any angle.
            return (float) Math.abs(Math.cos(Math.toRadians(angle)));
        }

        private float sin(float angle) {
            return (float) Math.abs(Math.sin(Math.toRadians(angle)));
        }
    }

    /**
     * Keeps the label in step with the user's own contact changes while no member name is
     * available. Events are delivered on the main thread, by EventBus from outside this class, so
     * the class is public.
     */
    public static class LabelChangeListener {

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onReceiverMessage(ContactEvent event) {
            if (EmptyUtils.isEmpty(labels))
                return;
            if (event.getEvent() == ContactEvent.EVENT_CONTACT_INFO_CHANGE) {
                if (event.match(Account.getInstance().getUserId())) {
                    String name = getLabelName();
                    String account = getLabelAccount();
                    if ((TextUtils.isEmpty(name) || TextUtils.isEmpty(account)) ||
                            (!labels.contains(name) || !labels.contains(account))) {
                        labels.clear();
                        getLabels();
                        ++LABEL_INFO_VERSION;
                    }
                }
            }
        }
    }
}
