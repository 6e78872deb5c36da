package sqltypes;

import I3.m_2;
import I3.x_2;
import I3.y_2;

import java.sql.Timestamp;
import java.util.Date;

public class SqlTimestampFactory implements y_2 {

  @Override
  public x_2 b(m_2 gson, P3.a_2 typeToken) {
    Object rawType = typeToken.a;
    if (rawType != Timestamp.class) {
      return null;
    }

    final x_2 dateTypeAdapter = gson.c(new P3.a_2<>(Date.class));

    return new SqlTimestampAdapter(dateTypeAdapter);
  }

}
