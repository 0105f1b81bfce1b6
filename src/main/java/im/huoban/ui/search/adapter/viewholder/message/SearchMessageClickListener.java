/*
 * Callback for taps and long presses on a message search result, passing the message and the view.
 */
package im.huoban.ui.search.adapter.viewholder.message;

import android.view.View;

import im.huoban.hbclient.model.message.Message;

public interface SearchMessageClickListener {

    public void onItemClick(Message msg, View view);

    public void onItemLongClick(Message msg, View view);

}
