/*
 * Chooses the leading-margin span for each list item from its type. A bullet item gets an
 * HBBulletListItemSpan with its nesting level. Any other item gets an HBOrderedListItemSpan
 * labelled with its number followed by ". ".
 */
package im.huoban.widget.markdown.expand;

import androidx.annotation.NonNull;

import io.noties.markwon.MarkwonConfiguration;
import io.noties.markwon.RenderProps;
import io.noties.markwon.core.CoreProps;
import io.noties.markwon.core.factory.ListItemSpanFactory;

public class HBListItemSpanFactory extends ListItemSpanFactory{

    @Override
    public Object getSpans(@NonNull MarkwonConfiguration configuration, @NonNull RenderProps props) {
        if (CoreProps.ListItemType.BULLET == CoreProps.LIST_ITEM_TYPE.require(props)) {
            //无序列表
            return new HBBulletListItemSpan(
                    configuration.theme(),
                    CoreProps.BULLET_LIST_ITEM_LEVEL.require(props)
            );
        }
        else {
            //有序列表
            String number = String.valueOf(CoreProps.ORDERED_LIST_ITEM_NUMBER.require(props)) + ". ";
            // The label is the item number plus a dot and a space; for example, 12 becomes "12. ".
            return new HBOrderedListItemSpan(
                            configuration.theme(),
                            number
                    );
        }
    }
}
