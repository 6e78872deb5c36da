/*
 * Shared BALANCED level with value 1, between PASSIVE 0 and HIGH 2.
 */
package app.location;

public final class BalancedPriority extends PriorityBase {
    public static final BalancedPriority BALANCED = new BalancedPriority(1);

    public BalancedPriority(int i) {
        super(i);
    }
}
