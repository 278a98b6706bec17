package i.n0.m;

import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;

import okhttp3.internal.Util;

/**
 * Verify that the certificate presented by the peer has the same
 * hostname as the requested host.
 */
public final class OkHostnameVerifier implements HostnameVerifier {
  public static final OkHostnameVerifier INSTANCE = new OkHostnameVerifier();

  @Override public boolean verify(String host, SSLSession session) {
    try {
      X509Certificate certificate = (X509Certificate)session.getPeerCertificates()[0];
      return verify(host, certificate);
    } catch (SSLException e) {
      return false;
    }
  }

  public boolean verify(String host, X509Certificate certificate) {
    if (Util.verifyAsIpAddress(host)) {
      // IP address: compare against the iPAddress (type 7) subject alternative names
      for (String altName : getSubjectAltNames(certificate, 7)) {
        if (host.equalsIgnoreCase(altName)) {
          return true;
        }
      }
      return false;
    }

    // Host name: compare against the dNSName (type 2) subject alternative names
    String lowerCaseHostname = host.toLowerCase(Locale.US);
    for (String altName : getSubjectAltNames(certificate, 2)) {
      if (lowerCaseHostname.length() == 0 || lowerCaseHostname.startsWith(".") ||
          lowerCaseHostname.endsWith("..") || altName == null || altName.length() == 0 ||
          altName.startsWith(".") || altName.endsWith("..")) {
        // Invalid domain name
        continue;
      }
      String hostname = lowerCaseHostname;
      if (!hostname.endsWith(".")) {
        hostname += '.';
      }
      String pattern = altName;
      if (!pattern.endsWith(".")) {
        pattern += '.';
      }
      pattern = pattern.toLowerCase(Locale.US);

      if (!pattern.contains("*")) {
        // Not a wildcard pattern -- hostname and pattern must match exactly.
        if (hostname.equals(pattern)) {
          return true;
        }
        continue;
      }

      // WILDCARD PATTERN RULES:
      // 1. Asterisk (*) is only permitted in the left-most domain name label and must be the
      //    only character in that label (i.e., must match the whole left-most label).
      //    For example, *.example.com is permitted, while *a.example.com, a*.example.com,
      //    a*b.example.com, a.*.example.com are not permitted.
      // 2. Asterisk (*) cannot match across domain name labels.
      //    For example, *.example.com matches test.example.com but does not match
      //    sub.test.example.com.
      // 3. Wildcard patterns for single-label domain names are not permitted.
      if (!pattern.startsWith("*.") || pattern.indexOf('*', 1) != -1) {
        // Asterisk is in the wrong place or there are multiple asterisks (rule 1)
        continue;
      }

      // hostname must be at least as long as the pattern because asterisk must
      // match the whole left-most label and hostname starts with a non-empty label.
      if (hostname.length() < pattern.length()) {
        // hostname too short (rule 1)
        continue;
      }

      if ("*.".equals(pattern)) {
        // Wildcard pattern for single-label domain name -- not permitted (rule 3)
        continue;
      }

      // hostname must end with the region of pattern following the asterisk (rule 1)
      String suffix = pattern.substring(1);
      if (!hostname.endsWith(suffix)) {
        continue;
      }

      // check that asterisk did not match across domain name labels (rule 2)
      int suffixStartIndexInHostname = hostname.length() - suffix.length();
      if (suffixStartIndexInHostname <= 0
          || hostname.lastIndexOf('.', suffixStartIndexInHostname - 1) == -1) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns a list of SANs presented in {@code certificate}: IP addresses first, then DNS names.
   *
   * @param certificate The certificate to extract SANs from.
   */
  public static List<String> allSubjectAltNames(X509Certificate certificate) {
      List<String> ipv4List = getSubjectAltNames(certificate, 7);
      List<String> dnsList = getSubjectAltNames(certificate, 2);
      List<String> hostNameList = new ArrayList<String>(ipv4List.size() + dnsList.size());
      hostNameList.addAll(ipv4List);
      hostNameList.addAll(dnsList);
      return  hostNameList;
  }

  /**
   * Returns the subject alternative names of {@code certificate} of the given {@code type}
   * (7 for IP addresses, 2 for DNS names), or an empty list if there are none or they can't be parsed.
   */
  public static List<String> getSubjectAltNames(X509Certificate certificate, int type) {
    List<String> result = new ArrayList<String>();
    try {
      Collection<List<?>> subjectAltNames = certificate.getSubjectAlternativeNames();
      if (subjectAltNames == null) {
        return Collections.emptyList();
      }
      for (List<?> entry : subjectAltNames) {
        if (entry == null || entry.size() < 2) continue;
        Integer altNameType = (Integer) entry.get(0);
        if (altNameType == null) continue;
        if (altNameType == type) {
          String altName = (String) entry.get(1);
          if (altName != null) {
            result.add(altName);
          }
        }
      }
      return result;
    } catch (CertificateParsingException e) {
      return Collections.emptyList();
    }
  }
}
