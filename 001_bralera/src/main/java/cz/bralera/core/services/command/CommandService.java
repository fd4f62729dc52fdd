/*
 * Owns the list of registered Command objects and routes three Bukkit events to them: tab
 * completion, console command lines and player command lines. Constructing it installs itself as
 * the static service that Command.register uses. init and terminate call the inherited listener
 * registration methods, and reload runs terminate then init. Each listener compares the first word
 * of the input with every enabled command's aliases, ignoring case. On a match it cancels the
 * event so the server does not run the line itself, then passes the remaining words and the typed
 * label to the command's handler.
 */
package cz.bralera.core.services.command;

import com.google.common.collect.Lists;

import cz.bralera.common.abstraction.model.IControllable;
import cz.bralera.core.abstraction.AServersideService;
import cz.bralera.core.services.ServersidePlugin;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandException;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.server.ServerCommandEvent;
import org.bukkit.event.server.TabCompleteEvent;
import org.bukkit.util.StringUtil;
import org.jetbrains.annotations.NotNull;

public class CommandService<Plug extends ServersidePlugin> extends AServersideService<Plug> {

	private static final Logger log = LogManager.getLogger("Command Service");

	/**
	 * Filled and emptied only through Command.register and Command.unregister.
	 */
	private final ArrayList<Command> commands = new ArrayList<>();

	/**
	 * Sent when a player lacks a command's permission. The field is static and not final, so
	 * replacing it changes the message for every command.
	 */
	public static Component NO_PERMISSION_MSG = Component.text(ChatColor.RED + "You don't have permissions!");

	public CommandService(@NotNull Plug plugin) {
		super(plugin, "Command Service");

		// The last service constructed becomes the one that every Command registers with.
		Command.setCommandService(this);
	}

	@Override
	public void init() {
		registerBukkitListener();
	}

	@Override
	public void terminate() {
		unregisterBukkitListener();
	}

	@Override
	public void reload() {
		terminate();
		init();
	}

	/**
	 * Returns the first command, in registration order, that has the alias ignoring case, or null
	 * if none has it.
	 */
	public Command getCommand(String alias) {
		for (Command command : commands) {
			for (String commandAlias : command.getAliases()) {
				if (commandAlias.equalsIgnoreCase(alias))
					return command;
			}
		}
		return null;
	}

	public void unregisterClass(Class<? extends IControllable> clazz) {
		// Iterates a copy because unregister() removes from commands; every command of the class
		// is unregistered.
		for (Command command : (ArrayList<Command>) commands.clone()) {
			if (command.getRegisteredClass().equals(clazz)) {
				command.unregister();
			}
		}
	}

	@EventHandler(priority = EventPriority.HIGHEST)
	public void tabCompleteEvent(TabCompleteEvent e) {
		CommandSender sender = e.getSender();
		String message = e.getBuffer();
		List<String> completions = Lists.newArrayList();

		if (e.isCommand()) {
			try {
				if (message.startsWith("/")) {
					message = message.substring(1);
				}
				int spaceIndex = message.indexOf(' ');
				// While the command name is still being typed, the server's own completions stay.
				if (spaceIndex < 0)
					return;
				String commandName = message.substring(0, spaceIndex);
				Command command = null;
				for (Command acommand : this.getCommands()) {
					if (acommand.isEnabled() && !acommand.isHidden()) {
						for (String alias : acommand.getAliases()) {
							// The label holds no space, so appending a space to both sides makes
							// this a case-insensitive equality test: "gm" does not match the alias
							// "gamemode". The loop does not stop, so the last matching command
							// wins.
							if ((commandName.toLowerCase() + " ").startsWith(alias.toLowerCase() + " ")) {
								command = acommand;
							}
						}
					}
				}
				if (command == null)
					return;

				if (command.getRequiredPermission() != null && !sender.hasPermission(command.getRequiredPermission()))
					return;

				// Splitting with -1 keeps a trailing empty word. For example, "give Steve " gives
				// ["Steve", ""], so the empty second word is completed, and every candidate
				// matches it.
				String[] args = message.substring(spaceIndex + 1).split(" ", -1);

				try {
					// When the server setting here is off, completions stay empty and the server's
					// suggestions are cleared below.
					if (args.length != 0 && sender.getServer().suggestPlayerNamesWhenNullTabCompletions()) {
						String lastWord = args[args.length - 1];
						ArrayList<String> matches = new ArrayList<>();

						// The word before the one being completed is the label for the first argument.
						String before = args.length > 1 ? args[args.length - 2] : commandName;
						// Uses the candidates for the current position when one of them follows the word
						// before; otherwise offers online player names the sender can see (the console sees all).
						if (command.getArguments().size() >= args.length
								&& command.getArguments().get(args.length - 1).stream().anyMatch(arg -> arg.follows(before))) {
							for (Argument arg : command.getArguments().get(args.length - 1)) {
								if ((arg.getPermission() == null || sender.hasPermission(arg.getPermission()))
										&& arg.follows(before)) {
									for (String argument : arg.getArguments()) {
										if (StringUtil.startsWithIgnoreCase(argument, lastWord)) {
											matches.add(argument);
										}
									}
								}
							}
						} else {
							for (Player others : Bukkit.getServer().getOnlinePlayers()) {
								String name = others.getName();
								if ((!(sender instanceof Player player) || player.canSee(others)) && StringUtil.startsWithIgnoreCase(name, lastWord)) {
									matches.add(name);
								}
							}
						}

						// Suggestions are shown sorted ignoring case, whichever source supplied
						// them.
						matches.sort(String.CASE_INSENSITIVE_ORDER);
						completions = matches;
					}
				} catch (Throwable ex) {
					ex.printStackTrace();
				}

			} catch (CommandException e1) {

			}
		}

		// For non-command buffers, and in the cases that leave completions empty, this clears the
		// server's suggestions. Early returns above skip it.
		e.getCompletions().clear();
		e.getCompletions().addAll(completions);
		e.setCompletions(completions);
	}

