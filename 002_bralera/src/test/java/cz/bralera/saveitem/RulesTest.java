/*
 * Checks the finer rules behind the commands and the death save: console give arguments, reload
 * scopes, the giveothers permission, amounts, holding in hand, armour and ignored materials, and
 * the recipe being replaced on reload. Like the job tests, it edits default lines of the YAML
 * files and applies them with a reload before asserting on the printed output.
 */
package cz.bralera.saveitem;

import java.io.IOException;

import org.junit.jupiter.api.Test;

/** The rules the later edition's jobs rest on. */
class RulesTest extends PluginTest {

    @Test
    void consoleGiveChecksPlayerAndAmount() {
        run("join Alex");
        // From the console, give needs both a player and an amount.
        has(run("si give Alex 2", "inv Alex"), "§aSuccessfully given 2 save items to Alex!", "0: PRISMARINE_SHARD x2");
        has(run("si give Alex"), "§cUsage: /saveitem give <player> <amount>");
        has(run("si give Nobody 2"), "§cPlayer not found!");
        has(run("si give Alex x"), "§cInvalid amount!");
        // A console buy is logged as an error, and Alex still has his two shards.
        has(run("si buy", "inv Alex"), "ERROR] [SaveItem]: You can't buy the SaveItem in the console!", "0: PRISMARINE_SHARD x2");
        // Upper-case RELOAD from the console is not taken as reload and prints the command list,
        // with § codes.
        has(run("si RELOAD"), "§8[§bSaveItem§8]§r §7Commands:");
    }

    @Test
    void reloadScopesReadOnlyTheirFile() throws IOException {
        run("op Steve", "join Steve");
        edit("config.yaml", "price: 100", "price: 5");
        edit("messages.yaml", "You got the save item.", "Here it is.");
        // Only config is read: buy shows the new price 5, while give still uses the old message.
        String out = run("sudo Steve /si reload config", "sudo Steve /si buy", "sudo Steve /si give");
        has(out, "Plugin reloaded.", "You need &e5 &c", "You got the save item.");
        edit("config.yaml", "price: 5", "price: 7");
        // Price 7 is written, but only messages is reloaded, so buy still shows 5 while give now
        // says "Here it is.".
        has(run("sudo Steve /si reload messages", "sudo Steve /si buy", "sudo Steve /si give"), "You need &e5 &c", "Here it is.");
        // An unknown scope sends Steve nothing at all.
        lacks(run("sudo Steve /si reload bogus"), "[Steve]");
    }

    @Test
    void reloadScopesAreOfferedOnlyAfterReload() {
        run("op Steve", "join Steve", "join Bob");
        has(run("tab Steve /si reload "), "Completions: [all, config, messages]");
        // rl is also answered with the scopes, and after give the online names come in sorted
        // order.
        has(run("tab Steve /si rl "), "Completions: [all, config, messages]");
        has(run("tab Steve /si give "), "Completions: [Bob, Steve]");
    }

    @Test
    void givingOthersNeedsGiveothersAndAPositiveAmount() {
        // Steve gets only saveitem.give here, not operator status.
        run("join Steve", "join Alex", "perm Steve saveitem.give");
        // Giving to another player also needs saveitem.giveothers, so Alex gets nothing.
        has(run("sudo Steve /si give Alex 3", "inv Alex"), "[Steve] " + PREFIX + "&cYou don't have permission!", "(empty)");
        run("perm Steve saveitem.giveothers");
        has(run("sudo Steve /si give Alex 3", "inv Alex"), "[Steve] " + PREFIX + "&aYou gave the save item to &eAlex&a.",
                "[Alex] " + PREFIX + "&aYou received a save item.", "0: PRISMARINE_SHARD x3");
        // A negative amount gives one shard: Alex goes from 3 to 4.
        has(run("sudo Steve /si give Alex -5", "inv Alex"), "0: PRISMARINE_SHARD x4");
        // Giving to oneself with no amount still works.
        has(run("sudo Steve /si give", "inv Steve"), "0: PRISMARINE_SHARD x1");
    }

    @Test
    void mustHoldInHandAcceptsTheMainHandAlone() throws IOException {
        edit("config.yaml", "must-hold-in-hand: false", "must-hold-in-hand: true");
        run("si reload", "op Steve", "join Steve", "sudo Steve /si give");
        // The shard is in slot 0, the held slot, so this first death is saved.
        has(run("kill Steve"), "keep-inventory=true");
        // After the held slot moves to 1, the new shard is outside the main hand, so nothing is
        // kept.
        has(run("sudo Steve /si give", "held Steve 1", "kill Steve"), "keep-inventory=false");
    }

    @Test
    void wornArmourWithoutKeepArmorAndIgnoredMaterialsAlwaysDrop() throws IOException {
        edit("config.yaml", "keep-armor: true", "keep-armor: false");
        edit("config.yaml", "ignored-materials: []", "ignored-materials: [STONE]");
        // Slot 39 is the helmet slot of a player inventory.
        run("si reload", "op Steve", "join Steve", "sudo Steve /si give", "set Steve 39 DIAMOND_HELMET", "set Steve 5 DIRT 10", "set Steve 6 STONE 3");
        // Splitting on "Dropped:" separates the kept list from the dropped list.
        String[] out = run("kill Steve").split("Dropped:");
        has(out[0], "Kept:\n  5: DIRT x10\n");
        lacks(out[0], "HELMET");
        lacks(out[0], "STONE x3");
        has(out[1], "DIAMOND_HELMET x1", "STONE x3");
    }

    @Test
    void reloadReplacesTheRecipeAndItsItem() throws IOException {
        edit("config.yaml", "E: PRISMARINE_SHARD", "E: EMERALD");
        edit("config.yaml", "display-name: \"&b&lSave Item\"", "display-name: \"&aLucky\"");
        run("op Steve", "join Steve", "sudo Steve /si reload config");
        // After the config reload, the old centre item no longer crafts, while EMERALD gives the
        // same material under the new name.
        has(run(GRID.formatted("PRISMARINE_SHARD")), "nothing (no recipe matches)");
        has(run(GRID.formatted("EMERALD")), "Crafting result for Steve: PRISMARINE_SHARD x1 name=\"&aLucky\"");
        edit("config.yaml", "crafting-enabled: true", "crafting-enabled: false");
        // With crafting turned off, a reload leaves no recipe to match.
        run("sudo Steve /si reload config");
        has(run(GRID.formatted("EMERALD")), "nothing (no recipe matches)");
    }
}
