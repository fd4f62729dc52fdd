/*
 * Registers the plugin's chat command with separate handlers for players and the console, and
 * listens for join and timed update events to tell operators about newer versions. The player
 * handler matches on the lowercased first argument (give, reload, buy, info or version), and
 * anything else gets the configured help lines. The console handler matches on the raw first
 * argument and uses a stricter give syntax. Each reload path loads settings and/or messages first,
 * then reloads the item and recipe mechanics. init must run for the command and the listeners to
 * exist, and terminate undoes only the listener registration.
 */
package cz.bralera.saveitem.mechanics;

import cz.bralera.core.abstraction.AServersideMechanic;
import cz.bralera.core.provider.util.text.TextUtil;
import cz.bralera.core.services.command.Argument;
import cz.bralera.core.services.command.Command;
import cz.bralera.core.services.command.CommandService;
import cz.bralera.core.services.updater.UpdateType;
import cz.bralera.core.services.updater.event.UpdateEvent;
import cz.bralera.saveitem.SaveItem;

import java.util.List;
import java.util.function.Supplier;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.event.ClickEvent;
import net.kyori.adventure.text.event.HoverEvent;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerJoinEvent;
import org.jetbrains.annotations.NotNull;

/**
 * Mechanic bound to the SaveItem plugin, reaching settings, messages and the item and recipe
 * mechanics through getPlugin on every call rather than caching them, so values swapped in by a
 * reload are picked up immediately.
 */
public class SaveItemMechanic extends AServersideMechanic<SaveItem> {

    /**
     * Passes a fixed display name for this mechanic to the base class along with the owning
     * plugin.
     */
    public SaveItemMechanic(@NotNull SaveItem plugin) {
        super(plugin, "SaveItem Mechanic");
    }

