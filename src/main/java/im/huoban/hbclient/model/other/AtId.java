/*
 * Records a mentioned user's id with start and end positions in a text.
 */
package im.huoban.hbclient.model.other;

import java.io.Serializable;

/**
 * Description:艾特的 Id，位置
 */

public class AtId implements Serializable {

    private int userId;
    private int start;
    private int end;

    public AtId(int userId, int start, int end) {
        this.userId = userId;
        this.start = start;
        this.end = end;
    }


    public int getUserId() {
        return userId;
    }

    public int getStart() {
        // Negative positions read as 0, so a stored start of -2 returns 0, while toString still
        // shows the raw stored values.
        return start < 0 ? 0 : start;
    }

    public int getEnd() {
        return end < 0 ? 0 : end;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    @Override
    public String toString() {
        return "AtId{" +
                "userId=" + userId +
                ", start=" + start +
                ", end=" + end +
                '}';
    }
}
