/*
 * Turns each markdown image into two spans over the same text. The first is a centre-aligned
 * AsyncDrawableSpan backed by an HBAsyncDrawable. The second is an image-type HBLinkSpan pointing
 * to the same destination, so a tap on the image goes to the link span's resolver.
 */
package im.huoban.widget.markdown.expand;

import androidx.annotation.NonNull;

import io.noties.markwon.MarkwonConfiguration;
import io.noties.markwon.RenderProps;
import io.noties.markwon.SpanFactory;
import io.noties.markwon.image.AsyncDrawableSpan;
import io.noties.markwon.image.ImageProps;

public class HBImageSpanFactory implements SpanFactory{
    @Override
    public Object getSpans(@NonNull MarkwonConfiguration configuration, @NonNull RenderProps props) {
        // Returning an array applies both spans together; the replacement-text-is-link flag
        // defaults to false when the prop is absent.
        return new Object[]{
                new AsyncDrawableSpan(
                        configuration.theme(),
                        new HBAsyncDrawable(
                                ImageProps.DESTINATION.require(props),
                                configuration.asyncDrawableLoader(),
                                configuration.imageSizeResolver(),
                                ImageProps.IMAGE_SIZE.get(props)
                        ),
                        AsyncDrawableSpan.ALIGN_CENTER,
                        ImageProps.REPLACEMENT_TEXT_IS_LINK.get(props, false)
                ),

                new HBLinkSpan(
                        configuration.theme(),
                        ImageProps.DESTINATION.require(props),
                        HBLinkSpan.LINK_TYPE_IMG
                )
        };
    }
}
