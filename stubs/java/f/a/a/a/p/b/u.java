// Stand-in for the core library's settings transform (the library is not served): it stamps the
// settings that arrive with the time until which they may be used from the cache.
package f.a.a.a.p.b;

import org.json.JSONException;
import org.json.JSONObject;

public class u {

  /**
   * A copy of the settings with "expires_at": now plus their "cache_duration" in seconds (an hour
   * when they give none).
   */
  public JSONObject a(long now, JSONObject settings) throws JSONException {
    JSONObject stamped = new JSONObject(settings.toString());
    stamped.put("expires_at", now + settings.optLong("cache_duration", 3600) * 1000);
    return stamped;
  }
}
