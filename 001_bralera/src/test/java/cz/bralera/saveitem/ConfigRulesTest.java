/*
 * Tests that edit config.yaml in the data folder and then restart or reload, checking the effect
 * on the recipe, on Settings decoding errors, on the enabled switch, on an unknown material and on
 * buying without Vault. GRID, ITEM and P come from JobsTest.
 */
package cz.bralera.saveitem;

import static cz.bralera.saveitem.JobsTest.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** How config.yaml reaches the plugin: decoding into Settings, and its error paths. */
class ConfigRulesTest extends ServerTest {

    @Test
    void nestedRecipeSlotIsRead() throws Exception {
        edit("config.yaml", "A: AIR", "A: DIRT");
        restart();
        // Only the first AIR of GRID becomes DIRT; after the edit that grid crafts the item and
        // the unchanged grid no longer does.
        String out = run("join Ann", "craft Ann " + GRID.replaceFirst("AIR", "DIRT"), "craft Ann " + GRID);
        assertTrue(out.contains("Crafting result for Ann: " + ITEM), out);
        assertTrue(out.contains("nothing (no recipe matches)"), out);
    }

    @Test
    void reloadKeepsFieldsWhoseKeyIsMissingOrOfWrongType() throws Exception {
        // The price line is deleted and enable-buying gets a value that is not a boolean. After
        // /si reload the error is logged, but buying still asks for 100, so both fields keep their
        // earlier values.
        edit("config.yaml", "price: 100\n", "");
        edit("config.yaml", "enable-buying: true", "enable-buying: maybe");
        String out = run("join Ann", "op Ann", "sudo Ann /si reload", "money Ann 50", "sudo Ann /si buy");
        assertTrue(out.contains("Decoding class 'Settings' field 'enable_buying' failed"), out);
        assertTrue(out.contains("[Ann] " + P + "&cYou need &e100 &cto buy"), out);
    }

    @Test
    void disabledPluginLoadsNothing() throws Exception {
        edit("config.yaml", "enabled: true", "enabled: false");
        restart();
        String out = run("join Ann", "op Ann", "sudo Ann /si give", "craft Ann " + GRID);
        assertTrue(out.contains("[Ann] Unknown command."), out);
        assertTrue(out.contains("nothing (no recipe matches)"), out);
    }

    @Test
    void unknownMaterialFallsBackToPrismarineShard() throws Exception {
        edit("config.yaml", "material: PRISMARINE_SHARD", "material: NOPE");
        restart();
        assertTrue(await("NOPE doesn't exist").contains("Material NOPE doesn't exist"));
        // The give still works and hands out the item as a prismarine shard.
        assertTrue(run("join Ann", "op Ann", "sudo Ann /si give", "inv Ann").contains("0: " + ITEM));
    }

    @Test
    void withoutVaultBuyingIsDisabled() throws Exception {
        // The property is cleared in finally, so later tests do not inherit it even if restart
        // throws.
        System.setProperty("standin.vault", "false");
        try {
            restart();
        } finally {
            System.clearProperty("standin.vault");
        }
        assertTrue(await("No Vault").contains("No Vault or Economy dependency found"));
        assertTrue(run("join Ann", "sudo Ann /si buy").contains("[Ann] " + P + "&cBuying the save item is disabled."));
    }
}
