package im.huoban.testing;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import im.huoban.R;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.ui.chat.view.BaseChatActivity;
import im.huoban.ui.chat.view.PublicSingleChatActivity;
import im.huoban.ui.main.view.MainActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * A user's hands on the chat screen: its single chat with a friend opened from the main screen,
 * rows found by what they show, taps as a finger makes them (the app tells a tap from a double
 * tap after 300 ms and ignores taps within a second of the last), long presses and the action
 * popup they open.
 */
public final class ChatScreen {

    private ChatScreen() {
    }

    /** The single chat with the user, opened from the main screen. */
    public static PublicSingleChatActivity open(AppSession session, MainActivity main, int userId) {
        BaseChatActivity.create(main, userId, 0, ConversationType.SINGLE.getValue());
        return session.openNext(main, PublicSingleChatActivity.class);
    }

    /** The chat list of the screen. */
    public static RecyclerView list(BaseChatActivity chat) {
        return chat.findViewById(R.id.rv_chatting);
    }

    /** The row of the list that holds the view, once the list lays it out. */
    public static View row(RecyclerView list, View inside) {
        View row = inside;
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** Taps a message as a finger would: the chat acts on a single tap 300 ms later, and on no tap within a second of the last. */
    public static void tapMessage(View view) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        view.performClick();
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
    }

    /**
     * A finger's tap at the middle of the view, given to the window as a touch: it reaches
     * whatever the layout puts on top there, as on a device.
     */
    public static void touch(View at) {
        press(at, 0);
    }

    /** A finger held on the middle of the view for a second, given to the window as a touch: a long press. */
    public static void hold(View at) {
        press(at, 1000);
    }

    private static void press(View at, long held) {
        View window = at.getRootView();
        int[] place = new int[2];
        at.getLocationInWindow(place);
        float x = place[0] + at.getWidth() / 2f;
        float y = place[1] + at.getHeight() / 2f;
        long down = android.os.SystemClock.uptimeMillis();
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        ShadowLooper.idleMainLooper(held, TimeUnit.MILLISECONDS);
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 50 + held, android.view.MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Long-presses a message's bubble and picks the action of its popup. */
    public static void action(View bubble, String action) {
        bubble.performLongClick();
        PopupWindow actions = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View item = AppSession.textView(actions.getContentView(), action);
        if (item == null) {
            throw new AssertionError("the message's popup offers no " + action);
        }
        while (!item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        item.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Picks an entry of the popup list that a screen's more button opened. */
    public static void popupItem(String text) {
        ShadowLooper.idleMainLooper();
        View item = AppSession.textView(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), text);
        if (item == null) {
            throw new AssertionError("the popup offers no " + text);
        }
        while (!item.hasOnClickListeners() && !(item.getParent() instanceof RecyclerView)) {
            item = (View) item.getParent();
        }
        item.performClick();
        ShadowLooper.idleMainLooper();
    }
}
