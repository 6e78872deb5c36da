// Stand-in for a library entry ordered by priority and slot (its library is not identified and
// not on the classpath): only the fields the app's merged comparator reads.
package ordering;

public class OrderedEntry {
    public boolean isPriority;
    public Slot slot = new Slot();

    public static class Slot {
        public int index;
    }
}
