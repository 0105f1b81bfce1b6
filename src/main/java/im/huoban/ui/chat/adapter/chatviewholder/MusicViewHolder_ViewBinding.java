/*
 * Links MusicViewHolder's four view fields to the views with matching ids in the item view when it
 * is constructed, and sets them back to null on unbind. The first unbind drops the target, so any
 * later unbind throws IllegalStateException.
 */
package im.huoban.ui.chat.adapter.chatviewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.image.CircleImageView;

public class MusicViewHolder_ViewBinding implements Unbinder {
    private MusicViewHolder target;

    public MusicViewHolder_ViewBinding(MusicViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType fails if the id is missing or the view is not the given class,
        // and the quoted field name appears in that error message.
        target.mIvChatMusicSongImage = Utils.findRequiredViewAsType(source, R.id.iv_chat_music_icon, "field 'mIvChatMusicSongImage'", CircleImageView.class);
        target.mTvChatMusicSongName = Utils.findRequiredViewAsType(source, R.id.tv_chat_music_name, "field 'mTvChatMusicSongName'", TextView.class);
        target.mTvChatMusicSingerName = Utils.findRequiredViewAsType(source, R.id.tv_chat_music_singer_name, "field 'mTvChatMusicSingerName'", TextView.class);
        target.mTvChatMusicSource = Utils.findRequiredViewAsType(source, R.id.tv_chat_music_source, "field 'mTvChatMusicSource'", TextView.class);
    }

    @Override
    public void unbind() {
        MusicViewHolder target = this.target;
        // Because target is nulled just below, a second unbind reaches this throw instead of
        // clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIvChatMusicSongImage = null;
        target.mTvChatMusicSongName = null;
        target.mTvChatMusicSingerName = null;
        target.mTvChatMusicSource = null;
    }
}
