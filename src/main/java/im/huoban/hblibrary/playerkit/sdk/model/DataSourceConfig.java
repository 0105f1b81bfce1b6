package im.huoban.hblibrary.playerkit.sdk.model;

import java.util.Map;

/**
 * How the player reaches its source: the HTTP headers sent with each request.
 */
public class DataSourceConfig {
    public Map<String, String> headers;
}
