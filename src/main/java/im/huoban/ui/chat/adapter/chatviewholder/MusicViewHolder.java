/*
 * Binds a shared-music chat message into a cover image, song name, singer name and a source label.
 * setMessageInfo reads the MusicBody of the inherited mMessage. It loads the cover from the local
 * file when one exists, and otherwise from the body's image URL. It then maps the type of the
 * body's URL to a source label. onMessageStatus re-runs setMessageInfo only when event 1 or 13
 * carries a Message with this row's id, so other rows are not redrawn. translate themes these four
 * views after the base class has themed its own.
 */
package im.huoban.ui.chat.adapter.chatviewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import im.huoban.R;
import im.huoban.hbclient.model.event.MessageEvent;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.message.normal.MusicBody;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.hblibrary.utils.jsoup.JSoupUtil;
import im.huoban.hblibrary.utils.jsoup.model.UrlType;
import im.huoban.theme.Theme;
import im.huoban.widget.image.CircleImageView;

/**
 * 音乐消息ViewHolder
 */

public class MusicViewHolder extends ChatViewHolder{

    @BindView(R.id.iv_chat_music_icon)
    CircleImageView mIvChatMusicSongImage;
    @BindView(R.id.tv_chat_music_name)
    TextView mTvChatMusicSongName;
    @BindView(R.id.tv_chat_music_singer_name)
    TextView mTvChatMusicSingerName;
    @BindView(R.id.tv_chat_music_source)
    TextView mTvChatMusicSource;

    public MusicViewHolder(View itemView, boolean isLeft, boolean showAvatar, boolean isPrivate) {
        super(itemView, isLeft, showAvatar, isPrivate);
    }


    @Override
    public void setMessageInfo() {
        // The cast relies on this holder only ever being bound to messages whose body is a
        // MusicBody; any other body type throws ClassCastException here.
        MusicBody messageBody = (MusicBody) mMessage.getMessageBody();
        mTvChatMusicSingerName.setText(messageBody.getSingerName());
        mTvChatMusicSongName.setText(messageBody.getSongName());
        // Both branches pass common_image_music_normal as the last drawable argument, so the local
        // and the remote load share the same music placeholder.
        if(messageBody.isFileExist()){
            //加载本地歌曲图片
            ImageLoadApi.setLocalImage(mIvChatMusicSongImage.getContext(), messageBody.getLocalPath(), mIvChatMusicSongImage, 0, R.drawable.common_image_music_normal);
        } else {
            //加载远程歌曲图片
            ImageLoadApi.setRemoteImage(mIvChatMusicSongImage.getContext(), messageBody.getImageUrl(), mIvChatMusicSongImage, 0, R.drawable.common_image_music_normal);
        }
        // This "no source" text is the default, and it stays in place for every URL type other
        // than the two cases below, because the switch has no default branch.
        String source = mTvChatMusicSource.getResources().getString(R.string.chat_music_not_source);
        // The source is judged from the song URL's type, not from the image URL. Only WANG_YI and
        // QQ replace the default label.
        UrlType musicFrom = JSoupUtil.getUrlType(messageBody.getUrl());
        switch (musicFrom) {
            case WANG_YI:
                source = mTvChatMusicSource.getResources().getString(R.string.chat_music_wang_yi);
                break;
            case QQ:
                source = mTvChatMusicSource.getResources().getString(R.string.chat_music_qq);
                break;
        }
        mTvChatMusicSource.setText(source);
    }

    @Override
    public void onMessageStatus(MessageEvent messageEvent) {
        super.onMessageStatus(messageEvent);
        // Only event codes 1 and 13 cause a redraw here; every other code is handled by super
        // alone.
        if (1 == messageEvent.getEvent() || 13 == messageEvent.getEvent()) {
            Object object = messageEvent.getObject();
            // A null payload fails instanceof as well, so null and non-Message objects both return
            // before any id comparison.
            if(!(object instanceof Message)){
                return;
            }
            // Ids are compared so that an event for a different message does not overwrite this
            // row with stale data.
            if(((Message) object).getMessageId().equals(mMessage.getMessageId())){
                setMessageInfo();
            }
        }
    }

    @Override
    public void translate() {
        // super runs first, and then the four views this class adds are themed.
        super.translate();
        Theme.translateView(mIvChatMusicSongImage);
        Theme.translateTextView(mTvChatMusicSingerName);
        Theme.translateTextView(mTvChatMusicSongName);
        Theme.translateTextView(mTvChatMusicSource);
    }
}
