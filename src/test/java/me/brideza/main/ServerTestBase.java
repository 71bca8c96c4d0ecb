package me.brideza.main;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import me.idlibrary.main.IDLibrary;
import net.milkbowl.vault.Vault;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/**
 * Starts the stand-in server for each test, with BrideZa loaded from its plugin.yml as the server
 * loads it. Surefire runs the tests in target/server.
 */
abstract class ServerTestBase {
	Server server;
	PluginManager plugins;
	main plugin;
	/**
	 * Collects System.out while a test runs; consoleText decodes it as UTF-8.
	 */
	final ByteArrayOutputStream console = new ByteArrayOutputStream();
	private final PrintStream stdout = System.out;
	private static boolean firstTest = true;

	@BeforeEach
	void startServer() throws Exception {
		// The plugin keeps its item and toggle data in static fields, loaded once a JVM: the data
		// files go with the first test of a JVM; later tests start only from a fresh config.yml.
		File folder = new File(firstTest ? "plugins" : "plugins/BrideZa/config.yml");
		firstTest = false;
		if(folder.exists())
			try(Stream<Path> files = Files.walk(folder.toPath())) {
				// Reverse order deletes the files before their directories, which must be empty to
				// be deleted.
				files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
			}
		// Autoflush makes every printed line visible to consoleText at once.
		System.setOut(new PrintStream(console, true, "UTF-8"));
		server = new Server();
		// The server is installed before the plugin loads, so the plugin's Bukkit calls reach this
		// server.
		Bukkit.setServer(server);
		plugins = server.getPluginManager();
		// The plugin is only loaded here; start enables it after config.yml is written.
		plugin = (main) plugins.loadPlugin(new PluginDescriptionFile(getClass().getClassLoader().getResourceAsStream("plugin.yml")));
	}

	@AfterEach
	void restoreOut() {
		System.setOut(stdout);
	}

	void enableStandIns(boolean vault, boolean idLibrary) throws ReflectiveOperationException {
		if(vault)
			plugins.enablePlugin(plugins.loadPlugin(new PluginDescriptionFile("Vault", "1.7", Vault.class.getName())));
		if(idLibrary)
			plugins.enablePlugin(plugins.loadPlugin(new PluginDescriptionFile("ID-Library", "1.0", IDLibrary.class.getName())));
	}

	/** Both stand-ins and BrideZa enabled, with the given options set in config.yml first. */
	void start(Object... pathsAndValues) throws Exception {
		// Vault and ID-Library are enabled before BrideZa, so BrideZa finds them when it is
		// enabled.
		enableStandIns(true, true);
		setConfig(pathsAndValues);
		plugins.enablePlugin(plugin);
	}

	void setConfig(Object... pathsAndValues) throws IOException {
		File file = new File("plugins/BrideZa/config.yml");
		YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
		// Arguments come in path/value pairs; an odd count throws ArrayIndexOutOfBoundsException.
		for(int i = 0; i < pathsAndValues.length; i += 2)
			config.set((String) pathsAndValues[i], pathsAndValues[i + 1]);
		// The plugin reads the file when enabled or on gchestshopreload, so later changes need a
		// reload.
		config.save(file);
	}

	String consoleText() {
		return new String(console.toByteArray(), StandardCharsets.UTF_8);
	}

	/** A message, or the first line of a list, as a player gets it from the plugin's language file. */
	static String msg(String lang, String key) {
		YamlConfiguration file = YamlConfiguration.loadConfiguration(new InputStreamReader(ServerTestBase.class.getClassLoader().getResourceAsStream("lang/" + lang + ".yml"), StandardCharsets.UTF_8));
		List<String> lines = file.getStringList(key);
		// "[P]" becomes the prefix, and "&" colour codes become "§" codes, as players see them.
		String text = lines.isEmpty() ? file.getString(key) : lines.get(0);
		return ChatColor.translateAlternateColorCodes('&', text.replace("[P]", file.getString("Plugin.plugin-prefix")));
	}

	static String msg(String key) {
		return msg("en_en", key);
	}

	static String last(List<String> messages) {
		// Returns null for no messages, so an expected null asserts that the player got no answer.
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}
}
