/*
 * Abstract RecyclerView holder for search-result rows that carries the click callbacks and
 * selection state an adapter hands to each row. The adapter fills these fields through the setters
 * and then calls initData with the row's item. Subclasses read the fields while binding, so the
 * setters must run before initData for their values to take effect. Each setter stores the
 * caller's reference as it is, so later changes to a list the caller owns are seen by the holder
 * without another call.
 */
package im.huoban.ui.search.adapter.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import im.huoban.listener.OnItemClickListener;
import im.huoban.listener.OnItemLongClickListener;
import im.huoban.widget.company.CompanyStructure;

import java.util.HashMap;
import java.util.List;

public abstract class SearchBaseViewHolder extends RecyclerView.ViewHolder {

    protected OnItemClickListener listener;
    protected OnItemLongClickListener longClickListener;
    /**
     * Checkbox click handler; the company and department holders attach it only to rows whose id
     * is not in the matching default-selected list.
     */
    View.OnClickListener checkedChangeListener;

    /**
     * Ids that start selected and cannot be changed; a row whose id is listed here gets a disabled
     * checkbox and no click handler.
     */
    List<String> defaultSelectCompanyIds;
    List<String> defaultSelectDepartmentIds;
    List<Integer> defaultSelectIds;

    List<String> selectCompanyIds;
    List<String> selectDepartmentIds;
    List<Integer> selectIds;
    CompanyStructure.CompanyTreeType treeType;
    /**
     * 不可选中列表
     */
    List<Integer> notSelectIds;
    List<String> notSelectDepartmentIds;
    HashMap<Integer, List<Integer>> selectedGroupMemberIds;

    /**
     * Fixed at construction; the contact holder passes it on when it draws the newer online-state
     * style.
     */
    boolean isPrivate;

    public SearchBaseViewHolder(View itemView, boolean isPrivate) {
        super(itemView);
        this.isPrivate = isPrivate;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public void setOnCheckedChangeListener(View.OnClickListener listener) {
        this.checkedChangeListener = listener;
    }

    public void setDefaultSelectCompanyIds(List<String> list) {
        this.defaultSelectCompanyIds = list;
    }

    public void setDefaultSelectDepartmentIds(List<String> list) {
        this.defaultSelectDepartmentIds = list;
    }

    public void setSelectIds(List<Integer> selectIds) {
        this.selectIds = selectIds;
    }

    public void setDefaultSelectIds(List<Integer> list) {
        this.defaultSelectIds = list;
    }

    public void setSelectCompanyIds(List<String> selectCompanyIds) {
        this.selectCompanyIds = selectCompanyIds;
    }

    public void setSelectDepartmentIds(List<String> str) {
        this.selectDepartmentIds = str;
    }

    public void setTreeType(CompanyStructure.CompanyTreeType treeType) {
        this.treeType = treeType;
    }

    public void setNotSelectIds(List<Integer> notSelectIds) {
        this.notSelectIds = notSelectIds;
    }

    public void setNotSelectDepartmentIds(List<String> notSelectDepartmentIds) {
        this.notSelectDepartmentIds = notSelectDepartmentIds;
    }

    public void setSelectedGroupMemberIds(HashMap<Integer, List<Integer>> selectedGroupMemberIds) {
        this.selectedGroupMemberIds = selectedGroupMemberIds;
    }

    /**
     * Binds one item; each subclass checks the runtime type and returns early when the object is
     * of another type.
     */
    public abstract void initData(Object obj);
}
