/*
 * Supplies TLS sockets for the Apache HTTP client that trust a server only when its chain reaches
 * one of the certificates given to the constructor. The constructor hands the key store to the
 * parent class, keeps the pinned certificates, and initialises a TLS context whose only trust
 * manager is the pinned-chain check. Both socket methods take their sockets from that context
 * instead of the parent's. The layered variant also runs the inherited hostname verifier.
 */
package com.cyvonix.quickmoneyrecorder.utilities;

import com.cyvonix.Log;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class QMRSSLSocketFactory extends SSLSocketFactory{

  /**
   * SSLContext.getInstance throws NoSuchAlgorithmException from this field initialiser, which is
   * why the constructor must declare it.
   */
  SSLContext sslContext = SSLContext.getInstance("TLS");
  private Certificate[] mCert;
  KeyStore trustedStore;

  public QMRSSLSocketFactory(KeyStore truststore, Certificate... certificates) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
    // The parent keeps supplying the hostname verifier used in createSocket, although sockets come
    // from sslContext.
    super(truststore);
    mCert = certificates;
    trustedStore = truststore;

    TrustManager tm = new X509TrustManager() {
      public void checkClientTrusted(X509Certificate[] chain,
                                     String authType) throws CertificateException {
      }

      public void checkServerTrusted(X509Certificate[] chain,
                                     String authType) throws CertificateException {
        // A null or empty chain or auth type is rejected with IllegalArgumentException rather than
        // CertificateException.
        if (chain != null) {
          if (chain.length == 0) {
            throw new IllegalArgumentException("null or zero-length certificate chain");
          }
        } else {
          throw new IllegalArgumentException("null or zero-length certificate chain");
        }
        if (authType != null) {
          if (authType.length() == 0) {
            throw new IllegalArgumentException("null or zero-length authentication type");
          }
        } else {
          throw new IllegalArgumentException("null or zero-length authentication type");
        }
        X509Certificate cert = null;
        boolean trusted = false; // assume failure
        boolean validDate = true;
        // Walk the chain from the leaf until a certificate matches or is signed by a pinned certificate;
        // every certificate on the way must be still valid and signed by the next one in the chain
        for (int i = 0; i < chain.length; i++) {
          X509Certificate c = chain[i];
          // A certificate counts as pinned if it equals a pinned one or verifies against its
          // public key; a failed verify just moves on to the next pinned certificate.
          for (Certificate mTru : mCert) {
            if (c.equals(mTru)) {
              trusted = true;
              break;
            }
            try {
              c.verify(mTru.getPublicKey());
              trusted = true;
              break;
            } catch (Exception e) {
            }
          }
          // Validity is checked even on the matching certificate, so a pinned but expired
          // certificate ends with trusted and validDate both set and raises the expiry error.
          try {
            c.checkValidity();
          } catch (Exception e) {
            validDate = false;
            break;
          }
          if (trusted) {
            cert = c;
            break;
          }
          if (i + 1 >= chain.length) {
            break;
          }
          X509Certificate issuer = chain[i + 1];
          // A negative value means the next certificate is not a CA, so the walk stops there and
          // the chain stays untrusted.
          if (issuer.getBasicConstraints() < 0) {
            break;
          }
          try {
            c.verify(issuer.getPublicKey());
          } catch (Exception e) {
            break;
          }
        }
        // The trust failure is tested first, so an unpinned chain that is also expired reports
        // "not trusted" rather than expiry.
        if (!trusted)
          throw new CertificateException("Certificate not trusted", new RuntimeException("Certificate not trusted"));
        if (!validDate)
          throw new CertificateException("Certificate not trusted. It has expired", new RuntimeException("Certificate not trusted. It has expired"));
        Log.d("WhisperSSLSocketFactory", "accepted cert = " + cert);
      }

      public X509Certificate[] getAcceptedIssuers() {
        return null;
      }
    };
    // Only trust is replaced; null key managers and random source leave those to the provider's
    // defaults.
    sslContext.init(null, new TrustManager[]{tm}, null);
  }

  @Override
  public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
    SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
    // A hostname mismatch surfaces as an exception here, so the socket is never returned to the
    // caller.
    getHostnameVerifier().verify(host, sslSocket);
    return sslSocket;
  }

  @Override
  public Socket createSocket() throws IOException {
    // The socket is unconnected, so no host is known yet and no hostname check runs.
    return sslContext.getSocketFactory().createSocket();
  }

}
