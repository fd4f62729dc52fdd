/*
 * Drives the plugin through text commands on a test server and checks each player-facing job by
 * the lines it prints: giving, buying, reloading, version info, tab completion, the death save and
 * the recipe. Tests that change behaviour rewrite a default line of config.yaml or messages.yaml
 * with edit, then call restart or run "si reload", so each edit depends on that exact default text
 * being present. Permission cases hinge on "op Steve", while Bob is never made an operator.
 */
package cz.bralera.saveitem;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;

import org.junit.jupiter.api.Test;

/** One test a job of the later edition; the update notices are in UpdateNoticeTest. */
class JobsTest extends PluginTest {

    @Test
    void startsFromItsFilesAndEnabledFalseLoadsNothing() throws IOException {
        // Both default files must exist once the server has started, since the edits below rewrite
        // text inside them; the file name serves as the failure message.
        for (String name : new String[] {"config.yaml", "messages.yaml"}) {
            assertTrue(new File(dir, "plugins/SaveItem/resources/" + name).isFile(), name);
        }
        // The new model data only shows after a restart, as "model=7" on the given shard.
        edit("config.yaml", "custom-model-data: -1", "custom-model-data: 7");
        restart();
        has(run("op Steve", "join Steve", "sudo Steve /si give", "inv Steve"), "0: PRISMARINE_SHARD x1", "model=7");
        // With enabled set to false, the test expects the server itself to answer "Unknown
        // command", as if no si command existed.
        edit("config.yaml", "enabled: true", "enabled: false");
        restart();
        has(run("join Steve", "sudo Steve /si give"), "Unknown command");
    }

    @Test
    void everyAliasAnswersAnUnknownArgumentWithTheCommandLines() throws IOException {
        run("join Bob");
        // Bare /si, an unknown argument and the esaveitem alias must all print the same command
        // list.
        for (String command : new String[] {"/si", "/saveitem foo", "/esaveitem"}) {
            has(run("sudo Bob " + command), "[Bob] " + PREFIX + "&7Commands:", "[Bob] &e/si reload [messages|config|all]");
        }
        // Empties the invalid-command-msg list, and any lines that followed the key now sit under
        // unused so the YAML stays valid; the reply then falls back to "&cInvalid command!"
        // without the prefix.
        edit("messages.yaml", "invalid-command-msg:", "invalid-command-msg: []\nunused:");
        run("si reload");
        has(run("sudo Bob /si foo"), "[Bob] &cInvalid command!");
    }

    @Test
    void giveNeedsThePermissionAndAnOnlineTarget() {
        run("op Steve", "join Steve", "join Bob");
        has(run("sudo Steve /si give", "inv Steve"), "[Steve] " + PREFIX + "&aYou got the save item.",
                "0: PRISMARINE_SHARD x1 name=\"&b&lSave Item\" lore=[\"&7Keeps your inventory and levels\"");
        has(run("sudo Steve /si give Nobody"), "[Steve] " + PREFIX + "&cThat player is not online.");
        // Bob is not an operator, so he is refused and his inventory stays "(empty)".
        has(run("sudo Bob /si give", "inv Bob"), "[Bob] " + PREFIX + "&cYou don't have permission!", "(empty)");
    }

    @Test
    void reloadReadsConfigAndMessages() throws IOException {
        run("op Steve", "join Steve");
        edit("config.yaml", "price: 100", "price: 5");
        edit("messages.yaml", "You got the save item.", "Here it is.");
        // One reload with no scope reads both files: Steve has no balance, so buy is refused
        // naming the new price 5, and give uses the new message.
        has(run("sudo Steve /si reload", "sudo Steve /si buy", "sudo Steve /si give"),
                "[Steve] " + PREFIX + "&aPlugin reloaded.", "You need &e5 &c", "Here it is.");
    }

    @Test
    void buyPaysFromTheBalance() throws IOException {
        run("join Bob", "money Bob 150");
        // Bob pays 100 of his 150, leaving 50, so the second buy is refused and he still holds one
        // shard.
        has(run("sudo Bob /si buy", "inv Bob"), "[Bob] " + PREFIX + "&aYou bought the save item for &e100&a.", "0: PRISMARINE_SHARD x1");
        has(run("sudo Bob /si buy", "inv Bob"), "[Bob] " + PREFIX + "&cYou need &e100 &cto buy the save item.", "0: PRISMARINE_SHARD x1");
        edit("config.yaml", "enable-buying: true", "enable-buying: false");
        // The balance is reset to 150 so that the refusal can only come from enable-buying being
        // false.
        run("si reload", "money Bob 150");
        has(run("sudo Bob /si buy"), "[Bob] " + PREFIX + "&cBuying the save item is disabled.");
    }

    @Test
    void infoAndVersionNameTheVersion() {
        run("join Bob");
        has(run("sudo Bob /si info"), "[Bob] &bVersion 2.0 by");
        // The argument is matched ignoring case.
        has(run("sudo Bob /si VERSION"), "[Bob] &bVersion 2.0 by");
    }

    @Test
    void consoleReloadsAndNamesTheVersion() throws IOException {
        edit("messages.yaml", "&aPlugin reloaded.", "&aAll fresh.");
        // At the console the expected text carries § codes, where player lines keep &.
        has(run("si reload"), "§aAll fresh.");
        has(run("saveitem info"), "§bVersion 2.0 by");
        has(run("esaveitem version"), "§bVersion 2.0 by");
    }

    @Test
    void tabOffersTheArgumentsThePlayerMayUse() {
        run("op Steve", "join Steve", "join Bob");
        // Steve, an operator, is also offered give and reload, while Bob is not; "re" narrows the
        // list to reload.
        has(run("tab Steve /si "), "Completions: [buy, give, info, reload, version]");
        has(run("tab Bob /saveitem "), "Completions: [buy, info, version]");
        has(run("tab Steve /si re"), "Completions: [reload]");
    }

    @Test
    void theSaveItemIsUsedUpAndKeepsInventoryAndLevel() {
        run("op Steve", "join Steve", "sudo Steve /si give", "set Steve 5 DIRT 10");
        String out = run("kill Steve");
        // Dying with the shard keeps inventory and level, drops no experience and no items, and
        // uses up the shard, so none is left.
        has(out, "[Steve] " + PREFIX + "&aYour save item kept your inventory.", "keep-inventory=true, keep-level=true",
                "dropped-exp=0", "5: DIRT x10", "Dropped:\n  (nothing)");
        lacks(out, "PRISMARINE_SHARD");
    }

    @Test
    void theRecipeCraftsTheSaveItem() {
        run("join Steve");
        has(run(GRID.formatted("PRISMARINE_SHARD")), "Crafting result for Steve: PRISMARINE_SHARD x1 name=\"&b&lSave Item\"");
    }
}
