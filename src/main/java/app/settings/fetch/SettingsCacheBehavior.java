package app.settings.fetch;

/** Whether a settings load may answer from the cache. */
public enum SettingsCacheBehavior {
  /** Fresh cached settings are used; stale or missing ones are fetched. */
  USE_CACHE,
  /** The settings are fetched whatever the cache holds. */
  SKIP_CACHE_LOOKUP
}
