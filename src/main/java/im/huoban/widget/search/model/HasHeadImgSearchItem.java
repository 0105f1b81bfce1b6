package im.huoban.widget.search.model;

import java.util.Objects;

/**
 * One selected entry in the search bar's avatar row: the selected object (contact, member,
 * group, company, department, conversation) and whether it is marked for removal by the next
 * delete key. Two items are equal when their objects are equal.
 */
public class HasHeadImgSearchItem {

    private Object data;
    private boolean isShowKeepOut;

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public boolean isShowKeepOut() {
        return isShowKeepOut;
    }

    public void setShowKeepOut(boolean showKeepOut) {
        isShowKeepOut = showKeepOut;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof HasHeadImgSearchItem)) {
            return false;
        }
        return Objects.equals(data, ((HasHeadImgSearchItem) o).data);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(data);
    }
}
