package im.huoban.hblibrary.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Digests, HMAC, AES and the XOR masks of the app's protocols.
 */
public class EncryptUtils {

    private EncryptUtils() {
        throw new UnsupportedOperationException("can't instantiate EncryptUtils");
    }

    /**
     * Upper-case hex MD5 of the UTF-8 text; null is taken as "".
     */
    public static String encryptMD5ToString(String data) {
        return ConvertUtils.bytes2HexString(digest(data == null ? new byte[0] : data.getBytes(StandardCharsets.UTF_8), "MD5"));
    }

    /**
     * Upper-case hex HMAC-SHA1 of data under key, both as UTF-8.
     */
    public static String encryptHmacSHA1ToString(String data, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return ConvertUtils.bytes2HexString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The mask of the HTTP protocol's bodies (header "data-type: xor"): every byte is XORed with
     * the bytes of the request's "timestamp" header value, its decimal text, repeated over the
     * data. Applying it twice gives the data back, so the same call masks a request and unmasks
     * a response.
     */
    public static byte[] dataXor(byte[] data, long timestamp) {
        if (data == null) {
            return null;
        }
        return xor(data, String.valueOf(timestamp).getBytes(StandardCharsets.US_ASCII));
    }

    /**
     * Signature of a JS-SDK security token: the token's UTF-8 bytes XORed with the decimal
     * text of the timestamp (seconds), as upper-case hex.
     */
    public static String securityTokenXor(String securityToken, long timestamp) {
        byte[] data = securityToken == null ? new byte[0] : securityToken.getBytes(StandardCharsets.UTF_8);
        return ConvertUtils.bytes2HexString(xor(data, String.valueOf(timestamp).getBytes(StandardCharsets.US_ASCII)));
    }

    private static byte[] xor(byte[] data, byte[] key) {
        byte[] result = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            result[i] = (byte) (data[i] ^ key[i % key.length]);
        }
        return result;
    }

    /**
     * AES (CBC, PKCS#5 padding) of the UTF-8 text, as Base64 without line breaks. The key text
     * (the 32 hex digits of an MD5) gives the key bytes, AES-256 for 32 chars; its first 16 bytes
     * are the IV. Empty text gives "".
     */
    public static String encryptStr(String content, String key) throws GeneralSecurityException {
        if (StringUtils.isEmpty(content)) {
            return "";
        }
        byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"),
                new IvParameterSpec(Arrays.copyOf(keyBytes, 16)));
        byte[] encrypted = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    private static byte[] digest(byte[] data, String algorithm) {
        try {
            return MessageDigest.getInstance(algorithm).digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
