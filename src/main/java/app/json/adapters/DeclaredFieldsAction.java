package app.json.adapters;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.security.PrivilegedAction;
import java.util.ArrayList;

/**
 * Lists an enum class's constant fields, made accessible, in declaration order.
 */
public final class DeclaredFieldsAction implements PrivilegedAction {
    public final Class enumClass;

    public DeclaredFieldsAction(Class enumClass) {
        this.enumClass = enumClass;
    }

    @Override
    public final Object run() {
        // The declared fields include more than the constants, so only enum constants are kept.
        Field[] fields = enumClass.getDeclaredFields();
        ArrayList<Field> constantFields = new ArrayList<Field>(fields.length);
        for (Field field : fields) {
            if (field.isEnumConstant()) {
                constantFields.add(field);
            }
        }
        // A class with no enum constants gives an empty array.
        Field[] result = constantFields.toArray(new Field[0]);
        // Makes all the fields accessible in one call.
        AccessibleObject.setAccessible(result, true);
        return result;
    }
}
