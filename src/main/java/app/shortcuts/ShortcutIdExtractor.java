/*
 * Gives a shortcut's timestamp as the long key that loadShortcuts sorts on first.
 */
package app.shortcuts;

import java.util.function.ToLongFunction;

public final class ShortcutIdExtractor implements ToLongFunction {
    @Override
    public final long applyAsLong(Object obj) {
        return ((MapItemContract)obj).getTimestamp();
    }
}
