// Stand-in server: how it constructs, enables and disables JavaPlugins.
package standin;

import java.io.File;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Consumer;

import org.bukkit.Server;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Hands a JavaPlugin's constructor its server, description and data folder; keeps each plugin's setEnabled. */
public final class Plugins {

    /** What the constructor picks up. */
    public record Init(@NotNull Server server, @NotNull PluginDescriptionFile description, @NotNull File dataFolder) {
    }

    private static final ThreadLocal<Init> PENDING = new ThreadLocal<>();
    private static final Map<Plugin, Consumer<Boolean>> ENABLERS = Collections.synchronizedMap(new WeakHashMap<>());

    private Plugins() {
    }

    /** Runs the no-arg constructor of a plugin's main class. */
    public static <T extends JavaPlugin> @NotNull T construct(@NotNull Class<T> type, @NotNull Init init) throws ReflectiveOperationException {
        PENDING.set(init);
        try {
            return type.getDeclaredConstructor().newInstance();
        } finally {
            PENDING.remove();
        }
    }

    public static @Nullable Init pending() { return PENDING.get(); }

    public static void adopt(@NotNull Plugin plugin, @NotNull Consumer<Boolean> setEnabled) { ENABLERS.put(plugin, setEnabled); }

    /** Sets the flag, then calls onEnable or onDisable if it changed. */
    public static void setEnabled(@NotNull Plugin plugin, boolean enabled) { ENABLERS.get(plugin).accept(enabled); }
}
