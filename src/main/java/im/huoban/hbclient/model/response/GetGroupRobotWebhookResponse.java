/*
 * Plain holder for a group robot's webhook address and its token, each with a getter and setter.
 */
package im.huoban.hbclient.model.response;

public class GetGroupRobotWebhookResponse {

    private String webhook;
    private String webhookToken;

    public String getWebhook() {
        return webhook;
    }

    public void setWebhook(String webhook) {
        this.webhook = webhook;
    }

    public String getWebhookToken() {
        return webhookToken;
    }

    public void setWebhookToken(String webhookToken) {
        this.webhookToken = webhookToken;
    }
}
