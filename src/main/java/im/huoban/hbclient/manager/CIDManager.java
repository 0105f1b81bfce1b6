/*
 * Rewrites protobuf message ids in both directions, using reflection on nested classes of
 * HttpProtocol chosen by simple class name. For requests named in REQUEST_NAMES, the bytes are
 * parsed, and a conversationId of zero or less is swapped for the real conversationId and
 * customerId stored in ChannelManager, then reserialized. For response objects named in
 * RESPONSE_NAMES that carry a nonzero customerId, conversationId is replaced by the virtual id
 * that ChannelManager derives and records. Both directions return the input unchanged when the
 * name is not listed or any reflective step throws.
 */
package im.huoban.hbclient.manager;

import android.os.SystemClock;

import com.google.protobuf.ByteString;

import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hblibrary.playerkit.common.log.LogUtil;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;

public class CIDManager {
    private static final String TAG = "CIDManager";

    // 需要将 conversationId 转化为 customerId 的请求协议列表
    private static final HashSet<String> REQUEST_NAMES = new HashSet<>();
    /**
     * Simple class names of response messages whose customerId is folded back into a virtual
     * conversationId.
     */
    private static final HashSet<String> RESPONSE_NAMES = new HashSet<>();

    /**
     * Shared empty arrays for zero-argument reflective lookups and invocations, so no new array is
     * built per call.
     */
    private static final Class[] emptyParams = new Class[]{};
    private static final Object[] emptyObject = new Object[]{};

    static {
        REQUEST_NAMES.add(HttpProtocol.HttpRequestBodySaveEvaluation.class.getSimpleName());
        REQUEST_NAMES.add(HttpProtocol.HttpRequestBodySetConversationReadStatus.class.getSimpleName());

        RESPONSE_NAMES.add(HttpProtocol.HttpResponseGetConversationSequence.class.getSimpleName());
        RESPONSE_NAMES.add(HttpProtocol.HttpResponseBodyDeleteConversationMessages.class.getSimpleName());
        RESPONSE_NAMES.add(HttpProtocol.HttpResponseBodyGetLatestChannelConversations.class.getSimpleName());
        RESPONSE_NAMES.add(HttpProtocol.HttpResponseBodySearchConversationMessageBySequence.class.getSimpleName());
    }

    /* ------------------------------------------- 请求的 conversationId 转化为 customerId -------------------------------------------------- */

