package im.huoban.ui.camera.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.event.ViewEvent;
import im.huoban.hbclient.model.message.Message;
import im.huoban.widget.dialog.model.LookImageModel;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.ui.camera.adapter.BrowseImgAdapter;
import im.huoban.ui.me.view.MessageHelper;
import im.huoban.ui.search.view.SearchMessageImgAndVideoActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen pages of a message's images and videos (from a chat, the favourites or a combined
 * message). Swiping changes page, a tap or a long downward drag closes, a long press offers the
 * message actions (send to a friend, save to the album...).
 */
public class BrowseImgActivity extends BaseCompatActivity implements BrowseImgAdapter.BrowseImgListener {

    private static final String EXTRA_MODELS = "EXTRA_MODELS";
    private static final String EXTRA_POSITION = "EXTRA_POSITION";
    private static final String EXTRA_SOURCE = "EXTRA_SOURCE";
    private static final String EXTRA_CONVERSATION_ID = "EXTRA_CONVERSATION_ID";
    private static final String EXTRA_EXTERNAL_USER_ID = "EXTRA_EXTERNAL_USER_ID";
    private static final String EXTRA_CONVERSATION_TYPE = "EXTRA_CONVERSATION_TYPE";
    private static final String EXTRA_SHOW_ALL = "EXTRA_SHOW_ALL";
    private static final String EXTRA_AUTO_PLAY = "EXTRA_AUTO_PLAY";
    private static final String EXTRA_AREA = "EXTRA_AREA";

    /**
     * A downward drag longer than this (px) closes the viewer.
     */
    private static final float CLOSE_DRAG_DISTANCE = 300f;

    private ViewPager vpBrowseImg;
    private TextView tvIndex;
    private View root;

    private BrowseImgAdapter mAdapter;
    private List<LookImageModel> mModels;
    private MessageHelper mMessageHelper;
    private Message mActionMessage;
    private int mConversationId;
    private int mExternalUserId;
    private ConversationType mConversationType;
    private boolean mAutoPlay;
    private int mCurrentPosition = -1;
    private float mDragY;

    /**
     * Images and videos of a conversation.
     *
     * @param showAll    shows the button to all the conversation's images and videos
     * @param autoPlay   a video page starts playing once downloaded
     * @param isServerSearch whether the models come from a server search of the conversation
     * @param area       the live area the models come from, null outside live chats
     */
    public static void create(Activity activity, int conversationId, int externalUserId, ConversationType conversationType,
                              ArrayList<LookImageModel> models, int position, boolean showAll, boolean autoPlay,
                              boolean isServerSearch, CommonProtocol.CommonMessageArea area) {
        Intent intent = intent(activity, conversationId, externalUserId, conversationType, models, position, MessageHelper.SOURCE_CONVERSATION);
        intent.putExtra(EXTRA_SHOW_ALL, showAll && !isServerSearch);
        intent.putExtra(EXTRA_AUTO_PLAY, autoPlay);
        if (area != null) {
            intent.putExtra(EXTRA_AREA, area.getNumber());
        }
        start(activity, intent);
    }

    /**
     * One favourite image or video.
     */
    public static void createCollect(Activity activity, int conversationId, int externalUserId, ConversationType conversationType,
                                     LookImageModel model) {
        ArrayList<LookImageModel> models = new ArrayList<>();
        models.add(model);
        start(activity, intent(activity, conversationId, externalUserId, conversationType, models, 0, MessageHelper.SOURCE_FAVORITE));
    }

    /**
     * The images and videos inside a combined (forwarded) message.
     */
    public static void createCombined(Activity activity, int conversationId, int externalUserId, ConversationType conversationType,
                                      List<LookImageModel> models, int position) {
        start(activity, intent(activity, conversationId, externalUserId, conversationType, new ArrayList<>(models), position,
                MessageHelper.SOURCE_COMBINED_ITEM));
    }

    private static Intent intent(Context context, int conversationId, int externalUserId, ConversationType conversationType,
                                 ArrayList<LookImageModel> models, int position, int source) {
        Intent intent = new Intent(context, BrowseImgActivity.class);
        intent.putExtra(EXTRA_CONVERSATION_ID, conversationId);
        intent.putExtra(EXTRA_EXTERNAL_USER_ID, externalUserId);
        intent.putExtra(EXTRA_CONVERSATION_TYPE, conversationType);
        intent.putExtra(EXTRA_MODELS, models);
        intent.putExtra(EXTRA_POSITION, position);
        intent.putExtra(EXTRA_SOURCE, source);
        // Private conversations open the viewer in the dark style.
        if (conversationType == ConversationType.PRIVATE_SINGLE || conversationType == ConversationType.PRIVATE_GROUP) {
            intent.putExtra("check_safe_password", true);
        }
        return intent;
    }

