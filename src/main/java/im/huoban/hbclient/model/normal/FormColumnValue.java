/*
 * Holds one column's name and value, with getters that normalise both: null reads as "", and
 * equality and hashing use those normalised forms.
 */
package im.huoban.hbclient.model.normal;

import im.huoban.hblibrary.utils.StringUtils;

import java.io.Serializable;

public class FormColumnValue implements Serializable, Cloneable {
    private String columnName;
    private String value;

    public String getValue() {
        // After trimming, every carriage return and line feed is removed, so "a\r\nb" reads as
        // "ab"; a stored null reads as "".
        return value == null ?
                "" : StringUtils.stringTrim(value).replaceAll("\r", "").replaceAll("\n", "");
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getColumnName() {
        return columnName == null ? "" : StringUtils.stringTrim(columnName);
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FormColumnValue that = (FormColumnValue) o;
        // Compares normalised values, so a null value equals "" and a value with line breaks
        // equals the same text without them. hashCode uses the same forms, which keeps it
        // consistent with equals.
        return getColumnName().equals(that.getColumnName())
                && getValue().equals(that.getValue());
    }

    @Override
    public int hashCode() {
        return getColumnName().hashCode() * 31 + getValue().hashCode();
    }

    @Override
    public FormColumnValue clone() {
        FormColumnValue clone = null;
        try {
            clone = (FormColumnValue) super.clone();
        } catch (Exception e) {
            // the class is Cloneable; on failure null is returned
        }
        return clone;
    }
}
