/*
 * Holds one row of a form: its ids, sort position, creator and updater metadata, and a list of
 * named column values. The getContent methods turn those values into display text by matching each
 * value's column name against a supplied list of column definitions to find its type, formatting
 * date columns from a numeric value and passing other types through. The two convert methods move
 * the row to and from CommonProtocol messages, and the outgoing one also tags each value with its
 * column type. equals, hashCode and clone all cover every field, and clone builds fresh column
 * value objects.
 */
package im.huoban.hbclient.model.normal;

import im.huoban.hbclient.manager.TimeManager;
import im.huoban.hbclient.model.enums.ColumnType;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hblibrary.utils.DateUtils;
import im.huoban.hblibrary.utils.EmptyUtils;
import im.huoban.hblibrary.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("all")
public class FormDataInfo implements Serializable {

    private int dataId;

    private int formGroupId;

    /**
     * May be null; the display and outgoing convert methods treat a null list the same as an empty
     * one.
     */
    private List<FormColumnValue> columnValues;

    private int sortIndex;

    private int createUserId;

    private long createTimestamp;

    private int updateUserId;

    private long updateTimestamp;

    public int getDataId() {
        return dataId;
    }

    public void setDataId(int dataId) {
        this.dataId = dataId;
    }

    public int getFormGroupId() {
        return formGroupId;
    }

    public void setFormGroupId(int formGroupId) {
        this.formGroupId = formGroupId;
    }

    public List<FormColumnValue> getColumnValues() {
        return columnValues;
    }

