package cz.bralera.core.provider.util.spigot;

import cz.bralera.core.services.ServersidePlugin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

/**
 * Asks Spigot for the latest version of a resource.
 */
public final class UpdateCheckUtil {

	/**
	 * The system property holding the URL the resource id is appended to.
	 */
	private static final String URL_PROPERTY = "updatecheck.url";
	private static final String DEFAULT_URL = "https://api.spigotmc.org/legacy/update.php?resource=";
	private static final int TIMEOUT_MILLIS = 10_000;

	private UpdateCheckUtil() {
	}

	/**
	 * Reads the first line at the update URL plus the resource id on a thread of its own, not the
	 * server's scheduler, so it may be called before the plugin is enabled. The trimmed line is
	 * handed to the consumer on that thread; a failure is logged and the consumer is not called.
	 */
	public static void getVersion(@NotNull ServersidePlugin plugin, @NotNull Consumer<String> consumer, int resourceId) {
		String url = System.getProperty(URL_PROPERTY, DEFAULT_URL) + resourceId;

		Thread thread = new Thread(() -> {
			try {
				URLConnection connection = new URL(url).openConnection();
				connection.setConnectTimeout(TIMEOUT_MILLIS);
				connection.setReadTimeout(TIMEOUT_MILLIS);

				try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
					String line = reader.readLine();
					if (line == null) throw new IOException("empty answer");
					consumer.accept(line.trim());
				}
			} catch (IOException e) {
				plugin.getPluginLogger().error("Couldn't check for updates at '{}': {}", url, e.toString());
			}
		}, "Update check");
		thread.setDaemon(true);
		thread.start();
	}
}
