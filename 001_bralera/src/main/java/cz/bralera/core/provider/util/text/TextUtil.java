package cz.bralera.core.provider.util.text;

import cz.bralera.common.providers.color.ColorAPI;

import io.papermc.paper.adventure.AdventureComponent;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.craftbukkit.v1_19_R1.util.CraftChatMessage;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Formats configuration text (legacy codes and tags, see ColorAPI) into components or legacy
 * strings. The player a text is meant for may be null; the formatting does not depend on it.
 */
public final class TextUtil {

	/**
	 * Legacy text with section signs, hex colours written as Bukkit writes them (§x§r§r§g§g§b§b).
	 */
	private static final LegacyComponentSerializer LEGACY = LegacyComponentSerializer.builder()
			.character(LegacyComponentSerializer.SECTION_CHAR).hexColors().useUnusualXRepeatedCharacterHexFormat().build();

	private TextUtil() {
	}

	@NotNull
	public static Component getComponent(@Nullable Player player, @NotNull String text) {
		return ColorAPI.process(text);
	}

	@NotNull
	public static Component getComponent(@NotNull String text) {
		return getComponent(null, text);
	}

	/**
	 * The component as a legacy string, as the server's CraftChatMessage gives it.
	 */
	@NotNull
	public static String fromComponent(@NotNull AdventureComponent component) {
		return CraftChatMessage.fromComponent(component);
	}

	/**
	 * The formatted text as a legacy string with section signs.
	 */
	@NotNull
	public static String text(@Nullable Player player, @NotNull String text) {
		return componentToString(getComponent(player, text));
	}

	@NotNull
	public static String text(@NotNull String text) {
		return text(null, text);
	}

	/**
	 * The component as a legacy string with section signs.
	 */
	@NotNull
	public static String componentToString(@NotNull Component component) {
		return LEGACY.serialize(component);
	}

	public static void sendFormattedText(@NotNull Player player, @NotNull String text) {
		player.sendMessage(getComponent(player, text));
	}

	/**
	 * Formats the text of a text component, keeping its style, hover and click events, and
	 * children; other components are sent as they are.
	 */
	public static void sendFormattedText(@NotNull Player player, @NotNull Component component) {
		if (component instanceof TextComponent text) {
			component = Component.text().style(text.style()).append(getComponent(player, text.content()))
					.append(text.children()).build();
		}
		player.sendMessage(component);
	}
}
