package im.huoban.hbclient.model.event;

/**
 * A form's data changed on the server. The event code carries the form's new version, so a page
 * reloads only when the version is newer than what it last loaded.
 */
public class FormEvent extends BaseEvent {

    private final int formId;

    public FormEvent(int version, int formId) {
        super(version);
        this.formId = formId;
    }

    public int getFormId() {
        return formId;
    }
}
