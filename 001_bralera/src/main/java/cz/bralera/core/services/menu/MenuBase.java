/*
 * Runs a per-player chest menu that listens for the events of its own inventory. The constructor
 * creates the inventory, records the player and where they stood, and registers the object as a
 * Bukkit listener straight away. Subclasses fill slots in buildMenu through setButton, which puts
 * an icon in the inventory and a Button in a slot map; onClick uses that map to dispatch clicks.
 * buildCenterButtons draws a fixed six-line paged grid, and closing the inventory or the player
 * quitting unregisters the listener.
 */
package cz.bralera.core.services.menu;

import com.google.common.collect.Maps;

import cz.bralera.common.providers.color.ColorAPI;
import cz.bralera.core.provider.builders.ItemBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

@Deprecated
public abstract class MenuBase implements Listener {
    private final JavaPlugin plugin;
    private final Inventory inventory;
    private final Component guiName;
    /**
     * Public and shared with subclasses; every event check compares against this player.
     */
    public Player p;
    private final Location openLocation;
    /**
     * Set by closeInv so that a later close event does not run it a second time.
     */
    private boolean isClose;
    /**
     * The page last built by buildCenterButtons, starting at 1.
     */
    public int curPage;

    /**
     * Maps slot to Button and is read by onClick; an entry stays until setButton writes that slot
     * again.
     */
    private final HashMap<Integer, Button> buttons;

    public MenuBase(JavaPlugin plugin, Component name, Player player, int lines) {
        this.isClose = false;
        this.curPage = 1;
        this.buttons = Maps.newHashMap();
        // Each line holds nine slots, so 6 lines give a 54-slot inventory; the holder is null.
        this.inventory = Bukkit.createInventory(null, lines * 9, name);
        this.guiName = name;
        this.p = player;
        this.openLocation = this.p.getLocation();
        this.plugin = plugin;

        // Registration happens in the constructor, so the menu listens from creation until
        // closeInv, even if setupInv is never called.
        Bukkit.getPluginManager().registerEvents(this, plugin);
    }

    public void refreshInv() {
        // Only the inventory items are cleared; the button map keeps its entries until buildMenu
        // sets those slots again.
        this.inventory.clear();
        this.buildMenu();
    }

    public void setupInv() {

        this.buildMenu();
        // Builds before opening, so the player sees an inventory that is already filled.
        this.p.openInventory(this.inventory);
    }

    public ItemStack getButton(int slot) {
        return this.inventory.getItem(slot);
    }

    public abstract void buildMenu();

    public boolean isButton(int slot) {
        ItemStack item = this.inventory.getItem(slot);

        // Any item counts, decoration included, because the check reads the inventory and not the
        // button map.
        return item != null;
    }

    /**
     * The same Button object goes into each given slot, and getIcon is called once per slot.
     */
    public void setButton(Button button, int... slots) {
        for (int slot : slots) {
            this.inventory.setItem(slot, button.getIcon());
            this.buttons.put(slot, button);
        }
    }

    public void addButton(Button button) {
        int emptySlot = this.inventory.firstEmpty();

        // firstEmpty gives -1 when the inventory is full, and the button is then dropped without
        // any error.
        if (emptySlot == -1)
            return;

        this.setButton(button, emptySlot);
    }

