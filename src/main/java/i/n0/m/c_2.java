package i.n0.m;

import java.security.cert.Certificate;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

/**
 * Cleans the certificate chain that a server presents: the certificates from the server's own up to
 * a trusted root, without those that play no part.
 */
public abstract class c_2 {
  public abstract List<Certificate> a(List<Certificate> chain, String hostname)
      throws SSLPeerUnverifiedException;
}
