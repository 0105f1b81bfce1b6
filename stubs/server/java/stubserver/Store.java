// Stands in for the app servers' data store (accounts, sessions, contacts, groups, messages,
// favourites, uploaded files): everything is kept in memory for the life of the process.
package stubserver;

import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.HttpDataStructure;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The server's data. All access goes through the store's monitor: callers synchronize on the
 * store for every read or change, so the HTTP and socket threads see one consistent state.
 */
public class Store {

    public static class User {
        public int userId;
        public String account = "";
        public String phoneNumber = "";
        public String email = "";
        public String password;
        public String name = "";
        public String signature = "";
        public String region = "";
        public CommonProtocol.CommonUserGender gender = CommonProtocol.CommonUserGender.CommonUserGenderUndefined;
        public String avatarUrl = "";
        public long avatarVersion;
        public long version = 1;
        public String lastDeviceId = "";
        public CommonProtocol.CommonUserType userType = CommonProtocol.CommonUserType.CommonUserTypeNormalUser;
        /** A service account's settings (set for service accounts only); its followers are its friends. */
        public HttpDataStructure.HttpServiceAccountExtension serviceAccount;
        /** The extending service accounts (ids) this user turned off. */
        public final Set<Integer> disabledServiceAccounts = new HashSet<>();
        /** A service account's menus (ids) to the text it answers a tap on that menu with. */
        public final Map<Integer, String> menuReplies = new HashMap<>();
        /** The callback addresses of this user's message buttons to the text it answers a tap with. */
        public final Map<String, String> callbackReplies = new HashMap<>();
        /** The computer the user's web login is signed in on; Undifined while none is. */
        public CommonProtocol.CommonPCLoginType webLogin = CommonProtocol.CommonPCLoginType.CommonPCLoginTypeUndifined;
        public final Set<String> knownDevices = new HashSet<>();
        /** Friend id to the alias this user gave that friend. */
        public final Map<Integer, String> friends = new LinkedHashMap<>();
        public final Set<Integer> topUserIds = new LinkedHashSet<>();
        public final Set<Integer> starUserIds = new LinkedHashSet<>();
        public final Set<Integer> muteUserIds = new LinkedHashSet<>();
        public final Settings settings = new Settings();
        /** This user's single-chat stream: every frame addressed to the user, by sequence. */
        public final List<StoredMessage> inbox = new ArrayList<>();
        /** Highest inbox sequence the user's clients acknowledged. */
        public long inboxAck;
        /** Group id to the highest group sequence the user acknowledged. */
        public final Map<Integer, Long> groupAcks = new HashMap<>();
        /** Conversation key ("type:id") to the sequence the user has read up to. */
        public final Map<String, Long> readSequences = new HashMap<>();
        /** Conversation key ("type:id") to the sequence up to which the user cleared its history. */
        public final Map<String, Long> clearedSequences = new HashMap<>();
        public final List<HttpDataStructure.HttpFavoriteMessage> favorites = new ArrayList<>();
        /** The messages this user deleted for itself. */
        public final Set<String> deletedMessageIds = new HashSet<>();
        /** The user's conversation classifies: the system's one that folds group chats to begin with. */
        public final List<HttpDataStructure.HttpConversationClassify> classifies = new ArrayList<>(List.of(
                HttpDataStructure.HttpConversationClassify.newBuilder()
                        .setClassifyId("fold_group").setClassifyName("折叠的群聊").setFoldGroup(true).setSystemClassify(true).build()));

        public long nextInboxSequence() {
            return inbox.isEmpty() ? 1 : inbox.get(inbox.size() - 1).sequence + 1;
        }
    }

