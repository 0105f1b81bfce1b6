/*
 * Abstract base for a message payload: subclasses supply the socket type name, the socket
 * conversion in both directions, the basic protocol type and the conversation-list text. The
 * database methods here reuse the socket ones unless a subclass overrides them. It also holds a
 * local file path, an MD5 string, and sender and conversation ids that are set after construction.
 */
package im.huoban.hbclient.model.message;

import im.huoban.hbclient.model.message.normal.TextBody;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hblibrary.utils.FileUtils;

import java.io.Serializable;

public abstract class MessageBody implements Serializable {

    protected String localPath;
    protected String md5;

    int messageSenderId;

    int baseConversationId;

    public void setMessageSenderId(int messageSenderId) {
        this.messageSenderId = messageSenderId;
    }

    public void setBaseConversationId(int baseConversationId) {
        this.baseConversationId = baseConversationId;
    }

    public int getMessageSenderId() {
        return messageSenderId;
    }

    public int getBaseConversationId() {
        return baseConversationId;
    }

    public String getDatabaseBodyType(){
        return getSocketBodyType();
    }

    public void databaseBodyToLocalBody(Object databaseBody){
        socketBodyToLocalBody(databaseBody);
    }

    public Object localBodyToDatabaseBody(){
        return localBodyToSocketBody();
    }

    /**
     * Carries over only the local file path. When both bodies are TextBody and each has a voice
     * body, the voice body's path is copied too, so a text with a voice part keeps its local audio
     * file.
     */
    public void copyProperties(MessageBody body){
        setLocalPath(body.getLocalPath());
        if (this instanceof TextBody && body instanceof TextBody) {
            TextBody textBody = (TextBody) this;
            TextBody originBody = (TextBody) body;
            if (textBody.getVoiceBody()!= null && originBody.getVoiceBody()!=null){
                textBody.getVoiceBody().setLocalPath(originBody.getVoiceBody().getLocalPath());
            }
        }
    }

    public abstract String getSocketBodyType();
    public abstract void socketBodyToLocalBody(Object socketBody);
    public abstract Object localBodyToSocketBody();
    public abstract CommonProtocol.CommonMessageBasicType getBasicType();
    public abstract String conversationListDescription();

    /**
     * A null path comes back as "", so isFileExist and copyProperties never pass null onward from
     * this getter.
     */
    public String getLocalPath() {
        return localPath == null ? "" : localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getMd5() {
        return md5 == null? "" : md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    /**
     * Returns false unless a subclass overrides it.
     */
    public boolean isNeedUpload() {
        return false;
    }

    public boolean isFileExist() {
        return FileUtils.isFileExists(getLocalPath());
    }
}
