/*
 * Shared PASSIVE and HIGH levels with values 0 and 2; BalancedPriority supplies 1.
 */
package app.location;

public final class PriorityLevel extends PriorityBase {
    public static final PriorityLevel HIGH = new PriorityLevel(2);
    public static final PriorityLevel PASSIVE = new PriorityLevel(0);

    public PriorityLevel(int i) {
        super(i);
    }
}
