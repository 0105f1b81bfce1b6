package im.huoban.hbclient.model.normal;

import im.huoban.hbclient.model.enums.ServiceAccountMenuType;
import java.io.Serializable;
import java.util.List;

public class ServiceAccountMenu implements Serializable {

    private int menuId;
    private int parentMenuId;
    private String name;
    private String url;
    private ServiceAccountMenuType menuType;
    private List<ServiceAccountMenu> menus;

    public ServiceAccountMenu() {
    }

    public int getMenuId() {
        return menuId;
    }

    public void setMenuId(int menuId) {
        this.menuId = menuId;
    }

    public int getParentMenuId() {
        return parentMenuId;
    }

    public void setParentMenuId(int parentMenuId) {
        this.parentMenuId = parentMenuId;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public ServiceAccountMenuType getMenuType() {
        return menuType;
    }

    public void setMenuType(ServiceAccountMenuType menuType) {
        this.menuType = menuType;
    }

    public List<ServiceAccountMenu> getMenus() {
        return menus;
    }

    public void setMenus(List<ServiceAccountMenu> menus) {
        this.menus = menus;
    }
}
