/*
 * An IllegalStateException subtype with no extra members, built with no message.
 */
package de.pellatec.truth;

public final class TruthStateException extends IllegalStateException {
}
