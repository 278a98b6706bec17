package app.network;

import static org.junit.Assert.assertEquals;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's host names reach the stand-in server, whose certificate the test JVM trusts. */
@RunWith(RobolectricTestRunner.class)
public class StandInServerTest {

  @Test
  public void pingAnswersPongOverTrustedHttps() throws Exception {
    HttpsURLConnection connection =
        (HttpsURLConnection) new URL("https://api.backend.example/ping").openConnection();
    try (InputStream body = connection.getInputStream()) {
      assertEquals("pong", new String(body.readAllBytes(), StandardCharsets.UTF_8));
    }
  }
}
