package cz.bralera.core.services.command.interfaces.handlers;

import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

/**
 * Answers a player whose command threw an exception.
 */
@FunctionalInterface
public interface ICommandExceptionHandler {

	void exceptionHandler(@NotNull Player player, @NotNull String label);
}
