/*
 * A department node: id, name, parent and company ids, sort order, member count, a child list, and
 * cached pinyin of the name for Letter-based sorting. The pinyin getters compute from the name on
 * first read and keep the result. Unlike Company, the name setter does not clear that cache, so
 * after a rename the old pinyin stays until the pinyin setters reset it. convert and parse carry
 * only the id, name, parent id, company id and order to and from HttpCompanyDepartment.
 */
package im.huoban.hbclient.model.normal;

import android.text.TextUtils;

import im.huoban.hbclient.model.other.Letter;
import im.huoban.hbclient.protobuf.protocol.HttpDataStructure;
import im.huoban.hblibrary.utils.PinyinUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 部门
 */
public class CompanyDepartment implements Serializable,Letter{
    private String departmentId;
    private String departmentName;
    private String parentDepartmentId;
    private String companyId;
    private int orderId;
    private int memberNumber;
    /**
     * Starts as an empty list, so getChildes returns null only after setChildes(null). The list
     * holds Object, so the type of each entry is decided by the code that fills it.
     */
    private ArrayList<Object> childes = new ArrayList<>();
    private String pinyinFull;
    private String pinyinInitial;

    public CompanyDepartment() {}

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
     * Leaves the cached pinyin untouched. The cache reflects a new name only after setPinyinFull
     * and setPinyinInitial are given null or empty values.
     */
    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getParentDepartmentId() {
        return parentDepartmentId;
    }

    public void setParentDepartmentId(String parentDepartmentId) {
        this.parentDepartmentId = parentDepartmentId;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public int getMemberNumber() {
        return memberNumber;
    }

    public void setMemberNumber(int memberNumber) {
        this.memberNumber = memberNumber;
    }

    public ArrayList<Object> getChildes() {
        return childes;
    }

    public void setChildes(ArrayList<Object> childes) {
        this.childes = childes;
    }

    public void setPinyinFull(String pinyinFull) {
        this.pinyinFull = pinyinFull;
    }

    public void setPinyinInitial(String pinyinInitial) {
        this.pinyinInitial = pinyinInitial;
    }

    @Override
    public char getPinyinLetter() {
        return PinyinUtils.getPinyinLetter(getPinyinFull());
    }

    /**
     * Computed once from departmentName and kept while non-empty. A pinyin that comes out empty is
     * recomputed on every read.
     */
    @Override
    public String getPinyinFull() {
        //延迟加载pinyinFull
        if (TextUtils.isEmpty(pinyinFull)) {
            pinyinFull = PinyinUtils.getFullLetter(getDepartmentName());
        }
        return pinyinFull;
    }

    @Override
    public String getPinyinInitial() {
        // Cached the same way as the full pinyin, with the same recompute-on-empty behaviour.
        if (TextUtils.isEmpty(pinyinInitial)) {
            pinyinInitial = PinyinUtils.getFirstLetterString(getDepartmentName());
        }
        return pinyinInitial;
    }

    /**
     * None of these getters guards against null, and protobuf setters throw NullPointerException
     * on null, so all four string fields must be set before convert. memberNumber and childes are
     * not sent.
     */
    public HttpDataStructure.HttpCompanyDepartment convert() {
        HttpDataStructure.HttpCompanyDepartment.Builder builder =  HttpDataStructure.HttpCompanyDepartment.newBuilder();
        builder.setDepartmentId(this.getDepartmentId());
        builder.setDepartmentName(this.getDepartmentName());
        builder.setParentDepartmentId(this.getParentDepartmentId());
        builder.setCompanyId(this.getCompanyId());
        builder.setOrderId(this.getOrderId());
        return builder.build();
    }

    /**
     * memberNumber stays 0 and childes stays the empty list it starts with, because
     * HttpCompanyDepartment does not carry them here.
     */
    public static CompanyDepartment parse(HttpDataStructure.HttpCompanyDepartment httpCompanyDepartment) {
        CompanyDepartment companyDepartment = new CompanyDepartment();
        companyDepartment.setDepartmentId(httpCompanyDepartment.getDepartmentId());
        companyDepartment.setDepartmentName(httpCompanyDepartment.getDepartmentName());
        companyDepartment.setParentDepartmentId(httpCompanyDepartment.getParentDepartmentId());
        companyDepartment.setCompanyId(httpCompanyDepartment.getCompanyId());
        companyDepartment.setOrderId(httpCompanyDepartment.getOrderId());
        return companyDepartment;
    }
}
