// Stands in for the app servers' office-workspace endpoints (/api/hbOffice/bindHbOfficeAccount,
// getHbOfficeAccount, unbindHbOfficeAccount, getUserSpaces, getUserTablesBySpaceId,
// getGroupBindTables, addGroupBindTable, deleteGroupBindTable) and the tables' pages
// (/hbOffice/table/N): the office accounts that exist with their work spaces and tables, which app
// user bound which account (one app user each), and the tables bound to groups.
package stubserver;

import im.huoban.hbclient.protobuf.protocol.HttpDataStructure;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;

import stubserver.ApiServer.ApiError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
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
        public final List<Space> spaces = new ArrayList<>();
    }

    /** A work space of an office account; company 0 is the account's own. */
    public static class Space {
        public long spaceId;
        public String name;
        public long companyId;
        public String companyName = "";
        /** The cover: name and background colours as hex digits, and its picture's JSON. */
        public String coverNameColor = "FFFFFF";
        public String coverBackgroundColor = "1484F9";
        public String coverImage = "{\"link\":{\"source\":\"\"}}";
        public final List<Table> tables = new ArrayList<>();
    }

    public static class Table {
        public long tableId;
        public String name;
        public String url;
        /** The icon's JSON: its glyph in the app's icon font and its colour. */
        public String icon = "{\"id\":\"600\",\"rgb\":\"#1484F9\"}";
    }

    private final Store store;
    private final Map<String, OfficeAccount> accounts = new HashMap<>();
    /** App user id to the office account bound to it. */
    private final Map<Integer, OfficeAccount> bindings = new HashMap<>();
    private long nextOfficeUserId = 900001;
    private long nextSpaceId = 1;
    private long nextTableId = 1;
    /** Group id to the tables bound to it, in binding order. */
    private final Map<Integer, List<Table>> groupTables = new HashMap<>();
    private String tableUrlBase = "";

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

    /** A work space of the office account, in a company when companyName is not empty. */
    public Space addSpace(OfficeAccount office, String name, long companyId, String companyName) {
        synchronized (store) {
            Space space = new Space();
            space.spaceId = nextSpaceId++;
            space.name = name;
            space.companyId = companyId;
            space.companyName = companyName;
            office.spaces.add(space);
            return space;
        }
    }

    /** A table of the space, with its page on this server. */
    public Table addTable(Space space, String name) {
        synchronized (store) {
            Table table = new Table();
            table.tableId = nextTableId++;
            table.name = name;
            table.url = tableUrlBase + "/hbOffice/table/" + table.tableId;
            space.tables.add(table);
            return table;
        }
    }

    public void register(ApiServer api) {
        tableUrlBase = api.url();
        // A table's page: its name and its space.
        api.registerPage("/hbOffice/table/", "text/html", (exchange, body) -> {
            String id = exchange.getRequestURI().getPath().substring("/hbOffice/table/".length());
            synchronized (store) {
                for (OfficeAccount office : accounts.values()) {
                    for (Space space : office.spaces) {
                        for (Table table : space.tables) {
                            if (String.valueOf(table.tableId).equals(id)) return ConfigService.page(table.name, "工作区：" + space.name);
                        }
                    }
                }
            }
            return ConfigService.page("表格", "表格不存在");
        });
        api.register("HttpRequestBodyGetUserSpaces", call -> {
            HttpProtocol.HttpResponseBodyGetUserSpaces.Builder response = HttpProtocol.HttpResponseBodyGetUserSpaces.newBuilder();
            for (Space space : bound(call.requireUser()).spaces) {
                HttpDataStructure.HttpUserSpaceInfo.Builder info = HttpDataStructure.HttpUserSpaceInfo.newBuilder()
                        .setSpaceId(space.spaceId).setName(space.name)
                        .setCompanyId(space.companyId).setCompanyName(space.companyName)
                        .setCoverNameColor(space.coverNameColor).setCoverBackgroundColor(space.coverBackgroundColor)
                        .setCoverImage(space.coverImage);
                space.tables.forEach(table -> info.addTableIds(table.tableId));
                response.addUserSpaces(info);
            }
            return response.build();
        });
        api.register("HttpRequestBodyGetUserTablesBySpaceId", call -> {
            long spaceId = HttpProtocol.HttpRequestBodyGetUserTablesBySpaceId.parseFrom(call.data).getSpaceId();
            HttpProtocol.HttpResponseBodyGetUserTablesBySpaceId.Builder response = HttpProtocol.HttpResponseBodyGetUserTablesBySpaceId.newBuilder();
            for (Space space : bound(call.requireUser()).spaces) {
                if (space.spaceId == spaceId) {
                    space.tables.forEach(table -> response.addUserTables(tableInfo(table)));
                }
            }
            return response.build();
        });
        api.register("HttpRequestBodyGetGroupBindTables", call -> {
            Store.User me = call.requireUser();
            int groupId = HttpProtocol.HttpRequestBodyGetGroupBindTables.parseFrom(call.data).getGroupId();
            member(me, groupId);
            HttpProtocol.HttpResponseBodyGetGroupBindTables.Builder response = HttpProtocol.HttpResponseBodyGetGroupBindTables.newBuilder();
            // Every member sees the group's tables; those the member's own office account holds open.
            List<Table> mine = tables(bindings.get(me.userId));
            for (Table table : groupTables.getOrDefault(groupId, new ArrayList<>())) {
                response.addUserTables(tableInfo(table));
                if (mine.contains(table)) {
                    response.addPermitTableIds(table.tableId);
                }
            }
            return response.build();
        });
        api.register("HttpRequestBodyAddGroupBindTable", call -> {
            HttpProtocol.HttpRequestBodyAddGroupBindTable request = HttpProtocol.HttpRequestBodyAddGroupBindTable.parseFrom(call.data);
            Store.User me = call.requireUser();
            owner(me, request.getGroupId());
            Table table = null;
            for (Table candidate : tables(bound(me))) {
                if (candidate.tableId == request.getTableId()) table = candidate;
            }
            if (table == null) {
                throw new ApiError(ApiError.PARAM_ERROR, "参数错误");
            }
            List<Table> bound = groupTables.computeIfAbsent(request.getGroupId(), id -> new ArrayList<>());
            if (!bound.contains(table)) {
                bound.add(table);
            }
            return HttpProtocol.HttpResponseBodyAddGroupBindTable.getDefaultInstance();
        });
        api.register("HttpRequestBodyDeleteGroupBindTable", call -> {
            HttpProtocol.HttpRequestBodyDeleteGroupBindTable request = HttpProtocol.HttpRequestBodyDeleteGroupBindTable.parseFrom(call.data);
            owner(call.requireUser(), request.getGroupId());
            groupTables.getOrDefault(request.getGroupId(), new ArrayList<>()).removeIf(table -> table.tableId == request.getTableId());
            return HttpProtocol.HttpResponseBodyDeleteGroupBindTable.getDefaultInstance();
        });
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

    private static List<Table> tables(OfficeAccount office) {
        List<Table> tables = new ArrayList<>();
        if (office != null) {
            office.spaces.forEach(space -> tables.addAll(space.tables));
        }
        return tables;
    }

    private static HttpDataStructure.HttpUserTableInfo tableInfo(Table table) {
        return HttpDataStructure.HttpUserTableInfo.newBuilder()
                .setTableId(table.tableId).setName(table.name).setIcon(table.icon).setUrl(table.url).build();
    }

    private Store.Group member(Store.User me, int groupId) throws ApiError {
        Store.Group group = store.groups.get(groupId);
        if (group == null) throw new ApiError(ApiError.GROUP_NOT_EXIST, "群不存在");
        if (!group.members.containsKey(me.userId)) throw new ApiError(ApiError.NOT_GROUP_MEMBER, "你已不在群聊中");
        return group;
    }

    /** A group's tables are bound and unbound by its owner. */
    private void owner(Store.User me, int groupId) throws ApiError {
        if (member(me, groupId).ownerId != me.userId) throw new ApiError(ApiError.NOT_GROUP_OWNER, "你已不是群主，无法操作");
    }

    private OfficeAccount bound(Store.User me) throws ApiError {
        OfficeAccount office = bindings.get(me.userId);
        if (office == null) {
            throw new ApiError(HB_OFFICE_ACCOUNT_NOT_BIND, "伙伴云账号未绑定");
        }
        return office;
    }
}
