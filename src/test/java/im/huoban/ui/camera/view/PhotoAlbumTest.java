package im.huoban.ui.camera.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import im.huoban.R;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.testing.AppSession;
import im.huoban.testing.MainLooper;
import im.huoban.testing.ProtocolClient;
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
    private ProtocolClient bob;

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
        if (bob != null) {
            bob.close();
        }
        session.stop();
    }

    @Test
    public void pictureOfTheAlbumOpensInThePreview() {
        PhotoAlbumActivity album = openAlbum(openChatWithBob(session.signIn(AppSession.ALICE, AppSession.ALICE_PASSWORD)));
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

    /**
     * The picture picked in the album is uploaded to the file server and reaches bob, who can fetch
     * it; a picture bob sends is fetched from the file server into alice's chat.
     */
    @Test
    public void picturesGoThroughTheFileServer() throws Exception {
        PublicSingleChatActivity chat = openChatWithBob(session.signIn(AppSession.ALICE, AppSession.ALICE_PASSWORD));
        bob = ProtocolClient.connect(session.server, AppSession.BOB);
        PhotoAlbumActivity album = openAlbum(chat);
        RecyclerView grid = album.findViewById(R.id.rv_photo);
        MainLooper.idleUntil(() -> grid.getChildCount() == 1);
        grid.getChildAt(0).findViewById(R.id.fl_checkbox).performClick();
        album.getActionBarView().getTvRight().performClick();
        shadowOf(chat).receiveResult(album.getIntent(), shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());

        SocketProtocol.SocketBodyImage sent = SocketProtocol.SocketBodyImage.parseFrom(
                bob.next(SocketProtocol.SocketBodyImage.class).getBody().getData());
        try (InputStream in = new URL(sent.getOriginImageInfo().getUrl()).openStream()) {
            Bitmap fetched = BitmapFactory.decodeStream(in);
            assertEquals(40, fetched.getWidth());
        }

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(60, 45, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        CommonProtocol.CommonImageInfo stored = CommonProtocol.CommonImageInfo.newBuilder().setWidth(60).setHeight(45)
                .setUrl(session.server.files.urlOf(session.server.files.storeWhole(png.toByteArray(), "png",
                        CommonProtocol.CommonFileType.CommonFileTypeImage))).build();
        bob.sendBody(session.server.store.findUser(AppSession.ALICE).userId, SocketProtocol.SocketBodyImage.newBuilder()
                .setThumbImageInfo(stored).setMiddleImageInfo(stored).setOriginImageInfo(stored).build());
        RecyclerView rows = chat.findViewById(R.id.rv_chatting);
        // The newest row, bob's, shows the picture fetched from the server.
        MainLooper.idleUntilTimed(() -> received(rows.getChildAt(rows.getChildCount() - 1)) != null
                && received(rows.getChildAt(rows.getChildCount() - 1)).getIntrinsicWidth() == 60);
    }

    /** The picture a chat row shows, once it is loaded. */
    private static BitmapDrawable received(View row) {
        ImageView picture = row.findViewById(R.id.iv_chat_picture);
        return picture != null && picture.getDrawable() instanceof BitmapDrawable ? (BitmapDrawable) picture.getDrawable() : null;
    }

    private PublicSingleChatActivity openChatWithBob(MainActivity main) {
        BaseChatActivity.create(main, session.server.store.findUser(AppSession.BOB).userId, 0, ConversationType.SINGLE.getValue());
        return session.openNext(main, PublicSingleChatActivity.class);
    }

    /** The footer's + opens the more panel; its picture tile opens the album. */
    private PhotoAlbumActivity openAlbum(PublicSingleChatActivity chat) {
        AppSession.tapChatTile(chat, chat.getString(R.string.chat_more_picture));
        return session.openNext(chat, PhotoAlbumActivity.class);
    }
}
