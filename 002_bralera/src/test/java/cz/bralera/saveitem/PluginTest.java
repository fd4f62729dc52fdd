/*
 * Supplies the expected message prefix, a crafting command template and output checks shared by
 * the plugin tests.
 */
package cz.bralera.saveitem;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** ServerTest with assertions on the printed output that show it when they fail. */
abstract class PluginTest extends ServerTest {

    static final String PREFIX = "&8[&bSaveItem&8]&r ";
    /**
     * %s, the fifth of the nine ingredients, is the middle item that the recipe tests vary.
     */
    static final String GRID = "craft Steve AIR PRISMARINE_CRYSTALS AIR DIAMOND %s DIAMOND AIR PRISMARINE_CRYSTALS AIR";

    static void has(String out, String... texts) {
        // The failure message is built only when the check fails.
        for (String text : texts) assertTrue(out.contains(text), () -> "no \"" + text + "\" in:\n" + out);
    }

    static void lacks(String out, String text) {
        assertFalse(out.contains(text), () -> "\"" + text + "\" in:\n" + out);
    }
}
