/*
 * Callback interface with two no-argument hooks, onStart and onLoadMore.
 */
package im.huoban.widget.recyclerview.loadmore.listener;

public interface OnLoadMoreListener<T> {
  void onStart();

  void onLoadMore();
}
