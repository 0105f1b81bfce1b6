/*
 * Holds the chat toolbar buttons in a list kept in memory, loaded from ChatToolbarDao by init and
 * replaced all at once by updateChatToolbar. Each update rewrites the whole table and posts a
 * toolbar-change event. init must precede updates, because release nulls the DAO.
 */
package im.huoban.hbclient.manager;

import im.huoban.hbclient.database.dao.ChatToolbarDao;
import im.huoban.hbclient.model.event.ConversationEvent;
import im.huoban.hbclient.model.other.ChatToolbar;
import im.huoban.hbclient.protobuf.protocol.HttpDataStructure;

import java.util.ArrayList;
import java.util.List;

public class ChatToolbarManager {
    private static ChatToolbarManager toolbarManager;

    private ChatToolbarDao chatToolbarDao;

    private ArrayList<ChatToolbar> chatToolbars = new ArrayList<>(); //工具栏列表缓存

    private ChatToolbarManager() {
    }

    /**
     * Lazily created with no synchronization.
     */
    public static ChatToolbarManager getInstance() {
        if (toolbarManager == null) {
            toolbarManager = new ChatToolbarManager();
        }
        return toolbarManager;
    }

    public void init() {
        chatToolbarDao = DBManager.getInstance().getDao(ChatToolbarDao.class);
        chatToolbars.clear();
        chatToolbars.addAll(chatToolbarDao.selectAll());
    }

    public void release() {
        chatToolbarDao = null;
        chatToolbars.clear();
    }

    /**
     * Each button's sort index is its position in the server list. The table is emptied and then
     * refilled, so the stored rows always match the list in memory.
     */
    public void updateChatToolbar(List<HttpDataStructure.HttpChatToolbarItem> dataList){
        chatToolbars.clear();
        for (int i = 0; i < dataList.size(); i++) {
            HttpDataStructure.HttpChatToolbarItem data = dataList.get(i);
            ChatToolbar chatToolbar = new ChatToolbar();
            chatToolbar.setSortIndex(i);
            chatToolbar.setButtonId(data.getButtonId());
            chatToolbar.setButtonName(data.getButtonName());
            chatToolbar.setButtonIcon(data.getButtonIcon());
            chatToolbar.setButtonUrl(data.getButtonUrl());
            chatToolbars.add(chatToolbar);
        }
        chatToolbarDao.deleteAll();
        chatToolbarDao.insert(chatToolbars);
        new ConversationEvent(ConversationEvent.CONVERSATION_TOOLBAR_CHANGE).post();
    }

    /**
     * Returns the live list, so callers see later updates and any change they make alters the
     * cache.
     */
    public ArrayList<ChatToolbar> getChatToolbars() {
        return chatToolbars;
    }

}
