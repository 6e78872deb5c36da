/*
 * Reads and writes longs as JSON numbers, with JSON null mapping to a null value in both
 * directions.
 */
package app.json.adapters;

import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

public class LongAdapter extends TypeAdapter {

	@Override
	public final Object read(JsonReader in) throws IOException {
		Object result;
		if (in.peek() == JsonToken.NULL) {
			in.nextNull();
			result = null;
		} else {
			try {
				// Fractional or out-of-range values make nextLong throw, and the failure is
				// reported as a JSON syntax error.
				long value = in.nextLong();
				result = value;
			} catch (NumberFormatException e) {
				throw new JsonSyntaxException(e);
			}
		}
		return result;
	}

	@Override
	public final void write(JsonWriter out, Object value) throws IOException {
		Number number = (Number) value;
		if (number == null) {
			out.nullValue();
		} else {
			// Any Number is accepted and truncated by longValue, so a Double 2.9 is written as 2.
			final long l = number.longValue();
			out.value(l);
		}
	}

}
