/*
 * Handles player deaths: a dying player who carries the save item, outside the disabled worlds,
 * may keep their experience level. With keep-inventory on, they keep the inventory except for
 * stacks dropped on purpose or at random. The mechanic registers itself as a Bukkit listener in
 * init and unregisters in terminate; reload does nothing. Before dropping, it fires a
 * PlayerDeathDropItemsEvent carrying the keep chance and the inventory contents. It then reads
 * both back from that event object after dispatch.
 */
package cz.bralera.saveitem.mechanics.death;

import cz.bralera.core.abstraction.AServersideMechanic;
import cz.bralera.core.provider.util.text.TextUtil;
import cz.bralera.saveitem.SaveItem;
import cz.bralera.saveitem.listeners.events.PlayerDeathDropItemsEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

public class PlayerDeath extends AServersideMechanic<SaveItem> {
    public PlayerDeath(@NotNull SaveItem plugin) {
        super(plugin, "Death Event");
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

    }

    @EventHandler
    public void onDeath(PlayerDeathEvent e) {
        Player p = e.getPlayer();
        if (getPlugin().getSettings().getDisabled_worlds().contains(e.getPlayer().getWorld().getName())) {
            return;
        }
        // Any stack similar to the save item, in any slot, passes this gate; the hand rule below
        // narrows it when enabled.
        if (p.getInventory().containsAtLeast(getPlugin().getItemMechanic().getSaveItem().toItemStack(), 1)) {
            // Held in either hand counts: the off hand is checked only when the main hand lacks it.
            if (getPlugin().getSettings().isMustHoldInHand() && !e.getPlayer().getItemInHand().isSimilar(getPlugin().getItemMechanic().getSaveItem().toItemStack())) {
                // An exception from the off-hand check is swallowed, and the death is then handled
                // as if the item were held.
                try {
                    if (!e.getPlayer().getInventory().getItemInOffHand().isSimilar(getPlugin().getItemMechanic().getSaveItem().toItemStack())) {
                        return;
                    }
                } catch (Exception ex) {
                    //ignore
                }
            }

            // Without infinity, the save item is taken from the inventory on use. With infinity it
            // stays, and the message goes only to players with the saveitem.infinity permission.
            if (!getPlugin().getSettings().isItemInfinity()) {
                p.getInventory().removeItem(getPlugin().getItemMechanic().getSaveItem().toItemStack());
                p.sendMessage(TextUtil.getComponent(p, getPlugin().getMessages().getUsedSaveItemMessage().replace("%prefix%", getPlugin().getSettings().getPrefix())));
            } else {
                if (p.hasPermission("saveitem.infinity")) {
                    p.sendMessage(TextUtil.getComponent(p, getPlugin().getMessages().getUsedSaveItemMessage().replace("%prefix%", getPlugin().getSettings().getPrefix())));
                }
            }

            // The global setting or the per-player permission keeps the level; dropped experience
            // is zeroed so the level is not also dropped as orbs.
            if (getPlugin().getSettings().isKeepLevel()) {
                e.setKeepLevel(true);
                e.setDroppedExp(0);
            } else {
                if (p.hasPermission("saveitem.keeplevel")) {
                    e.setKeepLevel(true);
                    e.setDroppedExp(0);
                }
            }

            // With keep-inventory off, vanilla drops happen, but the item was already consumed and
            // the level rule already applied.
            if (!getPlugin().getSettings().isKeepInventory()) {
                return;
            }
            // Keeping the inventory and clearing the drops stops the server dropping everything;
            // the loop below drops and removes stacks one by one, so whatever it skips stays.
            e.setKeepInventory(true);
            e.getDrops().clear();
            // The percentage becomes a keep chance, e.g. 60 gives 0.6. The contents include empty
            // slots as null, which the loop filters out.
            final PlayerDeathDropItemsEvent event = new PlayerDeathDropItemsEvent(e.getPlayer(), getPlugin().getSettings().getItemsPercentage() / 100f, Arrays.stream(e.getPlayer().getInventory().getContents()).toList());
            Bukkit.getPluginManager().callEvent(event);

            // Ignored material names are parsed on every death; Material.valueOf needs the exact
            // enum name, and a bad name is logged and skipped.
            List<Material> items = new ArrayList<>();
            if (getPlugin().getSettings().getIgnoredMaterials() != null) {
                for (String itemRaw : getPlugin().getSettings().getIgnoredMaterials()) {
                    if (itemRaw == null) {
                        continue;
                    }

                    try {
                        items.add(Material.valueOf(itemRaw));
                    } catch (Exception ex) {
                        getPlugin().getPluginLogger().error("Invalid 'ignored_materials' in 'config.yaml' material " + itemRaw + " is not exist!");
                    }
                }
            }

            for (ItemStack itemStack : event.getItemStacks()) {
                // Empty slots and the save item itself are never dropped.
                if (itemStack == null || itemStack.getType() == Material.AIR || itemStack.getAmount() == 0 || itemStack.isSimilar(getPlugin().getItemMechanic().getSaveItem().toItemStack())) {
                    continue;
                }

                // Ignored materials always drop, as do stacks equal to a worn armor piece when
                // keep-armor is off; neither case is subject to the random chance.
                if (items.contains(itemStack.getType()) || (!getPlugin().getSettings().isKeepArmor() && (itemStack.equals(p.getInventory().getHelmet()) || itemStack.equals(p.getInventory().getChestplate()) || itemStack.equals(p.getInventory().getLeggings()) || itemStack.equals(p.getInventory().getBoots())))) {
                    e.getPlayer().getWorld().dropItemNaturally(e.getPlayer().getLocation(), itemStack);
                    e.getPlayer().getInventory().removeItemAnySlot(itemStack);
                } else {
                    // Math.random() gives a value in [0, 1). Values up to the chance keep the
                    // stack, so with chance 0.6 about 60% of stacks stay. At 1 every stack stays.
                    if (Math.random() <= event.getChance()) {
                        continue;
                    }
                    e.getPlayer().getWorld().dropItemNaturally(e.getPlayer().getLocation(), itemStack);
                    e.getPlayer().getInventory().removeItemAnySlot(itemStack);
                }
            }
        }
    }
}
