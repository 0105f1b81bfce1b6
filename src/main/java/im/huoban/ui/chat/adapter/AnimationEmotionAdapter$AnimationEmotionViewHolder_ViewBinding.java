/*
 * Wires the four views of an AnimationEmotionViewHolder from its item layout and releases them
 * again. The constructor looks up each view by id in the source view and stores it in the matching
 * holder field. unbind nulls those fields and may run only once: a second call finds target
 * already null and throws IllegalStateException.
 */
package im.huoban.ui.chat.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;

public class AnimationEmotionAdapter$AnimationEmotionViewHolder_ViewBinding implements Unbinder {
    private AnimationEmotionAdapter.AnimationEmotionViewHolder target;

    public AnimationEmotionAdapter$AnimationEmotionViewHolder_ViewBinding(AnimationEmotionAdapter.AnimationEmotionViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing from the layout or the view is not of
        // the given class; the quoted text names the field in that error.
        target.mIvAnimationEmotion = Utils.findRequiredViewAsType(source, R.id.iv_animation_emotion, "field 'mIvAnimationEmotion'", ImageView.class);
        target.mLinearLayoutChatMore = Utils.findRequiredViewAsType(source, R.id.layout_relative_animation_emotion, "field 'mLinearLayoutChatMore'", RelativeLayout.class);
        target.mViewLineRight = Utils.findRequiredView(source, R.id.view_line_right, "field 'mViewLineRight'");
        target.mIvSelectState = Utils.findRequiredViewAsType(source, R.id.cb_animation_emotion_select_state, "field 'mIvSelectState'", CheckBox.class);
    }

    @Override
    public void unbind() {
        AnimationEmotionAdapter.AnimationEmotionViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIvAnimationEmotion = null;
        target.mLinearLayoutChatMore = null;
        target.mViewLineRight = null;
        target.mIvSelectState = null;
    }
}
