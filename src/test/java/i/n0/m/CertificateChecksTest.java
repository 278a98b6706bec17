/*
 * Builds real X.509 certificates in memory from hand-encoded DER, signed with freshly generated EC
 * keys, and uses them to check OkHostnameVerifier's name matching and
 * BasicCertificateChainCleaner's ordering, trust check and length limit. der writes one
 * tag-length-value element, name and dns wrap strings in the elements a certificate holds, and
 * cert assembles the part to be signed, signs it with the issuer's private key and parses the
 * result through the platform's CertificateFactory, so an encoding mistake fails at parse time.
 * trusting plays the trust store for one certificate, recognising those it issued by checking
 * their signature.
 */
package i.n0.m;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

import okhttp3.internal.tls.TrustRootIndex;

import org.junit.Test;

public class CertificateChecksTest {

  static byte[] der(int tag, byte[]... parts) {
    ByteArrayOutputStream body = new ByteArrayOutputStream();
    for (byte[] part : parts) {
      body.writeBytes(part);
    }
    int n = body.size();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    out.write(tag);
    // Lengths below 128 take one byte; 128 to 255 are written as 0x81 and the byte; from 256 as
    // 0x82, the high byte and the low byte. For 300 that gives 82 01 2C.
    if (n >= 256) {
      out.write(0x82);
      out.write(n >> 8);
    } else if (n >= 128) {
      out.write(0x81);
    }
    // write keeps only the low eight bits, which is the length itself or its low byte.
    out.write(n);
    out.writeBytes(body.toByteArray());
    return out.toByteArray();
  }

  static byte[] name(String commonName) {
    return der(0x30, der(0x31, der(0x30, HexFormat.of().parseHex("0603550403"),
        der(0x0c, commonName.getBytes(UTF_8)))));
  }

  static KeyPair keys() throws GeneralSecurityException {
    // Uses the provider's default EC parameters; each call gives a new, unrelated key pair.
    return KeyPairGenerator.getInstance("EC").generateKeyPair();
  }

  // An X.509 v3 certificate for subject's key, signed by issuer's key, with these alternative names
  static X509Certificate cert(String subject, KeyPair subjectKeys, String issuer, KeyPair issuerKeys,
      byte[]... altNames) throws GeneralSecurityException {
    byte[] algorithm = der(0x30, HexFormat.of().parseHex("06082a8648ce3d040302"));
    // In order: version, serial number 1, signature algorithm, issuer, validity, subject, the
    // public key in its own encoding, and the extensions with the alternative names.
    byte[] tbs = der(0x30, der(0xa0, der(0x02, new byte[] {2})), der(0x02, new byte[] {1}),
        algorithm, name(issuer),
        der(0x30, der(0x17, "200101000000Z".getBytes(UTF_8)), der(0x17, "491231235959Z".getBytes(UTF_8))),
        name(subject), subjectKeys.getPublic().getEncoded(),
        altNames.length == 0 ? new byte[0] : der(0xa3, der(0x30, der(0x30,
            HexFormat.of().parseHex("0603551d11"), der(0x04, der(0x30, altNames))))));
    Signature signature = Signature.getInstance("SHA256withECDSA");
    signature.initSign(issuerKeys.getPrivate());
    signature.update(tbs);
    byte[] signed = signature.sign();
    // A DER bit string begins with the count of unused bits, zero here, so the signature is
    // shifted one byte to make room.
    byte[] bits = new byte[signed.length + 1];
    System.arraycopy(signed, 0, bits, 1, signed.length);
    // The certificate is the signed part, the algorithm again and the signature.
    return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(
        new ByteArrayInputStream(der(0x30, tbs, algorithm, der(0x03, bits))));
  }

  static byte[] dns(String name) {
    // Context tag 0x82 marks a DNS name among the alternative names; the 0x87 used in the hostname
    // test marks an IP address.
    return der(0x82, name.getBytes(UTF_8));
  }

  // The index of one trusted certificate: it issued those whose signature its key verifies
  static TrustRootIndex trusting(X509Certificate trusted) {
    // Gives back the trusted certificate as issuer when verify succeeds, and null when it throws,
    // as it does for a signature by another key.
    return cert -> {
      try {
        cert.verify(trusted.getPublicKey());
        return trusted;
      } catch (GeneralSecurityException e) {
        return null;
      }
    };
  }

