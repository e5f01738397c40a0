// Stand-in for Bukkit's PluginManager: registers listeners, hands events to their @EventHandler methods, disables plug-ins.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.craftbukkit.v1_16_R3.CraftServer;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {

    private final CraftServer server;
    private final Map<Listener, JavaPlugin> listeners = new LinkedHashMap<>();

    public PluginManager(CraftServer server) {
        this.server = server;
    }

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        listeners.put(listener, plugin);
    }

    /**
     * Calls each registered @EventHandler method whose parameter type the event has.
     */
    public void callEvent(Object event) {
        for (Listener listener : new ArrayList<>(listeners.keySet())) {
            // Handlers run in registration order, ignoring priority, and only public ones are
            // found; Bukkit also finds non-public ones.
            for (Method method : listener.getClass().getMethods()) {
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1 && method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.invoke(listener, event);
                    } catch (InvocationTargetException e) {
                        e.getCause().printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Cancels the plug-in's tasks, drops its listeners and calls its onDisable.
     */
    public void disablePlugin(JavaPlugin plugin) {
        server.cancelTasks(plugin);
        listeners.values().removeIf(owner -> owner == plugin);
        plugin.onDisable();
    }
}
