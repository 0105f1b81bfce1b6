/*
 * Describes one form column (type, name, required flag, default value and option list) and
 * converts it to and from CommonProtocol.CommonFormColumnItem. The column owns its default value
 * object and keeps it in step with its name, because setName writes the same name into it. clone
 * gives a copy whose default value and option list are separate from the original's. equals and
 * hashCode compare all five fields.
 */
package im.huoban.hbclient.model.normal;

import im.huoban.hbclient.model.enums.ColumnType;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hblibrary.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FormColumnItem implements Serializable, Cloneable {
    /**
     * New columns start as text columns with an empty default value and no options. The setters
     * change defaultValue and optionValues in place and never replace them.
     */
    private ColumnType type = ColumnType.ColumnTypeText;
    private String name;
    private boolean isRequired;
    private FormColumnValue defaultValue = new FormColumnValue();
    private ArrayList<String> optionValues = new ArrayList<String>();

    public ColumnType getType() {
        return type;
    }

    public void setType(ColumnType type) {
        this.type = type;
    }

    public String getName() {
        // Returns the name trimmed and a null name as "", while equals and hashCode compare the
        // stored name as it was set.
        return name == null ? "" : StringUtils.stringTrim(name);
    }

    public void setName(String name) {
        this.name = name;
        // Keeps the default value's column name equal to the column name, which
        // toCreateFormRequest and convert send with the default.
        this.defaultValue.setColumnName(name);
    }

    public boolean isRequired() {
        return isRequired;
    }

    public void setRequired(boolean required) {
        isRequired = required;
    }

    public FormColumnValue getDefaultValue() {
        return defaultValue;
    }

    /**
     * Changes only the text of the existing default value; its column name stays as setName left
     * it.
     */
    public void setDefaultValue(String value) {
        this.defaultValue.setValue(value);
    }

    public List<String> getOptionValues() {
        return optionValues;
    }

    public void setOptionValues(List<String> optionValues) {
        // Copies the elements into the owned list, so later changes to the caller's list are not
        // seen; a null argument makes addAll throw NullPointerException.
        this.optionValues.clear();
        this.optionValues.addAll(optionValues);
    }

    public static FormColumnItem convert(CommonProtocol.CommonFormColumnItem valueItem) {
        FormColumnItem item = new FormColumnItem();

        // setName runs first so the default value picks up the column name; only the value text is
        // taken from the incoming default.
        item.setName(valueItem.getName());
        item.setRequired(valueItem.getIsRequired());
        item.setOptionValues(valueItem.getOptionValuesList());
        item.setType(ColumnType.convert(valueItem.getType()));

        if (valueItem.hasDefaultValue()) {
            item.getDefaultValue().setValue(valueItem.getDefaultValue().getValue());
        }

        return item;
    }

    /**
     * Always sends a default value, even an empty one, typed with the column's own type.
     */
    public static CommonProtocol.CommonFormColumnItem convert(FormColumnItem columnItem) {
        CommonProtocol.CommonFormColumnItem.Builder builder =
                CommonProtocol.CommonFormColumnItem.newBuilder();
        builder.setName(columnItem.getName());
        builder.setIsRequired(columnItem.isRequired());

        CommonProtocol.CommonFormColumnValue.Builder valueBuilder =
                CommonProtocol.CommonFormColumnValue.newBuilder();
        valueBuilder.setTypeValue(columnItem.getType().getValue());
        valueBuilder.setValue(columnItem.getDefaultValue().getValue());
        valueBuilder.setColumnName(columnItem.getDefaultValue().getColumnName());
        builder.setDefaultValue(valueBuilder);

        if (columnItem.getOptionValues().size() > 0) {
            builder.addAllOptionValues(columnItem.getOptionValues());
        }
        builder.setTypeValue(columnItem.getType().getValue());

        return builder.build();
    }

    @Override
    public FormColumnItem clone() {
        FormColumnItem clone = null;
        try {
            // super.clone copies fields shallowly, so the mutable default value and option list
            // are replaced to keep edits to the clone away from the original.
            clone = (FormColumnItem) super.clone();
            clone.defaultValue = defaultValue.clone();
            clone.optionValues = new ArrayList<>(optionValues);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return clone;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FormColumnItem item = (FormColumnItem) o;

        if (isRequired != item.isRequired) return false;
        if (type != item.type) return false;
        if (name != null ? !name.equals(item.name) : item.name != null) return false;
        if (defaultValue != null ? !defaultValue.equals(item.defaultValue) : item.defaultValue != null)
            return false;
        return optionValues != null ? optionValues.equals(item.optionValues) : item.optionValues == null;
    }

    @Override
    public int hashCode() {
        int result = type != null ? type.hashCode() : 0;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (isRequired ? 1 : 0);
        result = 31 * result + (defaultValue != null ? defaultValue.hashCode() : 0);
        result = 31 * result + (optionValues != null ? optionValues.hashCode() : 0);
        return result;
    }
}
