/*
 * Holds a form-data message body: the form id, the action type, the data rows, the row as it was
 * before an update, the column items and a title. socketBodyToLocalBody fills these fields from a
 * received SocketBodyFormData, and localBodyToSocketBody writes them back into a builder. The
 * column items are shared by every text method, because each FormDataInfo renders its content
 * against them. The action type drives the title, conversation-list and push text, so it must be
 * set before any of these are asked for.
 */
package im.huoban.hbclient.model.message.normal;

import im.huoban.hbclient.R;
import im.huoban.hbclient.model.enums.FormActionType;
import im.huoban.hbclient.model.normal.FormColumnItem;
import im.huoban.hbclient.model.normal.FormDataInfo;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.hblibrary.utils.EmptyUtils;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class FormDataBody extends NormalBody {
    private int formId;
    private FormActionType actionType;
    /**
     * Only the first element is read when building display and search text; the delete and update
     * cases each treat it as the affected row.
     */
    private List<FormDataInfo> dataInfos; // 该字段的数据信息
    /**
     * Filled only when the protobuf carries an origin row; otherwise it stays null and the text
     * methods show an empty string in its place.
     */
    private FormDataInfo originDataInfo; // 消息更新前的数据信息
    private List<FormColumnItem> columnItems;
    private String title;

    public int getFormId() {
        return formId;
    }

    public void setFormId(int formId) {
        this.formId = formId;
    }

    public FormActionType getActionType() {
        return actionType;
    }

    public void setActionType(FormActionType actionType) {
        this.actionType = actionType;
    }

    public List<FormDataInfo> getDataInfos() {
        return dataInfos;
    }

    public void setDataInfos(List<FormDataInfo> dataInfos) {
        this.dataInfos = dataInfos;
    }

    public FormDataInfo getOriginDataInfo() {
        return originDataInfo;
    }

    public void setOriginDataInfo(FormDataInfo originDataInfo) {
        this.originDataInfo = originDataInfo;
    }

    public List<FormColumnItem> getColumnItems() {
        return columnItems;
    }

    public void setColumnItems(List<FormColumnItem> columnItems) {
        this.columnItems = columnItems;
    }

    /**
     * Maps a null title to "" so the format calls below never print the word null.
     */
    private String getTitle() {
        return title == null ? "" : title;
    }

    /**
     * Only Delete and Update wrap the title in a resource template; every other action returns the
     * bare title. The switch dereferences the action type, so it must not be null.
     */
    public String getMessageTitle() {
        switch (getActionType()) {
            case FormActionTypeDelete:
                return String.format(ResourceUtils.getString(R.string.message_title_form_delete), getTitle());
            case FormActionTypeUpdate:
                return String.format(ResourceUtils.getString(R.string.message_title_form_modify), getTitle());
        }
        return getTitle();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Joins the column names with " | " and writes "无" for a blank name; a null or empty list
     * gives "无列内容". For example, names "A", "" and "C" give "A | 无 | C".
     */
    public String getColumnContent() {
        if (EmptyUtils.isEmpty(getColumnItems())) {
            return "无列内容";
        }

        StringBuilder ret = new StringBuilder();
        for (int i = 0; i < getColumnItems().size(); i++) {
            FormColumnItem columnItem = getColumnItems().get(i);
            if (StringUtils.isEmpty(columnItem.getName())) {
                ret.append("无");
            } else {
                ret.append(columnItem.getName());
            }
            // The separator goes only between items, so the last name has no trailing " | ".
            if (i < getColumnItems().size() - 1) {
                ret.append(" | ");
            }
        }
        return ret.toString();
    }

    @Override
    public String getSocketBodyType() {
        return SocketProtocol.SocketBodyFormData.class.getSimpleName();
    }

    @Override
    public void socketBodyToLocalBody(Object socketBodyObject) {
        // The argument must be a SocketBodyFormData, or the cast throws ClassCastException.
        SocketProtocol.SocketBodyFormData socketBody = (SocketProtocol.SocketBodyFormData) socketBodyObject;

        setFormId(socketBody.getFormId());
        setActionType(FormActionType.convert(socketBody.getActionType()));

        // The lists are replaced only when the protobuf has entries; otherwise they keep their
        // earlier value, which is null on a new body.
        if (socketBody.getDataInfosCount() > 0) {
            List<FormDataInfo> dataInfos = new ArrayList<>();
            for (CommonProtocol.CommonFormDataInfo commonFormDataInfo : socketBody.getDataInfosList()) {
                dataInfos.add(new FormDataInfo().convert(commonFormDataInfo));
            }
            setDataInfos(dataInfos);
        }

        if (socketBody.hasOriginDataInfo()) {
            setOriginDataInfo(new FormDataInfo().convert(socketBody.getOriginDataInfo()));
        }

        if (socketBody.getColumnItemsCount() > 0) {
            List<FormColumnItem> columnItems = new ArrayList<>();
            for (CommonProtocol.CommonFormColumnItem columnItem : socketBody.getColumnItemsList()) {
                columnItems.add(FormColumnItem.convert(columnItem));
            }
            setColumnItems(columnItems);
        }

        setTitle(socketBody.getTitle());
    }

    @Override
    public Object localBodyToSocketBody() {
        SocketProtocol.SocketBodyFormData.Builder socketBody = SocketProtocol.SocketBodyFormData.newBuilder();
        socketBody.setFormId(getFormId());
        // Writes the action type's numeric value, so the action type must be set before this is
        // called.
        socketBody.setActionTypeValue(getActionType().getValue());

        if (!EmptyUtils.isEmpty(getDataInfos())) {
            for (FormDataInfo dataInfo : getDataInfos()) {
                // Each row is converted using the current column items, so the columns must be set
                // before serialising the rows.
                socketBody.addDataInfos(dataInfo.convert(getColumnItems()));
            }
        }

        if (getOriginDataInfo() != null) {
            socketBody.setOriginDataInfo(getOriginDataInfo().convert(getColumnItems()));
        }

        if (!EmptyUtils.isEmpty(getColumnItems())) {
            for (FormColumnItem columnItem : getColumnItems()) {
                socketBody.addColumnItems(FormColumnItem.convert(columnItem));
            }
        }

        socketBody.setTitle(getTitle());

        // Returns the builder itself; nothing here calls build().
        return socketBody;
    }

    @Override
    public String conversationListDescription() {
        // The delete text shows the first deleted row; the update text shows the origin row and
        // then the first new row. A missing row in either case becomes "".
        switch (getActionType()) {
            case FormActionTypeDelete:
                // 被删除的信息
                FormDataInfo deleteDataInfo = null;
                List<FormDataInfo> deleteInfos = getDataInfos();
                if (deleteInfos != null && deleteInfos.size() >= 1) {
                    deleteDataInfo = deleteInfos.get(0);
                }
                return String.format(ResourceUtils.getString(R.string.brief_message_form_delete),
                        getMessageTitle(),
                        deleteDataInfo != null ? deleteDataInfo.getContent(getColumnItems()) : "");

            case FormActionTypeUpdate:
                // 更新后的信息
                FormDataInfo updateDataInfo = null;
                List<FormDataInfo> dataInfos = getDataInfos();
                if (dataInfos != null && dataInfos.size() >= 1) {
                    updateDataInfo = dataInfos.get(0);
                }
                return String.format(ResourceUtils.getString(R.string.brief_message_form_modify),
                        getMessageTitle(),
                        getOriginDataInfo() != null ? getOriginDataInfo().getContent(getColumnItems()) : "",
                        updateDataInfo != null ? updateDataInfo.getContent(getColumnItems()) : "");
        }

        return String.format(ResourceUtils.getString(R.string.brief_message_form), getMessageTitle());
    }

    @Override
    public String pushDescription() {
        // Push text is the same string as the conversation-list text.
        return conversationListDescription();
    }

    @Override
    public String searchContent() {
        // 当前的信息
        FormDataInfo curInfo = null;
        // Takes the first data row as the current state. A null or empty list leaves it null, and
        // an empty string is searched in its place.
        List<FormDataInfo> dataInfos = getDataInfos();
        if (dataInfos != null && dataInfos.size() >= 1) {
            curInfo = dataInfos.get(0);
        }

        // Combines the display title, the old row's content and the current row's content. The
        // current row is rendered with the extra true flag, which the display text does not pass.
        return StringUtils.getSearchContent(
                getMessageTitle(),
                getOriginDataInfo() != null ? getOriginDataInfo().getContent(getColumnItems()) : "",
                curInfo != null ? curInfo.getContent(getColumnItems(), true) : ""
        );
    }
}
