/*
 * Abstract base for message bodies that may carry a source block and button options. isExtMessage
 * is true when either one is present. getCopyText builds copy text from the source title and the
 * text each subclass supplies through getContentText.
 */
package im.huoban.hbclient.model.message.normal;

import android.text.TextUtils;

import im.huoban.hbclient.model.message.BodyButtonExt;
import im.huoban.hbclient.model.message.BodySourceExt;

/**
 * 带附加消息，以及来源/次要消息的基类
 */

public abstract class BaseExtBody extends NormalBody {
    private BodySourceExt source;
    private BodyButtonExt buttonOptions;

    public BodySourceExt getSource() {
        return source;
    }

    public void setSource(BodySourceExt source) {
        this.source = source;
    }

    public BodyButtonExt getButtonOptions() {
        return buttonOptions;
    }

    public void setButtonOptions(BodyButtonExt buttonOptions) {
        this.buttonOptions = buttonOptions;
    }

    public boolean isExtMessage() {
        return getSource() != null || getButtonOptions() != null;
    }

    public String getCopyText() {
        // A non-empty source title goes on its own line before the content. For example, title
        // "News" and content "Hi" give "News\nHi"; with no source or an empty title only "Hi" is
        // returned.
        if (getSource() != null && !TextUtils.isEmpty(getSource().getTitle()))
            return getSource().getTitle() + "\n" + getContentText();
        return getContentText();
    }

    /**
     * Subclasses supply their main text here; getCopyText places it after the optional source
     * title.
     */
    protected abstract String getContentText();
}
