package auth;

/**
 * Base of the auth callback holders; it declares no members.
 */
public abstract class AuthEntity {
}
