/*
 * Base for system-message bodies. It fixes the basic type to the system category and gives
 * subclasses a default styled preview and a clickable-span helper. getSystemBodyStyle wraps the
 * subclass's conversationListDescription, so each subclass's preview text also becomes its default
 * styled text.
 */
package im.huoban.hbclient.model.message.system;

import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import im.huoban.hbclient.model.message.MessageBody;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hblibrary.utils.ResourceUtils;

public abstract class SystemBody extends MessageBody {
    @Override
    public CommonProtocol.CommonMessageBasicType getBasicType() {
        return CommonProtocol.CommonMessageBasicType.CommonMessageBasicTypeSystem;
    }

    /**
     * 系统消息内容显示不同样式的{@link SpannableString}
     *
     * @param onClickListener 点击监听
     * @return {@link SpannableString}
     */
    public SpannableString getSystemBodyStyle(View.OnClickListener onClickListener) {
        // The default adds no spans; a subclass that overrides this method can use
        // getClickableSpan to add them.
        return new SpannableString(conversationListDescription());
    }

    /**
     * This helper is package-private. A colorId of -1 keeps the paint's current color, and any
     * other value is resolved as a color resource through ResourceUtils. Underlining is always
     * turned off.
     */
    ClickableSpan getClickableSpan(final View.OnClickListener onClickListener, final int colorId) {
        ClickableSpan clickableSpan = new ClickableSpan() {
            public void onClick(View v) {
                // The listener is called only when a click happens, so a null listener fails at
                // that point, not when the span is created.
                onClickListener.onClick(v);
            }

            public void updateDrawState(TextPaint ds) {
                if (colorId != -1) {
                    ds.setColor(ResourceUtils.getColor(colorId));
                }
                ds.setUnderlineText(false);
            }
        };
        return clickableSpan;
    }
}
