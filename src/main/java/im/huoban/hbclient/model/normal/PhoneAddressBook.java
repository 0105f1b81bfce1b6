/*
 * Holds one phone contact: number, name, user id and read, click, invite and ignore flags. It also
 * supplies the Letter interface's pinyin values for the name. The full and initial pinyin strings
 * are computed lazily from the name through PinyinUtils and cached in fields, and setters can
 * preload them instead. The index letter is taken from the full pinyin. Because the class is
 * Serializable, the cached pinyin strings are serialized along with the other fields.
 */
package im.huoban.hbclient.model.normal;

import android.text.TextUtils;

import im.huoban.hbclient.model.other.Letter;
import im.huoban.hblibrary.utils.PinyinUtils;

import java.io.Serializable;

/**
 * 手机联系人
 */

public class PhoneAddressBook implements Serializable, Letter {

    private String phoneNumber; //电话号码
    private String name; //用户姓名
    private int userId; //用户ID
    private boolean isRead;
    private boolean isClick;
    private boolean isInvite;
    private boolean isIgnore;
    private String namePinyinFull;
    private String namePinyinInitial;


    public String getPhoneNumber() {
        // Null reads as an empty string so callers can use the value without null checks, while
        // the field itself stays null.
        return phoneNumber == null ? "" : phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public boolean isClick() {
        return isClick;
    }

    public void setClick(boolean click) {
        isClick = click;
    }

    public boolean isInvite() {
        return isInvite;
    }

    public void setInvite(boolean invite) {
        isInvite = invite;
    }

    public boolean isIgnore() {
        return isIgnore;
    }

    public void setIgnore(boolean ignore) {
        isIgnore = ignore;
    }

    /**
     * Index letter for the Letter interface; getNameLetter supplies the '#' fallback.
     */
    @Override
    public char getPinyinLetter() {
        return getNameLetter();
    }

    @Override
    public String getPinyinFull() {
        return getNamePinyinFull();
    }

    @Override
    public String getPinyinInitial() {
        return getNamePinyinInitial();
    }

    private char getNameLetter() {
        char letter;
        // Falls back to '#' when the full pinyin is empty or starts with a character
        // PinyinUtils.isLetter rejects. Otherwise the first character is returned with no case
        // change, so pinyin "zhangsan" gives 'z'.
        if (TextUtils.isEmpty(getNamePinyinFull()) || !PinyinUtils.isLetter(getNamePinyinFull().charAt(0))) {
            letter = '#';
        } else {
            letter = getNamePinyinFull().charAt(0);
        }
        return letter;
    }

    private String getNamePinyinFull() {
        // Once computed or set, the cached value wins, so a later setName does not refresh the
        // pinyin unless the cache is cleared with setNamePinyinFull.
        if (!TextUtils.isEmpty(this.namePinyinFull)) {
            return this.namePinyinFull;
        }
        if (!TextUtils.isEmpty(name)) {
            // The assignment inside the return caches the conversion for later calls.
            return this.namePinyinFull = PinyinUtils.getFullLetter(name);
        }
        // A null or empty name yields an empty string that is not cached, so a name set later is
        // still converted on the next call.
        return "";
    }

    public void setNamePinyinFull(String namePinyinFull) {
        this.namePinyinFull = namePinyinFull;
    }

    private String getNamePinyinInitial() {
        // Same caching rule as the full pinyin: a stored non-empty value is returned even if the
        // name has changed since.
        if (!TextUtils.isEmpty(this.namePinyinInitial)) {
            return this.namePinyinInitial;
        }
        if (!TextUtils.isEmpty(name)) {
            return this.namePinyinInitial = PinyinUtils.getFirstLetterString(name);
        }
        return "";
    }

    public void setNamePinyinInitial(String namePinyinInitial) {
        this.namePinyinInitial = namePinyinInitial;
    }

    /**
     * Leaves out isIgnore and the cached pinyin fields, and prints the int userId inside quotes.
     */
    @Override
    public String toString() {
        return "PhoneAddressBook{" +
                "phoneNumber='" + phoneNumber + '\'' +
                ", name='" + name + '\'' +
                ", userId='" + userId + '\'' +
                ", isRead=" + isRead +
                ", isClick=" + isClick +
                ", isInvite=" + isInvite +
                '}';
    }
}
