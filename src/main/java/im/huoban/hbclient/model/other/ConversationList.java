/*
 * Keeps conversations in display order: pinned ones first, each group newest timestamp first, with
 * an earlier entry of the same id and type removed before each insert. Every insertion route (add,
 * add with index, both addAll overloads and set) funnels into add, so any index a caller passes is
 * ignored. refreshConversationTopStatus reads the current pinned user and group ids from
 * ContactSettingManager and GroupManager, looks up each conversation through
 * ConversationMessageManager and adds it. It then re-adds the whole list so that entries whose pin
 * state changed move to their new place.
 */
package im.huoban.hbclient.model.other;

import android.util.SparseIntArray;

import im.huoban.hbclient.manager.ContactSettingManager;
import im.huoban.hbclient.manager.ConversationMessageManager;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.normal.Conversation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

public class ConversationList extends ArrayList<Conversation> {

    /**
     * 按置顶状态和timestamp排序插入会话
     */
    @Override
    public synchronized boolean add(Conversation conversation) {
        // A null entry is skipped with false, so callers can pass a lookup result without checking
        // it first.
        if (conversation == null) {
            return false;
        }
        //先删除会话
        removeConversation(conversation.getConversationId(), conversation.getConversationType());
        if (size() == 0) {
            super.add(conversation);
            return true;
        }
        // The loop walks from the front, and every branch returns on the last element, so a
        // non-empty list always receives the entry. Example: with [A pinned ts 100, B unpinned ts
        // 50], adding unpinned C ts 70 passes A at i=0, then at i=1 the check 70 >= 50 inserts C
        // at index 1, giving [A, C, B].
        for (int i = 0; i < size(); i++) {
            Conversation src = this.get(i);
            // For the incoming conversation, private ones use isPrivateTop and others use isTop.
            // Existing entries are judged the same way.
            boolean isTop = conversation.isPrivate() ? conversation.isPrivateTop() : conversation.isTop();
            boolean isSrcTop = src.isPrivate() ? src.isPrivateTop() : src.isTop();
            if (isTop && isSrcTop) {//都置顶
                // Because the test is >=, an entry with an equal timestamp goes before the
                // existing one.
                if (conversation.getTimestamp() >= src.getTimestamp()) {//新会话排在旧会话的前面
                    super.add(i, conversation);
                    return true;
                } else if (i == (size() - 1)) {//找到最后，只能排到最后
                    super.add(size(), conversation);
                    return true;
                }
            } else if (isTop) {//新会话为置顶
                super.add(i, conversation);
                return true;
            } else if (isSrcTop) {//旧会话为置顶，新增非置顶会话
                if (i == (size() - 1)) {
                    super.add(size(), conversation);
                    return true;
                }
            } else {//都非置顶
                if (conversation.getTimestamp() >= src.getTimestamp()) {//新会话排在旧会话的前面
                    super.add(i, conversation);
                    return true;
                } else if (i == (size() - 1)) {//找到最后，只能排到最后
                    super.add(size(), conversation);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The index is ignored and the entry is placed by its pin state and timestamp.
     */
    @Deprecated
    @Override
    public synchronized void add(int index, Conversation object) {
        add(object);
    }

    @Override
    public synchronized boolean addAll(Collection<? extends Conversation> collection) {
        for (Conversation conversation : collection) {
            add(conversation);
        }
        return true;
    }

    @Deprecated
    @Override
    public synchronized boolean addAll(int index, Collection<? extends Conversation> collection) {
        return addAll(collection);
    }

    @Deprecated
    @Override
    public synchronized Conversation set(int index, Conversation object) {
        add(object);
        return null;
    }

    /**
     * Both the id and the type must match, so the same id under another ConversationType counts as
     * a different conversation.
     */
    public synchronized Conversation getConversation(int conversationId, ConversationType conversationType) {
        for (int i = 0; i < size(); i++) {
            Conversation conversation = get(i);
            if (conversation != null && conversation.getConversationId() == conversationId && conversationType == conversation.getConversationType()) {
                return conversation;
            }
        }
        return null;
    }

    /**
     * Only the first match is removed, through remove(Object), before returning.
     */
    public synchronized void removeConversation(int conversationId, ConversationType conversationType) {
        for (int i = 0; i < size(); i++) {
            Conversation conversation = get(i);
            if (conversation != null && conversation.getConversationId() == conversationId && conversationType == conversation.getConversationType()) {
                remove(conversation);
                return;
            }
        }
    }

    /**
     * 恢复非私密会话的置顶／私密会话的置顶状态
     */
    public synchronized void refreshConversationTopStatus() {
        // The clone and the HashSet copies let the loops run over snapshots instead of the
        // managers' own collections; each key is a user id and each value is the external user id
        // passed to the lookup.
        SparseIntArray topUserIds = ContactSettingManager.getInstance().getTopUserIds().clone();
        HashSet<Integer> topGroupIds = new HashSet<Integer>(GroupManager.getInstance().getTopGroupIds());
        for (int i = 0; i < topUserIds.size(); i++) {
            int userId = topUserIds.keyAt(i);
            int externalUserId = topUserIds.valueAt(i);
            Conversation conversation = ConversationMessageManager.getInstance().getConversation(userId, externalUserId, ConversationType.SINGLE);
            add(conversation);
        }
        for (int groupId : topGroupIds) {
            // Group conversations are looked up with external user id 0.
            Conversation conversation = ConversationMessageManager.getInstance().getConversation(groupId, 0, ConversationType.GROUP);
            add(conversation);
        }
        //新增私密置顶会话
        HashSet<Integer> topPrivateUserIds = new HashSet<Integer>(ContactSettingManager.getInstance().getPrivateTopUserIds());
        HashSet<Integer> topPrivateGroupIds = new HashSet<Integer>(GroupManager.getInstance().getPrivateTopGroupIds());

        for (int topPrivateUserId : topPrivateUserIds) {
            Conversation conversation = ConversationMessageManager.getInstance().getConversation(topPrivateUserId, 0, ConversationType.PRIVATE_SINGLE);
            add(conversation);
        }
        for (int topGroupUserId : topPrivateGroupIds) {
            Conversation conversation = ConversationMessageManager.getInstance().getConversation(topGroupUserId, 0, ConversationType.PRIVATE_GROUP);
            add(conversation);
        }

        // These clears touch only the local copies. The addAll that follows walks a copy of this
        // list because each add removes and re-inserts into this list; every entry is re-placed by
        // its current pin flag, which also moves entries that were unpinned since the last sort.
        topPrivateUserIds.clear();
        topPrivateGroupIds.clear();

        topUserIds.clear();
        topGroupIds.clear();

        //重新按置顶状态排序
        addAll(new ArrayList<>(this));
    }


}
