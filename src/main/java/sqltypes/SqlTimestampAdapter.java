/*
 * Adapts java.sql.Timestamp by reusing the adapter Gson has for java.util.Date. Reading turns the
 * parsed Date into a Timestamp with the same milliseconds, and writing passes the value straight
 * to that Date adapter.
 */
package sqltypes;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.google.gson.TypeAdapter;


import java.io.IOException;
import java.sql.Timestamp;
import java.util.Date;

public final class SqlTimestampAdapter extends TypeAdapter {
  /**
   * Shared factory instance; SqlTypes publishes it as its timestampFactory.
   */
  public static final SqlTimestampFactory FACTORY = new SqlTimestampFactory();
  public final TypeAdapter delegate;

  public SqlTimestampAdapter(TypeAdapter delegate) {
    this.delegate = delegate;
  }

  @Override
  public Object read(JsonReader in) throws IOException {
    Date parsed = (Date) delegate.read(in);
    // A null from the Date adapter stays null; any other value keeps only its millisecond time.
    return parsed != null ? new Timestamp(parsed.getTime()) : null;
  }

  @Override
  public void write(JsonWriter out, Object value) throws IOException {
    // Timestamp is a subclass of java.util.Date, so the Date adapter can write it without
    // conversion.
    this.delegate.write(out, value);
  }
}