    @Override
    public void init() {
        // The first argument list holds the first-position keywords, two of them carrying
        // permissions; the second list offers messages, all and config, linked to reload and rl
        // through addBeforeArgument. The aliases are the command labels handed to both handlers.
        new Command()
                .withArguments(List.of(
                        List.of(
                                new Argument("give").setPermission("saveitem.give"),
                                new Argument("reload").setPermission("saveitem.reload"),
                                new Argument("buy"),
                                new Argument("info", "version")
                        ),
                        List.of(
                                new Argument("messages","all", "config").addBeforeArgument("reload","rl")
                        )
                ))
                .withAliases("si", "saveitem", "esaveitem")
                .setExecuteHandler((player, args, label) -> {
                    // A bare command sends every configured help line with %prefix% replaced by
                    // the current prefix; a null or empty list falls back to a fixed red text.
                    if (args.length == 0) {
                        if (getPlugin().getMessages().getInvalidCommandMessage() != null && !getPlugin().getMessages().getInvalidCommandMessage().isEmpty()) {
                            for (String s : getPlugin().getMessages().getInvalidCommandMessage()) {
                                TextUtil.sendFormattedText(player, s.replace("%prefix%", getPlugin().getSettings().getPrefix()));
                            }
                        } else {
                            player.sendMessage(Component.text(ChatColor.RED + "Invalid command!"));
                        }
                        return;
                    }

                    // Lowercasing lets "Give" or "GIVE" reach the same branch; the console handler
                    // below does not do this.
                    switch (args[0].toLowerCase()) {
                        case "give": {
                            // Checked here in the handler itself, not only through the permission
                            // attached to the argument; return and break end the same way because
                            // nothing follows the switch.
                            if (!player.hasPermission("saveitem.give")) {
                                player.sendMessage(TextUtil.componentToString(CommandService.NO_PERMISSION_MSG));
                                return;
                            }

                            // With only "give", one item built from the configured template goes
                            // to the sender, e.g. /si give adds a single item to the sender's own
                            // inventory.
                            if (args.length == 1) {
                                // Give item to the player only and break command.
                                player.getInventory().addItem(getPlugin().getItemMechanic().getSaveItem().toItemStack());
                                TextUtil.sendFormattedText(player, getPlugin().getMessages().getGiveSelfMessage().replace("%prefix%", getPlugin().getSettings().getPrefix()));
                                break;
                            }


                            // Giving to another player needs a second permission on top of
                            // saveitem.give, so holding only saveitem.give limits a player to
                            // giving themselves.
                            if (!player.hasPermission("saveitem.giveothers")) {
                                player.sendMessage(TextUtil.componentToString(CommandService.NO_PERMISSION_MSG));
                                break;
                            }

                            // Bukkit.getPlayer resolves an online player by name and returns null
                            // when none is found, which is reported with the configured
                            // invalid-target message.
                            Player target = Bukkit.getPlayer(args[1]);
                            if (target == null) {
                                player.sendMessage(TextUtil.text(player, getPlugin().getMessages().getInvalidTargetMessage().replace("%prefix%", getPlugin().getSettings().getPrefix())));
                                break;
                            }

                            // The amount defaults to 1 and is parsed only when exactly three
                            // arguments are given, so "give Steve 16 x" still gives 1.
                            int count = 1;

                            // A non-numeric amount is swallowed and leaves count at 1, e.g. "give
                            // Steve abc" gives one item.
                            if (args.length == 3) {
                                try {
                                    count = Integer.parseInt(args[2]);
                                } catch (Exception ignored) {}
                            }

                            // Zero or negative amounts are raised to 1, e.g. "give Steve -5" gives
                            // one. setAmount is then applied to a clone of the template, not to
                            // the object getSaveItem returns.
                            if (count <= 0) count = 1;

                            // Give
                            target.getInventory().addItem(getPlugin().getItemMechanic().getSaveItem().clone().setAmount(count).toItemStack());
                            // The giver sees the target's name in place of %target%, and the
                            // target gets a separate info message with only %prefix% replaced.
                            player.sendMessage(TextUtil.text(player, getPlugin().getMessages().getGiveTargetMessage().replace("%prefix%", getPlugin().getSettings().getPrefix()).replace("%target%", target.getName())));
                            target.sendMessage(TextUtil.text(target, getPlugin().getMessages().getInfoForTargetMessage().replace("%prefix%", getPlugin().getSettings().getPrefix())));
                            break;
                        }
                        case "reload": {
                            // Reloading from a player needs saveitem.reload; the console path
                            // further down has no such check.
                            if (!player.hasPermission("saveitem.reload")) {
                                player.sendMessage(TextUtil.componentToString(CommandService.NO_PERMISSION_MSG));
                                return;
                            }

                            // Read when sent, so the reply shows the reloaded message and prefix.
                            Supplier<String> reloadMessage = () -> TextUtil.text(getPlugin().getMessages().getPluginReloaded());

                            // A bare reload loads settings, then messages, then reloads the item
                            // and recipe mechanics, so both mechanics run after the new values are
                            // loaded. The prefix is read afterwards, so the reply already uses the
                            // reloaded prefix.
                            if (args.length == 1) {
                                try {
                                    getPlugin().getSettings().load(getPlugin());
                                    getPlugin().getMessages().load(getPlugin());
                                    getPlugin().getItemMechanic().reload();
                                    getPlugin().getRecipeMechanic().reload();

                                    TextUtil.sendFormattedText(player, reloadMessage.get().replace("%prefix%", getPlugin().getSettings().getPrefix()));
                                } catch (Exception ex) {
                                    // An exception stops the sequence at the failing step, leaving
                                    // earlier steps applied, and the sender sees the exception's
                                    // message after a fixed text.
                                    player.sendMessage("Error while reloading: " + ex.getMessage());
                                }

                                return;
                            }

                            // "messages" reloads messages but not settings, "config" reloads
                            // settings but not messages, and "all" matches the bare reload; each
                            // still reloads both mechanics.
                            switch (args[1].toLowerCase()) {
                                case "messages":
                                    try {
                                        getPlugin().getMessages().load(getPlugin());
                                        getPlugin().getItemMechanic().reload();
                                        getPlugin().getRecipeMechanic().reload();

                                        TextUtil.sendFormattedText(player, reloadMessage.get().replace("%prefix%", getPlugin().getSettings().getPrefix()));
                                    } catch (Exception ex) {
                                        player.sendMessage("Error while reloading: " + ex.getMessage());
                                    }
                                    break;
                                case "config":
                                    try {
                                        getPlugin().getSettings().load(getPlugin());
                                        getPlugin().getItemMechanic().reload();
                                        getPlugin().getRecipeMechanic().reload();

                                        TextUtil.sendFormattedText(player, reloadMessage.get().replace("%prefix%", getPlugin().getSettings().getPrefix()));
                                    } catch (Exception ex) {
                                        player.sendMessage("Error while reloading: " + ex.getMessage());
                                    }
                                    break;
                                case "all":
                                    try {
                                        getPlugin().getSettings().load(getPlugin());
                                        getPlugin().getMessages().load(getPlugin());
                                        getPlugin().getItemMechanic().reload();
                                        getPlugin().getRecipeMechanic().reload();

                                        TextUtil.sendFormattedText(player, reloadMessage.get().replace("%prefix%", getPlugin().getSettings().getPrefix()));
                                    } catch (Exception ex) {
                                        player.sendMessage("Error while reloading: " + ex.getMessage());
                                    }
                                    break;
                                // Any other second argument does nothing and sends no reply.
                                default:
                                    break;
                            }

                            break;
                        }
                        case "buy":
                            // Buying needs the enable-buying setting and a plugin registered under
                            // the name in the check; if either is missing, the disabled message is
                            // sent and nothing is charged.
                            if (!getPlugin().getSettings().isEnableBuying() || Bukkit.getPluginManager().getPlugin("Vault") == null) {
                                player.sendMessage(TextUtil.text(player, getPlugin().getMessages().getBuyingDisabledMessage().replace("%prefix%", getPlugin().getSettings().getPrefix())));
                                return;
                            }

                            // Buy item.
                            if (SaveItem.getEconomy().getBalance(player) >= getPlugin().getSettings().getPrice()) {
                                // The balance must be at least the price, so equal amounts pass,
                                // e.g. price 100 and balance 100 buys the item and leaves 0. The
                                // money is withdrawn first, then one item is added, and %price% is
                                // the price turned into a string.
                                SaveItem.getEconomy().withdrawPlayer(player, getPlugin().getSettings().getPrice());
                                player.getInventory().addItem(getPlugin().getItemMechanic().getSaveItem().toItemStack());
                                player.sendMessage(TextUtil.text(player, getPlugin().getMessages().getSuccessfulPurchaseMessage().replace("%prefix%", getPlugin().getSettings().getPrefix()).replace("%price%", getPlugin().getSettings().getPrice() + "")));
                            } else {
                                // A short balance sends the failure message with the same %price%
                                // value, and nothing is withdrawn or given.
                                player.sendMessage(TextUtil.text(player, getPlugin().getMessages().getFailedPurchaseMessage().replace("%prefix%", getPlugin().getSettings().getPrefix()).replace("%price%", getPlugin().getSettings().getPrice() + "")));
                            }
                            break;
                        case "info":
                        case "version":
                            // info and version share one reply built from the version in the
                            // plugin description.
                            player.sendMessage(ChatColor.AQUA + "Version " + getPlugin().getDescription().getVersion() + " by Acme Studio.");
                            break;
                        default:
                            // Unknown first arguments get the same help lines as a bare command.
                            if (getPlugin().getMessages().getInvalidCommandMessage() != null && !getPlugin().getMessages().getInvalidCommandMessage().isEmpty()) {
                                for (String s : getPlugin().getMessages().getInvalidCommandMessage()) {
                                    TextUtil.sendFormattedText(player, s.replace("%prefix%", getPlugin().getSettings().getPrefix()));
                                }
                            } else {
                                player.sendMessage(Component.text(ChatColor.RED + "Invalid command!"));
                            }
                            break;
                    }
                })
                .setConsoleHandler((sender, args, label) -> {
                    // The console gets the help lines converted through TextUtil.text and sent as
                    // plain messages instead of sendFormattedText, with the same red fallback.
                    if (args.length == 0) {
                        if (getPlugin().getMessages().getInvalidCommandMessage() != null && !getPlugin().getMessages().getInvalidCommandMessage().isEmpty()) {
                            for (String s : getPlugin().getMessages().getInvalidCommandMessage()) {
                                sender.sendMessage(TextUtil.text(s.replace("%prefix%", getPlugin().getSettings().getPrefix())));
                            }
                        } else {
                            sender.sendMessage(ChatColor.RED + "Invalid command!");
                        }
                        return;
                    }

                    // No lowercasing here, so the console must type the keywords in lowercase;
                    // "RELOAD" lands in the default branch.
                    switch (args[0]) {
                        // Console reload always does the full sequence, ignores any second
                        // argument and needs no permission.
                        case "reload":
                            try {
                                getPlugin().getSettings().load(getPlugin());
                                getPlugin().getMessages().load(getPlugin());
                                getPlugin().getItemMechanic().reload();
                                getPlugin().getRecipeMechanic().reload();

                                sender.sendMessage(TextUtil.text(getPlugin().getMessages().getPluginReloaded().replace("%prefix%", getPlugin().getSettings().getPrefix())));
                            } catch (Exception ex) {
                                sender.sendMessage("Error while reloading: " + ex.getMessage());
                            }
                            break;
                        case "version":
                        case "info":
                            sender.sendMessage(ChatColor.AQUA + "Version " + getPlugin().getDescription().getVersion() + " by Acme Studio.");
                            break;
                        case "give": {
                            // The console must name a player and an amount; arguments beyond the
                            // third are ignored.
                            if (args.length < 3) {
                                sender.sendMessage(ChatColor.RED + "Usage: /saveitem give <player> <amount>");
                                return;
                            }

                            Player target = Bukkit.getPlayer(args[1]);
                            if (target == null) {
                                sender.sendMessage(ChatColor.RED + "Player not found!");
                                return;
                            }

                            int amount;

                            // Unlike the player path, a non-numeric amount is rejected with a
                            // message instead of falling back to 1.
                            try {
                                amount = Integer.parseInt(args[2]);
                            } catch (NumberFormatException ex) {
                                sender.sendMessage(ChatColor.RED + "Invalid amount!");
                                return;
                            }

                            // Zero or negative amounts are rejected too, e.g. "give Steve 0" gives
                            // nothing.
                            if (amount <= 0) {
                                sender.sendMessage(ChatColor.RED + "Invalid amount!");
                                return;
                            }

                            target.getInventory().addItem(getPlugin().getItemMechanic().getSaveItem().clone().setAmount(amount).toItemStack());
                            // The console's confirmation is a fixed green text with the amount and
                            // name, not a configured message.
                            sender.sendMessage(ChatColor.GREEN + "Successfully given " + amount + " save items to " + target.getName() + "!");

                            break;
                        }
                        case "buy":
                            // Only the plugin logger records the refusal; no message is sent to
                            // the command sender.
                            getPlugin().getPluginLogger().error("You can't buy the SaveItem in the console!");
                            break;
                        default:
                            if (getPlugin().getMessages().getInvalidCommandMessage() != null && !getPlugin().getMessages().getInvalidCommandMessage().isEmpty()) {
                                for (String s : getPlugin().getMessages().getInvalidCommandMessage()) {
                                    sender.sendMessage(TextUtil.text(s.replace("%prefix%", getPlugin().getSettings().getPrefix())));
                                }
                            } else {
                                sender.sendMessage(ChatColor.RED + "Invalid command!");
                            }
                            break;

                    }
                })
                .register(getClass());

        // Registers this object's event handlers; without it neither the join check nor the hourly
        // check runs.
        registerBukkitListener();
    }

