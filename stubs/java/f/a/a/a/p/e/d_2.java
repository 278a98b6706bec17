// Stand-in for the core library's HTTP request factory (the library is not served): it opens
// connections through the platform's HttpURLConnection.
package f.a.a.a.p.e;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class d_2 {

  public HttpURLConnection a(String url) throws IOException {
    return (HttpURLConnection) new URL(url).openConnection();
  }
}
