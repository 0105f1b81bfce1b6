/*
 * Contract for one view type of a multi-type list: layout id, type test, binding, and translate
 * and data hooks.
 */
package im.huoban.widget.recyclerview.base;

import java.util.List;

public interface ItemViewDelegate<T>
{

    int getItemViewLayoutId();

    boolean isForViewType(Object item, int position);

    void convert(ViewHolder holder, T item, int position);

    void translate(ViewHolder holder);

    void data(List<Object> datas);
}
