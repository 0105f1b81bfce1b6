/*
 * Renders Markdown, plus HTML font colors and underlines, into styled text for TextViews through
 * one shared Markwon instance built in the private constructor. That constructor also registers
 * the renderer as MarkdownBody's parser. Input goes through convertParseText, then a 50-entry LRU
 * cache keyed by the MD5 of the converted text, and is parsed by Markwon only on a miss.
 * setMarkdown wraps the cached result per view and gives it its own link spans carrying the view's
 * resolver, while parse returns plain text meant for copying. After Markwon is built, its internal
 * visitor is replaced by reflection with an HBMarkwonVisitorImpl configured by the same plugins.
 */
package im.huoban.widget.markdown;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.LruCache;
import android.widget.TextView;

import com.github.mzule.activityrouter.router.Routers;

import im.huoban.R;
import im.huoban.hbclient.callback.CallBack;
import im.huoban.hbclient.model.message.normal.MarkdownBody;
import im.huoban.hblibrary.utils.AppUtils;
import im.huoban.hblibrary.utils.ConvertUtils;
import im.huoban.hblibrary.utils.EmptyUtils;
import im.huoban.hblibrary.utils.EncryptUtils;
import im.huoban.hblibrary.utils.LogUtils;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.utils.UrlHelper;
import im.huoban.widget.link.LinkTextView;
import im.huoban.widget.markdown.expand.GlideImagesPlugin;
import im.huoban.widget.markdown.expand.HBAsyncDrawable;
import im.huoban.widget.markdown.expand.HBEmptySpan;
import im.huoban.widget.markdown.expand.HBImageSpanFactory;
import im.huoban.widget.markdown.expand.HBLinkSpan;
import im.huoban.widget.markdown.expand.HBLinkSpanFactory;
import im.huoban.widget.markdown.expand.HBListItemSpanFactory;
import im.huoban.widget.markdown.expand.HBMarkwonVisitorImpl;
import im.huoban.widget.markdown.expand.HBOrderedListItemSpan;
import im.huoban.widget.markdown.expand.HBParagraphBlock;
import im.huoban.widget.markdown.expand.HBParagraphPlugin;
import im.huoban.widget.toast.AppToast;

import io.noties.markwon.AbstractMarkwonPlugin;
import io.noties.markwon.Markwon;
import io.noties.markwon.MarkwonConfiguration;
import io.noties.markwon.MarkwonPlugin;
import io.noties.markwon.MarkwonSpansFactory;
import io.noties.markwon.MarkwonVisitor;
import io.noties.markwon.RenderProps;
import io.noties.markwon.SpanFactory;
import io.noties.markwon.SpannableBuilder;
import io.noties.markwon.core.CorePlugin;
import io.noties.markwon.core.CoreProps;
import io.noties.markwon.core.MarkwonTheme;
import io.noties.markwon.html.HtmlPlugin;
import io.noties.markwon.html.HtmlTag;
import io.noties.markwon.html.MarkwonHtmlRenderer;
import io.noties.markwon.html.TagHandler;
import io.noties.markwon.image.AsyncDrawable;
import io.noties.markwon.image.AsyncDrawableSpan;
import io.noties.markwon.image.ImageProps;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.commonmark.node.Image;
import org.commonmark.node.Link;
import org.commonmark.node.ListItem;
import org.commonmark.node.ThematicBreak;

/**
 * Implements MarkdownBody.MarkdownParser so message bodies can get copyable plain text from parse.
 */
public class MarkdownRenderer implements MarkdownBody.MarkdownParser {

    public static final String TAG = "MarkdownRenderer";

    private static MarkdownRenderer sInstance;
    /**
     * Assigned once by the constructor, which then swaps its visitor through
     * setMarkwonVisitorProxy; every render and parse goes through it.
     */
    private static Markwon mMarkwon;
    /**
     * Holds at most 50 entries, keyed by the MD5 string of the converted Markdown. The Spanned
     * values are shared across calls, so per-view changes must go to a wrapper, never to the
     * cached object.
     */
    private static final LruCache<String, Spanned> charSequenceCache = new LruCache<>(50);

