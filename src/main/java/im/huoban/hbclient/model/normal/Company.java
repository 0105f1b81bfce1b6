/*
 * Represents a company for pinyin-sorted lists: id, name, version numbers, starred department ids,
 * a tree list and wxCompanyId. The full and initial pinyin strings are computed from the name on
 * first read and then cached, and setCompanyName clears both caches so they follow a rename.
 * convert and parse map to and from the protobuf HttpCompany; neither the tree nor the pinyin
 * caches are part of that mapping. The Letter methods delegate to the cached pinyin getters.
 */
package im.huoban.hbclient.model.normal;

import android.text.TextUtils;

import im.huoban.hbclient.config.ServerConfig;
import im.huoban.hbclient.model.other.Letter;
import im.huoban.hbclient.protobuf.protocol.HttpDataStructure;
import im.huoban.hblibrary.utils.PinyinUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 公司
 */
public class Company implements Serializable,Letter {
    private String companyId;
    private String companyName;
    private long version;
    private String namePinyinFull;
    private String namePinyinInitial;
    private List<Object> companyTree;
    private List<String> starDepartmentIds;
    private long myVersion;
    private String wxCompanyId;


    public Company() {}

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getCompanyName() {
        return companyName == null ? "" : companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
        // Clearing both caches makes the next pinyin read recompute from the new name; otherwise a
        // renamed company would still sort under its old name.
        namePinyinInitial = null;
        namePinyinFull = null;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    /**
     * The cache counts only when non-empty, so a name whose pinyin comes out empty is recomputed
     * on every call.
     */
    public String getNamePinyinFull() {
        //延迟加载namePinyinFull
        if (TextUtils.isEmpty(namePinyinFull)) {
            namePinyinFull = PinyinUtils.getFullLetter(getCompanyName());
        }
        return namePinyinFull;
    }

    /**
     * A value set here is returned as is, even if it does not match the name, until setCompanyName
     * clears it.
     */
    public void setNamePinyinFull(String namePinyinFull) {
        this.namePinyinFull = namePinyinFull;
    }

    public String getNamePinyinInitial() {
        if (TextUtils.isEmpty(namePinyinInitial)) {
            namePinyinInitial = PinyinUtils.getFirstLetterString(getCompanyName());
        }
        return namePinyinInitial;
    }

    public void setNamePinyinInitial(String namePinyinInitial) {
        this.namePinyinInitial = namePinyinInitial;
    }

    public List<Object> getCompanyTree() {
        return companyTree;
    }

    public void setCompanyTree(List<Object> companyTree) {
        this.companyTree = companyTree;
    }

    public String getCompanyAvatarUrl() {
        return ServerConfig.getInstance().getCompanyAvatarUrl(getCompanyId(), getVersion());
    }

    public List<String> getStarDepartmentIds() {
        // When nothing is set, a new empty list is returned on each call, so additions to that
        // list are lost. Only a list stored through the setter is returned live.
        return starDepartmentIds == null ? new ArrayList<>() : starDepartmentIds;
    }

    public void setStarDepartmentIds(List<String> starDepartmentIds) {
        this.starDepartmentIds = starDepartmentIds;
    }

    public long getMyVersion() {
        return myVersion;
    }

    public void setMyVersion(long myVersion) {
        this.myVersion = myVersion;
    }

    public String getWxCompanyId() {
        return wxCompanyId == null ? "" : wxCompanyId;
    }

    public void setWxCompanyId(String wxCompanyId) {
        this.wxCompanyId = wxCompanyId;
    }

    @Override
    public char getPinyinLetter() {
        // Takes the sort letter from the full pinyin, which may be computed on this call.
        return PinyinUtils.getPinyinLetter(getPinyinFull());
    }

    @Override
    public String getPinyinFull() {
        return getNamePinyinFull();
    }

    @Override
    public String getPinyinInitial() {
        return getNamePinyinInitial();
    }

    /**
     * Protobuf setters reject null, and companyId has no null guard, so it must be set before
     * convert. The name and wxCompanyId getters map null to "", and starDepartmentIds maps null to
     * an empty list, so those fields can be left unset.
     */
    public HttpDataStructure.HttpCompany convert() {
        HttpDataStructure.HttpCompany.Builder builder =  HttpDataStructure.HttpCompany.newBuilder();
        builder.setCompanyId(getCompanyId());
        builder.setCompanyName(getCompanyName());
        builder.addAllStarDepartmentIds(getStarDepartmentIds());
        builder.setVersion(getVersion());
        builder.setMyVersion(getMyVersion());
        builder.setWxCompanyId(getWxCompanyId());
        return builder.build();
    }

    /**
     * Only the fields carried by HttpCompany are copied. The tree stays null, and the pinyin
     * caches stay empty until first read, because setCompanyName clears them anyway.
     */
    public static Company parse(HttpDataStructure.HttpCompany httpCompany) {
        Company company = new Company();
        company.setCompanyId(httpCompany.getCompanyId());
        company.setCompanyName(httpCompany.getCompanyName());
        // Protobuf repeated-field lists are unmodifiable, so they are copied into an ArrayList,
        // which later code can change.
        company.setStarDepartmentIds(new ArrayList<>(httpCompany.getStarDepartmentIdsList()));
        company.setVersion(httpCompany.getVersion());
        company.setMyVersion(httpCompany.getMyVersion());
        company.setWxCompanyId(httpCompany.getWxCompanyId());
        return company;
    }
}
