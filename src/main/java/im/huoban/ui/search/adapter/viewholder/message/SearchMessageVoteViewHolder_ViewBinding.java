/*
 * ButterKnife binding for the vote search row. The constructor lets the base binding fill its
 * fields, then looks up this holder's seven views by id and assigns them. unbind nulls those
 * fields and then hands off to the base binding.
 */
package im.huoban.ui.search.adapter.viewholder.message;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.search.SearchFormatTextView;

public class SearchMessageVoteViewHolder_ViewBinding extends SearchMessageBaseViewHolder_ViewBinding {
    private SearchMessageVoteViewHolder target;

    public SearchMessageVoteViewHolder_ViewBinding(SearchMessageVoteViewHolder target, View source) {
        // The base binding runs first, so the inherited fields are set before the subclass fields.
        super(target, source);

        this.target = target;

        // findRequiredViewAsType throws if the id is absent from the layout or the view has a
        // different type. The quoted field name appears in that error.
        target.tvVoteTitle = Utils.findRequiredViewAsType(source, R.id.tv_vote_title, "field 'tvVoteTitle'", SearchFormatTextView.class);
        target.tvVoteTime = Utils.findRequiredViewAsType(source, R.id.tv_vote_time, "field 'tvVoteTime'", TextView.class);
        target.tvOptionOne = Utils.findRequiredViewAsType(source, R.id.tv_option_one, "field 'tvOptionOne'", TextView.class);
        target.tvOptionTwo = Utils.findRequiredViewAsType(source, R.id.tv_option_two, "field 'tvOptionTwo'", TextView.class);
        target.tvOptionThree = Utils.findRequiredViewAsType(source, R.id.tv_option_three, "field 'tvOptionThree'", TextView.class);
        target.tvOptionFour = Utils.findRequiredViewAsType(source, R.id.tv_option_four, "field 'tvOptionFour'", TextView.class);
        target.tvChatVote = Utils.findRequiredViewAsType(source, R.id.tv_chat_vote, "field 'tvChatVote'", TextView.class);
    }

    @Override
    public void unbind() {
        SearchMessageVoteViewHolder target = this.target;
        // The target is cleared on the first call, so a second unbind fails here.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvVoteTitle = null;
        target.tvVoteTime = null;
        target.tvOptionOne = null;
        target.tvOptionTwo = null;
        target.tvOptionThree = null;
        target.tvOptionFour = null;
        target.tvChatVote = null;

        // The base fields are cleared last, in the reverse order of binding.
        super.unbind();
    }
}
