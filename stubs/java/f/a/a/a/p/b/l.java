// Stand-in for the core library's delivery mechanism (the library is not served): how the app came
// onto the device, told from its installer.
package f.a.a.a.p.b;

public class l {

  public static final l BY_HAND = new l(1);
  public static final l FROM_STORE = new l(2);

  /** The id that the settings request sends. */
  public final int e;

  public l(int e) {
    this.e = e;
  }

  public static l a(String installerPackageName) {
    return installerPackageName == null || installerPackageName.isEmpty() ? BY_HAND : FROM_STORE;
  }
}
