package serialization;

import com.google.gson.JsonDeserializer;
import com.google.gson.JsonSerializer;

/**
 * Converts one type to and from a JSON tree.
 */
public interface JsonHandler extends JsonSerializer, JsonDeserializer {
}
