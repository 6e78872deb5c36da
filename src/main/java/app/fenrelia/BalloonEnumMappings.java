/*
 * An empty abstract class with no members.
 */
package app.fenrelia;

public abstract class BalloonEnumMappings {
}
