package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/** Stand-in for Bukkit's plugin manager: calls the @EventHandler methods of each enabled plug-in's listeners. */
public class PluginManager {
	private final Map<JavaPlugin, Map<Method, Listener>> handlers = new HashMap<JavaPlugin, Map<Method, Listener>>();

	public void registerEvents(Listener listener, JavaPlugin plugin) {
		Map<Method, Listener> methods = handlers.computeIfAbsent(plugin, p -> new LinkedHashMap<Method, Listener>());
		for (Method method : listener.getClass().getMethods()) {
			if (method.isAnnotationPresent(EventHandler.class)) {
				methods.put(method, listener);
			}
		}
	}

	/** Calls each handler whose parameter type the event is an instance of. */
	public void callEvent(Event event) {
		for (Map<Method, Listener> methods : handlers.values()) {
			for (Map.Entry<Method, Listener> handler : methods.entrySet()) {
				if (handler.getKey().getParameterTypes()[0].isInstance(event)) {
					try {
						handler.getKey().invoke(handler.getValue(), event);
					} catch (ReflectiveOperationException e) {
						// A throwing handler stops the call here; Bukkit logs its exception and
						// runs the remaining handlers.
						throw new IllegalStateException(e);
					}
				}
			}
		}
	}

	/** Runs onDisable once and drops the plug-in's handlers. */
	public void disablePlugin(JavaPlugin plugin) {
		handlers.remove(plugin);
		plugin.setEnabled(false);
	}
}
