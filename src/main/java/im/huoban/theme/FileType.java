/*
 * File categories that Theme derives from extensions and maps to icons.
 */
package im.huoban.theme;

/**
 * 文件类型
 */
public enum FileType {
    PNG, JPG, GIF,
    DOC,
    XML,
    PDF,
    ZIP, RAR,
    WORD,
    XLS,
    TXT,
    HTML,
    MP3,
    MP4,
    PPT,
    UNKNOWN
}