    /**
     * Double-checked locking builds the renderer once; the first call also registers it as
     * MarkdownBody's parser.
     */
    public static MarkdownRenderer getInstance() {
        if (sInstance == null) {
            synchronized (MarkdownRenderer.class) {
                if (sInstance == null) {
                    sInstance = new MarkdownRenderer();
                }
            }
        }
        return sInstance;
    }

    private MarkdownRenderer() {

        // setMarkwonVisitorProxy later replays configureVisitor over this same list in this order,
        // so any plugin added here also shapes the replacement visitor.
        final List<MarkwonPlugin> plugins = new ArrayList<>();
        plugins.add(CorePlugin.create());
        plugins.add(HtmlPlugin.create());
        plugins.add(HBParagraphPlugin.create());
        plugins.add(GlideImagesPlugin.create(AppUtils.getContext()));

        plugins.add(new AbstractMarkwonPlugin() {
            @Override
            public void configure(Registry registry) {
                registry.require(HtmlPlugin.class, new Action<HtmlPlugin>() {

                    @Override
                    public void apply(HtmlPlugin plugin) {
                        // With defaults excluded, the handler below covers only the two tags it
                        // lists, and no other HTML tag has a handler.
                        plugin.excludeDefaults(true);
                        plugin.addHandler(new TagHandler() {

                            @Override
                            public void handle(MarkwonVisitor visitor, MarkwonHtmlRenderer renderer, HtmlTag tag) {
                                // A font tag without attributes, or without a color attribute,
                                // leaves its text unstyled.
                                if ("font".equals(tag.name())) {
                                    Map<String, String> attributes = tag.attributes();
                                    if (EmptyUtils.isEmpty(attributes)) {
                                        return;
                                    }
                                    String colorStr = attributes.get("color");
                                    if (!TextUtils.isEmpty(colorStr)) {
                                        try {
                                            // Color.parseColor throws IllegalArgumentException for
                                            // strings it can't read, so an unreadable color is
                                            // dropped and the text keeps its normal color.
                                            SpannableBuilder.setSpans(visitor.builder(), new ForegroundColorSpan(Color.parseColor(colorStr)), tag.start(), tag.end());
                                        } catch (Exception ignored) {
                                        }
                                    }
                                } else if ("u".equals(tag.name())) {
                                    try {
                                        SpannableBuilder.setSpans(visitor.builder(), new UnderlineSpan(), tag.start(), tag.end());
                                    } catch (Exception ignored) {
                                    }
                                }
                            }

                            @Override
                            public Collection<String> supportedTags() {
                                // These tag names decide which HTML tags HtmlPlugin sends to this
                                // handler.
                                return new ArrayList<String>() {{
                                    add("font");
                                    add("u");
                                }};
                            }
                        });
                    }
                });

                // Makes building Markwon depend on HBParagraphPlugin being in the plugin list.
                registry.require(HBParagraphPlugin.class);
            }

            @Override
            public void configureTheme(MarkwonTheme.Builder builder) {
                // Multipliers map to H1 through H6: H1–H3 at 1.125, H4 at normal size, H5–H6 at
                // 0.875. Setting a typeface replaces Markwon's fake-bold headings with the regular
                // default face. A break height of 0 removes the rule under H1 and H2. Sizes are
                // converted from dp.
                builder
                        .headingTextSizeMultipliers(new float[]{1.125F, 1.125F, 1.125F, 1F, .875F, .875F})
                        .headingTypeface(Typeface.DEFAULT)
                        .headingBreakHeight(0)
                        .thematicBreakColor(ResourceUtils.getColor(R.color.gray_e5e5e5))
                        .thematicBreakHeight(ConvertUtils.dp2px(0.5F))
                        .linkColor(ResourceUtils.getColor(R.color.blue))
                        .blockQuoteColor(ResourceUtils.getColor(R.color.gray_e5e5e5))
                        .blockQuoteWidth(ConvertUtils.dp2px(2.0F))
                        .blockMargin(ConvertUtils.dp2px(10.0F))
                        .bulletWidth(ConvertUtils.dp2px(5.0F));
            }

            @Override
            public void configureVisitor(MarkwonVisitor.Builder builder) {
                // Each HBParagraphBlock becomes a thin spacer line between paragraphs rather than
                // visible text.
                builder.on(HBParagraphBlock.class, new MarkwonVisitor.NodeVisitor<HBParagraphBlock>() {
                    @Override
                    public void visit(MarkwonVisitor visitor, HBParagraphBlock paragraphBlock) {
                        visitor.ensureNewLine();
                        final int length = visitor.length();
                        // A non-breaking space keeps the line from being empty so the size span
                        // has a character to act on; the 5dp absolute size makes the spacer line
                        // short.
                        visitor.builder().append("\u00A0\n");
                        visitor.setSpans(length, new AbsoluteSizeSpan(ConvertUtils.dp2px(5)));
                    }
                });

                builder.on(ThematicBreak.class, new MarkwonVisitor.NodeVisitor<ThematicBreak>() {
                    @Override
                    public void visit(MarkwonVisitor visitor, ThematicBreak thematicBreak) {
                        // The first character carries the thematic-break spans from the spans
                        // factory and is shrunk to 2dp. The following dashes give the break a text
                        // form in the string, and HBEmptySpan covers them.
                        visitor.ensureNewLine();
                        final int length = visitor.length();
                        visitor.builder().append("\u00A0");
                        visitor.setSpansForNodeOptional(thematicBreak, length);
                        visitor.setSpans(length, new AbsoluteSizeSpan(ConvertUtils.dp2px(2)));
                        int emptyLength = visitor.length();
                        visitor.builder().append("--------\n");
                        visitor.setSpans(emptyLength, new HBEmptySpan());
                    }
                });

                builder.on(Link.class, new MarkwonVisitor.NodeVisitor<Link>() {
                    @Override
                    public void visit(MarkwonVisitor visitor, Link link) {
                        final int length = visitor.length();

                        // Children are visited first, so the range from length to the current
                        // length covers the link's visible text when the spans are set.
                        visitor.visitChildren(link);

                        final String destination = link.getDestination();

                        // The destination must be in the render props before
                        // setSpansForNodeOptional, because the Link span factory reads it from
                        // there.
                        CoreProps.LINK_DESTINATION.set(visitor.renderProps(), destination);

                        visitor.setSpansForNodeOptional(link, length);

                        if (!visitor.builder().toString().endsWith(destination)) {
                            int destinationLen = visitor.length();
                            visitor.builder().append(" ").append(destination);
                            visitor.setSpans(destinationLen, new HBEmptySpan());
                        }
                    }
                });

                builder.on(Image.class, new MarkwonVisitor.NodeVisitor<Image>() {
                    @Override
                    public void visit(MarkwonVisitor visitor, Image image) {
                        // Without an Image span factory, only the alt text is rendered and no
                        // image span or destination is added.
                        final SpanFactory spanFactory = visitor.configuration().spansFactory().get(Image.class);
                        if (spanFactory == null) {
                            visitor.visitChildren(image);
                            return;
                        }
                        int length = visitor.length();
                        visitor.visitChildren(image);
                        // When the image has no alt text, an object replacement character gives
                        // the image span a non-empty range.
                        if (length == visitor.length()) {
                            visitor.builder().append('\uFFFC');
                        }

                        final MarkwonConfiguration configuration = visitor.configuration();

                        // An image nested in a link is flagged so the factory treats its
                        // replacement text as a link.
                        final boolean asInlineNode = image.getParent() instanceof Link;

                        final String destination = image.getDestination();

                        final RenderProps props = visitor.renderProps();

                        ImageProps.DESTINATION.set(props, destination);
                        ImageProps.REPLACEMENT_TEXT_IS_LINK.set(props, asInlineNode);
                        // No explicit size is passed, so the factory works without image
                        // dimensions.
                        ImageProps.IMAGE_SIZE.set(props, null);

                        visitor.setSpans(length, spanFactory.getSpans(configuration, props));

                        // Unlike links, images always get " destination" appended under
                        // HBEmptySpan, even when the text already ends with it.
                        int destinationLen = visitor.length();
                        visitor.builder().append(" ").append(destination);
                        visitor.setSpans(destinationLen, new HBEmptySpan());
                    }
                });
            }

            @Override
            public void configureSpansFactory(MarkwonSpansFactory.Builder builder) {
                // These factories replace Markwon's defaults for links, images and list items; the
                // Link and Image visitors above get their spans from them.
                builder.setFactory(Link.class, new HBLinkSpanFactory());

                builder.setFactory(Image.class, new HBImageSpanFactory());

                builder.setFactory(ListItem.class, new HBListItemSpanFactory());
            }
        });

        mMarkwon = Markwon.builder(AppUtils.getContext())
                .usePlugins(plugins)
                .build();

        // Must run after build, because it reads the visitor field from the built Markwon and
        // replaces it.
        setMarkwonVisitorProxy(mMarkwon, plugins);

        // The first getInstance call makes this renderer MarkdownBody's parser.
        MarkdownBody.setMarkdownParser(this);
    }


