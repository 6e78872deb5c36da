/*
 * Gson adapter that reads and writes java.sql.Date as a string in the "MMM d, yyyy" pattern, with
 * the month name abbreviated. The factory hands out a new adapter only for the exact java.sql.Date
 * type, and each adapter locks itself around its SimpleDateFormat, because that class keeps
 * mutable state while parsing and formatting.
 */
package sqltypes;

import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;

import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.sql.Date;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

public final class SqlDateAdapter extends TypeAdapter {
  /**
   * Returning null for any other raw type, subclasses included, lets Gson move on to its next
   * factory.
   */
  public static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
    @Override public TypeAdapter create(Gson gson, TypeToken typeToken) {
      return typeToken.getRawType() == Date.class ? new SqlDateAdapter() : null;
    }
  };

  /**
   * Built without a locale, so the month names follow the platform's default locale when parsing
   * and formatting.
   */
  public final SimpleDateFormat dateFormat = new SimpleDateFormat("MMM d, yyyy");

  private SqlDateAdapter() {
  }

  @Override public Object read(JsonReader in) throws IOException {
    // null value
    if (in.peek() == JsonToken.NULL) {
      in.nextNull();
      return null;
    }
    // JSON values of any type other than null must be readable as a string here; otherwise the
    // reader throws.
    String s = in.nextString();
    synchronized (this) {
      TimeZone originalTimeZone = dateFormat.getTimeZone(); // Save current time zone
      try {
        // Only the milliseconds of the parsed value are kept in the java.sql.Date. A parse failure
        // is rethrown as JsonSyntaxException, which includes the JSON path of the value that
        // failed.
        java.util.Date date = dateFormat.parse(s);
        return new java.sql.Date(date.getTime());
      }
      catch (ParseException e) {
        throw new JsonSyntaxException("Failed parsing '" + s + "' as SQL Date; at path " + in.getPreviousPath(), e);
      }
      finally {
        dateFormat.setTimeZone(originalTimeZone); // Restore the original time zone
      }
    }
  }

  @Override public void write(JsonWriter out, Object value) throws IOException {
    if (value == null) {
      out.nullValue();
      return;
    }
    String dateFormatAsString;
    synchronized (this) {
      // The cast means a value of any type other than java.sql.Date throws ClassCastException
      // here.
      dateFormatAsString = dateFormat.format((Date) value);
    }
    out.value(dateFormatAsString);
  }
}
