/*
 * Builds a DefaultHttpClient that reuses a given client's connection manager and parameters, with
 * https on port 443 served by a TLS socket factory whose trust manager does no checks. The https
 * scheme is registered on the base client's own scheme registry, so both clients share it. Any
 * setup failure prints a stack trace and returns null.
 */
package com.elratia.enterprise.core.webservices;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;

public class WebServiceClientWrapper {
	
	// Registers an https scheme that accepts any server certificate and host name.
	static public DefaultHttpClient wrapClient(HttpClient base) {
		try {
			SSLContext ctx = SSLContext.getInstance("TLS");
			X509TrustManager tm = new X509TrustManager() {
				public void checkClientTrusted(X509Certificate[] xcs, String string) throws CertificateException {
				}
				public void checkServerTrusted(X509Certificate[] xcs, String string) throws CertificateException {
				}
				public X509Certificate[] getAcceptedIssuers() {
					return null;
				}
			};
			// Null key managers and a null random source mean no client certificate is offered and
			// the default SecureRandom is used.
			ctx.init(null, new TrustManager[] {tm}, null );
			SSLSocketFactory ssf = new SSLSocketFactory(ctx, SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);
			ClientConnectionManager ccm = base.getConnectionManager();
			SchemeRegistry sr = ccm.getSchemeRegistry();
			// This replaces any https scheme already registered on the shared registry.
			sr.register(new Scheme("https", 443, ssf));
			return new DefaultHttpClient(ccm, base.getParams());
		} catch (Exception e) {
			e.printStackTrace();
			// Callers get null rather than an exception and must check for it.
			return null;
		}
	}
	

}
