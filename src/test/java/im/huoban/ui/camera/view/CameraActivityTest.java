package im.huoban.ui.camera.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.protobuf.ByteString;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import im.huoban.R;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.testing.AppSession;
import im.huoban.testing.MainLooper;
import im.huoban.ui.chat.view.BaseChatActivity;
import im.huoban.ui.chat.view.PublicSingleChatActivity;
import im.huoban.ui.main.view.MainActivity;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

    private AppSession session;

    @After
    public void tearDown() {
        if (session != null) session.stop();
    }

    /** The chat's 拍摄 tile: a photo and a video taken with the device's camera are sent to Bob. */
    @Test
    public void photoAndVideoTakenAreSent() throws Exception {
        session = AppSession.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = session.signIn(AppSession.ALICE, AppSession.ALICE_PASSWORD);
        BaseChatActivity.create(main, session.server.store.findUser(AppSession.BOB).userId, 0, ConversationType.SINGLE.getValue());
        PublicSingleChatActivity chat = session.openNext(main, PublicSingleChatActivity.class);

        CameraActivity camera = openCamera(chat);
        // Nothing to send before a shot.
        assertEquals(View.GONE, camera.findViewById(R.id.civ_send).getVisibility());
        camera.findViewById(R.id.v_take_media).performClick();
        MainLooper.idleUntil(() -> camera.findViewById(R.id.civ_send).getVisibility() == View.VISIBLE);
        send(chat, camera);
        MainLooper.idleUntil(() -> received("SocketBodyImage") != null);

        CameraActivity filming = openCamera(chat);
        filming.findViewById(R.id.tv_camera_video).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        filming.findViewById(R.id.v_take_media).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        filming.findViewById(R.id.v_take_media).performClick();
        MainLooper.idleUntil(() -> filming.findViewById(R.id.civ_send).getVisibility() == View.VISIBLE);
        send(chat, filming);
        MainLooper.idleUntil(() -> received("SocketBodyVideo") != null);
        // The video reaches bob with the file server's links to it and to its first frame.
        SocketProtocol.SocketBodyVideo video = SocketProtocol.SocketBodyVideo.parseFrom(received("SocketBodyVideo"));
        assertTrue(video.getUrl().endsWith(".mp4"));
        assertTrue(video.getImageUrl().endsWith(".jpg"));
    }

    private CameraActivity openCamera(PublicSingleChatActivity chat) {
        chat.findViewById(R.id.chatting_attach_btn).performClick();
        ShadowLooper.idleMainLooper();
        AppSession.tap(AppSession.textView(chat.getWindow().getDecorView(), chat.getString(R.string.chat_more_take_picture)));
        return session.openNext(chat, CameraActivity.class);
    }

    /** 发送: the camera hands what it took back to the chat, which sends it. */
    private static void send(Activity chat, CameraActivity camera) {
        camera.findViewById(R.id.civ_send).performClick();
        ShadowActivity shadow = shadowOf(camera);
        Intent request = new Intent(chat, CameraActivity.class);
        shadowOf(chat).receiveResult(request, shadow.getResultCode(), shadow.getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    /** The body of that type in bob's inbox, or null. */
    private ByteString received(String bodyType) {
        synchronized (session.server.store) {
            for (Store.StoredMessage stored : session.server.store.findUser(AppSession.BOB).inbox) {
                if (bodyType.equals(stored.message.getBody().getBodyType())) return stored.message.getBody().getData();
            }
            return null;
        }
    }
}
