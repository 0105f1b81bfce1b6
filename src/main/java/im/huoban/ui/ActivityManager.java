package im.huoban.ui;

import android.app.Activity;

import im.huoban.hbclient.model.normal.Conversation;
import im.huoban.ui.chat.view.BaseChatActivity;
import im.huoban.ui.chat.view.PrivateConversationActivity;
import im.huoban.ui.login.view.LoginActivity;
import im.huoban.ui.main.view.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's stack of open activities, bottom first, fed by the application's lifecycle callbacks:
 * push on create, pop on destroy, add on start and remove on stop. It also keeps the few flags the
 * notification logic reads: whether the conversation list is on screen and whether the user is
 * held on the force-bind phone page.
 */
public class ActivityManager {

    private static volatile ActivityManager sInstance;

    private final List<Activity> mActivities = new CopyOnWriteArrayList<>();
    /**
     * Activities started and not yet stopped. Above zero the app is in the foreground.
     */
    private int mStartedCount;
    private boolean mIsConversationList;
    private boolean mIsForceBindPhoneNumber;

    private ActivityManager() {
    }

    public static ActivityManager getInstance() {
        if (sInstance == null) {
            synchronized (ActivityManager.class) {
                if (sInstance == null) {
                    sInstance = new ActivityManager();
                }
            }
        }
        return sInstance;
    }

    public void push(Activity activity) {
        if (activity != null && !mActivities.contains(activity)) {
            mActivities.add(activity);
        }
    }

    public void pop(Activity activity) {
        mActivities.remove(activity);
    }

    /**
     * Counts a started activity. Returns true when this start brings the app to the foreground.
     */
    public boolean add() {
        mStartedCount++;
        return mStartedCount == 1;
    }

    /**
     * Counts a stopped activity. Returns true when this stop sends the app to the background.
     */
    public boolean remove() {
        if (mStartedCount > 0) {
            mStartedCount--;
            return mStartedCount == 0;
        }
        return false;
    }

    public boolean isRunningForeground() {
        return mStartedCount > 0;
    }

    /**
     * A copy of the stack, bottom first, so callers may finish activities while walking it.
     */
    public List<Activity> getActivities() {
        return new ArrayList<>(mActivities);
    }

    /**
     * The activity on top of the stack, or null when none is open.
     */
    public Activity topActivity() {
        for (int i = mActivities.size() - 1; i >= 0; i--) {
            Activity activity = mActivities.get(i);
            if (!activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    /**
     * The topmost open activity of this class, or null.
     */
    public Activity getActivity(Class<? extends Activity> cls) {
        return findLast(cls);
    }

    public boolean hasActivity(Class<? extends Activity> cls) {
        return getActivity(cls) != null;
    }

    public Activity getMainActivity() {
        return getActivity(MainActivity.class);
    }

    public boolean hasMain() {
        return getMainActivity() != null;
    }

    /**
     * Finishes everything above the main screen. Returns false, changing nothing, when the main
     * screen is not open.
     */
    public boolean goToMain() {
        Activity main = getMainActivity();
        if (main == null) {
            return false;
        }
        finishAbove(main);
        return true;
    }

    /**
     * Finishes everything above the private conversation list. When that list is not open, the
     * stack goes back to the main screen, and with openList the list is opened on it, so a chat
     * started next sits on top of the list.
     */
    public void goToPrivateConversation(boolean openList) {
        Activity privateConversation = findLast(PrivateConversationActivity.class);
        if (privateConversation != null) {
            finishAbove(privateConversation);
            return;
        }
        goToMain();
        if (openList) {
            Activity top = topActivity();
            if (top != null) {
                PrivateConversationActivity.create(top, null);
            }
        }
    }

    /**
     * Finishes everything above the topmost chat screen. Without a chat screen, goes back to the
     * private conversation list or to the main screen.
     */
    public void goToChat(boolean isPrivate) {
        Activity chat = findLast(BaseChatActivity.class);
        if (chat != null) {
            finishAbove(chat);
        } else if (isPrivate) {
            goToPrivateConversation(false);
        } else {
            goToMain();
        }
    }

    /**
     * Opens the login screen and closes every open activity.
     */
    public void gotoLogin() {
        Activity top = topActivity();
        if (top != null) {
            LoginActivity.create(top, null);
        }
        clearAllActivity();
    }

    public void clearAllActivity() {
        for (Activity activity : mActivities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * Closes the global search on the main screen, if it is open.
     */
    public void closeSearchView() {
        Activity main = getMainActivity();
        if (main != null) {
            ((MainActivity) main).closeSearchView();
        }
    }

    /**
     * Switches the main screen to its conversation tab.
     */
    public void showMainMessageTab() {
        Activity main = getMainActivity();
        if (main != null) {
            ((MainActivity) main).showMessageTab();
        }
    }

    /**
     * Set by the conversation list pages as they become visible or hidden.
     */
    public void setConversationList(boolean isConversationList) {
        mIsConversationList = isConversationList;
    }

    public boolean isForceBindPhoneNumber() {
        return mIsForceBindPhoneNumber;
    }

    public void setForceBindPhoneNumber(boolean forceBindPhoneNumber) {
        mIsForceBindPhoneNumber = forceBindPhoneNumber;
    }

    /**
     * True when the chat of this conversation is the screen in front of the user.
     */
    public boolean isCurrentChatActivity(int conversationId, boolean isPrivate) {
        if (!isRunningForeground()) {
            return false;
        }
        Activity top = topActivity();
        if (!(top instanceof BaseChatActivity)) {
            return false;
        }
        Conversation conversation = ((BaseChatActivity) top).getConversation();
        return conversation != null && conversation.getConversationId() == conversationId
                && conversation.isPrivate() == isPrivate;
    }

    /**
     * Whether a message of this conversation needs a system notification: always in the
     * background; in the foreground unless its chat, or the list that shows it (the private list
     * for private conversations, the main conversation tab otherwise), is in front.
     */
    public boolean isPushMessage(int conversationId, boolean isPrivate) {
        if (!isRunningForeground()) {
            return true;
        }
        if (isCurrentChatActivity(conversationId, isPrivate)) {
            return false;
        }
        Activity top = topActivity();
        if (isPrivate) {
            return !(top instanceof PrivateConversationActivity);
        }
        return !(top instanceof MainActivity && mIsConversationList);
    }

    private Activity findLast(Class<? extends Activity> cls) {
        for (int i = mActivities.size() - 1; i >= 0; i--) {
            Activity activity = mActivities.get(i);
            if (cls.isInstance(activity) && !activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    private void finishAbove(Activity activity) {
        int index = mActivities.indexOf(activity);
        for (int i = mActivities.size() - 1; i > index; i--) {
            Activity above = mActivities.get(i);
            if (!above.isFinishing()) {
                above.finish();
            }
        }
    }
}