    /**
     * Draws a fixed frame and one page of buttons; each page head rebuilds the menu by calling
     * this method again with the next or previous page and the same list.
     */
    public void buildCenterButtons(int curPage, ArrayList<Button> buttons) {
        int lines = this.inventory.getSize() / 9;
        int space = (this.inventory.getSize() - 8) - 36;
        // Adding 0.49 rounds up: 23 buttons give 2.3 + 0.49 = 2.79, so 3 pages, and 20 give 2.49,
        // so 2. An empty list gives 0 pages, and page 1 shows no next head.
        int maxPages = Math.round((buttons.size() + 0.0f) / space + 0.49f);

        // The frame is drawn before the line check below, so it is placed whatever the inventory
        // size.
        setButton(new Button() {

            @Override
            public ItemStack getIcon() {
                return new ItemBuilder(Material.PLAYER_HEAD)
                        .setName(ColorAPI.process("<BOLD><GRADIENT:EAA4FB:FD99AB>DOPLŇKY</GRADIENT></BOLD>"))
                        .setLore(List.of(
                                Component.text(""),
                                Component.text("§8| §7Běžné §8» §e0/8"),
                                Component.text("§8| §7Neobvyklé §8» §e0/6"),
                                Component.text("§8| §7Vzácné §8» §e0/5"),
                                Component.text("§8| §7Epické §8» §e0/4"),
                                Component.text("§8| §7Legendární §8» §e0/3"),
                                Component.text("§8| §7Ostatní §8» §e0/1")))
                        .itemFromName(p.getName())
                        .toItemStack();
            }

            @Override
            public void onClick(ClickType clickType) {
            }
        }, 4);

        setButton(new Button() {

            @Override
            public ItemStack getIcon() {
                return new ItemBuilder(Material.BLACK_STAINED_GLASS_PANE).setName(Component.text(" ")).toItemStack();
            }

            @Override
            public void onClick(ClickType clickType) {
            }
        }, 0, 1, 2, 6, 7, 8, 9, 17, 18, 26, 27, 35, 36, 44, 45, 46, 47, 48, 50, 51, 52, 53);

        setButton(new Button() {

            @Override
            public ItemStack getIcon() {
                return new ItemBuilder(Material.GRAY_STAINED_GLASS_PANE).setName(Component.text(" ")).toItemStack();
            }

            @Override
            public void onClick(ClickType clickType) {
            }
        }, 3, 5);

        // Only the six-line layout is supported
        if (lines != 6)
            return;
        int buttonIndex = -1;

        // buttonIndex is the index just before the page's first button and is incremented before
        // use. Page 1 starts at index 0, and page 3 at (3 - 1) * 10 - 1 + 1 = 20.
        if (curPage != 1)
            buttonIndex = (curPage - 1) * 10 - 1;

        // Recorded after the size check, so a menu that is not six lines keeps its previous page
        // number.
        this.curPage = curPage;

        for (int line = 1; line <= lines; line++) {
            // Skipping line = 1, 4 and 5 leaves line = 2 and 3 for content and line = 6 for navigation.
            if (line == 1 || line == lines - 1 || line == lines - 2)
                continue;

            if (line == lines) {
                // Page 1 gets an AIR button at slot 48, which replaces both the frame pane just
                // placed there and any past-page head from an earlier build.
                if (curPage != 1) {
                    setButton(new Button() {

                        @Override
                        public ItemStack getIcon() {
                            return new ItemBuilder(Material.PLAYER_HEAD)
                                    .itemFromUrl(
                                            "https://textures.minecraft.net/texture/bd69e06e5dadfd84e5f3d1c21063f2553b2fa945ee1d4d7152fdc5425bc12a9")
                                    .setName(Component.text("" + ChatColor.DARK_PURPLE + ChatColor.BOLD + "Past page "
                                            + ChatColor.GRAY + (curPage - 1)))
                                    .toItemStack();
                        }

                        @Override
                        public void onClick(ClickType clickType) {

                            System.out.println(curPage);
                            // A rebuild overwrites every frame, navigation and content slot, so
                            // nothing has to be cleared first.
                            buildCenterButtons(curPage - 1, buttons);
                        }
                    }, line * 9 - 6);
                } else {
                    setButton(new Button() {
                        @Override
                        public ItemStack getIcon() {
                            return new ItemStack(Material.AIR);
                        }

                        @Override
                        public void onClick(ClickType clickType) {
                        }
                    }, line * 9 - 6);
                }
                // With 23 buttons maxPages is 3, so pages 1 and 2 put the next head at slot 50 and
                // page 3 puts AIR there.
                if (curPage < maxPages) {
                    setButton(new Button() {

                        @Override
                        public ItemStack getIcon() {
                            return new ItemBuilder(Material.PLAYER_HEAD)
                                    .itemFromUrl(
                                            "https://textures.minecraft.net/texture/19bf3292e126a105b54eba713aa1b152d541a1d8938829c56364d178ed22bf")
                                    .setName(Component.text("" + ChatColor.DARK_PURPLE + ChatColor.BOLD + "Next page "
                                            + ChatColor.GRAY + (curPage + 1)))
                                    .toItemStack();
                        }

                        @Override
                        public void onClick(ClickType clickType) {

                            buildCenterButtons(curPage + 1, buttons);
                        }
                    }, line * 9 - 4);
                } else {
                    setButton(new Button() {
                        @Override
                        public ItemStack getIcon() {
                            return new ItemStack(Material.AIR);
                        }

                        @Override
                        public void onClick(ClickType clickType) {
                        }
                    }, line * 9 - 4);
                }
                // The navigation line holds no content, so the column loop is skipped for it.
                continue;
            }

            for (int column = 1; column <= 9; column++) {
                // Zero-based slot of this column in this line: line = 2 and column = 3 give 20.
                int slot = line * 9 - 1 + column;
                // Columns 1, 2, 8 and 9 belong to the frame; columns 3 to 7 take content, five per
                // line.
                if (column == 1 || column == 2 || column == 8 || column == 9)
                    continue;

                buttonIndex++;
                // Past the end of the list each content slot gets an AIR button, so a short last
                // page clears items left over from a fuller page.
                if (buttonIndex >= buttons.size()) {
                    setButton(new Button() {
                        @Override
                        public ItemStack getIcon() {
                            return new ItemStack(Material.AIR);
                        }

                        @Override
                        public void onClick(ClickType clickType) {
                        }
                    }, slot);
                } else {
                    setButton(buttons.get(buttonIndex), slot);
                }
            }
        }
    }

