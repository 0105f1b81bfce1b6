package im.huoban.ui.chat.view;

import android.Manifest;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import im.huoban.R;
import im.huoban.hbclient.manager.VoiceManager;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.testing.AppSession;
import im.huoban.testing.ChatScreen;
import im.huoban.testing.MainLooper;
import im.huoban.testing.ProtocolClient;
import im.huoban.ui.main.view.MainActivity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Voice both ways: bob's 4-second voice shows its length in alice's list and chat; alice holds the
 * record button for 2.6 s (the device's microphone writing the recording) and bob gets the voice,
 * uploaded to the file server, with its length.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceMessageTest {

    private AppSession session;

    @After
    public void tearDown() {
        session.stop();
    }

    @Test
    public void voicesGoBothWays() throws Exception {
        session = AppSession.start();
        byte[] recording = "#!AMR\n voice of bob".getBytes(StandardCharsets.US_ASCII);
        String url = session.server.upload(recording, "amr", CommonProtocol.CommonFileType.CommonFileTypeVoice);
        MainActivity main = session.signIn(AppSession.ALICE, AppSession.ALICE_PASSWORD);
        ProtocolClient bob = session.connect(AppSession.BOB);

        // Lengths go in milliseconds, as the app records them.
        bob.sendBody(Account.getInstance().getUserId(), SocketProtocol.SocketBodyVoice.newBuilder()
                .setUrl(url).setSize(recording.length).setDuration(4000).build());
        MainLooper.idleUntilTimed(() -> AppSession.shows(main.getWindow().getDecorView(), "[语音]"));
        PublicSingleChatActivity chat = ChatScreen.open(session, main, bob.userId());
        RecyclerView list = ChatScreen.list(chat);
        MainLooper.idleUntil(() -> AppSession.textView(list, "4\"") != null);

        // A device with room on its card, which lets the app record.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 50_000, 50_000);
        chat.findViewById(R.id.chatting_mode_btn).performClick();
        View button = chat.findViewById(R.id.fl_voice_record);
        assertTrue(button.isShown());
        long down = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ShadowLooper.idleMainLooper();
        MediaRecorder recorder = ReflectionHelpers.getField(VoiceManager.getInstance(), "mMediaRecorder");
        try (FileOutputStream microphone = new FileOutputStream(shadowOf(recorder).getOutputPath())) {
            microphone.write("#!AMR\n voice of alice".getBytes(StandardCharsets.US_ASCII));
        }
        // The length is the wall clock's while the button is held; the app runs meanwhile.
        long release = System.currentTimeMillis() + 2600;
        while (System.currentTimeMillis() < release) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        button.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));

        SocketProtocol.SocketBodyVoice voice = SocketProtocol.SocketBodyVoice.parseFrom(
                bob.next(SocketProtocol.SocketBodyVoice.class).getBody().getData());
        assertTrue(voice.getUrl().startsWith("http://127.0.0.1:"));
        assertTrue(voice.getDuration() >= 2600);
        MainLooper.idleUntil(() -> AppSession.textView(list, voice.getDuration() / 1000 + "\"") != null);
    }
}
