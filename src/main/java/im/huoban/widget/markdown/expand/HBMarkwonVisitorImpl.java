package im.huoban.widget.markdown.expand;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.commonmark.node.BlockQuote;
import org.commonmark.node.BulletList;
import org.commonmark.node.Code;
import org.commonmark.node.CustomBlock;
import org.commonmark.node.CustomNode;
import org.commonmark.node.Document;
import org.commonmark.node.Emphasis;
import org.commonmark.node.FencedCodeBlock;
import org.commonmark.node.HardLineBreak;
import org.commonmark.node.Heading;
import org.commonmark.node.HtmlBlock;
import org.commonmark.node.HtmlInline;
import org.commonmark.node.Image;
import org.commonmark.node.IndentedCodeBlock;
import org.commonmark.node.Link;
import org.commonmark.node.LinkReferenceDefinition;
import org.commonmark.node.ListItem;
import org.commonmark.node.Node;
import org.commonmark.node.OrderedList;
import org.commonmark.node.Paragraph;
import org.commonmark.node.SoftLineBreak;
import org.commonmark.node.StrongEmphasis;
import org.commonmark.node.Text;
import org.commonmark.node.ThematicBreak;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import io.noties.markwon.BlockHandlerDef;
import io.noties.markwon.MarkwonConfiguration;
import io.noties.markwon.MarkwonVisitor;
import io.noties.markwon.RenderProps;
import io.noties.markwon.SpanFactory;
import io.noties.markwon.SpannableBuilder;

/**
 * The app's own MarkwonVisitor, put into Markwon in place of its built-in one. Each node goes to
 * the NodeVisitor the plugins registered for its class; a node without one has its children
 * visited, so unknown nodes never drop their text. Span factories that return nothing are
 * skipped.
 */
public class HBMarkwonVisitorImpl implements MarkwonVisitor {

    private final MarkwonConfiguration configuration;
    private final RenderProps renderProps;
    private final SpannableBuilder builder;
    private final Map<Class<? extends Node>, NodeVisitor<? extends Node>> nodes;
    private final BlockHandler blockHandler;

    HBMarkwonVisitorImpl(@NonNull MarkwonConfiguration configuration,
                         @NonNull RenderProps renderProps,
                         @NonNull SpannableBuilder builder,
                         @NonNull Map<Class<? extends Node>, NodeVisitor<? extends Node>> nodes,
                         @NonNull BlockHandler blockHandler) {
        this.configuration = configuration;
        this.renderProps = renderProps;
        this.builder = builder;
        this.nodes = nodes;
        this.blockHandler = blockHandler;
    }

    @Override
    public void visit(BlockQuote blockQuote) {
        visitNode(blockQuote);
    }

    @Override
    public void visit(BulletList bulletList) {
        visitNode(bulletList);
    }

    @Override
    public void visit(Code code) {
        visitNode(code);
    }

    @Override
    public void visit(Document document) {
        visitNode(document);
    }

    @Override
    public void visit(Emphasis emphasis) {
        visitNode(emphasis);
    }

    @Override
    public void visit(FencedCodeBlock fencedCodeBlock) {
        visitNode(fencedCodeBlock);
    }

    @Override
    public void visit(HardLineBreak hardLineBreak) {
        visitNode(hardLineBreak);
    }

    @Override
    public void visit(Heading heading) {
        visitNode(heading);
    }

    @Override
    public void visit(ThematicBreak thematicBreak) {
        visitNode(thematicBreak);
    }

    @Override
    public void visit(HtmlInline htmlInline) {
        visitNode(htmlInline);
    }

    @Override
    public void visit(HtmlBlock htmlBlock) {
        visitNode(htmlBlock);
    }

    @Override
    public void visit(Image image) {
        visitNode(image);
    }

    @Override
    public void visit(IndentedCodeBlock indentedCodeBlock) {
        visitNode(indentedCodeBlock);
    }

    @Override
    public void visit(Link link) {
        visitNode(link);
    }

    @Override
    public void visit(ListItem listItem) {
        visitNode(listItem);
    }

    @Override
    public void visit(OrderedList orderedList) {
        visitNode(orderedList);
    }

    @Override
    public void visit(Paragraph paragraph) {
        visitNode(paragraph);
    }

    @Override
    public void visit(SoftLineBreak softLineBreak) {
        visitNode(softLineBreak);
    }

