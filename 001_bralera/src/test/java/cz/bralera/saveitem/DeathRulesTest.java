/*
 * Tests of deaths with a save item under changed settings: an infinite item at 0 percent,
 * keep-level and its permission, a world where the item has no effect, the must-hold-in-hand rule,
 * and a listener of PlayerDeathDropItemsEvent that sets the chance. Each test reads the death
 * report that kill prints.
 */
package cz.bralera.saveitem;

import static org.junit.jupiter.api.Assertions.*;

import cz.bralera.saveitem.listeners.events.PlayerDeathDropItemsEvent;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.junit.jupiter.api.Test;

/** When the save item keeps a dying player's things, and what still drops. */
class DeathRulesTest extends ServerTest {

    private String dieWithSaveItem() {
        // The save item lands in slot 0 and ten dirt in slot 5.
        return run("join Ann", "op Ann", "sudo Ann /si give", "set Ann 5 DIRT 10", "kill Ann");
    }

    @Test
    void infiniteItemStaysAndAtZeroPercentAllElseDrops() throws Exception {
        // An infinite item stays in slot 0 instead of being used up, while 0 percent lets the dirt
        // drop.
        edit("config.yaml", "item-infinity: false", "item-infinity: true");
        edit("config.yaml", "items-percentage: 100", "items-percentage: 0");
        restart();
        String out = dieWithSaveItem();
        assertTrue(out.contains("keep-inventory=true"), out);
        assertTrue(out.contains("Kept:" + System.lineSeparator() + "  0: " + JobsTest.ITEM), out);
        assertTrue(out.contains("Dropped:" + System.lineSeparator() + "  DIRT x10"), out);
    }

    @Test
    void levelKeptOnlyByConfigOrPermission() throws Exception {
        edit("config.yaml", "keep-level: true", "keep-level: false");
        restart();
        // Bob has only the give permission, so the death keeps his inventory but not his level,
        // and 70 experience drops.
        String out = run("join Bob", "perm Bob saveitem.give", "sudo Bob /si give", "kill Bob");
        assertTrue(out.contains("keep-inventory=true, keep-level=false, level=0, dropped-exp=70"), out);
        // The first death used up the item, so Bob takes a new one; with saveitem.keeplevel no
        // experience drops.
        out = run("perm Bob saveitem.keeplevel", "sudo Bob /si give", "kill Bob");
        assertTrue(out.contains("keep-level=true, level=0, dropped-exp=0"), out);
    }

    @Test
    void nothingKeptInDisabledWorld() {
        // The test expects world_nether to be a world where the item does nothing.
        String out = run("join Ann", "op Ann", "sudo Ann /si give", "world Ann world_nether", "kill Ann");
        assertFalse(out.contains("kept your inventory"), out);
        assertTrue(out.contains("keep-inventory=false, keep-level=false"), out);
    }

    @Test
    void itemMustBeHeldInTheMainHandWithoutTheOffHand() throws Exception {
        edit("config.yaml", "must-hold-in-hand: false", "must-hold-in-hand: true");
        restart();
        String out = run("join Ann", "op Ann", "sudo Ann /si give", "kill Ann");
        assertTrue(out.contains("keep-inventory=true"), out);
        // The item is in slot 0; once slot 1 is held it is not in hand, and the inventory is not
        // kept.
        out = run("sudo Ann /si give", "held Ann 1", "kill Ann");
        assertTrue(out.contains("keep-inventory=false"), out);
    }

    @Test
    void dropEventListenerDecidesTheChance() {
        server.getServer().getPluginManager().registerEvents(new Listener() {
            @EventHandler
            public void on(PlayerDeathDropItemsEvent e) {
                // Chance 0 wins over items-percentage 100 from the config, so the dirt drops
                // although the inventory is kept.
                e.setChance(0);
            }
        }, server.getPlugin());
        String out = dieWithSaveItem();
        assertTrue(out.contains("keep-inventory=true"), out);
        assertTrue(out.contains("Dropped:" + System.lineSeparator() + "  DIRT x10"), out);
    }
}
