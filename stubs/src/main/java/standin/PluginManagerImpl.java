// Stand-in server: its PluginManager.
package standin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.logging.Level;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.plugin.IllegalPluginAccessException;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Plugins by name, and the handlers of each HandlerList: the @EventHandler methods (public, or declared in the
 * listener's class) registered under the list of their event class or its nearest superclass with one.
 */
public class PluginManagerImpl implements PluginManager {

    /** One @EventHandler method of a listener. */
    public record Handler(Listener listener, Plugin plugin, Method method, EventPriority priority, boolean ignoreCancelled) {
    }

    /**
     * Handlers are kept in this map rather than inside the HandlerList objects, so
     * HandlerList.unregister or HandlerList.unregisterAll leaves them registered here, unlike
     * Bukkit, where those calls remove them; only this class's own unregister removes them.
     */
    private static final Map<HandlerList, List<Handler>> HANDLERS = new LinkedHashMap<>();

    private final Map<String, Plugin> plugins = new LinkedHashMap<>();

    /** Removes the matching handlers from every list. */
    public static synchronized void unregister(@NotNull Predicate<Handler> which) {
        HANDLERS.values().forEach(list -> list.removeIf(which));
    }

    private static synchronized void register(HandlerList list, Handler handler) {
        HANDLERS.computeIfAbsent(list, k -> new ArrayList<>()).add(handler);
    }

    /** A snapshot by priority, then registration, so handlers may unregister while an event runs. */
    private static synchronized List<Handler> handlers(HandlerList list) {
        List<Handler> copy = new ArrayList<>(HANDLERS.getOrDefault(list, List.of()));
        copy.sort(Comparator.comparing(Handler::priority));
        return copy;
    }

    public synchronized void addPlugin(@NotNull Plugin plugin) { plugins.put(plugin.getName(), plugin); }

    @Override
    public synchronized @Nullable Plugin getPlugin(@NotNull String name) { return plugins.get(name.replace(' ', '_')); }

    @Override
    public void registerEvents(@NotNull Listener listener, @NotNull Plugin plugin) {
        if (!plugin.isEnabled()) {
            throw new IllegalPluginAccessException("Plugin attempted to register " + listener + " while not enabled");
        }
        Set<Method> methods = new LinkedHashSet<>(Arrays.asList(listener.getClass().getMethods()));
        methods.addAll(Arrays.asList(listener.getClass().getDeclaredMethods()));
        for (Method method : methods) {
            EventHandler eh = method.getAnnotation(EventHandler.class);
            if (eh == null || method.isBridge() || method.isSynthetic()) {
                continue;
            }
            Class<?>[] params = method.getParameterTypes();
            if (params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
                plugin.getLogger().severe(plugin.getDescription().getFullName() + " attempted to register an invalid EventHandler method signature \""
                        + method.toGenericString() + "\" in " + listener.getClass());
                continue;
            }
            method.setAccessible(true);
            register(handlerList(params[0]), new Handler(listener, plugin, method, eh.priority(), eh.ignoreCancelled()));
        }
    }

    private static HandlerList handlerList(Class<?> type) {
        for (Class<?> c = type; c != null && Event.class.isAssignableFrom(c); c = c.getSuperclass()) {
            try {
                Method m = c.getDeclaredMethod("getHandlerList");
                if (Modifier.isStatic(m.getModifiers())) {
                    m.setAccessible(true);
                    return (HandlerList) m.invoke(null);
                }
            } catch (ReflectiveOperationException ignored) {
                // look further up
            }
        }
        throw new IllegalPluginAccessException("Unable to find handler list for event " + type.getName() + ". Static getHandlerList method required!");
    }

    /** Handlers of disabled plugins, of other event classes, or ignoring a cancelled event are skipped. */
    @Override
    public void callEvent(@NotNull Event event) {
        // The event runs on the calling thread with no check of Event.isAsynchronous, unlike
        // Paper, which throws when an event is fired from the wrong thread.
        for (Handler h : handlers(event.getHandlers())) {
            if (!h.plugin().isEnabled() || !h.method().getParameterTypes()[0].isInstance(event)
                    || (h.ignoreCancelled() && event instanceof Cancellable c && c.isCancelled())) {
                continue;
            }
            try {
                h.method().invoke(h.listener(), event);
            } catch (InvocationTargetException | IllegalAccessException ex) {
                h.plugin().getLogger().log(Level.SEVERE, "Could not pass event " + event.getEventName() + " to "
                        + h.plugin().getDescription().getFullName(), ex.getCause() != null ? ex.getCause() : ex);
            }
        }
    }
}
