package me.brideza.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

import example.ExampleServer;

class StartTest extends ServerTestBase {

	@Test
	void startsWithVaultAndIdLibrary() throws Exception {
		start();
		assertTrue(plugin.isEnabled());
		assertTrue(new File("plugins/BrideZa/config.yml").isFile());
		// Each of the eight language files must exist, and the language code is the assertion
		// message, so a failure names the missing file.
		for(String lang : Arrays.asList("de_de", "en_en", "es_es", "fr_fr", "nb_nb", "zh_cn", "cs_cz", "pl_pl"))
			assertTrue(new File("plugins/BrideZa/lang/" + lang + ".yml").isFile(), lang);
		assertTrue(consoleText().contains(msg("Plugin.plugin-start")));
	}

	@Test
	void startsInTheConfiguredLanguage() throws Exception {
		start("Lang.lang", "fr_fr");
		assertTrue(consoleText().contains(msg("fr_fr", "Plugin.plugin-start")));
		// The default start line must be absent, so a start that printed both languages fails.
		assertFalse(consoleText().contains(msg("Plugin.plugin-start")));
	}

	@Test
	void withoutVaultItStopsAgain() throws Exception {
		enableStandIns(false, true);
		plugins.enablePlugin(plugin);
		assertTrue(consoleText().contains(msg("Plugin.plugin-start-error-economy")));
		assertFalse(plugin.isEnabled());
	}

	@Test
	void withoutIdLibraryItStopsAgain() throws Exception {
		enableStandIns(true, false);
		plugins.enablePlugin(plugin);
		assertTrue(consoleText().contains(msg("Plugin.plugin-start-error-idlibrary")));
		assertFalse(plugin.isEnabled());
	}

	@Test
	void disablingPrintsTheStopLine() throws Exception {
		start();
		plugins.disablePlugin(plugin);
		// Because endsWith includes the trailing separator, the stop line must be the very last
		// output.
		assertTrue(consoleText().endsWith(msg("Plugin.plugin-stop") + System.lineSeparator()));
	}

	@Test
	void exampleServerRunsConsoleCommands() throws Exception {
		InputStream stdin = System.in;
		// The give names a player who never joined; "stop" ends ExampleServer's read loop, after
		// which it disables the plugins.
		System.setIn(new ByteArrayInputStream("brideza give Nobody stone 1\ngchestshopreload\nstop\n".getBytes(StandardCharsets.UTF_8)));
		try {
			ExampleServer.main(new String[0]);
		} finally {
			// Restored in finally, so later tests get the real standard input even if main throws.
			System.setIn(stdin);
		}
		String[] lines = consoleText().split(System.lineSeparator());
		assertEquals(msg("Plugin.plugin-start"), lines[0]);
		assertEquals("[BrideZa] Nobody is not online.", lines[1]);
		assertEquals("[BrideZa] Config and language reloaded.", lines[2]);
		assertEquals(msg("Plugin.plugin-stop"), lines[lines.length - 1]);
	}
}
