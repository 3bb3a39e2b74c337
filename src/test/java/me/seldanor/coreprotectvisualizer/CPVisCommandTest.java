/*
 * Drives the plugin's /cpvis command through the harness and reads back what the player or console
 * is sent. Each test first calls start() or load(), which builds the server and logs Steve in,
 * because every later command() call and chat line needs them. The tests cover enabling, which
 * writes the config and hooks chat, and shutdown, which removes entities and unhooks chat. They
 * also check the toggle, clear, status and reload replies, refusals by sender kind and permission,
 * and tab completion.
 */
package me.seldanor.coreprotectvisualizer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.command.CommandSender;
import org.junit.jupiter.api.Test;

import standin.StandInPlayer;

class CPVisCommandTest extends PluginHarness {
    /**
     * Ends in a space because Messenger.get joins the prefix and the message with one space; the
     * status header below is the prefix alone, with no trailing space.
     */
    private static final String PREFIX = "[CoreProtect Visualizer] ";
    /**
     * Both a bare "cpvis" and "cpvis help" must give exactly these lines in this order, and only
     * the first carries the prefix.
     */
    private static final List<String> HELP = List.of(
        "[CoreProtect Visualizer] Commands:",
        "/cpvis toggle - Toggle visualizer on/off",
        "/cpvis clear - Clear all visualizations",
        "/cpvis status - Show visualizer status",
        "/cpvis reload - Reload configuration",
        "/cpvis help - Show this help message");

    @Test
    void enableSavesConfigAndHooksChatAndDisableRemovesDisplaysAndListener() throws Exception {
        // Uses load() rather than start(), so no config.yml exists beforehand; finding the file
        // afterwards shows that enabling saved the default one.
        load();
        assertTrue(new File(folder, "plugins/CoreProtectVisualizer/config.yml").isFile());
        assertEquals(HELP, command("cpvis"));

        // A bare coordinate tag in a chat line is enough to spawn one entity.
        steve.sendMessage("(x1/y64/z1/world)");
        assertEquals(1, server.world.entities.size());

        // Shutdown must both remove the spawned entities and stop listening, since a new
        // coordinate line afterwards must spawn nothing.
        server.shutdown();
        assertEquals(List.of(), entities());
        steve.sendMessage("(x2/y64/z2/world)");
        assertEquals(List.of(), entities());
    }

    @Test
    void toggleTurnsVisualizingOffAndOn() throws Exception {
        start();
        assertEquals(List.of(PREFIX + "Visualizer disabled. Coordinates will not be visualized."), command("cpvis toggle"));
        steve.sendMessage("(x1/y64/z1/world)");
        assertEquals(List.of(), entities());

        // A second toggle restores visualizing, so the same line that spawned nothing before now
        // spawns one entity.
        assertEquals(List.of(PREFIX + "Visualizer enabled. CoreProtect coordinates will be visualized."), command("cpvis toggle"));
        steve.sendMessage("(x1/y64/z1/world)");
        assertEquals(1, server.world.entities.size());
    }

    @Test
    void clearRemovesTheDisplaysAndCountsThem() throws Exception {
        start();
        steve.sendMessage("(x1/y64/z1/world)");
        steve.sendMessage("(x2/y64/z2/world)");
        // Two different blocks give two displays, so the reply counts 2.
        assertEquals(List.of(PREFIX + "Cleared 2 visualization(s)."), command("cpvis clear"));
        assertEquals(List.of(), entities());
    }

    @Test
    void statusShowsStateCountAndConfig() throws Exception {
        // Works only while the default config holds the exact text "max-visualizations: 100";
        // otherwise nothing is replaced and status shows the default instead of 7.
        start("max-visualizations: 100", "max-visualizations: 7");
        steve.sendMessage("(x1/y64/z1/world)");
        assertEquals(List.of("[CoreProtect Visualizer]", "Status: Enabled", "Active Visualizations: 1",
            "Max Visualizations: 7", "Duration: 30s"), command("cpvis status"));
    }

    @Test
    void reloadReadsTheChangedConfigAndSwitchesEngine() throws Exception {
        start();
        steve.sendMessage("(x1/y64/z1/world)");
        Path config = folder.toPath().resolve("plugins/CoreProtectVisualizer/config.yml");
        // Rewrites the file on disk while the plugin runs; the appended messages section overrides
        // reload-success, and its "&7" colour code is stripped from what Steve reads, leaving
        // "Done.".
        Files.writeString(config, Files.readString(config).replace("duration: 30", "duration: 5")
            .replace("engine: block_display", "engine: shulker") + "messages:\n  reload-success: '&7Done.'\n");

        assertEquals(List.of(PREFIX + "Done."), command("cpvis reload"));
        // Reloading clears the existing displays before the new engine is used.
        assertEquals(List.of(), entities());
        // Index 4 is the Duration line, given the status order checked above.
        assertEquals("Duration: 5s", command("cpvis status").get(4));
        steve.sendMessage("(x1/y64/z1/world)");
        assertTrue(entities().get(0).startsWith("SHULKER"));
    }

    @Test
    void helpAndTheRefusals() throws Exception {
        start();
        assertEquals(HELP, command("cpvis help"));
        assertEquals(List.of(PREFIX + "Unknown subcommand. Use /cpvis help for help."), command("cpvis bogus"));

        List<String> console = new ArrayList<>();
        // A sender that is not a Player but holds every permission, so its refusal can only come
        // from the player check.
        server.dispatchCommand(new CommandSender() {
            @Override
            public String getName() {
                return "CONSOLE";
            }

            @Override
            public void sendMessage(String message) {
                // Stripping colour lets the console lines be compared as plain text.
                console.add(ChatColor.stripColor(message));
            }

            @Override
            public boolean hasPermission(String permission) {
                return true;
            }
        }, "cpvis status");
        assertEquals(List.of(PREFIX + "This command can only be used by players."), console);

        // Alex holds no permissions and is refused even help, so the use check comes before the
        // subcommand is chosen.
        StandInPlayer alex = server.join("Alex", Set.of());
        assertEquals(List.of(PREFIX + "You don't have permission to use this command."), command(alex, "cpvis help"));
        // Bob holds only coreprotectvisualizer.use, so toggle, clear and reload each need a
        // further permission of their own.
        StandInPlayer bob = server.join("Bob", Set.of("coreprotectvisualizer.use"));
        assertEquals(List.of(PREFIX + "You don't have permission to toggle the visualizer."), command(bob, "cpvis toggle"));
        assertEquals(List.of(PREFIX + "You don't have permission to clear visualizations."), command(bob, "cpvis clear"));
        assertEquals(List.of(PREFIX + "You don't have permission to reload the config."), command(bob, "cpvis reload"));
    }

    @Test
    void tabCompletesTheFirstArgumentOnly() throws Exception {
        start();
        assertEquals(List.of("reload"), server.tabComplete(steve, "cpvis re"));
        // An empty first argument gives all five subcommands in this fixed order; "re" above
        // filters them by prefix.
        assertEquals(List.of("toggle", "clear", "status", "reload", "help"), server.tabComplete(steve, "cpvis "));
        // Anything past the first argument completes to an empty list.
        assertEquals(List.of(), server.tabComplete(steve, "cpvis toggle x"));
    }
}
