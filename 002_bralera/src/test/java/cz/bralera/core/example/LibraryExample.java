/*
 * Runs as a demonstration program: it starts StandInServer in target/example and uses both
 * MenuBase constructors. A six-line chest is built from set, read and added buttons and clicked
 * slot by slot, then a hopper is opened, which closes the chest. A last chest made from
 * InventoryType.CHEST with no size shows the default slot count. MenuTest reuses button.
 */
package cz.bralera.core.example;

import cz.bralera.core.services.ServersidePlugin;
import cz.bralera.core.services.menu.Button;
import cz.bralera.core.services.menu.MenuBase;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

import standin.Output;
import standin.StandInServer;

/**
 * The later MenuBase on the stand-in server with this edition's plugin: a chest of lines and an
 * inventory of a type, with set, read and added buttons, printed as the player sees them.
 */
public class LibraryExample {

    public static void main(String[] args) throws IOException {
        File dir = new File("target/example");
        Files.createDirectories(dir.toPath());
        // The update check reads this file, not the network.
        Files.writeString(dir.toPath().resolve("version-105971"), "2.0");
        System.setProperty("updatecheck.url", dir.toURI() + "version-");
        StandInServer server = StandInServer.start(dir, System.out);
        server.console("join Steve");
        Player steve = server.getServer().getPlayer("Steve");
        ServersidePlugin plugin = (ServersidePlugin) server.getPlugin();

        System.out.println("== A six-line chest (lines constructor) ==");
        MenuBase shop = new MenuBase(plugin, "§6Shop", steve, 6) {
            @Override
            public void buildMenu() {
                // A set button takes precedence, so the reader added for slot 0 never runs, as
                // MenuTest confirms.
                setButton(button(steve, Material.DIAMOND, "diamond"), 0);
                readButton(button(steve, null, "hidden reader of slot 0"), 0);
                readButton(button(steve, null, "reader of slot 8"), 8);
                // addButton puts the bread into the first free slot, 1.
                addButton(button(steve, Material.BREAD, "bread"));
            }
        };
        shop.setupInv();
        show(shop.getInventory());
        // The clicks run the diamond, the bread and the reader of slot 8; slot 53 is empty, so its
        // click is not cancelled and sends no message.
        for (String slot : new String[] {"0", "1", "8", "53"})
            server.console("click Steve " + slot);

        System.out.println("== A hopper (InventoryType constructor) ==");
        // Building the hopper for Steve closes the shop, so the next line prints true.
        MenuBase hopper = new MenuBase(plugin, steve, "Hopper", InventoryType.HOPPER) {
            @Override
            public void buildMenu() {
                setButton(button(steve, Material.EMERALD, "emerald"), 2);
            }
        };
        hopper.setupInv();
        System.out.println("Shop unregistered: " + shop.isClose());
        show(hopper.getInventory());
        server.console("click Steve 2");
        server.console("close Steve");

        MenuBase chest = new MenuBase(plugin, steve, "Chest", InventoryType.CHEST) {
            @Override
            public void buildMenu() {
            }
        };
        // This chest is never set up or opened, yet its inventory already exists with 27 slots.
        System.out.println("A CHEST of the default size: " + chest.getInventory().getSize() + " slots");
        server.stop();
    }

    /**
     * The name only labels the message a click sends.
     */
    static Button button(Player player, Material icon, String name) {
        return new Button() {
            @Override
            public ItemStack getIcon() {
                return new ItemStack(icon);
            }

            @Override
            public void onClick(ClickType clickType) {
                player.sendMessage("You clicked the " + name);
            }
        };
    }

    /** The non-empty slots, as the "inv" console line prints them. */
    private static void show(Inventory inventory) {
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            if (inventory.getItem(slot) != null)
                System.out.println("  " + slot + ": " + Output.describe(inventory.getItem(slot)));
        }
    }
}