    public void setMarkdown(final TextView textView,
                            final String mdText,
                            final HBLinkSpan.Resolver linkResolver) {
        // Same as the four-argument form, with no callback.
        setMarkdown(textView, mdText, linkResolver, null);
    }

    public void setMarkdown(final TextView textView,
                            final String mdText,
                            final HBLinkSpan.Resolver linkResolver,
                            final CallBack callBack) {
        // A highlight color of 0 is fully transparent, so tapping a link shows no highlight.
        textView.setHighlightColor(0);
        String swapText = convertParseText(mdText);
        // The cache key comes from the converted text, so inputs that differ only in leading or
        // trailing breaks or blank lines share an entry.
        Spanned spanned = getCacheText(swapText);
        if (spanned != null) {
            setMarkdownText(textView, spanned, linkResolver, callBack);
        } else {
            setMarkdownText(textView, parseText(swapText), linkResolver, callBack);
        }
    }

    private void setMarkdownText(final TextView textView,
                                 final Spanned spanned,
                                 final HBLinkSpan.Resolver linkResolver,
                                 final CallBack callBack) {
        CharSequence oldText = textView.getText();
        // Compares plain text only. When the view already shows the same text, its existing spans
        // are kept: only the resolver and image padding are refreshed and the view is invalidated.
        // The text is not set again and the callback is not called on this path.
        if (oldText instanceof Spanned && oldText.toString().equals(spanned.toString())) {
            Spanned oldSpanned = (Spanned) oldText;
            replaceLinkResolver(oldSpanned, linkResolver);
            measureDrawablePadding(textView, oldSpanned);
            textView.invalidate();
            return;
        }
        // Cached Spanned objects are shared between calls through the LRU cache, and each view
        // gets its own SpannableString wrapper with its own link spans for its resolver.
        final SpannableString spannedString = new SpannableString(spanned);
        // Setting a resolver on the cached spans themselves would change it for every view that
        // shares the cache entry, so each HBLinkSpan is replaced by its copy over the same range
        // and flags before resolvers are assigned.
        for (HBLinkSpan linkSpan : spannedString.getSpans(0, spannedString.length(), HBLinkSpan.class)) {
            spannedString.setSpan(linkSpan.copy(), spannedString.getSpanStart(linkSpan), spannedString.getSpanEnd(linkSpan), spannedString.getSpanFlags(linkSpan));
            spannedString.removeSpan(linkSpan);
        }
        replaceLinkResolver(spannedString, linkResolver);
        // Image padding and ordered-list measurements are applied before the text is set, so they
        // are in place for the first layout.
        measureDrawablePadding(textView, spannedString);
        for (HBOrderedListItemSpan itemSpan : spannedString.getSpans(0, spannedString.length(), HBOrderedListItemSpan.class)) {
            // Each ordered list item span is measured with this view's paint.
            itemSpan.measure(textView.getPaint());
        }
        mMarkwon.setParsedMarkdown(textView, spannedString);
        // Clearing the movement method makes TextView reset its clickable and long-clickable
        // flags, so both are saved first and restored afterwards. This leaves link taps to
        // LinkTextView.
        if (textView instanceof LinkTextView) {
            boolean isClickable = textView.isClickable();
            boolean isLongClickable = textView.isLongClickable();
            textView.setMovementMethod(null);
            textView.setClickable(isClickable);
            textView.setLongClickable(isLongClickable);
        }

        if (callBack != null) {
            // Called only after the text has been set on the view.
            callBack.callback();
        }
    }

