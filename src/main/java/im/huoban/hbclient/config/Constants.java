package im.huoban.hbclient.config;

public interface Constants {
    String HB_AUTH_APP_ID = "YOUR_HB_AUTH_APP_ID";

}
