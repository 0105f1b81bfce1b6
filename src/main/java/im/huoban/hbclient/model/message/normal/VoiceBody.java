/*
 * Holds a voice message body and converts it to and from the SocketBodyVoice protobuf message.
 * socketBodyToLocalBody copies url, size, duration and wave in, and localBodyToSocketBody writes
 * them back into a builder. The stored size is also the test for a complete local file:
 * getLocalPath and isFileExist accept a file only when its byte length equals it. An empty url
 * marks the body as still needing upload.
 */
package im.huoban.hbclient.model.message.normal;

import com.google.protobuf.ByteString;

import im.huoban.hbclient.R;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol.SocketBodyVoice;
import im.huoban.hblibrary.api.FileConfig;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.StringUtils;

import java.io.File;

public class VoiceBody extends NormalBody
{

    /**
     * getUrl returns an empty string while this is null, so neither callers nor the protobuf
     * builder see null.
     */
    private String url;
    /**
     * Expected byte length of the voice file, compared with File.length() to tell a complete file
     * from a partial one.
     */
    private int size;
    private int duration;
    private byte[] wave;

    public String getUrl()
    {
        return url == null ? "" : url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public int getSize()
    {
        return size;
    }

    public void setSize(int size)
    {
        this.size = size;
    }

    public int getDuration()
    {
        return duration;
    }

    public void setDuration(int duration)
    {
        this.duration = duration;
    }

    public byte[] getWave()
    {
        return wave;
    }

    public void setWave(byte[] wave)
    {
        this.wave = wave;
    }

    @Override
    public String getSocketBodyType()
    {
        return SocketBodyVoice.class.getSimpleName();
    }

    @Override
    public void socketBodyToLocalBody(Object object)
    {
        SocketBodyVoice socketBodyVoice = (SocketBodyVoice) object;
        setUrl(socketBodyVoice.getUrl());
        setSize(socketBodyVoice.getSize());
        setDuration(socketBodyVoice.getDuration());
        // ByteString.toByteArray returns a new array, so later changes to wave do not touch the
        // incoming message.
        setWave(socketBodyVoice.getWave().toByteArray());
    }

    @Override
    public Object localBodyToSocketBody()
    {
        SocketBodyVoice.Builder socketBodyVoice = SocketBodyVoice.newBuilder();
        socketBodyVoice.setUrl(getUrl());
        socketBodyVoice.setSize(getSize());
        socketBodyVoice.setDuration(getDuration());
        // Protobuf builder setters reject null, so wave is left unset instead of being passed as
        // null; url needs no such guard because getUrl maps null to an empty string.
        if (getWave() != null)
        {
            socketBodyVoice.setWave(ByteString.copyFrom(getWave()));
        }
        // Returns the builder itself; nothing here calls build().
        return socketBodyVoice;
    }

    @Override
    public String conversationListDescription()
    {
        return ResourceUtils.getString(R.string.brief_message_voice);
    }

    @Override
    public String getLocalPath()
    {
        // The cache file name is derived from the url, so bodies with the same url share one file.
        // Example: with size 2048, a cached file of 2048 bytes returns the private path, while a
        // 1500-byte partial file falls through to the parent's path.
        String urlEnd = StringUtils.getUrlMd5(getUrl());
        String privateFile = FileConfig.getPrivateVoicePath() + File.separator + urlEnd;
        File f = new File(privateFile);
        if (f.exists() && f.length() == getSize())
        {
            return privateFile;
        }
        return super.getLocalPath();
    }

    @Override
    public boolean isFileExist()
    {
        File file = new File(getLocalPath());
        // Compares against size just as getLocalPath does, so with size 0 only an empty file
        // passes.
        return file.exists() && file.length() == size;
    }

    @Override
    public boolean isNeedUpload()
    {
        return StringUtils.isEmpty(getUrl());
    }

    @Override
    public String pushDescription()
    {
        return ResourceUtils.getString(R.string.brief_message_voice);
    }

    /**
     * Neither socket conversion reads or writes this field, so it exists only on the local object.
     */
    private String translateText;

    public void setTranslateText(String translateText)
    {
        this.translateText = translateText;
    }

    public String getTranslateText()
    {
        return translateText;
    }

    @Override
    public String searchContent()
    {
        return null;
    }
}
