package im.huoban.hblibrary.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * File helpers: existence, size, names and types, copy/move/rename/delete, digests, reading the
 * app's bundled and saved files, and handing a file to another app.
 */
public class FileUtils {
    private static final String TAG = "FileUtils";
    private static final int BUFFER_SIZE = 8192;

    /**
     * Asked before an existing destination is replaced; a null listener means replace.
     */
    public interface OnReplaceListener {
        boolean onReplace();
    }

    private FileUtils() {
        throw new UnsupportedOperationException("can't instantiate FileUtils");
    }

    static File getFileByPath(String filePath) {
        return StringUtils.isBlank(filePath) ? null : new File(filePath);
    }

    /**
     * A relative path names a file inside the app's files folder.
     */
    static File resolveAppFile(String path) {
        File file = new File(path);
        return file.isAbsolute() ? file : new File(AppUtils.getContext().getFilesDir(), path);
    }

    public static boolean isFileExists(String filePath) {
        return isFileExists(getFileByPath(filePath));
    }

    public static boolean isFileExists(File file) {
        return file != null && file.exists();
    }

    public static boolean createOrExistsDir(File dir) {
        return dir != null && (dir.exists() ? dir.isDirectory() : dir.mkdirs());
    }

    public static boolean createOrExistsFile(String filePath) {
        return createOrExistsFile(getFileByPath(filePath));
    }

    public static boolean createOrExistsFile(File file) {
        if (file == null) {
            return false;
        }
        if (file.exists()) {
            return file.isFile();
        }
        if (!createOrExistsDir(file.getParentFile())) {
            return false;
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            LogUtils.e(TAG, "createOrExistsFile " + file + ": " + e);
            return false;
        }
    }

    /**
     * Size in bytes, or -1 when the file does not exist.
     */
    public static long getFileLength(String filePath) {
        return getFileLength(getFileByPath(filePath));
    }

    public static long getFileLength(File file) {
        return file != null && file.isFile() ? file.length() : -1;
    }

    /**
     * The size as text such as "1.50MB"; "" when the file does not exist.
     */
    public static String getFileSize(String filePath) {
        long length = getFileLength(filePath);
        return length < 0 ? "" : byte2FitMemorySize(length);
    }

    public static boolean deleteFile(String filePath) {
        return deleteFile(getFileByPath(filePath));
    }

    /**
     * True when the file is gone afterwards, including when it never existed.
     */
    public static boolean deleteFile(File file) {
        return file != null && (!file.exists() || (file.isFile() && file.delete()));
    }

    public static boolean deleteDir(String dirPath) {
        return deleteDir(getFileByPath(dirPath));
    }

    /**
     * Deletes the folder with everything in it.
     */
    public static boolean deleteDir(File dir) {
        if (dir == null) {
            return false;
        }
        if (!dir.exists()) {
            return true;
        }
        if (!dir.isDirectory()) {
            return false;
        }
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile() ? !file.delete() : !deleteDir(file)) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    /**
     * Deletes the files and folders directly in dir that the filter accepts, folders with their
     * content; the folder itself stays.
     */
    public static boolean deleteFilesInDirWithFilter(String dirPath, FileFilter filter) {
        return deleteFilesInDirWithFilter(getFileByPath(dirPath), filter);
    }

