/*
 * Renders markdown syntax-tree nodes into a shared text buffer, using the int type fixed at
 * construction to pick one branch per node kind. Most branches follow the same order: record the
 * buffer length, visit the children so they append their text, write any per-node values into the
 * shared state, then call insertFormatted with the recorded start so the node's formatting covers
 * exactly the text added since. Block branches add newline handling around that sequence. The
 * code-block branches hand their work to LinkRenderHelper, and the list-item branch also advances
 * the enclosing ordered list's counter.
 */
package render;

import factory.ValueFactory;

import images.ImageKeys;

import markdown.FragmentCardBinding;

import nodes.BlockQuote;
import nodes.Code;
import nodes.Emphasis;
import nodes.FencedCodeBlock;
import nodes.Heading;
import nodes.Image;
import nodes.IndentedCodeBlock;
import nodes.Link;
import nodes.ListBlock;
import nodes.ListItem;
import nodes.Node;
import nodes.OrderedList;
import nodes.Paragraph;
import nodes.StrongEmphasis;
import nodes.ThematicBreak;

import rendering.NodeRenderer;
import rendering.RenderRegistry;
import rendering.TextBuffer;

import state.ClusterGroupStore;

import app.location.GhdDao;

public final class CoreNodeRenderer implements NodeRenderer {

    /**
     * Selects the branch in render. Values outside 0 to 13 take the generic block branch, and
     * branches that cast the node throw ClassCastException if given a different node class.
     */
    public final int type;

    public CoreNodeRenderer(int type) {
        this.type = type;
    }

