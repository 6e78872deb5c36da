package sqltypes;

import I3.m_2;
import I3.x_2;
import I3.y_2;

import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.sql.Time;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

public final class SqlTimeAdapter extends x_2 {
  public static final y_2 FACTORY = new y_2() {
    @Override public x_2 b(m_2 gson, P3.a_2 typeToken) {
      return typeToken.a == Time.class ? new SqlTimeAdapter() : null;
    }
  };

  public final SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm:ss a");

  private SqlTimeAdapter() {
  }

  @Override public Object a(Q3.a_2 in) {
    // null value
    if (in.M() == 9) {
      in.I();
      return null;
    }
    String s = in.K();
    synchronized (this) {
      TimeZone originalTimeZone = timeFormat.getTimeZone(); // Save current time zone
      try {
        java.util.Date date = timeFormat.parse(s);
        return new Time(date.getTime());
      }
      catch (ParseException e) {
        throw new JsonSyntaxException("Failed parsing '" + s + "' as SQL Time; at path " + in.r(true), e);
      }
      finally {
        timeFormat.setTimeZone(originalTimeZone); // Restore the original time zone
      }
    }
  }

  @Override public void b(Q3.b_2 out, Object value) throws IOException {
    if (value == null) {
      out.s();
      return;
    }
    String timeFormatAsString;
    synchronized (this) {
      timeFormatAsString = timeFormat.format((Time) value);
    }
    out.H(timeFormatAsString);
  }
}
