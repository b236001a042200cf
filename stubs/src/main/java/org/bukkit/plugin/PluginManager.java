// Stand-in for Paper: finds a listener's @EventHandler methods and calls them with each event of
// their parameter's type.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public final class PluginManager {
    private record Handler(Listener listener, Method method, boolean ignoreCancelled) {
    }

    private final Map<Class<?>, List<Handler>> handlers = new ConcurrentHashMap<>();

    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getDeclaredMethods()) {
            EventHandler annotation = method.getAnnotation(EventHandler.class);
            if (annotation == null || method.getParameterCount() != 1) continue;
            method.setAccessible(true);
            handlers.computeIfAbsent(method.getParameterTypes()[0], type -> new CopyOnWriteArrayList<>())
                    .add(new Handler(listener, method, annotation.ignoreCancelled()));
        }
    }

    public void callEvent(Event event) {
        // Only the event's exact class is looked up; Paper also calls handlers of a parent class
        // whose handler list it shares.
        for (Handler handler : handlers.getOrDefault(event.getClass(), List.of())) {
            if (handler.ignoreCancelled() && event instanceof Cancellable cancellable && cancellable.isCancelled()) continue;
            try {
                handler.method().invoke(handler.listener(), event);
            } catch (ReflectiveOperationException exception) {
                Logger.getLogger("Server").log(Level.SEVERE, "Could not pass event " + event.getClass().getSimpleName(), exception.getCause());
            }
        }
    }

    public void clearPlugins() {
        handlers.clear();
    }
}
