// Stand-in for the core library's common utilities (the library is not served): the members that
// the settings loader calls.
package f.a.a.a.p.b;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class i_2 {

  /** The advertising id: none, since no advertising service is stood in for. */
  public static String b(Context context) {
    return null;
  }

  /** The path of the app's installed package, which each install of a build changes. */
  public static String j(Context context) {
    return context.getApplicationInfo().sourceDir;
  }

  /** The SHA-1 hex of the values that aren't null, or null when all are. */
  public static String a(String[] values) {
    StringBuilder joined = new StringBuilder();
    for (String value : values) {
      if (value != null) {
        joined.append(value);
      }
    }
    if (joined.length() == 0) {
      return null;
    }
    try {
      StringBuilder hex = new StringBuilder();
      for (byte b : MessageDigest.getInstance("SHA-1").digest(joined.toString().getBytes(StandardCharsets.UTF_8))) {
        hex.append(String.format("%02x", b));
      }
      return hex.toString();
    } catch (NoSuchAlgorithmException e) {
      throw new IllegalStateException(e);
    }
  }
}
