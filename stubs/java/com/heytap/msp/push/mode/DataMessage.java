// Stand-in for the Heytap (Oppo) push SDK (com.heytap.msp.push): one data message.
package com.heytap.msp.push.mode;

import java.io.Serializable;

public class DataMessage implements Serializable {

    private String messageID;
    private String title;
    private String content;

    public String getMessageID() {
        return messageID;
    }

    public void setMessageID(String messageID) {
        this.messageID = messageID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "DataMessage{messageID='" + messageID + "', title='" + title + "', content='" + content + "'}";
    }
}
