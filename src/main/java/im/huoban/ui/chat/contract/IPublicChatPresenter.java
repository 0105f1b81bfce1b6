/*
 * Presenter actions for public chats: forwarding, saving emotions and server-side search paging.
 */
package im.huoban.ui.chat.contract;

import android.content.Context;

import im.huoban.hbclient.callback.HasArgCallBack;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.other.ForwardMessage;
import im.huoban.hbclient.model.other.LocationInfo;

public interface IPublicChatPresenter {

    /**
     * Takes a Context and returns a ForwardMessage built from the merge.
     */
    ForwardMessage mergerOfForwarding(Context context);

    ForwardMessage aQuickForward();

    /**
     * The outcome, including any HttpError, arrives through the callback.
     */
    void saveEmotion(Message saveMessage, HasArgCallBack<HttpError> responseError);

    void loadLaterMessages();

    void loadServerSearchBeforeMessages();

    /**
     * Pairs with loadServerSearchBeforeMessages to page in both directions.
     */
    void loadServerSearchAfterMessages();

    /**
     * Starts from the given LocationInfo as the last read point.
     */
    void loadServerSearchRecentlyMessages(LocationInfo lastReadInfo);
}
