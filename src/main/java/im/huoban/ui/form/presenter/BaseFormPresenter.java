/*
 * Holds the shared state of a form screen and the list logic that does not depend on how the form
 * was loaded. contents is a mixed list handed to the view, with FormDataInfo rows, FormGroupInfo
 * headers and other entries such as the top marker and the column list. Every change to contents
 * here is followed by a notify call on view so that the adapter redraws. Subclasses supply the
 * form's metadata, its server actions and setEditFormDataInfo, which the add and left/right
 * navigation methods call to move the editing cursor. onDestroy sets view and contents to null, so
 * no other method can run after it.
 */
package im.huoban.ui.form.presenter;

import android.text.Spannable;
import android.text.SpannableString;

import im.huoban.R;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.manager.TimeManager;
import im.huoban.hbclient.model.enums.ColumnType;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.normal.FormColumnItem;
import im.huoban.hbclient.model.normal.FormColumnValue;
import im.huoban.hbclient.model.normal.FormDataInfo;
import im.huoban.hbclient.model.normal.FormGroupInfo;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hblibrary.api.image.CenterImageSpan;
import im.huoban.hblibrary.utils.AppUtils;
import im.huoban.hblibrary.utils.DateUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.ui.form.adapter.FormDetailAdapter;
import im.huoban.ui.form.view.BaseFormDetailView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFormPresenter {

    BaseFormDetailView view;
    List<Object> contents = new ArrayList<>();//数据集合
    int formId;//表单Id
    int groupId;//当前分组Id
    BaseFormDetailView.ContentType contentType;//当前显示类型

    FormDataInfo editFormDataInfo;//当前编辑项目
    FormDataInfo lastEditFormDataInfo;//上一次编辑最新的值,用来做新增的默认值
    int editFormDataInfoColumn;//当前编辑列
    FormDataInfo modifyOldDataInfo;//新增或者修改前的旧数据

    List<FormColumnItem> columnItems = new ArrayList<>();//列属性集合
    List<Integer> selectDataInfoIds = new ArrayList<>();//已选择的数据Ids

    int touchSortPosition;//触摸位置
    int formDataInfoId = 1;//新增数据时自增的数据Id

    abstract public String getTitle();
    abstract public String getDescription();
    abstract String getSenderName();
    abstract public boolean isSort();
    abstract public int getSenderId();

    abstract public void formDelete();
    abstract public void formMove(int groupId);
    abstract public void formFinish();
    abstract public void formResend();
    abstract public boolean isDelete();
    abstract public boolean isFinish();
    abstract boolean isNetError();
    abstract long getEndTimestamp();
    abstract public void formMoveSelect(String targetGroupName);
    abstract public void formRemoveSelect();
    abstract public void formAutoCreate(String groupName,int userId);
    abstract public void saveColumnDataInfo(String value);
    abstract public void setEditFormDataInfo(FormDataInfo formDataInfo, int formDataInfoColumn, BaseFormDetailView.ContentType formDetailViewType);
    abstract public boolean cancelEditFormDataInfo();


    abstract public int getMaxCount();
    abstract public CommonProtocol.CommonFormGroupRule getGroupRule();

    /**
     * True only for the init-form presenter; addFormDataInfo uses this to choose between the two
     * add modes.
     */
    public boolean isInitFormView(){
        return (this instanceof FormInitPresenter);
    }

    public List<Object> getContent(){
        return contents;
    }

    /**
     * 结束生命周期
     */
    public void onDestroy(){
        view = null;
        editFormDataInfo = null;
        contents.clear();
        contents = null;
    }

    /**
     * 记录触摸Position
     * @param touchSortPosition
     */
    public void setTouchSortPosition(int touchSortPosition) {
        this.touchSortPosition = touchSortPosition;
    }

    /**
     * 列属性集合
     * @return
     */
    public List<FormColumnItem> getColumnItems() {
        return columnItems;
    }

    /**
     * 已选择Id集合
     * @return
     */
    public List<Integer> getSelectDataInfoIds() {
        return selectDataInfoIds;
    }

    /**
     * 选择的列
     * @return
     */
    public int getEditFormDataInfoColumn() {
        return editFormDataInfoColumn;
    }

    /**
     * 选择的值信息
     * @return
     */
    public FormDataInfo getEditFormDataInfo() {
        return editFormDataInfo;
    }

    /**
     * 添加项目
     * @param groupId 分组Id
     */
    public void addFormDataInfo(int groupId){
        FormDataInfo addFormDataInfo;
        // When a row was edited before, that same object becomes the new row, so it starts with
        // the last edited values instead of the column defaults.
        if(lastEditFormDataInfo != null){
            addFormDataInfo = lastEditFormDataInfo;
        }else {
            addFormDataInfo = new FormDataInfo();
            addFormDataInfo.setColumnValues(getFormColumnDefaultValues());//默认值
        }
        // The counter is pre-incremented: starting from 1, the first added row gets id 2, the next
        // gets 3, and so on.
        addFormDataInfo.setDataId(++formDataInfoId);//组合ID标识
        if (groupId != 0) {
            boolean isAdd = false;
            addFormDataInfo.setFormGroupId(groupId);
            boolean isGroup = false;
            // Finds the header for groupId, then inserts before the next header. For example, with
            // group 5's header at index 1 and group 7's at index 4, a row for group 5 goes to
            // index 4 and pushes group 7's header to index 5.
            for (int i = 0; i < contents.size(); i++) {
                Object object = contents.get(i);
                if (object instanceof FormGroupInfo) {
                    if (isGroup) {
                        contents.add(i, addFormDataInfo);//插入到目标分组之后的下一个分组之前
                        view.notifyItemInserted(i);
                        isAdd = true;
                        break;
                    }
                    if (((FormGroupInfo) object).getFormGroupId() == groupId)
                        isGroup = true;
                }
            }
            // No header came after the target group, either because it is the last group or
            // because it was not found, so the row goes to the end.
            if(!isAdd){
                contents.add(addFormDataInfo);
                view.notifyItemInserted(contents.size() - 1);
            }

        } else {
            contents.add(addFormDataInfo);
            view.notifyItemInserted(contents.size() - 1);
        }
        // Opens the new row for editing at column 0.
        setEditFormDataInfo(addFormDataInfo, 0, isInitFormView() ? BaseFormDetailView.ContentType.INIT_ADD : BaseFormDetailView.ContentType.DETAIL_ADD);

    }

    /**
     * 点击左列
     */
    public void inputLeftClick(){
        // The column is not range-checked here, so stepping left from column 0 passes -1 on to
        // setEditFormDataInfo.
        setEditFormDataInfo(editFormDataInfo,editFormDataInfoColumn - 1,contentType);
    }

    /**
     * 点击右列
     */
    public void inputRightClick(){
        setEditFormDataInfo(editFormDataInfo,editFormDataInfoColumn + 1 ,contentType);
    }



    public BaseFormDetailView.ContentType getContentType() {
        return contentType;
    }

    /**
     * 当前剩余的可以添加的条数
     * @return
     */
    public int getRemainderCount(){
        // Only FormDataInfo entries count against the limit. The result is negative if contents
        // already holds more rows than getMaxCount().
        int currentCount = 0;
        for(Object o :contents){
            if(o instanceof FormDataInfo){
                currentCount ++;
            }
        }
        return getMaxCount() - currentCount;
    }

    /**
     * 移除空分组
     */
    void removeAllNullGroup(){
        // Rebuilds contents from a copy. A header is kept when the entry two places after it is a
        // data row, or, under manual grouping, when its group id is non-zero.
        List<Object> oldData = new ArrayList<>(contents);
        contents.clear();
        boolean isManual = (getGroupRule() == CommonProtocol.CommonFormGroupRule.CommonFormGroupRuleManual);
        for(int i = 0 ; i < oldData.size() ; i ++){
            Object o =  oldData.get(i);
            if(o instanceof FormGroupInfo){
                FormGroupInfo formGroupInfo = (FormGroupInfo)o;
                // The entry at i+1 is treated as belonging to the header, and only i+2 is checked
                // for data. For example, [header, x, data] keeps the header, while [header, x,
                // header] drops the first header and x when the first header is not kept by the
                // manual rule.
                if(oldData.size() > i + 2){
                    if(oldData.get(i + 2) instanceof FormDataInfo)
                        contents.add(o);//分组后第二项为数据时保留分组
                    else if(isManual && formGroupInfo.getFormGroupId() != 0){
                        contents.add(o);
                    }else {
                        // This skips the entry right after the header, so that entry is dropped
                        // together with the header.
                        i ++;
                    }
                }else if(isManual && formGroupInfo.getFormGroupId() != 0){
                    contents.add(o);
                }else{
                    i ++;
                }

            }else {
                contents.add(o);
            }

        }
        // If everything was dropped, the top marker and the column list are restored; if one entry
        // is left, the column list is appended. Either way, contents ends with at least two
        // entries.
        if (contents.size() == 0) {
            contents.add(FormDetailAdapter.FORM_DETAIL_TOP);
            contents.add(columnItems);
        }else if(contents.size() == 1){
            contents.add(columnItems);
        }
        view.notifyDataSetChanged();
    }

    public void showContentType(BaseFormDetailView.ContentType type){
        // Select and modify modes are kept as requested. Any other mode is overridden by the
        // deleted state first, then the network error state, then the finished state.
        if(type != BaseFormDetailView.ContentType.DETAIL_SELECT && type != BaseFormDetailView.ContentType.DETAIL_MODIFY){
            if(isDelete()){
                type = BaseFormDetailView.ContentType.DETAIL_DELETE;
            }else if(isNetError()){
                type = BaseFormDetailView.ContentType.DETAIL_NET_ERROR;
            }else if(isFinish()){
                type = BaseFormDetailView.ContentType.DETAIL_FINISH;
            }
        }
        contentType = type;
        view.showContentType(type);
    }

    public List<FormGroupInfo> getGroupInfos(){
        List<FormGroupInfo> result = new ArrayList<>();
        for(Object o :contents){
            // Headers with group id 0 are left out; removeAllNullGroup likewise keeps such a
            // header only when data follows it.
            if(o  instanceof FormGroupInfo&& ((FormGroupInfo) o).getFormGroupId() != 0){
                result.add((FormGroupInfo) o);
            }
        }
        return result;
    }

    /**
     * Builds one value per column, in columnItems order. A group-alias column defaults to the
     * current user's member name in groupId, and every other column takes its own default value.
     */
    List<FormColumnValue> getFormColumnDefaultValues(){
        List<FormColumnValue> result = new ArrayList<>();
        for(FormColumnItem formColumnItem :columnItems){
            FormColumnValue formColumnValue = new FormColumnValue();
            formColumnValue.setColumnName(formColumnItem.getName());
            if(formColumnItem.getType() == ColumnType.ColumnTypeGroupAlias)
                formColumnValue.setValue(GroupManager.getInstance().getGroupMemberNameNotFriend(groupId,Account.getInstance().getUserId()));
            else
                formColumnValue.setValue(formColumnItem.getDefaultValue().getValue());

            result.add(formColumnValue);
        }
        return result;
    }

    public SpannableString getCreateName(){
        String createName;
        String endTime;
        // A timestamp of zero or less means there is no deadline, so neither the end text nor the
        // second icon is shown.
        if(getEndTimestamp() > 0)
            endTime = DateUtils.getFormTime(getEndTimestamp(), TimeManager.getInstance().getCurrentTimestamp());
        else
            endTime = null;
        if(!StringUtils.isEmpty(endTime)){
            endTime = endTime + " 截止";
        }
        createName = getSenderName().trim();
        CenterImageSpan imageSpan = new CenterImageSpan(AppUtils.getApp(), R.drawable.vote_icon_usere_normal);
        // Each '#' is a placeholder character that an icon span later covers: the one at index 0
        // for the sender, and the second one before the end time.
        String result = "# " + createName + (StringUtils.isEmpty(endTime)?"":"    # " + endTime);
        SpannableString ss = new SpannableString(result);
        ss.setSpan(imageSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        if(!StringUtils.isEmpty(endTime)) {//截止时间图标
            CenterImageSpan timeImageSpan = new CenterImageSpan(AppUtils.getApp(), R.drawable.vote_icon_countdown_normal);
            // result ends with "# " followed by endTime, so the second '#' sits endTime.length() +
            // 2 from the end. For example, a 20-character result with a 6-character endTime puts
            // it at index 12.
            int index = result.length() - endTime.length() - 2;
            ss.setSpan(timeImageSpan, index, index + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }
}
