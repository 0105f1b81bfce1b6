/*
 * Fills a search-result row for a music share with the song and singer names, highlighted by
 * keyword, plus a cover image and a label naming the music source. The cover comes from the local
 * file when it exists and otherwise from the remote image URL, with the music default drawable
 * passed in both cases. The source label is chosen from the URL type that JSoupUtil reports.
 */
package im.huoban.ui.search.adapter.viewholder.message;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import im.huoban.R;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.message.normal.MusicBody;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.hblibrary.utils.jsoup.JSoupUtil;
import im.huoban.hblibrary.utils.jsoup.model.UrlType;
import im.huoban.theme.Theme;
import im.huoban.widget.image.CircleImageView;
import im.huoban.widget.search.SearchFormatTextView;

public class SearchMessageMusicViewHolder extends SearchMessageBaseViewHolder{

    @BindView(R.id.iv_chat_music_icon)
    CircleImageView mIvChatMusicSongImage;

    @BindView(R.id.tv_chat_music_name)
    SearchFormatTextView mTvChatMusicSongName;

    @BindView(R.id.tv_chat_music_singer_name)
    SearchFormatTextView mTvChatMusicSingerName;

    @BindView(R.id.tv_chat_music_source)
    TextView mTvChatMusicSource;

    public SearchMessageMusicViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setData(Message message, String keyword) {
        super.setData(message, keyword);
        // Unchecked cast: only music messages may be bound to this holder.
        MusicBody musicBody = (MusicBody)message.getMessageBody();
        mTvChatMusicSingerName.setText(musicBody.getSingerName(),keyword,false);
        mTvChatMusicSongName.setText(musicBody.getSongName(),keyword,false);
        if(musicBody.isFileExist()){
            ImageLoadApi.setLocalImage(mIvChatMusicSongImage.getContext(),
                    musicBody.getLocalPath(),
                    mIvChatMusicSongImage,
                    0,
                    R.drawable.common_image_music_normal);
        }else{
            ImageLoadApi.setRemoteImage(mIvChatMusicSongImage.getContext(),musicBody.getImageUrl(),
                    mIvChatMusicSongImage,0,R.drawable.common_image_music_normal);
        }

        // Starts with the no-source text, so any URL type other than WANG_YI or QQ keeps it; for
        // example, a URL classified as QQ switches the label to chat_music_qq.
        String source = mTvChatMusicSource.getResources().getString(R.string.chat_music_not_source);
        UrlType mode = JSoupUtil.getUrlType(musicBody.getUrl());
        switch (mode){
            case WANG_YI:
                source = mTvChatMusicSource.getResources().getString(R.string.chat_music_wang_yi);
                break;
            case QQ:
                source = mTvChatMusicSource.getResources().getString(R.string.chat_music_qq);
                break;
        }
        mTvChatMusicSource.setText(source);
    }

    /**
     * Adds the song name, singer name, source label and cover image to the base translation.
     */
    @Override
    public void translate() {
        super.translate();
        Theme.translateTextView(mTvChatMusicSongName);
        Theme.translateTextView(mTvChatMusicSingerName);
        Theme.translateTextView(mTvChatMusicSource);
        Theme.translateView(mIvChatMusicSongImage);
    }
}
