/*
 * Holds a fixed array of nine resource attribute ids as a constant.
 */
package app.fenrelia;

public abstract class BalloonAttrs {
    public static final int[] ATTR_IDS = new int[]{2130903154, 2130903155, 2130903156, 2130903157, 2130903158, 2130903159, 2130903160, 2130903161, 2130903162};
}
