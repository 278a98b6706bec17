package app.settings.fetch;

/** The clock that tells whether cached settings are still fresh. */
public class h_2 {

  public h_2(f.a.a.a.l kit) {
  }

  /** Now, in milliseconds since the epoch. */
  public long a() {
    return System.currentTimeMillis();
  }
}
