/*
 * Groups three descriptions of one image at different sizes (thumbnail, middle and original), each
 * held in a SendScriptImageExtraImage and reached through plain getters and setters.
 */
package im.huoban.hbclient.model.message.sendScript;

public class SendScriptImageExtra
{
    /**
     * Any of the three may be null; nothing here requires all sizes to be present.
     */
    private SendScriptImageExtraImage thumbImageInfo;
    private SendScriptImageExtraImage middleImageInfo;
    private SendScriptImageExtraImage originImageInfo;

    public SendScriptImageExtraImage getThumbImageInfo()
    {
        return thumbImageInfo;
    }

    public void setThumbImageInfo(SendScriptImageExtraImage thumbImageInfo)
    {
        this.thumbImageInfo = thumbImageInfo;
    }

    public SendScriptImageExtraImage getMiddleImageInfo()
    {
        return middleImageInfo;
    }

    public void setMiddleImageInfo(SendScriptImageExtraImage middleImageInfo)
    {
        this.middleImageInfo = middleImageInfo;
    }

    public SendScriptImageExtraImage getOriginImageInfo()
    {
        return originImageInfo;
    }

    public void setOriginImageInfo(SendScriptImageExtraImage originImageInfo)
    {
        this.originImageInfo = originImageInfo;
    }
}
