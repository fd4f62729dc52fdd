/*
 * Checks the update notices. The startup check is expected to report 9.9, an operator who joins is
 * told about it, and a version written to version-105971 in the server folder is announced by the
 * next hourly check once per online operator. Each test first waits for any checks already under
 * way, since they run on their own threads.
 */
package cz.bralera.saveitem;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.IOException;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Operators hear of another version on join, and the hourly check tells them once a version. */
class UpdateNoticeTest extends PluginTest {

    @BeforeEach
    void startupCheckDone() throws InterruptedException {
        checksDone();
    }

    /** Waits for the update checks running on their own threads. */
    private static void checksDone() throws InterruptedException {
        // Takes a snapshot of the live threads; joining a finished one returns at once, and the
        // 5000 ms cap keeps a stuck check from hanging the test.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("Update check")) thread.join(5000);
        }
    }

    private String hour() throws InterruptedException {
        // 72000 ticks make one hour at 20 ticks a second, enough to trigger the hourly check.
        run("tick 72000");
        checksDone();
        return await("");
    }

    private static long notices(String out, String name, String version) {
        // Counts exact notice lines, so a repeated notice gives 2 and fails the equality checks.
        return out.lines().filter(l -> l.equals("[" + name + "] " + PREFIX + "&eVersion &b" + version + " &eis available!")).count();
    }

    @Test
    void anOperatorJoiningHearsOfTheNewVersion() {
        String out = run("op Steve", "join Steve", "join Bob");
        assertEquals(1, notices(out, "Steve", "9.9"), out);
        lacks(out, "[Bob]");
    }

    @Test
    void theHourlyCheckTellsEachOnlineOperatorOnceAVersion() throws IOException, InterruptedException {
        run("op Steve", "op Alex", "join Steve", "join Alex", "join Bob");
        Files.writeString(dir.toPath().resolve("version-105971"), "10.0");
        String out = hour();
        assertEquals(1, notices(out, "Steve", "10.0"), out);
        assertEquals(1, notices(out, "Alex", "10.0"), out);
        lacks(out, "[Bob]");
        // A second hour with the version unchanged tells no one.
        lacks(hour(), "is available");
        // An operator who joins later is still told of 10.0 once.
        assertEquals(1, notices(run("op Carl", "join Carl"), "Carl", "10.0"));
    }

    @Test
    void withUpdateChecksOffNoVersionIsAskedFor() throws IOException, InterruptedException {
        edit("config.yaml", "check-for-updates: true", "check-for-updates: false");
        restart();
        // Waits again in case the restart began a new check; with checks off, the latest version
        // must stay null.
        checksDone();
        assertNull(((SaveItem) server.getPlugin()).getLatestVersion());
    }
}