	@EventHandler
	public void commandConsoleEvent(ServerCommandEvent event) {
		// Lines already cancelled by another listener are left alone.
		if (event.isCancelled()) return;

		// The first word is the label, as for players.
		String commandName = event.getCommand().split(" ")[0];
		String[] args = new String[0];
		if (event.getCommand().contains(" ")) {
			// Splitting without -1 drops trailing empty words. A double space still gives an empty
			// word between two others: "say  hi" gives ["", "hi"].
			args = event.getCommand().substring(event.getCommand().indexOf(' ') + 1).split(" ");
		}

		for (Command acommand : this.getCommands()) {
			if (!acommand.isEnabled() || !acommand.isConsoleSupport())
				continue;

			String[] aliases = acommand.getAliases();
			for (String alias : aliases) {
				// The first matching command that supports the console takes the line, and the
				// search stops there.
				if ((commandName.toLowerCase() + " ").startsWith(alias.toLowerCase() + " ")) {
					event.setCancelled(true);
					try {
						// With console support on but no handler set, the line is still cancelled,
						// and nothing runs.
						if (acommand.getConsoleHandler() == null)
							return;
						acommand.getConsoleHandler().consoleHandler(event.getSender(), args, commandName);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return;
				}
			}
		}
	}

	@EventHandler
	public void commandEvent(PlayerCommandPreprocessEvent event) {
		// substring(1) drops the leading slash before the label is taken.
		String commandName = event.getMessage().substring(1).split(" ")[0];
		String[] args = new String[0];

		if (event.getMessage().contains(" ")) {
			args = event.getMessage().substring(event.getMessage().indexOf(' ') + 1).split(" ");
		}

		if (event.isCancelled())
			return;

		for (Command acommand : this.getCommands()) {
			if (!acommand.isEnabled())
				continue;

			for (String alias : acommand.getAliases()) {
				if ((commandName.toLowerCase() + " ").startsWith(alias.toLowerCase() + " ")) {
					// Cancelled before the permission check, so the server does not run a
					// same-named command for a denied player either.
					event.setCancelled(true);
					if (acommand.getRequiredPermission() == null || event.getPlayer().hasPermission(acommand.getRequiredPermission())) {
						try {
							// The handler gets the arguments without the label. On an exception,
							// only the player and the label reach the exception handler.
							acommand.getExecuteHandler().executeHandler(event.getPlayer(), args, commandName);
						} catch (Exception e) {
							if (acommand.getExceptionHandler() != null) {
								acommand.getExceptionHandler().exceptionHandler(event.getPlayer(), commandName);
							} else {
								e.printStackTrace();
							}
						}
						return;
					} else {
						// The search goes on after a denial. A later command sharing the alias can
						// still run for this player, or send this message again.
						event.getPlayer().sendMessage(NO_PERMISSION_MSG);
					}
				}
			}
		}
	}

	public ArrayList<Command> getCommands() {
		return this.commands;
	}
}
