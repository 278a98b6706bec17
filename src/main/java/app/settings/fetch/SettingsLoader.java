package app.settings.fetch;

import android.content.Context;
import android.os.Build;

import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import app.settings.fetch.h_2;
import app.settings.fetch.i_2;
import app.settings.fetch.j_2;
import app.settings.fetch.k_2;
import app.settings.fetch.q;
import app.settings.fetch.r;
import app.settings.fetch.s;
import app.settings.fetch.t;

/**
 * Prefetches or loads the app's settings.
 */
public class SettingsLoader {

  /**
   * Set before the latch is released, so a thread leaving awaitSettings sees at least the first
   * load's result, which may be null.
   */
  public final AtomicReference<s> settings = new AtomicReference<>();
  /**
   * Count of one: the first load of either kind releases every waiter, and later countDown calls
   * do nothing.
   */
  public final CountDownLatch latch = new CountDownLatch(1);
  public r request;
  public boolean configured = false;

  /**
   * Holder idiom: instance is built when this class is first used, and JVM class initialization
   * makes that happen exactly once.
   */
  public static class SettingsLoaderHolder {

    public static final SettingsLoader instance = new SettingsLoader();
  }

  public SettingsLoader() {
  }

  /**
   * Blocks on a thread awaiting settings.
   *
   * @return settings data.
   */
  public s awaitSettings() {
    // Returns null if the waiting thread is interrupted, so callers must handle null as well as a
    // failed load.
    try {
      latch.await();
      return settings.get();
    } catch (InterruptedException e) {
      f.a.a.a.f_2.a();
      return null;
    }
  }

  /**
   * Loads settings, using the cache.
   */
  public synchronized boolean loadCachedSettings() {
    boolean didLoad = false;
    // request is only set by initialize, so calling this before it throws NullPointerException.
    // The latch is released even on a null result, so waiters never stay blocked by a failed load.
    final s current = ((i_2) request).b(q.USE_CACHE);
    settings.set(current);
    latch.countDown();
    didLoad = (current != null);
    return didLoad;
  }

  /**
   * Loads settings without looking up the cache.
   */
  public synchronized boolean loadSettingsSkippingCache() {
    boolean didLoad = false;
    final s current = ((i_2) request).b(q.SKIP_CACHE_LOOKUP);
    settings.set(current);
    latch.countDown();
    if (current != null) {
      didLoad = true;
    } else {
      f.a.a.a.f_2.a();
    }
    return didLoad;
  }

  /**
   * Initializes this instance.
   */
  public synchronized SettingsLoader initialize(f.a.a.a.l context, f.a.a.a.p.b.r info,
      f.a.a.a.p.e.d_2 httpKit, String appVersionCode, String appVersionName,
      String instanceIdentifier, f.a.a.a.p.b.k_2 listener) {
    // Repeat calls return at once and ignore their arguments; only the first call's values are
    // used.
    if (configured) {
      return this;
    }
    if (request == null) {
      final Context _context = context.g;
      final String appIdentifier = info.f_4;
      final String deviceIdentifier = new f.a.a.a.p.b.g_2().c(_context);
      final String installerPackageName = info.d();

      final f.a.a.a.p.b.u settingsJsonTransform = new f.a.a.a.p.b.u();
      final j_2 cachedSettingsIo = new j_2();

      final h_2 currentTimeProvider = new h_2(context);
      final String advertisingId = f.a.a.a.p.b.i_2.b(_context);

      // Locale.US keeps the formatted URL the same whatever the device locale.
      final String url =
          String.format(Locale.US, "https://settings.crashlytics.com/spi/v2/platforms/android/apps/%s/settings",
              appIdentifier);

      final k_2 httpRequestFactory = new k_2(context, instanceIdentifier, url,
          httpKit);
      final String appIdTxt = info.e();
      final String realBuildVersionTxt = info.a(Build.VERSION.INCREMENTAL);
      final String osVersionTxt = info.a(Build.VERSION.RELEASE);
      final String deviceBuildTxt = info.b();
      final String fontsTxt = f.a.a.a.p.b.i_2.a(new String[]{f.a.a.a.p.b.i_2.j(_context)});

      final f.a.a.a.p.b.l decision = f.a.a.a.p.b.l.a(installerPackageName);

      final t params = new t(deviceIdentifier,
          appIdTxt, realBuildVersionTxt,
          osVersionTxt,
          deviceBuildTxt, fontsTxt,
          appVersionName,
          appVersionCode,
          decision.e,
          advertisingId);

      request = new i_2(context, params, settingsJsonTransform, cachedSettingsIo,
          currentTimeProvider, httpRequestFactory, listener);
    }
    configured = true;
    return this;
  }
}