    /**
     * Starts the paged layout at page 1.
     */
    public void buildCenterButtons(ArrayList<Button> buttons) {
        this.buildCenterButtons(1, buttons);
    }

    @EventHandler
    public void onClick(InventoryClickEvent event) {
        // The type check makes the cast below valid.
        if (event.getWhoClicked().getType() != EntityType.PLAYER)
            return;
        Player p = (Player) event.getWhoClicked();
        // Compares references, so clicks in the player's own inventory under the menu are ignored.
        if (event.getClickedInventory() != this.inventory)
            return;

        if (this.getPlayer() != p)
            return;

        int slot = event.getSlot();
        // Slots without a button return before the event is cancelled, so those clicks go through.
        if (!this.buttons.containsKey(slot)) {
            return;
        }

        Button button = this.buttons.get(slot);
        // The single-argument onClick runs before cancellation and the two-argument one after it,
        // so only the second sees the event already cancelled.
        button.onClick(event.getClick());
        event.setCancelled(true);
        button.onClick(event.getClick(), event);
    }

    public Player getPlayer() {
        return this.p;
    }

    public void closeInv() {
        this.isClose = true;
        // Removes every handler of this object, so afterwards the menu dispatches no clicks and
        // reacts to no further closes or quits.
        HandlerList.unregisterAll(this);
    }

    @EventHandler
    public void onInvClose(InventoryCloseEvent e) {
        // Every open menu receives every close event, so both the player and the inventory must
        // match.
        if (!e.getPlayer().equals(this.p))
            return;

        if (!this.inventory.equals(e.getInventory()))
            return;

        if (this.isClose)
            return;

        this.closeInv();
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        // Compares player references; a quit unregisters the menu just as a close does.
        if (event.getPlayer() == this.getPlayer())
            this.closeInv();
    }

    public JavaPlugin getPlugin() {
        return plugin;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public Component getGuiName() {
        return guiName;
    }

    public Location getOpenLocation() {
        // Recorded at construction and never updated.
        return openLocation;
    }

    public boolean isClose() {
        return isClose;
    }

    public HashMap<Integer, Button> getButtons() {
        return buttons;
    }
}
