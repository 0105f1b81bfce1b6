/*
 * Keeps a short history of keyed items ordered newest first by timestamp, with at most one item
 * per key. Every insertion path, including the positional add, addAll and set overrides, is routed
 * through add(HistoryKeyItem). That method removes any item with the same key, inserts the new one
 * by timestamp and trims the list to ten entries.
 */
package im.huoban.hbclient.model.other;

import java.util.ArrayList;
import java.util.Collection;

public class HistoryKeyList extends ArrayList<HistoryKeyItem> {

    public static final int INITIAL_CAPACITY = 11;

    public HistoryKeyList() {
        super(INITIAL_CAPACITY);
    }

    @Override
    public boolean add(HistoryKeyItem item) {
        if (item == null) {
            return false;
        }
        // Only the first item with the same key is removed, and the loop breaks right after the
        // removal, so the for-each never continues over the changed list.
        for (HistoryKeyItem i : this) {
            if (i.getKey().equals(item.getKey())) {
                remove(i);
                break;
            }
        }
        if (size() == 0) {
            super.add(item);
            return true;
        }
        // Inserts before the first item that is not newer, so on equal timestamps the new item
        // goes first. Example: timestamps [9, 5, 2] plus a new 5 give [9, 5(new), 5, 2]; a new 1
        // reaches the last index and is appended.
        for (int i = 0; i < size(); i++) {
            HistoryKeyItem keyItem = get(i);
            if (item.getTimestamp() >= keyItem.getTimestamp()) {
                super.add(i, item);
                break;
            }
            if (i == size() - 1) {
                super.add(size(), item);
                break;
            }
        }
        // The list grows by at most one per call, so a size of 11 means one entry too many;
        // dropping the last, oldest entry keeps the list at ten.
        if (size() == INITIAL_CAPACITY) {
            remove(INITIAL_CAPACITY - 1);
        }
        return true;
    }

    @Deprecated
    @Override
    public void add(int location, HistoryKeyItem object) {
        add(object);
    }

    @Override
    public boolean addAll(Collection<? extends HistoryKeyItem> collection) {
        if (collection == null) {
            return false;
        }
        for (HistoryKeyItem item : collection) {
            add(item);
        }
        return true;
    }

    @Deprecated
    @Override
    public boolean addAll(int location, Collection<? extends HistoryKeyItem> collection) {
        return addAll(collection);
    }

    @Deprecated
    @Override
    public HistoryKeyItem set(int location, HistoryKeyItem object) {
        // The location is ignored, and null is returned instead of a replaced element.
        add(object);
        return null;
    }
}
