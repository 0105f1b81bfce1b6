/*
 * Models one user's membership in one group. It combines fields stored on the object (ids, alias
 * and its pinyin forms, member type, join time, departments, company names) with values looked up
 * on every call from the ContactManager and GroupManager singletons. Contact-backed getters read
 * the cached Contact for userId and fall back to an empty string or an undefined gender when there
 * is none. Name getters ask GroupManager with groupId and userId, and the pinyin getters work on
 * that answer. setJoin writes through to the contact cache, and isJoin reads both that cache and
 * the local flag.
 */
package im.huoban.hbclient.model.normal;

import im.huoban.hbclient.manager.ContactManager;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.model.enums.GroupMemberType;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hblibrary.utils.EmptyUtils;
import im.huoban.hblibrary.utils.PinyinUtils;
import im.huoban.hblibrary.utils.StringUtils;

import java.io.Serializable;
import java.util.List;

public class GroupMember implements Serializable{

    /**
     * groupId and userId are the keys that every manager lookup below uses, so changing either
     * makes the derived getters answer for a different member.
     */
    private int groupId;
    private int userId;
    private int platformLevel;

    private String alias;
    /**
     * The pinyin forms are stored apart from alias; setAlias leaves them unchanged, so whoever
     * sets alias keeps them in step.
     */
    private String aliasPinyinFull;
    private String aliasPinyinInitial;

    private GroupMemberType memberType;
    private long joinTimestamp;

    /**
     * Local join flag; isJoin() ORs it with the contact's own join state, so this flag alone
     * cannot make a member read as not joined.
     */
    private boolean isJoin;
    private boolean existSingleJoined;

    private List<GroupDepartment> departments;
    private List<GroupDepartment> departmentLeaders;
    private String corpShortName;

    private String corpName;


    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getPlatformLevel() {
        return platformLevel;
    }

    public void setPlatformLevel(int platformLevel) {
        this.platformLevel = platformLevel;
    }

