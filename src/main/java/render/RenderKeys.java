/*
 * Defines the named Markwon Prop keys under which CoreNodeRenderer and LinkRenderHelper store
 * per-node values in the shared state just before each insertFormatted call.
 */
package render;

import io.noties.markwon.Prop;

public abstract class RenderKeys {

    public static final Prop LIST_ITEM_TYPE = Prop.of("list-item-type");
    public static final Prop BULLET_LIST_ITEM_LEVEL = Prop.of("bullet-list-item-level");
    public static final Prop ORDERED_LIST_ITEM_NUMBER = Prop.of("ordered-list-item-number");
    public static final Prop HEADING_LEVEL = Prop.of("heading-level");
    public static final Prop LINK_DESTINATION = Prop.of("link-destination");
    public static final Prop PARAGRAPH_IS_IN_TIGHT_LIST = Prop.of("paragraph-is-in-tight-list");
    /**
     * Holds the fenced block's info string, or null for indented code blocks.
     */
    public static final Prop CODE_BLOCK_INFO = Prop.of("code-block-info");
}
