// Stand-in for the core library's entry point (the library is not served): only its logger, which
// the settings loader asks for where a load fails. It hands on to the JDK's logging.
package f.a.a.a;

import java.util.logging.Logger;

public class f_2 {

  public static Logger a() {
    return Logger.getLogger("f.a.a.a");
  }
}
