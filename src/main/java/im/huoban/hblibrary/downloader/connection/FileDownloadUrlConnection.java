package im.huoban.hblibrary.downloader.connection;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One HTTP request of a download, on HttpURLConnection, with the timeouts of its Configuration.
 */
public class FileDownloadUrlConnection {
    private final HttpURLConnection mConnection;

    public FileDownloadUrlConnection(String url, Configuration configuration) throws IOException {
        mConnection = (HttpURLConnection) new URL(url).openConnection();
        mConnection.setInstanceFollowRedirects(true);
        mConnection.setUseCaches(false);
        if (configuration != null) {
            if (configuration.connectTimeout != null) {
                mConnection.setConnectTimeout(configuration.connectTimeout);
            }
            if (configuration.readTimeout != null) {
                mConnection.setReadTimeout(configuration.readTimeout);
            }
        }
    }

    public void addHeader(String name, String value) {
        mConnection.addRequestProperty(name, value);
    }

    public void execute() throws IOException {
        mConnection.connect();
    }

    public int getResponseCode() throws IOException {
        return mConnection.getResponseCode();
    }

    /**
     * The body's length from the response, or -1 when the server did not tell it.
     */
    public long getContentLength() {
        return mConnection.getContentLengthLong();
    }

    public InputStream getInputStream() throws IOException {
        return mConnection.getInputStream();
    }

    public void ending() {
        mConnection.disconnect();
    }

    /**
     * Timeouts, in milliseconds, for every download's connection; unset values keep the
     * platform's.
     */
    public static class Configuration {
        private Integer connectTimeout;
        private Integer readTimeout;

        public Configuration connectTimeout(int timeout) {
            this.connectTimeout = timeout;
            return this;
        }

        public Configuration readTimeout(int timeout) {
            this.readTimeout = timeout;
            return this;
        }
    }

    /**
     * Makes the connections of downloads, all with one configuration.
     */
    public static class Creator {
        private final Configuration mConfiguration;

        public Creator() {
            this(null);
        }

        public Creator(Configuration configuration) {
            mConfiguration = configuration;
        }

        public FileDownloadUrlConnection create(String url) throws IOException {
            return new FileDownloadUrlConnection(url, mConfiguration);
        }
    }
}
