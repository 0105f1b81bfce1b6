/*
 * Base item delegate that keeps the list given to data() in mDatas for subclasses and gives
 * translate() an empty default; layout, type test and binding are left to subclasses.
 */
package im.huoban.widget.recyclerview;

import im.huoban.widget.recyclerview.base.ItemViewDelegate;
import im.huoban.widget.recyclerview.base.ViewHolder;

import java.util.List;

public abstract class ItemViewDelegateImpl<T> implements ItemViewDelegate<T> {

    protected List mDatas;

    @Override
    public void data(List datas) {
        mDatas = datas;
    }

    @Override
    public void translate(ViewHolder holder) {
    }
}
