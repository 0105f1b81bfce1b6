/*
 * Binds SearchMessageMusicViewHolder's four views (cover image, song name, singer name and source
 * label) to their layout ids after the base binding. Each lookup is required and type-checked.
 * unbind nulls all four fields and then runs the base unbind, and calling it twice throws
 * IllegalStateException.
 */
package im.huoban.ui.search.adapter.viewholder.message;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.image.CircleImageView;
import im.huoban.widget.search.SearchFormatTextView;

public class SearchMessageMusicViewHolder_ViewBinding extends SearchMessageBaseViewHolder_ViewBinding {
    /**
     * Cleared by unbind; the double-unbind check tests for its null value.
     */
    private SearchMessageMusicViewHolder target;

    public SearchMessageMusicViewHolder_ViewBinding(SearchMessageMusicViewHolder target, View source) {
        super(target, source);

        this.target = target;

        target.mIvChatMusicSongImage = Utils.findRequiredViewAsType(source, R.id.iv_chat_music_icon, "field 'mIvChatMusicSongImage'", CircleImageView.class);
        target.mTvChatMusicSongName = Utils.findRequiredViewAsType(source, R.id.tv_chat_music_name, "field 'mTvChatMusicSongName'", SearchFormatTextView.class);
        target.mTvChatMusicSingerName = Utils.findRequiredViewAsType(source, R.id.tv_chat_music_singer_name, "field 'mTvChatMusicSingerName'", SearchFormatTextView.class);
        target.mTvChatMusicSource = Utils.findRequiredViewAsType(source, R.id.tv_chat_music_source, "field 'mTvChatMusicSource'", TextView.class);
    }

    @Override
    public void unbind() {
        SearchMessageMusicViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mIvChatMusicSongImage = null;
        target.mTvChatMusicSongName=null;
        target.mTvChatMusicSingerName=null;
        target.mTvChatMusicSource= null;
        super.unbind();
    }
}
