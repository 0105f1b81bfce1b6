/*
 * Keeps an in-memory copy of the conversation classifies and of each classify's last-read
 * timestamp, loaded from two DAOs in init and written back to them on every update. It answers
 * lookups about which classify holds a conversation and which classify folds groups. It also
 * decides whether a classify has unread messages by joining the read timestamps with conversation
 * state from ConversationMessageManager. The DAO fields are null until init runs and are nulled
 * again by release, so init must come before any update. Each update writes memory first, then the
 * database, then posts CONVERSATION_CLASSIFY_CHANGE.
 */
package im.huoban.hbclient.manager;

import im.huoban.hbclient.database.dao.ConversationClassifyDao;
import im.huoban.hbclient.database.dao.ConversationClassifyReadDao;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.event.ConversationEvent;
import im.huoban.hbclient.model.normal.Conversation;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.HttpDataStructure;
import im.huoban.hblibrary.utils.EmptyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class ConversationClassifyManager {

    /**
     * Mirrors the classify table in list order; updateAllClassify replaces it wholesale, and every
     * lookup below scans it front to back, so the first match wins.
     */
    private final ArrayList<HttpDataStructure.HttpConversationClassify> classifies = new ArrayList<>();
    private ConversationClassifyDao classifyDao;

    /**
     * Maps classifyId to its last read timestamp; a later put for the same id overwrites the
     * earlier value.
     */
    private HashMap<String, Long> conversationClassifyRead = new HashMap<>();
    private ConversationClassifyReadDao classifyReadDao;

    private static final ConversationClassifyManager MANAGER = new ConversationClassifyManager();

    public static ConversationClassifyManager getInstance() {
        return MANAGER;
    }

    private ConversationClassifyManager() {
    }

    /**
     * Both caches are only appended to here, so release must run before a second init or the
     * classify list holds every row twice.
     */
    public void init() {
        classifyDao = DBManager.getInstance().getDao(ConversationClassifyDao.class);
        classifies.addAll(classifyDao.selectAll());

        classifyReadDao = DBManager.getInstance().getDao(ConversationClassifyReadDao.class);
        ArrayList<HttpDataStructure.HttpConversationClassifyRead> classifyReads = classifyReadDao.selectAll();
        // A null or empty result from the read DAO leaves the map empty, and classifyHasUnread
        // then reports no unread for every classify.
        if (!EmptyUtils.isEmpty(classifyReads)) {
            for (HttpDataStructure.HttpConversationClassifyRead classifyRead : classifyReads) {
                // If two rows share a classifyId, the row returned later by selectAll wins.
                conversationClassifyRead.put(classifyRead.getClassifyId(), classifyRead.getReadTimestamp());
            }
        }
    }

    /**
     * After this, any update method dereferences a null DAO until init is called again; the
     * lookups only see empty caches.
     */
    public void release() {
        classifies.clear();
        classifyDao = null;

        conversationClassifyRead.clear();
        classifyReadDao = null;
    }

    /**
     * Replaces the whole set: the cache is swapped first, then the table is emptied and refilled,
     * then listeners are told to reload.
     */
    public void updateAllClassify(List<HttpDataStructure.HttpConversationClassify> cs) {
        classifies.clear();
        classifies.addAll(cs);
        classifyDao.deleteAll();
        classifyDao.insert(cs);
        new ConversationEvent(ConversationEvent.CONVERSATION_CLASSIFY_CHANGE).post();
    }

    /**
     * Returns a new list so callers can add or remove without touching the cache, but the classify
     * elements themselves are shared.
     */
    public ArrayList<HttpDataStructure.HttpConversationClassify> getAllClassify() {
        return new ArrayList<>(classifies);
    }

    /**
     * Matches on conversation id plus type and ignores the fold flag, so a conversation that sits
     * only in the fold-group classify is found here but not by getClassifyByConversationId.
     */
    public HttpDataStructure.HttpConversationClassify getClassifyHasFoldGroup(int id, ConversationType type) {
        for (HttpDataStructure.HttpConversationClassify classify : classifies) {
            for (HttpDataStructure.HttpConversationItem item : classify.getConversationItemsList()) {
                if (item.getConversationId() == id
                        && item.getConversationTypeValue() == type.getValue()
                        ) {
                    return classify;
                }
            }
        }
        return null;
    }

    /**
     * Skips fold-group classifies. For example, if group 5 appears first in a fold-group classify
     * and then in a classify named "work", this returns "work".
     */
    public HttpDataStructure.HttpConversationClassify getClassifyByConversationId(int id, ConversationType type) {
        for (HttpDataStructure.HttpConversationClassify classify : classifies) {
            for (HttpDataStructure.HttpConversationItem item : classify.getConversationItemsList()) {
                if (item.getConversationId() == id
                        && item.getConversationTypeValue() == type.getValue()
                        && !classify.getFoldGroup()) {
                    return classify;
                }
            }
        }
        return null;
    }

    /**
     * Only group-chat items are compared, and the flag of the first classify containing the group
     * is returned. If group 5 sits first in a non-fold classify and later in the fold-group one,
     * the result is false, because the scan stops at the first match.
     */
    public boolean isFoldGroup(int id) {
        for (HttpDataStructure.HttpConversationClassify classify : classifies) {
            for (HttpDataStructure.HttpConversationItem item : classify.getConversationItemsList()) {
                if (item.getConversationId() == id
                        && item.getConversationType() == CommonProtocol.CommonConversationType.CommonConversationTypeGroupChat) {
                    return classify.getFoldGroup();
                }
            }
        }
        return false;
    }

    /**
     * Gives the same result as getClassifyByConversationId(id, type) != null.
     */
    public boolean isClassify(int id, ConversationType type) {
        for (HttpDataStructure.HttpConversationClassify classify : classifies) {
            for (HttpDataStructure.HttpConversationItem item : classify.getConversationItemsList()) {
                if (item.getConversationId() == id
                        && item.getConversationTypeValue() == type.getValue()
                        && !classify.getFoldGroup()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns null when no classify carries the fold flag.
     */
    public String getFoldGroupClassifyId() {
        HttpDataStructure.HttpConversationClassify classify = getFoldGroupClassify();
        if (classify != null) {
            return classify.getClassifyId();
        }
        return null;
    }

    /**
     * Returns the first classify with the fold flag in list order; any later ones are never
     * returned.
     */
    public HttpDataStructure.HttpConversationClassify getFoldGroupClassify() {
        for (HttpDataStructure.HttpConversationClassify classify : classifies) {
            if (classify.getFoldGroup()) {
                return classify;
            }
        }
        return null;
    }

    /**
     * Records the read with the local current time before notifying the server, so the cache, the
     * table and the change event are updated even before the socket send happens.
     */
    public void sendConversationClassifyRead(String classifyId) {
        HttpDataStructure.HttpConversationClassifyRead.Builder builder = HttpDataStructure.HttpConversationClassifyRead.newBuilder();
        builder.setClassifyId(classifyId);
        builder.setReadTimestamp(TimeManager.getInstance().getCurrentTimestamp());
        updateConversationClassifyRead(builder.build());
        SocketManager.getInstance().sendConversationClassifyRead(classifyId);
    }

    public void updateConversationClassifyRead(HttpDataStructure.HttpConversationClassifyRead classifyRead) {
        conversationClassifyRead.put(classifyRead.getClassifyId(), classifyRead.getReadTimestamp());
        classifyReadDao.insert(classifyRead);
        new ConversationEvent(ConversationEvent.CONVERSATION_CLASSIFY_CHANGE).post();
    }

    /**
     * The map is updated entry by entry, so a duplicate classifyId in the list keeps its last
     * timestamp; an empty list still reaches insert and still posts the event.
     */
    public void updateConversationClassifyReads(List<HttpDataStructure.HttpConversationClassifyRead> classifyReads) {
        for (HttpDataStructure.HttpConversationClassifyRead classifyRead : classifyReads) {
            conversationClassifyRead.put(classifyRead.getClassifyId(), classifyRead.getReadTimestamp());
        }
        classifyReadDao.insert(classifyReads);
        new ConversationEvent(ConversationEvent.CONVERSATION_CLASSIFY_CHANGE).post();
    }

    /**
     * A classify never marked read (no entry, or a timestamp of 0 or less) always reports false.
     * Otherwise it reports true if any member conversation has unread messages that arrived after
     * the read time. For example, with read time 1000, a conversation with 2 unread and latest
     * unread at 1500 gives true, and one with latest unread at 900 gives false.
     */
    public boolean classifyHasUnread(String classifyId) {
        Long readTimestamp = conversationClassifyRead.get(classifyId);
        if (readTimestamp == null || readTimestamp <= 0) {
            return false;
        }
        for (HttpDataStructure.HttpConversationClassify classify : classifies) {
            if (classifyId.equals(classify.getClassifyId())) {
                for (HttpDataStructure.HttpConversationItem item : classify.getConversationItemsList()) {
                    // The conversation type is rebuilt from the protocol enum's number so that it
                    // matches the ConversationType that getConversation expects.
                    Conversation conversation = ConversationMessageManager.getInstance().getConversation(item.getConversationId(),
                            0, ConversationType.create(item.getConversationType().getNumber()));
                    if (conversation.getUnreadCount() > 0 && readTimestamp < conversation.getLatestAddUnreadMessageTimestamp()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Equality and hash use classifyId alone, so two instances with the same id but different
     * names, flags or conversations count as the same element in sets and maps. For that reason,
     * classifyId should not be changed while an instance is stored in a hashed collection.
     */
    public static class ConversationClassify {

        private String classifyId;
        private String classifyName;
        private boolean top;
        private boolean answer;
        private boolean foldGroup;
        private List<Conversation> conversations;
        private boolean hasUnread;

        public ConversationClassify(String classifyId, String classifyName, boolean top, boolean answer, boolean foldGroup, List<Conversation> conversations, boolean hasUnread) {
            this.classifyId = classifyId;
            this.classifyName = classifyName;
            this.top = top;
            this.answer = answer;
            this.foldGroup = foldGroup;
            this.conversations = conversations;
            this.hasUnread = hasUnread;
        }

        public String getClassifyId() {
            return classifyId;
        }

        public void setClassifyId(String classifyId) {
            this.classifyId = classifyId;
        }

        public String getClassifyName() {
            return classifyName;
        }

        public void setClassifyName(String classifyName) {
            this.classifyName = classifyName;
        }

        public boolean isTop() {
            return top;
        }

        public void setTop(boolean top) {
            this.top = top;
        }

        public boolean isAnswer() {
            return answer;
        }

        public void setAnswer(boolean answer) {
            this.answer = answer;
        }

        public List<Conversation> getConversations() {
            return conversations;
        }

        public void setConversations(List<Conversation> conversations) {
            this.conversations = conversations;
        }

        public void setHasUnread(boolean hasUnread) {
            this.hasUnread = hasUnread;
        }

        public boolean isHasUnread() {
            return hasUnread;
        }

        public boolean isFoldGroup() {
            return foldGroup;
        }

        public void setFoldGroup(boolean foldGroup) {
            this.foldGroup = foldGroup;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // Requires the exact same class, so a subclass instance never equals a
            // ConversationClassify even when the ids match.
            if (o == null || getClass() != o.getClass()) return false;
            ConversationClassify that = (ConversationClassify) o;
            return Objects.equals(classifyId, that.classifyId);
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(classifyId);
        }
    }

    /**
     * Immutable pairing of a ConversationClassify with an int position supplied by the caller.
     */
    public static class ConversationClassifyIndex {

        private final ConversationClassify classify;
        private final int index;

        public ConversationClassifyIndex(ConversationClassify classify, int index) {
            this.classify = classify;
            this.index = index;
        }

        public ConversationClassify getClassify() {
            return classify;
        }

        public int getIndex() {
            return index;
        }
    }
}
