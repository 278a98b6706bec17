package app.settings.fetch;

import org.json.JSONObject;

/** The app's settings as the settings server sent them, stamped with their expiry. */
public class SettingsData {

  public final JSONObject values;
  /** Until when, in milliseconds since the epoch, they may be used from the cache. */
  public final long expiresAt;

  public SettingsData(JSONObject values) {
    this.values = values;
    this.expiresAt = values.optLong("expires_at");
  }
}
