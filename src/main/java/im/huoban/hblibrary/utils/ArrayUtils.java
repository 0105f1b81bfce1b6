package im.huoban.hblibrary.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * List and array helpers.
 */
public class ArrayUtils {

    private ArrayUtils() {
        throw new UnsupportedOperationException("can't instantiate ArrayUtils");
    }

    /**
     * Removes the first element equal to value, not the element at that index.
     */
    public static boolean removeIntegerValue(List<Integer> list, int value) {
        return list != null && list.remove(Integer.valueOf(value));
    }

    /**
     * As removeIntegerValue, for lists holding other kinds of elements too.
     */
    public static boolean removeIntegerValue2(List<Object> list, int value) {
        return list != null && list.remove(Integer.valueOf(value));
    }

    public static List<Byte> bytes2List(byte[] bytes) {
        List<Byte> list = new ArrayList<>();
        if (bytes != null) {
            for (byte b : bytes) {
                list.add(b);
            }
        }
        return list;
    }

    public static byte[] list2Bytes(List<Byte> list) {
        if (list == null) {
            return new byte[0];
        }
        byte[] bytes = new byte[list.size()];
        for (int i = 0; i < bytes.length; i++) {
            Byte b = list.get(i);
            bytes[i] = b == null ? 0 : b;
        }
        return bytes;
    }

    /**
     * Same size and equal elements in the same order; two nulls are equal.
     */
    public static boolean isEquals(List<?> a, List<?> b) {
        if (a == b) {
            return true;
        }
        if (a == null || b == null || a.size() != b.size()) {
            return false;
        }
        for (int i = 0; i < a.size(); i++) {
            if (!Objects.equals(a.get(i), b.get(i))) {
                return false;
            }
        }
        return true;
    }
}
