package i.n0;

import java.util.regex.Pattern;

public final class e_2 {
  /** Matches a host given as an IP address: IPv4 dotted digits, or IPv6 with at least one colon. */
  public static final Pattern k =
      Pattern.compile("(\\d{1,3}(\\.\\d{1,3}){3})|([0-9a-fA-F.]*:[0-9a-fA-F:.]*)");

  private e_2() {
  }
}
