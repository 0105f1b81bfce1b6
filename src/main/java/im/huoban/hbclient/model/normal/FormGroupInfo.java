/*
 * Holds a form group: its id, a display name, the rows it contains, and an optional sort key that
 * falls back to the name. Equality and hashing use the id, the stored name and the rows, and
 * ignore the sort key.
 */
package im.huoban.hbclient.model.normal;

import im.huoban.hblibrary.utils.StringUtils;

import java.io.Serializable;
import java.util.List;

public class FormGroupInfo implements Serializable{

    private int formGroupId;

    private String formGroupName;

    private List<FormDataInfo> dataInfos;

    private String sortValue;

    public FormGroupInfo(int groupId) {
        this.formGroupId = groupId;
    }

    public int getFormGroupId() {
        return formGroupId;
    }

    public void setFormGroupId(int formGroupId) {
        this.formGroupId = formGroupId;
    }

    /**
     * Null becomes an empty string; otherwise the name passes through StringUtils.stringTrim, so
     * this getter can differ from the stored field that equals compares.
     */
    public String getFormGroupName() {
        return formGroupName == null ? "" : StringUtils.stringTrim(formGroupName);
    }

    public void setFormGroupName(String formGroupName) {
        this.formGroupName = formGroupName;
    }

    public List<FormDataInfo> getDataInfos() {
        return dataInfos;
    }

    public void setDataInfos(List<FormDataInfo> dataInfos) {
        this.dataInfos = dataInfos;
    }

    /**
     * With no explicit sort value, the processed name from getFormGroupName is used as the sort
     * key.
     */
    public String getSortValue() {
        return sortValue == null ? getFormGroupName() : sortValue;
    }

    public void setSortValue(String sortValue) {
        this.sortValue = sortValue;
    }

    @Override public boolean equals(Object o) {

        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        FormGroupInfo that = (FormGroupInfo) o;

        if (formGroupId != that.formGroupId) {
            return false;
        }

        if (formGroupName != null ? !formGroupName.equals(that.formGroupName) : that.formGroupName != null) {
            return false;
        }
        return dataInfos != null ? dataInfos.equals(that.dataInfos) : that.dataInfos == null;
    }

    /**
     * Matches equals: the same three fields combined with multiplier 31, with null fields counting
     * as 0.
     */
    @Override public int hashCode() {

        int result = formGroupId;

        result = 31 * result + (formGroupName != null ? formGroupName.hashCode() : 0);
        result = 31 * result + (dataInfos != null ? dataInfos.hashCode() : 0);
        return result;
    }
}
