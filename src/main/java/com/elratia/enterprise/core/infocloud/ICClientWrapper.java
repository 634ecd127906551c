/*
 * Builds an HTTP client that shares the given client's connection manager and parameters, but
 * sends https on port 443 through a TLS factory with default trust and strict hostname checks.
 */
package com.elratia.enterprise.core.infocloud;

import javax.net.ssl.SSLContext;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;

public class ICClientWrapper {

    public static DefaultHttpClient wrapClient(HttpClient base) {
        try {
            SSLContext ctx = SSLContext.getInstance("TLS");
            // default trust managers: server certificates are validated
            ctx.init(null, null, null);
            SSLSocketFactory ssf = new SSLSocketFactory(ctx,
                    SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
            ClientConnectionManager ccm = base.getConnectionManager();
            SchemeRegistry sr = ccm.getSchemeRegistry();
            // Registering alters the registry owned by base's connection manager, so base also
            // gets this scheme, and any earlier https entry is replaced.
            sr.register(new Scheme("https", 443, ssf));
            return new DefaultHttpClient(ccm, base.getParams());
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any failure is printed and turned into null, so callers must check the result.
            return null;
        }
    }
}
