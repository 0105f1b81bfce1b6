/*
 * Bounded cache of up to 21 messages kept in ascending order by timestamp, then by sequence, with
 * one entry per message. add finds an existing copy, by equals or by message id, and removes it
 * before choosing a slot by scanning backward. When the list is full, add drops the oldest entry
 * to make room for a newer message and turns away a message that would itself be the oldest. The
 * positional add and both addAll overrides route through add, so they keep the same order and
 * limit.
 */
package im.huoban.hbclient.model.other;

import im.huoban.hbclient.model.message.Message;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class MessageSortList extends ArrayList<Message> {

    private static final int MESSAGE_CACHE_LIMIT = 21;

    public MessageSortList() {
        super(MESSAGE_CACHE_LIMIT);
    }
    @Override
    public boolean add(Message message) {
        int index = findMessage(message);
        if (index >= 0) {
            remove(index);
        }
        // size is read after the old copy is removed, so re-adding a message that is already
        // present never triggers the trimming below.
        int size = size();
        if (size == 0) {
            super.add(message);
            return true;
        }
        // Scans from the newest entry backward. A strictly older entry ends the scan, and so does
        // an entry with the same timestamp and a lower sequence.
        int up = -1;
        for (int i = size - 1; i >= 0; i--) {
            Message m = get(i);
            if (message.getTimestamp() > m.getTimestamp()) {
                up = i + 1;
                break;
            }
            if (message.getTimestamp() == m.getTimestamp() && message.getSequence() > m.getSequence()) {
                up = i + 1;
                break;
            }
        }
        // No older entry was found, so the message belongs at the front; a full list has no room
        // before its oldest entry and returns false.
        if (up < 0) {
            if (size < MESSAGE_CACHE_LIMIT) {
                super.add(0, message);
                return true;
            }
            return false;
        }
        // For a full list, the oldest entry at index 0 is dropped and the target slot shifts left
        // by one. Example: 21 entries all older than the new message give up = 21, which becomes
        // 20 after the removal, and the list ends with 21 entries.
        if (size == MESSAGE_CACHE_LIMIT) {
            super.remove(0);
            up--;
        }
        super.add(up, message);
        return true;
    }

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

    @Override
    public boolean addAll(int location, Collection<? extends Message> collection) {
        return addAll(collection);
    }

    /**
     * Matched ids are removed from the caller's list, which must therefore be mutable, and the
     * scan stops once that list is empty. Each id removes at most one message.
     */
    public void removeMessages(List<String> messageIds) {
        Iterator<Message> iterator = this.iterator();
        while (iterator.hasNext()) {
            Message message = iterator.next();
            if (messageIds.size() == 0) {
                break;
            }
            Iterator<String> stringIterator = messageIds.iterator();
            while (stringIterator.hasNext()) {
                String id = stringIterator.next();
                if (message.getMessageId().equals(id)) {
                    stringIterator.remove();
                    iterator.remove();
                    break;
                }
            }
        }
    }

    /**
     * Tries equals first, then falls back to comparing message ids, so a different object carrying
     * the same message id is still found.
     */
    private int findMessage(Message message) {
        int index = super.indexOf(message);
        if (index >= 0) {
            return index;
        }
        for (int i = 0; i < size(); i++) {
            Message m = get(i);
            if (message.getMessageId().equals(m.getMessageId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the lowest sequence above zero, or 0 when the list is empty or holds only zero or
     * negative sequences; for example [0, 9, 3] gives 3.
     */
    public long getMinSeq() {
        if (size() == 0) {
            return 0;
        }
        long minSeq = Long.MAX_VALUE;
        for (Message m : this) {
            if (m.getSequence() > 0 && m.getSequence() < minSeq) {
                minSeq = m.getSequence();
            }
        }
        return minSeq == Long.MAX_VALUE ? 0 : minSeq;
    }
}