    public static boolean deleteFilesInDirWithFilter(File dir, FileFilter filter) {
        if (dir == null || filter == null) {
            return false;
        }
        if (!dir.exists()) {
            return true;
        }
        if (!dir.isDirectory()) {
            return false;
        }
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (filter.accept(file) && (file.isFile() ? !file.delete() : !deleteDir(file))) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The last part of the path.
     */
    public static String getFileName(String filePath) {
        if (StringUtils.isEmpty(filePath)) {
            return "";
        }
        int index = filePath.lastIndexOf(File.separatorChar);
        return index == -1 ? filePath : filePath.substring(index + 1);
    }

    public static String getFileName(File file) {
        return file == null ? "" : getFileName(file.getAbsolutePath());
    }

    public static String getParentPath(String filePath) {
        if (StringUtils.isEmpty(filePath)) {
            return "";
        }
        File parent = new File(filePath).getParentFile();
        return parent == null ? "" : parent.getPath();
    }

    /**
     * The extension after the last dot of the file's name, without the dot; "" when there is none.
     */
    public static String getFileExtension(String filePath) {
        String name = getFileName(filePath);
        int dot = name.lastIndexOf('.');
        return dot == -1 ? "" : name.substring(dot + 1);
    }

    /**
     * The file's type told by its first bytes ("jpg", "png", "gif", "webp", "bmp", "mp4", "amr",
     * "mp3", "wav", "pdf", "zip", "rar", "7z", "doc"...); "" when unknown or unreadable.
     */
    public static String getFileType(String filePath) {
        File file = getFileByPath(filePath);
        if (file == null || !file.isFile()) {
            return "";
        }
        byte[] head = new byte[16];
        int read;
        try (InputStream in = new FileInputStream(file)) {
            read = in.read(head);
        } catch (IOException e) {
            return "";
        }
        if (read < 4) {
            return "";
        }
        if (startsWith(head, 0xFF, 0xD8, 0xFF)) {
            return "jpg";
        }
        if (startsWith(head, 0x89, 'P', 'N', 'G')) {
            return "png";
        }
        if (startsWith(head, 'G', 'I', 'F', '8')) {
            return "gif";
        }
        if (startsWith(head, 'B', 'M')) {
            return "bmp";
        }
        if (startsWith(head, 'R', 'I', 'F', 'F') && read >= 12) {
            if (head[8] == 'W' && head[9] == 'E' && head[10] == 'B' && head[11] == 'P') {
                return "webp";
            }
            if (head[8] == 'W' && head[9] == 'A' && head[10] == 'V' && head[11] == 'E') {
                return "wav";
            }
        }
        if (read >= 12 && head[4] == 'f' && head[5] == 't' && head[6] == 'y' && head[7] == 'p') {
            String brand = new String(head, 8, 4, StandardCharsets.US_ASCII);
            if (brand.startsWith("heic") || brand.startsWith("heix") || brand.startsWith("mif1")) {
                return "heic";
            }
            if (brand.startsWith("qt")) {
                return "mov";
            }
            if (brand.startsWith("3gp")) {
                return "3gp";
            }
            return "mp4";
        }
        if (startsWith(head, '#', '!', 'A', 'M', 'R')) {
            return "amr";
        }
        if (startsWith(head, 'I', 'D', '3') || startsWith(head, 0xFF, 0xFB)) {
            return "mp3";
        }
        if (startsWith(head, '%', 'P', 'D', 'F')) {
            return "pdf";
        }
        if (startsWith(head, 'P', 'K', 0x03, 0x04)) {
            return "zip";
        }
        if (startsWith(head, 'R', 'a', 'r', '!')) {
            return "rar";
        }
        if (startsWith(head, '7', 'z', 0xBC, 0xAF)) {
            return "7z";
        }
        if (startsWith(head, 0xD0, 0xCF, 0x11, 0xE0)) {
            return "doc";
        }
        return "";
    }

    private static boolean startsWith(byte[] head, int... magic) {
        if (head.length < magic.length) {
            return false;
        }
        for (int i = 0; i < magic.length; i++) {
            if ((head[i] & 0xFF) != (magic[i] & 0xFF)) {
                return false;
            }
        }
        return true;
    }

    public static boolean copyFile(String srcPath, String destPath, OnReplaceListener listener) {
        return copyFile(getFileByPath(srcPath), getFileByPath(destPath), listener);
    }

    /**
     * Copies src to dest, creating dest's folder. An existing dest is replaced when the listener
     * allows it (or is null); otherwise it is kept and the copy counts as done.
     */
    public static boolean copyFile(File src, File dest, OnReplaceListener listener) {
        return copyOrMove(src, dest, listener, false);
    }

    public static boolean moveFile(String srcPath, String destPath, OnReplaceListener listener) {
        return moveFile(getFileByPath(srcPath), getFileByPath(destPath), listener);
    }

    public static boolean moveFile(File src, File dest, OnReplaceListener listener) {
        return copyOrMove(src, dest, listener, true);
    }

    private static boolean copyOrMove(File src, File dest, OnReplaceListener listener, boolean move) {
        if (src == null || dest == null || !src.isFile()) {
            return false;
        }
        if (src.getAbsolutePath().equals(dest.getAbsolutePath())) {
            return true;
        }
        if (dest.exists()) {
            if (listener == null || listener.onReplace()) {
                if (!dest.delete()) {
                    return false;
                }
            } else {
                return true;
            }
        }
        if (!createOrExistsDir(dest.getParentFile())) {
            return false;
        }
        if (move && src.renameTo(dest)) {
            return true;
        }
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            copy(in, out);
        } catch (IOException e) {
            LogUtils.e(TAG, "copy " + src + " -> " + dest + ": " + e);
            dest.delete();
            return false;
        }
        return !move || src.delete();
    }

