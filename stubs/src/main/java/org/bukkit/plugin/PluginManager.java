// Part of the stand-in of the Paper API and server, for running this plug-in without a Minecraft server.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;

/** Registers listeners and dispatches events to their {@code @EventHandler} methods. */
public class PluginManager {

    private record Handler(Listener listener, Method method, EventPriority priority, boolean ignoreCancelled) {}

    private final List<Handler> handlers = new CopyOnWriteArrayList<>();

    public void registerEvents(Listener listener, Plugin plugin) {
        // Public methods only; Bukkit also finds the class's non-public handlers.
        for (Method method : listener.getClass().getMethods()) {
            EventHandler annotation = method.getAnnotation(EventHandler.class);
            if (annotation != null && method.getParameterCount() == 1
                    && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                handlers.add(new Handler(listener, method, annotation.priority(), annotation.ignoreCancelled()));
            }
        }
    }

    /**
     * Runs every handler whose event type is the event's class or a supertype of it, from LOWEST
     * to MONITOR; handlers with ignoreCancelled are skipped once the event is cancelled.
     */
    public void callEvent(Event event) {
        List<Handler> matching = handlers.stream()
                .filter(h -> h.method().getParameterTypes()[0].isInstance(event))
                .sorted(Comparator.comparing(Handler::priority))
                .toList();
        for (Handler handler : matching) {
            if (handler.ignoreCancelled() && event instanceof Cancellable c && c.isCancelled()) continue;
            try {
                handler.method().invoke(handler.listener(), event);
            } catch (InvocationTargetException e) {
                // Stops dispatch; Bukkit logs the error and runs the remaining handlers.
                throw new IllegalStateException("Could not pass " + event.getClass().getSimpleName()
                        + " to " + handler.listener().getClass().getName(), e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
