/*
 * Answers a settings load from the cached JSON file while its expires_at lies ahead of the clock.
 * Otherwise it fetches through SettingsSpiCall, passes the response and the current time through
 * the transform, caches that result and returns it. Any IO or JSON failure is logged and gives
 * null.
 */
package app.settings.fetch;

import java.io.IOException;
import java.util.logging.Level;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the settings from the cache while they are fresh, else from the settings URL, and caches
 * what arrives.
 */
public class DefaultSettingsController implements SettingsController {

  public final f.a.a.a.l kit;
  public final SettingsRequest params;
  public final f.a.a.a.p.b.u settingsJsonTransform;
  public final CachedSettingsIo cachedSettingsIo;
  public final CurrentTimeProvider currentTimeProvider;
  public final SettingsSpiCall settingsSpiCall;
  public final f.a.a.a.p.b.k_2 listener;

  public DefaultSettingsController(f.a.a.a.l kit, SettingsRequest params,
      f.a.a.a.p.b.u settingsJsonTransform, CachedSettingsIo cachedSettingsIo,
      CurrentTimeProvider currentTimeProvider, SettingsSpiCall settingsSpiCall,
      f.a.a.a.p.b.k_2 listener) {
    this.kit = kit;
    this.params = params;
    this.settingsJsonTransform = settingsJsonTransform;
    this.cachedSettingsIo = cachedSettingsIo;
    this.currentTimeProvider = currentTimeProvider;
    this.settingsSpiCall = settingsSpiCall;
    this.listener = listener;
  }

  /** The settings, or null when the cache can't serve them and the server gives none. */
  @Override
  public SettingsData loadSettingsData(SettingsCacheBehavior behavior) {
    try {
      if (behavior == SettingsCacheBehavior.USE_CACHE) {
        // kit.g is the Context whose files folder holds the cache. A missing or non-JSON file
        // comes back as null and falls through to a fetch.
        JSONObject cached = cachedSettingsIo.readCachedSettings(kit.g);
        if (cached != null) {
          SettingsData settings = new SettingsData(cached);
          // expiresAt is 0 when the JSON lacks expires_at, so such a cache is always stale. With
          // expires_at 1000, a clock of 999 serves the cache and a clock of 1000 fetches.
          if (currentTimeProvider.getCurrentTimeMillis() < settings.expiresAt) {
            return settings;
          }
        }
      }
      JSONObject fetched = settingsSpiCall.invoke(params);
      if (fetched == null) {
        // A non-200 answer leaves the cache unchanged and returns null, even when a stale cache
        // exists.
        return null;
      }
      JSONObject stamped =
          settingsJsonTransform.a(currentTimeProvider.getCurrentTimeMillis(), fetched);
      // The write comes before the return, so a failed write ends in the catch and gives null even
      // though fresh settings arrived.
      cachedSettingsIo.writeCachedSettings(kit.g, stamped);
      return new SettingsData(stamped);
    } catch (IOException | JSONException e) {
      f.a.a.a.f_2.a().log(Level.WARNING, "settings could not be loaded", e);
      return null;
    }
  }
}
