/*
 * A commonmark custom block node with no fields, used only as a node type.
 */
package im.huoban.widget.markdown.expand;

import org.commonmark.node.CustomBlock;

public class HBParagraphBlock extends CustomBlock{
    public HBParagraphBlock(){

    }
}
