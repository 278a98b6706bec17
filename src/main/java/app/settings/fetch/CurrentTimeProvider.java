package app.settings.fetch;

/** The clock that tells whether cached settings are still fresh. */
public class CurrentTimeProvider {

  public CurrentTimeProvider(f.a.a.a.l kit) {
  }

  /** Now, in milliseconds since the epoch. */
  public long getCurrentTimeMillis() {
    return System.currentTimeMillis();
  }
}
