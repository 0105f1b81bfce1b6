package im.huoban.hblibrary.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Writes whole files. A relative path is taken inside the app's files folder, the folder that
 * {@link FileUtils#getFileToJson} reads first.
 */
public class FileIOUtils {

    private FileIOUtils() {
        throw new UnsupportedOperationException("can't instantiate FileIOUtils");
    }

    /**
     * Replaces the file's content with the UTF-8 text, through a temporary file so a reader never
     * sees half a file. Returns whether it was written.
     */
    public static boolean writeFileFromString(String filePath, String content) {
        if (StringUtils.isEmpty(filePath) || content == null) {
            return false;
        }
        File file = FileUtils.resolveAppFile(filePath);
        if (!FileUtils.createOrExistsDir(file.getParentFile())) {
            return false;
        }
        File temp = new File(file.getParentFile(), file.getName() + ".tmp");
        try (OutputStream out = new FileOutputStream(temp)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            LogUtils.e("FileIOUtils", "writeFileFromString " + file + ": " + e);
            temp.delete();
            return false;
        }
        if (!temp.renameTo(file)) {
            file.delete();
            return temp.renameTo(file);
        }
        return true;
    }
}
