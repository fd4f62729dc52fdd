/*
 * JUnit tests on the ServerTest server for LibraryExample's paged menu, for click handling and
 * closing, for ItemUtil matching and formatting, and for AuxData encoding of annotated fields.
 * Each test joins a player through the console, builds what it needs, and then checks menu slots,
 * console output or decoded fields.
 */
package cz.bralera.core.example;

import static org.junit.jupiter.api.Assertions.*;

import cz.bralera.common.auxdatalib.AuxData;
import cz.bralera.common.auxdatalib.model.IUseCodec;
import cz.bralera.common.auxdatalib.model.meta.VariableKey;
import cz.bralera.core.provider.util.ItemUtil;
import cz.bralera.core.services.menu.MenuBase;
import cz.bralera.saveitem.ServerTest;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

/** The core library's parts that no plugin job reaches: the paged menu, item matching, the codec. */
class LibraryTest extends ServerTest {

    private Player join() {
        run("join Ann");
        return server.getServer().getPlayer("Ann");
    }

    /**
     * Reward n shows as n apples, so the amount is the reward number; an empty slot, or one
     * holding anything but apples such as a pane or an arrow head, counts as 0.
     */
    private static int amount(MenuBase menu, int slot) {
        ItemStack item = menu.getInventory().getItem(slot);
        return item != null && item.getType() == Material.APPLE ? item.getAmount() : 0;
    }

    /**
     * The page arrows are player heads, so this tells whether the back arrow at 48 or the next
     * arrow at 50 is shown.
     */
    private static boolean head(MenuBase menu, int slot) {
        ItemStack item = menu.getInventory().getItem(slot);
        return item != null && item.getType() == Material.PLAYER_HEAD;
    }

    @Test
    void menuPagesForwardAndBack() {
        MenuBase menu = LibraryExample.rewardsMenu(server.getPlugin(), join(), 23);
        // Page 1 begins with reward 1 in slot 20 and ends with reward 10 in slot 33; only the next
        // arrow is shown.
        assertEquals(List.of(1, 10), List.of(amount(menu, 20), amount(menu, 33)));
        assertEquals(List.of(false, true), List.of(head(menu, 48), head(menu, 50)));
        run("click Ann 50", "click Ann 50");
        // After two next clicks, page 3 holds the last three rewards, 21 in slot 20 and 23 in slot
        // 22, and slot 23 is empty; now only the back arrow is shown.
        assertEquals(List.of(3, 21, 23, 0), List.of(menu.curPage, amount(menu, 20), amount(menu, 22), amount(menu, 23)));
        assertEquals(List.of(true, false), List.of(head(menu, 48), head(menu, 50)));
        run("click Ann 48");
        assertEquals(List.of(2, 11), List.of(menu.curPage, amount(menu, 20)));
    }

    @Test
    void clickRunsItsButtonUntilTheMenuCloses() {
        Player ann = join();
        MenuBase menu = LibraryExample.rewardsMenu(server.getPlugin(), ann, 3);
        // Slot 21 holds reward 2 of 3, so Ann gets the message. The RIGHT click type is passed on,
        // and the click is cancelled.
        String out = run("click Ann 21 RIGHT", "join Bob");
        assertTrue(out.contains("[Ann] You took reward 2\nClick by Ann on slot 21 (RIGHT): cancelled"), out);
        // Bob views the same inventory, but his click is not cancelled, so the menu acts only for
        // the player it was built for.
        server.getServer().getPlayer("Bob").openInventory(menu.getInventory());
        assertTrue(run("click Bob 21").contains("(LEFT): not cancelled"));
        run("close Ann");
        assertTrue(menu.isClose());
        // Once closed, the menu ignores clicks even on its own inventory opened again.
        ann.openInventory(menu.getInventory());
        assertFalse(run("click Ann 21").contains("You took"));
        MenuBase other = LibraryExample.rewardsMenu(server.getPlugin(), ann, 3);
        // Quitting closes a menu as well.
        run("quit Ann");
        assertTrue(other.isClose());
    }

    @Test
    void matchItemResolvesNamesAndIdsAndReportsFailures() throws InterruptedException {
        Player ann = join();
        StringBuilder got = new StringBuilder();
        // Of seven entries five resolve, in order: star becomes NETHER_STAR and 1:3 becomes
        // LEGACY_STONE with data 3. nope and the ambiguous ingot are left out.
        for (Map.Entry<Material, Byte> e : ItemUtil.matchItem(ann, "diamond,STONE,minecraft:dirt,star,1:3,nope,ingot", true))
            got.append(e.getKey()).append(':').append(e.getValue()).append(' ');
        assertEquals("DIAMOND:0 STONE:0 DIRT:0 NETHER_STAR:0 LEGACY_STONE:3 ", got.toString());
        // The reports arrive later, so await polls the buffer instead of reading what run
        // returned.
        String out = await("Invalid item");
        assertTrue(out.contains("[Ann] &bMatches for [IRON_INGOT, GOLD_INGOT].\n[Ann] &cInvalid item [nope ingot]."), out);
        // The test expects null for 1:300.
        assertNull(ItemUtil.searchItem(ann, "1:300", true));
        assertEquals("STONE:64", ItemUtil.toString(new ItemStack(Material.STONE, 64)));
    }

    @Test
    void encodedDataDecodesBackToTheSameValues() {
        LibraryExample.Kit kit = new LibraryExample.Kit();
        kit.name = "Starter";
        kit.items = new ArrayList<>(List.of("DIAMOND", "BREAD"));
        kit.price = 12.5;
        kit.limit.perDay = 3;
        AuxData data = kit.encode();
        // The nested Limit's field is read through the dotted key limit.per-day.
        assertEquals(List.of("Starter", 3), List.of(data.getString("name"), data.getInt("limit.per-day", null)));
        LibraryExample.Kit back = new LibraryExample.Kit();
        back.decode(data);
        assertEquals(List.of("Starter", List.of("DIAMOND", "BREAD"), 12.5, 3), List.of(back.name, back.items, back.price, back.limit.perDay));
    }

    static class Sign implements IUseCodec {
        @VariableKey("mark")
        char mark;
        @VariableKey("host")
        InetAddress host;
    }

    @Test
    void charDecodesAndAMissingAddressKeepsTheField() {
        Sign sign = new Sign();
        sign.mark = 'z';
        Sign back = new Sign();
        back.decode(sign.encode());
        assertEquals('z', back.mark);
        assertNull(back.host);
    }
}
