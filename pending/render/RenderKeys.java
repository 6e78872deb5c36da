package render;

import rendering.RenderKey;

/**
 * Keys under which CoreNodeRenderer stores per-node values in the shared state before
 * insertFormatted reads them.
 */
public abstract class RenderKeys {

    public static final RenderKey LIST_ITEM_TYPE = new RenderKey("list-item-type");
    public static final RenderKey BULLET_LIST_ITEM_LEVEL = new RenderKey("bullet-list-item-level");
    public static final RenderKey ORDERED_LIST_ITEM_NUMBER = new RenderKey("ordered-list-item-number");
    public static final RenderKey HEADING_LEVEL = new RenderKey("heading-level");
    public static final RenderKey LINK_DESTINATION = new RenderKey("link-destination");
    public static final RenderKey PARAGRAPH_IS_IN_TIGHT_LIST = new RenderKey("paragraph-is-in-tight-list");
    public static final RenderKey CODE_BLOCK_INFO = new RenderKey("code-block-info");
}
