/*
 * Process-wide LRU cache of up to 15 lists, keyed by a long that ConvertUtils.int2long packs from
 * two ints. Single-key calls use 0 as the first int, so (dataType) and (0, dataType) address the
 * same entry. Passing a null list removes the entry. The getters return shallow copies, while puts
 * store the caller's list itself.
 */
package im.huoban.hbclient.manager;

import android.util.LruCache;

import im.huoban.hblibrary.utils.ConvertUtils;

import java.util.ArrayList;
import java.util.List;

public class CacheManager {

    private static final String TAG = "CacheManager";

    private static final CacheManager sInstance = new CacheManager();

    private CacheManager() {
    }

    public static CacheManager getInstance() {
        return sInstance;
    }

    /**
     * Static, and LruCache counts entries here, not bytes, so the sixteenth distinct key evicts
     * the least recently used list.
     */
    private final static LruCache<Long, List<?>> mListCache = new LruCache<>(15); //集合缓存

    public void putListCache(int dataType, List<?> list) {
        if (list == null) {
            mListCache.remove(ConvertUtils.int2long(0, dataType));
        } else {
            mListCache.put(ConvertUtils.int2long(0, dataType), list);
        }
    }

    public void putListCache(int dataType, int conversationId, List<?> list) {
        if (list == null) {
            mListCache.remove(ConvertUtils.int2long(dataType, conversationId));
        } else {
            mListCache.put(ConvertUtils.int2long(dataType, conversationId), list);
        }
    }

    public <T> List<T> getListCache(int dataType) {
        List<?> list = mListCache.get(ConvertUtils.int2long(0, dataType));
        if (list == null) {
            return null;
        }
        // The unchecked cast is not checked per element; a wrong T only fails when an element is
        // read as T. The copy protects the cached list from callers' edits.
        return new ArrayList<>((List<T>) list);
    }

    public <T> List<T> getListCache(int dataType, int conversationId) {
        List<?> list = mListCache.get(ConvertUtils.int2long(dataType, conversationId));
        if (list == null) {
            return null;
        }
        return new ArrayList<>((List<T>) list);
    }

    public void removeListCache(int dataType, int conversationId) {
        mListCache.remove(ConvertUtils.int2long(dataType, conversationId));
    }
}
