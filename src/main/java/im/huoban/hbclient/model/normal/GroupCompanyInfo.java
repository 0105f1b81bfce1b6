/*
 * Describes a company and department that a group belongs to, with cached pinyin forms of the
 * company and department names. Each pinyin getter fills its cache field from PinyinUtils on first
 * use, and setting a name clears the matching caches so the next read recomputes them.
 * GroupCompanyInfoKey is a value key over the same group, company and department triple the
 * constructor takes. GroupCompanyInfoList is an ArrayList of entries that carries one pinyin
 * string.
 */
package im.huoban.hbclient.model.normal;

import im.huoban.hblibrary.utils.PinyinUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class GroupCompanyInfo implements Serializable {

    private int groupId;

    private String companyId;

    private String companyName;

    private String companyAvatarUrl;

    private String companyNamePinYinFull;

    private String departmentId;

    private String departmentName;

    private String departmentNamePinYinFull;

    private long joinTimestamp;

    private String companyNamePinyinInitial;

    private String departmentNamePinyinInitial;

    /**
     * Only the identifying triple is set here. The names stay null until their setters run, so a
     * pinyin getter called earlier passes a null name to PinyinUtils.
     */
    public GroupCompanyInfo(int groupId , String companyId ,String deparmentId) {
        this.groupId = groupId;
        this.companyId = companyId;
        this.departmentId = deparmentId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public int getGroupId() {
        return groupId;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    /**
     * Clearing both company pinyin caches makes the pinyin getters reflect the new name on their
     * next call.
     */
    public void setCompanyName(String companyName) {

        this.companyName = companyName;
        this.companyNamePinYinFull = null;
        this.companyNamePinyinInitial = null;
    }

    public String getCompanyAvatarUrl() {
        return companyAvatarUrl;
    }

    public void setCompanyAvatarUrl(String companyAvatarUrl) {
        this.companyAvatarUrl = companyAvatarUrl;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    /**
     * Clears both department pinyin caches for the same reason as setCompanyName.
     */
    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
        this.departmentNamePinYinFull = null;
        this.departmentNamePinyinInitial = null;
    }

    public long getJoinTimestamp() {
        return joinTimestamp;
    }

    public void setJoinTimestamp(long joinTimestamp) {
        this.joinTimestamp = joinTimestamp;
    }

    /**
     * Computed on the first call and then cached. If PinyinUtils returns null, nothing is cached
     * and the value is recomputed on every call; the same holds for the other three pinyin
     * getters.
     */
    public String getDepartmentNamePinyinFull() {
        if(departmentNamePinYinFull == null) {
            departmentNamePinYinFull = PinyinUtils.getFullLetter(departmentName);
        }
        return departmentNamePinYinFull;
    }

    public String getCompanyNamePinyinFull() {

        if(companyNamePinYinFull == null) {
            companyNamePinYinFull = PinyinUtils.getFullLetter(companyName);
        }
        return companyNamePinYinFull;
    }

    public String getCompanyNamePinyinInitial() {

        if(companyNamePinyinInitial == null) {
            companyNamePinyinInitial = PinyinUtils.getFirstLetterString(companyName);
        }
        return companyNamePinyinInitial;
    }

    public String getDepartmentNamePinyinInitial() {

        if(departmentNamePinyinInitial == null) {
            departmentNamePinyinInitial = PinyinUtils.getFirstLetterString(departmentName);
        }
        return departmentNamePinyinInitial;
    }

    /**
     * Identifies an entry by group id, company id and department id. Its equals and hashCode use
     * all three with null-safe comparison, which lets it serve as a hash key.
     */
    public static class GroupCompanyInfoKey {

        private int groupId;

        private String companyId;

        private String departmentId;

        public GroupCompanyInfoKey(int groupId, String companyId, String departmentId) {
            this.groupId = groupId;
            this.companyId = companyId;
            this.departmentId = departmentId;
        }

        public int getGroupId() {
            return groupId;
        }

        public String getCompanyId() {
            return companyId;
        }

        public String getDepartmentId() {
            return departmentId;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }

            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            GroupCompanyInfoKey that = (GroupCompanyInfoKey) o;

            if(groupId != that.groupId) {
                return false;
            }

            if (companyId != null ? !companyId.equals(that.companyId) : that.companyId != null) {
                return false;
            }
            return departmentId != null ? departmentId.equals(that.departmentId) : that.departmentId == null;
        }

        @Override
        public int hashCode() {
            int result = groupId;
            result = 31 * result + (companyId != null ? companyId.hashCode() : 0);
            result = 31 * result + (departmentId != null ? departmentId.hashCode() : 0);
            return result;
        }
    }

    /**
     * A plain ArrayList of entries plus the company pinyin string given at construction; the
     * entries are not checked against that string.
     */
    public static class GroupCompanyInfoList extends ArrayList<GroupCompanyInfo> {

        private String companyPinyinFull;

        public GroupCompanyInfoList(String companyPinyinFull) {
            this.companyPinyinFull = companyPinyinFull;
        }

        public String getCompanyPinyinFull()
        {
            return companyPinyinFull;
        }
    }
}
