package im.huoban.hblibrary.utils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Media type of a file told by its extension, with the platform media scanner's numbering:
 * audio 1-10, video 21-30, images 31-36.
 */
public class MediaFile {
    public static final int FILE_TYPE_MP3 = 1;
    public static final int FILE_TYPE_M4A = 2;
    public static final int FILE_TYPE_WAV = 3;
    public static final int FILE_TYPE_AMR = 4;
    public static final int FILE_TYPE_AWB = 5;
    public static final int FILE_TYPE_WMA = 6;
    public static final int FILE_TYPE_OGG = 7;
    public static final int FILE_TYPE_AAC = 8;
    public static final int FILE_TYPE_MKA = 9;
    public static final int FILE_TYPE_FLAC = 10;

    public static final int FILE_TYPE_MP4 = 21;
    public static final int FILE_TYPE_M4V = 22;
    public static final int FILE_TYPE_3GPP = 23;
    public static final int FILE_TYPE_3GPP2 = 24;
    public static final int FILE_TYPE_WMV = 25;
    public static final int FILE_TYPE_ASF = 26;
    public static final int FILE_TYPE_MKV = 27;
    public static final int FILE_TYPE_MP2TS = 28;
    public static final int FILE_TYPE_AVI = 29;
    public static final int FILE_TYPE_WEBM = 30;

    public static final int FILE_TYPE_JPEG = 31;
    public static final int FILE_TYPE_GIF = 32;
    public static final int FILE_TYPE_PNG = 33;
    public static final int FILE_TYPE_BMP = 34;
    public static final int FILE_TYPE_WBMP = 35;
    public static final int FILE_TYPE_WEBP = 36;

    private static final Map<String, MediaFileType> FILE_TYPE_MAP = new HashMap<>();

    static {
        add("MP3", FILE_TYPE_MP3, "audio/mpeg");
        add("M4A", FILE_TYPE_M4A, "audio/mp4");
        add("WAV", FILE_TYPE_WAV, "audio/x-wav");
        add("AMR", FILE_TYPE_AMR, "audio/amr");
        add("AWB", FILE_TYPE_AWB, "audio/amr-wb");
        add("WMA", FILE_TYPE_WMA, "audio/x-ms-wma");
        add("OGG", FILE_TYPE_OGG, "application/ogg");
        add("OGA", FILE_TYPE_OGG, "application/ogg");
        add("AAC", FILE_TYPE_AAC, "audio/aac");
        add("MKA", FILE_TYPE_MKA, "audio/x-matroska");
        add("FLAC", FILE_TYPE_FLAC, "audio/flac");

        add("MP4", FILE_TYPE_MP4, "video/mp4");
        add("M4V", FILE_TYPE_M4V, "video/mp4");
        add("3GP", FILE_TYPE_3GPP, "video/3gpp");
        add("3GPP", FILE_TYPE_3GPP, "video/3gpp");
        add("3G2", FILE_TYPE_3GPP2, "video/3gpp2");
        add("3GPP2", FILE_TYPE_3GPP2, "video/3gpp2");
        add("WMV", FILE_TYPE_WMV, "video/x-ms-wmv");
        add("ASF", FILE_TYPE_ASF, "video/x-ms-asf");
        add("MKV", FILE_TYPE_MKV, "video/x-matroska");
        add("TS", FILE_TYPE_MP2TS, "video/mp2ts");
        add("AVI", FILE_TYPE_AVI, "video/avi");
        add("WEBM", FILE_TYPE_WEBM, "video/webm");

        add("JPG", FILE_TYPE_JPEG, "image/jpeg");
        add("JPEG", FILE_TYPE_JPEG, "image/jpeg");
        add("GIF", FILE_TYPE_GIF, "image/gif");
        add("PNG", FILE_TYPE_PNG, "image/png");
        add("BMP", FILE_TYPE_BMP, "image/x-ms-bmp");
        add("WBMP", FILE_TYPE_WBMP, "image/vnd.wap.wbmp");
        add("WEBP", FILE_TYPE_WEBP, "image/webp");
    }

    private static void add(String extension, int fileType, String mimeType) {
        FILE_TYPE_MAP.put(extension, new MediaFileType(fileType, mimeType));
    }

    private MediaFile() {
        throw new UnsupportedOperationException("can't instantiate MediaFile");
    }

    /**
     * The type for the path's extension, or null when it is not a known media type.
     */
    public static MediaFileType getFileType(String path) {
        if (path == null) {
            return null;
        }
        int dot = path.lastIndexOf('.');
        if (dot < 0 || dot < path.lastIndexOf('/')) {
            return null;
        }
        return FILE_TYPE_MAP.get(path.substring(dot + 1).toUpperCase(Locale.ROOT));
    }

    public static class MediaFileType {
        public final int fileType;
        public final String mimeType;

        MediaFileType(int fileType, String mimeType) {
            this.fileType = fileType;
            this.mimeType = mimeType;
        }
    }
}
