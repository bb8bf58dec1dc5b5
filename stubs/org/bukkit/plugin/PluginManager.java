// Stand-in for the Bukkit API (see README): only what the plug-in and the stand-in server call.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Keeps each @EventHandler method and hands an event to every handler whose parameter type it is
 * an instance of, in the order they were registered.
 */
public class PluginManager {

	private final List<Object[]> handlers = new ArrayList<Object[]>();

	public void registerEvents(Listener listener, JavaPlugin plugin) {
		for (Method m : listener.getClass().getMethods()) {
			if (m.isAnnotationPresent(EventHandler.class) && m.getParameterTypes().length == 1) {
				handlers.add(new Object[] { listener, m });
			}
		}
	}

	public <T extends Event> T callEvent(T event) {
		// Handlers run in registration order only, while Bukkit sorts them by priority first.
		for (Object[] h : handlers) {
			Method m = (Method) h[1];
			if (m.getParameterTypes()[0].isInstance(event)) {
				try {
					m.invoke(h[0], event);
				} catch (InvocationTargetException e) {
					e.getCause().printStackTrace(Bukkit.getServer().out);
				} catch (IllegalAccessException e) {
					e.printStackTrace(Bukkit.getServer().out);
				}
			}
		}
		return event;
	}
}
