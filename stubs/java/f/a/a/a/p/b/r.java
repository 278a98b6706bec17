// Stand-in for the core library's id manager (the library is not served): the app's identifier and
// the ids and texts that the settings request sends.
package f.a.a.a.p.b;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.UUID;

public class r {

  /** The app's identifier: its package name. */
  public String f_4;
  private final Context context;

  public r(Context context) {
    this.context = context;
    this.f_4 = context.getPackageName();
  }

  /** The package that installed the app, or null when it was installed by hand. */
  public String d() {
    return context.getPackageManager().getInstallerPackageName(f_4);
  }

  /** This installation's id: made once at random, then kept in the library's preferences. */
  public synchronized String e() {
    SharedPreferences preferences = context.getSharedPreferences("f.a.a.a.ids", Context.MODE_PRIVATE);
    String id = preferences.getString("installation_id", null);
    if (id == null) {
      id = UUID.randomUUID().toString();
      preferences.edit().putString("installation_id", id).apply();
    }
    return id;
  }

  /** The value with all but letters, digits, '.', '_' and '-' removed. */
  public String a(String value) {
    return value.replaceAll("[^A-Za-z0-9._-]", "");
  }

  /** The device's maker and model. */
  public String b() {
    return a(Build.MANUFACTURER) + "/" + a(Build.MODEL);
  }
}
