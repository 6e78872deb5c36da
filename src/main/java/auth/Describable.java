/*
 * Lets an implementing type return a text description of itself.
 */
package auth;

public interface Describable {
    String getDescription();
}
