/*
 * Collects the settings of a new form (group, title, description, end time, maximum count, column
 * definitions, sort and group rules, group list and prefilled rows) and turns them into an
 * HttpProtocol create-form request builder. Callers fill the fields through the setters, then call
 * toCreateFormRequest. That method copies the scalar fields first, then the column items, then the
 * sort and group settings and the groups, and last each row's values. Rows are matched to columns
 * by position, so columnItems and every row's column values must be kept in the same order.
 */
package im.huoban.hbclient.model.normal;

import im.huoban.hbclient.model.enums.ColumnType;
import im.huoban.hbclient.model.enums.FormGroupRule;
import im.huoban.hbclient.model.enums.FormSortRule;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hblibrary.utils.EmptyUtils;
import im.huoban.hblibrary.utils.StringUtils;

import java.io.Serializable;
import java.util.List;

public class CreateFormRequestBody implements Serializable {
    private int groupId;
    private String title;
    private String description;
    private long endTimestamp;
    private int maxCount;
    private List<FormColumnItem> columnItems;
    private FormSortRule sortRule;
    private int sortColumn;
    private FormGroupRule groupRule;
    /**
     * groupColumn starts at 10 rather than 0, so a request built without calling setGroupColumn
     * sends 10.
     */
    private int groupColumn = 10;
    private List<FormGroupInfo> groupInfos;
    private List<FormDataInfo> items;

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getEndTimestamp() {
        return endTimestamp;
    }

