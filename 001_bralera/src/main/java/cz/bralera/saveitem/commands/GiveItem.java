/*
 * Builds the configurable "save item" and exposes it through a player command with give, buy, info
 * and reload branches. It also warns operators on join when an update is available. init() reads
 * the plugin's settings and messages to reshape the public saveItem builder, then registers the
 * join listener and the command. reload() runs terminate() and then init(). Because the builder is
 * kept between runs, init() must be able to run again on the same object. The recipe and death
 * mechanics read the same builder, so its state at any moment decides what they produce and match.
 */
package cz.bralera.saveitem.commands;

import com.google.common.collect.Lists;

import cz.bralera.core.abstraction.AServersideMechanic;
import cz.bralera.core.provider.builders.ItemBuilder;
import cz.bralera.core.provider.util.text.TextUtil;
import cz.bralera.core.services.command.Argument;
import cz.bralera.core.services.command.Command;
import cz.bralera.saveitem.SaveItem;

import io.papermc.paper.adventure.AdventureComponent;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.event.ClickEvent;
import net.kyori.adventure.text.event.HoverEvent;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_19_R1.util.CraftChatMessage;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

public class GiveItem extends AServersideMechanic<SaveItem> {

    /**
     * Other mechanics reach this builder through getGiveItem() and call toItemStack() on it, so
     * every change init() makes here also changes the crafting result and the stack that deaths
     * look for.
     */
    public ItemBuilder saveItem = new ItemBuilder(Material.PRISMARINE_SHARD);

    /**
     * Constructor for default mechanic
     *
     * @param plugin plugin in which this mechanic is
     */
    public GiveItem(@NotNull SaveItem plugin) {
        super(plugin, "Give Command");
    }

