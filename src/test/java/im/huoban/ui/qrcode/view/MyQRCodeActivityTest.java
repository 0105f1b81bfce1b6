package im.huoban.ui.qrcode.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import im.huoban.R;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hblibrary.api.qrcode.QRCodeDecoder;
import im.huoban.testing.AppSession;
import im.huoban.testing.MainLooper;
import im.huoban.ui.me.view.PersonalAboutActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyQRCodeActivityTest {

    private AppSession session;

    @After
    public void stop() {
        if (session != null) session.stop();
    }

    /** My QR code shows the link the server hands out, and the scan screen's decoder reads it back. */
    @Test
    public void myCodeDecodesToMyLink() throws Exception {
        session = AppSession.start();
        session.signIn(AppSession.ALICE, AppSession.ALICE_PASSWORD);
        MyQRCodeActivity screen = session.open(MyQRCodeActivity.class, null);
        // the screen shows the code 300 ms after the server's answer
        MainLooper.idleUntilTimed(() -> screen.findViewById(R.id.img_qrcode) != null
                && ((ImageView) screen.findViewById(R.id.img_qrcode)).getDrawable() instanceof BitmapDrawable);
        String link = Account.getInstance().getQrCode();
        assertTrue(link, link.startsWith("http://127.0.0.1:"));

        Bitmap code = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.img_qrcode)).getDrawable()).getBitmap();
        File png = File.createTempFile("qrcode", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            code.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AtomicReference<String> decoded = new AtomicReference<>();
        QRCodeDecoder.analyzeBitmap(png.getPath(), new QRCodeDecoder.AnalyzeCallback() {
            @Override
            public void onAnalyzeSuccess(Bitmap bitmap, String result) {
                decoded.set(result);
            }

            @Override
            public void onAnalyzeFailed() {
                decoded.set("");
            }
        });
        MainLooper.idleUntil(() -> decoded.get() != null);
        assertEquals(link, decoded.get());
    }

    /** A public pack's About offers the company's QR code, drawn for the server alice signed in to. */
    @Test
    public void aboutOpensTheCompanyCode() throws Exception {
        session = AppSession.start();
        session.signIn(AppSession.ALICE, AppSession.ALICE_PASSWORD);
        PersonalAboutActivity about = session.open(PersonalAboutActivity.class, null);
        about.findViewById(R.id.layout_company_qrcode).performClick();
        CompanyQRCodeActivity company = session.openNext(about, CompanyQRCodeActivity.class);
        MainLooper.idleUntilTimed(() -> company.findViewById(R.id.img_qrcode) != null
                && ((ImageView) company.findViewById(R.id.img_qrcode)).getDrawable() instanceof BitmapDrawable);
    }

    /** My first code that comes in after the user has left the page shows when the user comes back. */
    @Test
    public void myFirstCodeArrivingWhileAwayShowsOnReturn() throws Exception {
        session = AppSession.start();
        session.signIn(AppSession.ALICE, AppSession.ALICE_PASSWORD);
        Account.getInstance().setQrCode(null);
        assertCodeArrivingWhileAwayShowsOnReturn(MyQRCodeActivity.class);
    }

    /** The download links that come in after the user has left the page show when the user comes back. */
    @Test
    public void downloadCodeArrivingWhileAwayShowsOnReturn() throws Exception {
        session = AppSession.start();
        session.signIn(AppSession.ALICE, AppSession.ALICE_PASSWORD);
        assertCodeArrivingWhileAwayShowsOnReturn(DownloadQRCodeActivity.class);
    }

    /** Opens the screen and leaves it before its code comes in; on return the code's fragment is resumed. */
    private void assertCodeArrivingWhileAwayShowsOnReturn(Class<? extends FragmentActivity> screenClass) {
        ActivityController<? extends FragmentActivity> controller = Robolectric.buildActivity(screenClass).setup();
        session.screens.add(controller);
        controller.pause().stop();
        FragmentActivity screen = controller.get();
        MainLooper.idleUntilTimed(() -> screen.getSupportFragmentManager().findFragmentById(R.id.layout_container) != null);
        controller.start().resume();
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.layout_container).isResumed());
    }
}
