/*
 * Represents one emoji entry of any EmojiType and converts it to and from two nested storage
 * shapes. EmotionItem carries every data field. EmotionSystemItem has no regular or resource id
 * and stores the file under nameText. The static list helpers map each element through the
 * single-item converters and always return a new list. Round trips keep index, name, file and
 * last-use time, but a system round trip loses regular and resourceId.
 */
package im.huoban.hbclient.model.normal;

import im.huoban.hbclient.model.enums.EmojiType;
import im.huoban.hblibrary.api.FileConfig;
import im.huoban.hblibrary.utils.EmptyUtils;

import java.util.ArrayList;
import java.util.List;

public class Emoji {
    private String regular;
    private String name;
    private String file;
    private int resourceId;
    private int index;
    private long lastedUseTime;
    /**
     * Stays null unless set; read it through getEmojiType, which reports NORMAL in that case.
     */
    private EmojiType emojiType;

    public String getRegular() {
        return regular;
    }

    public void setRegular(String regular) {
        this.regular = regular;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public int getResourceId() {
        return resourceId;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public long getLastedUseTime() {
        return lastedUseTime;
    }

    public void setLastedUseTime(long lastedUseTime) {
        this.lastedUseTime = lastedUseTime;
    }

    public EmojiType getEmojiType() {
        // A null type is reported as NORMAL, so callers never get null from this getter.
        return emojiType == null ? EmojiType.NORMAL : emojiType;
    }

    public void setEmojiType(EmojiType emojiType) {
        this.emojiType = emojiType;
    }

    /**
     * Copies all six data fields; the emoji type is not carried, so emotionItemToEmoji needs it
     * passed back in.
     */
    public EmotionItem convertToEmotionItem() {
        EmotionItem item = new EmotionItem();
        item.regular = getRegular();
        item.name = getName();
        item.file = getFile();
        item.resourceId = getResourceId();
        item.index = getIndex();
        item.lastedUseTime = getLastedUseTime();
        return item;
    }

    /**
     * file is stored as nameText, the reverse of systemItemToEmoji; regular and resourceId have no
     * field here and are dropped.
     */
    public EmotionSystemItem convertToEmotionSystemItem() {
        EmotionSystemItem item = new EmotionSystemItem();
        item.index = getIndex();
        item.name = getName();
        item.nameText = getFile();
        item.lastedUseTime = getLastedUseTime();
        return item;
    }

    /**
     * Returns a new empty list when EmptyUtils reports the input empty, otherwise one Emoji per
     * item in the same order, each tagged SYSTEM.
     */
    public static List<Emoji> systemItemsToEmoji(List<EmotionSystemItem> items) {
        List<Emoji> list = new ArrayList<>();
        if (!EmptyUtils.isEmpty(items)) {
            for (EmotionSystemItem item : items)
                list.add(systemItemToEmoji(item));
        }
        return list;
    }

    public static Emoji systemItemToEmoji(EmotionSystemItem item) {
        Emoji emoji = new Emoji();
        emoji.setIndex(item.index);
        emoji.setName(item.getName());
        emoji.setFile(item.getNameText());
        emoji.setLastedUseTime(item.getLastedUseTime());
        // System items hold no type of their own, so the type is fixed here.
        emoji.setEmojiType(EmojiType.SYSTEM);
        return emoji;
    }

    /**
     * Same contract as systemItemsToEmoji, except that every result gets the caller's emojiType;
     * passing null leaves each result reading as NORMAL.
     */
    public static List<Emoji> emotionItemsToEmoji(List<EmotionItem> items, EmojiType emojiType) {
        List<Emoji> list = new ArrayList<>();
        if (!EmptyUtils.isEmpty(items)) {
            for (EmotionItem item : items)
                list.add(emotionItemToEmoji(item, emojiType));
        }
        return list;
    }

    public static Emoji emotionItemToEmoji(EmotionItem item, EmojiType emojiType) {
        Emoji emoji = new Emoji();
        emoji.setRegular(item.regular);
        emoji.setName(item.name);
        emoji.setFile(item.file);
        emoji.setResourceId(item.resourceId);
        emoji.setIndex(item.index);
        emoji.setEmojiType(emojiType);
        emoji.setLastedUseTime(item.lastedUseTime);
        return emoji;
    }

    /**
     * Stored form of a system emoji; toString prints only name and nameText.
     */
    public static class EmotionSystemItem {
        private int index;
        private String name;
        private String nameText;
        private long lastedUseTime;

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getNameText() {
            return nameText;
        }

        public void setNameText(String nameText) {
            this.nameText = nameText;
        }

        public long getLastedUseTime() {
            return lastedUseTime;
        }

        public void setLastedUseTime(long lastedUseTime) {
            this.lastedUseTime = lastedUseTime;
        }

        @Override
        public String toString() {
            return "EmotionSystemItem{" +
                    "name='" + name + '\'' +
                    ", nameText='" + nameText + '\'' +
                    '}';
        }
    }

    /**
     * Stored form of a custom emoji, with public fields that the converters above read and write
     * directly; toString leaves out lastedUseTime.
     */
    public static class EmotionItem {
        public String regular;
        public String name;
        public String file;
        public int resourceId;
        public int index;
        public long lastedUseTime;

        /**
         * Builds the image path by appending the file name plus ".png" to FileConfig's private
         * emoji directory. For file "a1" the result is that directory string followed by "a1.png",
         * with no separator added here.
         */
        public String getFilePath() {
            String filePath = file + ".png";
            return FileConfig.getPrivateEmojiPath() + filePath;
        }

        @Override
        public String toString() {
            return "EmotionItem{" +
                    "regular='" + regular + '\'' +
                    ", name='" + name + '\'' +
                    ", file='" + file + '\'' +
                    ", resourceId=" + resourceId +
                    ", index=" + index +
                    '}';
        }
    }
}
