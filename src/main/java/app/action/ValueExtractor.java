/*
 * Function whose behaviour is fixed by kind: 0 gives a StopCluster's index, 1 a Place's type, 2 a
 * MapItemContract's type, 3 a Service's short name, and any other kind a KeyedItem's key; an input
 * of another type fails the cast with ClassCastException.
 */
package app.action;

import app.directions.Place;
import app.items.KeyedItem;
import app.shortcuts.MapItemContract;

import java.util.function.Function;

public final class ValueExtractor implements Function
{
    public final int kind;

    public ValueExtractor(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(Object o) {
        switch (kind) {
            case 0:
                return ((StopCluster) o).index;
            case 1:
                return ((Place) o).getType();
            case 2:
                return ((MapItemContract) o).getType();
            case 3:
                return ((Service) o).getShortName();
            default:
                return ((KeyedItem) o).getKey();
        }
    }
}
