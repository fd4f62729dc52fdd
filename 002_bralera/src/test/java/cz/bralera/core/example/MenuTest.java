/*
 * Tests of MenuBase with both constructors: slot counts per inventory type, which button a click
 * runs and whether the click is cancelled, and when a menu counts as closed. The menu helper
 * builds one through a Consumer and opens it with setupInv.
 */
package cz.bralera.core.example;

import static org.junit.jupiter.api.Assertions.*;

import cz.bralera.core.services.ServersidePlugin;
import cz.bralera.core.services.menu.MenuBase;
import cz.bralera.saveitem.ServerTest;

import java.util.List;
import java.util.function.Consumer;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.junit.jupiter.api.Test;

/** The later MenuBase: sizes, click dispatch, readButton precedence, unregistering. */
class MenuTest extends ServerTest {

    private Player join() {
        run("join Ann");
        return server.getServer().getPlayer("Ann");
    }

    /**
     * A size of -1 asks for the type's default size; for CHEST a positive size counts lines.
     */
    private MenuBase menu(Player player, InventoryType type, int size, Consumer<MenuBase> build) {
        MenuBase menu = new MenuBase((ServersidePlugin) server.getPlugin(), player, "Menu", type, size) {
            @Override
            public void buildMenu() {
                build.accept(this);
            }
        };
        menu.setupInv();
        return menu;
    }

    @Test
    void chestsCountLinesAndOtherTypesKeepTheirSize() {
        Player ann = join();
        MenuBase lines = new MenuBase((ServersidePlugin) server.getPlugin(), "Shop", ann, 6) {
            @Override
            public void buildMenu() {
            }
        };
        MenuBase chest = menu(ann, InventoryType.CHEST, -1, m -> { });
        MenuBase hopper = menu(ann, InventoryType.HOPPER, -1, m -> { });
        // Six lines give 54 slots, a default CHEST 27, a HOPPER 5.
        assertEquals(List.of(54, 27, 5), List.of(lines.getInventory().getSize(), chest.getInventory().getSize(),
                hopper.getInventory().getSize()));
    }

    @Test
    void setButtonsTakePrecedenceOverReadersAndOnlyButtonSlotsAreCancelled() {
        Player ann = join();
        // Two lines make 18 slots, so slot 17 is the last one and stays empty.
        menu(ann, InventoryType.CHEST, 2, m -> {
            m.setButton(LibraryExample.button(ann, Material.DIAMOND, "diamond"), 0);
            m.readButton(LibraryExample.button(ann, null, "reader 0"), 0);
            m.readButton(LibraryExample.button(ann, null, "reader 8"), 8);
            m.addButton(LibraryExample.button(ann, Material.BREAD, "bread"));
        });
        // Slot 0 runs the set diamond, not its reader; slot 1 holds the added bread; slot 8 runs
        // its reader. All three clicks are cancelled and the one on empty slot 17 is not. Lines
        // starting with > are filtered out so only messages and click reports are compared.
        String out = run("click Ann 0", "click Ann 1", "click Ann 8", "click Ann 17");
        assertEquals(List.of("[Ann] You clicked the diamond", "Click by Ann on slot 0 (LEFT): cancelled", "[Ann] You clicked the bread",
                "Click by Ann on slot 1 (LEFT): cancelled", "[Ann] You clicked the reader 8", "Click by Ann on slot 8 (LEFT): cancelled",
                "Click by Ann on slot 17 (LEFT): not cancelled"), out.lines().filter(l -> !l.startsWith(">")).toList());
    }

    @Test
    void openingAnotherInventoryOrClosingUnregistersTheMenu() {
        Player ann = join();
        MenuBase first = menu(ann, InventoryType.HOPPER, -1, m -> m.setButton(LibraryExample.button(ann, Material.EMERALD, "emerald"), 2));
        // Building the second menu for Ann closes the first.
        MenuBase second = menu(ann, InventoryType.HOPPER, -1, m -> m.setButton(LibraryExample.button(ann, Material.EMERALD, "second"), 2));
        assertEquals(List.of(true, false), List.of(first.isClose(), second.isClose()));
        // The first menu stays closed even when its inventory is opened again: the click is not
        // cancelled, and opening it also closes the second.
        ann.openInventory(first.getInventory());
        assertEquals("Click by Ann on slot 2 (LEFT): not cancelled", run("click Ann 2").strip());
        assertTrue(second.isClose());
        MenuBase third = menu(ann, InventoryType.HOPPER, -1, m -> { });
        // Closing the window closes the menu shown in it.
        run("close Ann");
        assertTrue(third.isClose());
    }
}
