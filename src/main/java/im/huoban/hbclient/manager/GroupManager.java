/*
 * Keeps the client's in-memory view of groups, their members and their company or department
 * entries, backed by DAOs, and keeps the caches and the database in step. init loads the group,
 * member and company tables into the concurrent caches and attaches live-course, room, room-member
 * and PPT rows to the cached groups; it must run before anything writes through a DAO, since the
 * DAO fields are assigned only there. Most membership changes follow one order: update the caches,
 * recompute derived group fields (member and robot counts, generated name) through
 * setGroupLocalInfo, persist, then post a GroupEvent. Pinned ids for regular and private groups
 * live in two sets that setGroupCache keeps in step. The rest are lookups, name formatting,
 * speaking checks, and mic checks for live groups.
 */
package im.huoban.hbclient.manager;

import android.util.SparseIntArray;

import im.huoban.hbclient.R;
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.database.dao.GroupCompanyInfoDao;
import im.huoban.hbclient.database.dao.GroupDao;
import im.huoban.hbclient.database.dao.GroupLiveCourseDao;
import im.huoban.hbclient.database.dao.GroupLivePptDao;
import im.huoban.hbclient.database.dao.GroupLiveRoomDao;
import im.huoban.hbclient.database.dao.GroupLiveRoomMemberDao;
import im.huoban.hbclient.database.dao.GroupMemberDao;
import im.huoban.hbclient.database.dao.GroupRobotTemplateDao;
import im.huoban.hbclient.logic.impl.AppLogic;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.enums.GroupMemberType;
import im.huoban.hbclient.model.enums.GroupRobotType;
import im.huoban.hbclient.model.enums.GroupType;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.event.AVChatEvent;
import im.huoban.hbclient.model.event.GroupEvent;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.normal.Contact;
import im.huoban.hbclient.model.normal.Group;
import im.huoban.hbclient.model.normal.GroupCompanyInfo;
import im.huoban.hbclient.model.normal.GroupDepartment;
import im.huoban.hbclient.model.normal.GroupMember;
import im.huoban.hbclient.model.normal.GroupRobot;
import im.huoban.hbclient.model.normal.GroupRobotTemplate;
import im.huoban.hbclient.model.normal.LiveCourse;
import im.huoban.hbclient.model.normal.LivePpt;
import im.huoban.hbclient.model.normal.LiveRoom;
import im.huoban.hbclient.model.normal.LiveRoomMember;
import im.huoban.hbclient.model.other.GroupMemberBodyItem;
import im.huoban.hbclient.network.http.HttpOfflineTaskApi;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.HttpDataStructure;
import im.huoban.hblibrary.utils.EmptyUtils;
import im.huoban.hblibrary.utils.LogUtils;
import im.huoban.hblibrary.utils.PinyinUtils;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class GroupManager {
    private static final String TAG = "GroupManager";

    /**
     * Created eagerly when the class loads; getInstance always returns this one object, so every
     * caller shares the caches below.
     */
    private final static GroupManager sInstance = new GroupManager();
    private final CacheManager mCacheManager = CacheManager.getInstance();
    /**
     * Ids of pinned non-private groups. setGroupCache adds a group only when it is pinned and not
     * removed.
     */
    private final HashSet<Integer> mTopGroupIds = new HashSet<>();
    /**
     * Private-group counterpart of mTopGroupIds, kept by the same setGroupCache logic but
     * refreshed through the private conversation list.
     */
    private final HashSet<Integer> mPrivateTopGroupIds = new HashSet<>();
    /**
     * Every known group by id, including groups flagged as removed. removeGroup keeps the object
     * here with the flag set; only removeGroupReal, release and syncClearAllGroupInfo drop
     * entries.
     */
    private final ConcurrentHashMap<Integer, Group> mGroupCache = new ConcurrentHashMap<>();
    /**
     * Two levels: group id, then user id to member. There is one entry per user per group, so
     * adding a member with the same user id replaces the earlier one.
     */
    private final ConcurrentHashMap<Integer, ConcurrentHashMap<Integer, GroupMember>> mGroupMembersCache = new ConcurrentHashMap<>();
    /**
     * Group id, then a GroupCompanyInfoKey built from group id, company id and department id,
     * mapping to the company or department entry.
     */
    private final ConcurrentHashMap<Integer, ConcurrentHashMap<GroupCompanyInfo.GroupCompanyInfoKey, GroupCompanyInfo>> mGroupCompanyInfosCache = new ConcurrentHashMap<>();
    /**
     * Per-group count set from outside through addGroupProcessingInviteCount. It is held only in
     * memory; nothing here writes it to a DAO, and release does not clear it.
     */
    private final SparseIntArray mGroupProcessingInviteCounts = new SparseIntArray();

    /**
     * Key of the robot-template list inside the shared CacheManager; reads and writes below both
     * use it.
     */
    private static final int CACHE_GROUP_ROBOT_TEMPLATE = 201;

    /**
     * Assigned in init. release sets mGroupDao and mGroupMemberDao back to null, so persisting
     * methods fail until init runs again.
     */
    private GroupDao mGroupDao;
    private GroupMemberDao mGroupMemberDao;
    private GroupCompanyInfoDao mGroupCompanyInfoDao;

    private GroupManager() {
    }

    public static GroupManager getInstance() {
        return sInstance;
    }

    /**
     * Groups are cached first because the live-data loops below find their group through getGroup
     * and skip rows whose group isn't cached. setGroupCache gets false, so loading pinned groups
     * does not ask ConversationMessageManager to refresh top status.
     */
    public void init() {
        LogUtils.d(TAG, "init...");

        mGroupDao = DBManager.getInstance().getDao(GroupDao.class);
        mGroupMemberDao = DBManager.getInstance().getDao(GroupMemberDao.class);
        mGroupCompanyInfoDao = DBManager.getInstance().getDao(GroupCompanyInfoDao.class);

        for (Group group : mGroupDao.selectAll()) {
            setGroupCache(group, false);
        }

        //初始化直播必要数据
        //初始course相关,关联group
        GroupLiveCourseDao groupLiveCourseDao = DBManager.getInstance().getDao(GroupLiveCourseDao.class);
        // Each course row is attached with setLiveCourse, and the same is done for rooms with
        // setLiveRoom. A later row for the same group replaces the earlier one.
        ArrayList<LiveCourse> liveCourses = groupLiveCourseDao.selectAll();
        if (liveCourses.size() > 0) {
            for (LiveCourse liveCourse : liveCourses) {
                Group group = getGroup(liveCourse.getGroupId());
                if (group != null) {
                    group.setLiveCourse(liveCourse);
                }
            }
        }
        //初始room相关,关联group
        GroupLiveRoomDao groupLiveRoomDao = DBManager.getInstance().getDao(GroupLiveRoomDao.class);
        ArrayList<LiveRoom> liveRooms = groupLiveRoomDao.selectAll();
        if (liveRooms.size() > 0) {
            for (LiveRoom liveRoom : liveRooms) {
                Group group = getGroup(liveRoom.getGroupId());
                if (group != null) {
                    group.setLiveRoom(liveRoom);
                }
            }
        }
        //初始room roomMembers相关,关联group
        GroupLiveRoomMemberDao groupLiveRoomMemberDao = DBManager.getInstance().getDao(GroupLiveRoomMemberDao.class);
        ArrayList<LiveRoomMember> liveRoomMembers = groupLiveRoomMemberDao.selectAll();
        if (liveRoomMembers.size() > 0) {
            for (LiveRoomMember member : liveRoomMembers) {
                Group group = getGroup(member.getGroupId());
                if (group != null) {
                    // Room members and PPT items are lists on the group, created on first use, so
                    // several rows for one group are all kept in load order.
                    if (group.getRoomMembers() == null) {
                        group.setRoomMembers(new ArrayList<LiveRoomMember>());
                    }
                    group.getRoomMembers().add(member);
                }
            }
        }
        //初始liveppt相关,关联group
        GroupLivePptDao groupLivePptDao = DBManager.getInstance().getDao(GroupLivePptDao.class);
        // Runs before selectAll, so the rows loaded below already carry whatever this DAO call
        // changes.
        groupLivePptDao.updateLoadingToFail();
        ArrayList<LivePpt> livePpts = groupLivePptDao.selectAll();
        if (livePpts.size() > 0) {
            for (LivePpt livePpt : livePpts) {
                Group group = getGroup(livePpt.getGroupId());
                if (group != null) {
                    if (group.getLivePptItems() == null) {
                        group.setLivePptItems(new ArrayList<LivePpt>());
                    }
                    group.getLivePptItems().add(livePpt);
                }
            }
        }
        // Members and company entries load after the groups but don't depend on them. A row whose
        // group isn't cached still gets an entry in its per-group map.
        for (GroupMember member : mGroupMemberDao.selectAll()) {
            setGroupMemberCache(member);
        }

        for (GroupCompanyInfo groupCompanyInfo : mGroupCompanyInfoDao.selectAll()) {
            setGroupCompanyInfoCache(groupCompanyInfo);
        }
    }

    /**
     * Empties the group, member, company-entry and both pin caches, and drops the group and member
     * DAOs. Invite counts and the robot-template cache are left as they are, and init must run
     * again before the next write.
     */
    public void release() {
        mGroupCache.clear();
        mTopGroupIds.clear();
        mPrivateTopGroupIds.clear();
        mGroupMembersCache.clear();
        mGroupCompanyInfosCache.clear();
        mGroupDao = null;
        mGroupMemberDao = null;
    }

    /**
     * Stores count as the group's value, replacing any earlier count rather than adding to it.
     */
    public void addGroupProcessingInviteCount(int groupId, int count) {
        mGroupProcessingInviteCounts.put(groupId, count);
    }

    /**
     * Returns 0 for a group that never had a count stored.
     */
    public int getGroupProcessingInviteCount(int groupId) {
        return mGroupProcessingInviteCounts.get(groupId, 0);
    }

    public Group getGroup(int groupId) {
        // Removed groups are still returned here, so callers that care must check isRemove.
        return mGroupCache.get(groupId);
    }

    /**
     * 获取所有group对象(包含群组,讨论组和dp)
     *
     * @return
     */
    public List<Group> getAllGroups() {
        // Returns a snapshot list. Adding to or removing from it doesn't change the cache, but the
        // Group objects in it are the cached instances.
        return new ArrayList<>(mGroupCache.values());
    }

    /**
     * 清除所有group中的数据(包含群组,讨论组和dp)
     */
    public void syncClearAllGroupInfo() {
        // Each step has its own try, so a failure in one cache or DAO still lets the remaining
        // ones clear. Group rows go through deleteAllReal while members and company entries use
        // deleteAll. The pin sets are not touched here.
        try {
            mGroupCache.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            mGroupMembersCache.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            mGroupCompanyInfosCache.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            mGroupDao.deleteAllReal();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            mGroupMemberDao.deleteAll();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            mGroupCompanyInfoDao.deleteAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 得到有效的group对象(未删除且非私密)
     *
     * @param needLive 是否需要直播课程数据
     * @return
     */
    public List<Group> getValidGroups(boolean needLive) {
        ArrayList<Group> groups = new ArrayList<>();
        for (Group group : mGroupCache.values()) {
            // needLive false also drops live groups. Removed and private groups are always left
            // out.
            if (!group.isRemove() && !group.isPrivate() && (needLive || !group.isLive())) {
                groups.add(group);
            }
        }
        return groups;
    }

    /**
     * 获取成员相同的讨论组列表
     *
     * @param ids
     * @return
     */

    public List<Group> getSameMemberGroups(List<Integer> ids) {

        // Comparing sets ignores order and duplicates in ids. For example, ids [3, 5, 5] match a
        // group whose normal members are exactly users 3 and 5, but not one with users 3, 5 and 7.
        HashSet<Integer> idSet = new HashSet<>(ids);
        List<Group> groups = new ArrayList<>();
        List<Group> allGroups = getAllGroups();
        Set<Integer> tempIds = new HashSet<>();
        loop:
        for (Group group : allGroups) {
            // Answer, live, system and region groups never match. Other groups are checked whether
            // or not they are removed or private.
            if (group.getGroupType() == GroupType.GroupTypeAnswer || group.getGroupType() == GroupType.GroupTypeLive || group.getGroupType() == GroupType.GroupTypeSystem || group.getGroupType() == GroupType.GroupTypeRegion) {
                continue loop;
            }
            // tempIds is reused across groups, so it must be cleared before each one. Only
            // NORMAL_USER members take part, so robots never affect the match.
            tempIds.clear();
            List<GroupMember> members = getNormalMembers(group.getGroupId());
            for (GroupMember member : members) {
                tempIds.add(member.getUserId());
            }
            if (tempIds.equals(idSet)) {
                groups.add(group);
            }
        }
        return groups;
    }


    /**
     * 得到未被删除的非私密group对象
     *
     * @return
     */
    public List<Group> getNotRemoveGroups() {
        ArrayList<Group> groups = new ArrayList<>();
        for (Group group : mGroupCache.values()) {
            if (!group.isRemove() && !group.isPrivate()) {
                groups.add(group);
            }
        }
        return groups;
    }

    /**
     * 得到私密group对象
     *
     * @return
     */
    public List<Group> getValidPrivateGroups() {
        ArrayList<Group> groups = new ArrayList<>();
        for (Group group : mGroupCache.values()) {
            if (!group.isRemove() && group.isPrivate()) {
                groups.add(group);
            }
        }
        return groups;
    }

    /**
     * 得到置顶的group对象id
     *
     * @return
     */
    public List<Integer> getTopGroupIds() {
        // Returns a copy, so the caller can't change the pin set through it. Order follows HashSet
        // iteration, not pin time.
        return new ArrayList<>(mTopGroupIds);
    }


    /**
     * 得到置顶的私密group对象id
     *
     * @return
     */
    public List<Integer> getPrivateTopGroupIds() {
        return new ArrayList<>(mPrivateTopGroupIds);
    }

    /**
     * 得到群成员
     *
     * @param groupId
     * @param userId
     * @return
     */
    public GroupMember getGroupMember(int groupId, int userId) {
        // Null when the group has no member map or the user isn't in it.
        ConcurrentHashMap<Integer, GroupMember> map = mGroupMembersCache.get(groupId);
        if (map != null) {
            return map.get(userId);
        }
        return null;
    }

    /**
     * 得到属于指定公司部门的群成员
     *
     * @param groupId
     * @return
     */
    public List<GroupMember> getGroupMemberWithCompany(int groupId, String companyId, String DepartmentId) {
        ConcurrentHashMap<Integer, GroupMember> map = mGroupMembersCache.get(groupId);
        List<GroupMember> groupMembers = new ArrayList<>();
        if (map != null) {
            // Membership is tested with contains on each member's department list, so the result
            // depends on how GroupDepartment compares. Members without a department list are
            // skipped.
            GroupDepartment groupDepartment = new GroupDepartment(companyId, DepartmentId);
            for (GroupMember member : map.values()) {
                if (member.getDepartments() != null && member.getDepartments().contains(groupDepartment)) {
                    groupMembers.add(member);
                }
            }
        }
        return groupMembers;
    }

    /**
     * 得到部门信息
     *
     * @param groupId
     * @param companyId
     * @param DepartmentId
     * @return
     */
    public GroupCompanyInfo getGroupCompanyInfo(int groupId, String companyId, String DepartmentId) {
        ConcurrentHashMap<GroupCompanyInfo.GroupCompanyInfoKey, GroupCompanyInfo> map = mGroupCompanyInfosCache.get(groupId);

        if (!EmptyUtils.isEmpty(map)) {
            for (GroupCompanyInfo info : map.values()) {
                // companyId must be non-null. An empty DepartmentId matches any entry of that
                // company, so when a company has several departments the first one the map happens
                // to iterate wins; ConcurrentHashMap gives no fixed order.
                if (companyId.equals(info.getCompanyId()) && (StringUtils.isEmpty(DepartmentId) || DepartmentId.equals(info.getDepartmentId()))) {
                    return info;
                }
            }
        }
        return null;
    }

    public List<GroupCompanyInfo> getGroupCompanyInfo(int groupId) {
        List<GroupCompanyInfo> infoList = new ArrayList<>();
        ConcurrentHashMap<GroupCompanyInfo.GroupCompanyInfoKey, GroupCompanyInfo> map = mGroupCompanyInfosCache.get(groupId);

        if (!EmptyUtils.isEmpty(map)) {
            // Returns a new list even for an unknown group, so callers can add to it freely.
            infoList.addAll(map.values());
        }
        return infoList;
    }

    /**
     * 得到方法只属于当前小组成员并且不为机器人
     *
     * @param groupId
     * @return
     */
    public List<GroupMember> getNormalMembers(int groupId) {
        List<GroupMember> list = new ArrayList<GroupMember>();
        ConcurrentHashMap<Integer, GroupMember> map = mGroupMembersCache.get(groupId);
        if (map != null) {
            for (GroupMember groupMember : map.values()) {
                // Only NORMAL_USER entries are kept, which excludes robots and any other member
                // type. Order follows the map's iteration, not join time.
                if (groupMember.getMemberType() == GroupMemberType.NORMAL_USER) {
                    list.add(groupMember);
                }
            }
        }
        return list;
    }

    /**
     * 得到方法只属于当前小组成员(单独存在，与部门无关)并且不为机器人
     *
     * @param groupId
     * @return
     */
    public List<GroupMember> getSingleJoinedMembers(int groupId) {
        List<GroupMember> list = new ArrayList<GroupMember>();
        ConcurrentHashMap<Integer, GroupMember> map = mGroupMembersCache.get(groupId);
        if (map != null) {
            for (GroupMember groupMember : map.values()) {
                // Adds the isExistSingleJoined test to the normal-member filter used by
                // getNormalMembers.
                if (groupMember.getMemberType() == GroupMemberType.NORMAL_USER && groupMember.isExistSingleJoined()) {
                    list.add(groupMember);
                }
            }
        }
        return list;
    }

    /**
     * 获取群组管理员（包含群主）
     * @param groupId
     * @return
     */
    public List<GroupMember> getGroupManagerMembers(int groupId){
        List<GroupMember> list = new ArrayList<GroupMember>();
        Group group = getGroup(groupId);
        if (group == null){
            return list ;
        }
        // Result order follows getAllAdminIds. Admins without a cached member entry are dropped
        // without notice.
        List<Integer> adminIds = group.getAllAdminIds();
        if (EmptyUtils.isEmpty(adminIds)){
            return list;
        }
        for (int adminId:adminIds){
            GroupMember groupMember = getGroupMember(groupId,adminId);
            if (groupMember != null){
                list.add(groupMember) ;
            }
        }
        return list ;
    }

    /***
     * 获取直播助教
     * @param groupId
     * @return
     */
    public List<GroupMember> getLiveAssistantMembers(int groupId){
        List<GroupMember> list = new ArrayList<GroupMember>();
        Group group = getGroup(groupId);
        if (group == null){
            return list ;
        }
        // The live course is dereferenced without a null check, so this must only be called for
        // groups that carry a LiveCourse.
        List<Integer> assistantIds = group.getLiveCourse().getAssistantIds();
        if (EmptyUtils.isEmpty(assistantIds)){
            return list;
        }
        int lecturerId = group.getLiveCourse().getLecturerId();
        // The lecturer is skipped even when listed as an assistant, so the lecturer never shows up
        // in the assistant list.
        for (int assistantId:assistantIds){
            if (assistantId == lecturerId){
                continue;
            }
            GroupMember groupMember = getGroupMember(groupId,assistantId);
            if (groupMember != null){
                list.add(groupMember) ;
            }
        }
        return list ;
    }

    /***
     * 获取直播嘉宾
     * @param groupId
     * @return
     */
    public List<GroupMember> getLiveGuestMembers(int groupId){
        List<GroupMember> list = new ArrayList<GroupMember>();
        Group group = getGroup(groupId);
        if (group == null){
            return list ;
        }
        List<Integer> guestIds = group.getLiveCourse().getGuestIds();
        if (EmptyUtils.isEmpty(guestIds)){
            return list;
        }
        int lecturerId = group.getLiveCourse().getLecturerId();
        List<Integer> assistantIds = group.getLiveCourse().getAssistantIds();
        // Guests who are also the lecturer or an assistant are skipped, so each person appears
        // under one role. For example, lecturer 1, assistants [2] and guests [1, 2, 3] yield only
        // member 3. assistantIds must be non-null here.
        for (int guestId:guestIds){
            if (guestId == lecturerId || assistantIds.contains(guestId)){
                continue;
            }
            GroupMember groupMember = getGroupMember(groupId,guestId);
            if (groupMember != null){
                list.add(groupMember) ;
            }
        }
        return list ;
    }


    /**
     * 得到方法只属于当前小组成员(单独存在，与部门无关)并且不为机器人的id
     *
     * @param groupId
     * @return
     */
    public List<Integer> getSingleJoinedMemberIds(int groupId) {
        List<Integer> list = new ArrayList<Integer>();
        ConcurrentHashMap<Integer, GroupMember> map = mGroupMembersCache.get(groupId);
        if (map != null) {
            for (GroupMember groupMember : map.values()) {
                // Id-only form of getSingleJoinedMembers, using the same NORMAL_USER and
                // single-joined filter.
                if (groupMember.getMemberType() == GroupMemberType.NORMAL_USER && groupMember.isExistSingleJoined()) {
                    list.add(groupMember.getUserId());
                }
            }
        }
        return list;
    }


    /**
     * 得到所有群机器人成员 (不包含系统机器人)
     *
     * @param groupId
     * @return
     */
    public ArrayList<GroupMember> getRobotMembers(int groupId) {
        ArrayList<GroupMember> list = new ArrayList<GroupMember>();
        ConcurrentHashMap<Integer, GroupMember> map = mGroupMembersCache.get(groupId);
        if (map != null) {
            for (GroupMember groupMember : map.values()) {
                // A robot that ContactManager doesn't know is kept. Only robots known to be
                // TypeSystem are filtered out.
                if (groupMember.getMemberType() == GroupMemberType.ROBOT) {//过滤系统机器人
                    GroupRobot groupRobot = ContactManager.getInstance().getGroupRobot(groupMember.getUserId());
                    if (groupRobot == null || (groupRobot != null && groupRobot.getType() != GroupRobotType.TypeSystem)) {//群组机器人
                        list.add(groupMember);
                    }
                }
            }
        }
        return list;
    }

    /**
     * 得到所有群机器人成员 ID列表
     *
     * @param groupId
     * @return
     */
    public ArrayList<Integer> getRobotMemberIds(int groupId) {
        ArrayList<Integer> list = new ArrayList<>();
        ConcurrentHashMap<Integer, GroupMember> map = mGroupMembersCache.get(groupId);
        if (map != null) {
            for (GroupMember groupMember : map.values()) {
                // Unlike getRobotMembers there is no system-robot filter, so these ids can include
                // system robots.
                if (groupMember.getMemberType() == GroupMemberType.ROBOT) {
                    list.add(groupMember.getUserId());
                }
            }
        }
        return list;
    }

    /**
     * 判断 userId 是否为 groupId群内的有效机器人
     *
     * @param groupId
     * @param userId
     * @return
     */
    public boolean isValidRobotInGroup(int groupId, int userId) {
        ConcurrentHashMap<Integer, GroupMember> map = mGroupMembersCache.get(groupId);
        if (map != null) {
            // Linear scan over the group's members. A user who is present but not of ROBOT type
            // gives false.
            for (GroupMember groupMember : map.values()) {
                if (groupMember.getMemberType() == GroupMemberType.ROBOT && groupMember.getUserId() == userId) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 得到所有群组的公开成员和部门信息列表(按加入时间排序)
     *
     * @param groupId
     * @param limit   最大返回条目
     * @return
     */
    public ArrayList<Object> getSortSingeJoinMemberAndCompany(int groupId, int limit) {
        ArrayList<Object> list = new ArrayList<>();

        // Returns an empty list when the group isn't cached, even if member entries exist for that
        // id.
        Group group = mGroupCache.get(groupId);
        if (group == null) {
            return list;
        }

        List<GroupMember> singleMembers = getSingleJoinedMembers(groupId);
        List<GroupCompanyInfo> groupCompanyInfoList = getGroupCompanyInfo(groupId);
        // Company entries go in first and are sorted on their own. The owner is only looked for
        // among GroupMember objects, so nothing moves to the front in this call.
        list.addAll(groupCompanyInfoList);

        sortGroupMemberAndCompanyByJoinTimestamp(list, group.getOwnerId());

        // Members are sorted separately (owner first) and appended after all company entries, so
        // departments always come before people whatever their join times.
        if (singleMembers.size() > 1) {
            sortGroupMemberByJoinTimestamp(singleMembers, group.getOwnerId());
        }
        list.addAll(singleMembers);

        ArrayList<Object> subList;
        // limit must not be negative, since subList(0, limit) would then throw. Example: 2 company
        // entries, 3 members and limit 4 give both entries and the first 2 members. The result is
        // a new list either way.
        if (limit < list.size()) {
            subList = new ArrayList<>(list.subList(0, limit));
        } else {
            subList = new ArrayList<>(list);
        }
        return subList;
    }

    /**
     * Orders the group's non-system robot members by join timestamp and pinyin name, putting any
     * robot whose user id equals the owner id first, then cuts the list to limit entries. limit
     * must not be negative.
     */
    public ArrayList<GroupMember> getSortRobotMember(int groupId, int limit) {
        //获取所有机器人
        Group group = mGroupCache.get(groupId);
        if (group == null) {
            return new ArrayList<>();
        }
        List<GroupMember> robotMembers = getRobotMembers(groupId);
        if (EmptyUtils.isEmpty(robotMembers)) {
            return new ArrayList<>();
        }

        sortGroupMemberByJoinTimestamp(robotMembers, group.getOwnerId());

        ArrayList<GroupMember> subList;
        if (limit < robotMembers.size()) {
            subList = new ArrayList<>(robotMembers.subList(0, limit));
        } else {
            subList = new ArrayList<>(robotMembers);
        }
        return subList;
    }

    /**
     * 得到群组用户的个人群聊别名
     *
     * @param groupId
     * @param userId
     * @return
     */
    public String getMemberAliasName(int groupId, int userId) {
        // Returns "" for a non-member. A member's alias is returned as stored, without any
        // fallback.
        GroupMember groupMember = getGroupMember(groupId, userId);
        if (groupMember != null) {
            return groupMember.getAlias();
        }
        return "";
    }

    /**
     * 获取群成语的名称
     * <p/>
     * 优先级：
     * 群聊显示好友备注(群级别开关) -> 好友备注(仅当对方与我是好友时才有) -> 群别名(群级别开启关) -> 全局姓名
     *
     * @param groupId
     * @param userId
     * @return
     */
    public String getGroupMemberName(int groupId, int userId) {
        Contact contact = ContactManager.getInstance().getContact(userId);
        if (contact == null) return "";

        //获取群级别开关，是否开启备注显示
        Group group = getGroup(groupId);
        // A missing group counts as the switch being on, so a friend's alias can still show for an
        // uncached group.
        boolean openFriendAlias = group == null || group.isShowFriendAlias();

        //群聊显示好友备注
        if (openFriendAlias) {
            //自己和陌生人，不判断好友备注
            if (!Account.getInstance().isMe(userId) && contact.isFriend()) {
                //好友备注
                String alias = contact.getAlias();
                if (!StringUtils.isEmpty(alias)) {
                    return alias;
                }
            }
        }

        //群别名
        String memberAlias = getMemberAliasName(groupId, userId);
        // An empty friend alias falls through to the group alias and then to the contact name. For
        // example, a friend with no alias but group alias "Boss" shows "Boss".
        if (!StringUtils.isEmpty(memberAlias)) return memberAlias;

        //全局姓名
        return contact.getName();
    }

    /**
     * 获取群成语的名称
     * <p/>
     * 优先级：
     * 群聊显示好友备注(群级别开关) -> 好友备注(仅当对方与我是好友时才有) -> 群别名(群级别开启关) -> 全局姓名
     *
     * @param groupId
     * @param userId
     * @return
     */
    public String getAtGroupMemberName(int groupId, int userId) {
        Contact contact = ContactManager.getInstance().getContact(userId);
        if (contact == null) return "";

        // Stays null unless the user is a friend other than me and the group shows friend aliases,
        // which sends the result to the group-alias branch.
        String alias = null;

        //获取群级别开关，是否开启备注显示
        Group group = getGroup(groupId);
        boolean openFriendAlias = group == null || group.isShowFriendAlias();

        if (!Account.getInstance().isMe(userId) && contact.isFriend() && openFriendAlias) {
            alias = contact.getAlias();
        }

        String memberAlias = getMemberAliasName(groupId, userId);
        String name = contact.getName();

        //好友备注
        if (!StringUtils.isEmpty(alias)) {
            //已设置群别名，则返回好友备注（群别名）
            if (!StringUtils.isEmpty(memberAlias)) {
                // Combines names with full-width brackets and drops the bracket when both parts
                // are equal. Alias "Ann" with group alias "Annie" gives "Ann（Annie）"; alias "Ann"
                // with no group alias and name "Ann" gives just "Ann".
                if (StringUtils.isEquals(alias, memberAlias)) {
                    return alias;
                }
                return alias + "（" + memberAlias + "）";
            } else {//未设置群别名，则返回好友备注（全局姓名）
                if (StringUtils.isEquals(alias, name)) {
                    return alias;
                }
                return alias + "（" + name + "）";
            }
        } else {//群别名
            //群别名和名称一致，则返回其中之一
            if (StringUtils.isEquals(memberAlias, name)) {
                return name;
            }

            //群别名存在
            if (!StringUtils.isEmpty(memberAlias)) {
                return name + "（" + memberAlias + "）";
            }

            return name;
        }
    }


    /**
     * 获取群成员的名称,不判断是否和是否是好友，只判断群成员备注
     * <p/>
     * 优先级：群内备注 -> 个人全局名称
     *
     * @param groupId
     * @param userId
     * @return
     */
    public String getGroupMemberNameNotFriend(int groupId, int userId) {
        // Ignores friendship and the group's alias switch, so a friend's alias never shows here.
        Contact contact = ContactManager.getInstance().getContact(userId);
        if (contact == null) return "";

        //群内备注
        String memberAlias = getMemberAliasName(groupId, userId);
        if (!StringUtils.isEmpty(memberAlias)) return memberAlias;

        //个人全局名称
        return contact.getName();
    }

    public void addGroup(Group group) {
        addGroup(group, false);
    }

    public void addGroup(Group group, boolean force) {
        // Derived fields are recomputed only when the cached object is a different instance or
        // force is set. Re-adding the instance already cached keeps its counts and generated name.
        // setGroupCache gets true, so a change in pin state refreshes conversation top status.
        if (getGroup(group.getGroupId()) != group || force) {
            setGroupLocalInfo(group, null, null);
        }
        setGroupCache(group, true);
        mGroupDao.insert(group);

        GroupEvent.postGroupChangeEvent(group.getGroupId());
    }

    /**
     * Every group is recomputed unconditionally. All groups are then written in one insert and
     * announced with one event carrying every id.
     */
    public void addGroup(List<Group> groups) {
        List<Integer> groupIds = new ArrayList<>();
        for (Group group : groups) {
            setGroupLocalInfo(group, null, null);
            setGroupCache(group, true);
            groupIds.add(group.getGroupId());
        }
        mGroupDao.insert(groups);

        GroupEvent.postGroupChangeEvent(groupIds);
    }

    public void addGroup(Group group, List<GroupMember> members, List<GroupCompanyInfo> companyInfos) {
        // Replaces rather than merges. The group's member and company maps are dropped and rebuilt
        // from the given lists before setGroupLocalInfo, which also gets the lists directly, so
        // counts and name reflect only them.
        removeGroupMemberCacheByGroupId(group.getGroupId());
        for (GroupMember groupMember : members) {
            setGroupMemberCache(groupMember);
        }

        mGroupCompanyInfosCache.remove(group.getGroupId());
        for (GroupCompanyInfo companyInfo : companyInfos) {
            setGroupCompanyInfoCache(companyInfo);
        }
        setGroupLocalInfo(group, members, companyInfos);
        setGroupCache(group, true);

        // Rows are deleted by group id before inserting, so the database ends up holding exactly
        // the given members and company entries for this group.
        mGroupMemberDao.deleteByGroupId(group.getGroupId());
        mGroupMemberDao.insert(members);

        mGroupCompanyInfoDao.deleteByGroupId(group.getGroupId());
        mGroupCompanyInfoDao.insert(companyInfos);

        mGroupDao.insert(group);

        GroupEvent.postGroupAndMemberChangeEvent(group.getGroupId());
    }

    /**
     * Merges members and company entries into the caches without removing existing ones. A group
     * that isn't cached is created with only its id set, so it starts with default fields.
     */
    public void addGroupMembers(int groupId, List<GroupMember> groupMembers, List<GroupCompanyInfo> companyInfos, long memberVersion) {
        Group group = getGroup(groupId);
        if (group == null) {
            group = new Group();
            group.setGroupId(groupId);
        }

        for (GroupMember groupMember : groupMembers) {
            setGroupMemberCache(groupMember);
        }
        for (GroupCompanyInfo companyInfo : companyInfos) {
            setGroupCompanyInfoCache(companyInfo);
        }
        setGroupLocalInfo(group, null, null);
        // false here means no conversation top refresh is triggered. memberVersion only moves
        // forward: a stored 10 with an incoming 8 stays 10, while an incoming 12 replaces it.
        setGroupCache(group, false);
        if (memberVersion > group.getMemberVersion()) {
            group.setMemberVersion(memberVersion);
        }

        mGroupDao.insert(group);
        // Only the incoming rows are inserted. Existing member and company rows for the group stay
        // in place.
        mGroupMemberDao.insert(groupMembers);
        mGroupCompanyInfoDao.insert(companyInfos);

        GroupEvent.postGroupAndMemberChangeEvent(groupId);
    }

    public void addGroup(List<Group> groups, ArrayList<GroupMember> groupMembers, ArrayList<GroupCompanyInfo> companyInfos) {
        // Fast path: with one group and every member belonging to it, the call goes to the
        // single-group addGroup. An empty member list also qualifies, since the loop never sets
        // isOnlyOne to false. Company entries are not part of this test.
        if (groups.size() == 1) {
            Group onlyOneGroup = groups.get(0);
            boolean isOnlyOne = true;
            for (GroupMember member : groupMembers) {
                if (member.getGroupId() == onlyOneGroup.getGroupId()) {
                    continue;
                } else {
                    isOnlyOne = false;
                    break;
                }
            }
            if (isOnlyOne == true) {
                addGroup(onlyOneGroup, groupMembers, companyInfos);
                return;
            }
        }
        ArrayList<Integer> groupIds = new ArrayList<>();
        for (Group group : groups) {
            // Each group's caches are cleared, and its local info is computed from the members and
            // entries filtered to its id, so counts and names don't depend on earlier cache state.
            removeGroupMemberCacheByGroupId(group.getGroupId());
            mGroupCompanyInfosCache.remove(group.getGroupId());

            List<GroupMember> members = new ArrayList<>();
            List<GroupCompanyInfo> infos = new ArrayList<>();
            for (GroupMember member : groupMembers) {
                if (member.getGroupId() == group.getGroupId()) {
                    members.add(member);
                }
            }
            for (GroupCompanyInfo info : companyInfos) {
                if (info.getGroupId() == group.getGroupId()) {
                    infos.add(info);
                }
            }
            setGroupLocalInfo(group, members, infos);
            setGroupCache(group, true);
            groupIds.add(group.getGroupId());
        }
        // The caches are refilled only after every group is processed. Clearing a later group's
        // maps would otherwise wipe members already added for it. All passed members and entries
        // are cached, including any whose group is not in the list.
        for (GroupMember groupMember : groupMembers) {
            setGroupMemberCache(groupMember);
        }

        for (GroupCompanyInfo companyInfo : companyInfos) {
            setGroupCompanyInfoCache(companyInfo);
        }
        // The database follows the same replace pattern: delete by every group id, then insert the
        // full lists.
        mGroupMemberDao.deleteByGroupId(groupIds);
        mGroupMemberDao.insert(groupMembers);
        mGroupCompanyInfoDao.deleteByGroupId(groupIds);
        mGroupCompanyInfoDao.insert(companyInfos);
        mGroupDao.insert(groups);

        GroupEvent.postGroupAndMemberChangeEvent(groupIds);
    }

    public void addGroupMember(GroupMember member) {
        setGroupMemberCache(member);

        // The group must already be cached. getGroup's result is used without a null check.
        Group group = getGroup(member.getGroupId());
        List<GroupMember> normalMembers = getNormalMembers(member.getGroupId());
        // memberCount is recounted from NORMAL_USER members. The robot count is left as it is.
        group.setMemberCount(normalMembers.size());

        // A generated name is rebuilt from company entries plus the normal members who joined on
        // their own. The iterator removal trims only the local list, not the cache.
        if (!group.isSetGroupName()) {
            List<GroupCompanyInfo> companyInfos = getGroupCompanyInfo(group.getGroupId());
            Iterator<GroupMember> iterator = normalMembers.iterator();
            while (iterator.hasNext()) {
                GroupMember groupMember = iterator.next();
                if (!groupMember.isExistSingleJoined()) {
                    iterator.remove();
                }
            }
            ArrayList<Object> list = new ArrayList<>();
            list.addAll(companyInfos);
            list.addAll(normalMembers);
            group.setGroupName(buildGroupName(group, list));
            group.setNamePinyinFull(PinyinUtils.getFullLetter(group.getGroupName()));
            group.setNamePinyinInitial(PinyinUtils.getFirstLetterString(group.getGroupName()));
        }

        mGroupDao.insert(group);
        mGroupMemberDao.insert(member);

        GroupEvent.postMemberChangeEvent(member.getGroupId(), member.getUserId());
    }

    //添加群组机器人
    public void addGroupRobot(GroupRobot groupRobot) {
        GroupMember groupMember = new GroupMember();
        groupMember.setUserId(groupRobot.getUserId());
        groupMember.setGroupId(groupRobot.getGroupId());
        groupMember.setMemberType(GroupMemberType.ROBOT);
        // The join time is the current time from TimeManager, so the robot sorts after earlier
        // members in the join-time orderings.
        groupMember.setJoinTimestamp(TimeManager.getInstance().getCurrentTimestamp());
        setGroupMemberCache(groupMember);

        Group group = getGroup(groupRobot.getGroupId());
        // robotCount is recounted after the cache update, so it includes the new robot and
        // excludes system robots. The group must be cached.
        group.setRobotCount(getRobotMembers(groupMember.getGroupId()).size());

        mGroupDao.insert(group);
        mGroupMemberDao.insert(groupMember);

        GroupEvent.postMemberChangeEvent(groupRobot.getGroupId(), groupRobot.getUserId());
    }

    public void removeGroup(int groupId) {
        // Soft removal: the group stays cached with its remove flag set, so list methods that
        // filter on isRemove hide it. A live group is removed completely through removeGroupReal
        // instead. Only the regular pin set is cleared here.
        mTopGroupIds.remove(groupId);
        Group group = getGroup(groupId);
        if (group != null) {
            if (group.isLive()) {
                removeGroupReal(groupId);
                return;
            }

            group.setRemove(true);
            // A private group's conversation is destroyed; any other group's conversation is only
            // cleared.
            if (group.isPrivate()) {
                ConversationMessageManager.getInstance().destroyConversation(groupId, ConversationType.PRIVATE_GROUP, true);
            } else {
                ConversationMessageManager.getInstance().clearConversation(groupId, 0);
            }
        }
        // Runs even when the group isn't cached, so the row delete and the event happen either
        // way.
        mGroupDao.deleteById(groupId);

        GroupEvent.postGroupChangeEvent(groupId);
    }

    public void removeGroupReal(int groupId) {
        // Drops the group from every cache and both pin sets, and deletes its group, member and
        // company rows. Telling private from regular needs the removed Group, so conversations are
        // left alone when it wasn't cached.
        Group group = mGroupCache.remove(groupId);
        mTopGroupIds.remove(groupId);
        mPrivateTopGroupIds.remove(groupId);
        mGroupMembersCache.remove(groupId);
        mGroupCompanyInfosCache.remove(groupId);

        mGroupDao.deleteByIdReal(groupId);
        mGroupMemberDao.deleteByGroupId(groupId);
        mGroupCompanyInfoDao.deleteByGroupId(groupId);
        if (group != null) {
            if (group.isPrivate()) {
                ConversationMessageManager.getInstance().destroyConversation(groupId, ConversationType.PRIVATE_GROUP, true);
            } else {
                ConversationMessageManager.getInstance().removeConversation(groupId, 0, ConversationType.GROUP, false);
            }
        }

        GroupEvent.postGroupChangeEvent(groupId);
    }

    public void removeGroup(List<Integer> groupIds) {
        // Batch form of removeGroup with one deleteById and one event for all ids. Live groups are
        // removed for real inside the loop, yet they are still part of the batch delete and the
        // event.
        mTopGroupIds.removeAll(groupIds);

        for (Integer groupId : groupIds) {
            Group group = getGroup(groupId);
            if (group != null) {
                if (group.isLive()) {
                    removeGroupReal(groupId);
                    continue;
                }

                group.setRemove(true);
                if (group.isPrivate()) {
                    ConversationMessageManager.getInstance().destroyConversation(groupId, ConversationType.PRIVATE_GROUP, true);
                } else {
                    ConversationMessageManager.getInstance().clearConversation(groupId, 0);
                }
            }
        }
        mGroupDao.deleteById(groupIds);

        GroupEvent.postGroupChangeEvent(groupIds);
    }

    public void removeAllGroup() {
        List<Integer> ids = new ArrayList<>();
        // Flags every cached group as removed without dropping it from the cache. Member and
        // company caches and rows are left in place, and the private pin set is not cleared.
        for (Map.Entry<Integer, Group> entry : mGroupCache.entrySet()) {
            entry.getValue().setRemove(true);
            ids.add(entry.getValue().getGroupId());
        }
        mGroupDao.deleteAll();
        mTopGroupIds.clear();

        GroupEvent.postGroupChangeEvent(ids);
    }

    public void removeGroupMember(int groupId, ArrayList<Integer> userIds, List<String> companyIds) {
        for (Integer userId : userIds) {
            // User ids missing from the cache are ignored here. Their rows are still part of the
            // DAO delete below.
            removeGroupMemberCacheByGroupIdUserId(groupId, userId);
        }

        if (!EmptyUtils.isEmpty(companyIds)) {
            List<GroupCompanyInfo.GroupCompanyInfoKey> groupCompanyInfos = new ArrayList<>();
            ConcurrentHashMap<GroupCompanyInfo.GroupCompanyInfoKey, GroupCompanyInfo> map = mGroupCompanyInfosCache.get(groupId);

            if (map != null) {
                //element = companyId \n departmentId
                for (String element : companyIds) {
                    try {
                        // Each element must be a company id and a department id joined by a
                        // newline, for example "c12\nd3". An element without a newline throws on
                        // tempString[1]; the catch skips that entry and the rest still run.
                        String[] tempString = element.split("\n");
                        String companyId = tempString[0];
                        String departmentId = tempString[1];
                        GroupCompanyInfo.GroupCompanyInfoKey key = new GroupCompanyInfo.GroupCompanyInfoKey(groupId, companyId, departmentId);

                        // Only keys that were cached are collected, so the DAO delete covers
                        // exactly what left the cache. It is skipped when nothing matched.
                        if (map.containsKey(key)) {
                            map.remove(key);
                            groupCompanyInfos.add(key);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (groupCompanyInfos.size() > 0) {
                    mGroupCompanyInfoDao.deleteByGroupIdCompanyKey(groupCompanyInfos);
                }
            }
        }

        // The group must be cached, since setGroupLocalInfo reads its id. Passing the cached
        // instance copies no local fields, and counts and the generated name are recomputed from
        // the updated caches.
        Group group = getGroup(groupId);
        setGroupLocalInfo(group, null, null);
        mGroupDao.insert(group);
        mGroupMemberDao.deleteByGroupIdUserId(groupId, userIds);

        GroupEvent.postMemberChangeEvent(groupId, userIds);
    }

    public void removeAllGroupMembers(int groupId) {
        // Clears members, company entries and pin state for the group, but keeps the group object
        // cached and its row stored.
        mTopGroupIds.remove(groupId);
        mPrivateTopGroupIds.remove(groupId);
        mGroupMembersCache.remove(groupId);
        mGroupCompanyInfosCache.remove(groupId);

        mGroupMemberDao.deleteByGroupId(groupId);
        mGroupCompanyInfoDao.deleteByGroupId(groupId);

        GroupEvent.postGroupAndMemberChangeEvent(groupId);
    }

    /**
     * Same flow as the string-based overload, except that department keys come straight from the
     * HTTP structures.
     */
    public void removeGroupMember(int groupId, List<Integer> userIds, List<HttpDataStructure.HttpGroupDepartment> leaveDepartments, long memberVersion) {
        for (Integer userId : userIds) {
            removeGroupMemberCacheByGroupIdUserId(groupId, userId);
        }

        if (!EmptyUtils.isEmpty(leaveDepartments)) {
            List<GroupCompanyInfo.GroupCompanyInfoKey> groupCompanyInfos = new ArrayList<>();
            ConcurrentHashMap<GroupCompanyInfo.GroupCompanyInfoKey, GroupCompanyInfo> map = mGroupCompanyInfosCache.get(groupId);

            if (map != null) {
                for (HttpDataStructure.HttpGroupDepartment department : leaveDepartments) {
                    try {
                        String companyId = department.getCompanyId();
                        String departmentId = department.getDepartmentId();
                        GroupCompanyInfo.GroupCompanyInfoKey key = new GroupCompanyInfo.GroupCompanyInfoKey(groupId, companyId, departmentId);

                        if (map.containsKey(key)) {
                            map.remove(key);
                            groupCompanyInfos.add(key);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (groupCompanyInfos.size() > 0) {
                    mGroupCompanyInfoDao.deleteByGroupIdCompanyKey(groupCompanyInfos);
                }
            }
        }

        Group group = getGroup(groupId);
        setGroupLocalInfo(group, null, null);
        // The version only moves forward, as in addGroupMembers. The group must be cached, since
        // getMemberVersion is called on it.
        if (memberVersion > group.getMemberVersion()) {
            group.setMemberVersion(memberVersion);
        }
        mGroupDao.insert(group);
        mGroupMemberDao.deleteByGroupIdUserId(groupId, userIds);

        GroupEvent.postMemberChangeEvent(groupId, userIds);
    }

    //删除群组机器人
    public void removeGroupRobot(int groupId, int userId) {
        // The cache entry is removed before the group check. For an uncached group the member
        // therefore leaves the cache while its row and the event are skipped. robotCount is
        // decremented by one rather than recounted.
        removeGroupMemberCacheByGroupIdUserId(groupId, userId);

        Group group = getGroup(groupId);
        if (group == null) return;
        group.setRobotCount(group.getRobotCount() - 1);
        mGroupDao.insert(group);

        mGroupMemberDao.deleteByGroupIdUserId(groupId, userId);

        GroupEvent.postMemberChangeEvent(groupId, userId);
    }

    public String checkGroupMemberNames(List<GroupMemberBodyItem> list) {
        // A null or empty list gives a pair of empty quotes. A single item goes to
        // checkGroupMemberName, which leaves the "you" text unquoted.
        if (list == null || list.size() == 0) return "“”";
        if (list.size() == 1) return checkGroupMemberName(list.get(0));

        StringBuilder sb = new StringBuilder();
        int userId = Account.getInstance().getUserId();
        for (GroupMemberBodyItem item : list) {
            if (item == null) continue;
            // Joins names with "、" and swaps in the "you" string for the current user. For
            // example, A, me and B give “A、you、B”, with the whole string quoted once. Null items
            // are skipped without adding a separator.
            sb.append(String.format(sb.length() == 0 ? "%s" : "、%s", item.getMemberId() == userId ? ResourceUtils.getString(R.string.you) : item.getName()));
        }

        return String.format("“%s”", sb.toString());
    }

    public String checkGroupMemberName(GroupMemberBodyItem item) {
        int userId = Account.getInstance().getUserId();
        // The current user gives the "you" string without quotes, anyone else gives their name in
        // quotes, and a null item gives empty quotes.
        return (item != null && item.getMemberId() == userId) ?
                ResourceUtils.getString(R.string.you) : ((item != null) ? String.format("“%s”", item.getName()) : "“”");
    }

    protected void setBackground(int groupId, String background) {
        Group group = getGroup(groupId);
        // Does nothing for an uncached group. Otherwise it persists the change without posting an
        // event.
        if (group == null) return;

        group.setBackground(background);
        mGroupDao.insert(group);
    }

    public GroupRobotTemplate getGroupRobotTemplate(int templateId) {
        // Searches the cached or loaded templates first. On a miss it starts a network request
        // whose callbacks here are empty and returns null at once, so the caller gets null from
        // this call whatever the request later does.
        List<GroupRobotTemplate> templates = getGroupRobotTemplates();
        for (GroupRobotTemplate temp : templates) {
            if (temp.getTemplateId() == templateId) {
                return temp;
            }
        }

        AppLogic.getGroupLogic().getGroupRobotTemplates(new HttpCallBack<List<GroupRobotTemplate>>() {
            @Override
            public void success(List<GroupRobotTemplate> data) {

            }

            @Override
            public void error(HttpError httpError) {

            }
        });

        return null;
    }

    public List<GroupRobotTemplate> getGroupRobotTemplates() {
        // Loaded from the DAO on first use and kept in CacheManager. A copy is returned, so adding
        // to or removing from it leaves the cached list alone.
        List<GroupRobotTemplate> temps = mCacheManager.getListCache(CACHE_GROUP_ROBOT_TEMPLATE);
        if (temps == null) {
            GroupRobotTemplateDao dao = DBManager.getInstance().getDao(GroupRobotTemplateDao.class);
            temps = dao.selectAll();

            mCacheManager.putListCache(CACHE_GROUP_ROBOT_TEMPLATE, temps);
        }

        return new ArrayList<>(temps);
    }

    public void setGroupRobotTemplates(List<GroupRobotTemplate> value) {
        // Cache and database are both replaced wholesale: all stored templates are deleted before
        // the new list is inserted.
        mCacheManager.putListCache(CACHE_GROUP_ROBOT_TEMPLATE, value);

        GroupRobotTemplateDao dao = DBManager.getInstance().getDao(GroupRobotTemplateDao.class);
        dao.deleteAll();
        dao.insert(value);
    }

    public boolean isTopGroup(int groupId) {
        return mTopGroupIds.contains(groupId);
    }

    public boolean isPrivateTopGroup(int groupId) {
        return mPrivateTopGroupIds.contains(groupId);
    }

    /**
     * True only for a cached member entry, of any member type, robots included.
     */
    public boolean isGroupMember(int groupId, int userId) {
        return getGroupMember(groupId, userId) != null;
    }

    public void setGroupAVChatting(int groupId, boolean value) {
        Group group = getGroup(groupId);
        if (group == null) return;
        // Persists the flag and posts an AVChatEvent rather than a GroupEvent.
        group.setAvChatting(value);

        mGroupDao.insert(group);
        AVChatEvent.getAVChatEvent(AVChatEvent.EVENT_GROUP_CHAT_CHANGE, groupId).post();
    }

    public void setNoticeRead(int groupId) {
        Group group = getGroup(groupId);
        // Acts only when there is a notice (id not 0) and unreadNoticeId doesn't already equal it,
        // so repeat calls for the same notice do nothing. unreadNoticeId takes the current notice
        // id, then the group is stored, an event posted and the read state queued through
        // HttpOfflineTaskApi.
        if (group != null && group.getNoticeId() != 0 && group.getNoticeId() != group.getUnreadNoticeId()) {
            group.setUnreadNoticeId(group.getNoticeId());
            mGroupDao.insert(group);
            GroupEvent.postGroupChangeEvent(groupId);

            HttpOfflineTaskApi.setNoticeRead(groupId, group.getNoticeId());
        }
    }

    /**
     * 账号设置姓名改变后，检查群名称是否需要发生变化
     *
     * @param userId
     */
    public void checkGroupNameOnUserChange(int userId) {
        // Looks only at valid non-live groups that have a generated name and include the user. It
        // rebuilds the name the same way addGroupMember does and stores only groups whose name
        // changed. All changed ids go out in a single event, or none if nothing changed.
        List<Group> groups = getValidGroups(false);
        List<Integer> groupIds = new ArrayList<>();
        for (Group group : groups) {
            if (group.isSetGroupName()) continue;
            if (!isGroupMember(group.getGroupId(), userId)) continue;

            List<GroupMember> groupMembers = getSingleJoinedMembers(group.getGroupId());
            List<Object> list = new ArrayList<>();
            list.addAll(getGroupCompanyInfo(group.getGroupId()));
            list.addAll(groupMembers);
            String groupName = buildGroupName(group, list);
            if (!group.getGroupName().equals(groupName)) {
                group.setGroupName(groupName);
                group.setNamePinyinFull(PinyinUtils.getFullLetter(group.getGroupName()));
                group.setNamePinyinInitial(PinyinUtils.getFirstLetterString(group.getGroupName()));
                mGroupDao.insert(group);
                groupIds.add(group.getGroupId());
            }
        }

        if (groupIds.size() > 0) {
            GroupEvent.postGroupChangeEvent(groupIds);
        }
    }

    /**
     * Computes a group's derived fields from member and company lists, falling back to the current
     * caches when a list is null. group must be non-null. Callers pass explicit lists when the
     * caches were just replaced for this group.
     */
    private void setGroupLocalInfo(Group group, List<GroupMember> groupMembers, List<GroupCompanyInfo> groupCompanyInfos) {
        Group oldGroup = getGroup(group.getGroupId());

        if (groupMembers == null) {
            ConcurrentHashMap<Integer, GroupMember> map = mGroupMembersCache.get(group.getGroupId());
            List<GroupMember> list = new ArrayList<>();
            if (map != null) {
                list.addAll(map.values());
            }
            groupMembers = list;
        }

        if (groupCompanyInfos == null) {
            ConcurrentHashMap<GroupCompanyInfo.GroupCompanyInfoKey, GroupCompanyInfo> map = mGroupCompanyInfosCache.get(group.getGroupId());
            List<GroupCompanyInfo> list = new ArrayList<>();
            if (map != null) {
                list.addAll(map.values());
            }
            groupCompanyInfos = list;
        }
        // When a new instance replaces a cached one, four local-only fields (AV chatting, avatar
        // sign, background, nickname display) are carried over from the old object. A group never
        // seen before starts with nickname display on. Passing the cached instance itself changes
        // none of them.
        if (oldGroup != null && group != oldGroup) {
            group.setAvChatting(oldGroup.isAvChatting());
            group.setAvatarSign(oldGroup.getAvatarSign());
            group.setBackground(oldGroup.getBackground());
            group.setShowNickName(oldGroup.isShowNickName());
        } else if (oldGroup == null) {
            group.setShowNickName(true);
        }
        List<Object> nameList = new ArrayList<>();
        nameList.addAll(groupMembers);
        int meUid = Account.getInstance().getUserId();
        int robotCount = 0, memberCount = 0;

        for (Iterator<Object> iterator = nameList.iterator(); iterator.hasNext(); ) {
            GroupMember groupMember = (GroupMember) iterator.next();

            // Finding the current user among the members clears the remove flag, so a group
            // removed earlier comes back when a member list that contains me arrives.
            if (groupMember.getUserId() == meUid) {
                group.setRemove(false);
            }

            // memberCount counts every NORMAL_USER, but only single-joined ones stay in the name
            // list, while robots are counted and removed. For example, me (single-joined), A
            // (department only) and robot R give memberCount 2, robotCount 1 and a name list of me
            // plus the company entries. Other member types stay in the name list uncounted.
            if (groupMember.getMemberType() == GroupMemberType.NORMAL_USER) {
                if (groupMember.isExistSingleJoined()) {
                    //没有部门关系且用户不属于该部门
                } else {
                    iterator.remove();
                }

                memberCount++;
            } else if (groupMember.getMemberType() == GroupMemberType.ROBOT) {//群机器人
                iterator.remove();
                robotCount++;
            }
        }

        nameList.addAll(groupCompanyInfos);

        group.setRobotCount(robotCount);
        group.setMemberCount(memberCount);

        // An explicitly set name is never overwritten. Otherwise the name and both pinyin forms
        // are regenerated together.
        if (!group.isSetGroupName()) {
            group.setGroupName(buildGroupName(group, nameList));
            group.setNamePinyinFull(PinyinUtils.getFullLetter(group.getGroupName()));
            group.setNamePinyinInitial(PinyinUtils.getFirstLetterString(group.getGroupName()));
        }
    }

    private String buildGroupName(Group group, List<Object> list) {
        // Sorts the caller's list in place (owner first, then join time and pinyin) before joining
        // up to three names with "、". The current user is left out of the count.
        sortGroupMemberAndCompanyByJoinTimestamp(list, group.getOwnerId());

        StringBuilder sb = new StringBuilder();
        int count = 0;
        String meDisplayName = null;
        for (Object object : list) {
            if (object instanceof GroupMember) {
                GroupMember groupMember = (GroupMember) object;

                if (groupMember.getUserId() == Account.getInstance().getUserId()) {
                    meDisplayName = groupMember.getDisplayName();
                } else {
                    if (sb.length() == 0) {
                        sb.append(groupMember.getDisplayName());
                    } else {
                        sb.append("、").append(groupMember.getDisplayName());
                    }
                    count++;
                }
            } else {//公司或部门

                GroupCompanyInfo groupCompanyInfo = (GroupCompanyInfo) object;
                String departmentName;

                // A department id that is null or "0" stands for the company itself, so the
                // company name is used.
                if (groupCompanyInfo.getDepartmentId() == null || "0".equals(groupCompanyInfo.getDepartmentId())) {//部门为空或为0的时候
                    departmentName = groupCompanyInfo.getCompanyName();

                } else {//部门

                    departmentName = groupCompanyInfo.getDepartmentName();
                }

                if (sb.length() == 0) {
                    sb.append(departmentName);
                } else {
                    sb.append("、").append(departmentName);
                }
                count++;
            }
            if (count >= 3) {
                break;
            }
        }
        if (!StringUtils.isEmpty(meDisplayName) && count < 3) {
            if (sb.length() != 0) {
                sb.append("、");
            }
            sb.append(meDisplayName);
        }

        return sb.toString();
    }

    /**
     * Always caches the group. The pin sets change only when isTop disagrees with set membership,
     * and the early return skips the conversation refresh when nothing changed. A pinned but
     * removed group is taken out of the set instead of added. With isSetTop false, as in init and
     * addGroupMembers, the sets update but conversations aren't refreshed.
     */
    private void setGroupCache(Group group, boolean isSetTop) {
        if (group == null) return;

        mGroupCache.put(group.getGroupId(), group);
        if (group.isPrivate()) {
            // Example: private group 7, pinned and not yet in the set, is added; unpinned while in
            // the set, it is removed; pinned and already in the set, the method returns.
            if (group.isTop() == mPrivateTopGroupIds.contains(group.getGroupId())) return;
            if (group.isTop() && !group.isRemove()) {
                mPrivateTopGroupIds.add(group.getGroupId());
            } else {
                mPrivateTopGroupIds.remove(group.getGroupId());
            }

            if (isSetTop) {
                ConversationMessageManager.getInstance().refreshPrivateConversationTopStatus();
            }
        } else {
            if (group.isTop() == mTopGroupIds.contains(group.getGroupId())) return;
            if (group.isTop() && !group.isRemove()) {
                mTopGroupIds.add(group.getGroupId());
            } else {
                mTopGroupIds.remove(group.getGroupId());
            }

            if (isSetTop) {
                ConversationMessageManager.getInstance().refreshConversationTopStatus();
            }
        }
    }

    private void setGroupMemberCache(GroupMember member) {
        if (member == null) return;

        int groupId = member.getGroupId();
        // Creates the group's inner map on first use. A null member is ignored, and a member with
        // the same user id replaces the stored one.
        ConcurrentHashMap<Integer, GroupMember> map = mGroupMembersCache.get(groupId);
        if (map == null) {
            map = new ConcurrentHashMap<>();
            mGroupMembersCache.put(groupId, map);
        }

        map.put(member.getUserId(), member);
    }

    private void setGroupCompanyInfoCache(GroupCompanyInfo groupCompanyInfo) {
        if (groupCompanyInfo == null) {
            return;
        }

        int groupId = groupCompanyInfo.getGroupId();
        ConcurrentHashMap<GroupCompanyInfo.GroupCompanyInfoKey, GroupCompanyInfo> map = mGroupCompanyInfosCache.get(groupId);
        if (map == null) {
            map = new ConcurrentHashMap<>();
            mGroupCompanyInfosCache.put(groupCompanyInfo.getGroupId(), map);
        }

        // The key is rebuilt from the entry's own ids, so a second entry with the same group,
        // company and department replaces the earlier one.
        map.put(new GroupCompanyInfo.GroupCompanyInfoKey(groupCompanyInfo.getGroupId(), groupCompanyInfo.getCompanyId(), groupCompanyInfo.getDepartmentId()), groupCompanyInfo);
    }

    private void removeGroupMemberCacheByGroupId(int groupId) {
        // Drops the whole member map for the group. Company entries live in a separate map and
        // stay.
        mGroupMembersCache.remove(groupId);
    }

    private void removeGroupMemberCacheByGroupIdUserId(int groupId, int userId) {
        ConcurrentHashMap<Integer, GroupMember> map = mGroupMembersCache.get(groupId);
        if (map != null) {
            map.remove(userId);
        }
    }

    /**
     * @param groupId
     * @return 无发言权限时返回错误信息，否则返回null
     */
    public String meIsSendMessagePermission(int groupId) {
        // Checks the blacklist first, then the group-wide speaking switch, managers and the white
        // list. A blacklisted user is refused even as a manager. An uncached group gives null,
        // which means allowed.
        Group group = mGroupCache.get(groupId);
        if (group != null) {
            int userId = Account.getInstance().getUserId();
            //是否在黑名单中
            if (group.getAllBlackIds().contains(userId)) {
                return HttpError.GroupMemberInBlackListError.getErrorInfo();
            }
            //是否拥有发言权限
            if (!group.isEveryoneSendMessage()) {
                //是否是群管理员
                if (!group.meIsManager()) {
                    //是否是白名单中(白名单中有发言权限)
                    if (!group.getAllWhiteIds().contains(userId)) {
                        return HttpError.GroupAllMembersNotAllowSendMessageError.getErrorInfo();
                    }
                }
            }
        }
        return null;
    }

    public int checkGroupLiveStream() {
        for (Group group : GroupManager.getInstance().getAllGroups()) {
            // Skips any group unless it is live and has a course whose current lecturer is me on a
            // device type other than PC.
            if (group == null || !group.isLive() || group.getLiveCourse() == null || group.getLiveCourse().getCurrentLecturerId() != Account.getInstance().getUserId() || group.getLiveCourse().getDeviceType() == CommonProtocol.CommonUserDeviceType.CommonUserDeviceTypePC) {
                continue;
            }
            //群组已开始推流
            if (group.getLiveRoom() != null && !StringUtils.isEmpty(group.getLiveRoom().getPushUrl()) && group.getLiveCourse().getCourseStatus() == CommonProtocol.CommonLiveStatus.CommonLiveStatusLive) {
                return group.getGroupId();
            }
        }
        return 0;
    }

    private void sortGroupMemberByJoinTimestamp(List<GroupMember> members, int ownwerId) {
        // Sorts the given list in place. The owner is lifted out, the rest sorted, then the owner
        // put back at index 0.
        if (members.size() <= 1) {
            return;
        }

        GroupMember ownerMember = null;
        for (Iterator<GroupMember> iterator = members.iterator(); iterator.hasNext(); ) {
            GroupMember groupMember = iterator.next();
            if (groupMember.getUserId() == ownwerId) {
                iterator.remove();
                ownerMember = groupMember;
            }
        }

        if (members.size() > 1) {
            try {
                Collections.sort(members, new Comparator<GroupMember>() {
                    @Override
                    public int compare(GroupMember lhs, GroupMember rhs) {
                        // Keys are the timestamp text followed by the full pinyin, compared
                        // ignoring case, so equal join times fall back to name order. A sort
                        // failure is caught and printed, leaving the list in whatever order it
                        // reached, with the owner still put back in front.
                        String s1 = StringUtils.longToStr(lhs.getJoinTimestamp()) + lhs.getDisplayNamePinyinFull();
                        String s2 = StringUtils.longToStr(rhs.getJoinTimestamp()) + rhs.getDisplayNamePinyinFull();
                        return s1.compareToIgnoreCase(s2);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (ownerMember != null) {
            members.add(0, ownerMember);
        }
    }

    /**
     * Same owner-first scheme over a mixed list of GroupMember and GroupCompanyInfo. Only
     * GroupMember objects can be lifted out as owner, and any other type would fail the cast in
     * the comparator, which the catch absorbs.
     */
    private void sortGroupMemberAndCompanyByJoinTimestamp(List<Object> list, int ownerId) {
        if (list.size() <= 1) {
            return;
        }

        GroupMember ownerMember = null;

        Iterator<Object> iterator = list.iterator();
        while (iterator.hasNext()) {
            Object object = iterator.next();
            if (object instanceof GroupMember) {//成员
                GroupMember groupMember = (GroupMember) object;
                if (groupMember.getUserId() == ownerId) {
                    iterator.remove();
                    ownerMember = groupMember;
                }
            }
        }

        if (list.size() > 1) {
            try {
                Collections.sort(list, new Comparator<Object>() {
                    @Override
                    public int compare(Object lhs, Object rhs) {
                        long lTimestmap;
                        long rTimestamp;
                        String lName;
                        String rName;

                        // Each side contributes its join timestamp and full pinyin: the display
                        // name for a member, the department name for a company entry. People and
                        // departments therefore interleave by join time.
                        if (lhs instanceof GroupMember && rhs instanceof GroupMember) {// 两个都是成员

                            GroupMember l = (GroupMember) lhs;
                            GroupMember r = (GroupMember) rhs;
                            lTimestmap = l.getJoinTimestamp();
                            rTimestamp = r.getJoinTimestamp();
                            lName = l.getDisplayNamePinyinFull();
                            rName = r.getDisplayNamePinyinFull();
                        } else {
                            if (lhs instanceof GroupMember) {//前面是成员，后面是部门
                                GroupMember l = (GroupMember) lhs;
                                GroupCompanyInfo r = (GroupCompanyInfo) rhs;
                                lTimestmap = l.getJoinTimestamp();
                                rTimestamp = r.getJoinTimestamp();
                                lName = l.getDisplayNamePinyinFull();
                                rName = r.getDepartmentNamePinyinFull();
                            } else {// 前面是部门
                                if (rhs instanceof GroupMember) {//后面是成员，前面是部门
                                    GroupMember r = (GroupMember) rhs;
                                    GroupCompanyInfo l = (GroupCompanyInfo) lhs;

                                    lTimestmap = l.getJoinTimestamp();
                                    rTimestamp = r.getJoinTimestamp();
                                    lName = l.getDepartmentNamePinyinFull();
                                    rName = r.getDisplayNamePinyinFull();
                                } else {//两个都是部门
                                    GroupCompanyInfo l = (GroupCompanyInfo) lhs;
                                    GroupCompanyInfo r = (GroupCompanyInfo) rhs;

                                    lTimestmap = l.getJoinTimestamp();
                                    rTimestamp = r.getJoinTimestamp();
                                    lName = l.getDepartmentNamePinyinFull();
                                    rName = r.getDepartmentNamePinyinFull();
                                }
                            }
                        }
                        String s1 = StringUtils.longToStr(lTimestmap) + lName;
                        String s2 = StringUtils.longToStr(rTimestamp) + rName;

                        //按加入时间和名字全拼比较
                        return s1.compareToIgnoreCase(s2);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (ownerMember != null) {
            list.add(0, ownerMember);
        }
    }

    public String getCurrentLiveLecturerName(int groupId) {
        String currentName = "";
        Group group = GroupManager.getInstance().getGroup(groupId);
        // Returns an empty string when there is no group or course, or when the current lecturer
        // id is 0.
        if (group == null || group.getLiveCourse() == null) {
            currentName = "";
            return currentName;
        } else {
            LiveCourse liveCourse = group.getLiveCourse();
            if (liveCourse.getCurrentLecturerId() != 0) {
                currentName = GroupManager.getInstance().getGroupMemberName(groupId, liveCourse.getCurrentLecturerId());
                if (currentName == null) {
                    currentName = "";
                } else if (currentName.length() > 6) {
                    currentName = currentName.substring(0, 6) + "…";
                }
                // The role label is chosen in the order lecturer, assistant, guest. A current
                // lecturer who holds none of these roles gives an empty string even when a name
                // was found.
                if (liveCourse.getLecturerId() == liveCourse.getCurrentLecturerId()) {
                    currentName = String.format("讲师“%s”", currentName);
                } else if (liveCourse.getAssistantIds().contains(liveCourse.getCurrentLecturerId())) {
                    currentName = String.format("助教“%s”", currentName);
                } else if (liveCourse.getGuestIds().contains(liveCourse.getCurrentLecturerId())) {
                    currentName = String.format("嘉宾“%s”", currentName);
                } else {
                    currentName = "";
                }
            } else {
                return "";
            }

        }
        return currentName;
    }

    /**
     * Returns a message explaining why the user can't join the mic area, or null when allowed. The
     * checks run in order: group and course present and live, user not already in the area, user
     * not blacklisted. After that, an empty area or a manager is always allowed.
     */
    public String checkMemberUpMicSupport(int groupId, int userId) {
        Group group = GroupManager.getInstance().getGroup(groupId);
        if (group == null || !group.isLive() || group.getLiveCourse() == null) {
            return "数据异常";
        } else {
            //用户已经在连麦区
            if (LiveRoomMember.getMemberListWithUserId(group.getRoomMembers(), userId) != null) {
                return "该用户已经在连麦区";
            }
            if (group.getAllBlackIds().contains(userId)) {
                return "黑名单用户，不可连麦";
            }
            //连麦区人数为空，return
            if (EmptyUtils.isEmpty(group.getRoomMembers())) {
                return null;
            }
            //管理员不受人数限制
            if (group.memberIsManager(userId)) {
                return null;
            } else {
                //连麦区已有人数(非管理员)
                int countNoManager = 0;
                ArrayList<LiveRoomMember> tempMembers = new ArrayList<>(group.getRoomMembers());
                for (LiveRoomMember member : tempMembers) {
                    if (!group.memberIsManager(member.getUserId())) {
                        countNoManager++;
                    }
                }
                //大于4直接提示连麦区人数
                if (countNoManager > 4) {
                    return "连麦区人数已满，不可连麦";
                }
            }
        }
        return null;
    }

    /**
     * Returns a refusal message or null. The user must be in the area. The current speaker is
     * refused, and so is the course lecturer even when someone else is currently speaking.
     */
    public String checkMemberDownMicSupport(int groupId, int userId) {
        Group group = GroupManager.getInstance().getGroup(groupId);
        if (group == null || !group.isLive() || group.getLiveCourse() == null) {
            return "数据异常";
        } else {
            //用户不在连麦区
            if (LiveRoomMember.getMemberListWithUserId(group.getRoomMembers(), userId) == null) {
                return "该用户不在连麦区";
            }
            //判断是否为当前主播，当前主播不能下麦
            if (group.getLiveCourse().getCurrentLecturerId() == userId) {
                return "当前主播不能下麦";
            }
            //如果本身是讲师，不能下麦
            if (group.getLiveCourse().getLecturerId() == userId) {
                return "讲师不能下麦";
            }
        }
        return null;
    }
}
