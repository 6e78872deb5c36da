/*
 * Names the two list-item kinds that CoreNodeRenderer stores under RenderKeys.LIST_ITEM_TYPE.
 */
package render;

public enum ListItemType {
    BULLET, ORDERED
}
