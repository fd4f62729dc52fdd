package cz.bralera.core.services.command.interfaces.handlers;

import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

/**
 * Runs a command typed by a player. An exception thrown here goes to the command's exception
 * handler, if it has one.
 */
@FunctionalInterface
public interface ICommandExecuteHandler {

	void executeHandler(@NotNull Player player, @NotNull String[] args, @NotNull String label);
}
