// Stands in for the app servers' office-workspace account endpoints (/api/hbOffice/bindHbOfficeAccount,
// getHbOfficeAccount, unbindHbOfficeAccount): the office accounts that exist, and which app user
// bound which of them (one app user each).
package stubserver;

import im.huoban.hbclient.protobuf.protocol.HttpProtocol;

import stubserver.ApiServer.ApiError;

import java.util.HashMap;
import java.util.Map;

public class OfficeService {

    public static final int HB_OFFICE_ACCOUNT_NOT_BIND = 139;
    public static final int HB_OFFICE_ACCOUNT_HAS_BIND_OTHER = 140;

    public static class OfficeAccount {
        public long officeUserId;
        public String account;
        public String password;
        public String name;
        public String phoneNumber = "";
        public String email = "";
        public String token;
    }

    private final Store store;
    private final Map<String, OfficeAccount> accounts = new HashMap<>();
    /** App user id to the office account bound to it. */
    private final Map<Integer, OfficeAccount> bindings = new HashMap<>();
    private long nextOfficeUserId = 900001;

    public OfficeService(Store store) {
        this.store = store;
    }

    /** An office account that app users can bind; account doubles as its phone number when numeric. */
    public OfficeAccount addAccount(String account, String password, String name) {
        synchronized (store) {
            OfficeAccount office = new OfficeAccount();
            office.officeUserId = nextOfficeUserId++;
            office.account = account;
            office.password = password;
            office.name = name;
            if (account.contains("@")) {
                office.email = account;
            } else {
                office.phoneNumber = account;
            }
            accounts.put(account, office);
            return office;
        }
    }

    public void register(ApiServer api) {
        api.register("HttpRequestBodyBindHbOfficeAccount", call -> {
            HttpProtocol.HttpRequestBodyBindHbOfficeAccount request = HttpProtocol.HttpRequestBodyBindHbOfficeAccount.parseFrom(call.data);
            synchronized (store) {
                Store.User me = call.requireUser();
                OfficeAccount office = accounts.get(request.getBindHbOfficeAccount());
                if (office == null) {
                    throw new ApiError(ApiError.ACCOUNT_NOT_EXISTED, "账号不存在");
                }
                if (!office.password.equals(request.getPassword())) {
                    throw new ApiError(ApiError.PASSWORD_ERROR, "密码错误");
                }
                for (Map.Entry<Integer, OfficeAccount> binding : bindings.entrySet()) {
                    if (binding.getValue() == office && binding.getKey() != me.userId) {
                        throw new ApiError(HB_OFFICE_ACCOUNT_HAS_BIND_OTHER, "伙伴云账号已被绑定");
                    }
                }
                office.token = store.randomHex(16);
                bindings.put(me.userId, office);
                return HttpProtocol.HttpResponseBodyBindHbOfficeAccount.newBuilder()
                        .setHbOfficeToken(office.token).setHbOfficeUserId(office.officeUserId)
                        .setBindHbOfficeAccount(office.account).build();
            }
        });
        api.register("HttpRequestBodyGetHbOfficeAccount", call -> {
            synchronized (store) {
                OfficeAccount office = bound(call.requireUser());
                return HttpProtocol.HttpRequestResponseGetHbOfficeAccount.newBuilder()
                        .setName(office.name).setPhoneNumber(office.phoneNumber).setEmail(office.email).build();
            }
        });
        api.register("HttpRequestBodyUnbindHbOfficeAccount", call -> {
            synchronized (store) {
                Store.User me = call.requireUser();
                bound(me).token = null;
                bindings.remove(me.userId);
                return HttpProtocol.HttpResponseBodyUnbindHbOfficeAccount.getDefaultInstance();
            }
        });
    }

    private OfficeAccount bound(Store.User me) throws ApiError {
        OfficeAccount office = bindings.get(me.userId);
        if (office == null) {
            throw new ApiError(HB_OFFICE_ACCOUNT_NOT_BIND, "伙伴云账号未绑定");
        }
        return office;
    }
}
