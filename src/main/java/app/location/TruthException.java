/*
 * Throwable subtype with no fields or messages of its own.
 */
package app.location;

public final class TruthException extends Throwable {
}
