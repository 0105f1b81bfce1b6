package im.huoban.hbclient.model.normal;

import java.io.Serializable;

public class UserTableInfo implements Serializable {

    private long tableId;
    private String name;
    private TableIconInfo icon;
    private String url;
    private boolean disable;

    public UserTableInfo() {
    }

    public long getTableId() {
        return tableId;
    }

    public void setTableId(long tableId) {
        this.tableId = tableId;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public TableIconInfo getIcon() {
        return icon;
    }

    public void setIcon(TableIconInfo icon) {
        this.icon = icon;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isDisable() {
        return disable;
    }

    public void setDisable(boolean disable) {
        this.disable = disable;
    }
}
