/*
 * Shows one favorited chat message in detail: a header with the sender and avatar, a body chosen
 * by the message's body type, and a footer with the time it was saved. onCreate reads the
 * FavoriteMessage from the launch intent, builds the header, inflates a single layout into the
 * ViewStub for the body type, then fills the footer and applies theme styling. Voice bodies share
 * state across the row click handler, the seek bar listener and the onVoiceStatus event handler:
 * the seekBar field, downTimeMillis and touchProgress decide when progress is drawn and when a
 * touch stops or seeks. The overflow menu goes through MessageHelper, which is released in
 * onDestroy.
 */
package im.huoban.ui.me.view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.manager.DownloadManager;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.manager.TimeManager;
import im.huoban.hbclient.manager.VoiceManager;
import im.huoban.hbclient.model.event.VoiceEvent;
import im.huoban.hbclient.model.message.BodyButtonExt;
import im.huoban.hbclient.model.message.BodySourceExt;
import im.huoban.hbclient.model.message.FavoriteMessage;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.message.MessageBody;
import im.huoban.hbclient.model.message.normal.BaseExtBody;
import im.huoban.hbclient.model.message.normal.EmotionBody;
import im.huoban.hbclient.model.message.normal.ImageBody;
import im.huoban.hbclient.model.message.normal.MarkdownBody;
import im.huoban.hbclient.model.message.normal.RemindMessageBody;
import im.huoban.hbclient.model.message.normal.TaskBody;
import im.huoban.hbclient.model.message.normal.TextBody;
import im.huoban.hbclient.model.message.normal.VideoBody;
import im.huoban.hbclient.model.message.normal.VoiceBody;
import im.huoban.hblibrary.api.FileConfig;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.hblibrary.utils.ArrayUtils;
import im.huoban.hblibrary.utils.ConvertUtils;
import im.huoban.hblibrary.utils.DateUtils;
import im.huoban.hblibrary.utils.FileUtils;
import im.huoban.hblibrary.utils.ScreenUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.listener.ActionCall;
import im.huoban.theme.Theme;
import im.huoban.theme.Translate;
import im.huoban.ui.browser.view.BrowserActivity;
import im.huoban.ui.camera.view.BrowseImgActivity;
import im.huoban.ui.camera.view.BrowseMarkdownActivity;
import im.huoban.ui.chat.view.LookEmotionActivity;
import im.huoban.utils.EmotionUtils;
import im.huoban.utils.UIUtil;
import im.huoban.widget.chat.WaveView;
import im.huoban.widget.dialog.model.LookImageModel;
import im.huoban.widget.link.LinkTextView;
import im.huoban.widget.markdown.MarkdownRenderer;
import im.huoban.widget.markdown.expand.HBLinkSpan;
import im.huoban.widget.toast.AppToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FavoriteInformationActivity extends BaseCompatActivity implements Translate {

    /**
     * Intent extra key written by create and read back in onCreate; both sides must use this same
     * constant.
     */
    private static final String FAVORITE_MESSAGE = "FAVORITE_MESSAGE";
    /**
     * Horizontal margin in dp on each side of a scaled image or video; initPictureWidthHeight
     * multiplies it by the screen density and doubles it.
     */
    private static final int PADDING = 15;
    @BindView(R.id.img_head)
    ImageView mImgHead;
    @BindView(R.id.tv_name)
    TextView mTvName;
    private FavoriteMessage mFavoriteMessage;
    @BindView(R.id.vs_content)
    ViewStub mVsContent;
    @BindView(R.id.tv_collect_and_time)
    TextView mTvCollectAndTime;
    private Message mMessage;
    /**
     * Supplies the overflow menu entries and handles the chosen one; it is created only after the
     * message passes the check in onCreate, so it stays null when the activity finishes early.
     */
    private MessageHelper mMessageHelper;
    /**
     * Playback progress bar of the voice row, set only by initTextToVoice, so it is null for
     * bodies without voice, which is why onVoiceStatus checks it first.
     */
    private SeekBar seekBar;
    /**
     * Time the seek bar was touched, used to tell a short tap (under 100 ms) from a drag.
     */
    private long downTimeMillis;
    /**
     * True while the user drags the seek bar, so incoming progress events do not move the thumb
     * under their finger.
     */
    private boolean touchProgress;

    /**
     * Starts this screen for the given favorite, passing it as a Serializable extra under
     * FAVORITE_MESSAGE.
     */
    public static void create(Context context, FavoriteMessage message) {
        Intent intent = new Intent(context, FavoriteInformationActivity.class);
        intent.putExtra(FAVORITE_MESSAGE, message);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutName() {
        return R.layout.activity_collect_infomation;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        FavoriteMessage favoriteMessage = (FavoriteMessage)getIntent().getSerializableExtra(FAVORITE_MESSAGE);
        mFavoriteMessage = favoriteMessage;
        // Rejects the launch when either the favorite or its wrapped message is missing; mMessage
        // is assigned inside the condition, so every later method can rely on it being non-null.
        if (mFavoriteMessage == null || (mMessage = mFavoriteMessage.getMessage()) == null) {
            AppToast.toastMsg(R.string.chat_package_message_type_error);
            finish();
            return;
        }
        // Created before the views are built because the overflow click handler set up in
        // initTitle reads it.
        mMessageHelper = new MessageHelper(FavoriteInformationActivity.this, 1);
        //初始化头布局
        initTitle();
        //初始化内容布局
        initContent();
        initBottom();
        // Theme styling of the header and footer runs after they have been filled.
        translate();
        register();
    }

    private void initTitle() {
        getActionBarView().setMoreVisibility(View.VISIBLE);
        getActionBarView().setTitleText(R.string.collect_info);
        getActionBarView().setOnBackViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        getActionBarView().getCcvMore().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRightListDialog(mMessageHelper.getActions(mMessage));
            }
        });
        // Group favorites append the group name in parentheses, falling back to a generic label
        // when the name is empty; e.g. sender "Sender" with groupId 7 and no group name yields
        // "Sender(" plus the search_group_chat string plus ")". A groupId of 0 shows the sender
        // name alone.
        String title = mFavoriteMessage.getSenderName();
        if (mFavoriteMessage.getGroupId() != 0) {
            title += String.format("(%s)", StringUtils.isEmpty(mFavoriteMessage.getGroupName()) ?
                    getString(R.string.search_group_chat) :
                    mFavoriteMessage.getGroupName());
        }
        mTvName.setText(title);
        ImageLoadApi.setSingleAvatarImage(mFavoriteMessage.getThumbAvatarUrl(), mImgHead);
    }

    private void initBottom() {
        // The save timestamp is formatted relative to TimeManager's current timestamp rather than
        // read directly from the device clock.
        mTvCollectAndTime.setText(String.format(getString(R.string.collect_time),
                DateUtils.getChatTime(mFavoriteMessage.getTimestamp(),
                        TimeManager.getInstance().getCurrentTimestamp())));
    }

    /**
     * Picks exactly one layout for the stub; a ViewStub can be inflated only once, so only one
     * init method may run. Body types not listed here leave the stub uninflated, and tasks and
     * reminders reuse the text layout.
     */
    private void initContent() {
        MessageBody messageBody = mMessage.getMessageBody();
        if (messageBody instanceof TextBody || messageBody instanceof TaskBody) {//文本和任务按文本展示
            initText();
        } else if (messageBody instanceof VoiceBody) {//语音
            initVoice();
        } else if (messageBody instanceof ImageBody) {//图片
            initImage();
        } else if (messageBody instanceof VideoBody) {//视频
            initVideo();
        } else if (messageBody instanceof EmotionBody) {//表情
            initEmotion();
        } else if(messageBody instanceof MarkdownBody){//markdown消息
            initMarkdown();
        }else if (messageBody instanceof RemindMessageBody) {
            initText();
        }
    }

    /**
     * Renders markdown into the text layout; tapped image links open a full-screen image viewer,
     * and any other link goes through the renderer's own link check.
     */
    private void initMarkdown(){
        MarkdownBody markdownBody = (MarkdownBody) mMessage.getMessageBody();
        mVsContent.setLayoutResource(R.layout.view_stub_collect_text);
        View rootView = mVsContent.inflate();
        TextView contentView = rootView.findViewById(R.id.tv_content);
        Theme.translateTextView(contentView);
        MarkdownRenderer.getInstance().setMarkdown(contentView,
                markdownBody.getBody(),new HBLinkSpan.Resolver(){
                    @Override
                    public void resolve(View clickView,String url, int linkType, Rect imgBounds) {
                        if(linkType == HBLinkSpan.LINK_TYPE_IMG){
                            LookImageModel lookImageModel = new LookImageModel();;
                            // The tapped image's rectangle is passed to the viewer as position and
                            // size; e.g. bounds left 10, top 200, right 310, bottom 400 give x 10,
                            // y 200, width 300, height 200.
                            lookImageModel.setX(imgBounds.left);
                            lookImageModel.setY(imgBounds.top);
                            lookImageModel.setWidth(imgBounds.right - imgBounds.left);
                            lookImageModel.setHeight(imgBounds.bottom - imgBounds.top);
                            lookImageModel.setUrl(url);
                            BrowseMarkdownActivity.create(FavoriteInformationActivity.this,
                                    mMessage.getConversationId(),
                                    mMessage.getConversationType(),
                                    lookImageModel);
                        }else{
                            MarkdownRenderer.getInstance().checkLinkUrl(url,clickView.getContext(),false);
                        }
                    }
                });
        // Adds the reply, source and detail rows shared with plain text messages.
        initBaseExtBody((BaseExtBody) mMessage.getMessageBody(),rootView);

    }

    /**
     * Shows the video's cover sized to the screen width with its duration label; tapping opens the
     * same browser used for pictures.
     */
    private void initVideo() {
        final VideoBody videoBody = (VideoBody) mMessage.getMessageBody();
        mVsContent.setLayoutResource(R.layout.view_stub_favorite_video);
        View rootView = mVsContent.inflate();
        ImageView imageView = rootView.findViewById(R.id.img_content);
        RelativeLayout relativeLayout = rootView.findViewById(R.id.layout_relative_content);
        initPictureWidthHeight(videoBody.getWidth(), videoBody.getHeight(), relativeLayout);
        TextView videoTimeTextView = rootView.findViewById(R.id.tv_content_time);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showImageDialog(view);
            }
        });
        videoTimeTextView.setText(DateUtils.getVideoTimeLength((long) videoBody.getDuration()));
        UIUtil.setVideoImage(videoBody, imageView, 0, 0);
    }

    /**
     * Shows a picture scaled to the screen width, starting from a gray placeholder, then the local
     * file if it exists or else the thumbnail URL, followed by a request for the original image
     * URL.
     */
    private void initImage() {
        ImageBody imageBody = (ImageBody) mMessage.getMessageBody();
        mVsContent.setLayoutResource(R.layout.view_stub_favorite_image);
        View rootView = mVsContent.inflate();
        final ImageView imageView = rootView.findViewById(R.id.img_picture);
        initPictureWidthHeight(imageBody.getWidth(), imageBody.getHeight(), imageView);
        // Placeholder colour shown until a load completes.
        imageView.setImageResource(R.color.gray_f5f5f5);
        if (imageBody.isFileExist()) {
            ImageLoadApi.setLocalImage(FavoriteInformationActivity.this,
                    imageBody.getLocalPath(), imageView, 0, 0);
        } else {
            ImageLoadApi.setRemoteImage(FavoriteInformationActivity.this,
                    imageBody.getThumbImage().getUrl(), imageView, 0, 0);
        }
        ImageLoadApi.setRemoteImage(FavoriteInformationActivity.this,
                imageBody.getOriginImage().getUrl(), imageView, 0, 0);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showImageDialog(view);
            }
        });
    }

    /**
     * Stickers keep the width and height stored with the emotion instead of being scaled to the
     * screen, and load as GIF from the local file when it exists or from the emotion URL
     * otherwise.
     */
    private void initEmotion() {
        EmotionBody emotionBody = (EmotionBody) mMessage.getMessageBody();
        mVsContent.setLayoutResource(R.layout.view_stub_favorite_image);
        View rootView = mVsContent.inflate();
        ImageView imageView = rootView.findViewById(R.id.img_picture);
        imageView.getLayoutParams().width = emotionBody.getEmotion().getWidth();
        imageView.getLayoutParams().height = emotionBody.getEmotion().getHeight();
        imageView.requestLayout();
        if (emotionBody.isFileExist()) {
            ImageLoadApi.setLocalGifImage(FavoriteInformationActivity.this, emotionBody.getLocalPath(), imageView, 0, 0);
        } else {
            ImageLoadApi.setRemoteGifImage(FavoriteInformationActivity.this, emotionBody.getEmotion().getUrl(), imageView, 0, 0);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping opens the sticker viewer for this message.
                LookEmotionActivity.create(FavoriteInformationActivity.this, mMessage, false, 1);
            }
        });
    }

    /**
     * Fits the view to the screen width minus PADDING dp on each side while keeping the source
     * aspect ratio. Example: 1080 px wide at density 3 gives 1080 - 90 = 990 px; an 800x600 source
     * then gets height 990 / 800 * 600 = 742.5, truncated to 742.
     */
    private void initPictureWidthHeight(int bodyWidth, int bodyHeight, View view) {
        int width = getResources().getDisplayMetrics().widthPixels - (int) (getResources().getDisplayMetrics().density * PADDING * 2);
        // The division is done in float so a source wider than the view does not round to zero
        // before multiplying.
        int height = (int) (width / (float) bodyWidth * bodyHeight);
        view.getLayoutParams().width = width;
        view.getLayoutParams().height = height;
        view.requestLayout();
    }

    /**
     * Passes the tapped view's window position and size, together with the message, conversation
     * and external user ids, to the image browser.
     */
    private void showImageDialog(View view) {
        LookImageModel lookImageModel = new LookImageModel();
        int[] location = new int[2];
        view.getLocationInWindow(location);
        lookImageModel.setX(location[0]);
        lookImageModel.setY(location[1]);
        lookImageModel.setWidth(view.getWidth());
        lookImageModel.setHeight(view.getHeight());
        lookImageModel.setMessage(mMessage);
        BrowseImgActivity.createCollect(FavoriteInformationActivity.this,
                mMessage.getConversationId(),
                mMessage.getExternalUserId(),
                mMessage.getConversationType(),
                lookImageModel);
    }

    /**
     * Voice favorites reuse the text layout with the text hidden and the voice row's margins
     * cleared so it sits flush in the content area.
     */
    private void initVoice() {
        VoiceBody voiceBody = (VoiceBody) mMessage.getMessageBody();
        mVsContent.setLayoutResource(R.layout.view_stub_collect_text);
        View rootView = mVsContent.inflate();
        LinkTextView tvContent = rootView.findViewById(R.id.tv_content);
        tvContent.setVisibility(View.GONE);
        LinearLayout linearLayout = rootView.findViewById(R.id.ll_chat_voice);
        ((LinearLayout.LayoutParams) linearLayout.getLayoutParams()).setMargins(0, 0, 0, 0);
        initTextToVoice(voiceBody, rootView);
    }

    /**
     * Builds the text layout for text, task and reminder bodies; the text starts empty, so any
     * other body type reaching here shows nothing.
     */
    private void initText() {
        mVsContent.setLayoutResource(R.layout.view_stub_collect_text);
        View rootView = mVsContent.inflate();
        String text = "";
        LinkTextView tvContent = rootView.findViewById(R.id.tv_content);
        Theme.translateTextView(tvContent);
        tvContent.setIsLeft(true);
        if (mMessage.getMessageBody() instanceof TextBody) {
            // Only text bodies carry reply, source and detail extras, and they may also hold a
            // voice clip shown under the text.
            initBaseExtBody((BaseExtBody) mMessage.getMessageBody(), rootView);
            TextBody textBody = (TextBody) mMessage.getMessageBody();
            text = ((TextBody) mMessage.getMessageBody()).getText();
            if (textBody.getVoiceBody() != null) {
                initTextToVoice(textBody.getVoiceBody(), rootView);
            }
        } else if (mMessage.getMessageBody() instanceof RemindMessageBody) {
            text = ((RemindMessageBody) mMessage.getMessageBody()).getText();
        } else if(mMessage.getMessageBody() instanceof TaskBody){
            text = ((TaskBody)mMessage.getMessageBody()).getContent();
        }
        // Emotion codes in the text are replaced by inline images sized to the view's text size.
        tvContent.setText(EmotionUtils.getInstance()
                .filterEmotionItems(Editable.Factory.getInstance().newEditable(text),
                        tvContent.getTextSize()));
    }

    /**
     * Wires up the voice row: a tap to play or stop, the waveform, a duration label, a row width
     * derived from the duration, and a seek bar for dragging within playback.
     */
    private void initTextToVoice(final VoiceBody voiceBody, View rootView) {
        LinearLayout llVoice = rootView.findViewById(R.id.ll_chat_voice);
        seekBar = rootView.findViewById(R.id.progress_voice_play);
        llVoice.setVisibility(View.VISIBLE);
        llVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If any clip is playing, from this or another message, the tap only stops it; a
                // second tap then starts this one.
                if (!StringUtils.isEmpty(VoiceManager.getInstance().getPlayMessageId())) {
                    VoiceManager.getInstance().cancelPlayAudio();
                    return;
                }
                final List<String> permissions = new ArrayList<>();
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                // Storage permissions are checked before the audio file is read or saved; 769 is
                // the request code for this check.
                FavoriteInformationActivity.this.checkPermissions(permissions, 769, new ActionCall() {
                    @Override
                    public void action(boolean success) {
                        if (success) {
                            String localPath = mMessage.getMessageBody().getLocalPath();
                            // A file already on disk plays under this message's id, which is what
                            // onVoiceStatus compares against; otherwise the clip is downloaded
                            // into the private voice folder under a name StringUtils.getUrlMd5
                            // derives from the URL, and no playback starts from this tap.
                            if (FileUtils.isFileExists(localPath)) {
                                VoiceManager.getInstance().playAudio(localPath, mMessage.getMessageId());
                            } else {
                                String url = voiceBody.getUrl();
                                String fileName = StringUtils.getUrlMd5(url);
                                String savePath = FileConfig.getPrivateVoicePath() + File.separator + fileName;
                                DownloadManager.getInstance().download(url, savePath);
                            }
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        AppToast.toastPermissionMsg(msg);
                    }
                });
            }
        });
        TextView tvVoiceTime = rootView.findViewById(R.id.tv_chat_voice_time);
        WaveView voiceWave = rootView.findViewById(R.id.wave_view);
        voiceWave.setHasOver(true);
        voiceWave.putAllValue(ArrayUtils.bytes2List(voiceBody.getWave()));
        // Duration is in milliseconds and the integer division drops the remainder, so 4900 ms
        // shows as 4.
        String voiceTime = getString(R.string.fmt_time_length, (voiceBody.getDuration() / 1000));
        tvVoiceTime.setText(voiceTime);
        float timePaintWidth = tvVoiceTime.getPaint().measureText(voiceTime);
        Drawable drawable = null;
        // Takes the first non-null compound drawable of the time label so its width is counted in
        // the row width.
        for (Drawable iDrawable : tvVoiceTime.getCompoundDrawables()) {
            if (iDrawable != null) {
                drawable = iDrawable;
                break;
            }
        }
        //获取语音大小
        float maxPaintWidth = timePaintWidth + ConvertUtils.dp2px(40) + (drawable != null ? drawable.getIntrinsicWidth() : 0);
        // Base width is 40 px plus the label width, 40 dp and the drawable; e.g. a 60 px label,
        // 120 px for 40 dp at density 3 and a 48 px drawable give 228, so 268. The screen width
        // less 32 dp is the upper bound handed to ScreenUtils together with the duration.
        int DX = 40;
        int voiceHolderWidth = DX + (int) maxPaintWidth;
        int screenVoiceHolderMaxWidth = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(32);
        int voiceWidth = ScreenUtils.getVoiceViewHolderWidth(screenVoiceHolderMaxWidth, voiceHolderWidth, voiceBody.getDuration());
        llVoice.getLayoutParams().width = voiceWidth;
        llVoice.requestLayout();
        // Dragging has effect only while the bar is visible, which happens after a start event for
        // this message.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                downTimeMillis = System.currentTimeMillis();
                if (seekBar.getVisibility() == View.VISIBLE) {
                    touchProgress = true;
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                touchProgress = false;
                // A touch shorter than 100 ms counts as a tap: it stops playback and hides the bar
                // instead of seeking.
                if ((System.currentTimeMillis() - downTimeMillis) < 100) {//短按取消播放语音
                    VoiceManager.getInstance().cancelPlayAudio();
                    seekBar.setProgress(0);
                    seekBar.setVisibility(View.GONE);
                    return;
                }
                if (seekBar.getVisibility() == View.VISIBLE) {
                    // Resumes playback from the dragged position; if the player does not start,
                    // the bar is reset and hidden.
                    boolean isPlaying = VoiceManager.getInstance().playAudio(seekBar.getProgress());
                    if (!isPlaying) {
                        touchProgress = false;
                        seekBar.setProgress(0);
                        seekBar.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Receives voice player events through EventBus on the main thread, so seek bar updates happen
     * on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceStatus(VoiceEvent event) {
        // Cancel, fail and finish events reset the bar regardless of which message they belong to.
        if (seekBar != null &&
                (VoiceEvent.VOICE_PLAYER_CANCEL == event.getEvent() ||
                        VoiceEvent.VOICE_PLAYER_FAIL == event.getEvent() ||
                        VoiceEvent.VOICE_PLAYER_FINISH == event.getEvent())) {
            seekBar.setVisibility(View.GONE);
            seekBar.setProgress(0);
            touchProgress = false;
        }
        if (seekBar != null && mMessage != null && mMessage.getMessageId() != null) {
            // The remaining updates apply only while this message's id is the one VoiceManager
            // reports as playing.
            boolean isPlayMeMessage = mMessage.getMessageId().equals(VoiceManager.getInstance().getPlayMessageId());
            if (isPlayMeMessage) {
                // Progress is drawn only when the user is not dragging and the bar is already
                // shown; a start event shows the bar and syncs its range and position to the
                // player.
                if (!touchProgress && VoiceEvent.VOICE_PLAYER_PROGRESS == event.getEvent() &&
                        event.getObject() instanceof Integer && seekBar.getVisibility() == View.VISIBLE) {
                    seekBar.setProgress((int) event.getObject());
                } else if (event.getEvent() == VoiceEvent.VOICE_PLAYER_START) {
                    seekBar.setVisibility(View.VISIBLE);
                    VoiceManager voiceManager = VoiceManager.getInstance();
                    seekBar.setMax(voiceManager.getVoicePlayTotalPosition());
                    seekBar.setProgress(voiceManager.getVoicePlayPosition());
                }
            }
        }
    }


    /**
     * Fills optional rows of the text layout: a reply line quoting the original message, a source
     * row, and a detail row that opens a web page. The source and detail rows are filled only when
     * their container is found in the inflated layout.
     */
    private void initBaseExtBody(BaseExtBody bodyExt, View rootView) {
        //初始化原消息
        if(bodyExt instanceof TextBody){
            Message msg = ((TextBody)bodyExt).getOriginMessage();
            if(msg != null){
                TextView originMessage = rootView.findViewById(R.id.tv_original);
                Theme.translateTextView(originMessage);
                View lineView = rootView.findViewById(R.id.line_original);
                // The quoted line joins the original sender's member name in that conversation
                // with that message's list summary, then renders its emotion codes inline.
                String title = StringUtils.format(R.string.chat_reply_message_tip,GroupManager.getInstance().getGroupMemberName(msg.getConversationId(), msg.getSenderId()),
                        msg.getMessageBody().conversationListDescription());
                originMessage.setText(EmotionUtils.getInstance().filterEmotionItems(Editable.Factory.getInstance().newEditable(title), originMessage.getTextSize()));
                originMessage.setVisibility(View.VISIBLE);
                lineView.setVisibility(View.VISIBLE);
            }
        }

        final BodySourceExt bodySourceExt = bodyExt.getSource();
        if (bodySourceExt != null) {
            LinearLayout llSource = rootView.findViewById(R.id.ll_source);
            ImageView imgSource = rootView.findViewById(R.id.img_source);
            TextView tvSource = rootView.findViewById(R.id.tv_source);
            if (llSource != null) {
                llSource.setVisibility(View.VISIBLE);
                Theme.translateTextView(tvSource);
                Theme.translateView(imgSource);
                ImageLoadApi.setSingleAvatarImage(bodySourceExt.getIcon(), imgSource);
                tvSource.setText(bodySourceExt.getTitle());
            }
        }
        BodyButtonExt buttonOptions = bodyExt.getButtonOptions();
        if (buttonOptions != null) {
            final BodyButtonExt.SourceDetail sourceDetail = buttonOptions.getDetail();
            // The detail row appears only for the detail button type and only when detail data is
            // present; other button types are ignored here.
            if (sourceDetail != null && buttonOptions.getButtonType() == BodyButtonExt.ButtonType.TypeDetail) {
                LinearLayout llDetail = rootView.findViewById(R.id.ll_details);
                ImageView imgDetail = rootView.findViewById(R.id.img_details);
                TextView tvDetailTitle = rootView.findViewById(R.id.tv_details_title);
                TextView tvDetailContent = rootView.findViewById(R.id.tv_details_content);
                if (llDetail != null) {
                    llDetail.setVisibility(View.VISIBLE);
                    Theme.translateTextView(tvDetailTitle);
                    Theme.translateTextView(tvDetailContent);
                    Theme.translateView(imgDetail);
                    ImageLoadApi.setSingleAvatarImage(sourceDetail.getIcon(), imgDetail);
                    tvDetailTitle.setText(sourceDetail.getTitle());
                    tvDetailContent.setText(sourceDetail.getDetailText());
                    llDetail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Opens the detail URL built for this message's id in the in-app
                            // browser.
                            BrowserActivity.create(FavoriteInformationActivity.this,
                                    sourceDetail.getMessageUrl(mMessage.getMessageId()), false);
                        }
                    });
                }
                View topLine = rootView.findViewById(R.id.line_detail);
                if (topLine != null) {
                    topLine.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * The overflow dialog reports the tapped label text, which MessageHelper maps back to an
     * action on this message.
     */
    @Override
    protected void onRightListDialogItemClick(View view, String text, int position) {
        mMessageHelper.onActionSelected(mMessage, text);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any voice playback whenever the screen leaves the foreground.
        VoiceManager.getInstance().cancelPlayAudio();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when onCreate finished early on an invalid intent.
        if (mMessageHelper != null) {
            mMessageHelper.destroy();
        }
    }

    @Override
    public void translate() {
        Theme.translateView(mImgHead);
        Theme.translateTextView(mTvName);
        Theme.translateTextView(mTvCollectAndTime);
    }
}
