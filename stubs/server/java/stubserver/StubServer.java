// Stands in for all of the app's servers (HTTP API, socket, file server) in one process on
// 127.0.0.1, at the addresses of the app's pack_config.json; started by the README command or by
// tests in-process (new StubServer(...).start() / stop()).
package stubserver;

import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.HttpDataStructure;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Options: --config FILE (default src/main/assets/pack_config.json), --data DIR (uploaded
 * files; default a new temporary directory), --user ACCOUNT:PASSWORD[:NAME] (an account made
 * at start, repeatable), --friends ACCOUNT:ACCOUNT (two of those made friends, repeatable),
 * --new-device-check (a sign-in from a device the account has not used asks for an SMS code),
 * --company NAME (a company, numbered from "1" in the order given; its top department is "1"),
 * --department COMPANY:NAME[:PARENT] (a department of that company, numbered from "2" in the
 * order given, under the top department unless a parent is named), --member
 * COMPANY:ACCOUNT[:DEPARTMENT,...[:POSITION]] (an account made a member, in the top department
 * unless departments are named), --company-password NAME:PASSWORD (the password company login
 * asks for that company), --service-account ACCOUNT:NAME[:DESCRIPTION] (a service account
 * users find and follow), --channel NAME:ACCOUNT[,ACCOUNT...] (a customer-service channel with
 * those members), --app APPID:PACKAGE[:NAME] (another app that may ask its users to sign in
 * with their accounts here), --sign-in-token ACCOUNT (a token that signs the account in as
 * HuobanAuth does, printed in the log), --web-app APPID:NAME:DOMAIN (a web app that the
 * browser's bridge serves on pages of that domain), --live-group NAME:LECTURER[:ACCOUNT,...] (a
 * live group lectured by that account, with the other accounts as members; its course starts in
 * an hour); all repeatable.
 * The system properties stubserver.httpPort, stubserver.socketPort and stubserver.filePort
 * override the ports of the config.
 */
public class StubServer {

    private static final String DEFAULT_CONFIG = "src/main/assets/pack_config.json";

    public final Store store = new Store();
    private final MessageHub hub = new MessageHub(store);
    private final ApiServer api;
    private final SocketServer socket;
    public final FileServer files;
    private final ContactService contacts;
    public final PushService push;
    public final OfficeService office;
    public final FormService forms;
    public final ConfigService config;
    public final AppService apps;
    public final GroupQrcodeService groupQrcodes;
    public final CompanyService companies;
    public final VoteService votes;
    public final ServiceAccountService serviceAccounts;
    public final MessageActionService messageActions;
    public final CenterService center;
    public final EmotionService emotions;
    public final WebLoginService webLogin;
    public final AuthService auth;
    public final LiveService live;

    public StubServer(int httpPort, int socketPort, int filePort, File dataDirectory, boolean newDeviceCheck) {
        api = new ApiServer(store, httpPort);
        socket = new SocketServer(store, hub, socketPort);
        files = new FileServer(store, filePort, dataDirectory);
        AccountService accounts = new AccountService(store, files, hub, newDeviceCheck);
        contacts = new ContactService(store, hub, accounts);
        accounts.register(api);
        contacts.register(api);
        new ChatService(store, hub).register(api);
        GroupService groups = new GroupService(store, hub);
        groups.register(api);
        GroupManageService manage = new GroupManageService(store, hub, groups);
        manage.register(api);
        new GroupJoinService(store, hub, groups, manage).register(api);
        new GroupRobotService(store, hub, groups, files).register(api);
        votes = new VoteService(store, hub, groups);
        votes.register(api);
        serviceAccounts = new ServiceAccountService(store, hub);
        serviceAccounts.register(api);
        messageActions = new MessageActionService(store, hub, groups);
        messageActions.register(api);
        hub.onlineStatus = new OnlineStatusService(store, hub);
        hub.onlineStatus.register(api);
        groupQrcodes = new GroupQrcodeService(store, hub, groups);
        groupQrcodes.register(api);
        new TaskService(store, hub).register(api);
        hub.channels = new ChannelService(store, hub);
        hub.channels.register(api);
        push = new PushService(store);
        push.register(api);
        office = new OfficeService(store);
        office.register(api);
        forms = new FormService(store, hub, groups);
        forms.register(api);
        config = new ConfigService(store, files, HttpProtocol.HttpResponseBodyGetIMServerConfig.newBuilder()
                .setHttp(api.url())
                .setMobileClusterSocket("http://127.0.0.1:" + socketPort)
                .setMobileWebsocket("ws://127.0.0.1:" + socketPort)
                .setFileServer("http://127.0.0.1:" + filePort)
                .build());
        config.register(api);
        new SpeechService(files).register(api);
        apps = new AppService(store);
        apps.register(api);
        companies = new CompanyService(store);
        companies.register(api);
        center = new CenterService(store, config);
        center.register(api);
        hub.calls = new CallService(store, hub, config);
        hub.calls.register(api);
        live = new LiveService(store, hub, "http://127.0.0.1:" + filePort);
        live.register(api);
        hub.live = live;
        emotions = new EmotionService(store);
        emotions.register(api);
        webLogin = new WebLoginService(store, hub, api);
        webLogin.register();
        auth = new AuthService(store, api);
        auth.register();
        files.register(api);
    }

