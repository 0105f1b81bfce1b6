package im.huoban.widget.chat.more;

/**
 * One entry of the chat "more" panel: an icon drawable and its label. The icon id also tells the
 * adapter which action a click stands for.
 */
public class MorePanelModel {

    private final int iconResId;
    private final String name;

    public MorePanelModel(int iconResId, String name) {
        this.iconResId = iconResId;
        this.name = name;
    }

    public int getIconResId() {
        return iconResId;
    }

    public String getName() {
        return name;
    }
}
