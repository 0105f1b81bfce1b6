/*
 * Holds a music-share message (song, singer, link URL, cover image URL) and maps it to and from
 * SocketBodyMusic. The image URL field may also hold the strings "true" or "false" as markers.
 * Storing "true" sets isNeedJsoup, which isNeedUpload reports, and getImageUrl hides both markers.
 */
package im.huoban.hbclient.model.message.normal;

import im.huoban.hbclient.R;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.hblibrary.utils.StringUtils;

/**
 * 音乐
 * 
 */
public class MusicBody extends NormalBody {

    private String songName; //歌名
    private String singerName; //演唱者
    private String url; //链接地址
    private String imageUrl; //图片
    private boolean keepAll;
    private boolean isNeedJsoup; //imageUrl 为 "true" 时需要先解析链接

    public String getSongName() {
        return songName == null ? "" : songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public String getSingerName() {
        return singerName == null ? "" : singerName;
    }

    public void setSingerName(String singerName) {
        this.singerName = singerName;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        // Example: a stored "true" or "false" comes back as "", as does null; any other value is
        // returned as stored.
        if (String.valueOf(true).equals(imageUrl)) {
            return "";
        }
        if (String.valueOf(false).equals(imageUrl)) {
            return "";
        }
        return imageUrl == null ? "" : imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        // The flag is recomputed on every call, so setting any other URL clears a flag raised
        // earlier.
        this.isNeedJsoup = String.valueOf(true).equals(imageUrl);
        this.imageUrl = imageUrl;
    }

    /**
     * Changes the flag without touching the stored URL.
     */
    public void setNeedJsoup(boolean isNeedJsoup) {
        this.isNeedJsoup = isNeedJsoup;
    }

    public boolean isKeepAll() {
        return keepAll;
    }

    public void setKeepAll(boolean keepAll) {
        this.keepAll = keepAll;
    }

    @Override
    public String getSocketBodyType() {
        return SocketProtocol.SocketBodyMusic.class.getSimpleName();
    }

    @Override
    public void socketBodyToLocalBody(Object socketBody) {
        SocketProtocol.SocketBodyMusic mc = (SocketProtocol.SocketBodyMusic) socketBody;
        setSongName(mc.getSongName());
        setSingerName(mc.getSingerName());
        setUrl(mc.getUrl());
        // Goes through setImageUrl, so a received "true" marker raises isNeedJsoup.
        setImageUrl(mc.getImageUrl());

    }

    @Override
    public Object localBodyToSocketBody() {
        SocketProtocol.SocketBodyMusic.Builder mc = SocketProtocol.SocketBodyMusic.newBuilder();
        mc.setSongName(getSongName());
        mc.setSingerName(getSingerName());
        mc.setUrl(getUrl());
        // The getter strips the markers, so a body still marked "true" sends an empty image URL.
        mc.setImageUrl(getImageUrl());

        return mc;

    }

    @Override
    public String conversationListDescription() {
        return StringUtils.format(R.string.brief_message_music, getSongName());
    }


    @Override
    public boolean isNeedUpload() {
        // Reports the link-parsing flag raised by a "true" image URL rather than any file state.
        return isNeedJsoup;
    }

    @Override
    public String pushDescription() {
        return conversationListDescription();
    }

    @Override
    public String searchContent() {

        // The singer comes before the song name in the search text.
        return StringUtils.getSearchContent(getSingerName(), getSongName());
    }


}
