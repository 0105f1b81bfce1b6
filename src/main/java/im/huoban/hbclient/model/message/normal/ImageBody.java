/*
 * Holds an image message body with up to three renditions (thumbnail, middle and original) and
 * converts it to and from the SocketBodyImage protobuf. socketBodyToLocalBody fills an
 * ImageBodyItem for each rendition from its CommonImageInfo and works out the origin flag.
 * localBodyToSocketBody copies each non-null rendition back into a builder. getLocalPath looks in
 * the private image directory for a file named by the MD5 of a rendition's URL, trying the
 * original before the middle one, and both isOriginImageExist and isMiddleImageExist test whatever
 * path it picks. Width and height use the same order: original, then middle, then thumbnail.
 */
package im.huoban.hbclient.model.message.normal;

import im.huoban.hbclient.R;
import im.huoban.hbclient.model.other.ImageBodyItem;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.hblibrary.api.FileConfig;
import im.huoban.hblibrary.utils.FileUtils;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.StringUtils;

import java.io.File;

/**
 * 图片的消息内容
 */
public class ImageBody extends NormalBody {

    /**
     * True only when the decoded body carried both middle and original info; see
     * socketBodyToLocalBody.
     */
    private boolean origin; //是否原图发送
    private ImageBodyItem middleImage; //中等质量的图片
    private ImageBodyItem originImage; //原图

    //缩略图
    private ImageBodyItem thumbImage;

    /**
     * Never returns null: with no thumbnail set it returns a fresh empty ImageBodyItem that is not
     * stored, so each such call gets a new object.
     */
    public ImageBodyItem getThumbImage() {
        return thumbImage == null ? new ImageBodyItem() : thumbImage;
    }

    public void setThumbImage(ImageBodyItem thumbImage) {
        this.thumbImage = thumbImage;
    }

    public ImageBodyItem getMiddleImage() {
        return middleImage;
    }

    public void setMiddleImage(ImageBodyItem middleImage) {
        this.middleImage = middleImage;
    }

    public ImageBodyItem getOriginImage() {
        return originImage;
    }

    public void setOriginImage(ImageBodyItem originImage) {
        this.originImage = originImage;
    }

    public boolean isOrigin() {
        return origin;
    }

    public void setOrigin(boolean origin) {
        this.origin = origin;
    }

    /**
     * 获取图片宽度
     *
     * @return
     */
    public int getWidth() {
        // Takes the width of the first rendition present, trying original, then middle, then
        // thumbnail; because getThumbImage substitutes an empty item, the last step reads that
        // empty item when nothing else is set.
        if (getOriginImage() != null) {
            return getOriginImage().getWidth();
        }
        if (getMiddleImage() != null) {
            return getMiddleImage().getWidth();
        }
        if (getThumbImage() != null) {
            return getThumbImage().getWidth();
        }
        return 0;
 
    }


    /**
     * 获取图片高度
     *
     * @return
     */
    public int getHeight() {

 
        // Uses the same order as getWidth, so width and height come from the same rendition.
        if (getOriginImage() != null) {
            return getOriginImage().getHeight();
        }
        if (getMiddleImage() != null) {
            return getMiddleImage().getHeight();
        }
        if (getThumbImage() != null) {
            return getThumbImage().getHeight();
        }
        return 0;
  
    }


    @Override
    public String getSocketBodyType() {
        // The simple class name of the protobuf message serves as this body's type string.
        return SocketProtocol.SocketBodyImage.class.getSimpleName();
    }

    @Override
    public void socketBodyToLocalBody(Object socketBody) {
        SocketProtocol.SocketBodyImage sb = (SocketProtocol.SocketBodyImage) socketBody;
        // Each rendition is set only when its info is present, so an absent one leaves the field
        // as it was.
        if (sb.hasThumbImageInfo()) {
            CommonProtocol.CommonImageInfo thumbInfo = sb.getThumbImageInfo();
            ImageBodyItem item = new ImageBodyItem();
            item.setWidth(thumbInfo.getWidth());
            item.setHeight(thumbInfo.getHeight());
            item.setSize(thumbInfo.getSize());
            item.setUrl(thumbInfo.getUrl());
            setThumbImage(item);
        }
        //有中图时，再根据是否带有原图判断是否原图发送
        if (sb.hasMiddleImageInfo()) {
            CommonProtocol.CommonImageInfo middleInfo = sb.getMiddleImageInfo();
            ImageBodyItem item = new ImageBodyItem();
            item.setWidth(middleInfo.getWidth());
            item.setHeight(middleInfo.getHeight());
            item.setSize(middleInfo.getSize());
            item.setUrl(middleInfo.getUrl());
            setMiddleImage(item);
            // Example: middle and original info both present give origin true; original info
            // without middle info gives false, although originImage is still filled below.
            if (sb.hasOriginImageInfo()) {
                setOrigin(true);
            } else {
                setOrigin(false);
            }
        } else {
            setOrigin(false);
        }

        // The original is copied whatever the flag decision above was, so the flag can be false
        // while originImage is set.
        if (sb.hasOriginImageInfo()) {
            CommonProtocol.CommonImageInfo originInfo = sb.getOriginImageInfo();
            ImageBodyItem item = new ImageBodyItem();
            item.setWidth(originInfo.getWidth());
            item.setHeight(originInfo.getHeight());
            item.setSize(originInfo.getSize());
            item.setUrl(originInfo.getUrl());
            setOriginImage(item);
        }
    }