    public static class Settings {
        public boolean addFriendVerify = true;
        public boolean newMessageNotification = true;
        public boolean displayPushMessageDetail = true;
        public boolean sound = true;
        public boolean vibration = true;
        public boolean searchPhoneNumber = true;
        public boolean searchEmail = true;
        public boolean searchAccount = true;
        public boolean groupChatAddFriend = true;
        public boolean personalCardAddFriend = true;
        public boolean qrcodeAddFriend = true;
        public boolean companyAddFriend = true;
        public boolean remindMessageSound = true;
        /** A customer-service member's status; leaveTime in seconds while away. */
        public CommonProtocol.CommonUserSettingOnlineStatus onlineStatus = CommonProtocol.CommonUserSettingOnlineStatus.CommonUserSettingOnlineStatusOnline;
        public int leaveTime;
        public String timezone = "";
        public boolean webOnlinePhoneMuteNotification;
        public boolean muteNotification;
        public String muteNotificationStart = "";
        public String muteNotificationEnd = "";
    }

    public static class FriendRequest {
        public int fromUserId;
        public int toUserId;
        public String message;
        public long timestamp;
        public boolean accepted;
    }

    /** A customer-service channel: its members by user id and role. */
    public static class Channel {
        public int channelId;
        public String name = "";
        public String avatarUrl = "";
        public final Map<Integer, CommonProtocol.CommonChannelMemberRole> members = new LinkedHashMap<>();
        /** The open conversations: customer to the member who receives that customer. */
        public final Map<Integer, Integer> conversations = new LinkedHashMap<>();
    }

    public static class Group {
        public int groupId;
        public String name;
        public int ownerId;
        public boolean isPrivate;
        public String notice = "";
        public long noticeTimestamp;
        public int noticeUserId;
        public long version = 1;
        public long memberVersion = 1;
        /** Member id to the time the member joined, in join order. */
        public final Map<Integer, Long> members = new LinkedHashMap<>();
        public final Map<Integer, String> aliases = new HashMap<>();
        public final List<StoredMessage> messages = new ArrayList<>();
        /** The managers the owner named (the owner is not among them). */
        public final Set<Integer> admins = new LinkedHashSet<>();
        public final Set<Integer> whiteList = new LinkedHashSet<>();
        public final Set<Integer> blackList = new LinkedHashSet<>();
        /** The manager's switches. */
        public boolean everyoneSendMessage = true;
        public boolean notAllowAddFriend;
        public boolean canShareGroup = true;
        public boolean adminAtAllSupport;
        public boolean invitationVerification;
        public boolean everyoneAddRobot = true;
        public boolean everyoneBindTable = true;
        public boolean everyoneSendRemindMessage = true;
        public boolean privacyProtect;
        public boolean canGetHistoryBeforeJoined;
        /** The company the group was upgraded into; empty for a general group. */
        public String companyId = "";
        /** Robot id to robot, for the robots added to the group. */
        public final Map<Integer, Robot> robots = new LinkedHashMap<>();
        /** The message a manager pinned at the top of the group's chat; null while none is. */
        public CommonProtocol.CommonMessage topMessage;
        /** The invitations waiting for a manager (invitation verification on), by message id. */
        public final Map<String, Invitation> invitations = new LinkedHashMap<>();

        public boolean isManager(int userId) {
            return ownerId == userId || admins.contains(userId);
        }
        /** A live group's course, room and room members (LiveService); null for other groups. */
        public HttpDataStructure.HttpLiveAllInfo.Builder live;

        public long nextSequence() {
            return messages.isEmpty() ? 1 : messages.get(messages.size() - 1).sequence + 1;
        }
    }

    /**
     * A company: its departments, a tree under the top department "1" (the company itself, whose
     * parent is "0"), and its members.
     */
    public static class Company {
        public static final String TOP_DEPARTMENT = "1";

        public String companyId;
        public String name;
        public long version = 1;
        /** Department id to department, in the order they were made. */
        public final Map<String, Department> departments = new LinkedHashMap<>();
        /** Member user id to membership, in the order they joined. */
        public final Map<Integer, CompanyMember> members = new LinkedHashMap<>();

        /** A new department under the parent (the top department when null or empty). */
        public Department addDepartment(String name, String parentId) {
            Department department = new Department();
            department.departmentId = String.valueOf(departments.size() + 1);
            department.name = name;
            department.parentId = departments.isEmpty() ? "0"
                    : parentId == null || parentId.isEmpty() ? TOP_DEPARTMENT : parentId;
            department.orderId = departments.size();
            departments.put(department.departmentId, department);
            version++;
            return department;
        }
    }