    @Override
    public void init() {

        // Fallback name, used only when the configured display name is null.
        Component display = TextUtil.getComponent(null, "<BOLD><GRADIENT:17FFD5:00FF93>❤ SAVEITEM ❤</BOLD></GRADIENT>");
        ArrayList<String> lore = getPlugin().getSettings().getItemlore();

        // The glow comes from adding DAMAGE_ALL level 1; it is removed first so that turning glow
        // off on reload clears the one left by an earlier init().
        saveItem.removeEnchantment(Enchantment.DAMAGE_ALL);
        if (getPlugin().getSettings().getItem_glow()) {
            saveItem.addEnchant(Enchantment.DAMAGE_ALL, 1, true);
        }

        //Check material
        try {
            // The config value is upper-cased and its spaces become underscores before the enum
            // lookup, so "prismarine crystals" resolves to PRISMARINE_CRYSTALS; AIR is refused
            // because it can't be held as an item.
            Material m = Material.valueOf(getPlugin().getSettings().getMaterial().toUpperCase().replaceAll(" ", "_"));
            if (m == Material.AIR) {
                m = Material.PRISMARINE_SHARD;
                getPlugin().getPluginLogger().error("Material can't be set to 'AIR'! Setting to default material: PRISMARINE_SHARD");
            }
            saveItem.setMaterial(m);
        } catch (Exception ex) {
            getPlugin().getPluginLogger().error("Error in file: 'config.yaml' in 'material' value! Material " + getPlugin().getSettings().getMaterial() + " doesn't exist!");
            getPlugin().getPluginLogger().error("Setting material to default value: PRISMARINE_SHARD");
        }

        //Sets item title and lores
        if (lore != null && !lore.isEmpty()) {
            List<String> formattedLore = Lists.newArrayList();
            for (String s : lore) {
                formattedLore.add(TextUtil.fromComponent(new AdventureComponent(TextUtil.getComponent(s))));
            }
            saveItem.setStringLore(formattedLore);
        }

        if (getPlugin().getSettings().getDisplay_name() == null) {
            getPlugin().getPluginLogger().error("Error in file: 'config.yaml' in 'display-name' value! Text " + getPlugin().getSettings().getDisplay_name() + " is probably empty!");
            getPlugin().getPluginLogger().error("Setting material to default value: ❤ SaveItem ❤");
            // Applied only when the display-name setting is null; any other value, including an
            // empty string, goes to the else branch and is parsed as given.
            saveItem.setName(display);
        } else {
            saveItem.setName(TextUtil.getComponent(null, getPlugin().getSettings().getDisplay_name()));
        }

        // Registers this object's @EventHandler methods, such as checkVersion; terminate() undoes
        // this, so a reload does not leave two copies registered.
        registerBukkitListener();

        // One argument level with four choices. give and reload carry permissions for the argument
        // list, and the handler checks the same permissions again itself.
        new Command()
                .withArguments(List.of(
                        List.of(
                                new Argument("give").setPermission("saveitem.give"),
                                new Argument("reload").setPermission("saveitem.reload"),
                                new Argument("buy"),
                                new Argument("info"))
                ))
                .withAliases("si", "saveitem")
                .setExecuteHandler((player, args, label) -> {
                    // A bare command with no arguments prints the invalid-command lines, the same
                    // output used for unknown arguments further down.
                    if (args.length == 0) {
                        if (getPlugin().getMessages().getInvalid_command_msg() != null && !getPlugin().getMessages().getInvalid_command_msg().isEmpty()) {
                            List<String> lines = Lists.newArrayList();
                            for (String s : getPlugin().getMessages().getInvalid_command_msg()) {
                                // Each configured line is parsed into a component and converted
                                // back into a legacy chat string, and the lines are sent one by
                                // one.
                                lines.add(CraftChatMessage.fromComponent(new AdventureComponent(TextUtil.getComponent(s))));
                            }
                            for (String note : lines) {
                                player.sendMessage(note);
                            }
                        }
                        return;
                    }
                    // Arguments are matched by exact, case-sensitive string equality, so "Give"
                    // falls through to the invalid-command output.
                    if (args[0].equals("give")) {
                        if (!player.hasPermission("saveitem.give")) {
                            // A sender without the permission gets no reply at all.
                            return;
                        }
                        if (args.length == 1) {
                            player.getInventory().addItem(saveItem.toItemStack());
                            player.sendMessage(TextUtil.getComponent(player, getPlugin().getMessages().getGive_self_msg().
                                    replace("%prefix%", getPlugin().getSettings().getPrefix())));
                            return;
                        }
                        // The target is resolved through Bukkit.getPlayer by name. The sender and
                        // the target each get their own message, and the sender's message has
                        // %target% replaced with the target's name.
                        if (args.length == 2) {
                            Player target = Bukkit.getPlayer(args[1]);
                            if (target == null) {
                                player.sendMessage(TextUtil.getComponent(player, getPlugin().getMessages().getInvalid_target_msg().
                                        replace("%prefix%", getPlugin().getSettings().getPrefix())));
                                return;
                            }
                            target.getInventory().addItem(saveItem.toItemStack());
                            player.sendMessage(TextUtil.getComponent(player, getPlugin().getMessages().getGive_target_msg().
                                    replace("%prefix%", getPlugin().getSettings().getPrefix()).
                                    replace("%target%", target.getName())));
                            target.sendMessage(TextUtil.getComponent(target, getPlugin().getMessages().getInfo_for_target_msg().
                                    replace("%prefix%", getPlugin().getSettings().getPrefix())));
                        }
                        // With three or more arguments nothing is given and no message is sent.
                        return;
                    }
                    if (args[0].equals("buy")) {
                        // Buying needs both the enable flag and an installed Vault plugin;
                        // otherwise the buying-disabled message is sent.
                        if (getPlugin().getSettings().getEnable_buying() && Bukkit.getPluginManager().getPlugin("Vault") != null) {
                            // The check is inclusive: with a price of 100 and a balance of exactly
                            // 100, the purchase succeeds and leaves 0.
                            if (SaveItem.getEconomy().getBalance(player) >= getPlugin().getSettings().getPrice()) {
                                SaveItem.getEconomy().withdrawPlayer(player, getPlugin().getSettings().getPrice());
                                player.getInventory().addItem(saveItem.toItemStack());
                                player.sendMessage(TextUtil.getComponent(player, getPlugin().getMessages().getSuccessful_purchase_msg().
                                        replace("%prefix%", getPlugin().getSettings().getPrefix()).
                                        replace("%price%", getPlugin().getSettings().getPrice().toString())));
                            } else {
                                player.sendMessage(TextUtil.getComponent(player, getPlugin().getMessages().getFailed_purchase_msg().
                                        replace("%prefix%", getPlugin().getSettings().getPrefix()).
                                        replace("%price%", getPlugin().getSettings().getPrice().toString())));

                            }
                            return;
                        }
                        player.sendMessage(TextUtil.getComponent(player, getPlugin().getMessages().getBuying_disabled_msg().
                                replace("%prefix%", getPlugin().getSettings().getPrefix())));
                        return;
                    }
                    if (args[0].equals("info")) {
                        // Needs no permission and only reports the version from the plugin
                        // description.
                        player.sendMessage(ChatColor.YELLOW + "Version " + getPlugin().getDescription().getVersion() + " by Example Studio.");
                        return;
                    }
                    if (args[0].equals("reload")) {
                        if (!player.hasPermission("saveitem.reload")) {
                            if (getPlugin().getMessages().getInvalid_command_msg() != null && !getPlugin().getMessages().getInvalid_command_msg().isEmpty()) {
                                List<String> lines = Lists.newArrayList();
                                for (String s : getPlugin().getMessages().getInvalid_command_msg()) {
                                    lines.add(CraftChatMessage.fromComponent(new AdventureComponent(TextUtil.getComponent(s))));
                                }
                                for (String note : lines) {
                                    player.sendMessage(note);
                                }
                            }
                            return;
                        }
                        // The reload only runs when the reloaded message is present. If it is null
                        // or empty, the error is logged and control falls through to the
                        // invalid-command output below.
                        if (getPlugin().getMessages().getPlugin_reloaded() != null && !getPlugin().getMessages().getPlugin_reloaded().isEmpty()) {
                            try {
                                // Settings and messages are reloaded before reload() because
                                // init() reads both. If any step throws, the exception text is
                                // sent and the success message is skipped.
                                getPlugin().getSettings().load(getPlugin());
                                getPlugin().getMessages().load(getPlugin());
                                // This runs terminate() inside the command's own handler,
                                // unregistering this class's command, and init() then registers a
                                // fresh one.
                                reload();
                            } catch (Exception e) {
                                player.sendMessage("Error while reloading: " + e.getMessage());
                                return;
                            }
                            player.sendMessage(TextUtil.getComponent(player, getPlugin().getMessages().getPlugin_reloaded().
                                    replace("%prefix%", getPlugin().getSettings().getPrefix())));
                            return;
                        } else {
                            getPlugin().getPluginLogger().error("Error in file: 'messages.yaml' in 'plugin-reloaded' value!");
                        }
                    }
                    // Reached for any first argument that matches no branch, and for the reload
                    // case with no reloaded message.
                    if (getPlugin().getMessages().getInvalid_command_msg() != null && !getPlugin().getMessages().getInvalid_command_msg().isEmpty()) {
                        List<String> lines = Lists.newArrayList();
                        for (String s : getPlugin().getMessages().getInvalid_command_msg()) {
                            lines.add(CraftChatMessage.fromComponent(new AdventureComponent(TextUtil.getComponent(s))));
                        }
                        for (String note : lines) {
                            player.sendMessage(note);
                        }
                    }
                }).register(this.getClass());

    }

