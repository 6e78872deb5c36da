package serialization;

import com.google.gson.JsonDeserializer;
import com.google.gson.JsonSerializer;

/**
 * Converts one type to and from a JSON tree.
 * Kept: SingleTypeAdapterFactory hands one object on as both Gson interfaces, a pair Java cannot name.
 */
public interface JsonHandler extends JsonSerializer, JsonDeserializer {
}