    @Override
    public Object localBodyToSocketBody() {
        // Returns the builder itself, not a built message; each rendition is written only when its
        // getter returns a non-null item.
        SocketProtocol.SocketBodyImage.Builder sbc = SocketProtocol.SocketBodyImage.newBuilder();
        if (getThumbImage() != null) {
            CommonProtocol.CommonImageInfo.Builder infoBuilder = CommonProtocol.CommonImageInfo.newBuilder();
            ImageBodyItem item = getThumbImage();
            infoBuilder.setWidth(item.getWidth());
            infoBuilder.setHeight(item.getHeight());
            infoBuilder.setSize(item.getSize());
            infoBuilder.setUrl(item.getUrl());
            sbc.setThumbImageInfo(infoBuilder);
        }
        if (getMiddleImage() != null) {
            CommonProtocol.CommonImageInfo.Builder infoBuilder = CommonProtocol.CommonImageInfo.newBuilder();
            ImageBodyItem item = getMiddleImage();
            infoBuilder.setWidth(item.getWidth());
            infoBuilder.setHeight(item.getHeight());
            infoBuilder.setSize(item.getSize());
            infoBuilder.setUrl(item.getUrl());
            sbc.setMiddleImageInfo(infoBuilder);
        }
        if (getOriginImage() != null) {
            CommonProtocol.CommonImageInfo.Builder infoBuilder = CommonProtocol.CommonImageInfo.newBuilder();
            ImageBodyItem item = getOriginImage();
            infoBuilder.setWidth(item.getWidth());
            infoBuilder.setHeight(item.getHeight());
            infoBuilder.setSize(item.getSize());
            infoBuilder.setUrl(item.getUrl());
            sbc.setOriginImageInfo(infoBuilder);
        }
        return sbc;
    }

    @Override
    public String conversationListDescription() {
        return ResourceUtils.getString(R.string.brief_message_image);
    }

    @Override
    public boolean isNeedUpload() {
        // Upload is needed while the thumbnail has no URL; an unset thumbnail is checked through
        // the empty item that getThumbImage returns.
        return getThumbImage() == null || StringUtils.isEmpty(getThumbImage().getUrl());
    }

    /**
     * 判断 原图 是否存在
     *
     * @return
     */
    public boolean isOriginImageExist() {
        // Requires the path chosen by getLocalPath to be the original file: it must exist, have
        // the original's recorded size, and be named by the MD5 of the original URL. Example: with
        // only the middle file on disk, getLocalPath returns the middle path, whose name is the
        // middle URL's MD5, so this returns false.
        if (getOriginImage() != null && !StringUtils.isEmpty(getOriginImage().getUrl())) {
            File f = new File(getLocalPath());
            if (f.exists() && f.length() == getOriginImage().getSize()) { //本地文件存在且大小一致时，再用urlMd5校验文件名
                String md5Path = StringUtils.getUrlMd5(getOriginImage().getUrl());
                return f.getName().equals(md5Path);
            }
        }
        return false;
    }

    /**
     * 判断 中图 是否存在
     *
     * @return
     */
    public boolean isMiddleImageExist() {
        // Checks only that the file exists and has the right MD5 name, with no size test; since
        // getLocalPath tries the original first, this is true only when the path it picks is the
        // middle image file.
        if (getMiddleImage() != null && !StringUtils.isEmpty(getMiddleImage().getUrl())) {
            File f = new File(getLocalPath());
            if (f.exists()) {
                String md5Path = StringUtils.getUrlMd5(getMiddleImage().getUrl());
                return f.getName().equals(md5Path);
            }
        }
        return false;
    }

    /**
     * 文件是否存在
     *
     * @return
     */
    @Override
    public boolean isFileExist() {
        return super.isFileExist();
    }

    /**
     * 本地路径
     */
    @Override
    public String getLocalPath() {
        // A candidate counts only if the file named by the MD5 of its URL already exists in the
        // private image directory; if neither does, the inherited path is returned.
        String privateImagePath = FileConfig.getPrivateImagePath() + File.separator;
        if (getOriginImage() != null && !StringUtils.isEmpty(getOriginImage().getUrl())) {
            String md5Path = StringUtils.getUrlMd5(getOriginImage().getUrl());
            if (FileUtils.isFileExists(privateImagePath + md5Path)) {
                return privateImagePath + md5Path;
            }
        }
        if (getMiddleImage() != null && !StringUtils.isEmpty(getMiddleImage().getUrl())) {
            String md5Path = StringUtils.getUrlMd5(getMiddleImage().getUrl());
            if (FileUtils.isFileExists(privateImagePath + md5Path)) {
                return privateImagePath + md5Path;
            }
        }
        return super.getLocalPath();
    }

    @Override
    public String pushDescription() {
        return ResourceUtils.getString(R.string.brief_message_image);
    }

    @Override
    public String searchContent() {
        // Returns null, so image messages add no searchable text.
        return null;
    }


}