    /** The server on the ports of the config file, each overridable by its system property. */
    public static StubServer fromConfig(File config, File dataDirectory, boolean newDeviceCheck) throws IOException {
        String json = new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8);
        return new StubServer(
                port("stubserver.httpPort", json, "http_url"),
                port("stubserver.socketPort", json, "cluster_socket_url"),
                port("stubserver.filePort", json, "file_url"),
                dataDirectory, newDeviceCheck);
    }

    public void start() throws IOException, InterruptedException {
        files.start();
        api.start();
        socket.start();
        // WebSocketServer binds on its own thread; wait until it accepts connections.
        for (int i = 0; i < 100 && !isListening(socket.getPort()); i++) {
            Thread.sleep(50);
        }
    }

    public void stop() {
        try {
            socket.stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        api.stop();
        files.stop();
    }

    /** Closes every client's socket, as a server restart or a dropped network does. */
    public void dropConnections() {
        for (org.java_websocket.WebSocket connection : socket.getConnections()) {
            connection.closeConnection(org.java_websocket.framing.CloseFrame.ABNORMAL_CLOSE, "dropped");
        }
    }

    /** An account made directly (for tests and the --user option). */
    public Store.User addUser(String account, String password, String name) {
        synchronized (store) {
            Store.User user = store.createUser(account, "", "", password, name);
            log("user " + user.userId + " account " + account);
            return user;
        }
    }

    public void makeFriends(String accountA, String accountB) {
        synchronized (store) {
            Store.User a = store.findUser(accountA);
            Store.User b = store.findUser(accountB);
            if (a == null || b == null || a == b) {
                throw new IllegalArgumentException("no such accounts: " + accountA + ", " + accountB);
            }
            contacts.befriend(contacts.newRequest(a, b, ""));
        }
    }

    /** A company with its top department, numbered from "1"; returns its id. */
    public String addCompany(String name) {
        synchronized (store) {
            Store.Company company = store.createCompany(name);
            log("company " + company.companyId + " " + name);
            return company.companyId;
        }
    }

    /** A department of the company under the parent (the top department when null); returns its id. */
    public String addDepartment(String companyId, String name, String parentId) {
        synchronized (store) {
            return company(companyId).addDepartment(name, parentId).departmentId;
        }
    }

    /** The account made a member of the company, in the departments (the top one when none). */
    public void addCompanyMember(String companyId, String account, String position, String... departmentIds) {
        synchronized (store) {
            Store.User user = store.findUser(account);
            if (user == null) {
                throw new IllegalArgumentException("no such account: " + account);
            }
            companies.addMember(company(companyId), user, position, departmentIds);
        }
    }

    private Store.Company company(String companyId) {
        Store.Company company = store.companies.get(companyId);
        if (company == null) {
            throw new IllegalArgumentException("no such company: " + companyId);
        }
        return company;
    }

    /** A service account made directly (for tests and the --service-account option). */
    public Store.User addServiceAccount(String account, String name, String description) {
        synchronized (store) {
            Store.User service = store.createServiceAccount(account, name, description);
            log("service account " + service.userId + " account " + account);
            return service;
        }
    }

    /** A menu of the service account's chat (its menus shown), a tap on it answered with the reply (none when null). */
    public HttpDataStructure.HttpServiceAccountExtensionMenu addServiceAccountMenu(Store.User service, String name,
                                                                                   CommonProtocol.CommonMenuType type, String reply) {
        synchronized (store) {
            HttpDataStructure.HttpServiceAccountExtensionMenu menu = HttpDataStructure.HttpServiceAccountExtensionMenu.newBuilder()
                    .setMenuId(service.serviceAccount.getMenusCount() + 1).setName(name).setMenuType(type).build();
            service.serviceAccount = service.serviceAccount.toBuilder().setMenuState(true).addMenus(menu).build();
            if (reply != null) service.menuReplies.put(menu.getMenuId(), reply);
            return menu;
        }
    }

    /** A channel with the given accounts as its members (for tests and the --channel option). */
    public Store.Channel addChannel(String name, String... memberAccounts) {
        synchronized (store) {
            Store.Channel channel = store.createChannel(name);
            for (String account : memberAccounts) {
                Store.User member = store.findUser(account);
                if (member == null) {
                    throw new IllegalArgumentException("no such account: " + account);
                }
                channel.members.put(member.userId, CommonProtocol.CommonChannelMemberRole.CommonChannelMemberRoleReception);
            }
            log("channel " + channel.channelId + " " + name);
            return channel;
        }
    }

    /** A call room made for the account, as its device's createRoom would; returns the room's channel name. */
    public String createCallRoom(String account, int groupId) throws ApiServer.ApiError {
        synchronized (store) {
            return hub.calls.createRoom(user(account), groupId);
        }
    }

    /** A live group lectured by one account, the other accounts its members (for tests and the --live-group option). */
    public Store.Group addLiveGroup(String name, String lecturerAccount, String... memberAccounts) {
        List<Store.User> members = new ArrayList<>();
        for (String account : memberAccounts) {
            members.add(user(account));
        }
        return live.addLiveGroup(name, user(lecturerAccount), members);
    }

    private Store.User user(String account) {
        synchronized (store) {
            Store.User user = store.findUser(account);
            if (user == null) {
                throw new IllegalArgumentException("no such account: " + account);
            }
            return user;
        }
    }

    /** A friend request from one account to another, as the sender's other device would send it. */
    public void sendFriendRequest(String fromAccount, String toAccount, String message) throws ApiServer.ApiError {
        synchronized (store) {
            contacts.sendRequest(store.findUser(fromAccount), store.findUser(toAccount), message);
        }
    }

    /** The code last sent (and not yet used) for a purpose (login, register, forget, bind) to a phone or email; null when none. */
    public String lastVerificationCode(String purpose, String target) {
        synchronized (store) {
            return store.verificationCodes.get(purpose + ":" + target);
        }
    }

    /** A file that another device uploaded whole (e.g. bob's picture or voice); returns its address on the file server. */
    public String upload(byte[] data, String extension, CommonProtocol.CommonFileType type) {
        synchronized (store) {
            try {
                return files.urlOf(files.storeWhole(data, extension, type));
            } catch (ApiServer.ApiError e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** An HTTP API request of the account's other device; returns the reply. */
    public Object request(String account, com.google.protobuf.Message body) throws ApiServer.ApiError {
        Store.User user;
        synchronized (store) {
            user = store.findUser(account);
        }
        if (user == null) {
            throw new IllegalArgumentException("no such account: " + account);
        }
        return api.request(user, body);
    }

    /** A text message from one account to another (a friend), as the sender's other device would send it. */
    public void sendText(String fromAccount, String toAccount, String text) {
        sendMessage(fromAccount, toAccount, SocketProtocol.SocketBodyText.newBuilder().setText(text).build());
    }

    /** A message of any body (SocketBody*) from one account to another, as the sender's other device would send it. */
    public void sendMessage(String fromAccount, String toAccount, com.google.protobuf.Message body) {
        Store.User from;
        Store.User to;
        synchronized (store) {
            from = store.findUser(fromAccount);
            to = store.findUser(toAccount);
        }
        if (from == null || to == null) {
            throw new IllegalArgumentException("no such accounts: " + fromAccount + ", " + toAccount);
        }
        hub.chatWith(from, to, body);
    }

    public static void main(String[] args) throws Exception {
        File config = new File(DEFAULT_CONFIG);
        File data = null;
        boolean newDeviceCheck = false;
        List<String[]> users = new ArrayList<>();
        List<String[]> friends = new ArrayList<>();
        List<String> companies = new ArrayList<>();
        List<String[]> departments = new ArrayList<>();
        List<String[]> members = new ArrayList<>();
        List<String[]> companyPasswords = new ArrayList<>();
        List<String[]> serviceAccounts = new ArrayList<>();
        List<String[]> channels = new ArrayList<>();
        List<String[]> apps = new ArrayList<>();
        List<String> signInTokens = new ArrayList<>();
        List<String[]> webApps = new ArrayList<>();
        List<String[]> liveGroups = new ArrayList<>();
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--config":
                    config = new File(args[++i]);
                    break;
                case "--data":
                    data = new File(args[++i]);
                    break;
                case "--user":
                    users.add(args[++i].split(":", 3));
                    break;
                case "--friends":
                    friends.add(args[++i].split(":", 2));
                    break;
                case "--company":
                    companies.add(args[++i]);
                    break;
                case "--department":
                    departments.add(args[++i].split(":", 3));
                    break;
                case "--member":
                    members.add(args[++i].split(":", 4));
                    break;
                case "--company-password":
                    companyPasswords.add(args[++i].split(":", 2));
                    break;
                case "--service-account":
                    serviceAccounts.add(args[++i].split(":", 3));
                    break;
                case "--channel":
                    channels.add(args[++i].split(":", 2));
                    break;
                case "--app":
                    apps.add(args[++i].split(":", 3));
                    break;
                case "--sign-in-token":
                    signInTokens.add(args[++i]);
                    break;
                case "--web-app":
                    webApps.add(args[++i].split(":", 3));
                    break;
                case "--live-group":
                    liveGroups.add(args[++i].split(":", 3));
                    break;
                case "--new-device-check":
                    newDeviceCheck = true;
                    break;
                default:
                    System.err.println("unknown option " + args[i]);
                    System.exit(2);
            }
        }
        if (data == null) {
            data = Files.createTempDirectory("stubserver").toFile();
        }
        StubServer server = fromConfig(config, data, newDeviceCheck);
        for (String[] user : users) {
            if (user.length < 2) {
                System.err.println("--user wants ACCOUNT:PASSWORD[:NAME]");
                System.exit(2);
            }
            server.addUser(user[0], user[1], user.length > 2 ? user[2] : "");
        }
        for (String company : companies) {
            server.addCompany(company);
        }
        for (String[] department : departments) {
            if (department.length < 2) {
                System.err.println("--department wants COMPANY:NAME[:PARENT]");
                System.exit(2);
            }
            server.addDepartment(department[0], department[1], department.length > 2 ? department[2] : null);
        }
        for (String[] member : members) {
            if (member.length < 2) {
                System.err.println("--member wants COMPANY:ACCOUNT[:DEPARTMENT,...[:POSITION]]");
                System.exit(2);
            }
            server.addCompanyMember(member[0], member[1], member.length > 3 ? member[3] : "",
                    member.length > 2 && !member[2].isEmpty() ? member[2].split(",") : new String[0]);
        }
        for (String[] password : companyPasswords) {
            server.center.setPassword(password[0], password.length > 1 ? password[1] : "");
        }
        for (String[] service : serviceAccounts) {
            server.addServiceAccount(service[0], service.length > 1 ? service[1] : "", service.length > 2 ? service[2] : "");
        }
        for (String[] channel : channels) {
            server.addChannel(channel[0], channel.length > 1 ? channel[1].split(",") : new String[0]);
        }
        for (String[] app : apps) {
            if (app.length < 2) {
                System.err.println("--app wants APPID:PACKAGE[:NAME]");
                System.exit(2);
            }
            server.auth.addApp(app[0], app[1], app.length > 2 ? app[2] : app[0]);
        }
        for (String account : signInTokens) {
            server.auth.issueSignInToken(account);
        }
        for (String[] app : webApps) {
            if (app.length < 3) {
                System.err.println("--web-app wants APPID:NAME:DOMAIN");
                System.exit(2);
            }
            server.apps.addApp(app[0], app[1], app[2]);
        }
        for (String[] liveGroup : liveGroups) {
            if (liveGroup.length < 2) {
                System.err.println("--live-group wants NAME:LECTURER[:ACCOUNT,...]");
                System.exit(2);
            }
            server.addLiveGroup(liveGroup[0], liveGroup[1], liveGroup.length > 2 ? liveGroup[2].split(",") : new String[0]);
        }
        server.start();
        for (String[] pair : friends) {
            server.makeFriends(pair[0], pair[1]);
        }
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        log("ready");
        Thread.currentThread().join();
    }

    private static int port(String property, String json, String key) {
        String override = System.getProperty(property);
        if (override != null && !override.isEmpty()) {
            return Integer.parseInt(override.trim());
        }
        Matcher matcher = Pattern.compile("\"" + key + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
        if (!matcher.find()) {
            throw new IllegalArgumentException("pack_config.json has no " + key);
        }
        return URI.create(matcher.group(1)).getPort();
    }

    private static boolean isListening(int port) {
        try (java.net.Socket probe = new java.net.Socket("127.0.0.1", port)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    static synchronized void log(String text) {
        System.out.println(new SimpleDateFormat("HH:mm:ss.SSS").format(new Date()) + " [stubserver] " + text);
    }
}
