/*
 * Handles player deaths for holders of the save item: it consumes or keeps the item, keeps levels,
 * and keeps the inventory while still dropping part of it. Items are compared against a fresh
 * stack from GiveItem's shared builder. A custom PlayerDeathDropItemsEvent is fired with the drop
 * chance and the inventory contents. The partial drop loop then reads that chance and list back
 * from the event after dispatch.
 */
package cz.bralera.saveitem.listeners;

import cz.bralera.core.abstraction.AServersideMechanic;
import cz.bralera.core.provider.util.text.TextUtil;
import cz.bralera.saveitem.SaveItem;
import cz.bralera.saveitem.listeners.events.PlayerDeathDropItemsEvent;

import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

public class PlayerDeath extends AServersideMechanic<SaveItem> {


    /**
     * Constructor for default mechanic
     *
     * @param plugin plugin in which this mechanic is
     */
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
        getPlugin().getCommandService().unregisterClass(this.getClass());

    }

    @Override
    public void reload() {

    }

    @EventHandler
    public void onDeath(PlayerDeathEvent e) {

        Player p = e.getPlayer();

        //Check for disabled worlds
        if (getPlugin().getSettings().getDisabled_worlds().contains(e.getPlayer().getWorld().getName())) {
            // Deaths in a world whose name is listed as disabled get the normal vanilla handling.
            return;
        }

        // The item may sit anywhere in the inventory unless the hold-in-hand setting is on.
        if (p.getInventory().containsAtLeast(getPlugin().getGiveItem().saveItem.toItemStack(), 1)) {

            // Held in either hand counts: the off hand is checked only when the main hand lacks it.
            if(getPlugin().getSettings().getMust_hold_in_hand() && !e.getPlayer().getItemInHand().isSimilar(getPlugin().getGiveItem().saveItem.toItemStack())) {
                try {
                    // An exception while reading the off hand is swallowed, so in that case the
                    // hand requirement counts as met.
                    if(!e.getPlayer().getInventory().getItemInOffHand().isSimilar(getPlugin().getGiveItem().saveItem.toItemStack())) {
                        return;
                    }
                } catch (Exception ignored) {}
            }

            //check if item is infinite
            if (!getPlugin().getSettings().getItem_infinity()) {
                // With infinity off, one matching stack is removed and the used message is sent.
                // With infinity on, the item stays, and the message goes only to players holding
                // saveitem.infinity.
                p.getInventory().removeItem(getPlugin().getGiveItem().saveItem.toItemStack());
                p.sendMessage(TextUtil.getComponent(p, getPlugin().getMessages().getUsed_saveitem_msg().
                        replace("%prefix%", getPlugin().getSettings().getPrefix())));
            } else if (p.hasPermission("saveitem.infinity")) {
                p.sendMessage(TextUtil.getComponent(p, getPlugin().getMessages().getUsed_saveitem_msg().
                        replace("%prefix%", getPlugin().getSettings().getPrefix())));
            }

            //check if level has been kept
            if (getPlugin().getSettings().getKeep_level()) {
                // Dropped experience is zeroed together with keeping the level, so the level isn't
                // both kept and scattered as orbs.
                e.setKeepLevel(true);
                e.setDroppedExp(0);
            } else if (p.hasPermission("saveitem.keeplevel")) {
                e.setKeepLevel(true);
                e.setDroppedExp(0);
            }

            //check if inventory was kept
            if (!getPlugin().getSettings().getKeep_inventory()) {
                // With keep-inventory off, only the item and level effects above apply and vanilla
                // drops proceed.
                return;
            }

            e.setKeepInventory(true);

            // The vanilla drop list is cleared because the kept inventory is reduced by hand
            // below, which avoids dropping the same items twice.
            e.getDrops().clear();

            // call PlayerDeathDropItemsEvent
            PlayerDeathDropItemsEvent dropItemsEvent = new PlayerDeathDropItemsEvent(e.getPlayer(), getPlugin().getSettings().getItems_percentage() / 100F, Arrays.stream(e.getPlayer().getInventory().getContents()).toList());
            Bukkit.getPluginManager().callEvent(dropItemsEvent);

            for (ItemStack itemStack : dropItemsEvent.getItemStacks()) {
                if (itemStack == null) {
                    continue;
                }

                if (itemStack.getType() == Material.AIR) {
                    continue;
                }

                if (itemStack.getAmount() == 0) {
                    continue;
                }

                // Empty slots, air, zero amounts and the save item itself are skipped, so the item
                // is never dropped here.
                if (itemStack.isSimilar(getPlugin().getGiveItem().saveItem.toItemStack())) {
                    continue;
                }

                // A stack drops when a random value in [0,1) exceeds the chance. With a chance of
                // 0.3, each stack drops about 70% of the time, so the percentage acts as the keep
                // rate.
                if (Math.random() > dropItemsEvent.getChance()) {
                    e.getPlayer().getWorld().dropItemNaturally(e.getPlayer().getLocation(), itemStack);
                    // The stack is dropped at the death location first and then removed from the
                    // kept inventory, so it ends up only on the ground.
                    e.getPlayer().getInventory().removeItemAnySlot(itemStack);
                }
            }
        }
    }
}
