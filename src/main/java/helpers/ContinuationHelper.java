package helpers;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * A holder of one value shared between screens and tasks; kind says what value holds: 17 the
 * schematic map screen (whose performance traces are kept there), 28 the stop list read from the
 * bundle (one shared instance), 6 a hook run when a coroutine is cancelled.
 */
public final class ContinuationHelper implements Function1<Throwable, Unit> {
    /**
     * The shared instance the class comment speaks of; null until assigned.
     */
    public static ContinuationHelper instance;
    public final int kind;
    /**
     * Not final: a holder made empty gets its value later.
     */
    public Object value;

    public ContinuationHelper(Object value, int kind) {
        this.value = value;
        this.kind = kind;
    }

    /**
     * A holder that starts empty.
     */
    public ContinuationHelper(int kind, boolean flag) {
        // value stays null here until something assigns it.
        this.kind = kind;
    }

    /**
     * Runs the cancellation hook (kind 6).
     */
    @Override
    public Unit invoke(Throwable cause) {
        ((Function0) value).invoke();
        // Unit is returned whatever the hook did; the cause is not passed on to it.
        return Unit.INSTANCE;
    }
}
