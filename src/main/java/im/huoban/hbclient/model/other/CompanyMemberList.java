/*
 * An ArrayList of untyped elements that also carries a departmentId; the three constructors pass
 * straight to ArrayList, and the public field is also reachable through its getter and setter.
 */
package im.huoban.hbclient.model.other;

import java.util.ArrayList;
import java.util.Collection;

public class CompanyMemberList extends ArrayList<Object> {
    public String departmentId;

    public CompanyMemberList(int initialCapacity) {
        super(initialCapacity);
    }

    public CompanyMemberList() {
        super();
    }

    public CompanyMemberList(Collection<?> c) {
        super(c);
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }
}
