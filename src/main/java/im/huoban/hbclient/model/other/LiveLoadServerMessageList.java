/*
 * Message list that can be edited by message id and carries a hasMore flag, which starts true
 * until a caller sets it. updateMessage and removeMessage act on the first entry with a matching
 * id. removeMessages drops every entry whose id is in the given list. getMinSeq reports the lowest
 * positive sequence.
 */
package im.huoban.hbclient.model.other;

import im.huoban.hbclient.model.message.Message;
import im.huoban.hblibrary.utils.EmptyUtils;
import im.huoban.hblibrary.utils.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LiveLoadServerMessageList extends ArrayList<Message> {

    private boolean hasMore = true;

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void updateMessage(Message message) {
        if (message == null) {
            return;
        }
        for (int i = 0; i < size(); i++) {
            Message m = get(i);
            // The replacement keeps the old entry's position. A message whose id is not already
            // present is not added.
            if (message.getMessageId().equals(m.getMessageId())) {
                set(i, message);
                break;
            }
        }
    }

    public void removeMessage(String messageId) {
        if (StringUtils.isEmpty(messageId)) {
            return;
        }
        for (int i = 0; i < size(); i++) {
            Message m = get(i);
            if (messageId.equals(m.getMessageId())) {
                remove(i);
                break;
            }
        }
    }

    public void removeMessages(List<String> messageIds) {
        if (EmptyUtils.isEmpty(messageIds)) {
            return;
        }
        // Uses the iterator's remove so that entries can be dropped during the scan. Unlike
        // removeMessage, this removes every matching entry, and the caller's id list is left
        // unchanged.
        Iterator<Message> iterator = iterator();
        while (iterator.hasNext()) {
            Message message = iterator.next();
            if (messageIds.contains(message.getMessageId())) {
                iterator.remove();
            }
        }
    }

    public long getMinSeq() {
        if (size() == 0) {
            return 0;
        }
        // Sequences of zero or less are skipped. Example: sequences [0, 7, 4] give 4, while a list
        // of only zeros keeps Long.MAX_VALUE, which is reported as 0.
        long minSeq = Long.MAX_VALUE;
        for (Message m : this) {
            if (m.getSequence() > 0 && m.getSequence() < minSeq) {
                minSeq = m.getSequence();
            }
        }
        return minSeq == Long.MAX_VALUE ? 0 : minSeq;
    }
}
