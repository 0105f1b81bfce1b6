package im.huoban.hbclient.model.message.normal;

import im.huoban.hbclient.R;
import im.huoban.hbclient.manager.SortManager;
import im.huoban.hbclient.model.enums.FormGroupRule;
import im.huoban.hbclient.model.enums.FormSortRule;
import im.huoban.hbclient.model.normal.FormColumnItem;
import im.huoban.hbclient.model.normal.FormDataInfo;
import im.huoban.hbclient.model.normal.FormGroupInfo;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.LocalProtocol;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.hblibrary.utils.EmptyUtils;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 表单消息消息体
 */
public class FormBody extends NormalBody {

    private int formId; /*表单的唯一标识符*/
    private String title;/*表单标题*/
    private String description;/*表单描述*/
    private long startTimestamp; /*开启时间戳*/
    private long endTimestamp; /*关闭时间戳*/
    private boolean finish; /*是否完成*/
    private int maxCount; /*最多填写次数*/
    private int remainderCount; /*剩余填写次数*/
    private int highLightDataId; /*高亮显示行*/
    private List<FormColumnItem> columnItems;/*列内容*/
    private List<FormGroupInfo> groupInfos; /*分组内容*/
    private FormGroupRule groupRule; /*分组规则*/
    private FormSortRule sortRule; /*排序规则*/
    private int sortColumn; /*需要排序的列*/
    private int groupColumn; /*需要分组的列*/

    public int getFormId() {
        return formId;
    }

