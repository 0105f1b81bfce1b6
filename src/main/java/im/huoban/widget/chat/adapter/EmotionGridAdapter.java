/*
 * Shows one emotion group as a grid of cells in a RecyclerView and turns taps, long presses and
 * finger drags into listener callbacks. getItemViewType picks a cell type from the class of each
 * item in the group's list. onCreateViewHolder maps the five types to four layouts, and
 * onBindViewHolder fills each cell and stores its type and item as tags on the cell container. The
 * shared onClick and onLongClick read those tags back rather than a position. A long press arms
 * mCurrentAdapterLongClick; after that, onMoveClick reports each cell the finger moves onto until
 * onMoveCancel disarms it.
 */
package im.huoban.widget.chat.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import im.huoban.R;
import im.huoban.hbclient.manager.EmojiManager;
import im.huoban.hbclient.model.enums.EmojiType;
import im.huoban.hbclient.model.normal.Emoji;
import im.huoban.hbclient.model.normal.Emotion;
import im.huoban.hbclient.model.normal.OfficialGif;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.hblibrary.utils.ConvertUtils;
import im.huoban.hblibrary.utils.FileUtils;
import im.huoban.hblibrary.utils.ScreenUtils;
import im.huoban.widget.chat.emotion.EmotionGroup;
import im.huoban.widget.chat.emotion.EmotionView;

public class EmotionGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnLongClickListener, View.OnClickListener {

    /**
     * This is public so the pager's span lookup can let title rows fill a whole grid row.
     */
    public static final int TYPE_EMOTION_TITLE = 5;
    /**
     * Type codes are also stored as a view tag and compared again in onClick, so each value must
     * stay distinct.
     */
    private static final int TYPE_ADD = 0;
    private static final int TYPE_EMOTION = 1;
    private static final int TYPE_ANIMATION_EMOTION = 2;
    private static final int TYPE_SYSTEM_EMOTION = 3;
    private static final int TYPE_EMOTION_NULL = 4;

    private EmotionGridAdapterListener mListener;
    private EmotionGroup mEmotionGroup;
    /**
     * onLongClick sets this and onMoveCancel clears it; while it is false, drag updates passed to
     * onMoveClick are ignored.
     */
    private boolean mCurrentAdapterLongClick;
    private boolean isPrivate;

    public EmotionGridAdapter(EmotionGroup group, Context context, EmotionGridAdapterListener listener, boolean isPrivate) {
        // isPrivate only changes which drawable the add cell shows.
        this.isPrivate = isPrivate;
        mEmotionGroup = group;
        mListener = listener;
    }

