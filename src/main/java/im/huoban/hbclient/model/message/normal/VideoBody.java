/*
 * Holds a video message body and converts it to and from SocketBodyVideo field by field. The body
 * carries the remote url, size, name, thumbnail url, dimensions and duration. It also finds the
 * video and its thumbnail on disk, in private cache directories under the MD5 of their urls. The
 * string getters return "" for null, so the builder and the upload check never see null.
 */
package im.huoban.hbclient.model.message.normal;

import im.huoban.hbclient.R;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.hblibrary.api.FileConfig;
import im.huoban.hblibrary.utils.FileUtils;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.StringUtils;

import java.io.File;

public class VideoBody extends NormalBody {

    /**
     * 视频路径
     */
    private String url;
    /**
     * 文件大小
     */
    private int size;
    /**
     * 文件名字
     */
    private String name;
    /**
     * 缩略图地址
     */
    private String imageUrl;

    /**
     * 视频宽度
     */
    private int width;
    /**
     * 视频高度
     */
    private int height;

    /**
     * 视频时长
     */
    private float duration;

    /**
     * Returning "" for null keeps isNeedUpload and the protobuf setter working on a missing url.
     */
    public String getUrl() {
        return url == null ? "" : url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl == null ? "" : imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public float getDuration() {
        return duration;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    @Override
    public String getSocketBodyType() {
        return SocketProtocol.SocketBodyVideo.class.getSimpleName();
    }

    @Override
    public void socketBodyToLocalBody(Object body) {
        SocketProtocol.SocketBodyVideo socketBody = (SocketProtocol.SocketBodyVideo) body;
        setUrl(socketBody.getUrl());
        setSize(socketBody.getSize());
        setName(socketBody.getName());
        setImageUrl(socketBody.getImageUrl());
        setWidth(socketBody.getWidth());
        setHeight(socketBody.getHeight());
        setDuration(socketBody.getDuration());
    }

    @Override
    public Object localBodyToSocketBody() {
        SocketProtocol.SocketBodyVideo.Builder socketBodyBuilder = SocketProtocol.SocketBodyVideo.newBuilder();
        socketBodyBuilder.setUrl(getUrl());
        socketBodyBuilder.setSize(getSize());
        socketBodyBuilder.setName(getName());
        socketBodyBuilder.setImageUrl(getImageUrl());
        socketBodyBuilder.setWidth(getWidth());
        socketBodyBuilder.setHeight(getHeight());
        socketBodyBuilder.setDuration(getDuration());
        return socketBodyBuilder;
    }

    @Override
    public String conversationListDescription() {
        // The list and push texts use the same fixed video string, with no name or duration.
        return ResourceUtils.getString(R.string.brief_message_video);
    }

    @Override
    public boolean isNeedUpload() {
        // An empty remote url means the video has not been uploaded yet.
        return StringUtils.isEmpty(getUrl());
    }

    @Override
    public String getLocalPath() {
        // The lookup order is: the stored localPath, used only if that file still exists, then the
        // cached copy at the private video directory under the MD5 of the url. Only after both
        // fail does it defer to the base class. A stored path whose file was deleted is skipped,
        // not returned.
        if (!StringUtils.isEmpty(localPath) && FileUtils.isFileExists(localPath)) {
            return localPath;
        } else {
            if (!StringUtils.isEmpty(getUrl())) {
                String md5 = StringUtils.getUrlMd5(getUrl());
                String path = FileConfig.getPrivateVideoPath() + File.separator + md5;
                if (FileUtils.isFileExists(path)) {
                    return path;
                }
            }
        }
        return super.getLocalPath();
    }

    /**
     * The thumbnail is looked up only in the private image cache, under the MD5 of imageUrl.
     * Unlike getLocalPath, this returns null when there is no image url or no cached file, so
     * callers must check for null.
     */
    public String getImageLocalPath() {
        if (!StringUtils.isEmpty(getImageUrl())) {
            String md5 = StringUtils.getUrlMd5(getImageUrl());
            String path = FileConfig.getPrivateImagePath() + File.separator + md5;
            if (FileUtils.isFileExists(path)) {
                return path;
            }
        }
        return null;
    }

    @Override
    public String pushDescription() {
        return ResourceUtils.getString(R.string.brief_message_video);
    }

    @Override
    public String searchContent() {
        // Returns null, so video messages add no searchable text.
        return null;
    }

}
