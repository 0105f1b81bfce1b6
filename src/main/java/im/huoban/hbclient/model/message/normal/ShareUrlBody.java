/*
 * Models a shared link message: title, body text, target URL, a preview image reference, an app
 * key, an optional source (icon and name), an optional WeCom mini-program card and an optional
 * WeChat video-channel card. It converts between the local object and the SocketBodyShareUrl
 * protobuf in both directions, with a separate variant for database storage. The imageUrl field
 * does two jobs: it holds either a real image address or the literal text "true"/"false".
 * setImageUrl turns "true" into the isNeedJsoup upload flag, getImageUrl hides the marker, and
 * getOriginalImageUrl keeps it. Text getters turn null into "" so the values can be handed
 * straight to protobuf builder setters.
 */
package im.huoban.hbclient.model.message.normal;

import android.text.TextUtils;

import im.huoban.hbclient.R;
import im.huoban.hbclient.model.message.sendScript.SendScriptLiverInfo;
import im.huoban.hbclient.model.message.sendScript.SendScriptMiniApp;
import im.huoban.hbclient.model.normal.TableIconInfo;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.hblibrary.api.FileConfig;
import im.huoban.hblibrary.utils.FileUtils;
import im.huoban.hblibrary.utils.JSONUtils;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.StringUtils;

import java.io.File;

public class ShareUrlBody extends NormalBody {

    private String title;       //标题
    /**
     * Only stored and exposed here; no conversion or description method in this class reads it.
     */
    private boolean keepTitle;  //确保标题展示
    private String body;        //正文
    private String url;         //链接地址
    /**
     * Holds a real image address or the literal "true"/"false"; see setImageUrl and getImageUrl.
     */
    private String imageUrl;    //图片地址 或者 是否需要截图
    private String appKey;
    /**
     * Returned by isNeedUpload. Both setImageUrl and setNeedJsoup write it, so whichever runs last
     * decides its value.
     */
    private boolean isNeedJsoup;//是否需要截图 true将不判断生成图片，需要上传一次
    /**
     * Only stored and exposed here; no other method in this class reads it.
     */
    private boolean keepAll;
    private TableIconInfo imageIcon;
    //分享链接来源
    private String sourceIconUrl;
    private String sourceName;
    //企业微信小程序
    private SendScriptMiniApp wecomApplet;
    //视频号
    private SendScriptLiverInfo wxVideoNum;

    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isKeepTitle() {
        return keepTitle;
    }

    public void setKeepTitle(boolean keepTitle) {
        this.keepTitle = keepTitle;
    }

    public String getBody() {
        return body == null ? "" : body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        // A stored "true" or "false" is a flag, not an address, so it reads as empty here. This
        // keeps the marker out of the socket body and out of getLocalPath's cache lookup.
        if (String.valueOf(true).equals(imageUrl) || String.valueOf(false).equals(imageUrl)) {
            return "";
        } else if (imageUrl != null) {
            return imageUrl;
        } else {
            return "";
        }
    }

    /**
     * Returns the raw field, flag text included. localBodyToDatabaseBody uses it so the
     * "true"/"false" marker is kept when the message is stored.
     */
    public String getOriginalImageUrl() {
        return imageUrl == null ? "" : imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        // Derives the upload flag from the marker. Only the exact text "true" sets it, and any
        // other value clears it. For example, "true" gives isNeedJsoup = true, while "false" or a
        // real address gives false. A stored database body read back through socketBodyToLocalBody
        // therefore gets its flag again from this call.
        this.isNeedJsoup = String.valueOf(true).equals(imageUrl);
        this.imageUrl = imageUrl;
    }

