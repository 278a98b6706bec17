/*
 * Keeps one settings result for the app and lets any thread wait for it. initialize must run
 * first: it gathers app and device details into a settings request and builds the controller that
 * loads settings, with or without the cache. Each load method stores its result, which may be
 * null, and counts down a one-shot latch. awaitSettings blocks until the first load and then
 * returns whatever result is current. The load methods and initialize share the instance lock, so
 * a load cannot run while the controller is being built.
 */
package app.settings.fetch;

import android.content.Context;
import android.os.Build;

import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Prefetches or loads the app's settings.
 */
public class SettingsLoader {

  /**
   * Holds the latest load result, or null after a load that returned nothing. Each later load
   * overwrites it.
   */
  public final AtomicReference<SettingsData> settings = new AtomicReference<>();
  /**
   * The count is one, so only the first load releases waiters. Later countDown calls change
   * nothing, and later awaits return at once.
   */
  public final CountDownLatch latch = new CountDownLatch(1);
  public SettingsController controller;
  /**
   * Once true, later initialize calls return straight away and ignore their arguments.
   */
  public boolean configured = false;

  public static class SettingsLoaderHolder {

    /**
     * A shared instance, created when the holder class is first used. The public constructor still
     * allows other instances.
     */
    public static final SettingsLoader instance = new SettingsLoader();
  }

  public SettingsLoader() {
  }

  /**
   * Blocks on a thread awaiting settings.
   *
   * @return settings data.
   */
  public SettingsData awaitSettings() {
    // Returns null both when the wait is interrupted and when the stored load result is null, so
    // callers must handle null.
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
    // controller is only set by initialize, so calling this before it throws NullPointerException.
    // The latch is released even on a null result, so waiters never stay blocked by a failed load.
    final SettingsData current = controller.loadSettingsData(SettingsCacheBehavior.USE_CACHE);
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
    // This load bypasses cached data. Like the cached load, it releases the latch even when the
    // result is null.
    final SettingsData current = controller.loadSettingsData(SettingsCacheBehavior.SKIP_CACHE_LOOKUP);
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
  public synchronized SettingsLoader initialize(f.a.a.a.l kit, f.a.a.a.p.b.r info,
      f.a.a.a.p.e.d_2 requestFactory, String appVersionCode, String appVersionName,
      String instanceIdentifier, f.a.a.a.p.b.k_2 listener) {
    if (configured) {
      return this;
    }
    // A controller that is already set is kept; only the configured flag is then updated.
    if (controller == null) {
      final Context context = kit.g;
      final String appIdentifier = info.f_4;
      final String deviceIdentifier = new f.a.a.a.p.b.g_2().c(context);
      final String installerPackageName = info.d();

      final f.a.a.a.p.b.u settingsJsonTransform = new f.a.a.a.p.b.u();
      final CachedSettingsIo cachedSettingsIo = new CachedSettingsIo();

      final CurrentTimeProvider currentTimeProvider = new CurrentTimeProvider(kit);
      final String advertisingId = f.a.a.a.p.b.i_2.b(context);

      // Locale.US keeps the formatting of the app identifier in the request path the same on every
      // device locale.
      final String url =
          String.format(Locale.US, "https://settings.crashlytics.com/spi/v2/platforms/android/apps/%s/settings",
              appIdentifier);

      final SettingsSpiCall settingsSpiCall = new SettingsSpiCall(kit, instanceIdentifier, url,
          requestFactory);
      final String installationId = info.e();
      final String buildVersion = info.a(Build.VERSION.INCREMENTAL);
      final String osVersion = info.a(Build.VERSION.RELEASE);
      final String deviceModel = info.b();
      final String buildHash = f.a.a.a.p.b.i_2.a(new String[]{f.a.a.a.p.b.i_2.j(context)});

      // Derived from the installer package name. Its e field goes into the request.
      final f.a.a.a.p.b.l deliveryMechanism = f.a.a.a.p.b.l.a(installerPackageName);

      // Every argument is a String passed by position, so swapping two of them still compiles and
      // sends wrong values.
      final SettingsRequest params = new SettingsRequest(deviceIdentifier,
          installationId, buildVersion,
          osVersion,
          deviceModel, buildHash,
          appVersionName,
          appVersionCode,
          deliveryMechanism.e,
          advertisingId);

      // The listener goes to the controller, which is used for every later load.
      controller = new DefaultSettingsController(kit, params, settingsJsonTransform, cachedSettingsIo,
          currentTimeProvider, settingsSpiCall, listener);
    }
    configured = true;
    return this;
  }
}
