/*
 * Mutable holder for one dialog entry's text plus a flag saying whether it shows a check box; the
 * constructor sets both, and each has its own getter and setter.
 */
package im.huoban.widget.dialog.model;

public class TaskDialogModel {
    private boolean hasCheckBox;
    private String mContent;

    public TaskDialogModel(boolean hasCheckBox, String content) {
        this.hasCheckBox = hasCheckBox;
        mContent = content;
    }

    public boolean isHasCheckBox() {
        return hasCheckBox;
    }

    public void setHasCheckBox(boolean hasCheckBox) {
        this.hasCheckBox = hasCheckBox;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        mContent = content;
    }
}
