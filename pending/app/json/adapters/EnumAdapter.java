package app.json.adapters;

import com.google.gson.stream.MalformedJsonException;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.security.AccessController;
import java.util.HashMap;

import json.JsonMapper;
import json.ValueAdapter;
import jsonannotations.JsonFieldName;
import jsonstream.JsonInput;
import jsonstream.JsonOutput;
import jsontypes.TypeKey;

/**
 * Mode 0 writes through the adapter for the value's runtime type;
 * mode 1 maps enum constants to and from their serialized names.
 */
public final class EnumAdapter extends ValueAdapter {

    /**
     * Mode 0 holds the delegate adapter. Mode 1 holds a map from each constant's toString() text
     * to the constant.
     */
    public final Object delegateOrConstantMap;
    /**
     * Mode 0 holds the declared Type. Mode 1 holds a map from constant to its serialized name.
     */
    public final Object typeOrConstantNames;
    /**
     * Mode 0 holds the JsonMapper. Mode 1 holds a map from serialized name and alternates to the
     * constant.
     */
    public final Object gsonOrNameMap;
    public final int mode;

    public EnumAdapter(final JsonMapper gson, final ValueAdapter delegateAdapter, final Type type) {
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
                // Each field's static value is cast to Enum, so the array must hold only the enum
                // constants' fields.
                for (Field field : (Field[]) AccessController.doPrivileged(new DeclaredFieldsAction(classOfT))) {
                    Object constant = field.get(null);
                    String name = ((Enum<?>) constant).name();
                    String toStringVal = constant.toString();
                    JsonFieldName annotation = field.getAnnotation(JsonFieldName.class);
                    // An annotation replaces the serialized name. Alternates are accepted when
                    // reading but never written.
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
                    // If a name, alternate or toString() text repeats, the later constant
                    // overwrites the earlier one.
                    temp.put(name, constant);
                    temp1.put(toStringVal, constant);
                    temp2.put(constant, name);
                }
            } catch (IllegalAccessException e) {
                // Rethrown unchecked, so the constructor declares no checked exception.
                throw new AssertionError(e);
            }
    }

    @SuppressWarnings("unchecked")
    @Override
    public final Object read(JsonInput in) throws MalformedJsonException, MalformedURLException, UnknownHostException {
        switch (mode) {
            case 0:
                return ((ValueAdapter)delegateOrConstantMap).read(in);
            default:
                Enum result;
                // This token is consumed with nextNull, so JSON null reads as a null constant.
                if (in.peek() == 9) {
                    in.nextNull();
                    result = null;
                } else {
                    String key = in.nextString();
                    HashMap<String, Object> temp = (HashMap<String, Object>) gsonOrNameMap;
                    HashMap<String, Object> keyMap = (HashMap<String, Object>) delegateOrConstantMap;
                    // Serialized names and alternates win over toString() text. An unknown string
                    // yields null, not an exception.
                    result = (Enum) temp.get(key);
                    if (result == null) {
                        result = (Enum) keyMap.get(key);
                    }
                }
                return result;
        }
    }

    @Override
    public final void write(JsonOutput out, Object value) throws IOException {
        switch (mode) {
            case 0:
                ValueAdapter chosen = (ValueAdapter) delegateOrConstantMap;
                Type delegateType = (Type) typeOrConstantNames;
                // The runtime class is tried only for a non-null value whose declared type is a
                // Class or TypeVariable. Any other declared type keeps the delegate.
                Type type = value != null && (delegateType instanceof Class || delegateType instanceof TypeVariable) ? value.getClass() : delegateType;
                if (type != delegateType) {
                    TypeKey typeKey = new TypeKey<>(type);
                    ValueAdapter runtimeTypeAdapter = ((JsonMapper) gsonOrNameMap).getAdapter(typeKey);
                    // A non-fallback adapter for the runtime class wins. Otherwise the declared
                    // adapter is kept, unless it unwraps to a fallback itself.
                    if (!(runtimeTypeAdapter instanceof FallbackAdapter)) {
                        // A specific adapter exists for the runtime type
                        chosen = runtimeTypeAdapter;
                    } else {
                        // Look through delegating wrappers for the adapter actually in use
                        ValueAdapter unwrapped = chosen;
                        while (unwrapped instanceof DelegatingAdapter) {
                            ValueAdapter next = ((DelegatingAdapter) unwrapped).getDelegate();
                            // Stops when a wrapper returns itself, which would otherwise loop
                            // forever.
                            if (next == unwrapped) {
                                break;
                            }
                            unwrapped = next;
                        }
                        if (unwrapped instanceof FallbackAdapter) {
                            // Use the type adapter for runtime type
                            chosen = runtimeTypeAdapter;
                        }
                    }
                }
                chosen.write(out, value);
                break;
            default:
                Enum values = (Enum) value;
                // A null value, or a constant missing from the map, writes a null string.
                out.writeString(values == null ? null : (String) ((HashMap) typeOrConstantNames).get(values));
                break;
        }
    }

}
