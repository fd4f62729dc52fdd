/*
 * Runs as a demonstration program, not a test: it starts StandInServer in target/example, joins
 * Steve and prints what three parts of the core library produce. rewardsMenu builds a paged menu
 * of apples, and console clicks move it through its pages. ItemUtil then resolves item lists and
 * formats a stack, and a Kit is encoded to AuxData and decoded back. LibraryTest calls rewardsMenu
 * and Kit too, so their layout and values must stay as its assertions expect.
 */
package cz.bralera.core.example;

import cz.bralera.common.auxdatalib.AuxData;
import cz.bralera.common.auxdatalib.model.IUseCodec;
import cz.bralera.common.auxdatalib.model.meta.VariableKey;
import cz.bralera.core.provider.util.ItemUtil;
import cz.bralera.core.services.menu.Button;
import cz.bralera.core.services.menu.MenuBase;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

import standin.Output;
import standin.StandInServer;

/**
 * The core library's parts no plugin job reaches, on the stand-in server with this edition's
 * plugin: a paged menu, item matching and the AuxData codec, printed as the player sees them.
 */
public class LibraryExample {

    public static void main(String[] args) throws IOException {
        File dir = new File("target/example");
        // The folder must exist before dir.toURI() is called below: File.toURI only ends the URI
        // with a slash for an existing directory, and without that slash the folder name and
        // "version-" would run together.
        Files.createDirectories(dir.toPath());
        // The update check reads this file, not the network.
        Files.writeString(dir.toPath().resolve("version-105971"), "1.0");
        // The property holds a prefix ending in "version-", and the file written above completes
        // the name; ServerTest writes 9.9 there instead of 1.0.
        System.setProperty("updatecheck.url", dir.toURI() + "version-");
        StandInServer server = StandInServer.start(dir, System.out);
        server.console("join Steve");
        Player steve = server.getServer().getPlayer("Steve");

        System.out.println("== MenuBase: 23 rewards, ten a page ==");
        MenuBase menu = rewardsMenu(server.getPlugin(), steve, 23);
        show(menu.getInventory(), 0);
        // Slot 50 twice and then slot 48: with 23 rewards at ten a page this goes to page 2, then
        // page 3 (rewards 21 to 23), then back to page 2 (rewards 11 to 20); printing from slot 9
        // leaves out the first row.
        for (String slot : List.of("50", "50", "48")) {
            server.console("click Steve " + slot);
            System.out.println("Page " + menu.curPage + ":");
            show(menu.getInventory(), 9);
        }
        // On page 2, slot 21 holds reward 12, so Steve is told he took it; closing afterwards
        // makes isClose return true.
        server.console("click Steve 21");
        server.console("close Steve");
        // Reopening the same inventory does not bring the menu back: the click on 50 is ignored,
        // so the line below prints true and still page 2.
        steve.openInventory(menu.getInventory());
        server.console("click Steve 50");
        System.out.println("Closed: " + menu.isClose() + ", still page " + menu.curPage);
        server.console("close Steve");

        System.out.println("== ItemUtil ==");
        // The first list resolves diamond, stone and minecraft:dirt and reports nope as invalid;
        // ingot alone matches both IRON_INGOT and GOLD_INGOT, so it is reported rather than
        // picked. These reports reach Steve later, which is why LibraryTest waits for them with
        // await.
        for (String items : List.of("diamond,stone,minecraft:dirt,nope", "ingot")) {
            System.out.println("matchItem(\"" + items + "\"):");
            System.out.println("  -> " + ItemUtil.matchItem(steve, items, true));
        }
        // Prints STONE:64, the material name and then the amount.
        System.out.println("toString: " + ItemUtil.toString(new ItemStack(Material.STONE, 64)));

        System.out.println("== AuxCodec ==");
        Kit kit = new Kit();
        kit.name = "Starter";
        kit.items = new ArrayList<>(List.of("DIAMOND", "BREAD"));
        kit.price = 12.5;
        // limit is itself an IUseCodec, so perDay ends up under the dotted key limit.per-day,
        // which the print below reads directly.
        kit.limit.perDay = 3;
        AuxData data = kit.encode();
        System.out.println("encoded: name=" + data.getString("name") + " items=" + data.getArrayList("items")
                + " price=" + data.getDouble("price", null) + " limit.per-day=" + data.getInt("limit.per-day", null));
        Kit back = new Kit();
        // The fresh Kit gets back every value set above and prints Starter [DIAMOND, BREAD] for
        // 12.5, 3 a day.
        back.decode(data);
        System.out.println("decoded: " + back);
        server.stop();
    }

    /** A six-line menu of the given number of rewards, ten a page, opened for the player. */
    static MenuBase rewardsMenu(JavaPlugin plugin, Player player, int count) {
        ArrayList<Button> rewards = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            // The loop variable keeps changing, so each button captures its own copy n; reward n
            // shows as n apples, which lets the tests read the reward number from the stack
            // amount.
            int n = i;
            rewards.add(new Button() {
                @Override
                public ItemStack getIcon() {
                    return new ItemStack(Material.APPLE, n);
                }

                @Override
                public void onClick(ClickType clickType) {
                    player.sendMessage("You took reward " + n);
                }
            });
        }
        // Six lines give 54 slots. buildCenterButtons spreads the rewards over pages, with arrows
        // in slots 48 and 50, and setupInv opens the menu, so the console can click it straight
        // away.
        MenuBase menu = new MenuBase(plugin, Component.text("Rewards"), player, 6) {
            @Override
            public void buildMenu() {
                buildCenterButtons(rewards);
            }
        };
        menu.setupInv();
        return menu;
    }

    /** The non-empty slots from the given one, as the "inv" console line prints them, frame panes left out. */
    private static void show(Inventory inventory, int from) {
        for (int slot = from; slot < inventory.getSize(); slot++) {
            ItemStack item = inventory.getItem(slot);
            // The _PANE suffix matches every pane colour in one test.
            if (item != null && !item.getType().name().endsWith("_PANE"))
                System.out.println("  " + slot + ": " + Output.describe(item));
        }
    }

    /**
     * Every field marked with VariableKey is encoded under that key; LibraryTest's Sign case shows
     * that decode leaves a field's initial value in place when its key is missing.
     */
    static class Kit implements IUseCodec {
        @VariableKey("name")
        String name = "";
        @VariableKey("items")
        ArrayList<String> items = new ArrayList<>();
        @VariableKey("price")
        double price;
        @VariableKey("limit")
        Limit limit = new Limit();

        @Override
        public String toString() {
            return name + " " + items + " for " + price + ", " + limit.perDay + " a day";
        }
    }

    static class Limit implements IUseCodec {
        @VariableKey("per-day")
        int perDay;
    }
}
