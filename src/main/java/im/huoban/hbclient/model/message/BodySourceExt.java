/*
 * Carries the icon and title of a message's source and copies them to and from the socket protobuf
 * message. The string getters return StringUtils.null2Empty of the field, and reverse feeds those
 * getters into the builder. isValid lets callers tell whether either field is set.
 */
package im.huoban.hbclient.model.message;

import android.text.TextUtils;

import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.hblibrary.utils.StringUtils;

import java.io.Serializable;

// 来源附加信息
public class BodySourceExt implements Serializable
{
    private String icon;

    private String title;


    public String getIcon()
    {
        return StringUtils.null2Empty(icon);
    }

    public void setIcon(String icon)
    {
        this.icon = icon;
    }

    public String getTitle()
    {
        return StringUtils.null2Empty(title);
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    /**
     * Copies both strings without checking them; callers use isValid to decide whether to keep the
     * result.
     */
    public static BodySourceExt convert(SocketProtocol.SocketBodyExtSource extSource)
    {
        BodySourceExt source = new BodySourceExt();
        source.setIcon(extSource.getIcon());
        source.setTitle(extSource.getTitle());
        return source;
    }

    public static SocketProtocol.SocketBodyExtSource reverse(BodySourceExt source)
    {
        SocketProtocol.SocketBodyExtSource.Builder extSource = SocketProtocol.SocketBodyExtSource.newBuilder();
        extSource.setIcon(source.getIcon());
        extSource.setTitle(source.getTitle());
        return extSource.build();
    }

    /**
     * Checks the raw fields; valid when the icon or the title is non-empty, so a source with only
     * a title still counts.
     */
    public boolean isValid()
    {
        return !TextUtils.isEmpty(icon) || !TextUtils.isEmpty(title);
    }
}