    /**
     * Parses the text, logs the time taken in milliseconds, and stores the result in the LRU cache
     * before returning it.
     */
    private Spanned parseText(String swapText) {
        long timestamp = System.currentTimeMillis();
        Spanned spanned = mMarkwon.toMarkdown(swapText);
        final long duration = System.currentTimeMillis() - timestamp;
        LogUtils.i(TAG, String.format("markdown rendered: %s ms", duration));
        setCacheText(swapText, spanned);
        return spanned;
    }

    @Override
    public CharSequence parse(String mdText) {
        String swapText = convertParseText(mdText);
        Spanned spanned = getCacheText(swapText);
        if (spanned == null) {
            spanned = parseText(swapText);
        }
        return spanned != null ? convertCopyText(spanned.toString()) : spanned;
    }

    private Spanned getCacheText(String swapText) {
        // The MD5 string of the converted text is the key, so cache lookups and stores always
        // agree on it.
        return charSequenceCache.get(EncryptUtils.encryptMD5ToString(swapText));
    }

    private void setCacheText(String swapText, Spanned spanned) {
        charSequenceCache.put(EncryptUtils.encryptMD5ToString(swapText), spanned);
    }

    /**
     * The given resolver, which may be null, is set on every HBLinkSpan in the text; text with no
     * link spans is left as it is.
     */
    private void replaceLinkResolver(Spanned spanned, HBLinkSpan.Resolver linkResolver) {
        HBLinkSpan[] linkSpans = spanned.getSpans(0, spanned.length(), HBLinkSpan.class);
        if (EmptyUtils.isEmpty(linkSpans)) {
            return;
        }
        for (HBLinkSpan linkSpan : linkSpans) {
            linkSpan.setResolver(linkResolver);
        }
    }

