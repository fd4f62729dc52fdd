package cz.bralera.core.provider.util;

import cz.bralera.core.services.ServersidePlugin;

import java.util.List;
import java.util.Locale;

import org.bukkit.Material;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Checks configured values. A missing or unusable value is logged, naming the file and key, and
 * the fallback is used instead.
 */
public final class ConfigUtil {

	private ConfigUtil() {
	}

	/**
	 * The material named by the value, written in any case and with spaces for underscores, e.g.
	 * "prismarine shard".
	 */
	@NotNull
	public static Material getMaterial(@NotNull ServersidePlugin plugin, @NotNull String file, @NotNull String key, @Nullable String value, @NotNull Material fallback) {
		if (value != null) {
			try {
				return Material.valueOf(value.toUpperCase(Locale.ROOT).replace(' ', '_'));
			} catch (IllegalArgumentException ignored) {
				// Logged below.
			}
		}
		plugin.getPluginLogger().error("Error in file: '{}' in '{}' value! Material {} doesn't exist! Using {}", file, key, value, fallback);
		return fallback;
	}

	@NotNull
	public static String getString(@NotNull ServersidePlugin plugin, @NotNull String file, @NotNull String key, @Nullable String value, @NotNull String fallback) {
		if (value != null) return value;
		plugin.getPluginLogger().error("Error in file: '{}' in '{}' value! The value is missing! Using '{}'", file, key, fallback);
		return fallback;
	}

	@NotNull
	public static List<String> getStringList(@NotNull ServersidePlugin plugin, @NotNull String file, @NotNull String key, @Nullable List<String> value, @NotNull List<String> fallback) {
		if (value != null) return value;
		plugin.getPluginLogger().error("Error in file: '{}' in '{}' value! The list is missing! Using {}", file, key, fallback);
		return fallback;
	}
}
