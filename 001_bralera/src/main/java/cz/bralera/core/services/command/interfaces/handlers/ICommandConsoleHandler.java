package cz.bralera.core.services.command.interfaces.handlers;

import org.bukkit.command.CommandSender;
import org.jetbrains.annotations.NotNull;

/**
 * Runs a command typed at the console.
 */
@FunctionalInterface
public interface ICommandConsoleHandler {

	void consoleHandler(@NotNull CommandSender sender, @NotNull String[] args, @NotNull String label);
}
