/*
 * Groups mutable int rendering counters with a six-entry table of heading size multipliers that
 * runs from 2.0 down to 0.67.
 */
package render;

public final class RenderState {
    public static final float[] HEADING_SCALES = new float[] {
            ((float)2.0),
            ((float)1.5),
            ((float)1.17),
            ((float)1.0),
            ((float)0.83),
            ((float)0.67)
    };

    public int bulletLevel;
    public int headingLevel;
    public int listDepth;
    public int linkDepth;
    public int orderedNumber;
    public int paragraphDepth;
}
