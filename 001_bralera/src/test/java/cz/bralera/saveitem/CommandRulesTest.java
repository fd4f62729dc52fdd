/*
 * Tests of how the command service treats /si: which labels reach the command, what a player
 * without permission sees, which completions players and the console get, and that unregistering a
 * class removes each command registered under it.
 */
package cz.bralera.saveitem;

import static org.junit.jupiter.api.Assertions.*;

import cz.bralera.core.services.command.Command;
import cz.bralera.saveitem.listeners.PlayerDeath;

import java.util.List;

import org.bukkit.event.server.TabCompleteEvent;
import org.junit.jupiter.api.Test;

/** The command service's rules under /si: aliases, permissions, completions. */
class CommandRulesTest extends ServerTest {

    @Test
    void aliasMatchesWholeLabelIgnoringCase() {
        // The full name in other letter case works, while sii, which only begins with si, is
        // unknown.
        String out = run("join Ann", "sudo Ann /SaveItem info", "sudo Ann /sii info");
        assertTrue(out.contains("[Ann] &eVersion 1.0"), out);
        assertTrue(out.contains("[Ann] Unknown command."), out);
    }

    @Test
    void giveWithoutPermissionDoesNothing() {
        // Without permission Bob gets no message at all and no item.
        String out = run("join Bob", "sudo Bob /si give", "inv Bob");
        assertFalse(out.contains("[Bob]"), out);
        assertTrue(out.contains("(empty)"), out);
    }

    @Test
    void completionsFollowTheTypedPrefixThenPlayerNames() {
        // Completion matches the typed prefix regardless of case, so RE gives reload; after give
        // it offers online player names. /si with no trailing space must not throw.
        String out = run("join Ann", "op Ann", "join Bob", "tab Ann /si RE", "tab Ann /si give b", "tab Ann /si");
        assertTrue(out.contains("Completions: [reload]"), out);
        assertTrue(out.contains("Completions: [Bob]"), out);
        assertFalse(out.contains("Exception"), out);
        // A console event with the buffer "si " and no slash gets all four subcommands in
        // alphabetical order.
        TabCompleteEvent console = new TabCompleteEvent(server.getServer().getConsoleSender(), "si ", List.of(), true, null);
        server.getServer().getPluginManager().callEvent(console);
        assertEquals(List.of("buy", "give", "info", "reload"), console.getCompletions());
    }

    @Test
    void unregisteringAClassUnbindsEachOfItsCommands() {
        for (String alias : new String[] {"first", "second"})
            new Command().withAliases(alias).setExecuteHandler((player, args, label) -> player.sendMessage("ran " + label)).register(PlayerDeath.class);
        ((SaveItem) server.getPlugin()).getCommandService().unregisterClass(PlayerDeath.class);
        String out = run("join Ann", "sudo Ann /first", "sudo Ann /second");
        assertFalse(out.contains("ran"), out);
        // Splitting on the phrase counts how often it occurs: once for each command that is no
        // longer bound.
        assertEquals(2, out.split("Unknown command").length - 1, out);
    }
}
