package cz.bralera.saveitem;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** The command service's rules under /si: aliases, permissions, completions. */
class CommandRulesTest extends ServerTest {

    @Test
    void aliasMatchesWholeLabelIgnoringCase() {
        String out = run("join Ann", "sudo Ann /SaveItem info", "sudo Ann /sii info");
        assertTrue(out.contains("[Ann] &eVersion 1.0"), out);
        assertTrue(out.contains("[Ann] Unknown command."), out);
    }

    @Test
    void giveWithoutPermissionDoesNothing() {
        String out = run("join Bob", "sudo Bob /si give", "inv Bob");
        assertFalse(out.contains("[Bob]"), out);
        assertTrue(out.contains("(empty)"), out);
    }

    @Test
    void completionsFollowTheTypedPrefixThenPlayerNames() {
        String out = run("join Ann", "op Ann", "join Bob", "tab Ann /si RE", "tab Ann /si give b");
        assertTrue(out.contains("Completions: [reload]"), out);
        assertTrue(out.contains("Completions: [Bob]"), out);
    }
}
