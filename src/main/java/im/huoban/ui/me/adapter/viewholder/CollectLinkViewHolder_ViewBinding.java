package im.huoban.ui.me.adapter.viewholder;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import android.widget.ImageView;
import android.widget.TextView;
import im.huoban.R;
import im.huoban.hbclient.model.message.MessageBody;
import im.huoban.hbclient.model.message.normal.ShareUrlBody;
import im.huoban.hbclient.model.message.normal.UrlWithButtonBody;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.theme.Theme;
import im.huoban.utils.UIUtil;
import im.huoban.widget.search.SearchFormatTextView;

public class CollectLinkViewHolder_ViewBinding extends CollectBaseViewHolder_ViewBinding {
  private CollectLinkViewHolder target;

  public CollectLinkViewHolder_ViewBinding(final CollectLinkViewHolder target, View source) {
    super(target, source);

    this.target = target;

    target.mTvChatLinkIcon = Utils.findRequiredViewAsType(source, R.id.tv_chat_link_icon, "field 'mTvChatLinkIcon'", TextView.class);
    target.mTvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mTvContent'", SearchFormatTextView.class);
    target.mImgIcon = Utils.findRequiredViewAsType(source, R.id.img_icon, "field 'mImgIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    CollectLinkViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvChatLinkIcon = null;
    target.mTvContent = null;
    target.mImgIcon = null;

    super.unbind();
  }
}
