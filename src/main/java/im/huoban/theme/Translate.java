/*
 * Callback contract for objects that re-apply sizing after a font change.
 */
package im.huoban.theme;

public interface Translate {

    /**
     * 字体属性变化调用
     */
    void translate();

}