    @EventHandler
    public void checkVersion(PlayerJoinEvent e) {
        // Nothing is shown unless update checks are enabled and the plugin reports itself out of
        // date.
        if (!getPlugin().getSettings().isCheckForUpdates()) return;
        if (getPlugin().isPluginUpToDate()) return;
        // Only operators get the notice, with %new_version% from getLatestVersion and %prefix%
        // replaced. Hovering shows a hint, and clicking opens the plugin's download page.
        if (e.getPlayer().isOp()) {
            TextUtil.sendFormattedText(e.getPlayer(), Component.text(getPlugin().getMessages().getUpdateAvailable().replace("%new_version%", getPlugin().getLatestVersion()).replace("%prefix%", getPlugin().getSettings().getPrefix())).hoverEvent(HoverEvent.showText(Component.text("\u00a7bClick me to open browser with the newest version!"))).clickEvent(
                    ClickEvent.openUrl("https://www.spigotmc.org/resources/%E2%98%85-esaveitem-%E2%98%85-keep-inventory-item-that-will-save-inventory-and-levels-after-death-1-12-1-19.105971/")));
        }
    }

    @EventHandler
    public void updater(UpdateEvent e) {
        // Check for updates every hour.
        if (e.getType() != UpdateType.HOUR_01) return;
        // The same setting as the join notice gates the check, so turning it off stops both.
        if (!getPlugin().getSettings().isCheckForUpdates()) return;

        // And check.
        getPlugin().checkForUpdates();
    }

    @Override
    public void terminate() {
        // Undoes the listener registration from init; the command registration is left as it is.
        unregisterBukkitListener();
    }

    /**
     * Left empty. The reload subcommand reloads the item and recipe mechanics directly and never
     * calls this method.
     */
    @Override
    public void reload() {
        // ignored.
    }

}
