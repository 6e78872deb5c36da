/*
 * Abstract subtype of AuthEntity that adds no members of its own.
 */
package auth;

public abstract class FirebaseAuthCallbacks extends AuthEntity {
}
