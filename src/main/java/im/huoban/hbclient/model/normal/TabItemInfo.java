package im.huoban.hbclient.model.normal;

import im.huoban.hbclient.model.enums.TabShowType;
import im.huoban.hbclient.model.enums.TabType;
import java.io.Serializable;
import java.util.ArrayList;

public class TabItemInfo implements Serializable {

    private int tabId;
    private TabType tabType;
    private String link;
    private String name;
    private String iconUrl;
    private TabShowType appShowType;
    private ArrayList<TabAppItemInfo> appItems;

    public TabItemInfo() {
    }

    public int getTabId() {
        return tabId;
    }

    public void setTabId(int tabId) {
        this.tabId = tabId;
    }

    public TabType getTabType() {
        return tabType;
    }

    public void setTabType(TabType tabType) {
        this.tabType = tabType;
    }

    public String getLink() {
        return link == null ? "" : link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconUrl() {
        return iconUrl == null ? "" : iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public TabShowType getAppShowType() {
        return appShowType;
    }

    public void setAppShowType(TabShowType appShowType) {
        this.appShowType = appShowType;
    }

    public ArrayList<TabAppItemInfo> getAppItems() {
        return appItems;
    }

    public void setAppItems(ArrayList<TabAppItemInfo> appItems) {
        this.appItems = appItems;
    }
}
