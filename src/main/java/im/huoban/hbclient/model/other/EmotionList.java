/*
 * Keeps emotions unique by emotionId and ordered by orderId: add keeps ascending order and
 * addbottom keeps descending order. Both remove any entry with the same id, then scan from the end
 * for the slot. The add-with-index, addAll-with-index and set overrides ignore the index and go
 * through add. Each order holds only while the list is filled through just one of the two methods.
 */
package im.huoban.hbclient.model.other;

import im.huoban.hbclient.model.normal.Emotion;

import java.util.ArrayList;
import java.util.Collection;

public class EmotionList extends ArrayList<Emotion> {

    @Override
    public boolean add(Emotion emotion) {
        if (emotion == null) {
            return false;
        }
        //先删除表情
        removeEmotion(emotion.getEmotionId());
        if (size() == 0) {
            super.add(emotion);
            return true;
        }
        // Inserts after the last entry whose orderId is not greater, so equal orderIds keep their
        // arrival order. Example: with [1, 3, 5], adding 4 fails at 5 and succeeds at 3, inserting
        // at index 2 to give [1, 3, 4, 5]; adding 0 matches nothing and lands at index 0 through
        // the i == 0 branch.
        for (int i = size() - 1; i >= 0; i--) {
            Emotion dst = this.get(i);
            if (emotion.getOrderId() >= dst.getOrderId()) {
                super.add(i + 1, emotion);
                return true;
            }

            if (i == 0) {
                super.add(0, emotion);
                return true;
            }
        }
        return false;
    }

    @Deprecated
    @Override
    public void add(int index, Emotion object) {
        add(object);
    }

    @Override
    public boolean addAll(Collection<? extends Emotion> collection) {
        for (Emotion emotion : collection) {
            add(emotion);
        }
        return true;
    }

    @Deprecated
    @Override
    public boolean addAll(int index, Collection<? extends Emotion> collection) {
        return addAll(collection);
    }

    @Deprecated
    @Override
    public Emotion set(int index, Emotion object) {
        // Returns null instead of the replaced element, and the index is ignored.
        add(object);
        return null;
    }

    public Emotion getEmotion(String emotionId) {
        for (Emotion emotion : this) {
            if (emotion != null && emotion.getEmotionId().equals(emotionId)) {
                return emotion;
            }
        }
        return null;
    }

    public void removeEmotion(String emotionId) {
        // Returning right after remove stops the for-each before its iterator notices the change,
        // which would otherwise throw ConcurrentModificationException; only the first match is
        // removed.
        for (Emotion emotion : this) {
            if (emotion != null && emotion.getEmotionId()
                                          .equals(emotionId)) {
                remove(emotion);
                return;
            }
        }
    }

    /**
     * 逐个添加表情，orderId较小的排在后面
     */
    public boolean addbottomAll(Collection<? extends Emotion> collection) {
        for (Emotion emotion : collection) {
            addbottom(emotion);
        }
        return true;
    }

    public boolean addbottom(Emotion emotion) {
        if (emotion == null) {
            return false;
        }
        //先删除表情
        removeEmotion(emotion.getEmotionId());
        if (size() == 0) {
            super.add(emotion);
            return true;
        }
        // Mirror of add, comparing with <= to build descending order. Example: with [5, 3, 1],
        // adding 4 fails at 1 and at 3, then succeeds at 5, inserting at index 1 to give [5, 4, 3,
        // 1].
        for (int i = size() - 1; i >= 0; i--) {
            Emotion dst = this.get(i);
            if (emotion.getOrderId() <= dst.getOrderId()) {
                super.add(i + 1, emotion);
                return true;
            }

            if (i == 0) {
                super.add(0, emotion);
                return true;
            }
        }
        return false;
    }


}
