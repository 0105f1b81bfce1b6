/*
 * Holds the header data of a form: text fields, ids, an end timestamp, a group rule, the column
 * definitions and group information. The two name lookups scan columnItems for the first column
 * whose name matches, so columnItems must be set before either is called. clone gives a shallow
 * copy. equals and hashCode cover the same eleven fields, so two equal headers always hash alike.
 */
package im.huoban.hbclient.model.other;

import im.huoban.hbclient.model.enums.ColumnType;
import im.huoban.hbclient.model.enums.FormGroupRule;
import im.huoban.hbclient.model.normal.FormColumnItem;
import im.huoban.hbclient.model.normal.FormGroupInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FormAddContentHeader implements Serializable, Cloneable {

	private String title;
	private String description;
	private String createName;
	private long endTimestamp;
	private int conversationId;
	private int formId;
	private FormGroupRule groupRule;
	private int dataInfoId;
	private ArrayList<FormColumnItem> columnItems;
	private ArrayList<FormGroupInfo> groupInfos;
	private FormGroupInfo groupInfo;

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

	public String getCreateName() {
		return createName;
	}

	public void setCreateName(String createName) {
		this.createName = createName;
	}

	public int getConversationId() {
		return conversationId;
	}

	public void setConversationId(int conversationId) {
		this.conversationId = conversationId;
	}

	public int getFormId() {
		return formId;
	}

	public void setFormId(int formId) {
		this.formId = formId;
	}

	/**
	 * Returns the stored list itself, so a caller that edits the returned list edits this header.
	 */
	public List<FormColumnItem> getColumnItems() {
		return columnItems;
	}

	public void setColumnItems(ArrayList<FormColumnItem> columnItems) {
		this.columnItems = columnItems;
	}

	public FormGroupRule getGroupRule() {
		return groupRule;
	}

	public void setGroupRule(FormGroupRule groupRule) {
		this.groupRule = groupRule;
	}

	public long getEndTimestamp() {
		return endTimestamp;
	}

	public void setEndTimestamp(long endTimestamp) {
		this.endTimestamp = endTimestamp;
	}

	public List<FormGroupInfo> getGroupInfos() {
		return groupInfos;
	}

	public void setGroupInfos(ArrayList<FormGroupInfo> groupInfos) {
		this.groupInfos = groupInfos;
	}

	public FormGroupInfo getGroupInfo() {
		return groupInfo;
	}

	public void setGroupInfo(FormGroupInfo groupInfo) {
		this.groupInfo = groupInfo;
	}

	public int getDataInfoId() {
		return dataInfoId;
	}

	public void setDataInfoId(int dataInfoId) {
		this.dataInfoId = dataInfoId;
	}

	/**
	 * Returns the type of the first column whose name equals name. A name with no matching column
	 * yields ColumnTypeText instead of null.
	 */
	public ColumnType getColumnTypeByName(String name) {
		for (FormColumnItem columnItem : columnItems) {
			if (columnItem.getName().equals(name))
				return columnItem.getType();
		}
		return ColumnType.ColumnTypeText;
	}

	/**
	 * Works like getColumnTypeByName, but a name with no matching column counts as not required.
	 */
	public boolean isRequiredByName(String name) {
		for (FormColumnItem columnItem : columnItems) {
			if (columnItem.getName().equals(name))
				return columnItem.isRequired();
		}
		return false;
	}

	/**
	 * super.clone copies field references only, so the copy shares columnItems, groupInfos and
	 * groupInfo with this header; a change made to a list through one header is seen by the other.
	 * The class implements Cloneable, so the catch branch is not expected to run; if it did, the
	 * method would return null.
	 */
	@Override
	public FormAddContentHeader clone() {
		FormAddContentHeader headerString = null;
		try {
			headerString = (FormAddContentHeader) super.clone();
		} catch (Exception e) {
		}
		return headerString;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		FormAddContentHeader that = (FormAddContentHeader) o;

		// Primitive fields are compared first, then object fields with null-safe equals, where two
		// nulls count as equal; groupRule is compared by reference.
		if (endTimestamp != that.endTimestamp)
			return false;
		if (conversationId != that.conversationId)
			return false;
		if (formId != that.formId)
			return false;
		if (dataInfoId != that.dataInfoId)
			return false;
		if (title != null ? !title.equals(that.title) : that.title != null)
			return false;
		if (description != null ? !description.equals(that.description) : that.description != null)
			return false;
		if (createName != null ? !createName.equals(that.createName) : that.createName != null)
			return false;
		if (columnItems != null ? !columnItems.equals(that.columnItems) : that.columnItems != null)
			return false;
		if (groupRule != that.groupRule)
			return false;
		if (groupInfos != null ? !groupInfos.equals(that.groupInfos) : that.groupInfos != null)
			return false;
		return groupInfo != null ? groupInfo.equals(that.groupInfo) : that.groupInfo == null;
	}

	@Override
	public int hashCode() {
		// Each field is mixed in a fixed order as result = 31 * result + fieldHash, with 0 for a
		// null field; reordering these lines changes every hash value but not which headers are
		// equal.
		int result = title != null ? title.hashCode() : 0;
		result = 31 * result + (description != null ? description.hashCode() : 0);
		result = 31 * result + (createName != null ? createName.hashCode() : 0);
		// Folds the 64-bit timestamp into 32 bits by xoring its high and low halves, as
		// Long.hashCode does; for example 0x100000002 ^ 0x1 = 0x100000003, which casts to 3.
		result = 31 * result + (int) (endTimestamp ^ (endTimestamp >>> 32));
		result = 31 * result + conversationId;
		result = 31 * result + formId;
		result = 31 * result + (columnItems != null ? columnItems.hashCode() : 0);
		result = 31 * result + (groupRule != null ? groupRule.hashCode() : 0);
		result = 31 * result + (groupInfos != null ? groupInfos.hashCode() : 0);
		result = 31 * result + (groupInfo != null ? groupInfo.hashCode() : 0);
		result = 31 * result + dataInfoId;
		return result;
	}
}
