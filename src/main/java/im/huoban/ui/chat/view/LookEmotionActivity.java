/*
 * Shows one emotion message full screen in a zoomable photo view and offers actions on it from a
 * menu. create packs the message and options into an Intent. onCreate reads them back, sets up the
 * view, and starts a Glide load whose listener hides the spinner when the load ends either way.
 * The menu built by onMoreClick is a list of label strings, and the tapped label goes to
 * MessageHelper, which was built with the same source value.
 */
package im.huoban.ui.chat.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.github.chrisbanes.photoview.PhotoView;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.message.normal.EmotionBody;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hblibrary.api.image.GlideApp;
import im.huoban.hblibrary.api.image.GlideRequest;
import im.huoban.hblibrary.api.image.GlideRequests;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.hblibrary.api.image.MaxBitmapTransformation;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.ui.me.view.MessageHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LookEmotionActivity extends BaseCompatActivity {
    /**
     * Public extra key for the serialized Message; onCreate reads it back with
     * getSerializableExtra and casts it.
     */
    public static final String ANIMATION_EMOTION = "ANIMATION_EMOTION";

    private static final String EXTRA_SOURCE = "EXTRA_SOURCE";
    @BindView(R.id.photo_view)
    PhotoView mPhotoView;
    @BindView(R.id.progress_bar_loading)
    ProgressBar mProgressBar;
    private EmotionBody mEmotion;

    /**
     * Origin of the screen, passed in through create. Values 1 and 2 and any other value each get
     * a different menu in onMoreClick, and the same value is given to MessageHelper.
     */
    private int mSource;

    private Message mMessage;
    private MessageHelper mMessageHelper;

    /**
     * A null emotion only works when check_safe_password is false, because its conversation id is
     * read when the flag is set; the screen then closes itself in onCreate.
     */
    public static void create(Context context, Message emotion, boolean check_safe_password, int source) {
        Intent intent = new Intent(context, LookEmotionActivity.class);
        intent.putExtra(EXTRA_SOURCE, source);
        intent.putExtra(ANIMATION_EMOTION, emotion);
        intent.putExtra("check_safe_password", check_safe_password);
        // The conversation id is stored under its own key only when the flag is set; nothing in
        // this class reads the flag or the id back.
        if (check_safe_password) {
            intent.putExtra("conversation_destroy", emotion.getConversationId());
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Defaults to 2 when the caller sent no source, which selects the second branch of the
        // menu in onMoreClick.
        mSource = getIntent().getIntExtra(EXTRA_SOURCE, 2);
        mMessage = (Message) getIntent().getSerializableExtra(ANIMATION_EMOTION);
        // With no message there is nothing to show, so the screen closes before any other field or
        // view is set up; onDestroy copes with the helper staying null.
        if (mMessage == null) {
            finish();
            return;
        }
        // The cast expects an EmotionBody; any other body type throws ClassCastException here.
        mEmotion = (EmotionBody) mMessage.getMessageBody();
        mMessageHelper = new MessageHelper(this, mSource);
        setPhotoView();
        setTitle(R.string.look_emotion);
        getActionBarView().setOnBackViewClickListener(view -> finish());
        // The more button and its menu are only offered when the base activity is not in black
        // style.
        if (!isBlackStyle()) {
            getActionBarView().setMoreVisibility(View.VISIBLE);
            getActionBarView().getCcvMore().setOnClickListener(view -> onMoreClick());
        }
        setEmotionInfo();

    }

    /**
     * The order of adds in each branch is the order the user sees, and the label text itself is
     * what is passed on when an item is tapped.
     */
    private void onMoreClick() {
        List<String> list = new ArrayList<>();
        // The key is null when the body has no emotion object; otherwise StringUtils.getUrlMd5
        // derives it from the emotion URL.
        String addDictionaryKey = mEmotion.getEmotion() == null
                ? null : StringUtils.getUrlMd5(mEmotion.getEmotion().getUrl());
        // Save-to-emotion is offered only when the account has nothing stored under that key yet,
        // so a saved emotion is not offered again.
        if (addDictionaryKey != null && Account.getInstance().getEmotion(addDictionaryKey) == null) {
            list.add(getString(R.string.message_action_save_to_emotion));
        }

        // Source 1 offers removing a favorite, source 2 offers adding one, and any other source
        // offers neither.
        if (mSource == 1) {
            list.add(getString(R.string.message_action_save_album));
            list.add(getString(R.string.message_action_send_friend));
            list.add(getString(R.string.message_action_favorite_del));
        } else if (mSource == 2) {
            list.add(getString(R.string.message_action_send_friend));
            list.add(getString(R.string.message_action_save_album));
            // In source 2, channel messages get no add-to-favorites entry.
            if (!(mMessage.getConversationType() == ConversationType.CHANNEL)) {
                list.add(getString(R.string.message_action_favorite_add));
            }
        } else {
            list.add(getString(R.string.message_action_save_album));
            list.add(getString(R.string.message_action_send_friend));
        }

        showRightListDialog(list);
	}

	/**
	 * MessageHelper receives the label string, not the position, together with the shown message.
	 */
	@Override
	protected void onRightListDialogItemClick(View view, String item, int position) {
		mMessageHelper.onActionSelected(mMessage, item);
	}

    /**
     * Picks one load source in priority order: the local file if it exists, then a bad-picture
     * drawable when there is no URL, otherwise the remote URL. Shared options are then applied and
     * the result loads into the photo view.
     */
    private void setEmotionInfo() {
        mProgressBar.setVisibility(View.VISIBLE);
        GlideRequests glideRequests = GlideApp.with(this);
        GlideRequest<Drawable> requestBuilder;
        if (mEmotion.isFileExist()) {
            requestBuilder = glideRequests.load(new File(mEmotion.getLocalPath()));
        } else {
            if (mEmotion.getEmotion() == null || StringUtils.isEmpty(mEmotion.getEmotion().getUrl())) {
                requestBuilder = glideRequests.load(Integer.valueOf(R.drawable.review_gif_bad_picture));
            } else {
                GlideUrl glideUrl = ImageLoadApi.getGlideUrl(mEmotion.getEmotion().getUrl());
                // When ImageLoadApi gives no GlideUrl, the plain URL string is loaded instead.
                if (glideUrl == null) {
                    requestBuilder = glideRequests.load(mEmotion.getEmotion().getUrl());
                } else {
                    requestBuilder = glideRequests.load(glideUrl);
                }
            }
        }
        // The spinner shown at the top of this method is hidden in both listener callbacks, so it
        // goes away whether the load succeeds or fails.
        requestBuilder.placeholder(R.color.gray_f5f5f5)
                .transform(new MaxBitmapTransformation())
                .error(R.drawable.review_gif_bad_picture)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model,
                                                Target<Drawable> target, boolean isFirstResource) {
                        mProgressBar.setVisibility(View.GONE);
                        // Returning false lets Glide carry on with its normal handling, so the
                        // error drawable is still shown.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model,
                                                   Target<Drawable> target, DataSource dataSource,
                                                   boolean isFirstResource) {
                        mProgressBar.setVisibility(View.GONE);
                        // Returning false lets Glide put the drawable into the photo view itself.
                        return false;
                    }
                })
                .into(mPhotoView);
    }

    private void setPhotoView() {
        mPhotoView.setZoomable(true);
        // CENTER shows the image at its own size without scaling it to fit, and zooming goes up to
        // ten times.
        mPhotoView.setScaleType(ImageView.ScaleType.CENTER);
        mPhotoView.setMaximumScale(10);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The helper is null when onCreate finished early because the message was missing.
        if (mMessageHelper != null) {
            mMessageHelper.destroy();
        }
    }

    @Override
    public int getLayoutName() {
        return R.layout.activity_look_emotion;
    }
}
