package im.huoban;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import im.huoban.testing.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The README's start: boots the app from its manifest as a device would (the Application, then the
 * launcher screen, or the screen named by -Dscreen with the extras of -Dextras), then prints the
 * texts on the screen and its dialogs and writes a screenshot to target/start/.
 * Extras: "name=value;count:int=3;on:bool=true;id:long=7".
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreen {

    private static final String LAUNCHER = "im.huoban.ui.login.view.SplashActivity";

    @Test
    public void start() throws Exception {
        String screen = System.getProperty("screen", LAUNCHER);
        Device.install();
        if (!LAUNCHER.equals(screen)) {
            // A fresh install opens the splash first: agree to its privacy terms as a user would.
            Robolectric.buildActivity(Class.forName(LAUNCHER).asSubclass(Activity.class)).setup();
            Dialog agreement = ShadowDialog.getLatestDialog();
            if (agreement != null && agreement.isShowing()) {
                clickText(agreement.getWindow().getDecorView(), "同意");
                ShadowLooper.idleMainLooper();
            }
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName(screen));
        String extras = System.getProperty("extras", "");
        for (String extra : extras.split(";")) {
            if (extra.isEmpty()) {
                continue;
            }
            String[] keyValue = extra.split("=", 2);
            String[] nameType = keyValue[0].split(":", 2);
            String type = nameType.length > 1 ? nameType[1] : "string";
            switch (type) {
                case "int": intent.putExtra(nameType[0], Integer.parseInt(keyValue[1])); break;
                case "long": intent.putExtra(nameType[0], Long.parseLong(keyValue[1])); break;
                case "bool": intent.putExtra(nameType[0], Boolean.parseBoolean(keyValue[1])); break;
                default: intent.putExtra(nameType[0], keyValue[1]);
            }
        }
        Activity activity = Robolectric.buildActivity(Class.forName(screen).asSubclass(Activity.class), intent)
                .setup().get();
        ShadowLooper.idleMainLooper();
        Device.giveSurfaces(activity.getWindow().getDecorView());

        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (shownOver(dialog, activity)) {
                collectTexts(dialog.getWindow().getDecorView(), texts);
            }
        }
        System.out.println("Screen " + activity.getClass().getName() + (activity.isFinishing() ? " (finished)" : ""));
        for (String text : texts) {
            System.out.println("  " + text);
        }
        File png = new File("target/start/" + activity.getClass().getSimpleName() + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            screenshot(activity).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot " + png.getAbsolutePath());
    }

    private static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (clickText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    /** Whether the dialog shows over this screen: its window belongs to the screen, not to one that has finished. */
    private static boolean shownOver(Dialog dialog, Activity activity) {
        Context context = dialog.getContext();
        while (context instanceof ContextWrapper && context != activity) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return dialog.isShowing() && context == activity;
    }

    /** The screen with its shown dialogs drawn over it, centred. */
    private static Bitmap screenshot(Activity activity) {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (!shownOver(dialog, activity)) {
                continue;
            }
            View decor = dialog.getWindow().getDecorView();
            canvas.drawColor(0x66000000);
            canvas.save();
            canvas.translate((root.getWidth() - decor.getWidth()) / 2f, (root.getHeight() - decor.getHeight()) / 2f);
            decor.draw(canvas);
            canvas.restore();
        }
        return bitmap;
    }
}
