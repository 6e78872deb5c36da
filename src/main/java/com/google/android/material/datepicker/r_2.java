package com.google.android.material.datepicker;

/**
 * A date picker under the minified name the shared click handler casts to (action 18); r() is
 * the step that action runs before it fails.
 */
public abstract class r_2<S> {
    /**
     * Abstract, so any picker cast to this type must supply the step itself.
     */
    public abstract void r();
}
