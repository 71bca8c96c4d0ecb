package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for Bukkit's PluginManager: it loads, enables and disables plugins, hands events to
 * the listeners of enabled plugins and runs a typed command through the plugin that declares it.
 */
public class PluginManager {
	private final Server server;
	private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
	private final List<Consumer<Event>> handlers = new ArrayList<>();

	public PluginManager(Server server) {
		this.server = server;
	}

	/**
	 * Creates the plugin's main class as the server does when it reads a plugin.yml.
	 */
	public JavaPlugin loadPlugin(PluginDescriptionFile description) throws ReflectiveOperationException {
		JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
		plugin.initialize(server, description);
		plugins.put(description.getName(), plugin);
		return plugin;
	}

	public JavaPlugin getPlugin(String name) {
		return plugins.get(name);
	}

	public List<JavaPlugin> getPlugins() {
		return new ArrayList<>(plugins.values());
	}

	public void enablePlugin(JavaPlugin plugin) {
		if(!plugin.isEnabled()) {
			plugin.setEnabled(true);
			plugin.onEnable();
		}
	}

	public void disablePlugin(JavaPlugin plugin) {
		if(plugin.isEnabled()) {
			plugin.setEnabled(false);
			plugin.onDisable();
		}
	}

	public void registerEvents(Listener listener, JavaPlugin plugin) {
		for(Method method : listener.getClass().getMethods()) {
			// Handlers run in registration order, without Bukkit's priorities.
			if(method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1)
				handlers.add(event -> {
					if(plugin.isEnabled() && method.getParameterTypes()[0].isInstance(event)) {
						try {
							method.invoke(listener, event);
						} catch(InvocationTargetException e) {
							e.getCause().printStackTrace();
						} catch(IllegalAccessException e) {
							throw new IllegalStateException(e);
						}
					}
				});
		}
	}

	/**
	 * Returns the event for chaining; Bukkit's callEvent returns nothing.
	 */
	public <T extends Event> T callEvent(T event) {
		for(Consumer<Event> handler : handlers)
			handler.accept(event);
		return event;
	}

	/**
	 * Runs a command line, typed without its slash, through the enabled plugin that declares its
	 * first word as a command or alias.
	 */
	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		String[] words = commandLine.trim().split(" +");
		for(JavaPlugin plugin : plugins.values())
			for(Map.Entry<String, List<String>> command : plugin.getDescription().getCommands().entrySet())
				if(plugin.isEnabled() && (command.getKey().equalsIgnoreCase(words[0]) || command.getValue().contains(words[0].toLowerCase())))
					return plugin.onCommand(sender, new Command(command.getKey()), words[0], Arrays.copyOfRange(words, 1, words.length));
		sender.sendMessage("Unknown command.");
		return false;
	}
}
