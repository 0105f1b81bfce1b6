/*
 * Carries a live-course card (course id, title, cover URL, scheduled start timestamp and a
 * fixed-live flag) and maps it field by field to and from SocketBodyLiveCourseCard. The
 * conversation-list, push and search texts are all built from the title.
 */
package im.huoban.hbclient.model.message.normal;

import im.huoban.hbclient.R;
import im.huoban.hbclient.config.ServerConfig;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.hblibrary.utils.StringUtils;

/**
 * 课程直播
 * 
 */
public class LiveCourseCardBody extends NormalBody {


    private String courseId;
    private String title;
    private String coverUrl;
    /**
     * Copied unchanged to and from the protobuf field of the same name; no unit conversion happens
     * here.
     */
    private long preStartTimestamp;
    private boolean fixedLive;


    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public long getPreStartTimestamp() {
        return preStartTimestamp;
    }

    public void setPreStartTimestamp(long preStartTimestamp) {
        this.preStartTimestamp = preStartTimestamp;
    }
    
    /**
     * Built on each call from the course id through ServerConfig; it is neither stored nor sent
     * over the socket.
     */
    public String getRedirectUrl() {
    	return ServerConfig.getInstance().getLiveCourseUrl(getCourseId());
    }
    
    /**
     * 是否是直播间
     * 
     * @return
     */
    public boolean isFixedLive() {
    	return fixedLive;
    }

	public void setFixedLive(boolean fixedLive) {
		this.fixedLive = fixedLive;
	}


    @Override
    public String getSocketBodyType() {
        return SocketProtocol.SocketBodyLiveCourseCard.class.getSimpleName();
    }

    @Override
    public void socketBodyToLocalBody(Object socketBody) {
        // Overwrites all five fields from the message.
        SocketProtocol.SocketBodyLiveCourseCard bc = (SocketProtocol.SocketBodyLiveCourseCard) socketBody;
        setCourseId(bc.getCourseId());
        setTitle(bc.getTitle());
        setCoverUrl(bc.getCoverUrl());
        setPreStartTimestamp(bc.getPreStartTimestamp());
        setFixedLive(bc.getFixedLive());
    }

    @Override
    public Object localBodyToSocketBody() {
        // Returns the unbuilt builder, filled with the current field values.
        SocketProtocol.SocketBodyLiveCourseCard.Builder bc = SocketProtocol.SocketBodyLiveCourseCard.newBuilder();
        bc.setCourseId(getCourseId());
        bc.setTitle(getTitle());
        bc.setCoverUrl(getCoverUrl());
        bc.setPreStartTimestamp(getPreStartTimestamp());
        bc.setFixedLive(isFixedLive());
        return bc;
    }

    @Override
    public String conversationListDescription() {
        // The title is inserted into the brief_message_live_course_card resource format.
        return StringUtils.format(R.string.brief_message_live_course_card, getTitle());
    }

    @Override
    public String pushDescription() {
        // The push text is the same as the conversation-list text.
        return conversationListDescription();
    }

    @Override
    public String searchContent() {
        return getTitle();
    }

}
