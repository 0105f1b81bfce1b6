/*
 * Message list kept in ascending sequence order, with one entry per message id. Every insertion
 * path, including positional add, addAll and set, goes through add(Message). That method drops any
 * existing entry with the same id, then scans from the end and places the message after the last
 * entry whose sequence is not greater.
 */
package im.huoban.hbclient.model.other;

import im.huoban.hbclient.model.message.Message;

import java.util.ArrayList;
import java.util.Collection;

public class MessageListSortSequence extends ArrayList<Message> {


    @Override
    public boolean add(Message message) {
        if (message == null) {
            return false;
        }
        for (int j = 0; j < size(); j++) {
            if (message.getMessageId().equals(get(j).getMessageId())) {
                super.remove(j);
                break;
            }
        }
        if (size() == 0) {
            super.add(message);
            return true;
        }
        // Example: sequences [3, 5, 8] plus a new 6 stop the scan at 5 and give [3, 5, 6, 8]; a
        // new 1 reaches index 0 and is put first.
        for (int i = size() - 1; i >= 0; i--) {
            Message m = get(i);
            // An older copy with a matching id was removed above, so the message is placed by its sequence.
            // On equal sequences the new message goes after the existing one.
            if (message.getSequence() >= m.getSequence()) {
                super.add(i + 1, message);
                break;
            }
            if (i == 0) {
                super.add(0, message);
                break;
            }
        }
        return true;
    }

    @Deprecated
    @Override
    public void add(int location, Message object) {
        add(object);
    }

    @Override
    public boolean addAll(Collection<? extends Message> collection) {
        for (Message message : collection) {
            add(message);
        }
        return true;
    }

    @Deprecated
    @Override
    public boolean addAll(int location, Collection<? extends Message> collection) {
        return addAll(collection);
    }

    @Deprecated
    @Override
    public Message set(int location, Message object) {
        add(object);
        return null;
    }
}
