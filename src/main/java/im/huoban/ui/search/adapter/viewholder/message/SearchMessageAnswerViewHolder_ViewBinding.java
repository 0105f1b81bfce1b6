/*
 * Wires the answer holder's view fields after the base binding has wired the shared ones, and
 * clears them again in unbind. Each view is looked up by its resource id in the source view.
 * ButterKnife's findRequired calls throw when an id is missing from the layout or, for the typed
 * call, when the view is of another class. So the row layout must contain every listed id with a
 * matching view type.
 */
package im.huoban.ui.search.adapter.viewholder.message;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import im.huoban.R;

public class SearchMessageAnswerViewHolder_ViewBinding extends SearchMessageBaseViewHolder_ViewBinding {
    /**
     * Kept only so unbind can reach the holder; it is nulled there to mark that the bindings are
     * cleared.
     */
    private SearchMessageAnswerViewHolder target;

    public SearchMessageAnswerViewHolder_ViewBinding(SearchMessageAnswerViewHolder target, View source) {
        // The base binding runs first, so the inherited fields such as the header and content
        // views exist before this class adds its own.
        super(target, source);

        this.target = target;

        target.ivAnswerBg = Utils.findRequiredViewAsType(source, R.id.iv_answer_bg, "field 'ivAnswerBg'", ImageView.class);
        target.ivRightLevel = Utils.findRequiredViewAsType(source, R.id.iv_right_level, "field 'ivRightLevel'", ImageView.class);
        target.ivLevel = Utils.findRequiredViewAsType(source, R.id.iv_level2, "field 'ivLevel'", ImageView.class);
        target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", TextView.class);
        target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
        target.tvPeopleCount = Utils.findRequiredViewAsType(source, R.id.tv_people_count, "field 'tvPeopleCount'", TextView.class);
        target.llMoney1 = Utils.findRequiredViewAsType(source, R.id.ll_money_1, "field 'llMoney1'", LinearLayout.class);
        target.llMoneyChild1 = Utils.findRequiredViewAsType(source, R.id.ll_money_child_1, "field 'llMoneyChild1'", LinearLayout.class);
        target.llMoney2 = Utils.findRequiredViewAsType(source, R.id.ll_money_2, "field 'llMoney2'", LinearLayout.class);
        target.llMoneyChild2 = Utils.findRequiredViewAsType(source, R.id.ll_money_child_2, "field 'llMoneyChild2'", LinearLayout.class);
        // The divider line is typed as a plain View, so it is looked up without a class check.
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
        SearchMessageAnswerViewHolder target = this.target;
        // A second unbind call fails here, because the target was already set to null by the
        // first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.ivAnswerBg = null;
        target.ivRightLevel = null;
        target.ivLevel = null;
        target.tvType = null;
        target.tvContent = null;
        target.tvPeopleCount = null;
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

        // The superclass's fields are cleared last, after this class has cleared its own.
        super.unbind();
    }
}
