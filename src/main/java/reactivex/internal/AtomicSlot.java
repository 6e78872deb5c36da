/*
 * AtomicReference subclass with no added members, usable wherever a plain atomic reference is
 * expected.
 */
package reactivex.internal;

import java.util.concurrent.atomic.AtomicReference;

public final class AtomicSlot extends AtomicReference {
}
