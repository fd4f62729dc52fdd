package cz.bralera.saveitem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/**
 * Starts the plugin on the stand-in server in a fresh folder, with the update check reading a
 * file there that names version 9.9, and runs console lines as a user would type them.
 */
public abstract class ServerTest {

    @TempDir
    protected File dir;
    protected StandInServer server;
    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    @BeforeEach
    void startServer() throws IOException {
        Files.writeString(dir.toPath().resolve("version-105971"), "9.9");
        System.setProperty("updatecheck.url", dir.toPath().toUri() + "version-");
        start();
    }

    @AfterEach
    void stopServer() {
        if (!server.isStopped()) server.stop();
    }

    protected void start() {
        server = StandInServer.start(dir, new PrintStream(buffer, true, StandardCharsets.UTF_8));
    }

    /** Stops the server and starts it again, reading the files in the data folder anew. */
    protected void restart() {
        server.stop();
        start();
    }

    /** Runs the console lines and returns what they printed. */
    protected String run(String... lines) {
        buffer.reset();
        for (String line : lines) server.console(line);
        return buffer.toString(StandardCharsets.UTF_8);
    }

    /** Waits up to five seconds for output from another thread, and returns all output since the last run. */
    protected String await(String expected) throws InterruptedException {
        for (int i = 0; i < 50 && !buffer.toString(StandardCharsets.UTF_8).contains(expected); i++) Thread.sleep(100);
        return buffer.toString(StandardCharsets.UTF_8);
    }

    /** Replaces text in a file of plugins/SaveItem/resources/, such as "price: 100" by "price: 150". */
    protected void edit(String file, String from, String to) throws IOException {
        Path path = dir.toPath().resolve("plugins/SaveItem/resources/" + file);
        String text = Files.readString(path);
        if (!text.contains(from)) throw new IllegalArgumentException(from + " not in " + file);
        Files.writeString(path, text.replace(from, to));
    }
}
