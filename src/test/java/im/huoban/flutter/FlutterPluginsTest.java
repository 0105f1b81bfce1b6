package im.huoban.flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.BitmapFactory;

import com.idlefish.flutterboost.FlutterBoost;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** How a call from the Flutter side on the app's channel is routed to the native plugins. */
@RunWith(RobolectricTestRunner.class)
public class FlutterPluginsTest {

    /** What came back for one call: "success", "error:<code>" or "notImplemented", and the value. */
    private final String[] outcome = new String[1];
    private Object value;

    @Before
    public void setUp() {
        FlutterManager.init((Application) RuntimeEnvironment.getApplication());
    }

    private void call(String method, Object arguments) {
        outcome[0] = null;
        value = null;
        FlutterBoost.instance().getEngine().getDartExecutor().dispatch(HuobanChannel.CHANNEL_NAME,
                new MethodCall(method, arguments), new MethodChannel.Result() {
                    @Override
                    public void success(Object result) {
                        outcome[0] = "success";
                        value = result;
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        outcome[0] = "error:" + errorCode;
                    }

                    @Override
                    public void notImplemented() {
                        outcome[0] = "notImplemented";
                    }
                });
    }

    @Test
    public void nativeImageIsAPngOfTheNamedDrawableOrNull() {
        call("getNativeImage", "logo_transparent");
        assertEquals("success", outcome[0]);
        byte[] png = (byte[]) value;
        assertTrue(BitmapFactory.decodeByteArray(png, 0, png.length).getWidth() > 0);

        call("getNativeImage", "no_such_image");
        assertEquals("success", outcome[0]);
        assertNull(value);
    }

    @Test
    public void callsOutsideThePluginsAreRefused() {
        call("getContactInfo", new byte[0]);
        assertEquals("error:getContactInfo", outcome[0]);

        call("/huoban/method/", new byte[0]);
        assertEquals("error:/huoban/method/", outcome[0]);

        call("/huoban/method/NoSuchRequest", new byte[0]);
        assertEquals("notImplemented", outcome[0]);

        // A plugin request must come as the encoded message's bytes.
        call("/huoban/method/GetContactInfoRequest", "not bytes");
        assertEquals("error:/huoban/method/GetContactInfoRequest", outcome[0]);
    }
}
