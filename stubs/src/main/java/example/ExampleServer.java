package example;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import me.idlibrary.main.IDLibrary;
import net.milkbowl.vault.Vault;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Example start, in the stand-in server: it enables the Vault and ID-Library stand-ins, loads the
 * plugin that the plugin.yml on the class path names and enables it, then runs each line typed
 * on standard input as a console command until "stop" or the end of input, and disables the
 * plugins. What the console is told is printed.
 */
public class ExampleServer {
	public static void main(String[] args) throws Exception {
		Server server = new Server();
		Bukkit.setServer(server);
		PluginManager plugins = server.getPluginManager();
		plugins.enablePlugin(plugins.loadPlugin(new PluginDescriptionFile("Vault", "1.7", Vault.class.getName())));
		plugins.enablePlugin(plugins.loadPlugin(new PluginDescriptionFile("ID-Library", "1.0", IDLibrary.class.getName())));
		plugins.enablePlugin(plugins.loadPlugin(new PluginDescriptionFile(ExampleServer.class.getClassLoader().getResourceAsStream("plugin.yml"))));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for(String line = in.readLine(); line != null && !line.trim().equalsIgnoreCase("stop"); line = in.readLine())
			if(!line.trim().isEmpty())
				plugins.dispatchCommand(server.getConsoleSender(), line);
		for(JavaPlugin plugin : plugins.getPlugins())
			plugins.disablePlugin(plugin);
	}
}
