/*
 * Base for a per-player inventory menu. A subclass fills buildMenu with setButton, addButton or
 * readButton calls, and setupInv builds the menu and opens it. Clicks on this inventory are then
 * routed to the Button registered for the clicked slot. Each instance registers itself as an event
 * listener when it is constructed and stays registered until closeInv unregisters it. That happens
 * when its player closes this inventory, opens any other inventory, or quits, and after it no
 * handler of the instance runs again.
 */
package cz.bralera.core.services.menu;

import com.google.common.collect.Maps;

import cz.bralera.core.services.ServersidePlugin;

import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public abstract class MenuBase implements Listener {

    private final ServersidePlugin plugin;

    private final Inventory inventory;
    private final String guiName;

    /**
     * Public and not final, so the player can be replaced after construction; every player check
     * in the handlers reads this field, directly or through getPlayer.
     */
    public Player p;
    /**
     * Taken once in the constructor, so it is where the player stood when the menu object was
     * created, not when setupInv opened it.
     */
    private final Location openLocation;
    private boolean isClose = false;
    private final HashMap<Integer, Button> buttons = Maps.newHashMap();

    /**
     * Slots registered through readButton get click handling but no icon; when a slot is in both
     * maps, the entry in buttons wins.
     */
    private final HashMap<Integer, Button> readingButtons = Maps.newHashMap();


    /**
     * The parameter order differs from the other constructors (guiName before player), and lines
     * becomes the chest size, e.g. 5 gives a 45-slot chest.
     */
    public MenuBase(ServersidePlugin plugin, String guiName, Player player, int lines) {
        this(plugin, player, guiName, InventoryType.CHEST, lines);
    }

    /**
     * Passes -1 as the size, so a CHEST gets the default three lines (27 slots).
     */
    public MenuBase(ServersidePlugin plugin, Player player, String guiName, InventoryType type) {
        this(plugin, player, guiName, type, -1);
    }

    /**
     * For non-chest types, size is ignored and the type's default size is used. Registering the
     * listener here means that merely constructing a menu starts it receiving events.
     */
    public MenuBase(ServersidePlugin plugin, Player player, String guiName, InventoryType type, int size) {
        if (type == InventoryType.CHEST) {
            // A chest's size counts lines (-1: three), so its slots are a multiple of 9.
            size = size == -1 ? 3 : size;
            this.inventory = Bukkit.createInventory(null, size * 9, guiName);
        } else
            this.inventory = Bukkit.createInventory(null, type, guiName);

        this.guiName = guiName;
        this.p = player;
        this.openLocation = player.getLocation();
        this.plugin = plugin;
        Bukkit.getPluginManager().registerEvents(this, plugin);
    }

    /**
     * Only the items are cleared; the button maps keep their entries, and buildMenu's setButton
     * calls replace those for the slots it fills again.
     */
    public void refreshInv() {
        inventory.clear();
        buildMenu();
    }

    /**
     * buildMenu runs before openInventory so the player sees a filled menu; the open event this
     * raises is for this same inventory, so inventoryOpenEvent leaves the menu registered.
     */
    public void setupInv() {
        buildMenu();
        p.openInventory(inventory);
    }

    public ItemStack getButton(int slot) {
        return this.inventory.getItem(slot);
    }

    public abstract void buildMenu();


    /**
     * True for any item in the slot, even one placed without a Button; a readButton slot with no
     * item gives false.
     */
    public boolean isButton(int slot) {
        ItemStack item = this.inventory.getItem(slot);
        return item != null;
    }

    /**
     * The same Button is stored under every given slot, so one handler serves them all, and any
     * earlier button in those slots is replaced.
     */
    public void setButton(Button button, int... slots) {
        for (int slot : slots) {
            this.inventory.setItem(slot, button.getIcon());
            buttons.put(slot, button);
        }
    }

    public void readButton(Button button, int slot) {
        this.readingButtons.put(slot, button);
    }


    /**
     * firstEmpty returns -1 when every slot holds an item, and then the button is dropped without
     * notice.
     */
    public void addButton(Button button) {
        int emptySlot = inventory.firstEmpty();
        if (emptySlot == -1) {
            return;
        }
        setButton(button, emptySlot);
    }

    /**
     * Ignores clicks by non-players, clicks in other inventories (including the player's own
     * inventory below the menu), and clicks by anyone but this menu's player.
     */
    @EventHandler
    public void onClick(InventoryClickEvent event) {
        if (event.getWhoClicked().getType() != EntityType.PLAYER)
            return;
        Player clicker = (Player) event.getWhoClicked();
        if (event.getClickedInventory() != inventory)
            return;

        if (this.getPlayer() != clicker)
            return;

        final int slot = event.getSlot();


        if (!(buttons.containsKey(slot) || readingButtons.containsKey(slot))) {
            return;
        }
        // When a slot is in both maps, buttons takes precedence over readingButtons.
        Button button = buttons.get(slot) != null ? buttons.get(slot) : readingButtons.get(slot);
        button.onClick(event.getClick());
        // Cancelling sits between the two calls, so the event-taking overload sees the event
        // already cancelled and can change that itself.
        event.setCancelled(true);
        button.onClick(event.getClick(), event);
    }


    /**
     * Opening any other inventory ends this menu, because the open event for this menu's own
     * inventory returns early.
     */
    @EventHandler
    public void inventoryOpenEvent(InventoryOpenEvent e) {
        if (this.getPlayer() != e.getPlayer())
            return;

        if (e.getInventory().equals(inventory))
            return;

        System.out.println("Unregistering old inventory");
        closeInv();
    }

    public Player getPlayer() {
        return p;
    }


    /**
     * Sets the flag before unregistering; once unregistered, none of this instance's handlers fire
     * again, so the menu cannot resume click handling.
     */
    public void closeInv() {
        this.isClose = true;
        HandlerList.unregisterAll(this);
    }

    @EventHandler
    public void onInvClose(InventoryCloseEvent e) {
        if (!e.getPlayer().equals(p))
            return;

        if (!inventory.equals(e.getInventory()))
            return;

        if (isClose)
            return;

        closeInv();
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        if (event.getPlayer() == this.getPlayer()) {
            closeInv();
        }
    }

    public ServersidePlugin getPlugin() {
        return plugin;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public String getGuiName() {
        return guiName;
    }

    public Location getOpenLocation() {
        return openLocation;
    }

    public boolean isClose() {
        return isClose;
    }

    /**
     * These getters return the live maps, so callers' changes affect click dispatch directly.
     */
    public HashMap<Integer, Button> getButtons() {
        return buttons;
    }

    public HashMap<Integer, Button> getReadingButtons() {
        return readingButtons;
    }

}