    public void setEndTimestamp(long endTimestamp) {
        this.endTimestamp = endTimestamp;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public List<FormColumnItem> getColumnItems() {
        return columnItems;
    }

    public void setColumnItems(List<FormColumnItem> columnItems) {
        this.columnItems = columnItems;
    }

    public FormSortRule getSortRule() {
        return sortRule;
    }

    public void setSortRule(FormSortRule sortRule) {
        this.sortRule = sortRule;
    }

    public int getSortColumn() {
        return sortColumn;
    }

    public void setSortColumn(int sortColumn) {
        this.sortColumn = sortColumn;
    }

    public FormGroupRule getGroupRule() {
        return groupRule;
    }

    public void setGroupRule(FormGroupRule groupRule) {
        this.groupRule = groupRule;
    }

    public int getGroupColumn() {
        return groupColumn;
    }

    public void setGroupColumn(int groupColumn) {
        this.groupColumn = groupColumn;
    }

    public List<FormGroupInfo> getGroupInfos() {
        return groupInfos;
    }

    public void setGroupInfos(List<FormGroupInfo> groupInfos) {
        this.groupInfos = groupInfos;
    }

    public List<FormDataInfo> getItems() {
        return items;
    }

    public void setItems(List<FormDataInfo> items) {
        this.items = items;
    }

    /**
     * Returns the builder itself, not a built message, so callers can still add or change fields
     * before calling build. Lists that EmptyUtils reports as empty are skipped, which leaves those
     * repeated fields empty in the request.
     */
    public HttpProtocol.HttpRequestBodyCreateForm.Builder toCreateFormRequest() {
        HttpProtocol.HttpRequestBodyCreateForm.Builder builder = HttpProtocol.HttpRequestBodyCreateForm.newBuilder();
        builder.setGroupId(getGroupId());
        // Generated protobuf setters throw NullPointerException on null, so title and description
        // must be set before this call.
        builder.setTitle(getTitle());
        builder.setDescription(getDescription());
        builder.setEndTimestamp(getEndTimestamp());
        builder.setMaxCount(getMaxCount());

        if (!EmptyUtils.isEmpty(getColumnItems())) {
            for (FormColumnItem formColumnItem : getColumnItems()) {
                CommonProtocol.CommonFormColumnItem.Builder itemBuilder =
                        CommonProtocol.CommonFormColumnItem.newBuilder();

                // The column type goes out as its enum's numeric value, and the column's type must
                // be set for getType().getValue() to work.
                itemBuilder.setTypeValue(formColumnItem.getType().getValue());
                itemBuilder.setName(formColumnItem.getName());
                itemBuilder.setIsRequired(formColumnItem.isRequired());

                if (!EmptyUtils.isEmpty(formColumnItem.getOptionValues()))
                    itemBuilder.addAllOptionValues(formColumnItem.getOptionValues());

                if (formColumnItem.getDefaultValue() != null) {
                    CommonProtocol.CommonFormColumnValue.Builder defaultValueBuilder =
                            CommonProtocol.CommonFormColumnValue.newBuilder();
                    defaultValueBuilder.setValue(formColumnItem.getDefaultValue().getValue());
                    // A default that reads as empty is tagged ColumnTypeNone instead of the
                    // column's own type. For example, a column whose default text is only spaces
                    // is trimmed to empty by getValue and is sent as ColumnTypeNone with an empty
                    // value.
                    if (StringUtils.isEmpty(formColumnItem.getDefaultValue().getValue())) {
                        defaultValueBuilder.setTypeValue(ColumnType.ColumnTypeNone.getValue());
                    }else {
                        defaultValueBuilder.setTypeValue(formColumnItem.getType().getValue());
                    }
                    defaultValueBuilder.setColumnName(formColumnItem.getDefaultValue().getColumnName());
                    itemBuilder.setDefaultValue(defaultValueBuilder);
                }
                builder.addColumnItems(itemBuilder);
            }
        }

        // sortRule and groupRule have no starting value, so both must be set before building, or
        // getValue() is called on null.
        builder.setSortRuleValue(getSortRule().getValue());
        builder.setSortColumn(getSortColumn());
        builder.setGroupRuleValue(getGroupRule().getValue());
        builder.setGroupColumn(getGroupColumn());

        if (!EmptyUtils.isEmpty(getGroupInfos())) {
            for (FormGroupInfo formGroupInfo : getGroupInfos()) {
                CommonProtocol.CommonFormGroupInfo.Builder infoBuilder =
                        CommonProtocol.CommonFormGroupInfo.newBuilder();
                infoBuilder.setFormGroupId(formGroupInfo.getFormGroupId());
                infoBuilder.setFormGroupName(formGroupInfo.getFormGroupName());
                builder.addGroupInfos(infoBuilder);
            }
        }

        // Each prefilled row becomes an HttpFormColumnValueItem that carries its group id and its
        // column values in row order.
        if (!EmptyUtils.isEmpty(getItems())) {
            for (FormDataInfo formDataInfo : getItems()) {
                HttpProtocol.HttpFormColumnValueItem.Builder itemBuilder =
                        HttpProtocol.HttpFormColumnValueItem.newBuilder();
                itemBuilder.setFormGroupId(formDataInfo.getFormGroupId());

                // Values are paired with columns by index: the value at position i takes the type
                // of columnItems at position i. With two columns and a row whose values are "a"
                // and "", the first is sent with column 0's type and the second, being empty, as
                // CommonColumnTypeNone. Empty values never look up a column, so only non-empty
                // values need a column at their index.
                for (int i = 0; i < formDataInfo.getColumnValues().size(); i++) {
                    FormColumnValue value = formDataInfo.getColumnValues().get(i);
                    CommonProtocol.CommonFormColumnValue.Builder valueBuilder =
                            CommonProtocol.CommonFormColumnValue.newBuilder();
                    if (StringUtils.isEmpty(value.getValue())) {
                        valueBuilder.setType(CommonProtocol.CommonColumnType.CommonColumnTypeNone);
                    }else {
                        valueBuilder.setTypeValue(getColumnItems().get(i).getType().getValue());
                    }
                    valueBuilder.setValue(value.getValue());
                    valueBuilder.setColumnName(value.getColumnName());
                    itemBuilder.addColumnValues(valueBuilder);
                }
                builder.addItems(itemBuilder);
            }
        }
        return builder;
    }
}
