package im.huoban.ui.camera.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import im.huoban.R;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.testing.AppSession;
import im.huoban.testing.MainLooper;
import im.huoban.ui.chat.view.BaseChatActivity;
import im.huoban.ui.chat.view.PublicSingleChatActivity;
import im.huoban.ui.main.view.MainActivity;
import im.huoban.widget.actionbar.ActionBarTextView;

@RunWith(RobolectricTestRunner.class)
public class PhotoAlbumTest {

    /** The device's media store as far as the album reads it: one picture on the card. */
    public static class Pictures extends ContentProvider {
        static File picture;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.getPath().startsWith("/external/images")) {
                MatrixCursor.RowBuilder row = cursor.newRow();
                row.add(MediaStore.Images.Media.DISPLAY_NAME, picture.getName());
                row.add(MediaStore.Images.Media.DATA, picture.getAbsolutePath());
                row.add(MediaStore.Images.Media.SIZE, picture.length());
                row.add(MediaStore.Images.Media.MIME_TYPE, "image/png");
                row.add(MediaStore.Images.Media.DATE_ADDED, picture.lastModified() / 1000);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private AppSession session;

    @Before
    public void setUp() throws Exception {
        session = AppSession.start();
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DCIM/Camera");
        dir.mkdirs();
        Pictures.picture = new File(dir, "beach.png");
        try (FileOutputStream out = new FileOutputStream(Pictures.picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Robolectric.buildContentProvider(Pictures.class).create(MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        session.stop();
    }

    @Test
    public void pictureOfTheAlbumOpensInThePreview() {
        MainActivity main = session.signIn(AppSession.ALICE, AppSession.ALICE_PASSWORD);
        BaseChatActivity.create(main, session.server.store.findUser(AppSession.BOB).userId, 0, ConversationType.SINGLE.getValue());
        PublicSingleChatActivity chat = session.openNext(main, PublicSingleChatActivity.class);

        // The footer's + opens the more panel; its picture tile opens the album.
        chat.findViewById(R.id.chatting_attach_btn).performClick();
        ShadowLooper.idleMainLooper();
        TextView tile = textView(chat.getWindow().getDecorView(), chat.getString(R.string.chat_more_picture));
        clickable((View) tile.getParent()).performClick();
        PhotoAlbumActivity album = session.openNext(chat, PhotoAlbumActivity.class);

        RecyclerView grid = album.findViewById(R.id.rv_photo);
        MainLooper.idleUntil(() -> grid.getChildCount() == 1);
        grid.getChildAt(0).findViewById(R.id.fl_root).performClick();

        PhotoAlbumPreviewActivity preview = session.openNext(album, PhotoAlbumPreviewActivity.class);
        assertEquals("1/1", ((ActionBarTextView) preview.findViewById(R.id.tv_title)).getText());
        ViewPager pages = preview.findViewById(R.id.vp_media);
        assertEquals(1, pages.getAdapter().getCount());
        // The picture itself replaces the grey placeholder.
        MainLooper.idleUntil(() -> pages.getChildCount() == 1
                && ((ImageView) ((ViewGroup) pages.getChildAt(0)).getChildAt(0)).getDrawable() instanceof BitmapDrawable);
    }

    private static TextView textView(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = textView(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View clickable(View root) {
        if (root.hasOnClickListeners()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = clickable(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
