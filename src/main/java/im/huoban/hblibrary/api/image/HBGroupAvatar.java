/*
 * Serves as a Glide cache key for a group avatar, built from a sign the callback returns for the
 * group id. The key, "group_avatar_" plus that sign, is computed on first use and then kept, and
 * equals, hashCode and updateDiskCacheKey all derive from it. While the callback gives no sign,
 * equality falls back to identity and hashCode to a constant. The callback also supplies the
 * avatar URLs, fetched lazily and cached alongside the key.
 */
package im.huoban.hblibrary.api.image;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;

import im.huoban.hblibrary.utils.EmptyUtils;
import im.huoban.hblibrary.utils.EncryptUtils;

import java.security.MessageDigest;
import java.util.List;

/**
 * 类说明：群头像
 */
public class HBGroupAvatar implements Key {
    private HBGroupAvatarCallback callback;
    private List<String> urls;
    private int groupId;

    private String cacheKey;
    private int hashCode;

    public HBGroupAvatar(int groupId, HBGroupAvatarCallback callback) {
        this.groupId = groupId;
        this.callback = callback;
    }

    public String getGroupAvatarUrl() {
        return callback != null ? callback.getGroupAvatarUrl(groupId) : null;
    }

    public List<String> getGroupAvatarUrls() {
        // The cached list is reused only while non-empty; a null or empty result is fetched again
        // on every call.
        if (!EmptyUtils.isEmpty(urls))
            return urls;
        if (callback != null)
            urls = callback.getGroupAvatarUrls(groupId);
        return urls;
    }

    /**
     * Once a non-empty key is stored it never changes, even if the callback's sign does; the first
     * successful lookup also refreshes urls.
     */
    private String getCacheKey() {
        if (!TextUtils.isEmpty(cacheKey))
            return cacheKey;
        if (callback != null) {
            String avatarHash = callback.getGroupAvatarSign(groupId);
            if (!TextUtils.isEmpty(avatarHash)) {
                cacheKey = "group_avatar_".concat(avatarHash);
                urls = callback.getGroupAvatarUrls(groupId);
            }
        }
        return cacheKey;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest md) {
        // The disk key is the MD5 string of the cache key, written as bytes in Key.CHARSET.
        md.update(EncryptUtils.encryptMD5ToString(getCacheKey()).getBytes(CHARSET));
    }

    @Override
    public int hashCode() {
        // 0 marks the hash as not computed; a null key returns 7 without storing it, so a later
        // call can use a sign that has since become available.
        if (hashCode == 0) {
            String key = getCacheKey();
            if (key == null)
                return 7;
            hashCode = key.hashCode() * 31 + 7;
        }
        return hashCode;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof HBGroupAvatar) {
            HBGroupAvatar avatar = (HBGroupAvatar) obj;
            String key = getCacheKey();
            // Without a key, only the same instance is equal; an instance with a key is never
            // equal to one whose callback gives no sign.
            return key != null ? key.equals(avatar.getCacheKey()) : this == obj;
        }
        return false;
    }

    /**
     * Implementations answer per group id; only the sign affects caching, while the two URL
     * methods just return data for callers.
     */
    public interface HBGroupAvatarCallback {

        /**
         * 构造群头像图片cacheKey
         */
        String getGroupAvatarSign(int groupId);

        /**
         * 构造群头像图片组合url
         */
        String getGroupAvatarUrl(int groupId);

        /**
         * 获取群头像图片Urls
         */
        List<String> getGroupAvatarUrls(int groupId);
    }
}
