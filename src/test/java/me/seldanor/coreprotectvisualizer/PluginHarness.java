package me.seldanor.coreprotectvisualizer;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInPlayer;
import standin.StandInServer;

/** Starts the stand-in server with this plug-in loaded from its plugin.yml, and Steve online. */
abstract class PluginHarness {
    /**
     * Only records logged under this name, or passed up from a child logger, reach the handler
     * added below.
     */
    private static final Logger LOGGER = Logger.getLogger("CoreProtectVisualizer");

    /**
     * JUnit gives each test its own empty directory here, so no config or data carries over
     * between tests.
     */
    @TempDir
    File folder;
    StandInServer server;
    StandInPlayer steve;
    final List<String> warnings = new ArrayList<>();

    @BeforeEach
    void captureWarnings() {
        // The logger is static and outlives each test instance, so handlers added by earlier
        // tests, which fill their own lists, are removed first; parent handlers are turned off so
        // captured records are not also printed.
        LOGGER.setUseParentHandlers(false);
        for (Handler handler : LOGGER.getHandlers()) {
            LOGGER.removeHandler(handler);
        }
        LOGGER.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                // Strictly above INFO means WARNING (900) and SEVERE (1000) are kept but INFO
                // (800) is not; the raw message is stored, with no parameters filled in.
                if (record.getLevel().intValue() > Level.INFO.intValue()) {
                    warnings.add(record.getMessage());
                }
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
    }

    /** Starts with the default config.yml, each {@code from, to} pair replaced in it. */
    void start(String... replacements) throws Exception {
        String config;
        try (InputStream in = getClass().getResourceAsStream("/config.yml")) {
            config = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Arguments come in from, to pairs and each replace changes every occurrence; a "from"
        // that is not found changes nothing, and an odd count fails on the missing "to".
        for (int i = 0; i < replacements.length; i += 2) {
            config = config.replace(replacements[i], replacements[i + 1]);
        }
        File dataFolder = new File(folder, "plugins/CoreProtectVisualizer");
        dataFolder.mkdirs();
        // Written before load so the plugin finds this file rather than saving its default.
        Files.writeString(new File(dataFolder, "config.yml").toPath(), config);
        load();
    }

    void load() throws Exception {
        server = new StandInServer(folder);
        // Steve joins only after the plugin is loaded, with what loadPlugin returns in the place
        // where other tests pass a set of permission names; the command tests expect him to pass
        // every permission check.
        steve = server.join("Steve", server.loadPlugin());
    }

    /** What the player reads after typing the command. */
    List<String> command(String commandLine) {
        return command(steve, commandLine);
    }

    List<String> command(StandInPlayer player, String commandLine) {
        // Clearing first makes the result hold only this command's replies; the returned list is
        // an immutable snapshot.
        player.messages.clear();
        server.dispatchCommand(player, commandLine);
        return List.copyOf(player.messages);
    }

    List<String> entities() {
        // Keeps the world's entity order, so expectations also check the order in which things
        // were spawned.
        return server.world.entities.stream().map(Object::toString).toList();
    }

    static String display(String where, String block, String color) {
        return "BLOCK_DISPLAY at " + where + ", showing " + block + ", glow colour " + color + ", glowing, seen by Steve";
    }
}
