package app.spans;

/**
 * The view helpers (app.animation.AnimationUtils2) under the name these callers use.
 */
public abstract class AnimationUtils2 extends app.animation.AnimationUtils2 {
}
