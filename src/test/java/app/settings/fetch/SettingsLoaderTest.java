/*
 * Checks SettingsLoader's fetch-and-cache cycle: a first load fetches and caches settings, a fresh
 * cache is read instead of fetching, an expired cache leads to a fetch, and skipping the cache
 * fetches even when it is fresh and overwrites the file. markCache rewrites the cached JSON with a
 * marker field and an expiry, so whether the marker survives a load tells which source the
 * settings came from. waiter blocks a thread in awaitSettings, showing waiters are released after
 * both a successful and a failed load.
 */
package app.settings.fetch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Settings come from the stand-in server's settings endpoint, then from the cache file. */
@RunWith(RobolectricTestRunner.class)
public class SettingsLoaderTest {

  private final Application app = RuntimeEnvironment.getApplication();

  private SettingsLoader loader(String appIdentifier) {
    f.a.a.a.p.b.r ids = new f.a.a.a.p.b.r(app);
    // The identifier is the only input the tests vary; the second test passes one for which
    // loading fails.
    ids.f_4 = appIdentifier;
    return new SettingsLoader().initialize(new f.a.a.a.l(app), ids, new f.a.a.a.p.e.d_2(), "1",
        "1.0", "instance", null);
  }

  /** Caches the settings with a mark, fresh or stale, to tell a cached load from a fetched one. */
  private void markCache(long expiresAt) throws Exception {
    JSONObject cached = new CachedSettingsIo().readCachedSettings(app)
        .put("marked", true).put("expires_at", expiresAt);
    new CachedSettingsIo().writeCachedSettings(app, cached);
  }

  private FutureTask<SettingsData> waiter(SettingsLoader loader) {
    // Started before any load, so the thread is already waiting in awaitSettings when the load
    // completes.
    FutureTask<SettingsData> waiting = new FutureTask<>(loader::awaitSettings);
    new Thread(waiting).start();
    return waiting;
  }

  @Test
  public void loadsFromServerThenFromCacheWhileFreshAndSkippingCacheAsksServer() throws Exception {
    SettingsLoader loader = loader("io.obsavel");
    FutureTask<SettingsData> waiting = waiter(loader);

    assertTrue(loader.loadCachedSettings());
    SettingsData first = loader.settings.get();
    assertEquals(1, first.values.getInt("settings_version"));
    // expiresAt lies in the future, which makes the cache fresh for the next load.
    assertTrue(first.expiresAt > System.currentTimeMillis());
    // The waiter receives the very object now held in settings.
    assertSame(first, waiting.get(10, TimeUnit.SECONDS));

    markCache(Long.MAX_VALUE);
    assertTrue(loader.loadCachedSettings());
    assertTrue(loader.settings.get().values.has("marked"));

    // An expiry of 1 millisecond after the epoch is long past, so this load fetches and the marker
    // is gone.
    markCache(1);
    assertTrue(loader.loadCachedSettings());
    assertFalse(loader.settings.get().values.has("marked"));

    markCache(Long.MAX_VALUE);
    // Even a fresh, marked cache is bypassed here.
    assertTrue(loader.loadSettingsSkippingCache());
    assertFalse(loader.settings.get().values.has("marked"));
    // The fetched settings also replaced the cache file, marker and all.
    assertFalse(new CachedSettingsIo().readCachedSettings(app).has("marked"));
  }

  @Test
  public void failedLoadStillReleasesWaiters() throws Exception {
    SettingsLoader loader = loader("app.unknown.to.the.server");
    FutureTask<SettingsData> waiting = waiter(loader);

    assertFalse(loader.loadCachedSettings());
    // The waiter gets null instead of waiting forever; the bounded get fails the test if it hangs.
    assertNull(waiting.get(10, TimeUnit.SECONDS));
    // A failed load writes no cache file.
    assertFalse(CachedSettingsIo.file(app).exists());
  }
}
