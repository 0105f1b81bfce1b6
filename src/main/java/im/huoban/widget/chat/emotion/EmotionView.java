/*
 * Builds the chat emoticon panel: a ViewPager of emotion groups with a row of bottom tabs, one per
 * group, plus an optional gif-launcher tab. calculateGroup assembles the groups in a fixed order:
 * system emoticons, then user animations when gifs are enabled, then one group per official gif
 * entry. It adds a matching tab for each group and hands the list to the pager adapter. Tab clicks
 * and page changes both end in refreshBottomBackground, which highlights the chosen tab and shows
 * the delete button only for the system tab. Touch dispatch forwards drags to the adapter while
 * the shared long-click flag is set, and the panel listens on EventBus for chat teardown.
 */
package im.huoban.widget.chat.emotion;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewpager.widget.ViewPager;

import im.huoban.R;
import im.huoban.hbclient.logic.impl.AppLogic;
import im.huoban.hbclient.manager.EmojiManager;
import im.huoban.hbclient.model.event.UserEvent;
import im.huoban.hbclient.model.event.ViewEvent;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.normal.Emoji;
import im.huoban.hbclient.model.normal.OfficialGif;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.hblibrary.utils.ConvertUtils;
import im.huoban.hblibrary.utils.EmptyUtils;
import im.huoban.widget.DotView;
import im.huoban.widget.chat.adapter.EmotionGridAdapter;
import im.huoban.widget.chat.adapter.EmotionPagerAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EmotionView extends LinearLayout implements DotView.OnSelectClickListener {

    /**
     * Static, so it is shared by every panel instance. No code in this class sets it;
     * dispatchTouchEvent clears it on ACTION_UP, and while it is true, move events go to the
     * adapter instead of the children.
     */
    public static boolean mIsLongClick = false;
    private boolean mHasGifEmotion;

    /**
     * Marker items mixed into the group lists: ADD_ITEM goes at index 0 of the animation group,
     * and NULL_ITEM pads the end of the system group.
     */
    public static final int ADD_ITEM = 1;
    public static final int NULL_ITEM = 2;
    private boolean mIsPrivate;
    private ViewPager mViewPager;
    private ImageView mImgEmotionDel;
    private EmotionPagerAdapter mPagerAdapter;
    private EmotionGridAdapter.EmotionGridAdapterListener mEmotionGridAdapterListener;

    public EmotionView(Context context, boolean hasGifEmotion, EmotionGridAdapter.EmotionGridAdapterListener listener, boolean isPrivate) {
        super(context);
        mIsPrivate = isPrivate;
        mHasGifEmotion = hasGifEmotion;
        mEmotionGridAdapterListener = listener;
        inflate(context, R.layout.view_smile_panel, this);
        initView();
        // Unregistering happens in onViewEvent, for a non-group chat whose private flag matches
        // this panel, and whenever the panel is detached from its window.
        EventBus.getDefault().register(this);
    }

    private void initView() {
        mViewPager = (ViewPager) findViewById(R.id.smiley_panel_flipper);
        mImgEmotionDel = (ImageView) findViewById(R.id.img_emotion_del);
        mImgEmotionDel.setOnClickListener(view -> mEmotionGridAdapterListener.onSystemEmotionDelete());
        mViewPager.setOffscreenPageLimit(0);
        mViewPager.addOnPageChangeListener(viewPagerListener);
        // The adapter starts with an empty group list; calculateGroup fills it, so it must run
        // only after the adapter is set.
        mPagerAdapter = new EmotionPagerAdapter(mViewPager, getContext(), new ArrayList<EmotionGroup>(), mEmotionGridAdapterListener, mIsPrivate);
        mViewPager.setAdapter(mPagerAdapter);
        calculateGroup();
    }

    /**
     * index counts only visible tabs. With gifs off, iv_0 and iv_2 are GONE and are skipped, so
     * index 0 means iv_1. The selected tab gets the private or normal highlight and its flag
     * decides the delete button; every other visible tab loses its background.
     */
    private void refreshBottomBackground(int index) {
        LinearLayout layout = (LinearLayout) findViewById(R.id.ll_bottom_view);
        int selectIndex = 0;
        for (int i = 0; i < layout.getChildCount(); i++) {
            View tabTemp = layout.getChildAt(i);
            if (tabTemp.getVisibility() == View.VISIBLE) {
                if (selectIndex == index) {
                    Object tag = tabTemp.getTag(R.id.emotion_pager_adapter_tag);
                    if (tag instanceof Boolean && (boolean) tag) {
                        mImgEmotionDel.setVisibility(VISIBLE);
                    } else {
                        mImgEmotionDel.setVisibility(GONE);
                    }
                    if (mIsPrivate) {
                        tabTemp.setBackgroundResource(R.drawable.shape_chat_footer_select_private);
                    } else {
                        tabTemp.setBackgroundResource(R.drawable.shape_chat_footer_select);
                    }
                } else {
                    tabTemp.setBackground(null);
                }
                selectIndex++;
            }
        }
    }

    /**
     * Safe to call again to rebuild: official tabs from an earlier run are removed before new ones
     * are added. Each tab's click tag is its tab index. With gifs on, iv_0=0 (gif launcher),
     * iv_1=1 (system), iv_2=2 (animations) and official tabs start at 3. With gifs off, iv_1=0 and
     * official tabs start at 1.
     */
    public void calculateGroup() {
        ImageView iv_0 = (ImageView) findViewById(R.id.iv_0);
        ImageView iv_1 = (ImageView) findViewById(R.id.iv_1);
        // Only the system tab carries this flag, which refreshBottomBackground reads to decide
        // whether the delete button is shown.
        iv_1.setTag(R.id.emotion_pager_adapter_tag, true);
        ImageView iv_2 = (ImageView) findViewById(R.id.iv_2);
        int count = 1;
        if (mHasGifEmotion) {
            iv_0.setVisibility(VISIBLE);
            iv_0.setTag(R.id.chat_live_recycler_view_tag, 0);
            iv_1.setTag(R.id.chat_live_recycler_view_tag, 1);
            iv_2.setVisibility(VISIBLE);
            iv_2.setTag(R.id.chat_live_recycler_view_tag, 2);
            iv_0.setOnClickListener(onClickListener);
            iv_2.setOnClickListener(onClickListener);
            count = 3;
        } else {
            iv_0.setVisibility(GONE);
            iv_2.setVisibility(GONE);
            iv_1.setTag(R.id.chat_live_recycler_view_tag, 0);
        }
        iv_1.setOnClickListener(onClickListener);
        final ArrayList<EmotionGroup> groupList = new ArrayList<>();
        final ArrayList<Object> systemEmotions = new ArrayList<>();

        List<Object> usedEmotions = EmojiManager.getInstance().getAllUsedEmotion(false, 8);
        // Recent items and their heading string are added only when the manager returns at least
        // one.
        if (usedEmotions.size() > 0) {
            systemEmotions.add("最近使用");
            systemEmotions.addAll(usedEmotions);
        }
        ArrayList<Emoji.EmotionItem> mList = EmojiManager.getInstance().getEmotions();
        systemEmotions.add("所有表情");
        systemEmotions.addAll(mList);
        systemEmotions.addAll(EmojiManager.getInstance().getAllSystemEmotion());
        // The heading string and these eight NULL_ITEM markers are always added, so the system
        // group is never empty even if the manager lists are.
        for (int i = 0; i < 8; i++) {
            systemEmotions.add(NULL_ITEM);
        }
        groupList.add(new EmotionGroup(systemEmotions, EmotionGroup.GroupType.System));
        if (mHasGifEmotion) {
            List<?> userEmotions = Account.getInstance().getEmotions();
            // Copying the account's list means inserting ADD_ITEM at index 0 does not change the
            // account's own list.
            ArrayList<Object> animationEmotions = new ArrayList<>(userEmotions);
            animationEmotions.add(0, ADD_ITEM);
            groupList.add(new EmotionGroup(animationEmotions, EmotionGroup.GroupType.Animation));
        }
        Map<String, List<OfficialGif>> officialGifMap = EmojiManager.getInstance().getOfficialGifGroups();
        LinearLayout llBottomView = (LinearLayout) findViewById(R.id.ll_bottom_view);
        List<View> deleteViews = new ArrayList<>();
        // Official tabs are collected first and removed afterwards, so removing a child does not
        // shift the indexes this loop is walking.
        for (int i = 0; i < llBottomView.getChildCount(); i++) {
            View tabTemp = llBottomView.getChildAt(i);
            Object tag = tabTemp.getTag(R.id.emotion_pager_official_tag);
            if (tag instanceof Boolean && (boolean) tag) {
                deleteViews.add(tabTemp);
            }
        }
        if (deleteViews.size() > 0) {
            for (View v : deleteViews) {
                llBottomView.removeView(v);
            }
        }

        // Each official tab is 45×40 dp with 10 dp padding on every side.
        int width = ConvertUtils.dp2px(45);
        int height = ConvertUtils.dp2px(40);
        int padding = ConvertUtils.dp2px(10);
        if (!EmptyUtils.isEmpty(officialGifMap)) {
            // Tabs and groups are added in the same loop, so map iteration order sets both and
            // they stay aligned. For example, with gifs on, the first official tab has tag 3,
            // opens page 2, and that page is groupList index 2 (system 0, animations 1).
            for (Map.Entry<String, List<OfficialGif>> entry : officialGifMap.entrySet()) {
                ImageView tab = new ImageView(getContext());
                tab.setPadding(padding, padding, padding, padding);
                tab.setTag(R.id.chat_live_recycler_view_tag, count);
                tab.setTag(R.id.emotion_pager_official_tag, true);
                tab.setOnClickListener(onClickListener);
                llBottomView.addView(tab, new LinearLayoutCompat.LayoutParams(width, height));
                // The map key is loaded as the tab's remote image.
                ImageLoadApi.setRemoteImage(getContext(), entry.getKey(), tab, 0, 0);
                groupList.add(new EmotionGroup(new ArrayList<Object>((Collection<OfficialGif>) entry.getValue()), EmotionGroup.GroupType.Official));
                count++;
            }
        }
        mPagerAdapter.setGroupList(groupList);
        // The page shown before the rebuild stays selected. Its page index is turned into a tab
        // index before highlighting; for example, page 0 with gifs on highlights visible tab 1,
        // the system tab.
        int currentPosition = mViewPager.getCurrentItem();
        mPagerAdapter.getGridView(currentPosition);
        currentPosition = mHasGifEmotion ? currentPosition + 1 : currentPosition;
        refreshBottomBackground(currentPosition);
    }

    private OnClickListener onClickListener = view -> {
        int mPosition = (int) view.getTag(R.id.chat_live_recycler_view_tag);
        // With gifs on, tab 0 launches the gif picker through the listener and opens no page.
        if (mPosition == 0 && mHasGifEmotion) {
            mEmotionGridAdapterListener.onGifEmotionStart();
        } else {
            // Tab index includes the gif tab; the page index does not
            refreshBottomBackground(mPosition);
            // For example, with gifs on, tab 2 (animations) opens page 1. The jump is not
            // animated, and a page change also fires onPageSelected, which applies the same
            // highlight.
            mViewPager.setCurrentItem(mHasGifEmotion ? mPosition - 1 : mPosition, false);
        }
    };

    @Override
    public void onSelect(int position) {
        // Scrolls smoothly to the page; onPageSelected then moves the tab highlight.
        mViewPager.setCurrentItem(position, true);
    }

    @Override
    protected void onAttachedToWindow() {
        // The constructor already registers, and EventBus rejects a second registration, so the
        // check is needed. Re-registering here lets a panel detached and attached again receive
        // events once more.
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // During a long press, moves are handed to the adapter in screen coordinates and consumed,
        // so the pager does not scroll. ACTION_UP clears the flag and tells the adapter to cancel,
        // then is dispatched normally.
        if (ev.getAction() == MotionEvent.ACTION_MOVE && mIsLongClick) {
            mPagerAdapter.onMoveClick(ev.getRawX(), ev.getRawY());
            return true;
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            mIsLongClick = false;
            mPagerAdapter.onMoveCancel();
        }
        return super.dispatchTouchEvent(ev);
    }

    private ViewPager.OnPageChangeListener viewPagerListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // The page index is turned into a tab index by skipping the gif tab when it exists.
            refreshBottomBackground(mHasGifEmotion ? position + 1 : position);
            // Selecting page 1 requests the added emotions through batch logic; with gifs on, page
            // 1 is the animation group.
            if (position == 1) {
                AppLogic.getBatchLogic().getAddedEmotions();
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserStatus(UserEvent userEvent) {
        userEvent.getEvent();
    }

    @Subscribe
    public void onViewEvent(ViewEvent viewEvent) {
        if ("CHAT_ACTIVITY_DESTROY".equals(viewEvent.getViewEvent())) {
            boolean isGroupChat = (boolean) viewEvent.getValue(2);
            boolean isPrivate = (boolean) viewEvent.getValue(3);
            if (!isGroupChat && isPrivate == mIsPrivate) {
                EventBus.getDefault().unregister(this);
            }
        }
    }
}