    public String getAppKey() {
        return appKey == null ? "" : appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    /**
     * Sets the upload flag directly without touching imageUrl. A later setImageUrl call will
     * overwrite it.
     */
    public void setNeedJsoup(boolean needJsoup) {
        this.isNeedJsoup = needJsoup;
    }

    public boolean isKeepAll() {
        return keepAll;
    }

    public void setKeepAll(boolean keepAll) {
        this.keepAll = keepAll;
    }

    public TableIconInfo getImageIcon() {
        return imageIcon;
    }

    public void setImageIcon(TableIconInfo imageIcon) {
        this.imageIcon = imageIcon;
    }

    public String getSourceIconUrl() {
        // Unlike the text getters above, this may return null. The conversion methods check it
        // with TextUtils.isEmpty, which treats null and "" the same.
        return sourceIconUrl;
    }

    public void setSourceIconUrl(String sourceIconUrl) {
        this.sourceIconUrl = sourceIconUrl;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public SendScriptMiniApp getWecomApplet() {
        return wecomApplet;
    }

    public void setWecomApplet(SendScriptMiniApp wecomApplet) {
        this.wecomApplet = wecomApplet;
    }

    public SendScriptLiverInfo getWxVideoNum() {
        return wxVideoNum;
    }

    public void setWxVideoNum(SendScriptLiverInfo wxVideoNum) {
        this.wxVideoNum = wxVideoNum;
    }

    @Override
    public String getSocketBodyType() {
        // The simple name of the protobuf class serves as the type key for this body.
        return SocketProtocol.SocketBodyShareUrl.class.getSimpleName();
    }

    @Override
    public void socketBodyToLocalBody(Object body) {
        SocketProtocol.SocketBodyShareUrl socketBodyShareUrl = (SocketProtocol.SocketBodyShareUrl) body;
        setTitle(socketBodyShareUrl.getTitle());
        setBody(socketBodyShareUrl.getBody());
        setUrl(socketBodyShareUrl.getUrl());
        setImageUrl(socketBodyShareUrl.getImageUrl());
        setAppKey(socketBodyShareUrl.getAppKey());
        // The image icon travels as a JSON string and is parsed into a TableIconInfo here.
        // localBodyToSocketBody serializes it back with JSONUtils.toJson.
        setImageIcon(JSONUtils.fromJson(socketBodyShareUrl.getImageIcon(), TableIconInfo.class));
        //分享来源
        if (socketBodyShareUrl.hasSource()) {
            setSourceIconUrl(socketBodyShareUrl.getSource().getIcon());
            setSourceName(socketBodyShareUrl.getSource().getTitle());
        }
        if (socketBodyShareUrl.hasWecomApplet()) {
            // Copies each mini-program field from the protobuf into a new local object, so the
            // local body does not hold protobuf types.
            SendScriptMiniApp miniApp = new SendScriptMiniApp();
            miniApp.setAppid(socketBodyShareUrl.getWecomApplet().getAppid());
            miniApp.setCoverFileAeskey(socketBodyShareUrl.getWecomApplet().getCoverFileAeskey());
            miniApp.setCoverFileId(socketBodyShareUrl.getWecomApplet().getCoverFileId());
            miniApp.setCoverFileMd5(socketBodyShareUrl.getWecomApplet().getCoverFileMd5());
            miniApp.setCoverFileSize(socketBodyShareUrl.getWecomApplet().getCoverFileSize());
            miniApp.setDesc(socketBodyShareUrl.getWecomApplet().getDesc());
            miniApp.setPagepath(socketBodyShareUrl.getWecomApplet().getPagepath());
            miniApp.setThumburl(socketBodyShareUrl.getWecomApplet().getThumburl());
            miniApp.setTitle(socketBodyShareUrl.getWecomApplet().getTitle());
            miniApp.setUsername(socketBodyShareUrl.getWecomApplet().getUsername());
            setWecomApplet(miniApp);
        }
        if (socketBodyShareUrl.hasWxVideoNum()) {
            SendScriptLiverInfo info = new SendScriptLiverInfo();
            info.setChannelUrl(socketBodyShareUrl.getWxVideoNum().getChannelUrl());
            info.setChannelName(socketBodyShareUrl.getWxVideoNum().getChannelName());
            info.setFeedType(socketBodyShareUrl.getWxVideoNum().getFeedType());
            info.setThumbUrl(socketBodyShareUrl.getWxVideoNum().getThumbUrl());
            info.setUsername(socketBodyShareUrl.getWxVideoNum().getUsername());
            info.setHeadImgUrl(socketBodyShareUrl.getWxVideoNum().getHeadImgUrl());
            info.setEncodeData(socketBodyShareUrl.getWxVideoNum().getEncodeData());
            setWxVideoNum(info);
        }
    }

    @Override
    public Object localBodyToSocketBody() {
        SocketProtocol.SocketBodyShareUrl.Builder socketBodyShareUrl = SocketProtocol.SocketBodyShareUrl.newBuilder();
        socketBodyShareUrl.setTitle(getTitle());
        socketBodyShareUrl.setBody(getBody());
        socketBodyShareUrl.setUrl(getUrl());
        socketBodyShareUrl.setImageUrl(getImageUrl());
        socketBodyShareUrl.setAppKey(getAppKey());
        socketBodyShareUrl.setImageIcon(JSONUtils.toJson(getImageIcon()));
        // The source sub-message is attached only if the icon or the name is non-empty. For
        // example, a null icon with the name "News" gives a source holding only a title, and two
        // empty values attach no source at all.
        boolean hasExtSource = false;
        SocketProtocol.SocketBodyExtSource.Builder extSource = SocketProtocol.SocketBodyExtSource.newBuilder();
        if (!TextUtils.isEmpty(getSourceIconUrl())) {
            extSource.setIcon(getSourceIconUrl());
            hasExtSource = true;
        }
        if (!TextUtils.isEmpty(getSourceName())) {
            extSource.setTitle(getSourceName());
            hasExtSource = true;
        }
        if (hasExtSource) {
            socketBodyShareUrl.setSource(extSource);
        }
        // A null mini-program or video-channel object leaves that sub-message unset on the
        // builder.
        if (getWecomApplet() != null) {
            CommonProtocol.SocketBodyWecomApplet.Builder wecomApplet = CommonProtocol.SocketBodyWecomApplet.newBuilder();
            wecomApplet.setAppid(getWecomApplet().getAppid());
            wecomApplet.setCoverFileAeskey(getWecomApplet().getCoverFileAeskey());
            wecomApplet.setDesc(getWecomApplet().getDesc());
            wecomApplet.setTitle(getWecomApplet().getTitle());
            wecomApplet.setCoverFileId(getWecomApplet().getCoverFileId());
            wecomApplet.setCoverFileMd5(getWecomApplet().getCoverFileMd5());
            wecomApplet.setCoverFileSize(getWecomApplet().getCoverFileSize());
            wecomApplet.setPagepath(getWecomApplet().getPagepath());
            wecomApplet.setUsername(getWecomApplet().getUsername());
            wecomApplet.setThumburl(getWecomApplet().getThumburl());
            socketBodyShareUrl.setWecomApplet(wecomApplet);
        }
        if (getWxVideoNum() != null) {
            CommonProtocol.SocketBodyWxVideoNum.Builder vxVideoNum = CommonProtocol.SocketBodyWxVideoNum.newBuilder();
            vxVideoNum.setChannelName(getWxVideoNum().getChannelName());
            vxVideoNum.setChannelUrl(getWxVideoNum().getChannelUrl());
            vxVideoNum.setEncodeData(getWxVideoNum().getEncodeData());
            vxVideoNum.setFeedType(getWxVideoNum().getFeedType());
            vxVideoNum.setThumbUrl(getWxVideoNum().getThumbUrl());
            vxVideoNum.setUsername(getWxVideoNum().getUsername());
            vxVideoNum.setHeadImgUrl(getWxVideoNum().getHeadImgUrl());
            socketBodyShareUrl.setWxVideoNum(vxVideoNum);
        }
        return socketBodyShareUrl;
    }

    @Override
    public Object localBodyToDatabaseBody() {
        SocketProtocol.SocketBodyShareUrl.Builder socketBodyShareUrl = SocketProtocol.SocketBodyShareUrl.newBuilder();
        socketBodyShareUrl.setTitle(getTitle());
        socketBodyShareUrl.setBody(getBody());
        socketBodyShareUrl.setUrl(getUrl());
        socketBodyShareUrl.setImageUrl(getOriginalImageUrl());
        socketBodyShareUrl.setAppKey(getAppKey());
        boolean hasExtSource = false;
        SocketProtocol.SocketBodyExtSource.Builder extSource = SocketProtocol.SocketBodyExtSource.newBuilder();
        if (!TextUtils.isEmpty(getSourceIconUrl())) {
            extSource.setIcon(getSourceIconUrl());
            hasExtSource = true;
        }
        if (!TextUtils.isEmpty(getSourceName())) {
            extSource.setTitle(getSourceName());
            hasExtSource = true;
        }
        if (hasExtSource) {
            socketBodyShareUrl.setSource(extSource);
        }
        if (getWecomApplet() != null) {
            CommonProtocol.SocketBodyWecomApplet.Builder wecomApplet = CommonProtocol.SocketBodyWecomApplet.newBuilder();
            wecomApplet.setAppid(getWecomApplet().getAppid());
            wecomApplet.setCoverFileAeskey(getWecomApplet().getCoverFileAeskey());
            wecomApplet.setDesc(getWecomApplet().getDesc());
            wecomApplet.setTitle(getWecomApplet().getTitle());
            wecomApplet.setCoverFileId(getWecomApplet().getCoverFileId());
            wecomApplet.setCoverFileMd5(getWecomApplet().getCoverFileMd5());
            wecomApplet.setCoverFileSize(getWecomApplet().getCoverFileSize());
            wecomApplet.setPagepath(getWecomApplet().getPagepath());
            wecomApplet.setUsername(getWecomApplet().getUsername());
            wecomApplet.setThumburl(getWecomApplet().getThumburl());
            socketBodyShareUrl.setWecomApplet(wecomApplet);
        }
        if (getWxVideoNum() != null) {
            CommonProtocol.SocketBodyWxVideoNum.Builder vxVideoNum = CommonProtocol.SocketBodyWxVideoNum.newBuilder();
            vxVideoNum.setChannelName(getWxVideoNum().getChannelName());
            vxVideoNum.setChannelUrl(getWxVideoNum().getChannelUrl());
            vxVideoNum.setEncodeData(getWxVideoNum().getEncodeData());
            vxVideoNum.setFeedType(getWxVideoNum().getFeedType());
            vxVideoNum.setThumbUrl(getWxVideoNum().getThumbUrl());
            vxVideoNum.setUsername(getWxVideoNum().getUsername());
            vxVideoNum.setHeadImgUrl(getWxVideoNum().getHeadImgUrl());
            socketBodyShareUrl.setWxVideoNum(vxVideoNum);
        }
        return socketBodyShareUrl;
    }

    @Override
    public String conversationListDescription() {
        // Inserts the title into the share-URL summary template, and an unset title becomes "".
        // pushDescription reuses this text.
        return String.format(ResourceUtils.getString(R.string.brief_message_share_url), getTitle());
    }

    @Override
    public String getLocalPath() {
        // Looks for a cached preview image in the private image folder, named by the MD5 of the
        // image URL.
        String path = FileConfig.getPrivateImagePath() + File.separator;
        // A "true"/"false" marker or a missing URL reads as empty, so the cache check is skipped
        // and the parent's path is used.
        if (!StringUtils.isEmpty(getImageUrl())) {
            String fileName = StringUtils.getUrlMd5(getImageUrl());
            if (FileUtils.isFileExists(path + fileName)) {
                return path + fileName;
            }
        }
        return super.getLocalPath();
    }

    @Override
    public boolean isNeedUpload() {
        // Reports the flag set from the "true" marker or from setNeedJsoup, not whether an image
        // file exists.
        return isNeedJsoup;
    }

    @Override
    public String pushDescription() {
        return conversationListDescription();
    }

    @Override
    public String searchContent() {
        // Builds the search text from both the title and the body, so either can match.
        return StringUtils.getSearchContent(getTitle(), getBody());
    }
}
