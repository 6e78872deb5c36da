package sqltypes;

import com.google.gson.TypeAdapterFactory;

import java.sql.Date;
import java.sql.Timestamp;

/**
 * Holds the type adapter factories for the {@link java.sql.Date},
 * {@link java.sql.Timestamp}, and {@link java.sql.Time} classes.
 * If the {@code java.sql} package is not available, the factories are null.
 */
public abstract class SqlTypes {
  public static final boolean sqlAvailable;
  public static TypeAdapterFactory dateFactory;
  public static TypeAdapterFactory timeFactory;
  public static SqlTimestampFactory timestampFactory;

  static {
    boolean available;
    // Probes for the java.sql package. Without it sqlAvailable is false and all three factories
    // are null, so callers must check before registering them.
    try {
      Class.forName("java.sql.Date");
      available = true;
    } catch (ClassNotFoundException e) {
      available = false;
    }
    sqlAvailable = available;

    if (sqlAvailable) {
      // registrations for the date based SQL types; the instances are not kept
      new SqlTypeRegistration(Date.class, 0);
      new SqlTypeRegistration(Timestamp.class, 1);

      dateFactory = SqlDateAdapter.FACTORY;
      timeFactory = SqlTimeAdapter.FACTORY;
      timestampFactory = SqlTimestampAdapter.FACTORY;
    } else {
      dateFactory = null;
      timeFactory = null;
      timestampFactory = null;
    }
  }
}
