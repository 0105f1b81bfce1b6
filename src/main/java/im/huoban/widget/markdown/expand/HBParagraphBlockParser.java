package im.huoban.widget.markdown.expand;

import org.commonmark.node.Block;
import org.commonmark.parser.block.AbstractBlockParser;
import org.commonmark.parser.block.AbstractBlockParserFactory;
import org.commonmark.parser.block.BlockContinue;
import org.commonmark.parser.block.BlockStart;
import org.commonmark.parser.block.MatchedBlockParser;
import org.commonmark.parser.block.ParserState;

/**
 * Parses the paragraph marker line that MarkdownRenderer puts between paragraphs in place of
 * blank lines ("!ppp!ppp!") into an HBParagraphBlock. The block is one line long and holds no
 * text.
 */
public class HBParagraphBlockParser extends AbstractBlockParser {

    static final String PARAGRAPH_MARKER = "!ppp!ppp!";

    private final HBParagraphBlock block = new HBParagraphBlock();

    @Override
    public Block getBlock() {
        return block;
    }

    @Override
    public BlockContinue tryContinue(ParserState parserState) {
        // A single line: the next line never belongs to this block.
        return BlockContinue.none();
    }

    public static class Factory extends AbstractBlockParserFactory {

        @Override
        public BlockStart tryStart(ParserState state, MatchedBlockParser matchedBlockParser) {
            // Four spaces of indentation make an indented code line, as in commonmark.
            if (state.getIndent() >= 4) {
                return BlockStart.none();
            }
            CharSequence line = state.getLine();
            int nextNonSpace = state.getNextNonSpaceIndex();
            String content = line.subSequence(nextNonSpace, line.length()).toString().trim();
            if (PARAGRAPH_MARKER.equals(content)) {
                return BlockStart.of(new HBParagraphBlockParser()).atIndex(line.length());
            }
            return BlockStart.none();
        }
    }
}