    private static void start(Activity activity, Intent intent) {
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public int getLayoutName() {
        return R.layout.activity_browse_img;
    }

    @Override
    protected boolean isShowTitle() {
        return false;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate() {
        super.onCreate();
        mModels = (List<LookImageModel>) getIntent().getSerializableExtra(EXTRA_MODELS);
        if (mModels == null || mModels.isEmpty()) {
            finish();
            return;
        }
        mConversationId = getIntent().getIntExtra(EXTRA_CONVERSATION_ID, 0);
        mExternalUserId = getIntent().getIntExtra(EXTRA_EXTERNAL_USER_ID, 0);
        mConversationType = (ConversationType) getIntent().getSerializableExtra(EXTRA_CONVERSATION_TYPE);
        mAutoPlay = getIntent().getBooleanExtra(EXTRA_AUTO_PLAY, false);
        mMessageHelper = new MessageHelper(this, getIntent().getIntExtra(EXTRA_SOURCE, MessageHelper.SOURCE_CONVERSATION));

        root = findViewById(R.id.fl_browse_img_root);
        vpBrowseImg = findViewById(R.id.vp_browse_img);
        tvIndex = findViewById(R.id.tv_browse_img_index);
        ImageView ivAll = findViewById(R.id.iv_browse_img_all);
        if (getIntent().getBooleanExtra(EXTRA_SHOW_ALL, false)) {
            ivAll.setVisibility(View.VISIBLE);
            ivAll.setOnClickListener(v -> SearchMessageImgAndVideoActivity.create(this, mConversationId, mExternalUserId,
                    mConversationType, isBlackStyle()));
        }

        mAdapter = new BrowseImgAdapter(this, mModels);
        mAdapter.setListener(this);
        vpBrowseImg.setAdapter(mAdapter);
        vpBrowseImg.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectPage(position, false);
            }
        });
        int position = Math.max(0, Math.min(getIntent().getIntExtra(EXTRA_POSITION, 0), mModels.size() - 1));
        vpBrowseImg.setCurrentItem(position, false);
        // The pages are built on the next layout pass; they start loading once they exist.
        vpBrowseImg.post(() -> selectPage(vpBrowseImg.getCurrentItem(), mAutoPlay));
    }

    /**
     * The page shown starts loading its full picture or video; the one left stops.
     */
    private void selectPage(int position, boolean autoPlay) {
        if (mCurrentPosition >= 0 && mCurrentPosition != position) {
            postAdapterEvent("ADAPTER_RELEASE", mCurrentPosition, false);
        }
        mCurrentPosition = position;
        postAdapterEvent("ADAPTER_INIT", position, autoPlay);
        tvIndex.setText(mModels.size() > 1 ? String.format("%d/%d", position + 1, mModels.size()) : "");
    }

    private void postAdapterEvent(String name, int position, boolean autoPlay) {
        ViewEvent event = ViewEvent.getViewEvent(name);
        event.setValue(0, position);
        event.setValue(1, autoPlay);
        event.setValue(2, this);
        event.post();
    }

    @Override
    public void onBack() {
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onImageLongClick(Message message) {
        showActions(message);
    }

    @Override
    public void onVideoLongClick(Message message) {
        showActions(message);
    }

    private void showActions(Message message) {
        List<String> actions = mMessageHelper.getActions(message);
        if (actions.isEmpty()) {
            return;
        }
        mActionMessage = message;
        showMiddleListDialog(actions);
    }

    @Override
    protected void onMiddleListDialogItemClick(View v, String item, int position) {
        dismissMiddleListDialog();
        mMessageHelper.onActionSelected(mActionMessage, item);
    }

    /**
     * Dragging moves the page and fades the background.
     */
    @Override
    public void onViewDrag(float deltaX, float deltaY) {
        mDragY = deltaY;
        vpBrowseImg.setTranslationY(Math.max(0, deltaY));
        float alpha = 1 - Math.min(1f, Math.max(0, deltaY) / (CLOSE_DRAG_DISTANCE * 2));
        root.setBackgroundColor((int) (alpha * 255) << 24);
    }

    @Override
    public void onDragFinish() {
        if (mDragY > CLOSE_DRAG_DISTANCE) {
            onBack();
            return;
        }
        mDragY = 0;
        vpBrowseImg.setTranslationY(0);
        root.setBackgroundColor(Color.BLACK);
    }

    @Override
    protected void onDestroy() {
        ViewEvent event = ViewEvent.getViewEvent("ADAPTER_DESTROY");
        event.setValue(2, this);
        event.post();
        if (mMessageHelper != null) {
            mMessageHelper.destroy();
        }
        super.onDestroy();
    }
}