    static long copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        long total = 0;
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
            total += n;
        }
        return total;
    }

    /**
     * Renames the file within its folder. Renaming to the current name succeeds; an existing
     * file of the new name is not replaced.
     */
    public static boolean rename(String filePath, String newName) {
        File file = getFileByPath(filePath);
        if (file == null || !file.exists() || StringUtils.isBlank(newName)) {
            return false;
        }
        if (newName.equals(file.getName())) {
            return true;
        }
        File newFile = new File(file.getParent(), newName);
        return !newFile.exists() && file.renameTo(newFile);
    }

    public static byte[] toByteArray(String filePath) {
        File file = getFileByPath(filePath);
        if (file == null || !file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            return readAll(in);
        } catch (IOException e) {
            LogUtils.e(TAG, "toByteArray " + filePath + ": " + e);
            return null;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        return out.toByteArray();
    }

    /**
     * Reads a JSON (or any UTF-8 text) file by name: the app's saved copy in its files folder
     * when there is one, otherwise the file bundled in assets. Null when neither can be read.
     */
    public static String getFileToJson(Context context, String fileName) {
        File saved = new File(context.getFilesDir(), fileName);
        try (InputStream in = saved.isFile() ? new FileInputStream(saved) : context.getAssets().open(fileName)) {
            return new String(readAll(in), StandardCharsets.UTF_8);
        } catch (IOException e) {
            LogUtils.e(TAG, "getFileToJson " + fileName + ": " + e);
            return null;
        }
    }

    /**
     * Upper-case hex MD5 of the file's content; "" when it can't be read.
     */
    public static String getFileMD5ToString(String filePath) {
        return getFileMD5ToString(getFileByPath(filePath));
    }

    public static String getFileMD5ToString(File file) {
        if (file == null || !file.isFile()) {
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[BUFFER_SIZE];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            return ConvertUtils.bytes2HexString(digest.digest());
        } catch (IOException | NoSuchAlgorithmException e) {
            LogUtils.e(TAG, "getFileMD5ToString " + file + ": " + e);
            return "";
        }
    }

    /**
     * The digest both ends of a direct (peer to peer) transfer compare: the lower-case hex MD5
     * of the whole file.
     */
    public static String getP2pFileMD5ToString(String filePath) {
        return getFileMD5ToString(filePath).toLowerCase(Locale.ROOT);
    }

    public static String getP2pFileMD5ToString(File file) {
        return getFileMD5ToString(file).toLowerCase(Locale.ROOT);
    }

    /**
     * Lower-case hex MD5 of the bytes.
     */
    public static String md5Encode(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        try {
            return ConvertUtils.bytes2HexString(MessageDigest.getInstance("MD5").digest(bytes))
                    .toLowerCase(Locale.ROOT);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Bytes as text with two decimals in the fitting unit, e.g. "1.50MB".
     */
    public static String byte2FitMemorySize(long byteNum) {
        return fitMemorySize(byteNum, "%.2f");
    }

    /**
     * As byte2FitMemorySize, rounded to a whole number, e.g. "2MB".
     */
    public static String byte2FitMemorySizeNotSpot(long byteNum) {
        return fitMemorySize(byteNum, "%.0f");
    }

    private static String fitMemorySize(long byteNum, String numberFormat) {
        if (byteNum < 0) {
            return "";
        }
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        double value = byteNum;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.ROOT, numberFormat, value) + units[unit];
    }

    /**
     * Tells the media scanner about a saved file so galleries show it.
     */
    public static void scanFileAsync(Context context, String filePath) {
        if (context == null || StringUtils.isEmpty(filePath)) {
            return;
        }
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{filePath}, null, null);
    }

    /**
     * The file path behind a file: or content: uri, when the provider tells it; null otherwise.
     */
    public static String getRealFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            return queryDataColumn(context, uri, null, null);
        }
        return null;
    }

    static String queryDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (RuntimeException e) {
            LogUtils.w(TAG, "queryDataColumn " + uri + ": " + e);
        }
        return null;
    }

    /**
     * A readable path for a file picked by the user: its real path when the provider tells one
     * that can be read, otherwise a copy in the app's cache.
     */
    public static String getChooseFileResultPath(Context context, Uri uri) {
        String path = FilePathUtils.getRealPath(context, uri);
        if (!StringUtils.isEmpty(path) && new File(path).canRead()) {
            return path;
        }
        return FilePathUtils.uriToPathQ(context, uri);
    }

    /**
     * Offers the file to the apps that can view its type. False when none can or it can't be
     * shared.
     */
    public static boolean otherAppOpenFile(Activity activity, File file, String fileName) {
        if (activity == null || file == null || !file.isFile()) {
            return false;
        }
        String extension = getFileExtension(StringUtils.isEmpty(fileName) ? file.getName() : fileName)
                .toLowerCase(Locale.ROOT);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (mimeType == null) {
            mimeType = "*/*";
        }
        try {
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, mimeType);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (intent.resolveActivity(activity.getPackageManager()) == null) {
                return false;
            }
            activity.startActivity(Intent.createChooser(intent, null));
            return true;
        } catch (IllegalArgumentException | ActivityNotFoundException e) {
            LogUtils.w(TAG, "otherAppOpenFile " + file + ": " + e);
            return false;
        }
    }
}
