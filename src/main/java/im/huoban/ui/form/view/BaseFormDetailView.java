/*
 * Declares the callbacks a form detail screen implements: switching what it shows to one of the
 * ContentType states, position-based list change notices, a loading indicator, closing, and
 * receiving relation form columns.
 */
package im.huoban.ui.form.view;

import im.huoban.hbclient.model.normal.FormColumnItem;

import java.util.List;

public interface BaseFormDetailView {

    enum ContentType {
        INIT_DATA, //初始数据
        INIT_ADD, //初始newItem
        INIT_MODIFY, //初始修改item
        INIT_SELECT, //初始关联表单选择
        DETAIL_DATA, //详细数据
        DETAIL_ADD, //详细新增
        DETAIL_SELECT, //详细选择的item
        DETAIL_MODIFY, //详细修改
        DETAIL_FINISH, //详细数据保存成功， 直接退出页面
        DETAIL_DELETE, //删除详情
        DETAIL_NET_ERROR,// 网络错误
    }


    /**
     * Takes one ContentType value, naming which initial or detail state to display.
     */
    void showContentType(BaseFormDetailView.ContentType type);

    void finish();

    /*form detail content list*/
    void notifyItemChanged(int position);

    void notifyItemRemoved(int position);

    void notifyDataSetChanged();

    void notifyItemInserted(int position);

    void notifyItemRangeInserted(int index, int size);

    void notifyItemMoved(int fromPosition, int toPosition);

    void showLoading();

    void dismissLoading();

    void setColumnItem(List<FormColumnItem> relationFormColumns);
}
