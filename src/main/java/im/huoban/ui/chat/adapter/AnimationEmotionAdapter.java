/*
 * Shows a grid of animated emotions for managing them. Each Emotion entry shows its image and, in
 * select mode, a check box; any other entry is drawn as an add button. Selection is kept as
 * emotion ids in mSelectIds. The adapter's single click listener toggles those ids, finding the
 * tapped row's data and holder through view tags set in onBindViewHolder. The listener hears of
 * add clicks only outside select mode and of selection changes only inside it. Each holder
 * registers itself on the default EventBus and reacts to ViewEvent strings: one resets its check
 * box, the other unregisters it.
 */
package im.huoban.ui.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import im.huoban.R;
import im.huoban.hbclient.model.event.ViewEvent;
import im.huoban.hbclient.model.normal.Emotion;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.hblibrary.utils.FileUtils;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Title: AnimationEmotionAdapter
 * <p>
 * Description: 表情管理
 */
public class AnimationEmotionAdapter extends RecyclerView.Adapter<AnimationEmotionAdapter.AnimationEmotionViewHolder> implements View.OnClickListener {


    /**
     * Event strings sent in a ViewEvent to every registered holder. The first makes each holder
     * reapply select mode with an unchecked box; the second makes it unregister from EventBus.
     */
    public static final String ANIMATION_EMOTION_NOTIFICATION_KEY = "ANIMATION_EMOTION_NOTIFICATION_KEY";
    public static final String ANIMATION_EMOTION_ADAPTER_DESTROY = "ANIMATION_EMOTION_ADAPTER_DESTROY";

    public static final String ADD_ANIMATION_EMOTION = "ADD_ANIMATION_EMOTION";


    /**
     * Mixed list: Emotion entries are stickers, and any other object is drawn as the add button.
     */
    private List<Object> mData;
    private final LayoutInflater mInflater;
    /**
     * Ids of checked emotions. getSelectIds returns this same list, so callers see later toggles
     * and can change it.
     */
    private List<String> mSelectIds;

    /**
     * While true, emotions show check boxes and clicks toggle selection. setSelectState does not
     * rebind rows, so rows already shown change only after a notify or the notification event.
     */
    private boolean mSelectState;

    private OnItemClickListener mListener;
    private boolean isBlackStyle;


    public AnimationEmotionAdapter(Context context, List<Object> data, boolean isBlackStyle) {
        mData = data;
        mInflater = LayoutInflater.from(context);
        mSelectIds = new ArrayList<>();
        this.isBlackStyle = isBlackStyle;
    }

    public List<String> getSelectIds() {
        return mSelectIds;
    }

