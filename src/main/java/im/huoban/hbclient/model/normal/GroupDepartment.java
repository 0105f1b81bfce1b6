/*
 * Identifies a department within a company by two string ids, as a value with no setters.
 */
package im.huoban.hbclient.model.normal;

import java.io.Serializable;

public class GroupDepartment implements Serializable {

    private String companyId;

    private String departmentId;

    public GroupDepartment(String companyId , String departmentId) {
        this.companyId = companyId;
        this.departmentId = departmentId;
    }

    /**
     * Null ids read as empty strings, so equals, which goes through these getters, treats a null
     * id and an empty one as the same.
     */
    public String getCompanyId()
    {
        return companyId == null ? "" : companyId;
    }

    public String getDepartmentId()
    {
        return departmentId == null ? "" : departmentId;
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        GroupDepartment that = (GroupDepartment) o;

        if(!getCompanyId().equals(that.getCompanyId())) {
            return false;
        }
        return getDepartmentId().equals(that.getDepartmentId());
    }

    /**
     * Combines the raw fields with multiplier 31, with null counting as 0.
     */
    @Override
    public int hashCode() {
        int result = companyId != null ? companyId.hashCode() : 0;
        result = 31 * result + (departmentId != null ? departmentId.hashCode() : 0);
        return result;
    }
}
