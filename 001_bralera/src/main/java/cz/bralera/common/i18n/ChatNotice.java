package cz.bralera.common.i18n;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

/**
 * Short notices sent to a player: errors in red, information in aqua, unless the message has its
 * own colour.
 */
public final class ChatNotice {

    private ChatNotice() {
    }

    public static void error(@NotNull Player player, @NotNull Component message) {
        player.sendMessage(message.colorIfAbsent(NamedTextColor.RED));
    }

    public static void info(@NotNull Player player, @NotNull Component message) {
        player.sendMessage(message.colorIfAbsent(NamedTextColor.AQUA));
    }
}
