/*
 * Creates an image-free HBLinkSpan of URL type for each markdown link destination. Link clicks are
 * therefore handled by that span's resolver, with no default browser opening.
 */
package im.huoban.widget.markdown.expand;

import androidx.annotation.NonNull;

import io.noties.markwon.MarkwonConfiguration;
import io.noties.markwon.RenderProps;
import io.noties.markwon.SpanFactory;
import io.noties.markwon.core.CoreProps;

/**
 * 自定义了Link的onClick点击效果
 */

public class HBLinkSpanFactory implements SpanFactory {
    @Override
    public Object getSpans(@NonNull MarkwonConfiguration configuration, @NonNull RenderProps props) {
        return new HBLinkSpan(
                configuration.theme(),
                CoreProps.LINK_DESTINATION.require(props),
                HBLinkSpan.LINK_TYPE_URL
        );
    }
}