    public void setColumnValues(List<FormColumnValue> columnValues) {
        this.columnValues = columnValues;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public int getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(int createUserId) {
        this.createUserId = createUserId;
    }

    public long getCreateTimestamp() {
        return createTimestamp;
    }

    public void setCreateTimestamp(long createTimestamp) {
        this.createTimestamp = createTimestamp;
    }

    public int getUpdateUserId() {
        return updateUserId;
    }

    public void setUpdateUserId(int updateUserId) {
        this.updateUserId = updateUserId;
    }

    public long getUpdateTimestamp() {
        return updateTimestamp;
    }

    public void setUpdateTimestamp(long updateTimestamp) {
        this.updateTimestamp = updateTimestamp;
    }

    /**
     * Joined display text of all values, with dates formatted by getFormItemTime against the
     * current time (isDetail false).
     */
    public String getContent(List<FormColumnItem> allColumns) {
        return getContent(allColumns, false);
    }

    /**
     * Returns the display text of the single value at columnIndex, or the fixed placeholder string
     * when the list is null or empty, the index is past the end, or the stored value is empty.
     */
    public String getContent(List<FormColumnItem> allColumns, int columnIndex)
    {
        List<FormColumnValue> columnValues = getColumnValues();

        if(EmptyUtils.isEmpty(columnValues) || columnIndex >= columnValues.size()) {
            return "\u672a\u586b\u5199";
        }

        FormColumnValue columnValue = columnValues.get(columnIndex);

        if(StringUtils.isEmpty(columnValue.getValue())) {
            return "\u672a\u586b\u5199";
        }
        // The type defaults to text when no definition in allColumns has this value's column name,
        // and the first definition with a matching name wins.
        ColumnType colType = ColumnType.ColumnTypeText;
        for (FormColumnItem col : allColumns) {

            if (col.getName().equals(columnValue.getColumnName())) {
                colType = col.getType();
                break;
            }
        }

        String strForm;
        // Date values are parsed as a long and formatted against TimeManager's current timestamp.
        // A non-numeric value such as "abc" makes parseLong throw, and the catch turns that into
        // the placeholder instead of an exception.
        if (colType == ColumnType.ColumnTypeDate) {
            try{
                strForm = DateUtils.getFormItemTime(Long.parseLong(columnValue.getValue()) , TimeManager.getInstance().getCurrentTimestamp());
            }
            catch (Exception e) {
                strForm = null;
            }

            if(StringUtils.isEmpty(strForm)) {
                return "\u672a\u586b\u5199";
            }
            else {
                return strForm;
            }
        } else {
            // Non-date types return the stored string unchanged.
            return columnValue.getValue();
        }
    }

    /**
     * Uses the same lookup and formatting as the indexed getContent, but each missing, empty or
     * unparsable case yields an empty string instead of the placeholder, so an empty result marks
     * all of them.
     */
    public String getContentNullable(List<FormColumnItem> allColumns, int columnIndex)
    {
        List<FormColumnValue> columnValues = getColumnValues();

        if(EmptyUtils.isEmpty(columnValues) || columnIndex >= columnValues.size()) {
            return "";
        }

        FormColumnValue columnValue = columnValues.get(columnIndex);

        if(StringUtils.isEmpty(columnValue.getValue())) {
            return "";
        }
        ColumnType colType = ColumnType.ColumnTypeText;
        for (FormColumnItem col : allColumns) {

            if (col.getName().equals(columnValue.getColumnName())) {
                colType = col.getType();
                break;
            }
        }

        String strForm;
        if (colType == ColumnType.ColumnTypeDate) {
            try{
                strForm = DateUtils.getFormItemTime(Long.parseLong(columnValue.getValue()) , TimeManager.getInstance().getCurrentTimestamp());
            }
            catch (Exception e) {
                strForm = null;
            }

            if(StringUtils.isEmpty(strForm)) {
                return "";
            }
            else {
                return strForm;
            }
        } else {
            return columnValue.getValue();
        }
    }

    /**
     * Builds one line from all column values in list order, separated by two spaces. An empty
     * value or an unparsable date contributes the placeholder. For values "A", "" and "B" in text
     * columns, the result is A, two spaces, the placeholder, two spaces, B. A null or empty list
     * returns only the placeholder.
     */
    public String getContent(List<FormColumnItem> allColumns , boolean isDetail) {

        if(EmptyUtils.isEmpty(getColumnValues())) {
            return  "\u672a\u586b\u5199";
        }
        StringBuilder strContent = new StringBuilder();

        for (int i = 0; i < getColumnValues().size(); i++) {
            FormColumnValue columnValue = getColumnValues().get(i);

            if(StringUtils.isEmpty(columnValue.getValue())) {
                strContent.append("\u672a\u586b\u5199");
            }
            else {
                ColumnType colType = ColumnType.ColumnTypeText;

                for (FormColumnItem col : allColumns) {

                    if (col.getName().equals(columnValue.getColumnName())) {
                        colType = col.getType();
                        break;
                    }
                }

                String strForm = null;
                if (colType == ColumnType.ColumnTypeDate) {

                    try{
                        long timestamp = Long.parseLong(columnValue.getValue());

                        // isDetail selects getFormAllDateTime, which takes the timestamp alone;
                        // otherwise getFormItemTime is used with the current timestamp, as in the
                        // indexed getters.
                        strForm = isDetail ? DateUtils.getFormAllDateTime(timestamp) :
                                DateUtils.getFormItemTime(timestamp ,TimeManager.getInstance().getCurrentTimestamp());
                    }
                    catch (Exception e) {
                        strForm = null;
                    }

                    if (StringUtils.isEmpty(strForm)) {
                        strContent.append("\u672a\u586b\u5199");
                    } else {
                        strContent.append(strForm);
                    }
                } else {
                    strContent.append(columnValue.getValue());
                }
            }

            // The separator goes only between entries, so a single value gets no trailing spaces.
            if (i != getColumnValues().size() - 1) {
                strContent.append("  ");
            }
        }
        return strContent.toString();
    }

    /**
     * Fills this instance from a protocol message and returns it for chaining. The column list is
     * replaced only when the message carries at least one value; with zero values, any list
     * already set on this object is kept.
     */
    public FormDataInfo convert(CommonProtocol.CommonFormDataInfo formDataInfo) {

        setCreateUserId(formDataInfo.getCreateUserId());
        setCreateTimestamp(formDataInfo.getCreateTimestamp());
        setDataId(formDataInfo.getDataId());
        setFormGroupId(formDataInfo.getFormGroupId());
        setSortIndex(formDataInfo.getSortIndex());
        setUpdateTimestamp(formDataInfo.getUpdateTimestamp());
        setUpdateUserId(formDataInfo.getUpdateUserId());
        if(formDataInfo.getColumnValuesCount() > 0) {
            List<FormColumnValue> columnValues = new ArrayList<>();
            for(CommonProtocol.CommonFormColumnValue pb : formDataInfo.getColumnValuesList()) {
                // Each protocol entry contributes only its value and its column name.
                FormColumnValue formColumnValue = new FormColumnValue();
                formColumnValue.setValue(pb.getValue());
                formColumnValue.setColumnName(pb.getColumnName());
                columnValues.add(formColumnValue);
            }
            setColumnValues(columnValues);
        }
        return this;
    }

    /**
     * Builds a protocol message from this row. Each value is tagged with a type: ColumnTypeNone
     * when the value is empty, otherwise the type of the first definition in allColumns with the
     * same column name, or ColumnTypeText when none matches.
     */
    public CommonProtocol.CommonFormDataInfo convert(List<FormColumnItem> allColumns) {

        CommonProtocol.CommonFormDataInfo.Builder b = CommonProtocol.CommonFormDataInfo.newBuilder();

        b.setCreateUserId(getCreateUserId());
        b.setCreateTimestamp(getCreateTimestamp());
        b.setDataId(getDataId());
        b.setFormGroupId(getFormGroupId());
        b.setSortIndex(getSortIndex());
        b.setUpdateTimestamp(getUpdateTimestamp());
        b.setUpdateUserId(getUpdateUserId());

        // A null or empty list produces a message with no column values.
        if(!EmptyUtils.isEmpty(getColumnValues())) {
            for(FormColumnValue columnValue : getColumnValues()) {
                CommonProtocol.CommonFormColumnValue.Builder valueBuilder = CommonProtocol.CommonFormColumnValue.newBuilder();

                if(!StringUtils.isEmpty(columnValue.getValue())) {
                    ColumnType colType = ColumnType.ColumnTypeText;

                    for (FormColumnItem col : allColumns) {

                        if (col.getName().equals(columnValue.getColumnName())) {
                            colType = col.getType();
                            break;
                        }
                    }
                    valueBuilder.setTypeValue(colType.getValue());
                }
                else {
                    valueBuilder.setTypeValue(ColumnType.ColumnTypeNone.getValue());
                }
                valueBuilder.setValue(columnValue.getValue());
                valueBuilder.setColumnName(columnValue.getColumnName());
                b.addColumnValues(valueBuilder);
            }
        }
        return b.build();
    }

    /**
     * Compares every field, including the column list through List.equals, so element order and
     * each FormColumnValue's own equals decide whether the lists match.
     */
    @Override
    public boolean equals(Object o) {

        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        FormDataInfo that = (FormDataInfo) o;

        if (dataId != that.dataId) {
            return false;
        }

        if (formGroupId != that.formGroupId) {
            return false;
        }

        if (sortIndex != that.sortIndex) {
            return false;
        }

        if (createUserId != that.createUserId) {
            return false;
        }

        if (createTimestamp != that.createTimestamp) {
            return false;
        }

        if (updateUserId != that.updateUserId) {
            return false;
        }

        if (updateTimestamp != that.updateTimestamp) {
            return false;
        }
        return columnValues != null ? columnValues.equals(that.columnValues) : that.columnValues == null;
    }

    /**
     * Mixes the same fields as equals with multiplier 31. Each long is folded to an int by XORing
     * its upper and lower 32 bits, the same fold Long.hashCode uses.
     */
    @Override
    public int hashCode() {

        int result = dataId;

        result = 31 * result + formGroupId;
        result = 31 * result + (columnValues != null ? columnValues.hashCode() : 0);
        result = 31 * result + sortIndex;
        result = 31 * result + createUserId;
        result = 31 * result + (int) (createTimestamp ^ (createTimestamp >>> 32));
        result = 31 * result + updateUserId;
        result = 31 * result + (int) (updateTimestamp ^ (updateTimestamp >>> 32));
        return result;
    }

    /**
     * Returns a new row with the same field values and its own list of newly built FormColumnValue
     * objects holding the same name and value, so changing the clone's entries leaves this row
     * untouched. The clone's list is always non-null, and it is empty when this row's list is null
     * or empty.
     */
    @Override
    public FormDataInfo clone() {
        FormDataInfo clone = new FormDataInfo();
        clone.setDataId(getDataId());
        clone.setFormGroupId(getFormGroupId());
        clone.setCreateTimestamp(getCreateTimestamp());
        clone.setCreateUserId(getCreateUserId());
        clone.setSortIndex(getSortIndex());
        clone.setUpdateUserId(getUpdateUserId());
        clone.setUpdateTimestamp(getUpdateTimestamp());

        List<FormColumnValue> columnValues = new ArrayList<>();
        if(!EmptyUtils.isEmpty(getColumnValues())) {
            for(FormColumnValue columnValue : getColumnValues()) {
                FormColumnValue value = new FormColumnValue();
                value.setColumnName(columnValue.getColumnName());
                value.setValue(columnValue.getValue());
                columnValues.add(value);
            }
        }
        clone.setColumnValues(columnValues);
        return clone;
    }
}
