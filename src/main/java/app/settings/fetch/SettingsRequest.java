/*
 * Carries the device and app values that SettingsSpiCall turns into the settings request's query
 * string, one parameter per field.
 */
package app.settings.fetch;

/** What a settings request tells the server about the device and the app. */
public class SettingsRequest {

  public final String deviceIdentifier;
  public final String installationId;
  public final String buildVersion;
  public final String osVersion;
  public final String deviceModel;
  public final String buildHash;
  public final String versionName;
  public final String versionCode;
  /**
   * Sent as its decimal string, so it is always in the query, unlike the String fields, which are
   * left out when null.
   */
  public final int source;
  public final String advertisingId;

  public SettingsRequest(String deviceIdentifier, String installationId, String buildVersion,
      String osVersion, String deviceModel, String buildHash, String versionName,
      String versionCode, int source, String advertisingId) {
    this.deviceIdentifier = deviceIdentifier;
    this.installationId = installationId;
    this.buildVersion = buildVersion;
    this.osVersion = osVersion;
    this.deviceModel = deviceModel;
    this.buildHash = buildHash;
    this.versionName = versionName;
    this.versionCode = versionCode;
    this.source = source;
    this.advertisingId = advertisingId;
  }
}
