package app.settings.fetch;

/** Loads the app's settings. */
public interface SettingsController {

  /** The settings, or null when none could be had. */
  SettingsData loadSettingsData(SettingsCacheBehavior behavior);
}