    @Override
    public void visit(StrongEmphasis strongEmphasis) {
        visitNode(strongEmphasis);
    }

    @Override
    public void visit(Text text) {
        visitNode(text);
    }

    @Override
    public void visit(LinkReferenceDefinition linkReferenceDefinition) {
        visitNode(linkReferenceDefinition);
    }

    @Override
    public void visit(CustomBlock customBlock) {
        visitNode(customBlock);
    }

    @Override
    public void visit(CustomNode customNode) {
        visitNode(customNode);
    }

    @SuppressWarnings("unchecked")
    private <N extends Node> void visitNode(@NonNull N node) {
        NodeVisitor<N> nodeVisitor = (NodeVisitor<N>) nodes.get(node.getClass());
        if (nodeVisitor != null) {
            nodeVisitor.visit(this, node);
        } else {
            visitChildren(node);
        }
    }

    @NonNull
    @Override
    public MarkwonConfiguration configuration() {
        return configuration;
    }

    @NonNull
    @Override
    public RenderProps renderProps() {
        return renderProps;
    }

    @NonNull
    @Override
    public SpannableBuilder builder() {
        return builder;
    }

    @Override
    public void visitChildren(@NonNull Node parent) {
        Node node = parent.getFirstChild();
        while (node != null) {
            // The next sibling is read first: a visitor may unlink the node it visits.
            Node next = node.getNext();
            node.accept(this);
            node = next;
        }
    }

    @Override
    public boolean hasNext(@NonNull Node node) {
        return node.getNext() != null;
    }

    @Override
    public void ensureNewLine() {
        if (builder.length() > 0 && builder.lastChar() != '\n') {
            builder.append('\n');
        }
    }

    @Override
    public void forceNewLine() {
        builder.append('\n');
    }

    @Override
    public int length() {
        return builder.length();
    }

    @Override
    public void clear() {
        renderProps.clearAll();
        builder.clear();
    }

    @Override
    public void setSpans(int start, @Nullable Object spans) {
        SpannableBuilder.setSpans(builder, spans, start, builder.length());
    }

    @Override
    public <N extends Node> void setSpansForNode(@NonNull N node, int start) {
        setSpansForNode(node.getClass(), start);
    }

    @Override
    public <N extends Node> void setSpansForNode(@NonNull Class<N> node, int start) {
        setSpans(start, configuration.spansFactory().require(node).getSpans(configuration, renderProps));
    }

    @Override
    public <N extends Node> void setSpansForNodeOptional(@NonNull N node, int start) {
        setSpansForNodeOptional(node.getClass(), start);
    }

    @Override
    public <N extends Node> void setSpansForNodeOptional(@NonNull Class<N> node, int start) {
        SpanFactory factory = configuration.spansFactory().get(node);
        if (factory != null) {
            setSpans(start, factory.getSpans(configuration, renderProps));
        }
    }

    @Override
    public void blockStart(@NonNull Node node) {
        blockHandler.blockStart(this, node);
    }

    @Override
    public void blockEnd(@NonNull Node node) {
        blockHandler.blockEnd(this, node);
    }

    /**
     * Collects the NodeVisitors and block handler that plugins register and builds the visitor.
     */
    public static class BuilderImpl implements MarkwonVisitor.Builder {

        private final Map<Class<? extends Node>, NodeVisitor<? extends Node>> nodes = new HashMap<>();
        private BlockHandler blockHandler;

        @NonNull
        @Override
        public <N extends Node> MarkwonVisitor.Builder on(@NonNull Class<N> node, @Nullable NodeVisitor<? super N> nodeVisitor) {
            // A null visitor removes the one registered before.
            if (nodeVisitor == null) {
                nodes.remove(node);
            } else {
                nodes.put(node, nodeVisitor);
            }
            return this;
        }

        @NonNull
        @Override
        public MarkwonVisitor.Builder blockHandler(@Nullable BlockHandler blockHandler) {
            this.blockHandler = blockHandler;
            return this;
        }

        @NonNull
        @Override
        public MarkwonVisitor build(@NonNull MarkwonConfiguration configuration, @NonNull RenderProps renderProps) {
            BlockHandler handler = blockHandler != null ? blockHandler : new BlockHandlerDef();
            return new HBMarkwonVisitorImpl(configuration, renderProps, new SpannableBuilder(),
                    Collections.unmodifiableMap(nodes), handler);
        }
    }
}