    public static class Department {
        public String departmentId;
        public String name;
        public String parentId;
        public int orderId;
    }

    public static class CompanyMember {
        public int userId;
        public String position = "";
        public final List<String> departmentIds = new ArrayList<>();
        /** The departments this member leads (a subset of departmentIds). */
        public final List<String> leaderOf = new ArrayList<>();
        /** The departments this member starred in the company's structure. */
        public final Set<String> starDepartmentIds = new LinkedHashSet<>();
    }

    /** A robot in a group: a member of its own, with the template it was made from. */
    public static class Robot {
        public int robotId;
        public String name;
        public int creatorId;
        public int templateId;
        public boolean sendMessage = true;
        public String webhook = "";
        public String token = "";
        public String avatarUrl = "";
        public long joined;
    }

    /** Members invited into a group by someone who is not a manager, while verification is on. */
    public static class Invitation {
        /** The id of the notice in the group's chat that asks the managers. */
        public String messageId;
        public int inviterId;
        public String requestMessage = "";
        public final List<Integer> userIds = new ArrayList<>();
        public long expires;
        public boolean confirmed;
        public boolean rejected;
    }

    /**
     * One frame as the server keeps it: a chat message or a notice, with the sequence of the
     * stream it is in. Chat messages also carry who has read them.
     */
    public static class StoredMessage {
        public long sequence;
        public CommonProtocol.CommonMessage message;
        public final Set<Integer> readBy = new HashSet<>();
        public int unreadCount;
    }

    public static class StoredFile {
        public String md5;
        public long size;
        public String extension;
        public CommonProtocol.CommonFileType fileType;
        public java.io.File path;
        public long uploaded;
        public boolean complete;
        public int width;
        public int height;
    }

    /** The notify robot's user id, fixed in the clients. */
    public static final int NOTIFY_ROBOT_ID = 100000002;

    private final SecureRandom random = new SecureRandom();
    private int nextUserId = 10001;
    private int nextGroupId = 50001;
    private int nextCompanyId = 1;
    private int nextChannelId = 70001;
    private int nextRobotId = 90001;

    public final Map<Integer, User> users = new LinkedHashMap<>();
    public final Map<String, Integer> tokens = new HashMap<>();
    public final List<FriendRequest> friendRequests = new ArrayList<>();
    public final Map<Integer, Group> groups = new LinkedHashMap<>();
    public final Map<Integer, Channel> channels = new LinkedHashMap<>();
    /** The system account that sends reminders ("智能提醒"); every user has it among its contacts. */
    public final User notifyRobot = new User();
    public final Map<String, StoredFile> files = new HashMap<>();
    /** Keyed by company id, numbered from "1". */
    public final Map<String, Company> companies = new LinkedHashMap<>();
    /** The rules the clients apply to message text (links, copy): none unless an operator adds them. */
    public final List<CommonProtocol.CommonMessageRule> messageRules = new ArrayList<>();
    /** Tokens another app (HuobanAuth's partner) issued to accounts, to the account: each signs it in with no password. */
    public final Map<String, Integer> signInTokens = new HashMap<>();
    /** A QR code's short link to what scanning it answers: the app path it stands for, with its parameters. */
    public final Map<String, HttpProtocol.HttpResponseBodyGetQRCodePath> qrCodes = new HashMap<>();
    /** "purpose:target" (e.g. "register:13800000000") to the code last sent for it. */
    public final Map<String, String> verificationCodes = new HashMap<>();
    /** The hour (0..23, UTC) to the key requests signed in that hour use. */
    public final Map<Integer, String> signKeys = new HashMap<>();

    public Store() {
        for (int hour = 0; hour < 24; hour++) {
            signKeys.put(hour, randomHex(16));
        }
        notifyRobot.userId = NOTIFY_ROBOT_ID;
        notifyRobot.account = String.valueOf(NOTIFY_ROBOT_ID);
        notifyRobot.name = "智能提醒";
        notifyRobot.userType = CommonProtocol.CommonUserType.CommonUserTypeSystemAccount;
        users.put(notifyRobot.userId, notifyRobot);
    }

