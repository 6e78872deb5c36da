package app.json.adapters;

import json.AdapterFactory;
import json.JsonMapper;
import json.ValueAdapter;
import jsontypes.TypeKey;
import serialization.JsonHandler;

/**
 * Type adapter factory for a specific type.
 * Includes an additional field to say whether
 * a type whose raw class is this type also applies.
 */
public final class SingleTypeAdapterFactory implements AdapterFactory {
    /**
     * Used by every adapter this factory creates.
     */
    public final JsonHandler constructorConstructor;
    public final TypeKey typeToken;
    public final boolean matchSubtypes;

    public SingleTypeAdapterFactory(JsonHandler constructorConstructor, TypeKey future, boolean fb) {
        this.constructorConstructor = constructorConstructor;
        this.typeToken = future;
        this.matchSubtypes = fb;
    }

    @Override
    public final ValueAdapter create(JsonMapper gson, TypeKey type) {
        ReflectiveTypeAdapter result = null;

        TypeKey exactType = typeToken;
        // A null typeToken fails every lookup with NullPointerException.
        if (exactType == null) {
            final Class rawType = type.rawType;
            throw new NullPointerException();
        }
        // Matches the exact key, or, with matchSubtypes set, any key whose raw class is the stored
        // type. Every other type gets null.
        if (exactType.equals(type) || (matchSubtypes && exactType.type == type.rawType)) {
            result = new ReflectiveTypeAdapter(constructorConstructor, gson, type, this, true);
        }
        return result;
    }

}