    @Override
    public final void render(GhdDao ctx, Node node) {
        switch (this.type) {
            default:
                // The generic block path starts on a fresh line, formats whatever the children
                // wrote, then ends with a line break.
                ctx.ensureTrailingNewline();
                int start = ctx.getLength();
                ctx.visitChildren(node);
                ctx.insertFormatted(node, start);
                ctx.appendLineBreak(node);
                break;

            case 0: {
                ThematicBreak br = (ThematicBreak)node;
                ctx.ensureTrailingNewline();
                // Children are not visited here, so a single no-break space gives the break's
                // formatting one character to cover.
                int s = ctx.getLength();
                ((TextBuffer) ctx.writer).appendChar('\u00A0');
                ctx.insertFormatted(br, s);
                ctx.appendLineBreak(br);
            } break;
            case 1: {
                Heading h = (Heading)node;
                ctx.ensureTrailingNewline();
                int s = ctx.getLength();
                ctx.visitChildren(h);
                RenderKeys.HEADING_LEVEL.set((ClusterGroupStore) ctx.helper, h.level);
                ctx.insertFormatted(h, s);
                ctx.appendLineBreak(h);
            } break;

            // Appends one space and does not read the node.
            case 2: {
                ((TextBuffer) ctx.writer).appendChar(' ');
            } break;

            case 3: {
                ctx.ensureTrailingNewline();
            } break;

            case 4: {
                Paragraph paragraph = (Paragraph)node;

                // This is true only when the grandparent is a tight ListBlock. A paragraph with no
                // parent counts as not tight, because the && chain stops before parent.parent is
                // read.
                boolean inTightList = paragraph.parent != null &&
                        paragraph.parent.parent instanceof ListBlock &&
                        ((ListBlock) paragraph.parent.parent).tight;

                // Paragraphs in a tight list skip the newline handling on both sides, so the list
                // items stay compact.
                if (!inTightList)
                    ctx.ensureTrailingNewline();

                final int paragraphStart = ctx.getLength();
                ctx.visitChildren(paragraph);

                RenderKeys.PARAGRAPH_IS_IN_TIGHT_LIST.set((ClusterGroupStore) ctx.helper, inTightList);
                ctx.insertFormatted(paragraph, paragraphStart);

                if (!inTightList)
                    ctx.appendLineBreak(paragraph);
            } break;

            case 5: {
                Link link = (Link)node;
                int linkStart = ctx.getLength();
                ctx.visitChildren(link);
                RenderKeys.LINK_DESTINATION.set((ClusterGroupStore) ctx.helper, link.destination);
                ctx.insertFormatted(link, linkStart);
            } break;

            case 6: {
                StrongEmphasis strongEmphasis = (StrongEmphasis)node;
                int strongStart = ctx.getLength();
                ctx.visitChildren(strongEmphasis);
                ctx.insertFormatted(strongEmphasis, strongStart);
            } break;

            case 7: {
                Emphasis emphasis = (Emphasis)node;
                int emphasisStart = ctx.getLength();
                ctx.visitChildren(emphasis);
                ctx.insertFormatted(emphasis, emphasisStart);
            } break;

            case 8: {
                BlockQuote q = (BlockQuote)node;
                ctx.ensureTrailingNewline();
                final int quoteStart = ctx.getLength();
                ctx.visitChildren(q);
                ctx.insertFormatted(q, quoteStart);
                ctx.appendLineBreak(q);
            } break;

            case 9: {
                Code c = (Code)node;
                int s = ctx.getLength();
                TextBuffer w = (TextBuffer) ctx.writer;
                // Wraps the literal in no-break spaces, so code "x" becomes three characters, all
                // covered by the span that starts at s.
                w.builder.append('\u00A0')
                        .append(c.literal);
                w.appendChar('\u00A0');
                ctx.insertFormatted(c, s);
            } break;
            case 10: {
                FencedCodeBlock block = (FencedCodeBlock)node;
                // The fenced block's info string is passed as the destination argument, which
                // LinkRenderHelper stores under CODE_BLOCK_INFO; the indented branch passes null
                // in that position.
                LinkRenderHelper.renderLink(ctx, block.info, block.literal, block);
            } break;
            case 11: {
                IndentedCodeBlock block = (IndentedCodeBlock)node;
                LinkRenderHelper.renderLink(ctx, null, block.literal, block);
            } break;

            case 12: {
                Image image = (Image)node;
                // Formatting happens only when the binding's render registry holds an entry for
                // Image.class; without one, the children's text is written unformatted.
                FragmentCardBinding binding = (FragmentCardBinding)ctx.database;
                ValueFactory imageRenderer =
                        (ValueFactory) ((RenderRegistry) binding.
                                renderRegistry).
                                entries.
                                get(Image.class);
                if(imageRenderer == null) {
                    ctx.visitChildren(image);
                }
                else{
                    final int s = ctx.getLength();
                    ctx.visitChildren(image);
                    final int e = ctx.getLength();
                    TextBuffer w = (TextBuffer) ctx.writer;
                    // When the children append nothing, the span would have an empty range, so an
                    // object replacement character is added. For example, s = 10 with no child
                    // text gives a span from 10 to 11.
                    if(s == e){
                        w.appendChar('\uFFFC');
                    }

                    boolean inLink = (image.parent instanceof Link);

                    ClusterGroupStore state = (ClusterGroupStore) ctx.helper;
                    ImageKeys.DESTINATION.set(state, image.destination);
                    ImageKeys.IN_LINK.set(state, inLink);
                    // The title is always set to null here, so a value left over from an earlier
                    // image does not carry into this one.
                    ImageKeys.TITLE.set(state, null);

                    Object renderToImage = imageRenderer.create(binding, state);
                    StringBuilder sb = w.builder;
                    int seen = sb.length();
                    int len = sb.length();
                    // Returns without applying a span when the buffer has not grown past s or when
                    // s is negative.
                    if (seen <= s || s < 0 || seen > len) {
                        return;
                    }
                    TextBuffer.applySpan(w, renderToImage, s, seen);
                }
            } break;

            case 13: {
                ListItem listItem = (ListItem)node;
                int itemStart = ctx.getLength();
                ctx.visitChildren(listItem);

                Node listBlock = listItem.parent;
                if (listBlock instanceof OrderedList) {
                    OrderedList ol = (OrderedList)listBlock;
                    // Numbers follow the order in which items are visited and are written back to
                    // the list node: a list whose nextNumber starts at 3 gives its items 3, 4 and
                    // 5.
                    int num = ol.nextNumber;
                    RenderKeys.LIST_ITEM_TYPE.set((ClusterGroupStore) ctx.helper, ListItemType.ORDERED);
                    RenderKeys.ORDERED_LIST_ITEM_NUMBER.set((ClusterGroupStore) ctx.helper, num);
                    ol.nextNumber = num + 1;
                } else {
                    RenderKeys.LIST_ITEM_TYPE.set((ClusterGroupStore) ctx.helper, ListItemType.BULLET);
                    // A top-level bullet list has no ListItem ancestor, so its level is 0; a
                    // bullet list nested inside one list item gets level 1.
                    int listLevel = 0;
                    // Counts ListItem ancestors along parent, starting from the parent node itself.
                    for (Node n = listBlock; n != null; n = n.parent) {
                        if (n instanceof ListItem) {
                            listLevel++;
                        }
                    }
                    RenderKeys.BULLET_LIST_ITEM_LEVEL.set((ClusterGroupStore) ctx.helper, listLevel);
                }
                ctx.insertFormatted(listItem, itemStart);
                // Items with at least one child end on a fresh line; an empty item adds nothing
                // after its formatting.
                if (listItem.lastChild != null) {
                    ctx.ensureTrailingNewline();
                }
            } break;
        }
    }
}