    /**
     * Gives each HBAsyncDrawable the view's combined left and right padding; image drawables of
     * any other type are skipped.
     */
    private void measureDrawablePadding(TextView textView, Spanned spanned) {
        AsyncDrawableSpan[] drawableSpans = spanned.getSpans(0, spanned.length(), AsyncDrawableSpan.class);
        if (EmptyUtils.isEmpty(drawableSpans)) {
            return;
        }
        int hPadding = textView.getPaddingLeft() + textView.getPaddingRight();
        for (AsyncDrawableSpan span : drawableSpans) {
            AsyncDrawable drawable = span.getDrawable();
            if (drawable instanceof HBAsyncDrawable) {
                ((HBAsyncDrawable) drawable).setHorizontalPadding(hPadding);
            }
        }
    }

    /**
     * Example: "<br />  a\n\n\nb <br/>" becomes "<br/>a\n\n\nb <br/>" after the first step.
     * Trimming then removes the leading tag, the trailing tag and the space before it, leaving
     * "a\n\n\nb". The blank run is then replaced, giving "a\n\n!ppp!ppp!\n\nb".
     */
    private String convertParseText(String mdText) {
        // Writes any br tag with spaces inside, in the forms the pattern matches, as "<br/>" and
        // drops the spaces after it, so the trimming loops only need to match one form.
        String swapText = mdText.replaceAll("<[ ]*br[ ]*/[ ]*>[ ]*", "<br/>");

        int start = 0;
        int end = swapText.length();

        while (start < end) {
            // Any character at or below a space counts as whitespace, which includes control
            // characters such as newlines and tabs.
            boolean leadingWhitespace = swapText.charAt(start) <= ' ';
            if (!leadingWhitespace && !swapText.startsWith("<br/>", start)) {
                break;
            }
            if (leadingWhitespace) {
                start++;
            } else {
                start += "<br/>".length();
            }
        }

        while (start < end) {
            boolean trailingWhitespace = swapText.charAt(end - 1) <= ' ';
            // For offsets below zero, startsWith returns false, so short text ends the loop
            // instead of throwing.
            if (!trailingWhitespace && !swapText.startsWith("<br/>", end - "<br/>".length())) {
                break;
            }
            if (trailingWhitespace) {
                end--;
            } else {
                end -= "<br/>".length();
            }
        }

        // Empty input skips both loops and is returned as an empty string.
        if ((start > 0 || end < swapText.length())) {
            swapText = swapText.substring(start, end);
        }

        // The marker check stops text that already holds the separator from being converted a
        // second time.
        if (!TextUtils.isEmpty(swapText) && !swapText.contains("\n\n!ppp!ppp!\n\n")) {
            // Any run of two or more line breaks, each of which may be preceded by whitespace,
            // becomes one marker paragraph between blank lines.
            swapText = swapText.replaceAll("(\\s*\\n){2,}", "\n\n!ppp!ppp!\n\n");
        }

        return swapText;
    }

