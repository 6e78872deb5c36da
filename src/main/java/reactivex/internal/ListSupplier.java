/*
 * Single shared factory that yields a fresh empty ArrayList on each call, both as a Callable and
 * as a Function whose argument is ignored.
 */
package reactivex.internal;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import io.reactivex.functions.Function;

public enum ListSupplier implements Callable, Function {
    INSTANCE;

    @Override // java.util.concurrent.Callable
    public Object call() {
        return new ArrayList();
    }

    @Override // functions.ErrorConsumer
    public Object apply(Object obj) {
        return new ArrayList();
    }
}
