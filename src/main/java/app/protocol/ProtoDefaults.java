/*
 * Holds the shared default entry for a string-to-string protobuf map field, fixing the type and
 * default of both key and value.
 */
package app.protocol;

import com.google.protobuf.MapEntryLite;
import com.google.protobuf.WireFormat;

public abstract class ProtoDefaults {
    public static final MapEntryLite defaultString;

    static {
        WireFormat.FieldType fieldType = WireFormat.FieldType.STRING;
        defaultString = MapEntryLite.newDefaultInstance(fieldType, "", fieldType, "");
    }
}