    private String convertCopyText(final String parseText) {
        // Collapses each run of two or more line breaks, whitespace-only lines included, into a
        // single newline. For example, "a\n\n \nb" becomes "a\nb".
        return parseText == null ? parseText : parseText.replaceAll("(\\s*\\n){2,}", "\n");
    }

    // Replaces Markwon's internal visitor via reflection with one built from HBMarkwonVisitorImpl
    private void setMarkwonVisitorProxy(Markwon markwon, List<MarkwonPlugin> plugins) {
        // Any exception is printed and leaves Markwon's own visitor in place, so rendering
        // continues without the custom visitor.
        try {
            // The fields are those declared on Markwon's runtime implementation class; the swap
            // happens only if one of them is named "visitor".
            Field[] fields = markwon.getClass().getDeclaredFields();
            Field markwonVisitorField = null;
            MarkwonVisitor markwonVisitor = null;
            for (Field field : fields) {
                field.setAccessible(true);
                if ("visitor".equals(field.getName())) {
                    markwonVisitorField = field;
                    markwonVisitor = (MarkwonVisitor) field.get(markwon);
                    break;
                }
            }
            if (markwonVisitor == null) {
                return;
            }
            fields = markwonVisitor.getClass().getDeclaredFields();
            RenderProps renderProps = null;
            MarkwonConfiguration configuration = null;
            // The loop stops at renderProps, so configuration is read only when its field comes
            // earlier in the order returned by getDeclaredFields.
            for (Field field : fields) {
                field.setAccessible(true);
                if ("renderProps".equals(field.getName())) {
                    renderProps = (RenderProps) field.get(markwonVisitor);
                    break;
                } else if ("configuration".equals(field.getName())) {
                    configuration = (MarkwonConfiguration) field.get(markwonVisitor);
                }
            }
            // Every plugin's configureVisitor is replayed on the new builder, so core and custom
            // node visitors are registered again on the replacement.
            MarkwonVisitor.Builder builder = new HBMarkwonVisitorImpl.BuilderImpl();
            for (MarkwonPlugin plugin : plugins) {
                plugin.configureVisitor(builder);
            }
            MarkwonVisitor proxy = builder.build(configuration, renderProps);
            // The replacement is built with the original visitor's configuration and render props
            // and then written back into Markwon's field.
            markwonVisitorField.set(markwon, proxy);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void checkLinkUrl(String url, Context context, boolean allowOpenImg) {
        // Links with the huobanim scheme, matched without regard to case, go to the in-app router;
        // all other URLs go to UrlHelper.
        Uri uri = Uri.parse(url);
        if ("huobanim".equalsIgnoreCase(uri.getScheme())) {
            boolean result = Routers.open(context, uri);
            if (!result) {
                // When the router can't open the link, a toast says this version can't open it and
                // asks the user to upgrade.
                AppToast.toastMsg("此版本不支持打开，请升级版本");
            }
        } else {
            UrlHelper.handlerUrl(context, url);
        }
    }

}
