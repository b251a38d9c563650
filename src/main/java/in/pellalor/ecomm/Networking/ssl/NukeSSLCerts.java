/*
 * Builds an OkHttpClient whose SSL socket factory comes from an SSLContext initialised with the
 * platform's default trust managers. Because the trust manager factory is given a null KeyStore,
 * server certificates are checked against the runtime's default trust store.
 */
package in.pellalor.ecomm.Networking.ssl;

import com.squareup.okhttp.OkHttpClient;

import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class NukeSSLCerts {
	
    public static OkHttpClient getOkHttpClient() {
        try {
            final TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance( TrustManagerFactory.getDefaultAlgorithm() );
            // A null KeyStore makes the factory load the runtime's default set of trusted
            // certificates.
            trustManagerFactory.init( (KeyStore) null );
            final TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();

            final SSLContext sslContext = SSLContext.getInstance( "SSL" );
            // No key managers are passed, so the client offers no certificate of its own during
            // the handshake.
            sslContext.init( null, trustManagers, new SecureRandom() );
            final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

            OkHttpClient okHttpClient = new OkHttpClient();
            okHttpClient.setSslSocketFactory(sslSocketFactory);

            return okHttpClient;
        } catch (Exception e) {
            // Any checked failure, such as an unknown algorithm or an init error, is rethrown
            // unchecked, so callers need no try block.
            throw new RuntimeException(e);
        }
    }	
}
