/*
 * Serializable container of the parameters for sending one message: a message type code plus one
 * field for each payload kind (text, image, video, file, miniapp, liver). Nothing here ties
 * messageType to the payload that is set. Each payload stays null until it is assigned, and every
 * field is read and written through plain accessors.
 */
package im.huoban.hbclient.model.message.sendScript;

import java.io.Serializable;

/**
 * @note 发送消息参数
 */
public class SendScriptContent implements Serializable
{
    /**
     * Package-private, unlike the other fields, so classes in this package can read it without the
     * getter.
     */
    int messageType;
    /**
     * Java serialization also writes each non-null payload, so its class must be Serializable for
     * writeObject to succeed.
     */
    private SendScriptText text;
    private SendScriptImage image;
    private SendScriptVideo video;
    private SendScriptFile file;
    private SendScriptMiniApp miniapp;
    private SendScriptLiver liver;

    public int getMessageType()
    {
        return messageType;
    }

    public void setMessageType(int messageType)
    {
        this.messageType = messageType;
    }

    public SendScriptText getText()
    {
        return text;
    }

    public void setText(SendScriptText text)
    {
        this.text = text;
    }

    public SendScriptImage getImage()
    {
        return image;
    }

    public void setImage(SendScriptImage image)
    {
        this.image = image;
    }

    public SendScriptVideo getVideo()
    {
        return video;
    }

    public void setVideo(SendScriptVideo video)
    {
        this.video = video;
    }

    public SendScriptFile getFile()
    {
        return file;
    }

    public void setFile(SendScriptFile file)
    {
        this.file = file;
    }

    public SendScriptMiniApp getMiniapp()
    {
        return miniapp;
    }

    public void setMiniapp(SendScriptMiniApp miniapp)
    {
        this.miniapp = miniapp;
    }

    public SendScriptLiver getLiver()
    {
        return liver;
    }

    public void setLiver(SendScriptLiver liver)
    {
        this.liver = liver;
    }
}
