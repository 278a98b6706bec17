package app.settings.fetch;

/** Loads the app's settings. */
public interface r {

  /** The settings, or null when none could be had. */
  s b(q behavior);
}
