/*
 * Gson factory that answers only for java.sql.Timestamp and builds a SqlTimestampAdapter around
 * whatever adapter the same Gson instance provides for java.util.Date.
 */
package sqltypes;

import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;

import java.sql.Timestamp;
import java.util.Date;

public class SqlTimestampFactory implements TypeAdapterFactory {

  @Override
  public TypeAdapter create(Gson gson, TypeToken typeToken) {
    Object rawType = typeToken.getRawType();
    if (rawType != Timestamp.class) {
      return null;
    }

    // The Date adapter is fetched while this factory runs, so the Timestamp adapter uses the same
    // Date handling as the Gson instance that asked for it.
    final TypeAdapter dateTypeAdapter = gson.getAdapter(TypeToken.get(Date.class));

    return new SqlTimestampAdapter(dateTypeAdapter);
  }

}
