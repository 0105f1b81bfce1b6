package im.huoban.widget.recyclerview;

import android.content.Context;

import java.util.List;

import im.huoban.widget.recyclerview.base.ViewHolder;

/**
 * An adapter of one item layout: a subclass binds each item in convert and may adjust a new
 * holder's views once in translate.
 */
public abstract class CommonAdapter<T> extends MultiItemTypeAdapter<T> {

    protected int mLayoutId;

    public CommonAdapter(Context context, final int layoutId, List<T> datas) {
        super(context, datas);
        mLayoutId = layoutId;
        addItemViewDelegate(new ItemViewDelegateImpl<T>() {
            @Override
            public int getItemViewLayoutId() {
                return layoutId;
            }

            @Override
            public boolean isForViewType(Object item, int position) {
                return true;
            }

            @Override
            public void convert(ViewHolder holder, T item, int position) {
                CommonAdapter.this.convert(holder, item, position);
            }

            @Override
            public void translate(ViewHolder holder) {
                CommonAdapter.this.translate(holder);
            }
        });
    }

    protected abstract void convert(ViewHolder holder, T t, int position);

    /**
     * Called once for each new holder; does nothing unless overridden.
     */
    protected void translate(ViewHolder holder) {
    }
}
