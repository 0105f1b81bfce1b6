/*
 * Gives the x and y of a view's last touch-down.
 */
package im.huoban.widget;

/** 需要进行长按屏蔽触摸位置返回的Item */
public interface ChatLongClickItem {
  int getDownX();

  int getDownY();
}
