// Stand-in for Kotlin's Unit, under the name the code gives it: the one value a call returns when
// it has nothing to return.
package results;

public final class UnitHolder {
    public static final UnitHolder instance = new UnitHolder();

    private UnitHolder() {
    }

    @Override
    public String toString() {
        return "kotlin.Unit";
    }
}
