package app.json.adapters;

import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import json.ValueAdapter;
import jsonstream.JsonInput;
import jsonstream.JsonOutput;

public class LongAdapter extends ValueAdapter {

	@Override
	public final Object read(JsonInput in) {
		Object result;
		// JSON null reads as null rather than 0.
		if (in.peek() == 9) {
			in.nextNull();
			result = null;
		} else {
			try {
				long value = in.nextLong();
				result = value;
			} catch (NumberFormatException e) {
				throw new JsonSyntaxException(e);
			}
		}
		return result;
	}

	@Override
	public final void write(JsonOutput out, Object value) throws IOException {
		Number number = (Number) value;
		if (number == null) {
			out.writeNull();
		} else {
			// Any Number is narrowed with longValue(), so 2.9 writes 2.
			final long l = number.longValue();
			out.writeLong(l);
		}
	}

}
