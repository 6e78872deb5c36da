/*
 * Serializes values in one of two ways, chosen by which constructor ran; mode records the choice,
 * and the three Object fields mean different things in each mode. In mode 0, reading always goes
 * to the declared adapter, while writing may switch to the adapter Gson gives for the value's
 * runtime class. In mode 1, the constructor builds three lookup maps from an enum's constant
 * fields. read then maps a JSON string back to a constant, and write emits the constant's
 * serialized name.
 */
package app.json.adapters;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.security.AccessController;
import java.util.HashMap;

import com.google.gson.Gson;
import com.google.gson.internal.bind.ReflectiveTypeAdapterFactory;
import com.google.gson.internal.bind.SerializationDelegatingTypeAdapter;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.google.gson.reflect.TypeToken;

/**
 * Mode 0 writes through the adapter for the value's runtime type;
 * mode 1 maps enum constants to and from their serialized names.
 */
public final class EnumAdapter extends TypeAdapter {

    /**
     * Mode 0: the declared type's adapter. Mode 1: a map from each constant's toString value to
     * the constant.
     */
    public final Object delegateOrConstantMap;
    /**
     * Mode 0: the declared type. Mode 1: a map from each constant to the name it is written as.
     */
    public final Object typeOrConstantNames;
    /**
     * Mode 0 holds the Gson. Mode 1 holds a map from serialized name and alternates to the
     * constant.
     */
    public final Object gsonOrNameMap;
    public final int mode;

    public EnumAdapter(final Gson gson, final TypeAdapter delegateAdapter, final Type type) {
        super();
        mode = 0;
        delegateOrConstantMap = delegateAdapter;
        typeOrConstantNames = type;
        gsonOrNameMap = gson;
        
    }

    public EnumAdapter(final Class classOfT) {
        super();
        mode = 1;
        gsonOrNameMap = new HashMap<String, Object>();
        delegateOrConstantMap = new HashMap<String, Object>();
        typeOrConstantNames = new HashMap<Object, String>();
            try {
                // Each field yielded must be static and hold an enum constant, because
                // field.get(null) and the Enum cast require it.
                for (Field field : (Field[]) AccessController.doPrivileged(new DeclaredFieldsAction(classOfT))) {
                    Object constant = field.get(null);
                    String name = ((Enum<?>) constant).name();
                    String toStringVal = constant.toString();
                    SerializedName annotation = field.getAnnotation(SerializedName.class);
                    // With SerializedName, the annotation value replaces name(). For RED with
                    // value "red", alternate "r" and toString "RED", the name map gets "red" and
                    // "r" and the toString map gets "RED". RED is then written as "red".
                    if (annotation != null) {
                        name = annotation.value();
                        for (String alternate : annotation.alternate()) {
                            ((HashMap) gsonOrNameMap).put(alternate, constant);
                        }
                    }
                    @SuppressWarnings("unchecked")
                    HashMap<String, Object> temp = ((HashMap<String, Object>) gsonOrNameMap);
                    @SuppressWarnings("unchecked")
                    HashMap<String, Object> temp1 = ((HashMap<String, Object>) delegateOrConstantMap);
                    @SuppressWarnings("unchecked")
                    HashMap<Object, String> temp2 = ((HashMap<Object, String>) typeOrConstantNames);
                    // Alternates are stored before the serialized name, so when both share a
                    // string the name wins; later constants overwrite earlier entries for the same
                    // key.
                    temp.put(name, constant);
                    temp1.put(toStringVal, constant);
                    temp2.put(constant, name);
                }
            } catch (IllegalAccessException e) {
                // A reflective access failure is treated as impossible and surfaces as an
                // AssertionError.
                throw new AssertionError(e);
            }
    }

    @SuppressWarnings("unchecked")
    @Override
    public final Object read(JsonReader in) throws IOException {
        switch (mode) {
            case 0:
                return ((TypeAdapter)delegateOrConstantMap).read(in);
            default:
                Enum result;
                if (in.peek() == JsonToken.NULL) {
                    in.nextNull();
                    result = null;
                } else {
                    String key = in.nextString();
                    HashMap<String, Object> temp = (HashMap<String, Object>) gsonOrNameMap;
                    HashMap<String, Object> keyMap = (HashMap<String, Object>) delegateOrConstantMap;
                    // Serialized names and alternates take priority over toString values; a string
                    // that matches neither yields null rather than an error.
                    result = (Enum) temp.get(key);
                    if (result == null) {
                        result = (Enum) keyMap.get(key);
                    }
                }
                return result;
        }
    }

    @Override
    public final void write(JsonWriter out, Object value) throws IOException {
        switch (mode) {
            case 0:
                TypeAdapter chosen = (TypeAdapter) delegateOrConstantMap;
                Type delegateType = (Type) typeOrConstantNames;
                // Only a non-null value whose declared type is a plain class or a type variable
                // switches to its runtime class; parameterized declared types keep the declared
                // adapter.
                Type type = value != null && (delegateType instanceof Class || delegateType instanceof TypeVariable) ? value.getClass() : delegateType;
                if (type != delegateType) {
                    TypeToken typeKey = TypeToken.get(type);
                    TypeAdapter runtimeTypeAdapter = ((Gson) gsonOrNameMap).getAdapter(typeKey);
                    // A non-reflective runtime adapter always wins. A reflective one is used only
                    // when the declared adapter, after unwrapping, is reflective too, so a custom
                    // declared adapter is not replaced by field-by-field output.
                    if (!(runtimeTypeAdapter instanceof ReflectiveTypeAdapterFactory.Adapter)) {
                        // A specific adapter exists for the runtime type
                        chosen = runtimeTypeAdapter;
                    } else {
                        // Look through delegating wrappers for the adapter actually in use
                        TypeAdapter unwrapped = chosen;
                        while (unwrapped instanceof SerializationDelegatingTypeAdapter) {
                            TypeAdapter next = ((SerializationDelegatingTypeAdapter) unwrapped).getSerializationDelegate();
                            // Stops when a wrapper names itself as its own delegate, which would
                            // otherwise loop forever.
                            if (next == unwrapped) {
                                break;
                            }
                            unwrapped = next;
                        }
                        if (unwrapped instanceof ReflectiveTypeAdapterFactory.Adapter) {
                            // Use the type adapter for runtime type
                            chosen = runtimeTypeAdapter;
                        }
                    }
                }
                chosen.write(out, value);
                break;
            default:
                Enum values = (Enum) value;
                // A null constant becomes JSON null, since JsonWriter.value with a null String
                // writes null.
                out.value(values == null ? null : (String) ((HashMap) typeOrConstantNames).get(values));
                break;
        }
    }

}
