package app.settings.fetch;

import java.io.IOException;
import java.util.logging.Level;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the settings from the cache while they are fresh, else from the settings URL, and caches
 * what arrives.
 */
public class i_2 implements r {

  public final f.a.a.a.l kit;
  public final t params;
  public final f.a.a.a.p.b.u settingsJsonTransform;
  public final j_2 cachedSettingsIo;
  public final h_2 currentTimeProvider;
  public final k_2 httpRequestFactory;
  public final f.a.a.a.p.b.k_2 listener;

  public i_2(f.a.a.a.l kit, t params, f.a.a.a.p.b.u settingsJsonTransform, j_2 cachedSettingsIo,
      h_2 currentTimeProvider, k_2 httpRequestFactory, f.a.a.a.p.b.k_2 listener) {
    this.kit = kit;
    this.params = params;
    this.settingsJsonTransform = settingsJsonTransform;
    this.cachedSettingsIo = cachedSettingsIo;
    this.currentTimeProvider = currentTimeProvider;
    this.httpRequestFactory = httpRequestFactory;
    this.listener = listener;
  }

  /** The settings, or null when the cache can't serve them and the server gives none. */
  @Override
  public s b(q behavior) {
    try {
      if (behavior == q.USE_CACHE) {
        JSONObject cached = cachedSettingsIo.a(kit.g);
        if (cached != null) {
          s settings = new s(cached);
          if (currentTimeProvider.a() < settings.expiresAt) {
            return settings;
          }
        }
      }
      JSONObject fetched = httpRequestFactory.a(params);
      if (fetched == null) {
        return null;
      }
      JSONObject stamped = settingsJsonTransform.a(currentTimeProvider.a(), fetched);
      cachedSettingsIo.a(kit.g, stamped);
      return new s(stamped);
    } catch (IOException | JSONException e) {
      f.a.a.a.f_2.a().log(Level.WARNING, "settings could not be loaded", e);
      return null;
    }
  }
}
