/*
 * Holder for the loading row in search results: never private, it ignores its data and exposes
 * LOADING_TYPE.
 */
package im.huoban.ui.search.adapter.viewholder;

import android.view.View;

public class SearchLoadingViewHolder extends SearchBaseViewHolder {

    public SearchLoadingViewHolder(View loadingView) {
        super(loadingView, false);
    }

    @Override
    public void initData(Object data) {

    }
    public static final long LOADING_TYPE = 0;
}
