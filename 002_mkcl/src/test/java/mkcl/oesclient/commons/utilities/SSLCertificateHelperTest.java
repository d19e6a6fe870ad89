/*
 * Checks how SSLCertificateHelper.isSSLCertficateInstalled reports a server certificate. It starts
 * a local HTTPS server with a freshly generated self-signed key, then calls the helper before and
 * after the JVM-wide default socket factory is made to trust that key. The keytool process must
 * exit with 0 before the store is loaded. One store then supplies both the server's key material
 * and the trust material.
 */
package mkcl.oesclient.commons.utilities;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

/** The SSL check of a URL, against an HTTPS server on this machine with a key made by keytool. */
public class SSLCertificateHelperTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void aCertificateCountsOnlyWhenTrusted() throws Exception {
		File store = new File(folder.getRoot(), "local.p12");
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "local",
				"-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=localhost", "-ext", "SAN=ip:127.0.0.1", "-validity", "2",
				"-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", "changeit", "-keypass", "changeit")
				.inheritIO().start();
		assertEquals(0, keytool.waitFor());
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(store)) {
			keys.load(in, "changeit".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, "changeit".toCharArray());
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// Initialising the trust factory with the key store itself makes the self-signed
		// certificate its own trust anchor.
		tmf.init(keys);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);

		// Port 0 lets the system pick a free port, which is read back through getAddress when the
		// URL is built.
		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(context));
		server.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		// The default factory is shared by the whole JVM, so it is saved here and restored in
		// finally. Otherwise later tests would keep trusting this key.
		SSLSocketFactory systemDefault = HttpsURLConnection.getDefaultSSLSocketFactory();
		try {
			String url = "https://127.0.0.1:" + server.getAddress().getPort() + "/";
			// With the stock trust store the certificate is not trusted and 1 is expected. Once
			// the default factory trusts the key, 0 is expected. A bare host with no scheme is
			// expected to give 3.
			assertEquals(1, SSLCertificateHelper.isSSLCertficateInstalled(url));
			HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
			assertEquals(0, SSLCertificateHelper.isSSLCertficateInstalled(url));
			assertEquals(3, SSLCertificateHelper.isSSLCertficateInstalled("127.0.0.1"));
		} finally {
			HttpsURLConnection.setDefaultSSLSocketFactory(systemDefault);
			server.stop(0);
		}
	}
}
