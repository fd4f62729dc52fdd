/*
 * Builds and holds one chat command, with fluent setters: handlers, aliases, tab-completion
 * arguments by position, a permission, and enabled and hidden flags. CommandService reads these
 * fields. register adds the command to the service's shared list and puts a stub for each alias
 * into the server command map. unregister reverses both steps. The service reference is static and
 * set by CommandService's constructor, so that service must exist before any register or
 * unregister call.
 */
package cz.bralera.core.services.command;

import com.google.common.collect.Lists;

import cz.bralera.common.abstraction.model.IControllable;
import cz.bralera.core.services.ServersidePlugin;
import cz.bralera.core.services.command.interfaces.ICommandWrapper;
import cz.bralera.core.services.command.interfaces.handlers.ICommandConsoleHandler;
import cz.bralera.core.services.command.interfaces.handlers.ICommandExceptionHandler;
import cz.bralera.core.services.command.interfaces.handlers.ICommandExecuteHandler;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.event.server.ServerCommandEvent;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Command implements ICommandWrapper {
	private ICommandExecuteHandler executeHandler;
	private ICommandExceptionHandler exceptionHandler;
	private ICommandConsoleHandler consoleHandler;

	/**
	 * Shared by every Command, so the last CommandService constructed receives all registrations.
	 */
	private static CommandService<? extends ServersidePlugin> commandService;

	private Class<? extends IControllable> registeredClass = null;
	private String requiredPermission = null;
	private boolean consoleSupport = false;
	private String[] aliases;
	/**
	 * The outer index is the argument position, where 0 is the first word after the label. The
	 * inner list holds alternative Argument sets for that position, chosen by what the previous
	 * word was.
	 */
	private List<List<Argument>> arguments = Lists.newArrayList();

	/**
	 * A disabled command stays registered, but all three CommandService listeners skip it.
	 */
	private boolean isEnabled = true;
	private boolean isHidden = false;

	@Override
	public Command setExecuteHandler(@NotNull ICommandExecuteHandler handler) {
		this.executeHandler = handler;
		return this;
	}

	@Override
	public ICommandWrapper setExceptionHandler(@NotNull ICommandExceptionHandler handler) {
		this.exceptionHandler = handler;
		return this;
	}

	@Override
	public ICommandWrapper setConsoleHandler(@NotNull ICommandConsoleHandler handler) {
		this.consoleHandler = handler;
		// A console handler also turns console support on; setConsoleSupport can turn it off again
		// without removing the handler.
		this.consoleSupport = true;
		return this;
	}

	@Override
	public ICommandWrapper withAliases(@NotNull String... aliases) {
		// register and unregister iterate these aliases, so they must be set before either call.
		this.aliases = aliases;
		return this;
	}

	@Override
	public @NotNull String[] getAliases() {
		return aliases;
	}

	@Override
	public ICommandWrapper withArguments(@NotNull List<List<Argument>> arguments) {
		this.arguments = arguments;
		return this;
	}

	@Override
	public @NotNull List<List<Argument>> getArguments() {
		return this.arguments;
	}

	@Override
	public ICommandWrapper setRequiredPermission(@NotNull String permission) {
		this.requiredPermission = permission;
		return this;
	}

	@Override
	public @Nullable String getRequiredPermission() {
		return requiredPermission;
	}

	@Override
	public ICommandWrapper hideInTabComplete(boolean hide) {
		this.isHidden = hide;
		return this;
	}

	@Override
	public boolean isHiddenInTabComplete() {
		return isHidden;
	}

	@Override
	public ICommandWrapper setEnabled(boolean enabled) {
		this.isEnabled = enabled;
		return this;
	}

	@Override
	public boolean isEnabled() {
		return isEnabled;
	}

	@Override
	public void register(Class<? extends IControllable> clazz) {
		this.registeredClass = clazz;

		commandService.getCommands().add(this);

		for (String alias : aliases) {
			// Running the stub fires a ServerCommandEvent with the label and arguments joined back
			// into one line. CommandService.commandConsoleEvent handles that event when the
			// command supports the console. Player input that matches an enabled alias is already
			// cancelled in commandEvent.
			org.bukkit.command.Command command = new org.bukkit.command.Command(alias) {
				@Override
				public boolean execute(@NotNull CommandSender sender, @NotNull String commandLabel, @NotNull String[] args) {
					Bukkit.getPluginManager().callEvent(new ServerCommandEvent(sender, commandLabel + " " + String.join(" ", args)));
					return true;
				}
			};

			command.setPermission(this.requiredPermission);
			// The label is the lowercased alias, and the command is also filed under the fallback
			// prefix. unregister looks it up under that prefix.
			Bukkit.getCommandMap().register(alias.toLowerCase(), "Ethernal", command);
		}
	}

	@Override
	public void unregister() {
		commandService.getCommands().remove(this);

		for (String alias : aliases) {
			// An alias that was never registered, or was already removed, has no entry and is
			// skipped.
			org.bukkit.command.Command command = Bukkit.getCommandMap().getCommand("Ethernal:" + alias);
			if (command == null)
				continue;
			command.unregister(Bukkit.getCommandMap());
			// Bukkit's unregister leaves the map's entries, so each key bound to the command goes here.
			Bukkit.getCommandMap().getKnownCommands().values().removeIf(known -> known == command);
		}
	}

	/**
	 * Called from CommandService's constructor. Any later service replaces the earlier one for all
	 * commands.
	 */
	public static void setCommandService(@NotNull CommandService<?> service) {
		Command.commandService = service;
	}

	public ICommandExecuteHandler getExecuteHandler() {
		return executeHandler;
	}

	public ICommandExceptionHandler getExceptionHandler() {
		return exceptionHandler;
	}

	public ICommandConsoleHandler getConsoleHandler() {
		return consoleHandler;
	}

	public boolean isConsoleSupport() {
		return consoleSupport;
	}

	public boolean isHidden() {
		return isHidden;
	}

	public Class<? extends IControllable> getRegisteredClass() {
		return registeredClass;
	}

	/**
	 * Can turn console support on or off whether or not a console handler is set.
	 */
	public void setConsoleSupport(boolean consoleSupport) {
		this.consoleSupport = consoleSupport;
	}
}
