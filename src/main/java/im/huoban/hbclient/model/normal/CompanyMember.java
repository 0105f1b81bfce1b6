/*
 * Holds one user's membership in a company (IDs, department placements, contact details, gender
 * and joined flag) and converts it to and from the HttpCompanyMember protobuf message. parse
 * builds an instance from a message, and convert builds a message back, substituting empty strings
 * and an undefined gender for null fields. Name pinyin is computed lazily through PinyinUtils and
 * cached in two fields that setMemberName clears, so the Letter methods follow the current name.
 * Avatar URLs come from the ContactManager contact with the same user ID when one exists,
 * otherwise from ServerConfig.
 */
package im.huoban.hbclient.model.normal;

import android.text.TextUtils;

import im.huoban.hbclient.config.ServerConfig;
import im.huoban.hbclient.manager.ContactManager;
import im.huoban.hbclient.model.other.Letter;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.HttpDataStructure;
import im.huoban.hblibrary.utils.PinyinUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CompanyMember implements Serializable, Letter {

    /**
     * 用户ID，该数字ID跟Contact中的ID为同一个
     */
    private int userId;

    /**
     * 用户在公司中的成员ID，该ID表征的是用户与公司的关系，跟用户ID无直接关系
     */
    private String memberId;

    /**
     * 公司ID
     */
    private String companyId;

    /**
     * 成员在部门中的排序
     */
    private List<Integer> orderIds;

    /**
     * 成员所属的部门ID
     */
    private List<String> departmentIds;

    /**
     * 成员在所在部门的上级ID
     */
    private List<String> departmentLeaders;

    /**
     * 成员的姓名
     */
    private String memberName;

    /**
     * 成员手机号
     */
    private String phoneNumber;

    /**
     * 成员邮箱
     */
    private String email;

    /**
     * 成员职务
     */
    private String position;

    /**
     * 成员是否已经加入企业
     */
    private boolean joined;

    /**
     * 用户性别
     */
    private CommonProtocol.CommonUserGender gender;

    /**
     * Cache filled from the member name on the first getPinyinFull call; null or empty means not
     * yet computed.
     */
    private String pinyinFull;

    /**
     * Cache filled from the member name by getPinyinInitial, with the same null-or-empty rule as
     * pinyinFull.
     */
    private String pinyinInitial;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    /**
     * Null reads as an empty string, so the pinyin helpers and convert always receive a non-null
     * name.
     */
    public String getMemberName() {
        return memberName == null ? "" : memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
        // Both pinyin caches are dropped so the next pinyin read recomputes them from the new name
        // instead of returning the old one.
        pinyinInitial = null;
        pinyinFull = null;
    }

    public String getPhoneNumber() {
        return phoneNumber == null ? "" : phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getEmail() {
        return email == null ? "" : email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPosition() {
        return position == null ? "" : position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public boolean isJoined() {
        return joined;
    }

    public void setJoined(boolean joined) {
        this.joined = joined;
    }

    /**
     * A member whose gender was never set reports CommonUserGenderUndefined rather than null.
     */
    public CommonProtocol.CommonUserGender getGender() {
        return gender == null ? CommonProtocol.CommonUserGender.CommonUserGenderUndefined : gender;
    }

    public void setGender(CommonProtocol.CommonUserGender gender) {
        this.gender = gender;
    }

    /**
     * The list is returned by reference, so a caller's changes alter this member; it is null until
     * set unless the member came from parse.
     */
    public List<Integer> getOrderIds() {
        return orderIds;
    }

    public void setOrderIds(List<Integer> orderIds) {
        this.orderIds = orderIds;
    }

    public List<String> getDepartmentIds() {
        return departmentIds;
    }

    public void setDepartmentIds(List<String> departmentIds) {
        this.departmentIds = departmentIds;
    }

    public List<String> getDepartmentLeaders() {
        return departmentLeaders;
    }

    public void setDepartmentLeaders(List<String> departmentLeaders) {
        this.departmentLeaders = departmentLeaders;
    }

    /**
     * Presets the cache; a null or empty value is replaced by a freshly computed one on the next
     * getPinyinFull call.
     */
    public void setPinyinFull(String pinyinFull) {
        this.pinyinFull = pinyinFull;
    }

    public void setPinyinInitial(String pinyinInitial) {
        this.pinyinInitial = pinyinInitial;
    }

    /**
     * The contact cached in ContactManager for this user ID wins; without one, ServerConfig builds
     * the URL from the user ID.
     */
    public String getAvatarUrl() {
        Contact contact = ContactManager.getInstance().getContact(getUserId());
        if (contact != null) {
            return contact.getAvatarUrl();
        } else {
            return ServerConfig.getInstance().getContactAvatarUrl(getUserId(), 0L);
        }
    }

    /**
     * Same lookup order as getAvatarUrl, but for the thumbnail URL.
     */
    public String getThumbAvatarUrl() {
        Contact contact = ContactManager.getInstance().getContact(getUserId());
        if (contact != null) {
            return contact.getThumbAvatarUrl();
        } else {
            return ServerConfig.getInstance().getContactThumbAvatarUrl(getUserId(), 0L);
        }
    }

    @Override
    public char getPinyinLetter() {
        // Goes through getPinyinFull, so reading the letter also fills the full-pinyin cache.
        return PinyinUtils.getPinyinLetter(getPinyinFull());
    }

    @Override
    public String getPinyinFull() {
        // TextUtils.isEmpty treats null and "" alike, so a name whose pinyin comes out empty is
        // recomputed on every call.
        if (TextUtils.isEmpty(pinyinFull)) {
            pinyinFull = PinyinUtils.getFullLetter(getMemberName());
        }

        return pinyinFull;
    }

    @Override
    public String getPinyinInitial() {
        if (TextUtils.isEmpty(pinyinInitial)) {
            pinyinInitial = PinyinUtils.getFirstLetterString(getMemberName());
        }

        return pinyinInitial;
    }

    /**
     * Builds a protobuf message from the current fields; strings and gender pass through the
     * null-safe getters, so e.g. a null email is sent as "".
     */
    public HttpDataStructure.HttpCompanyMember convert() {
        HttpDataStructure.HttpCompanyMember.Builder builder = HttpDataStructure.HttpCompanyMember.newBuilder();
        builder.setUserId(getUserId());
        builder.setMemberId(getMemberId());
        builder.setCompanyId(getCompanyId());
        // Lists are only added when present; a null list leaves the repeated field empty in the
        // message.
        if (getOrderIds() != null) {
            builder.addAllOrderIds(getOrderIds());
        }
        if (getDepartmentIds() != null) {
            builder.addAllDepartmentIds(getDepartmentIds());
        }
        if (getDepartmentLeaders() != null) {
            builder.addAllDepartmentLeaders(getDepartmentLeaders());
        }
        builder.setMemberName(getMemberName());
        builder.setPhoneNumber(getPhoneNumber());
        builder.setEmail(getEmail());
        builder.setPosition(getPosition());
        builder.setGender(getGender());
        builder.setJoined(isJoined());

        return builder.build();
    }

    /**
     * Creates a new member from a protobuf message; each repeated field is copied into a new
     * ArrayList, so the member's lists can be changed apart from the message.
     */
    public static CompanyMember parse(HttpDataStructure.HttpCompanyMember member) {
        CompanyMember companyMember = new CompanyMember();

        companyMember.setUserId(member.getUserId());
        companyMember.setMemberId(member.getMemberId());
        companyMember.setCompanyId(member.getCompanyId());
        companyMember.setOrderIds(new ArrayList<Integer>(member.getOrderIdsList()));
        companyMember.setDepartmentLeaders(new ArrayList<String>(member.getDepartmentLeadersList()));
        companyMember.setDepartmentIds(new ArrayList<String>(member.getDepartmentIdsList()));
        // Goes through setMemberName, which also clears the pinyin caches, so the pinyin is
        // computed from this name when first read.
        companyMember.setMemberName(member.getMemberName());
        companyMember.setPhoneNumber(member.getPhoneNumber());
        companyMember.setEmail(member.getEmail());
        companyMember.setPosition(member.getPosition());
        companyMember.setGender(member.getGender());
        companyMember.setJoined(member.getJoined());

        return companyMember;
    }
}
