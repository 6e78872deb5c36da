package sqltypes;

import com.google.gson.internal.bind.DefaultDateTypeAdapter;

import java.util.Date;

/**
 * Date type for a java.sql class: kind 0 turns a parsed date into a java.sql.Date, any other kind
 * into a java.sql.Timestamp.
 */
public final class SqlTypeRegistration extends DefaultDateTypeAdapter.DateType {
    public final int kind;

    public SqlTypeRegistration(Class dateClass, int kind) {
        super(dateClass);
        this.kind = kind;
    }

    @Override
    protected Date deserialize(Date date) {
        if (kind == 0) {
            // Both keep the same milliseconds; only the java.sql class differs.
            return new java.sql.Date(date.getTime());
        }
        return new java.sql.Timestamp(date.getTime());
    }
}
