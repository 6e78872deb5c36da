/*
 * Converts between a JSON array of integers and an AtomicIntegerArray, reading every element into
 * a list first and writing each element in index order.
 */
package app.json.adapters;

import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicIntegerArray;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

public class AtomicIntegerArrayAdapter extends TypeAdapter {

    @Override
    public final Object read(JsonReader in) throws IOException {
        // Elements are buffered because the AtomicIntegerArray length must be known before it is
        // created; an empty JSON array gives a length-0 array.
        ArrayList<Integer> list = new ArrayList<Integer>();
        in.beginArray();
        while (in.hasNext()) {
            try {
                // nextInt throws NumberFormatException for values such as 1.5 or numbers outside
                // the int range, and that failure is rethrown as a JSON syntax error.
                list.add(Integer.valueOf(in.nextInt()));
            } catch (NumberFormatException e) {
                throw new JsonSyntaxException(e);
            }
        }
        in.endArray();
        int length = list.size();
        final AtomicIntegerArray array = new AtomicIntegerArray(length);
        for (int i = 0; i < length; ++i) {
            array.set(i, list.get(i));
        }
        return array;
    }

    @Override
    public final void write(JsonWriter out, Object value) throws IOException {
        AtomicIntegerArray arr = (AtomicIntegerArray) value;
        out.beginArray();
        for (int i = 0, length = arr.length(); i < length; ++i) {
        out.value(arr.get(i));
        }
        out.endArray();
    }

}
