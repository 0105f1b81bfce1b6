/*
 * Lists the actions offered in the chat message menu, each pairing a display label with a drawable
 * resource for its icon. The label doubles as the lookup key for create, which maps a label back
 * to its constant. Each constant also carries a mutable canRevoke flag.
 */
package im.huoban.widget.dialog.action;

import im.huoban.R;

//聊天内容菜单列表

public enum ChatAction {
    Copy("复制", R.drawable.press_menu_icon_copy_normal),
    Revoke("撤回", R.drawable.selector_chat_menu_icon_revoke),
    Forward("转发", R.drawable.press_menu_icon_forward_normal),
    Save_Emotion("添加表情", R.drawable.press_menu_icon_multi_choose_normal),
    Multiple_Choice("多选", R.drawable.press_menu_icon_all_choose_normal),
    Collect("收藏", R.drawable.press_menu_icon_collect_normal),
    Remove("删除", R.drawable.press_menu_icon_delete_normal),
    Set_Top("置顶", R.drawable.press_menu_icon_top_normal),
    Cancel_Top("取消置顶", R.drawable.press_menu_icon_top_normal),
    Select_All("全选", R.drawable.press_menu_icon_multi_select_normal),
    Reply("回复", R.drawable.press_menu_icon_reply_normal),
    Speaker_Play("扬声器", R.drawable.press_menu_icon_speaker_normal),
    Receiver_Play("听筒", R.drawable.press_menu_icon_receiver_normal),
    Add_Task("任务", R.drawable.press_menu_icon_task_normal),
    Translation_Task("转文本", R.drawable.press_menu_icon_translation_normal),
    Translation_X_Task("收起", R.drawable.press_menu_icon_translation_x_normal),


    Emoji("表情", R.drawable.press_menu_icon_emoji_normal);

    private String mKey;
    private int drawableResId;
    /**
     * Enum constants are single shared instances, so a value set through setCanRevoke is seen by
     * every holder of that constant until it is set again; it starts false.
     */
    private boolean canRevoke;   // 是否可以撤回


    ChatAction(String key, int drawableResId) {
        this.mKey = key;
        this.drawableResId = drawableResId;
    }

    public String getKey() {
        return mKey;
    }

    /**
     * Scans constants in declaration order and returns the first whose label equals key; an
     * unknown or null key matches nothing and yields Copy, e.g. create("撤回") gives Revoke,
     * create("x") gives Copy.
     */
    public static ChatAction create(String key) {
        for (ChatAction action : ChatAction.values()) {
            if (action.getKey().equals(key)) {
                return action;
            }
        }
        return Copy;
    }

    public int getDrawableResId() {
        return drawableResId;
    }

    public boolean isCanRevoke() {
        return canRevoke;
    }

    public void setCanRevoke(boolean canRevoke) {
        this.canRevoke = canRevoke;
    }
}
