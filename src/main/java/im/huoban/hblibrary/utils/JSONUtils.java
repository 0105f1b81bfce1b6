package im.huoban.hblibrary.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * JSON through Gson, by field name. Malformed input gives null rather than an exception.
 */
public class JSONUtils {
    private static final String TAG = "JSONUtils";
    private static final Gson GSON = new Gson();

    private JSONUtils() {
        throw new UnsupportedOperationException("can't instantiate JSONUtils");
    }

    public static String toJson(Object obj) {
        return GSON.toJson(obj);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        if (StringUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException e) {
            LogUtils.w(TAG, "fromJson " + clazz.getSimpleName() + ": " + e.getMessage());
            return null;
        }
    }

    /**
     * A JSON array as a list (an ArrayList) of the element class. Callers add the result to their
     * own lists as it comes, so empty or unreadable text gives an empty list, never null.
     */
    public static <T> List<T> fromJson2List(String json, Class<T> clazz) {
        if (StringUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        try {
            List<T> list = GSON.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
            return list != null ? list : new ArrayList<>();
        } catch (JsonParseException e) {
            LogUtils.w(TAG, "fromJson2List " + clazz.getSimpleName() + ": " + e.getMessage());
            return new ArrayList<>();
        }
    }

    /**
     * A JSON object as a map (a HashMap) of the key and value classes.
     */
    public static <K, V> HashMap<K, V> fromJson2Map(String json, Class<K> keyClass, Class<V> valueClass) {
        if (StringUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, TypeToken.getParameterized(HashMap.class, keyClass, valueClass).getType());
        } catch (JsonParseException e) {
            LogUtils.w(TAG, "fromJson2Map: " + e.getMessage());
            return null;
        }
    }
}
