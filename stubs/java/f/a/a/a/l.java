// Stand-in for the core library's kit (the library is not served): only its context, which the
// settings loader reads.
package f.a.a.a;

import android.content.Context;

public class l {

  public Context g;

  public l(Context context) {
    this.g = context;
  }
}