    public void clearSelectIds() {
        if (mSelectIds != null) {
            mSelectIds.clear();
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public void setSelectState(boolean state) {
        mSelectState = state;
    }

    @Override
    public AnimationEmotionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View emotionChildView = mInflater.inflate(R.layout.adapter_animation_emotion_manager_item, parent, false);
        return new AnimationEmotionViewHolder(emotionChildView);
    }

    @Override
    public void onBindViewHolder(AnimationEmotionViewHolder holder, int position) {
        Object emotion = mData.get(position);

        // The adapter itself is the click listener for every row; the two tags let onClick recover
        // the tapped item and its holder without a position lookup.
        holder.mLinearLayoutChatMore.setOnClickListener(this);
        holder.mLinearLayoutChatMore.setTag(R.id.adapter_animation_emotion_data, emotion);
        holder.mLinearLayoutChatMore.setTag(R.id.adapter_animation_emotion_holder, holder);

        if (emotion instanceof Emotion) {
            Emotion emotionItem = (Emotion) emotion;
            // A copy already on disk is preferred; otherwise the image is loaded from the
            // emotion's URL.
            if (FileUtils.isFileExists(emotionItem.getLocalPath())) {
                ImageLoadApi.setLocalImage(holder.mIvAnimationEmotion.getContext(), emotionItem.getLocalPath(), holder.mIvAnimationEmotion, 0, 0);
            } else {
                ImageLoadApi.setRemoteImage(holder.mIvAnimationEmotion.getContext(), emotionItem.getEmotionUrl(), holder.mIvAnimationEmotion, 0, 0);
            }

            // Check state is recomputed on every bind because holders are recycled between
            // emotions.
            if (mSelectState) {
                if (mSelectIds.contains(emotionItem.getEmotionId())) {
                    holder.mIvSelectState.setChecked(true);
                } else {
                    holder.mIvSelectState.setChecked(false);
                }
                holder.mIvSelectState.setVisibility(View.VISIBLE);
            } else {
                holder.mIvSelectState.setVisibility(View.GONE);
            }

        } else {
            ImageLoadApi.setResIdImage(holder.mIvAnimationEmotion.getContext(), R.drawable.add_the_expression_btn_add_normal, holder.mIvAnimationEmotion);
            holder.mIvSelectState.setVisibility(View.GONE);
        }

        // Hides the right divider on the last cell of each row of four: positions 3, 7 and 11 give
        // (position + 1) % 4 == 0, while position 0 gives 1 and keeps its divider.
        holder.setRightNoPadding(position != 0 && ((position + 1) % 4 == 0));

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }


    @Override
    public void onClick(View v) {
        AnimationEmotionViewHolder holder = (AnimationEmotionViewHolder) v.getTag(R.id.adapter_animation_emotion_holder);
        Object object = v.getTag(R.id.adapter_animation_emotion_data);
        if (object instanceof Emotion) {
            if (!mSelectState) {
                return;
            }
            Emotion emotionItem = (Emotion) object;
            String emotionId = emotionItem.getEmotionId();
            // An id is added only when absent, so the list never holds it twice and a single
            // remove clears it.
            if (mSelectIds.contains(emotionId)) {
                mSelectIds.remove(emotionId);
                holder.mIvSelectState.setChecked(false);
            } else {
                mSelectIds.add(emotionId);
                holder.mIvSelectState.setChecked(true);
            }

            if (mListener != null) {
                mListener.onSelectItemChange();
            }
        } else {
            if (mListener != null) {
                if (!mSelectState) {
                    mListener.onAddEmotionClick();
                }
            }
        }

    }

    public interface OnItemClickListener {

        void onAddEmotionClick();

        void onSelectItemChange();
    }

    public class AnimationEmotionViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_animation_emotion)
        ImageView mIvAnimationEmotion;

        @BindView(R.id.layout_relative_animation_emotion)
        RelativeLayout mLinearLayoutChatMore;

        @BindView(R.id.view_line_right)
        View mViewLineRight;

        @BindView(R.id.cb_animation_emotion_select_state)
        CheckBox mIvSelectState;

        public AnimationEmotionViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // Each cell becomes a square a quarter of the screen wide.
            int width = ScreenUtils.getScreenWidth() / 4;
            ViewGroup.LayoutParams layoutParams = mLinearLayoutChatMore.getLayoutParams();
            layoutParams.height = width;
            layoutParams.width = width;
            mLinearLayoutChatMore.setLayoutParams(layoutParams);

            mViewLineRight.setVisibility(View.VISIBLE);

            // The holder stays subscribed until an ANIMATION_EMOTION_ADAPTER_DESTROY event is
            // posted.
            EventBus.getDefault().register(this);

            if (isBlackStyle) {
                mIvAnimationEmotion.setBackgroundColor(ResourceUtils.getColor(R.color.private_gray_222222));
            }

        }

        public void setRightNoPadding(boolean add) {
            mViewLineRight.setVisibility(add ? View.GONE : View.VISIBLE);
        }


        @Subscribe
        public void onViewStatus(ViewEvent viewEvent) {
            String event = viewEvent.getViewEvent();
            if (ANIMATION_EMOTION_ADAPTER_DESTROY.equals(event)) {
                EventBus.getDefault().unregister(this);
            } else if (ANIMATION_EMOTION_NOTIFICATION_KEY.equals(event)) {
                // Reads the row's current data tag, so only rows bound to an emotion show an
                // unchecked box, and the add row keeps it hidden. mSelectIds itself is not cleared
                // here.
                if (mSelectState && mLinearLayoutChatMore.getTag(R.id.adapter_animation_emotion_data) instanceof Emotion) {
                    mIvSelectState.setChecked(false);
                    mIvSelectState.setVisibility(View.VISIBLE);
                } else {
                    mIvSelectState.setVisibility(View.GONE);
                }
            }
        }
    }
}
