package im.huoban.ui.group.view;

import android.content.Intent;

/**
 * The extras a group screen is started with besides its own.
 */
final class GroupScreenIntent {

    private GroupScreenIntent() {
    }

    /**
     * isPrivate is stored as "check_safe_password" (BaseCompatActivity's black style reads it);
     * the group id goes under "conversation_destroy" only when it is true.
     */
    static Intent putPrivate(Intent intent, int groupId, boolean isPrivate) {
        intent.putExtra("check_safe_password", isPrivate);
        if (isPrivate) {
            intent.putExtra("conversation_destroy", groupId);
        }
        return intent;
    }
}
