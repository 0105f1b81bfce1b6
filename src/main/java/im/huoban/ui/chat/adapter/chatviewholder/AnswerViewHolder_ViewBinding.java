/*
 * Connects AnswerViewHolder to its layout. The constructor looks up eighteen ids in source and
 * stores each view in the matching holder field, and unbind sets every one of those fields back to
 * null. The holder's binding code uses these fields without setting them itself, so a field added
 * to the holder needs a lookup here and a matching clear in unbind.
 */
package im.huoban.ui.chat.adapter.chatviewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;

public class AnswerViewHolder_ViewBinding implements Unbinder {
    private AnswerViewHolder target;

    /**
     * findRequiredViewAsType fails when an id is missing or its view is not of the given class,
     * naming the field in the message. Layout mismatches therefore show up when this object is
     * created, before any message is bound.
     */
    public AnswerViewHolder_ViewBinding(AnswerViewHolder target, View source) {
        this.target = target;

        target.ivAnswerBg = Utils.findRequiredViewAsType(source, R.id.iv_answer_bg, "field 'ivAnswerBg'", ImageView.class);
        target.ivRightLevel = Utils.findRequiredViewAsType(source, R.id.iv_right_level, "field 'ivRightLevel'", ImageView.class);
        // The id iv_level2 feeds the field ivLevel. Since the names differ, search by id when
        // editing the layout.
        target.ivLevel = Utils.findRequiredViewAsType(source, R.id.iv_level2, "field 'ivLevel'", ImageView.class);
        target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", TextView.class);
        target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
        target.tvPeopleCount = Utils.findRequiredViewAsType(source, R.id.tv_people_count, "field 'tvPeopleCount'", TextView.class);
        target.llAnswerContent = Utils.findRequiredViewAsType(source, R.id.ll_answer_content, "field 'llAnswerContent'", LinearLayout.class);
        target.llMoney1 = Utils.findRequiredViewAsType(source, R.id.ll_money_1, "field 'llMoney1'", LinearLayout.class);
        target.llMoneyChild1 = Utils.findRequiredViewAsType(source, R.id.ll_money_child_1, "field 'llMoneyChild1'", LinearLayout.class);
        target.llMoney2 = Utils.findRequiredViewAsType(source, R.id.ll_money_2, "field 'llMoney2'", LinearLayout.class);
        target.llMoneyChild2 = Utils.findRequiredViewAsType(source, R.id.ll_money_child_2, "field 'llMoneyChild2'", LinearLayout.class);
        // The divider line uses findRequiredView without a type, because its field is a plain View
        // and needs no cast.
        target.mViewLineButton = Utils.findRequiredView(source, R.id.view_line_button, "field 'mViewLineButton'");
        target.mLlButtonDetail = Utils.findRequiredViewAsType(source, R.id.ll_button_detail, "field 'mLlButtonDetail'", LinearLayout.class);
        target.mIvDetailIcon = Utils.findRequiredViewAsType(source, R.id.iv_detail_icon, "field 'mIvDetailIcon'", ImageView.class);
        target.mTvDetailIcon = Utils.findRequiredViewAsType(source, R.id.tv_detail_icon, "field 'mTvDetailIcon'", TextView.class);
        target.mTvDetailTitle = Utils.findRequiredViewAsType(source, R.id.tv_detail_title, "field 'mTvDetailTitle'", TextView.class);
        target.mTvDetailText = Utils.findRequiredViewAsType(source, R.id.tv_detail_text, "field 'mTvDetailText'", TextView.class);
        target.mLlButtonGroup = Utils.findRequiredViewAsType(source, R.id.ll_button_group, "field 'mLlButtonGroup'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        AnswerViewHolder target = this.target;
        // Clearing target first makes a second unbind throw instead of running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this, holder code that touches these fields would meet null views, so unbind must
        // come after the holder's last use.
        target.ivAnswerBg = null;
        target.ivRightLevel = null;
        target.ivLevel = null;
        target.tvType = null;
        target.tvContent = null;
        target.tvPeopleCount = null;
        target.llAnswerContent = null;
        target.llMoney1 = null;
        target.llMoneyChild1 = null;
        target.llMoney2 = null;
        target.llMoneyChild2 = null;
        target.mViewLineButton = null;
        target.mLlButtonDetail = null;
        target.mIvDetailIcon = null;
        target.mTvDetailIcon = null;
        target.mTvDetailTitle = null;
        target.mTvDetailText = null;
        target.mLlButtonGroup = null;
    }
}