    public synchronized User createUser(String account, String phone, String email, String password, String name) {
        User user = new User();
        user.userId = nextUserId++;
        user.account = account == null ? "" : account;
        user.phoneNumber = phone == null ? "" : phone;
        user.email = email == null ? "" : email;
        user.password = password;
        user.name = name == null || name.isEmpty() ? defaultName(user) : name;
        users.put(user.userId, user);
        user.friends.put(notifyRobot.userId, "");
        notifyRobot.friends.put(user.userId, "");
        return user;
    }

    /** A service account that users find by its name or account and follow. */
    public synchronized User createServiceAccount(String account, String name, String signature) {
        User service = createUser(account, "", "", null, name);
        service.friends.clear();
        notifyRobot.friends.remove(service.userId);
        service.userType = CommonProtocol.CommonUserType.CommonUserTypeServiceAccount;
        service.signature = signature == null ? "" : signature;
        service.serviceAccount = HttpDataStructure.HttpServiceAccountExtension.newBuilder()
                .setReply(true)
                .build();
        return service;
    }

    public synchronized Channel createChannel(String name) {
        Channel channel = new Channel();
        channel.channelId = nextChannelId++;
        channel.name = name;
        channels.put(channel.channelId, channel);
        return channel;
    }

    private static String defaultName(User user) {
        if (!user.account.isEmpty()) return user.account;
        if (!user.phoneNumber.isEmpty()) return user.phoneNumber;
        if (!user.email.isEmpty()) return user.email.split("@")[0];
        return String.valueOf(user.userId);
    }

    /** The user whose phone, email or account equals the key, or null. Empty keys match nobody. */
    public synchronized User findUser(String key) {
        if (key == null || key.isEmpty()) return null;
        for (User user : users.values()) {
            if (key.equals(user.phoneNumber) || key.equalsIgnoreCase(user.email) || key.equals(user.account)) {
                return user;
            }
        }
        return null;
    }

    /** A user by numeric id first, else by phone, email or account. */
    public synchronized User lookupUser(String idOrKey) {
        if (idOrKey == null) return null;
        try {
            User user = users.get(Integer.parseInt(idOrKey.trim()));
            if (user != null) return user;
        } catch (NumberFormatException ignored) {
        }
        return findUser(idOrKey.trim());
    }

    public synchronized String issueToken(User user) {
        String token = randomHex(16);
        tokens.put(token, user.userId);
        return token;
    }

    public synchronized void revokeTokens(User user) {
        tokens.values().removeIf(id -> id == user.userId);
    }

    public synchronized User userForToken(String token, int userId) {
        Integer owner = token == null ? null : tokens.get(token);
        if (owner == null || owner != userId) return null;
        return users.get(owner);
    }

    /** A new six-digit code for the purpose and target; it replaces any earlier one. */
    public synchronized String newVerificationCode(String purpose, String target) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        verificationCodes.put(purpose + ":" + target, code);
        return code;
    }

    public synchronized boolean checkVerificationCode(String purpose, String target, String code, boolean consume) {
        String key = purpose + ":" + target;
        String expected = verificationCodes.get(key);
        boolean ok = expected != null && expected.equals(code);
        if (ok && consume) {
            verificationCodes.remove(key);
        }
        return ok;
    }

    public synchronized Group createGroup(String name, int ownerId, boolean isPrivate) {
        Group group = new Group();
        group.groupId = nextGroupId++;
        group.name = name;
        group.ownerId = ownerId;
        group.isPrivate = isPrivate;
        groups.put(group.groupId, group);
        return group;
    }

    /** Robots are members of their groups under ids of their own, apart from the users'. */
    public synchronized int newRobotId() {
        return nextRobotId++;
    }

    public synchronized Company createCompany(String name) {
        Company company = new Company();
        company.companyId = String.valueOf(nextCompanyId++);
        company.name = name;
        company.addDepartment(name, null);
        companies.put(company.companyId, company);
        return company;
    }

    public String randomHex(int bytes) {
        byte[] data = new byte[bytes];
        random.nextBytes(data);
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    public static String newMessageId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
