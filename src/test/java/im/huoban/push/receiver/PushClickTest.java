package im.huoban.push.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** A tapped vendor notification opens the app's own link, delivered through each vendor's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PushClickTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private Intent opened() {
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return intent;
    }

    @Test
    public void xiaomiAndMeizuClicksOpenTheAppLink() {
        MiPushMessage mi = new MiPushMessage();
        mi.getExtra().put("url", "chat/single/10002");
        app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE).setPackage(app.getPackageName())
                .putExtra(PushMessageReceiver.EXTRA_TYPE, PushMessageReceiver.TYPE_CLICKED)
                .putExtra(PushMessageReceiver.EXTRA_MESSAGE, mi));
        assertEquals("cn.sdyxq.app:/chat/single/10002", opened().getDataString());

        MzPushMessage mz = new MzPushMessage();
        mz.setSelfDefineContentString("group/50001");
        app.sendBroadcast(new Intent(MzPushMessageReceiver.ACTION_RECEIVE).setPackage(app.getPackageName())
                .putExtra(MzPushMessageReceiver.EXTRA_TYPE, MzPushMessageReceiver.TYPE_NOTIFICATION_CLICKED)
                .putExtra(MzPushMessageReceiver.EXTRA_DATA, mz));
        assertEquals("cn.sdyxq.app:/group/50001", opened().getDataString());
    }
}