    //Version checker
    @EventHandler
    public void checkVersion(PlayerJoinEvent e) {
        // Nothing is sent when update checks are off or the plugin reports it is up to date.
        if (!getPlugin().getSettings().getCheck_for_updates() || getPlugin().isServerUpToDate()) {
            return;
        }
        if (e.getPlayer().isOp()) {
            // Only operators see the notice. The message carries a hover text and a click action
            // that opens the resource page in a browser.
            e.getPlayer().sendMessage(TextUtil.getComponent(e.getPlayer(), getPlugin().getMessages().getUpdate_available().
                    replace("%prefix%", getPlugin().getSettings().getPrefix()))
                .hoverEvent(HoverEvent.showText(Component.text("§bClick me to open browser with the newest version!"))).
                        clickEvent(ClickEvent.openUrl("https://www.spigotmc.org/resources/%E2%98%85-esaveitem-%E2%98%85-keep-inventory-item-that-will-save-inventory-and-levels-after-death-1-12-1-19.105971/")));
        }
    }

    @Override
    public void terminate() {
        unregisterBukkitListener();
        // The command is unregistered by class, matching the register(this.getClass()) call in
        // init().
        getPlugin().getCommandService().unregisterClass(this.getClass());
    }

    @Override
    public void reload() {
        // terminate() must run first so that init() does not register the listener and command a
        // second time.
        terminate();
        init();
    }
}
