package i.n0.m;

import java.security.GeneralSecurityException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

import okhttp3.internal.tls.CertificateChainCleaner;
import okhttp3.internal.tls.TrustRootIndex;

/**
 * A certificate chain cleaner that uses the certificate issuer's signature to confirm that one
 * certificate was issued by another. This uses a {@link TrustRootIndex} to identify trust
 * anchors, and the certificates presented by the server are used to traverse up to a trust anchor.
 */
public final class BasicCertificateChainCleaner extends CertificateChainCleaner {
  public final TrustRootIndex trustRootIndex;

  public BasicCertificateChainCleaner(TrustRootIndex trustRootIndex)
  {
      this.trustRootIndex = trustRootIndex;
  }

  @Override public List<Certificate> clean(List<Certificate> chain, String hostname)
      throws SSLPeerUnverifiedException {
    Deque<Certificate> queue = new ArrayDeque<Certificate>(chain);

    List<Certificate> result = new ArrayList<Certificate>();
    result.add(queue.removeFirst());
    boolean foundTrustedCertificate = false;

    check:
    for (int c = 0; c < 9; c++) {
      X509Certificate toVerify = (X509Certificate) result.get(result.size() - 1);

      X509Certificate trustedCert = trustRootIndex.findByIssuerAndSignature(toVerify);
      if (trustedCert != null) {
        // Add the trusted CA's certificate unless it is the only certificate and equal to it.
        if (result.size() > 1 || !toVerify.equals(trustedCert)) {
            result.add(trustedCert);
        }
        // A self-signed trusted certificate ends the chain.
        if (verifySignature(trustedCert, trustedCert)) {
          return result;
        }
        foundTrustedCertificate = true;
        continue;
      }

      // Look for the certificate that signed the last one in the chain.
      for (Iterator<Certificate> i = queue.iterator(); i.hasNext(); ) {
        X509Certificate signingCert = (X509Certificate) i.next();
        if (verifySignature(toVerify, signingCert)) {
          i.remove();
          result.add(signingCert);
          continue check;
        }
      }

      if (!foundTrustedCertificate) {
        throw new SSLPeerUnverifiedException("Failed to find a trusted cert that signed " + toVerify);
      }

      return result;
    }

    // If we ran out of chances to find a trusted parent, give up.
    throw new SSLPeerUnverifiedException("Certificate chain too long: " + result);
  }

  /**
   * Returns {@code true} if {@code toVerify} was signed by {@code signingCert}'s private key.
   *
   * @param toVerify the cert containing the signature to be verified
   * @param signingCert the potential signing cert whose public key verifies the signature
   */
  public final boolean verifySignature(X509Certificate toVerify, X509Certificate signingCert) {
    if (!toVerify.getIssuerDN().equals(signingCert.getSubjectDN())) {
      return false;
    }
    try {
      toVerify.verify(signingCert.getPublicKey());
      return true;
    } catch (GeneralSecurityException e) {
      return false;
    }
  }

  @Override public boolean equals(Object other) {
    if (other == this) return true;
    return other instanceof BasicCertificateChainCleaner
        && ((BasicCertificateChainCleaner) other).trustRootIndex.equals(trustRootIndex);
  }

  @Override public int hashCode() {
    return trustRootIndex.hashCode();
  }
}
