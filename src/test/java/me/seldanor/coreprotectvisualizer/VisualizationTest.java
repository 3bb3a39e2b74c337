/*
 * Sends chat lines to Steve, as plain text or as JSON components, and checks the entities the
 * plugin spawns for them. Each case sets its config through start's replacements, then compares
 * entities() with strings built by display. The checks cover position, shown block and glow
 * colour, and whether only Steve sees the display. They also cover removal once the duration
 * passes, the source of the action and material, colour by action or block, the cap on displays,
 * and the shulker engine's teams.
 */
package me.seldanor.coreprotectvisualizer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Set;

import net.coreprotect.CoreProtectAPI;

import org.bukkit.Location;
import org.bukkit.Material;
import org.junit.jupiter.api.Test;

class VisualizationTest extends PluginHarness {
    /**
     * Glow colours the default config gives placed, broken and unknown actions, as the colour
     * test's replacements show.
     */
    private static final String PLACE = "#00FF00";
    private static final String BREAK = "#FF0000";
    private static final String UNKNOWN = "#FFFF00";

    @Test
    void lookupLinesShowTheBlocksToThePlayerAloneUntilTheDurationPasses() throws Exception {
        start();
        // Alex is online so that "seen by Steve" in the expected text shows the displays are not
        // shown to other players.
        server.join("Alex", Set.of());
        steve.sendMessage("0.05/h ago - Steve placed stone. (x10/y64/z-5/world)");
        steve.sendMessage("0.10/h ago - Alex removed diamond_ore.");
        // The coordinates arrive on a line of their own after the removal line, yet the display
        // takes diamond_ore and the break colour from the line before.
        steve.sendMessage("                 ^ (x11/y64/z-5/world)");
        assertEquals(List.of(display("10,64,-5", "STONE", PLACE), display("11,64,-5", "DIAMOND_ORE", BREAK)), entities());
        assertEquals("Active Visualizations: 2", command("cpvis status").get(2));

        // The default duration of 30 seconds at 20 ticks a second is 600 ticks: after 599 both
        // displays remain, and the 600th tick removes them.
        server.tick(599);
        assertEquals(2, entities().size());
        server.tick(1);
        assertEquals(List.of(), entities());
    }

    @Test
    void chatJsonTextTranslateKeysAndHoverTextAreRead() throws Exception {
        start();
        // The removal comes only from the translate key, and the block name comes from the extra
        // text.
        steve.sendJson("{\"translate\":\"coreprotect.removed\",\"extra\":[{\"text\":\" stone (x1/y64/z1/world)\"}]}");
        // The action and block come from the hover text, not from the visible text.
        steve.sendJson("{\"text\":\"(x2/y64/z2/world)\",\"hoverEvent\":{\"action\":\"show_text\","
            + "\"value\":{\"text\":\"placed oak_log\"}}}");
        assertEquals(List.of(display("1,64,1", "STONE", BREAK), display("2,64,2", "OAK_LOG", PLACE)), entities());
    }

    @Test
    void coordinatePatternsComeFromTheConfigAndAnInvalidOneIsSkipped() throws Exception {
        // Replaces the default coordinate pattern with an invalid "(" and a pattern for "at x y
        // z", so "(x4/y64/z4/world)" no longer matches and only one display appears.
        start("    - '\\(x(-?\\d+)/y(-?\\d+)/z(-?\\d+)(?:/[^)]*)?\\)'", "    - '('\n    - 'at (-?\\d+) (-?\\d+) (-?\\d+)'");
        steve.sendMessage("placed at 3 64 3");
        steve.sendMessage("(x4/y64/z4/world)");
        assertEquals(List.of(display("3,64,3", "GLASS", PLACE)), entities());
        assertEquals(List.of("Invalid regex pattern: ("), warnings);
    }

    @Test
    void coreProtectGivesTheActionAndBlockNotInTheLines() throws Exception {
        start();
        CoreProtectAPI api = server.coreProtect.getAPI();
        Location log = new Location(server.world, 13, 64, -5);
        // Block 12 is only placed, while block 13 is placed and then removed, so the later removal
        // gives OAK_LOG with the break colour even though the chat lines name neither.
        api.logPlacement("Alex", new Location(server.world, 12, 64, -5), Material.STONE, Material.STONE.createBlockData());
        api.logPlacement("Alex", log, Material.OAK_LOG, Material.OAK_LOG.createBlockData());
        api.logRemoval("Alex", log, Material.OAK_LOG, Material.OAK_LOG.createBlockData());

        steve.sendMessage("----- CoreProtect ----- (x12/y64/z-5)");
        steve.sendMessage("----- CoreProtect ----- (x13/y64/z-5)");
        assertEquals(List.of(display("12,64,-5", "STONE", PLACE), display("13,64,-5", "OAK_LOG", BREAK)), entities());
    }