  @Test
  public void aCertificateMatchesItsDnsAndIpNamesAndWildcardsByTheRules() throws Exception {
    KeyPair keys = keys();
    // Self-signed: one key pair serves as both subject and issuer.
    X509Certificate cert = cert("server", keys, "server", keys, dns("www.example.com"),
        dns("*.wild.example.com"), dns("a*.bad.example.com"), der(0x87, new byte[] {127, 0, 0, 1}));
    OkHostnameVerifier verifier = OkHostnameVerifier.INSTANCE;
    assertTrue(verifier.verify("www.example.com", cert));
    // Case and a trailing dot in the host are ignored.
    assertTrue(verifier.verify("WWW.Example.com.", cert));
    assertFalse(verifier.verify("example.com", cert));
    assertTrue(verifier.verify("a.wild.example.com", cert));
    assertFalse(verifier.verify("b.a.wild.example.com", cert)); // * does not span labels
    assertFalse(verifier.verify("wild.example.com", cert)); // * matches a whole non-empty label
    assertFalse(verifier.verify("ab.bad.example.com", cert)); // * only as the whole left-most label
    // An IP name matches only that exact address.
    assertTrue(verifier.verify("127.0.0.1", cert));
    assertFalse(verifier.verify("127.0.0.2", cert));
  }

  @Test
  public void aChainIsCleanedUpToATrustedRoot() throws Exception {
    KeyPair rootKeys = keys();
    KeyPair interKeys = keys();
    KeyPair strangerKeys = keys();
    X509Certificate root = cert("root", rootKeys, "root", rootKeys);
    X509Certificate inter = cert("inter", interKeys, "root", rootKeys);
    X509Certificate leaf = cert("leaf", keys(), "inter", interKeys);
    X509Certificate stranger = cert("stranger", strangerKeys, "stranger", strangerKeys);

    // From the leaf, the cleaner drops the unrelated stranger, follows leaf to inter, then appends
    // the trusted root, which was not in the input.
    assertEquals(Arrays.asList(leaf, inter, root),
        new BasicCertificateChainCleaner(trusting(root))
            .clean(Arrays.asList(leaf, stranger, inter), "example.com"));
    // A trusted certificate that is not self-signed ends the chain once nothing signed it
    assertEquals(Arrays.asList(leaf, inter),
        new BasicCertificateChainCleaner(trusting(inter))
            .clean(Arrays.<Certificate>asList(leaf), "example.com"));
  }

  @Test
  public void anUntrustedOrTooLongChainIsRefused() throws Exception {
    KeyPair rootKeys = keys();
    X509Certificate root = cert("root", rootKeys, "root", rootKeys);
    List<Certificate> chain = new ArrayList<>();
    KeyPair issuerKeys = rootKeys;
    // Each round issues a certificate from the previous key and inserts it at the front, so chain
    // starts with c10, the leaf, and ends with c1, issued by root.
    for (int i = 1; i <= 10; i++) {
      KeyPair keys = keys();
      chain.add(0, cert("c" + i, keys, i == 1 ? "root" : "c" + (i - 1), issuerKeys));
      issuerKeys = keys;
    }
    // The leaf and nine intermediates: one certificate more than the cleaner follows
    SSLPeerUnverifiedException e = assertThrows(SSLPeerUnverifiedException.class,
        () -> new BasicCertificateChainCleaner(trusting(root)).clean(chain, "example.com"));
    assertTrue(e.getMessage().startsWith("Certificate chain too long"));

    KeyPair otherKeys = keys();
    X509Certificate other = cert("other", otherKeys, "other", otherKeys);
    // The first two entries lead to c9, which no certificate trusted here has signed.
    e = assertThrows(SSLPeerUnverifiedException.class,
        () -> new BasicCertificateChainCleaner(trusting(other))
            .clean(chain.subList(0, 2), "example.com"));
    assertTrue(e.getMessage().startsWith("Failed to find a trusted cert"));
  }
}
