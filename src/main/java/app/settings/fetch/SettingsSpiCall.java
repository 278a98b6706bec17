/*
 * Builds a GET address from the settings URL and the request's fields, opens it through the
 * request factory, and parses the body of a 200 answer as JSON. Any other status gives null. IO
 * and JSON failures propagate to DefaultSettingsController, which logs them.
 */
package app.settings.fetch;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/** The HTTP call to the settings URL. */
public class SettingsSpiCall {

  public final f.a.a.a.l kit;
  public final String instanceIdentifier;
  public final String url;
  public final f.a.a.a.p.e.d_2 requestFactory;

  public SettingsSpiCall(f.a.a.a.l kit, String instanceIdentifier, String url,
      f.a.a.a.p.e.d_2 requestFactory) {
    this.kit = kit;
    this.instanceIdentifier = instanceIdentifier;
    this.url = url;
    this.requestFactory = requestFactory;
  }

  /**
   * GETs the settings URL with the parameters as its query (those that are null left out). Gives
   * the JSON object that the server answers, or null when it answers another status than 200.
   */
  public JSONObject invoke(SettingsRequest params) throws IOException, JSONException {
    // Names and values alternate; the order here fixes the order of the parameters in the query.
    String[] query = {
        "instance", instanceIdentifier, "device", params.deviceIdentifier,
        "installation", params.installationId, "build_version", params.buildVersion,
        "os_version", params.osVersion, "device_model", params.deviceModel,
        "build_hash", params.buildHash, "version_name", params.versionName,
        "version_code", params.versionCode, "source", String.valueOf(params.source),
        "advertising_id", params.advertisingId};
    StringBuilder address = new StringBuilder(url);
    for (int i = 0; i < query.length; i += 2) {
      if (query[i + 1] != null) {
        // The first kept pair gets '?' unless the URL already holds one, and later pairs get '&'.
        // With instance "i", device null and installation "x", the base URL gains
        // ?instance=i&installation=x. Only the values are encoded, not the names.
        address.append(address.indexOf("?") < 0 ? '?' : '&').append(query[i]).append('=')
            .append(URLEncoder.encode(query[i + 1], "UTF-8"));
      }
    }
    HttpURLConnection connection = requestFactory.a(address.toString());
    try {
      connection.setRequestProperty("Accept", "application/json");
      // kit.g is the Context; its package name is sent as the User-Agent.
      connection.setRequestProperty("User-Agent", kit.g.getPackageName());
      if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
        return null;
      }
      try (InputStream in = connection.getInputStream()) {
        return new JSONObject(CachedSettingsIo.read(in));
      }
    } finally {
      // Runs whether the status check returns null, the body parse throws or a result is returned.
      connection.disconnect();
    }
  }
}
