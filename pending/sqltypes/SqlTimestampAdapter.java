package sqltypes;

import I3.x_2;

import com.google.gson.stream.MalformedJsonException;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.sql.Timestamp;
import java.util.Date;

public final class SqlTimestampAdapter extends x_2 {
  public static final SqlTimestampFactory FACTORY = new SqlTimestampFactory();
  public final x_2 delegate;

  public SqlTimestampAdapter(x_2 delegate) {
    this.delegate = delegate;
  }

  @Override
  public Object a(Q3.a_2 in) throws MalformedJsonException, MalformedURLException, UnknownHostException {
    Date parsed = (Date) delegate.a(in);
    return parsed != null ? new Timestamp(parsed.getTime()) : null;
  }

  @Override
  public void b(Q3.b_2 out, Object value) throws IOException {
    this.delegate.b(out, value);
  }
}
