/*
 * Private-chat presenter extras: countdown checks and creating a screenshot message.
 */
package im.huoban.ui.chat.contract;

import java.util.List;

public interface IPrivateChatPresenter {
    /**
     * Returns a List of String values.
     */
    List<String> checkPrivateMessageCountDown();

    void createUseScreenshotMessage();
}
