/*
 * Gson adapter that reads and writes java.sql.Time as a 12-hour clock string, as in the "hh:mm:ss
 * a" pattern. It follows the same scheme as the date adapter in this package: its factory serves
 * only the exact Time type, a JSON null maps to a Java null, and access to the shared
 * SimpleDateFormat is locked on the adapter.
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
import java.sql.Time;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

public final class SqlTimeAdapter extends TypeAdapter {
  public static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
    @Override public TypeAdapter create(Gson gson, TypeToken typeToken) {
      return typeToken.getRawType() == Time.class ? new SqlTimeAdapter() : null;
    }
  };

  /**
   * hh runs from 01 to 12 and a gives the AM/PM marker, so a time of 13:05:00 is written as
   * 01:05:00 PM; the marker text follows the default locale.
   */
  public final SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm:ss a");

  private SqlTimeAdapter() {
  }

  @Override public Object read(JsonReader in) throws IOException {
    // null value
    if (in.peek() == JsonToken.NULL) {
      in.nextNull();
      return null;
    }
    String s = in.nextString();
    synchronized (this) {
      TimeZone originalTimeZone = timeFormat.getTimeZone(); // Save current time zone
      try {
        // The pattern has no date fields, so the parsed value falls on the formatter's base day;
        // the Time keeps those milliseconds unchanged.
        java.util.Date date = timeFormat.parse(s);
        return new Time(date.getTime());
      }
      catch (ParseException e) {
        // Wrapping the ParseException in JsonSyntaxException puts the path of the bad value into
        // the error Gson reports.
        throw new JsonSyntaxException("Failed parsing '" + s + "' as SQL Time; at path " + in.getPreviousPath(), e);
      }
      finally {
        timeFormat.setTimeZone(originalTimeZone); // Restore the original time zone
      }
    }
  }

  @Override public void write(JsonWriter out, Object value) throws IOException {
    if (value == null) {
      out.nullValue();
      return;
    }
    String timeFormatAsString;
    synchronized (this) {
      // The lock is held only while formatting; the string is written to the JSON output after the
      // lock is released.
      timeFormatAsString = timeFormat.format((Time) value);
    }
    out.value(timeFormatAsString);
  }
}