    public static ByteString convertRequestId(ByteString message, String protocolName) {
        // Unlisted protocols skip every reflective step below and return the same bytes.
        if (!REQUEST_NAMES.contains(protocolName)) return message;

        try {
            // Thread CPU time, not wall time, so the logged cost leaves out time spent blocked.
            long startTime = SystemClock.currentThreadTimeMillis();

            // The '$' builds the binary name of a class nested in HttpProtocol, so protocolName
            // must be that nested class's simple name; an unknown name throws and the outer catch
            // returns the original bytes.
            Class<?> pro = Class.forName("im.huoban.hbclient.protobuf.protocol.HttpProtocol$" + protocolName);

            Method parseFrom = pro.getMethod("parseFrom", ByteString.class);
            // parseFrom is static, so the receiver is null.
            Object obj = parseFrom.invoke(null, message);
            Method getCid = pro.getMethod("getConversationId", emptyParams);
            int cId = (int) getCid.invoke(obj, emptyObject);

            // A positive id is already real; only zero or negative virtual ids are looked up in
            // the map.
            if (cId > 0) {
                LogUtil.e(TAG, "conversationId > 0 不需要转换: " + protocolName);
                LogUtil.e(TAG, "conversationId > 0 耗时: " + (SystemClock.currentThreadTimeMillis() - startTime));
                return message;
            }

            // For an id with no stored pair this is null, and ints[0] below throws; the outer
            // catch then returns the original bytes.
            int[] ints = ChannelManager.getInstance().getRealConversationId(cId);

            // Parsed messages are immutable, so the change is made on a builder copy, and the
            // setters are looked up on the builder's class rather than on pro.
            Method toBuilder = pro.getMethod("toBuilder", emptyParams);
            Object newObj = toBuilder.invoke(obj, emptyObject);
            Class<?> clazz = newObj.getClass();

            Method setConversationId = clazz.getMethod("setConversationId", int.class);
            setConversationId.invoke(newObj, ints[0]);

            // Own try block, so a message type with no customerId setter still gets its
            // conversationId rewritten.
            try {
                Method setCustomerId = clazz.getMethod("setCustomerId", int.class);
                setCustomerId.invoke(newObj, ints[1]);
            } catch (Exception ignored) {
                // 有的协议没有 customerId
            }

            Method build = clazz.getMethod("build", emptyParams);
            Object newMessage = build.invoke(newObj, emptyObject);

            // Looked up on pro but invoked on the newly built message, which is an instance of the
            // same class.
            Method toByteString = pro.getMethod("toByteString", emptyParams);

            LogUtil.e(TAG, "转换成功: " + protocolName + ", cId: " + cId + ", " + Arrays.toString(ints));
            LogUtil.e(TAG, "转换成功 耗时: " + (SystemClock.currentThreadTimeMillis() - startTime));

            return (ByteString) toByteString.invoke(newMessage, emptyObject);
        } catch (Exception e) {
            // Any reflective or cast failure leaves the request as it came in.
            e.printStackTrace();
            LogUtil.e(TAG, "转换失败: " + protocolName + e.getMessage());
            return message;
        }
    }

    /* ------------------------------------------- 返回的 customerId 转化为 conversationId -------------------------------------------------- */

    public static Object convertResponseId(Object obj) {
        // obj must not be null, because getClass runs outside the try block.
        if (!RESPONSE_NAMES.contains(obj.getClass().getSimpleName())) return obj;

        LogUtil.e(TAG, "convertResponseId: " + obj.getClass().getSimpleName());

        try {
            Class<?> obj1Class = obj.getClass();

            Method method;

            // A listed type without a customerId getter cannot be mapped, so it passes through.
            try {
                method = obj1Class.getMethod("getCustomerId", emptyParams);
            } catch (Exception e) {
                LogUtil.e(TAG, "convertResponseId: " + obj.getClass().getSimpleName() + " no getCustomerId");
                return obj;
            }
            int customerId = (int) method.invoke(obj, emptyObject);

            // A customerId of 0 means the conversation has no customer side, and the id is already
            // the one to use.
            if (customerId == 0) {
                LogUtil.e(TAG, "customerId = 0 不需要转换: " + obj1Class.getSimpleName());
                return obj;
            }

            method = obj1Class.getMethod("getConversationId", emptyParams);
            int conversationId = (int) method.invoke(obj, emptyObject);
            // A conversationId that is already negative comes back unchanged; a pair such as
            // (1001, 7) gets a negative id built from the hash of "1001-7". If ChannelManager has
            // no DAO yet, this is 0, and 0 is written below.
            int vId = ChannelManager.getInstance().getVirtualConversationId(conversationId, customerId);

            method = obj1Class.getMethod("toBuilder", emptyParams);
            Object newObj = method.invoke(obj, emptyObject);
            Class<?> newClass = newObj.getClass();

            Method setConversationId = newClass.getMethod("setConversationId", int.class);
            setConversationId.invoke(newObj, vId);

            LogUtil.e(TAG, "转换成功: " + obj1Class.getSimpleName() + ", cId: " + conversationId + ", " + customerId + ", vId: " + vId);

            Method build = newClass.getMethod("build", emptyParams);

            // Returns a newly built message, not the object passed in.
            return build.invoke(newObj, emptyObject);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(TAG, "转换失败: " + obj.getClass().getSimpleName() + e.getMessage());
            return obj;
        }
    }
}