    @Test
    void materialComesFromTheLineThenTheWorldThenTheConfig() throws Exception {
        start("default-block-material: GLASS", "default-block-material: sand");
        // Blocks 1 and 2 are dirt and block 3 is left unset: 3 falls back to the config's "sand",
        // 2 takes dirt from the world, and 1 takes stone from the line over the world's dirt.
        server.world.setType(1, 64, 1, Material.DIRT);
        server.world.setType(2, 64, 2, Material.DIRT);
        steve.sendMessage("(x3/y64/z3)");
        steve.sendMessage("(x2/y64/z2)");
        steve.sendMessage("stone (x1/y64/z1)");
        assertEquals(List.of(display("3,64,3", "SAND", UNKNOWN), display("2,64,2", "DIRT", UNKNOWN),
            display("1,64,1", "STONE", UNKNOWN)), entities());
    }

    @Test
    void colorsByActionFromConfig() throws Exception {
        // A colour name is turned into its chat colour value, so DARK_AQUA glows #00AAAA, while a
        // hex value is used as written.
        start("place: '#00FF00'", "place: DARK_AQUA", "break: '#FF0000'", "break: '#123456'");
        steve.sendMessage("placed (x1/y64/z1)");
        steve.sendMessage("removed (x2/y64/z2)");
        assertEquals(List.of(display("1,64,1", "GLASS", "#00AAAA"), display("2,64,2", "GLASS", "#123456")), entities());
    }

    @Test
    void colorsByBlockWithOverridesAndInvalidOnesWarned() throws Exception {
        // With block colours, dirt uses its hex value and "red" becomes #FF5555, while glass's
        // invalid "nope" is warned and glows #FFFFFF. Stone has no entry and glows #AAAAAA, and
        // the unknown material "bogus" is warned.
        start("colors-by-action: true", "colors-by-action: false",
            "block-colors: {}", "block-colors: {dirt: '#123456', sand: red, glass: nope, bogus: RED}");
        steve.sendMessage("placed stone (x1/y64/z1)");
        steve.sendMessage("placed dirt (x2/y64/z2)");
        steve.sendMessage("placed sand (x3/y64/z3)");
        steve.sendMessage("placed glass (x4/y64/z4)");
        assertEquals(List.of(display("1,64,1", "STONE", "#AAAAAA"), display("2,64,2", "DIRT", "#123456"),
            display("3,64,3", "SAND", "#FF5555"), display("4,64,4", "GLASS", "#FFFFFF")), entities());
        assertEquals(List.of("Invalid color in block-colors for glass: nope", "Unknown material in block-colors: bogus"), warnings);
    }

    @Test
    void oneDisplayPerBlockAndTheOldestGoesPastTheMaximum() throws Exception {
        start("max-visualizations: 100", "max-visualizations: 2");
        steve.sendMessage("(x1/y64/z1)");
        // The same block again replaces its display rather than adding one; at the cap of 2, the
        // fourth line evicts the oldest, block 1.
        steve.sendMessage("(x1/y64/z1)");
        steve.sendMessage("(x2/y64/z2)");
        steve.sendMessage("(x3/y64/z3)");
        assertEquals(List.of(display("2,64,2", "GLASS", UNKNOWN), display("3,64,3", "GLASS", UNKNOWN)), entities());
    }

    @Test
    void durationZeroKeepsTheDisplay() throws Exception {
        // A duration of 0 keeps displays indefinitely; 100000 ticks would be far past any real
        // duration.
        start("duration: 30", "duration: 0");
        steve.sendMessage("(x1/y64/z1)");
        server.tick(100_000);
        assertEquals(1, entities().size());
    }

    @Test
    void shulkerEngineUsesTheTeamOfTheNearestChatColourUntilTheShulkerGoes() throws Exception {
        start("engine: block_display", "engine: shulker");
        // Shulkers sit at the block's centre, +0.5 on x and z. By RGB distance, #00FF00 is 7225
        // from DARK_GREEN (#00AA00) but 14450 from GREEN (#55FF55), which gives the team below;
        // #FF0000 and DARK_RED work out the same way.
        steve.sendMessage("placed (x10/y64/z-5)");
        steve.sendMessage("removed (x11/y64/z-5)");
        assertEquals(List.of("SHULKER at 10.5,64,-4.5, invisible, glowing, in team DARK_GREEN, seen by Steve",
            "SHULKER at 11.5,64,-4.5, invisible, glowing, in team DARK_RED, seen by Steve"), entities());

        // The UUIDs are taken before clearing, because clearing removes the shulkers from the
        // world list.
        List<String> shulkers = server.world.entities.stream().map(shulker -> shulker.getUniqueId().toString()).toList();
        command("cpvis clear");
        // Clearing must also take each shulker's entry out of its team.
        assertEquals(List.of(), shulkers.stream().filter(shulker -> server.getEntryTeam(shulker) != null).toList());
    }
}
