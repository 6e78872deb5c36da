/*
 * Gson factory that answers for one target type with a tree-based adapter built around the given
 * JsonHandler. It returns null for every other type, so Gson moves on to its next factory.
 */
package app.json.adapters;

import com.google.gson.TypeAdapterFactory;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.bind.TreeTypeAdapter;
import com.google.gson.reflect.TypeToken;
import serialization.JsonHandler;

/**
 * Type adapter factory for a specific type.
 * Includes an additional field to say whether
 * a type whose raw class is this type also applies.
 */
public final class SingleTypeAdapterFactory implements TypeAdapterFactory {
    public final JsonHandler constructorConstructor;
    public final TypeToken typeToken;
    public final boolean matchSubtypes;

    public SingleTypeAdapterFactory(JsonHandler constructorConstructor, TypeToken future, boolean fb) {
        this.constructorConstructor = constructorConstructor;
        this.typeToken = future;
        this.matchSubtypes = fb;
    }

    @Override
    public final TypeAdapter create(Gson gson, TypeToken type) {
        TreeTypeAdapter result = null;

        TypeToken exactType = typeToken;
        if (exactType == null) {
            final Class rawType = type.getRawType();
            // A missing target token makes every lookup fail with NullPointerException.
            throw new NullPointerException();
        }
        // With matchSubtypes, the token's type must be the very class that is the requested raw
        // type, so a token for List also matches List<String>.
        if (exactType.equals(type) || (matchSubtypes && exactType.getType() == type.getRawType())) {
            // The handler fills both the serializer and deserializer roles, and this factory is
            // passed as the one to skip when the adapter looks for a delegate.
            result = new TreeTypeAdapter(constructorConstructor, constructorConstructor, gson, type, this, true);
        }
        return result;
    }

}
