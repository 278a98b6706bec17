package i.n0.m;

import java.security.cert.X509Certificate;

/**
 * The index of trusted root certificates, handed in by the caller.
 */
public interface e_2 {
  /**
   * Returns the trusted certificate that issued {@code cert}, or null if there is none.
   */
  X509Certificate a(X509Certificate cert);
}
