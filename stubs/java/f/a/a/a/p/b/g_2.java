// Stand-in for the core library's device id reader (the library is not served).
package f.a.a.a.p.b;

import android.content.Context;
import android.provider.Settings;

public class g_2 {

  /** The device's Android id. */
  public String c(Context context) {
    return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
  }
}
