/*
 * Feeds a RecyclerView grid of message search results. Message entries become square image or
 * video tiles, String entries become time headers and Integer entries become a loading row. Each
 * image/video holder registers itself with the default EventBus when it is created. The screen
 * turns selection mode on or off by calling setCheck and then posting a ViewEvent with the SELECT
 * key, which makes each registered holder show or hide its checkbox without a rebind; a DESTROY
 * event unregisters a holder. Checkbox taps add or remove the Message in the choiceMessages list
 * shared with the caller and then notify the ChoiceMessagesChangeListener.
 */
package im.huoban.ui.search.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import im.huoban.R;
import im.huoban.hbclient.model.event.ViewEvent;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.message.MessageBody;
import im.huoban.hbclient.model.message.normal.ImageBody;
import im.huoban.hbclient.model.message.normal.VideoBody;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.hblibrary.utils.ConvertUtils;
import im.huoban.hblibrary.utils.DateUtils;
import im.huoban.hblibrary.utils.ScreenUtils;
import im.huoban.listener.OnItemClickListener;
import im.huoban.ui.me.adapter.viewholder.CollectLoadMoreViewHolder;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SearchMessageImgAndVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final String SEARCH_MESSAGE_IMG_AND_VIDEO_SELECT = "SEARCH_MESSAGE_IMG_AND_VIDEO_SELECT";
    public static final String SEARCH_MESSAGE_IMG_AND_VIDEO_DESTROY = "SEARCH_MESSAGE_IMG_AND_VIDEO_DESTROY";
    public static final int IMAGE_AND_VIDEO_TYPE = 1;
    private static final int TIME_TYPE = 2;
    public static final int LOADING_TYPE = 3;

    /**
     * Selection-mode flag read in onBindViewHolder and by each holder when a SELECT event arrives,
     * so it has to be set before that event is posted.
     */
    private boolean isCheck = false;
    /**
     * Side length in pixels of every tile, computed once in the constructor.
     */
    private int itemWidthAndHeight;
    private OnItemClickListener listener;

    /**
     * Mixed rows; the runtime type of each entry decides its view type.
     */
    private List<Object> mContents;

    /**
     * Held by reference, so selections made through the checkboxes are seen by whoever passed this
     * list in.
     */
    private List<Message> choiceMessages;

    private ChoiceMessagesChangeListener changeListener;

    public SearchMessageImgAndVideoAdapter(List<Object> list, List<Message> choiceMessages) {
        this.mContents = list;
        this.choiceMessages = choiceMessages;
        // Three tiles per row after taking 2dp off the screen width; for example, a 1080px screen
        // at density 3 gives (1080 - 6) / 3 = 358px, using integer division.
        this.itemWidthAndHeight = (ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(2f)) / 3;
    }

    @Override
    public int getItemViewType(int position) {
        Object o = mContents.get(position);
        if (o instanceof Message) {
            return IMAGE_AND_VIDEO_TYPE;
        } else if (o instanceof Integer) {
            return LOADING_TYPE;
        } else {
            return TIME_TYPE;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View view;
        if (viewType == IMAGE_AND_VIDEO_TYPE) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_search_message_img_and_video, parent, false);
            holder = new ImgAndVideoViewHolder(view);
        } else if (viewType == LOADING_TYPE) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_chat_loading_item, parent, false);
            holder = new CollectLoadMoreViewHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_search_message_img_and_video_time, parent, false);
            holder = new TimeViewHolder(view);
        }

        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Object object = mContents.get(position);
        if (object instanceof Message && holder instanceof ImgAndVideoViewHolder) {
            ((ImgAndVideoViewHolder) holder).setData((Message) object, isCheck, position);
        } else if (object instanceof String && holder instanceof TimeViewHolder) {
            ((TimeViewHolder) holder).tvTime.setText((CharSequence) object);
        }
    }

    @Override
    public int getItemCount() {
        return mContents.size();
    }

    /**
     * Non-static so it can read the adapter's isCheck, tile size, listeners and shared selection
     * list.
     */
    public class ImgAndVideoViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_thumb_one)
        ImageView ivThumbOne;

        @BindView(R.id.checkbox_one)
        CheckBox checkboxOne;

        @BindView(R.id.view_shade_one)
        View viewShadeOne;

        @BindView(R.id.tv_video_duration_one)
        TextView tvVideoDurationOne;

        @BindView(R.id.ll_video_one)
        LinearLayout llVideoOne;

        @BindView(R.id.tv_gif_one)
        TextView tvGifOne;

        @BindView(R.id.fl_base_one)
        FrameLayout flBaseOne;

        public ImgAndVideoViewHolder(View itemView) {
            super(itemView);

            // Binding has to come first because the sizing and visibility lines below use the
            // bound fields.
            ButterKnife.bind(this, itemView);

            // Forces the tile to a square of the computed size; requestLayout makes the changed
            // params take effect.
            flBaseOne.getLayoutParams().width = itemWidthAndHeight;
            flBaseOne.getLayoutParams().height = itemWidthAndHeight;
            flBaseOne.requestLayout();

            // The checkbox starts hidden; setData or a SELECT event shows it.
            checkboxOne.setVisibility(View.GONE);

            // Registration lasts until a DESTROY event reaches this holder, so each holder created
            // so far keeps receiving events.
            EventBus.getDefault().register(this);
        }

        @OnClick(R.id.iv_thumb_one)
        public void onIvThumbClick(View view) {

            // The Message comes from the tag set in setItem; a view that was never bound has no
            // such tag, so the click is ignored.
            Object tag = view.getTag(R.id.dialog_click_action_tag);
            if (!(tag instanceof Message)) {
                return;
            }

            Message message = (Message) tag;
            if (listener != null) {
                listener.onItemClick(view, message);
            }
        }

        @OnClick(R.id.checkbox_one)
        public void onCheckboxClick(View view) {

            Object tag = view.getTag(R.id.dialog_click_action_tag);
            if (!(tag instanceof Message)) {
                return;
            }

            Message message = (Message) tag;
            // Membership is toggled using Message equality, and the checkbox is then set to match
            // the list rather than left to its own toggle.
            if (choiceMessages.contains(message)) {
                choiceMessages.remove(message);
                checkboxOne.setChecked(false);
            } else {
                choiceMessages.add(message);
                checkboxOne.setChecked(true);
            }

            // Runs after every toggle, so the owner can read the updated choiceMessages.
            if (changeListener != null) {
                changeListener.change();
            }

        }

        public ImageView getImageView() {
            return ivThumbOne;
        }

        public void setData(Message message, boolean check, int position) {
            // The adapter position is stored under a tag separate from the one holding the
            // Message.
            ivThumbOne.setTag(R.id.dialog_click_position_tag, position);

            if (check) {
                checkboxOne.setVisibility(View.VISIBLE);
            } else {
                checkboxOne.setVisibility(View.GONE);
            }

            setItem(message, flBaseOne, tvGifOne, viewShadeOne, llVideoOne, tvVideoDurationOne,
                    ivThumbOne, checkboxOne);
        }

        private void setItem(Message message, FrameLayout frameLayout, TextView tvGif, View viewShade,
                             LinearLayout llVideo, TextView tvVideoDuration, ImageView imageView, CheckBox checkBox) {
            frameLayout.setVisibility(View.VISIBLE);
            // Both tags are refreshed on every bind, so after recycling the click handlers act on
            // the current Message and not on an earlier one.
            imageView.setTag(R.id.dialog_click_action_tag, message);
            checkBox.setTag(R.id.dialog_click_action_tag, message);
            // The checked state comes from the shared list, so a recycled view shows the selection
            // for its new Message.
            checkBox.setChecked(choiceMessages.contains(message));
            MessageBody messageBody = message.getMessageBody();
            if (messageBody instanceof ImageBody) {
                ImageBody imageBody = (ImageBody) messageBody;
                // Image tiles hide the GIF label, shade and video badge, then load the URL of the
                // thumbnail image.
                tvGif.setVisibility(View.GONE);
                viewShade.setVisibility(View.GONE);
                llVideo.setVisibility(View.GONE);
                ImageLoadApi.setRemoteImage(imageView.getContext(), imageBody.getThumbImage().getUrl(), imageView, 0, R.drawable.review_gif_bad_picture);
            } else if (messageBody instanceof VideoBody) {
                VideoBody videoBody = (VideoBody) messageBody;
                // Video tiles load the cover image through the no-memory-cache variant and show
                // the shade and the duration badge.
                ImageLoadApi.setRemoteNoMemoryCacheImage(imageView.getContext(),videoBody.getImageUrl(), imageView, 0, R.drawable.review_gif_bad_picture);
                tvGif.setVisibility(View.GONE);
                viewShade.setVisibility(View.VISIBLE);
                llVideo.setVisibility(View.VISIBLE);
                // The duration is widened to long before it is formatted.
                tvVideoDuration.setText(DateUtils.getVideoTimeLength((long) videoBody.getDuration()));
            }
        }

        @Subscribe
        public void onViewEvent(ViewEvent event) {
            // Uses the adapter's isCheck at the moment the event is handled and rebuilds the
            // checked state from choiceMessages through the tag set in setItem.
            if (SEARCH_MESSAGE_IMG_AND_VIDEO_SELECT.equals(event.getViewEvent())){
                if (isCheck){
                    checkboxOne.setVisibility(View.VISIBLE);
                    Object tag = checkboxOne.getTag(R.id.dialog_click_action_tag);
                    if (tag instanceof Message){
                        Message message = (Message) tag;
                        if (choiceMessages.contains(message)){
                            checkboxOne.setChecked(true);
                        } else {
                            checkboxOne.setChecked(false);
                        }
                    }
                } else {
                    checkboxOne.setVisibility(View.GONE);
                }
            } else if (SEARCH_MESSAGE_IMG_AND_VIDEO_DESTROY.equals(event.getViewEvent())){
                // After this the holder receives no more events, including later SELECT events.
                EventBus.getDefault().unregister(this);
            }
        }
    }

    public static class TimeViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_time)
        TextView tvTime;

        public TimeViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


    /**
     * Only stores the flag; visible tiles change when a SELECT event is posted or when rows are
     * rebound.
     */
    public void setCheck(boolean check) {
        isCheck = check;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setOnChoiceMessagesChangeListener(ChoiceMessagesChangeListener changeListener){
        this.changeListener = changeListener;
    }

    /**
     * Takes no arguments; the listener reads the shared selection list itself.
     */
    public interface ChoiceMessagesChangeListener{
        void change();
    }
}
