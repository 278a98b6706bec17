package app.settings.fetch;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/** The cached settings: a JSON file in the app's files folder. */
public class CachedSettingsIo {

  public static File file(Context context) {
    return new File(context.getFilesDir(), "settings.json");
  }

  /** The cached settings, or null when there are none or the file can't be read as JSON. */
  public JSONObject readCachedSettings(Context context) throws IOException {
    File file = file(context);
    if (!file.exists()) {
      return null;
    }
    try (InputStream in = new FileInputStream(file)) {
      return new JSONObject(read(in));
    } catch (JSONException e) {
      return null;
    }
  }

  /** Stores the settings in place of the cached ones. */
  public void writeCachedSettings(Context context, JSONObject settings) throws IOException {
    try (OutputStream out = new FileOutputStream(file(context))) {
      out.write(settings.toString().getBytes(StandardCharsets.UTF_8));
    }
  }

  public static String read(InputStream in) throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    byte[] buffer = new byte[4096];
    for (int n; (n = in.read(buffer)) != -1; ) {
      bytes.write(buffer, 0, n);
    }
    return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
  }
}
