/*
 * End-to-end tests, one for each plugin job: start and stop, help, give, buy, info, reload, tab
 * completion, a death with the save item, the recipe and the update notice. Each runs console
 * lines through run and matches player messages, printed as [name] text, or inventory listings.
 * ConfigRulesTest and DeathRulesTest import P, ITEM and GRID from here.
 */
package cz.bralera.saveitem;

import static org.junit.jupiter.api.Assertions.*;

import cz.bralera.core.services.ServersidePlugin;

import java.io.File;

import org.junit.jupiter.api.Test;

/** One test a job of the first edition, acting as players and the console do. */
class JobsTest extends ServerTest {

    /**
     * The message prefix with its colour codes, as players receive it.
     */
    static final String P = "&8[&bSaveItem&8]&r ";
    /**
     * The save item as the inv listing and the death report print it.
     */
    static final String ITEM = "PRISMARINE_SHARD x1 name=\"&b&lSave Item\" lore=[\"&7Keeps your inventory and levels\", "
            + "\"&7when you die.\"] enchants=[DAMAGE_ALL=1]";
    /**
     * The nine crafting slots for the craft line that produce ITEM.
     */
    static final String GRID = "AIR PRISMARINE_CRYSTALS AIR DIAMOND PRISMARINE_SHARD DIAMOND AIR PRISMARINE_CRYSTALS AIR";

    @Test
    void startsAndStops() throws Exception {
        // No run has reset the buffer yet, so everything printed since startup is still there to
        // check.
        String out = await("Done!");
        for (String c : new String[] {"CommandService", "GiveItem", "PlayerDeath", "CraftEvent"})
            assertTrue(out.contains("Initialized '" + c + "'"), out);
        assertFalse(out.contains("ERROR") || out.contains("SEVERE"), out);
        // The plugin writes both files under resources in its data folder, and ServerTest.edit
        // depends on finding them there.
        assertTrue(new File(dir, "plugins/SaveItem/resources/config.yaml").isFile());
        assertTrue(new File(dir, "plugins/SaveItem/resources/messages.yaml").isFile());
        assertNotNull(((ServersidePlugin) server.getPlugin()).getResourceAsStream("config.yaml"));
        // After this, stopServer in ServerTest sees the server stopped and does not stop it a
        // second time.
        assertTrue(run("stop").contains("Terminated 'GiveItem'"));
    }

    @Test
    void noOrUnknownArgument() {
        run("join Ann");
        // With no argument the player gets the help lines, and with an unknown one the header.
        assertTrue(run("sudo Ann /si").contains("[Ann] &e/si reload &7- reloads the plugin"));
        assertTrue(run("sudo Ann /saveitem nope").contains("[Ann] &8---- &bSaveItem &8----"));
    }

    @Test
    void give() {
        // Cid never joined, so giving to Cid reports that the player is not online.
        String out = run("join Ann", "op Ann", "join Bob", "sudo Ann /si give", "sudo Ann /si give Bob", "sudo Ann /si give Cid");
        assertTrue(out.contains("[Ann] " + P + "&aYou got the save item."), out);
        assertTrue(out.contains("[Ann] " + P + "&aYou gave the save item to &eBob&a."), out);
        assertTrue(out.contains("[Bob] " + P + "&aYou received a save item."), out);
        assertTrue(out.contains("[Ann] " + P + "&cThat player is not online."), out);
        assertTrue(run("inv Ann").contains("0: " + ITEM));
        assertTrue(run("inv Bob").contains("0: " + ITEM));
    }

    @Test
    void buy() throws Exception {
        // With 150 and a price of 100 the first buy succeeds and leaves 50, so the second is
        // refused.
        String out = run("join Ann", "money Ann 150", "sudo Ann /si buy", "sudo Ann /si buy", "inv Ann");
        assertTrue(out.contains("[Ann] " + P + "&aYou bought the save item for &e100&a."), out);
        assertTrue(out.contains("[Ann] " + P + "&cYou need &e100 &cto buy"), out);
        assertTrue(out.contains("0: " + ITEM), out);
        edit("config.yaml", "enable-buying: true", "enable-buying: false");
        // Ann's money is set again after the restart.
        restart();
        assertTrue(run("join Ann", "money Ann 150", "sudo Ann /si buy").contains("Buying the save item is disabled."));
    }

    @Test
    void info() {
        assertTrue(run("join Ann", "sudo Ann /si info").contains("[Ann] &eVersion 1.0 by"));
    }

    @Test
    void reload() throws Exception {
        edit("config.yaml", "material: PRISMARINE_SHARD", "material: DIAMOND");
        edit("messages.yaml", "You got the save item.", "Here it is.");
        // Bob lacks the permission, so his reload only shows help lines. Ann's reload reads both
        // edited files without a restart, so her give yields a diamond under the same name along
        // with the new message.
        String out = run("join Ann", "op Ann", "join Bob", "sudo Bob /si reload", "sudo Ann /si reload",
                "sudo Ann /si give", "inv Ann");
        assertTrue(out.contains("[Bob] &e/si give [player]"), out);
        assertTrue(out.contains("[Ann] " + P + "&aPlugin reloaded."), out);
        assertTrue(out.contains("[Ann] " + P + "&aHere it is."), out);
        assertTrue(out.contains("0: DIAMOND x1 name=\"&b&lSave Item\""), out);
    }

    @Test
    void tabCompletion() {
        // Completions depend on permission: Ann as operator sees all four, Bob only buy and info.
        String out = run("join Ann", "op Ann", "join Bob", "tab Ann /si ", "tab Bob /saveitem ");
        assertTrue(out.contains("Completions: [buy, give, info, reload]"), out);
        assertTrue(out.contains("Completions: [buy, info]"), out);
    }

    @Test
    void deathWithSaveItem() {
        // The item is used up; the dirt stays in slot 5, nothing drops and level 10 is kept.
        String out = run("join Ann", "op Ann", "sudo Ann /si give", "set Ann 5 DIRT 10", "kill Ann");
        assertTrue(out.contains("[Ann] " + P + "&aYour save item kept your inventory."), out);
        assertTrue(out.contains("keep-inventory=true, keep-level=true, level=10, dropped-exp=0"), out);
        assertTrue(out.contains("5: DIRT x10") && out.contains("(nothing)") && !out.contains("0: PRISMARINE"), out);
        // With no item left, the second death keeps nothing and the dirt drops.
        out = run("kill Ann");
        assertTrue(out.contains("keep-inventory=false") && out.contains("  DIRT x10"), out);
    }

    @Test
    void recipeCraftsTheSaveItem() {
        assertTrue(run("join Ann", "craft Ann " + GRID).contains("Crafting result for Ann: " + ITEM));
    }

    @Test
    void operatorToldOfUpdateOnJoin() throws Exception {
        run("op Ann");
        String out = "";
        // The update check finishes on another thread at its own pace, so join and quit repeat up
        // to 50 times, 100 ms apart, until the notice appears; the file from ServerTest names 9.9.
        for (int i = 0; i < 50 && !out.contains("new version"); i++) {
            Thread.sleep(100);
            out = run("join Ann", "quit Ann");
        }
        assertTrue(out.contains("[Ann] " + P + "&eA new version is available!"), out);
        // Bob is not an operator, so he gets no notice.
        assertFalse(run("join Bob").contains("new version"));
    }
}