    public void setFormId(int formId) {
        this.formId = formId;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description == null ? "" : description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getStartTimestamp() {
        return startTimestamp;
    }

    public void setStartTimestamp(long startTimestamp) {
        this.startTimestamp = startTimestamp;
    }

    public long getEndTimestamp() {
        return endTimestamp;
    }

    public void setEndTimestamp(long endTimestamp) {
        this.endTimestamp = endTimestamp;
    }

    public boolean isFinish() {
        return finish;
    }

    public void setFinish(boolean finish) {
        this.finish = finish;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public int getRemainderCount() {
        return remainderCount;
    }

    public void setRemainderCount(int remainderCount) {
        this.remainderCount = remainderCount;
    }

    public List<FormColumnItem> getColumnItems() {
        return columnItems;
    }

    public void setColumnItems(List<FormColumnItem> columnItems) {
        this.columnItems = columnItems;
    }

    public List<FormGroupInfo> getGroupInfos() {
        return groupInfos;
    }

    public void setGroupInfos(List<FormGroupInfo> groupInfos) {
        this.groupInfos = groupInfos;
    }

    public int getHighLightDataId() {
        return highLightDataId;
    }

    public void setHighLightDataId(int highLightDataId) {
        this.highLightDataId = highLightDataId;
    }


    public FormGroupRule getGroupRule() {
        return groupRule;
    }

    public void setGroupRule(FormGroupRule groupRule) {
        this.groupRule = groupRule;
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

    public int getGroupColumn() {
        return groupColumn;
    }

    public void setGroupColumn(int groupColumn) {
        this.groupColumn = groupColumn;
    }

    public String getColumnContent(){
        if (EmptyUtils.isEmpty(getColumnItems())){
            return "无列内容";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < getColumnItems().size(); i++) {
            FormColumnItem columnItem = getColumnItems().get(i);
            if (StringUtils.isEmpty(columnItem.getName())){
                builder.append("无");
            }else {
                builder.append(columnItem.getName());
            }
            if (i < getColumnItems().size() - 1){
                builder.append(" | ");
            }
        }
        return builder.toString();
    }

    @Override
    public String getSocketBodyType() {
        return SocketProtocol.SocketBodyForm.class.getSimpleName();
    }
    @Override
    public String getDatabaseBodyType() {
        return LocalProtocol.DataBaseBodyForm.class.getSimpleName();
    }



    @Override
    public void socketBodyToLocalBody(Object obj) {
        SocketProtocol.SocketBodyForm form = (SocketProtocol.SocketBodyForm) obj;
        setFormId(form.getFormId());
        setTitle(form.getTitle());
        setDescription(form.getDescription());
        setStartTimestamp(form.getStartTimestamp());
        setEndTimestamp(form.getEndTimestamp());
        setFinish(form.getFinish());
        setMaxCount(form.getMaxCount());
        setRemainderCount(form.getRemainderCount());
        setHighLightDataId(form.getHighLightDataId());
        if (form.getColumnItemsCount() > 0){
            List<FormColumnItem> formColumnItems = new ArrayList<>();
            for (CommonProtocol.CommonFormColumnItem proto : form.getColumnItemsList()) {
                formColumnItems.add(FormColumnItem.convert(proto));
            }
            setColumnItems(formColumnItems);
        }

        setSortRule(FormSortRule.convert(form.getSortRule()));
        setSortColumn(form.getSortColumn());

        setGroupRule(FormGroupRule.convert(form.getGroupRule()));
        setGroupColumn(form.getGroupColumn());
        CommonProtocol.CommonFormColumnItem groupColumnItem = null;
        if (form.getColumnItemsCount() > form.getGroupColumn()){
            groupColumnItem =  form.getColumnItems(form.getGroupColumn());
        }
        CommonProtocol.CommonFormColumnItem sortColumnItem = null;
        if (form.getColumnItemsCount() > form.getSortColumn()){
            sortColumnItem =  form.getColumnItems(form.getSortColumn());
        }
        List<FormGroupInfo> groupInfos = SortManager.sortForm(form.getGroupRule(),form.getGroupInfosList(),
                form.getDataInfosList(),
                form.getGroupColumn() ,
                form.getSortRule(),
               form.getSortColumn(),
                groupColumnItem,
                sortColumnItem);
        setGroupInfos(groupInfos);
    }

    @Override
    public void databaseBodyToLocalBody(Object obj) {
        LocalProtocol.DataBaseBodyForm form = (LocalProtocol.DataBaseBodyForm) obj;
        setFormId(form.getFormId());
        setTitle(form.getTitle());
        setDescription(form.getDescription());
        setStartTimestamp(form.getStartTimestamp());
        setEndTimestamp(form.getEndTimestamp());
        setFinish(form.getFinish());
        setMaxCount(form.getMaxCount());
        setRemainderCount(form.getRemainderCount());
        setHighLightDataId(form.getHighLightDataId());
        if (form.getColumnItemsCount() > 0){
            List<FormColumnItem> formColumnItems = new ArrayList<>();
            for (CommonProtocol.CommonFormColumnItem proto : form.getColumnItemsList()) {
                formColumnItems.add(FormColumnItem.convert(proto));
            }
            setColumnItems(formColumnItems);
        }
        if (form.getGroupInfosCount() > 0) {
            List<FormGroupInfo> groupInfos = new ArrayList<>();
            for (LocalProtocol.FormGroupInfo proto : form.getGroupInfosList()) {
                FormGroupInfo group = new FormGroupInfo(proto.getFormGroupId());
                group.setFormGroupName(proto.getFormGroupName());
                if (proto.getDataInfosCount() > 0) {
                    List<FormDataInfo> dataInfos = new ArrayList<>();
                    for (CommonProtocol.CommonFormDataInfo info : proto.getDataInfosList()) {
                        dataInfos.add(new FormDataInfo().convert(info));
                    }
                    group.setDataInfos(dataInfos);
                }
                groupInfos.add(group);
            }
            setGroupInfos(groupInfos);
        }
        setSortRule(FormSortRule.convert(form.getSortRule()));
        setSortColumn(form.getSortColumn());

        setGroupRule(FormGroupRule.convert(form.getGroupRule()));
        setGroupColumn(form.getGroupColumn());


    }

    @Override
    public Object localBodyToSocketBody() {
        SocketProtocol.SocketBodyForm.Builder builder = SocketProtocol.SocketBodyForm.newBuilder();
        builder.setFormId(getFormId());
        builder.setTitle(getTitle());
        builder.setDescription(getDescription());
        builder.setStartTimestamp(getStartTimestamp());
        builder.setEndTimestamp(getEndTimestamp());
        builder.setFinish(isFinish());
        builder.setMaxCount(getMaxCount());
        builder.setRemainderCount(getRemainderCount());
        builder.setHighLightDataId(getHighLightDataId());
        if (!EmptyUtils.isEmpty(getColumnItems())){
            for (FormColumnItem item : getColumnItems()) {
                builder.addColumnItems(FormColumnItem.convert(item));
            }
        }
        if (!EmptyUtils.isEmpty(getGroupInfos())) {
            for (FormGroupInfo info : getGroupInfos()) {
                CommonProtocol.CommonFormGroupInfo.Builder groupBuilder = CommonProtocol.CommonFormGroupInfo.newBuilder();
                groupBuilder.setFormGroupId(info.getFormGroupId());
                groupBuilder.setFormGroupName(info.getFormGroupName());
                builder.addGroupInfos(groupBuilder);
                if (!EmptyUtils.isEmpty(info.getDataInfos())) {
                    for (FormDataInfo item : info.getDataInfos()) {
                        builder.addDataInfos(item.convert(getColumnItems()));
                    }
                }
            }
        }

        builder.setSortRuleValue(getSortRule().getValue());
        builder.setSortColumn(getSortColumn());

        builder.setGroupRuleValue(getGroupRule().getValue());
        builder.setGroupColumn(getGroupColumn());

        return builder;
    }
    @Override
    public Object localBodyToDatabaseBody() {
        LocalProtocol.DataBaseBodyForm.Builder builder = LocalProtocol.DataBaseBodyForm.newBuilder();
        builder.setFormId(getFormId());
        builder.setTitle(getTitle());
        builder.setDescription(getDescription());
        builder.setStartTimestamp(getStartTimestamp());
        builder.setEndTimestamp(getEndTimestamp());
        builder.setFinish(isFinish());
        builder.setMaxCount(getMaxCount());
        builder.setRemainderCount(getRemainderCount());
        builder.setHighLightDataId(getHighLightDataId());
        if (!EmptyUtils.isEmpty(getColumnItems())){
            for (FormColumnItem item : getColumnItems()) {
                builder.addColumnItems(FormColumnItem.convert(item));
            }
        }
        if (!EmptyUtils.isEmpty(getGroupInfos())) {
            for (FormGroupInfo info : getGroupInfos()) {
                LocalProtocol.FormGroupInfo.Builder groupBuilder = LocalProtocol.FormGroupInfo.newBuilder();
                groupBuilder.setFormGroupId(info.getFormGroupId());
                groupBuilder.setFormGroupName(info.getFormGroupName());
                if (!EmptyUtils.isEmpty(info.getDataInfos())) {
                    for (FormDataInfo item : info.getDataInfos()) {
                        groupBuilder.addDataInfos(item.convert(getColumnItems()));
                    }
                }
                builder.addGroupInfos(groupBuilder);
            }
        }
        builder.setSortRuleValue(getSortRule().getValue());
        builder.setSortColumn(getSortColumn());

        builder.setGroupRuleValue(getGroupRule().getValue());
        builder.setGroupColumn(getGroupColumn());
        return builder;
    }
    @Override
    public String conversationListDescription() {
        return String.format(ResourceUtils.getString(R.string.brief_message_form), getTitle());
    }

    @Override
    public String pushDescription() {
        return conversationListDescription();
    }

    @Override
    public String searchContent() {
        boolean isAllEmpty = true;
        StringBuilder columnBuilder = new StringBuilder();
        if (getGroupInfos() != null) {
            for (int i = 0; i < getGroupInfos().size(); i++) {
                FormGroupInfo formGroupInfo = getGroupInfos().get(i);
                if (!StringUtils.isEmpty(formGroupInfo.getFormGroupName())) {
                    if (columnBuilder.length() > 0) {
                        columnBuilder.append("\u0005");
                    }

                    if (!columnBuilder.toString().contains(formGroupInfo.getFormGroupName())) {
                        columnBuilder.append(formGroupInfo.getFormGroupName());
                    }
                }
                if (!EmptyUtils.isEmpty(formGroupInfo.getDataInfos())) {
                    if (columnBuilder.length() > 0) {
                        columnBuilder.append("\u0005");
                    }
                    for (int j = 0; j < formGroupInfo.getDataInfos().size(); j++) {
                        FormDataInfo dataInfo = formGroupInfo.getDataInfos().get(j);
                        if (columnBuilder.length() > 0) {
                            columnBuilder.append("\u0005");
                        }
                        String stringColumn = (j + 1) + ". " + dataInfo.getContent(getColumnItems(),true);
                        if (!columnBuilder.toString().contains(stringColumn)) {
                            columnBuilder.append(stringColumn);
                        }
                    }
                    isAllEmpty = false;
                }
            }
        }
        if (isAllEmpty) {
            return StringUtils.getSearchContent(getTitle(), getDescription());
        } else {
            return StringUtils.getSearchContent(
                    getTitle(),
                    getDescription(),
                    getColumnContent(),
                    columnBuilder.toString());
        }
    }

}
