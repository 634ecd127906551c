/*
 * Builds an Apache HttpClient DefaultHttpClient whose "https" scheme uses an SSL socket factory
 * chosen by the ssl flag. With ssl false, the context takes its key managers from the JRE's
 * cacerts keystore, leaves trust to the provider's defaults and checks hostnames in
 * browser-compatible mode. With ssl true, the trust manager from getTrustingManager accepts any
 * certificate chain, and any hostname is allowed. Each call returns a new client.
 */
package com.elratia.enterprise.module.webservice;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509KeyManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpsClientTrustingAllCerts {

    /**
     * Set only in the constructor; it selects the branch taken in httpClientTrustingAllSSLCerts.
     */
    private boolean ssl;

    public HttpsClientTrustingAllCerts(boolean ssl)
    {
        this.ssl = ssl;
    }

    public DefaultHttpClient httpClientTrustingAllSSLCerts() throws KeyStoreException, NoSuchAlgorithmException, CertificateException, IOException, UnrecoverableKeyException, KeyManagementException
    {
        DefaultHttpClient httpclient;

        if (ssl == false)
        {
            String javaWorkDir = "/lib/security/cacerts";
            String javaHome = System.getProperty("java.home");
            // Example: a java.home of "/opt/jre" gives "/opt/jre/lib/security/cacerts"; on Windows
            // the suffix's slashes become backslashes before it is appended.
            String sslServerCerts = javaHome + javaWorkDir.replace('/', File.separatorChar);
            // A missing keystore file ends the call with a CertificateException whose text points
            // the user to the -ssl=any option.
            if (!new File(sslServerCerts).exists())
            {
                throw new CertificateException("Command failed: This Automate Schedule server is configured for secure connections but the certificate is Untrusted.\nUse the -ssl=any option parameter to accept the Untrusted Connection.");
            }

            KeyStore trustStore  = KeyStore.getInstance(KeyStore.getDefaultType());
            FileInputStream instream = new FileInputStream(sslServerCerts);
            try
            {
                // A null password loads the store without checking its integrity.
                trustStore.load(instream, null);
            }
            finally {
                if (instream != null) {
                    instream.close();
                }
            }

            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(trustStore, null);
            KeyManager []km = kmf.getKeyManagers();

            // Only the first key manager from the factory is given to the context.
            X509KeyManager x509km = (X509KeyManager) km[0];

            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null trust managers and a null random source let the provider use its default trust
            // material and SecureRandom.
            sslContext.init(new KeyManager[] { x509km }, null , null);

            SSLSocketFactory socketFactory = new SSLSocketFactory(sslContext, SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            // Registering under "https" replaces the client's default https scheme; 443 is only
            // the port used when a URL gives none.
            Scheme scheme = new Scheme("https", 443, socketFactory);
            httpclient = new DefaultHttpClient();
            httpclient.getConnectionManager().getSchemeRegistry().register(scheme);

        }
        else
        {
            SSLContext ctx = SSLContext.getInstance("SSL");
            ctx.init(null, getTrustingManager(), new SecureRandom());

            // ALLOW_ALL_HOSTNAME_VERIFIER accepts a certificate whatever host name it carries.
            SSLSocketFactory socketFactory = new SSLSocketFactory(ctx, SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);
            Scheme scheme = new Scheme("https", 443, socketFactory);
            httpclient = new DefaultHttpClient();
            httpclient.getConnectionManager().getSchemeRegistry().register(scheme);
        }

        return httpclient;
    }

    /**
     * Returns a one-element array whose X509TrustManager accepts every client and server chain by
     * returning without throwing; getAcceptedIssuers returns null.
     */
    public TrustManager[] getTrustingManager() {
        // Create a trust manager that does not validate certificate chains
        return new TrustManager[] {new X509TrustManager() {
            public java.security.cert.X509Certificate[] getAcceptedIssuers() {
                return null;
            }
            public void checkClientTrusted(X509Certificate[] certs, String authType) {
            }
            public void checkServerTrusted(X509Certificate[] certs, String authType) {
            }
        }
        };
    }


}
