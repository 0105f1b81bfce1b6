package im.huoban.hblibrary.api;

import android.content.Context;

import java.io.File;

import im.huoban.hblibrary.utils.AppUtils;

/**
 * Folders the app keeps its files in. Private folders are under the app's internal files folder
 * (caches of downloaded and sent media, named by the digest of their url); public folders are
 * under the app's external files folder, where files the user saves or receives are kept. Every
 * folder is created on first use.
 */
public class FileConfig {
    private static final String IMAGE = "image";
    private static final String VIDEO = "video";
    private static final String VOICE = "voice";
    private static final String EMOJI = "emoji";
    private static final String FILE = "file";

    private FileConfig() {
        throw new UnsupportedOperationException("can't instantiate FileConfig");
    }

    public static String getPrivateImagePath() {
        return privateDir(IMAGE);
    }

    public static String getPrivateVideoPath() {
        return privateDir(VIDEO);
    }

    public static String getPrivateVoicePath() {
        return privateDir(VOICE);
    }

    /**
     * Ends with the separator: callers append the emoji file's name directly.
     */
    public static String getPrivateEmojiPath() {
        return privateDir(EMOJI) + File.separator;
    }

    public static String getPublicImagePath() {
        return publicDir(IMAGE);
    }

    public static String getPublicVideoPath() {
        return publicDir(VIDEO);
    }

    public static String getPublicFilePath() {
        return publicDir(FILE);
    }

    private static String privateDir(String name) {
        return ensure(new File(AppUtils.getContext().getFilesDir(), name));
    }

    /**
     * Falls back to the private folder when no external storage is mounted.
     */
    private static String publicDir(String name) {
        Context context = AppUtils.getContext();
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        return ensure(new File(root, name));
    }

    private static String ensure(File dir) {
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
