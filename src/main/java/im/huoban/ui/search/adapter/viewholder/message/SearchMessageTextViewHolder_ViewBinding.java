/*
 * Connects the text holder's view fields to views in the item layout by id once the base class has
 * bound its own fields, and clears them again on unbind. Each lookup throws if its id is missing
 * from the layout or the view has the wrong type, with the field name in the message.
 */
package im.huoban.ui.search.adapter.viewholder.message;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.zhy.view.flowlayout.TagFlowLayout;

import im.huoban.R;
import im.huoban.widget.EndBlankTextView;
import im.huoban.widget.search.SearchFormatTextView;

public class SearchMessageTextViewHolder_ViewBinding extends SearchMessageBaseViewHolder_ViewBinding {
    private SearchMessageTextViewHolder target;

    /**
     * The base binding runs first, so the base holder's fields are set before these.
     */
    public SearchMessageTextViewHolder_ViewBinding(SearchMessageTextViewHolder target, View source) {
        super(target, source);

        this.target = target;

        target.tvOrigin = Utils.findRequiredViewAsType(source, R.id.tv_origin, "field 'tvOrigin'", EndBlankTextView.class);
        target.ivOrigin = Utils.findRequiredViewAsType(source, R.id.iv_origin, "field 'ivOrigin'", ImageView.class);
        target.lineOrigin = Utils.findRequiredView(source, R.id.line_origin, "field 'lineOrigin'");
        target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", SearchFormatTextView.class);
        target.llChatVoice = Utils.findRequiredViewAsType(source, R.id.ll_chat_voice, "field 'llChatVoice'", LinearLayout.class);
        target.tvChatVoiceTime = Utils.findRequiredViewAsType(source, R.id.tv_chat_voice_time, "field 'tvChatVoiceTime'", TextView.class);
        target.rlContent = Utils.findRequiredView(source, R.id.rl_content, "field 'rlContent'");
        target.tvGroupRobot = Utils.findRequiredViewAsType(source, R.id.tv_group_robot, "field 'tvGroupRobot'", TextView.class);
        target.llName = Utils.findRequiredViewAsType(source, R.id.ll_name, "field 'llName'", LinearLayout.class);
        target.tagFlowLayout = Utils.findRequiredViewAsType(source, R.id.id_flowlayout, "field 'tagFlowLayout'", TagFlowLayout.class);
    }

    @Override
    public void unbind() {
        SearchMessageTextViewHolder target = this.target;
        // Unbinding is allowed once; a second call finds target null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // This holder's fields are cleared before the base class clears its own.
        target.tvOrigin = null;
        target.ivOrigin = null;
        target.lineOrigin = null;
        target.tvContent = null;
        target.llChatVoice = null;
        target.tvChatVoiceTime = null;
        target.rlContent = null;
        target.tvGroupRobot = null;
        target.llName = null;
        target.tagFlowLayout = null;

        super.unbind();
    }
}
