/*
 * Mutable holder pairing an icon id with text for one dialog entry; the constructor sets both, and
 * each has its own getter and setter.
 */
package im.huoban.widget.dialog.model;

public class BrowserBottomDialogModel {
    private int mIconId;
    private String mContent;

    public BrowserBottomDialogModel(int iconId, String content) {
        mIconId = iconId;
        mContent = content;
    }

    public int getIconId() {
        return mIconId;
    }

    public void setIconId(int iconId) {
        mIconId = iconId;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        mContent = content;
    }
}