    /**
     * Turns a null alias into an empty string for callers; getName below tests the raw field
     * instead.
     */
    public String getAlias() {
        return alias == null ? "" : alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public long getJoinTimestamp() {
        return joinTimestamp;
    }

    public void setJoinTimestamp(long joinTimestamp) {
        this.joinTimestamp = joinTimestamp;
    }

    public String getAliasPinyinFull() {
        return aliasPinyinFull;
    }

    public void setAliasPinyinFull(String aliasPinyinFull) {
        this.aliasPinyinFull = aliasPinyinFull;
    }

    public String getAliasPinyinInitial() {
        return aliasPinyinInitial;
    }

    public void setAliasPinyinInitial(String aliasPinyinInitial) {
        this.aliasPinyinInitial = aliasPinyinInitial;
    }



    public GroupMemberType getMemberType() {
        return memberType;
    }

    public void setMemberType(GroupMemberType memberType) {
        this.memberType = memberType;
    }

    /**
     * Prefers the member's own alias when it is not empty; otherwise GroupManager supplies a name
     * for this member through its non-friend lookup.
     */
    public String getName() {
        if (!StringUtils.isEmpty(alias)) {
            return alias;
        }else{
            return GroupManager.getInstance().getGroupMemberNameNotFriend(getGroupId(), getUserId());
        }
    }


    /**
     * Each contact-backed getter fetches the Contact by userId again, so it reflects the current
     * cache; with no cached contact it returns an empty string instead of null.
     */
    public String getEmail() {
        Contact contact = ContactManager.getInstance().getContact(userId);
        if (contact != null) {
            return contact.getEmail();
        }
        return "";
    }

    public String getPhoneNumber() {
        Contact contact = ContactManager.getInstance().getContact(userId);
        if (contact != null) {
            return contact.getPhoneNumber();
        }
        return "";
    }

    public CommonProtocol.CommonUserGender getGender() {
        Contact contact = ContactManager.getInstance().getContact(userId);
        if (contact != null) {
            return contact.getGender();
        }
        // A missing contact yields the undefined gender constant rather than null.
        return CommonProtocol.CommonUserGender.CommonUserGenderUndefined;
    }

    public String getAvatarUrl() {
        Contact contact = ContactManager.getInstance().getContact(userId);
        if (contact != null) {
            return contact.getAvatarUrl();
        }
        return "";
    }

    public String getThumbAvatarUrl() {
        Contact contact = ContactManager.getInstance().getContact(userId);
        if (contact != null) {
            return contact.getThumbAvatarUrl();
        }
        return "";
    }

    /**
     * Both names come from GroupManager on every call; the at-form and the display form are
     * separate lookups and may differ.
     */
    public String getAtDisplayName() {
        return GroupManager.getInstance().getAtGroupMemberName(groupId, userId);
    }


    public String getDisplayName() {
        return GroupManager.getInstance().getGroupMemberName(groupId, userId);
    }

    /**
     * Each pinyin getter triggers a fresh getDisplayName lookup, so sorting many members repeats
     * that lookup once per call.
     */
    public char getDisplayNameLetter() {
        return PinyinUtils.getLetter(getDisplayName());
    }

    public String getDisplayNamePinyinFull() {
        return PinyinUtils.getFullLetter(getDisplayName());
    }

    public String getDisplayNamePinyinInitial() {
        return PinyinUtils.getFirstLetterString(getDisplayName());
    }


    /**
     * False when GroupManager has no such group; otherwise true only if the group's owner id
     * equals this userId.
     */
    public boolean isOwner() {
        Group group = GroupManager.getInstance().getGroup(getGroupId());
        return group != null && group.getOwnerId() == getUserId();
    }

    /**
     * True if either source says joined. For example, a joined contact with the local flag false
     * still gives true, so setJoin(false) cannot make this return false for a joined contact.
     */
    public boolean isJoin() {
        return ContactManager.getInstance().isJoin(userId) || isJoin;
    }

    public void setJoin(boolean join) {
        /*
        如果联系人未激活，把群成员设置成已激活，把联系人也改成激活
         */
        Contact contact = ContactManager.getInstance().getContact(userId);
        // Only promotes: an existing contact that is not yet joined is marked joined and passed
        // back to addContact so the shared cache holds the change. join false never clears the
        // contact's state.
        if (contact != null && !contact.isJoin() && join == true) {
            contact.setJoin(true);
            ContactManager.getInstance().addContact(contact);
        }

        isJoin = join;
    }

    public boolean isExistSingleJoined() {
        return existSingleJoined;
    }

    public void setExistSingleJoined(boolean existSingleJoined) {
        this.existSingleJoined = existSingleJoined;
    }

    public List<GroupDepartment> getDepartments() {
        return departments;
    }

    public void setDepartments(List<GroupDepartment> departments) {
        this.departments = departments;
    }

    public List<GroupDepartment> getDepartmentLeaders() {
        return departmentLeaders;
    }

    public void setDepartmentLeaders(List<GroupDepartment> departmentLeaders) {
        this.departmentLeaders = departmentLeaders;
    }

    /**
     * Returns false for a null or empty leader list; otherwise it scans for an entry whose company
     * id and department id both equal the arguments, and stops at the first match.
     */
    public boolean isDepartmentLeaders(String companyId , String departmentId) {
        if (EmptyUtils.isEmpty(departmentLeaders)) {
            return false;
        }

        for (GroupDepartment groupDepartment : departmentLeaders) {
            if (groupDepartment.getCompanyId().equals(companyId) && groupDepartment.getDepartmentId().equals(departmentId)) {
                return true;
            }
        }

        return false;
    }

    /**
     * An empty short name falls back to corpName, which may itself be null.
     */
    public String getCorpShortName() {
        if(StringUtils.isEmpty(corpShortName)){
            return corpName;
        }
        return corpShortName;
    }

    public void setCorpShortName(String corpShortName) {
        this.corpShortName = corpShortName;
    }

    public String getCorpName() {
        return corpName;
    }

    public void setCorpName(String corpName) {
        this.corpName = corpName;
    }

    /**
     * Prints only the ids, alias, join time and pinyin fields; type, departments and company names
     * are left out.
     */
    @Override
    public String toString() {
        return "GroupMember{" +
                "groupId=" + groupId +
                ", userId=" + userId +
                ", alias='" + alias + '\'' +
                ", joinTimestamp=" + joinTimestamp +
                ", aliasPinyinFull='" + aliasPinyinFull + '\'' +
                ", aliasPinyinInitial='" + aliasPinyinInitial + '\'' +
                '}';
    }
}
