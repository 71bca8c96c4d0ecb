/*
 * Setup runs in a set order. serveVersion runs once per class: it builds the key store, installs
 * its SSL context as the JVM-wide default for HttpsURLConnection, and starts the server.
 * pointAtTheLocalServer then runs before each test: it resets the served version to 2.0 and aims
 * plugin.UpdateURL at the server's port. The tests cover a newer version found at enable and at
 * join, an equal version, and an unreachable address. Only players granted GWarp.Update are
 * expected to get a notice.
 */
package me.brideza.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Collections;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

/**
 * The update check against an HTTPS server of the test's own on 127.0.0.1, with a self-signed key
 * made by keytool that the test trusts; the plugin's UpdateURL field is pointed at it.
 */
class UpdateTest extends ServerTestBase {
	static HttpsServer https;
	/**
	 * Read by the handler on every request, so a test that sets it before start changes what the
	 * check sees.
	 */
	static String newest;
	Player holder, player;

	@BeforeAll
	static void serveVersion() throws Exception {
		File store = new File("update-test.p12");
		// A store left from an earlier run would already hold the alias, and keytool -genkeypair
		// fails on an existing alias.
		store.delete();
		char[] password = "password".toCharArray();
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore", store.getPath(), "-storetype", "PKCS12",
				"-storepass", "password", "-alias", "update", "-keyalg", "RSA", "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1", "-validity", "2").inheritIO().start();
		assertEquals(0, keytool.waitFor());
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try(InputStream in = new FileInputStream(store)) {
			keys.load(in, password);
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, password);
		TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// Trusting the same store makes the self-signed certificate its own trust anchor.
		trustManagers.init(keys);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
		// This affects every HttpsURLConnection created afterwards in this JVM, not only those of
		// this class.
		HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
		// Port 0 lets the system choose a free port, which pointAtTheLocalServer reads back; a
		// backlog of 0 means the system default.
		https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		// The context "/" matches any path, including "/version".
		https.createContext("/", exchange -> {
			// The body is the version plus a newline, e.g. "2.0\n".
			byte[] body = (newest + "\n").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		https.start();
	}

	@AfterAll
	static void stopServing() {
		https.stop(0);
	}

	@BeforeEach
	void pointAtTheLocalServer() {
		newest = "2.0";
		plugin.UpdateURL = "https://127.0.0.1:" + https.getAddress().getPort() + "/version";
	}

	static String notice(String key) {
		// Fills both placeholders with 2.0 and 1.0, on the expectation that the plugin reports its
		// own version as 1.0.
		return msg("Plugin." + key).replace("%NewVersion%", "2.0").replace("%Version%", "1.0");
	}

	@Test
	void aNewVersionAtEnableTellsTheConsoleAndHolders() throws Exception {
		// The holder joins before start, so only the check at enable can reach them.
		holder = server.join("Op", "GWarp.Update");
		player = server.join("Alex");
		start("Options.check-for-update-on-reload", true);
		assertTrue(consoleText().contains(notice("plugin-update-console") + System.lineSeparator()));
		// singletonList equality means exactly one message, the notice.
		assertEquals(Collections.singletonList(notice("plugin-update-player")), holder.getMessages());
		assertTrue(player.getMessages().isEmpty());
	}

	@Test
	void aNewVersionAtJoinTellsHoldersOnly() throws Exception {
		start("Options.check-for-update-on-join", true);
		holder = server.join("Op", "GWarp.Update");
		player = server.join("Alex");
		assertEquals(Collections.singletonList(notice("plugin-update-player")), holder.getMessages());
		assertTrue(player.getMessages().isEmpty());
	}

	@Test
	void theSameVersionTellsNobody() throws Exception {
		newest = "1.0";
		holder = server.join("Op", "GWarp.Update");
		start("Options.check-for-update-on-reload", true, "Options.check-for-update-on-join", true);
		// Server.join finds the same Player object by the name-derived UUID, so rejoining as "Op"
		// runs the join check against holder again.
		server.quit(holder);
		server.join("Op");
		assertTrue(holder.getMessages().isEmpty());
		assertFalse(consoleText().contains("1.0"));
	}

	@Test
	void anUnreachableServerCountsAsUpToDate() throws Exception {
		// Nothing is expected to listen on port 1.
		plugin.UpdateURL = "https://127.0.0.1:1/version";
		holder = server.join("Op", "GWarp.Update");
		start("Options.check-for-update-on-reload", true, "Options.check-for-update-on-join", true);
		server.quit(holder);
		server.join("Op");
		// The failed check must not disable the plugin.
		assertTrue(plugin.isEnabled());
		assertTrue(holder.getMessages().isEmpty());
	}
}
