/*
 * A Markwon plugin that adds HBParagraphBlockParser's factory as a custom block parser. Its
 * visitor setup is empty, so it registers no rendering for the nodes that parser produces.
 */
package im.huoban.widget.markdown.expand;

import androidx.annotation.NonNull;

import io.noties.markwon.AbstractMarkwonPlugin;
import io.noties.markwon.MarkwonVisitor;

import org.commonmark.parser.Parser;

public class HBParagraphPlugin extends AbstractMarkwonPlugin {

    public static HBParagraphPlugin create(){
        return new HBParagraphPlugin();
    }

    /**
     * The constructor is package-private; outside code obtains instances through create().
     */
    HBParagraphPlugin(){}

    @Override
    public void configureParser(@NonNull Parser.Builder builder) {
        // 自定义paragraphBlockParser
        builder.customBlockParserFactory(new HBParagraphBlockParser.Factory());
    }

    @Override
    public void configureVisitor(@NonNull MarkwonVisitor.Builder builder) {

    }
}