    @Override
    public int getItemCount() {
        return mEmotionGroup.getItems().size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The add cell reuses the animated-emotion layout and empty cells reuse the system layout
        // with the label hidden; title cells get their own layout.
        if (viewType == TYPE_ADD || viewType == TYPE_ANIMATION_EMOTION) {
            return new AnimationEmotionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_emotion_animation_item, parent, false));
        } else if (viewType == TYPE_EMOTION) {
            return new ImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_emotion_gif_item, parent, false));
        } else if (viewType == TYPE_SYSTEM_EMOTION || viewType == TYPE_EMOTION_NULL){
            return new TextViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_emotion_system_item, parent, false));
        } else if (viewType == TYPE_EMOTION_TITLE) {
            return new TitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_emotion_title_item, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int itemViewType = getItemViewType(position);
        Object object = mEmotionGroup.getItems().get(position);
        if (itemViewType == TYPE_ADD) {
            AnimationEmotionViewHolder imageViewHolder = (AnimationEmotionViewHolder) holder;
            if (isPrivate) {
                imageViewHolder.imageView.setImageResource(R.drawable.secret_chat_page_btn_edit_expression_normal);
            } else {
                imageViewHolder.imageView.setImageResource(R.drawable.chat_page_btn_edit_expression_normal);
            }
            // The type and the item travel on the container as tags so the single onClick listener
            // can dispatch without knowing the position.
            imageViewHolder.linearLayout.setTag(R.id.adapter_emotion_type, itemViewType);
            imageViewHolder.linearLayout.setTag(R.id.adapter_emotion_content, object);
            imageViewHolder.linearLayout.setOnClickListener(this);
        } else if (itemViewType == TYPE_EMOTION) {
            ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
            Emoji.EmotionItem emotionItem = (Emoji.EmotionItem) object;
            // A non-zero resourceId means a bundled drawable; otherwise the image is loaded from
            // the item's file path.
            if (emotionItem.resourceId != 0) {
                imageViewHolder.imageView.setImageResource(emotionItem.resourceId);
            } else {
                ImageLoadApi.setLocalImage(imageViewHolder.imageView.getContext(), emotionItem.getFilePath(), imageViewHolder.imageView, -1, -1);
            }
            imageViewHolder.linearLayout.setTag(R.id.adapter_emotion_type, itemViewType);
            imageViewHolder.linearLayout.setTag(R.id.adapter_emotion_content, object);
            imageViewHolder.linearLayout.setOnClickListener(this);
        } else if (itemViewType == TYPE_ANIMATION_EMOTION) {
            AnimationEmotionViewHolder imageViewHolder = (AnimationEmotionViewHolder) holder;
            if (object instanceof Emotion) {
                Emotion emotion = (Emotion) object;
                // The downloaded file is preferred, and the remote URL is used when the local path
                // holds no file.
                if (FileUtils.isFileExists(emotion.getLocalPath())) {
                    ImageLoadApi.setLocalImage(imageViewHolder.imageView.getContext(), emotion.getLocalPath(), imageViewHolder.imageView, 0, 0);
                } else {
                    ImageLoadApi.setRemoteImage(imageViewHolder.imageView.getContext(), emotion.getEmotionUrl(), imageViewHolder.imageView, 0, 0);
                }
                // Visibility is set on every bind because holders are recycled: a holder that last
                // showed an official GIF would otherwise keep its hint text.
                imageViewHolder.tvImgHint.setVisibility(View.GONE);
            } else if (object instanceof OfficialGif) {
                OfficialGif officialGif = (OfficialGif) object;
                ImageLoadApi.setRemoteImage(imageViewHolder.imageView.getContext(), officialGif.getUrl(), imageViewHolder.imageView, 0, 0);
                imageViewHolder.tvImgHint.setText(officialGif.getText());
                imageViewHolder.tvImgHint.setVisibility(View.VISIBLE);
            }
            imageViewHolder.linearLayout.setTag(R.id.adapter_emotion_type, itemViewType);
            imageViewHolder.linearLayout.setTag(R.id.adapter_emotion_content, object);
            // Only animated cells get the position tag and a long-click listener, so a long press
            // on any other cell type does nothing.
            imageViewHolder.linearLayout.setTag(R.id.emotion_pager_position_tag, position);
            imageViewHolder.linearLayout.setOnClickListener(this);
            imageViewHolder.linearLayout.setOnLongClickListener(this);
        } else if (itemViewType == TYPE_SYSTEM_EMOTION) {
            TextViewHolder textViewHolder = (TextViewHolder) holder;
            Emoji.EmotionSystemItem emoji = (Emoji.EmotionSystemItem) object;
            textViewHolder.textView.setText(new SpannableStringBuilder(emoji.getName()));
            textViewHolder.textView.setVisibility(View.VISIBLE);
            textViewHolder.linearLayout.setTag(R.id.adapter_emotion_type, itemViewType);
            textViewHolder.linearLayout.setTag(R.id.adapter_emotion_content, object);
            textViewHolder.linearLayout.setOnClickListener(this);
        } else if (itemViewType == TYPE_EMOTION_NULL){
            TextViewHolder textViewHolder = (TextViewHolder) holder;
            // Empty cells hide the label and store a null item; onClick has no branch for this
            // type, so tapping one does nothing.
            textViewHolder.textView.setVisibility(View.GONE);
            textViewHolder.linearLayout.setTag(R.id.adapter_emotion_type, itemViewType);
            textViewHolder.linearLayout.setTag(R.id.adapter_emotion_content, null);
            textViewHolder.linearLayout.setOnClickListener(this);
        } else if (itemViewType == TYPE_EMOTION_TITLE) {
            TitleViewHolder textViewHolder = (TitleViewHolder) holder;
            // Title cells get no tags or listeners; the item itself is the header text.
            textViewHolder.textView.setText((String)object);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on the item's class, so the same list also drives the pager's span
        // lookup.
        Object item = mEmotionGroup.getItems().get(position);
        if (item instanceof Integer) {
            // Integer markers: 1 is the add button, 2 is an empty cell
            int integer = (Integer) item;
            if (integer == 1) {
                return TYPE_ADD;
            } else if (integer == 2) {
                return TYPE_EMOTION_NULL;
            }
        } else if (item instanceof Emoji.EmotionItem) {
            return TYPE_EMOTION;
        } else if (item instanceof Emotion || item instanceof OfficialGif) {
            return TYPE_ANIMATION_EMOTION;
        } else if (item instanceof Emoji.EmotionSystemItem) {
            return TYPE_SYSTEM_EMOTION;
        } else if (item instanceof String) {
            return TYPE_EMOTION_TITLE;
        }
        // An Integer other than 1 or 2, or an item of any other class, falls through to the add
        // type.
        return TYPE_ADD;
    }

    @Override
    public void onClick(View view) {
        if (mListener != null) {
            // The cast unboxes the type tag, so it relies on onBindViewHolder having tagged every
            // view this listener is attached to; each bind branch that registers the listener also
            // sets the tag.
            int type = (int) view.getTag(R.id.adapter_emotion_type);
            Object object = view.getTag(R.id.adapter_emotion_content);
            if (type == TYPE_ADD) {
                mListener.onAnimationEmotionAdd();
            } else if (type == TYPE_EMOTION) {
                Emoji.EmotionItem item = (Emoji.EmotionItem) object;
                mListener.onEmotionClick(item);
                // The use count is recorded after the listener call, keyed by the emoji's index:
                // NORMAL here, and SYSTEM for system emoji below.
                EmojiManager.getInstance().addEmojiUseCount(item.index, EmojiType.NORMAL);
            } else if (type == TYPE_ANIMATION_EMOTION) {
                if (object instanceof Emotion) {
                    Emotion emotion = (Emotion) object;
                    mListener.onAnimationEmotionClick(emotion);
                } else if (object instanceof OfficialGif) {
                    OfficialGif officialGif = (OfficialGif) object;
                    mListener.onOfficialClick(officialGif);
                }
            } else if (type == TYPE_SYSTEM_EMOTION) {
                Emoji.EmotionSystemItem item = (Emoji.EmotionSystemItem) object;
                mListener.onSystemEmotionClick(item.getName());
                EmojiManager.getInstance().addEmojiUseCount(item.getIndex(), EmojiType.SYSTEM);
            }
        }
    }

    @Override
    public boolean onLongClick(View view) {
        Object object = view.getTag(R.id.adapter_emotion_content);
        // The flag sent to the listener is true only for groups of type Animation, so official GIF
        // groups report false.
        boolean animEmotion = mEmotionGroup.getGroupType() == EmotionGroup.GroupType.Animation;
        if (object instanceof Emotion) {
            Emotion emotion = (Emotion) object;
            mListener.onEmotionLongClickListener(emotion.getEmotionUrl(), emotion.getEmotionId(), view, animEmotion);
        } else if (object instanceof OfficialGif) {
            // Official GIFs have no emotion id, so null is passed in its place.
            mListener.onEmotionLongClickListener(((OfficialGif) object).getUrl(), null, view, animEmotion);
        }
        // Both this adapter's flag and the shared static flag on EmotionView are raised. Returning
        // true consumes the press, so no click fires after it.
        mCurrentAdapterLongClick = true;
        EmotionView.mIsLongClick = true;
        return true;
    }

    /**
     * This only swaps the data; the caller must notify the adapter, as the pager does right after
     * calling it.
     */
    public void setEmotionGroup(EmotionGroup emotionGroup) {
        mEmotionGroup = emotionGroup;
    }

    /**
     * This is called while a finger slides after a long press. Each animated cell under the finger
     * is reported like a new long press, and sliding onto any other cell ends the gesture as a
     * cancel.
     */
    public void onMoveClick(View view) {
        if (!mCurrentAdapterLongClick) {
            return;
        }
        Object object = view.getTag(R.id.adapter_emotion_content);
        boolean animEmotion = mEmotionGroup.getGroupType() == EmotionGroup.GroupType.Animation;
        if (object instanceof Emotion) {
            Emotion emotion = (Emotion) object;
            mListener.onEmotionLongClickListener(emotion.getEmotionUrl(), emotion.getEmotionId(), view, animEmotion);
        } else if (object instanceof OfficialGif) {
            mListener.onEmotionLongClickListener(((OfficialGif) object).getUrl(), null, view, animEmotion);
        } else {
            onMoveCancel();
        }
    }

    public void onMoveCancel() {
        mCurrentAdapterLongClick = false;
        boolean animEmotion = mEmotionGroup.getGroupType() == EmotionGroup.GroupType.Animation;
        // A null url, id and view tell the listener that the long-press gesture has ended.
        mListener.onEmotionLongClickListener(null, null, null, animEmotion);
    }

    /**
     * These are the grid's callbacks; onEmotionLongClickListener carries both the start of a long
     * press and, with null arguments, its end.
     */
    public interface EmotionGridAdapterListener {

        void onEmotionClick(Emoji.EmotionItem item);
        void onAnimationEmotionClick(Emotion emotion);
        void onOfficialClick(OfficialGif officialGif);
        void onAnimationEmotionAdd();
        void onSystemEmotionDelete();
        void onSystemEmotionClick(String emotion);
        void onGifEmotionStart();
        void onEmotionLongClickListener(String url, String emotionId, View view, boolean isAnimate);
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.img_emotion)
        ImageView imageView;
        @BindView(R.id.layout_linear_emotion)
        LinearLayout linearLayout;

        public ImageViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Cells are square, each one eighth of the screen width after 16dp is removed, which
            // matches the 8dp side padding the pager gives system groups. At 1080px wide and 3px
            // per dp: (1080 - 48) / 8 = 129px.
            int itemWidth = (ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(16)) / EmotionPagerAdapter.EMOTION_ITEM_COLUMN;
            linearLayout.getLayoutParams().width = itemWidth;
            linearLayout.getLayoutParams().height = itemWidth;
        }
    }

    public class AnimationEmotionViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.img_emotion)
        ImageView imageView;
        @BindView(R.id.layout_linear_emotion)
        LinearLayout linearLayout;
        @BindView(R.id.tv_img_hint)
        TextView tvImgHint;

        public AnimationEmotionViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // This sizes the image, not the container, to a square a quarter of the screen wide
            // minus 20dp on each side. At 1080px wide and 3px per dp: 270 - 120 = 150px.
            int itemWidth = ScreenUtils.getScreenWidth() / EmotionPagerAdapter.ANIMATION_EMOTION_COLUMN;
            imageView.getLayoutParams().width = itemWidth - ConvertUtils.dp2px(20) * 2;
            imageView.getLayoutParams().height = imageView.getLayoutParams().width;
        }
    }

    public class TextViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_emotion)
        TextView textView;
        @BindView(R.id.layout_linear_emotion)
        LinearLayout linearLayout;

        public TextViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // This uses the same square sizing as ImageViewHolder, so text and image emoji cells
            // line up in the eight-column grid.
            int itemWidth = (ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(16)) / EmotionPagerAdapter.EMOTION_ITEM_COLUMN;
            linearLayout.getLayoutParams().width = itemWidth;
            linearLayout.getLayoutParams().height = itemWidth;
        }
    }

    public class TitleViewHolder  extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_title)
        TextView textView;

        public TitleViewHolder(View itemView) {
            super(itemView);
            // Titles keep their layout's own size; the pager's span lookup gives them a full row.
            ButterKnife.bind(this, itemView);
        }
    }
}
