/*
 * Base for priority constants, holding an integer value fixed at construction.
 */
package app.location;

public abstract class PriorityBase {
    public final int value;

    public PriorityBase(int i) {
        this.value = i;
    }
}
