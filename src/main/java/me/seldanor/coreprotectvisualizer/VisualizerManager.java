/*
 * Keeps track of which block positions each player is being shown and turns them into colored
 * display entities through a DisplayEngine, which is picked from config. visualizeLocation checks
 * whether the player is enabled and skips duplicates. It makes room by evicting that player's
 * oldest entries, picks a material and a color, asks the engine for a display and may schedule its
 * removal. The color tables are filled from static defaults and then config overrides, and reload
 * rebuilds them and swaps the engine. Removal paths drop the location from the player's set before
 * calling the engine, so a display is removed at most once through them.
 */
package me.seldanor.coreprotectvisualizer;

import static org.bukkit.Material.*;

import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Manages block visualizations for all players.
 * Delegates actual entity display to a {@link DisplayEngine}.
 */
public class VisualizerManager {

    /**
     * Shared read-only defaults, copied into each instance's blockColorMap by loadBlockColors so
     * config overrides never touch this map. Materials not listed here fall back to white in
     * resolveColor.
     */
    private static final Map<Material, Color> DEFAULT_BLOCK_COLORS = new EnumMap<>(Material.class);

    static {
        // Colors matching Minecraft's standard chat color palette
        Color gray      = Color.fromRGB(0xAA, 0xAA, 0xAA); // GRAY
        Color darkGray  = Color.fromRGB(0x55, 0x55, 0x55); // DARK_GRAY
        Color white     = Color.fromRGB(0xFF, 0xFF, 0xFF); // WHITE
        Color red       = Color.fromRGB(0xFF, 0x55, 0x55); // RED
        Color darkRed   = Color.fromRGB(0xAA, 0x00, 0x00); // DARK_RED
        Color aqua      = Color.fromRGB(0x55, 0xFF, 0xFF); // AQUA
        Color darkBlue  = Color.fromRGB(0x00, 0x00, 0xAA); // DARK_BLUE
        Color gold      = Color.fromRGB(0xFF, 0xAA, 0x00); // GOLD
        Color green     = Color.fromRGB(0x55, 0xFF, 0x55); // GREEN
        Color darkGreen = Color.fromRGB(0x00, 0xAA, 0x00); // DARK_GREEN
        Color yellow    = Color.fromRGB(0xFF, 0xFF, 0x55); // YELLOW
        Color lightPurple = Color.fromRGB(0xFF, 0x55, 0xFF); // LIGHT_PURPLE
        Color darkPurple  = Color.fromRGB(0xAA, 0x00, 0xAA); // DARK_PURPLE

        putDefaults(gray, STONE, COBBLESTONE, COBBLED_DEEPSLATE, ANDESITE, GRAVEL);
        putDefault(DEEPSLATE, darkGray);
        putDefault(DIORITE, white);
        putDefault(GRANITE, red);
        putDefaults(aqua, DIAMOND_ORE, DEEPSLATE_DIAMOND_ORE, DIAMOND_BLOCK);
        putDefaults(gold, GOLD_ORE, DEEPSLATE_GOLD_ORE, GOLD_BLOCK, RAW_GOLD_BLOCK,
                COPPER_ORE, DEEPSLATE_COPPER_ORE, COPPER_BLOCK, RAW_COPPER_BLOCK);
        putDefaults(white, IRON_ORE, DEEPSLATE_IRON_ORE, IRON_BLOCK, RAW_IRON_BLOCK,
                NETHER_QUARTZ_ORE);
        putDefaults(red, REDSTONE_ORE, DEEPSLATE_REDSTONE_ORE, REDSTONE_BLOCK, REDSTONE_WIRE);
        putDefaults(darkBlue, LAPIS_ORE, DEEPSLATE_LAPIS_ORE, LAPIS_BLOCK);
        putDefaults(green, EMERALD_ORE, DEEPSLATE_EMERALD_ORE, EMERALD_BLOCK);
        putDefaults(darkGray, COAL_ORE, DEEPSLATE_COAL_ORE, COAL_BLOCK, SOUL_SAND, SOUL_SOIL);
        putDefaults(darkRed, ANCIENT_DEBRIS, NETHERITE_BLOCK, NETHERRACK);
        putDefaults(darkGreen, OAK_LOG, SPRUCE_LOG, BIRCH_LOG, JUNGLE_LOG,
                ACACIA_LOG, DARK_OAK_LOG, MANGROVE_LOG);
        putDefault(CHERRY_LOG, lightPurple);
        putDefaults(yellow, DIRT, SAND, END_STONE, GLOWSTONE);
        putDefault(GRASS_BLOCK, green);
        putDefaults(darkPurple, OBSIDIAN, CRYING_OBSIDIAN);
    }

    /**
     * Indexed by VisualAction ordinal, so entry order must follow the enum's declaration order.
     * The constructor copies all four entries, so the enum needs at least four constants.
     */
    private static final Color[] DEFAULT_ACTION_COLORS = {
        Color.fromRGB(0, 255, 0),   // PLACE  = green
        Color.fromRGB(255, 0, 0),   // BREAK  = red
        Color.fromRGB(0, 255, 255), // INTERACT = cyan
        Color.fromRGB(255, 255, 0), // UNKNOWN  = yellow
    };

    private static void putDefault(Material mat, Color color) {
        DEFAULT_BLOCK_COLORS.put(mat, color);
    }

    /**
     * Varargs helper that maps every listed material to the same color, keeping the static block
     * readable.
     */
    private static void putDefaults(Color color, Material... mats) {
        for (Material m : mats) DEFAULT_BLOCK_COLORS.put(m, color);
    }

    private final CoreVisualizerPlugin plugin;
    private DisplayEngine displayEngine;
    /**
     * Insertion order of each LinkedHashSet is what makes eviction remove the oldest visualization
     * first. The outer map is concurrent, but the inner sets are plain LinkedHashSets.
     */
    private final Map<UUID, Set<Location>> playerVisualizations;
    /**
     * Holds only explicit toggles; a player with no entry uses the config "enabled" value.
     */
    private final Map<UUID, Boolean> playerToggleState;
    private final Map<Material, Color> blockColorMap;
    private final Color[] actionColors;
    /**
     * Selects the color source in resolveColor: per-action colors when true, per-block colors when
     * false.
     */
    private boolean colorsByAction;

    public VisualizerManager(CoreVisualizerPlugin plugin) {
        this.plugin = plugin;
        this.playerVisualizations = new ConcurrentHashMap<>();
        this.playerToggleState = new ConcurrentHashMap<>();
        this.blockColorMap = new EnumMap<>(Material.class);
        this.actionColors = new Color[VisualAction.values().length];
        // Copies the defaults so that action-color overrides from config change this instance's
        // array and not the static one.
        System.arraycopy(DEFAULT_ACTION_COLORS, 0, actionColors, 0, DEFAULT_ACTION_COLORS.length);
        this.displayEngine = createEngine();
        loadBlockColors();
        loadActionColors();
    }

    private DisplayEngine createEngine() {
        // Any value other than "shulker" in any case, including a missing key, gives the block
        // display engine.
        String engineType = plugin.getConfig().getString("visualization.engine", "block_display");
        if ("shulker".equalsIgnoreCase(engineType)) {
            return new ShulkerDisplayEngine(plugin);
        }
        return new BlockDisplayEngine(plugin);
    }

    /** Reads colors-by-action and per-action color overrides from config. */
    private void loadActionColors() {
        // This defaults to true, so per-block colors are only used when config sets it to false.
        colorsByAction = plugin.getConfig().getBoolean("visualization.colors-by-action", true);
        ConfigurationSection section = plugin.getConfig().getConfigurationSection("visualization.action-colors");
        if (section == null) return;
        for (VisualAction action : VisualAction.values()) {
            // Keys are lower-cased enum names. Missing or unparseable values silently keep the
            // default, unlike block colors, which log a warning.
            String value = section.getString(action.name().toLowerCase());
            if (value == null) continue;
            Color color = parseColor(value);
            if (color != null) actionColors[action.ordinal()] = color;
        }
    }

    /** Loads default block colors, then applies any overrides from config. */
    private void loadBlockColors() {
        // Clearing before re-adding the defaults means a reload drops overrides that were removed
        // from config.
        blockColorMap.clear();
        blockColorMap.putAll(DEFAULT_BLOCK_COLORS);

        ConfigurationSection section = plugin.getConfig().getConfigurationSection("visualization.block-colors");
        if (section == null) return;
        for (String key : section.getKeys(false)) {
            Material material = Material.matchMaterial(key);
            if (material == null) {
                plugin.getLogger().warning("Unknown material in block-colors: " + key);
                continue;
            }
            String value = section.getString(key);
            if (value == null) continue;
            Color color = parseColor(value);
            if (color != null) {
                blockColorMap.put(material, color);
            } else {
                plugin.getLogger().warning("Invalid color in block-colors for " + key + ": " + value);
            }
        }
    }

    /** Parses a hex color (#RRGGBB) or a Minecraft chat color name (e.g. RED, DARK_AQUA). */
    private static Color parseColor(String value) {
        // Hex digits are read as a single int and then split by shifts. For example, "#FF8800"
        // gives r=0xFF, g=0x88, b=0x00. A short form such as "#FFF" is not expanded; it becomes
        // 0x000FFF, which is r=0, g=0x0F, b=0xFF. A bare "#" or more than seven hex digits that
        // overflow int throws, and the method returns null.
        if (value.startsWith("#")) {
            try {
                int hex = Integer.parseInt(value.substring(1), 16);
                return Color.fromRGB((hex >> 16) & 0xFF, (hex >> 8) & 0xFF, hex & 0xFF);
            } catch (NumberFormatException ignored) {
                return null;
            }
        }
        // Upper-casing lets config write names such as "dark_aqua". Any name not in the table
        // yields null, and callers treat that as no override.
        return chatColorToColor(value.toUpperCase());
    }

    /** Maps Minecraft chat color names to their standard RGB values. */
    private static Color chatColorToColor(String name) {
        return switch (name) {
            case "BLACK"        -> Color.fromRGB(0x00, 0x00, 0x00);
            case "DARK_BLUE"    -> Color.fromRGB(0x00, 0x00, 0xAA);
            case "DARK_GREEN"   -> Color.fromRGB(0x00, 0xAA, 0x00);
            case "DARK_AQUA"    -> Color.fromRGB(0x00, 0xAA, 0xAA);
            case "DARK_RED"     -> Color.fromRGB(0xAA, 0x00, 0x00);
            case "DARK_PURPLE"  -> Color.fromRGB(0xAA, 0x00, 0xAA);
            case "GOLD"         -> Color.fromRGB(0xFF, 0xAA, 0x00);
            case "GRAY"         -> Color.fromRGB(0xAA, 0xAA, 0xAA);
            case "DARK_GRAY"    -> Color.fromRGB(0x55, 0x55, 0x55);
            case "BLUE"         -> Color.fromRGB(0x55, 0x55, 0xFF);
            case "GREEN"        -> Color.fromRGB(0x55, 0xFF, 0x55);
            case "AQUA"         -> Color.fromRGB(0x55, 0xFF, 0xFF);
            case "RED"          -> Color.fromRGB(0xFF, 0x55, 0x55);
            case "LIGHT_PURPLE" -> Color.fromRGB(0xFF, 0x55, 0xFF);
            case "YELLOW"       -> Color.fromRGB(0xFF, 0xFF, 0x55);
            case "WHITE"        -> Color.fromRGB(0xFF, 0xFF, 0xFF);
            default             -> null;
        };
    }

    public boolean isEnabled(@NotNull Player player) {
        // Config is read on every call. The permission check is always ANDed in, so a stored
        // toggle of true cannot grant access to a player without the permission.
        return playerToggleState.getOrDefault(player.getUniqueId(), plugin.getConfig().getBoolean("enabled", true))
                && player.hasPermission("coreprotectvisualizer.use");
    }

    public void toggleEnabled(@NotNull Player player) {
        UUID uuid = player.getUniqueId();
        // Stores the negation of the effective state, permission included. A player without
        // permission reads as false, so true is stored, yet isEnabled still returns false.
        playerToggleState.put(uuid, !isEnabled(player));
    }

    /**
     * Visualizes a block at the given location for the player.
     */
    public void visualizeLocation(@NotNull Player player, @NotNull Location location,
                                  @NotNull VisualAction action, @Nullable Material originalMaterial) {
        if (!isEnabled(player)) return;

        // Uses the block's origin, so any point inside the same block maps to one set entry and
        // duplicates are caught.
        Location blockLocation = location.getBlock().getLocation().clone();
        UUID uuid = player.getUniqueId();

        Set<Location> locations = playerVisualizations.computeIfAbsent(uuid, k -> new LinkedHashSet<>());
        // A block that is already shown is left as is: no new display is made and its removal
        // timer is not reset.
        if (locations.contains(blockLocation)) return;

        int maxVis = plugin.getConfig().getInt("visualization.max-visualizations", 100);
        // Evicts in insertion order until there is room. With a max of 100 and 100 entries, only
        // the first is removed. The isEmpty guard ends the loop when the max is zero or negative;
        // the set is then emptied and the new block is still added.
        while (locations.size() >= maxVis && !locations.isEmpty()) {
            Location oldest = locations.iterator().next();
            removeVisualization(player, oldest);
        }

        Material displayMaterial = resolveMaterial(blockLocation, action, originalMaterial);
        Color color = resolveColor(displayMaterial, action);

        // If creation fails, the method returns before the location is recorded, so the set only
        // holds locations that have a display.
        try {
            displayEngine.createDisplay(player, blockLocation, displayMaterial, color);
        } catch (Exception e) {
            plugin.getLogger().warning("Failed to create display at " + blockLocation + ": " + e.getMessage());
            return;
        }

        locations.add(blockLocation);

        // Duration is in seconds and is turned into ticks at 20 per second, so 30 becomes 600
        // ticks. Zero or a negative value means the display stays until it is evicted or cleared.
        int duration = plugin.getConfig().getInt("visualization.duration", 30);
        if (duration > 0) {
            new BukkitRunnable() {
                @Override
                public void run() {
                    // A no-op if the block was already evicted or cleared, because
                    // removeVisualization checks the set first.
                    removeVisualization(player, blockLocation);
                }
            }.runTaskLater(plugin, duration * 20L);
        }
    }

    private Material resolveMaterial(Location blockLocation, VisualAction action, @Nullable Material originalMaterial) {
        // Prefers the recorded material when it is a block type, then the block currently in the
        // world if it is not air. After that it uses the configured fallback, and GLASS when that
        // name does not match a material.
        if (originalMaterial != null && originalMaterial.isBlock()) {
            return originalMaterial;
        }
        Material current = blockLocation.getBlock().getType();
        if (!current.isAir()) {
            return current;
        }
        String fallbackName = plugin.getConfig().getString("visualization.default-block-material", "GLASS");
        Material fallback = Material.matchMaterial(fallbackName);
        return fallback != null ? fallback : Material.GLASS;
    }

    private Color resolveColor(Material material, VisualAction action) {
        if (colorsByAction) {
            return actionColors[action.ordinal()];
        }
        // Materials without an entry are shown in white.
        return blockColorMap.getOrDefault(material, Color.WHITE);
    }

    private void removeVisualization(@NotNull Player player, @NotNull Location blockLocation) {
        Set<Location> locations = playerVisualizations.get(player.getUniqueId());
        if (locations == null) return;
        // Removing from the set first means that a timer firing after an eviction or clear does
        // not call the engine a second time. An emptied set stays in the map.
        if (!locations.remove(blockLocation)) return;

        try {
            displayEngine.removeDisplay(player, blockLocation);
        } catch (Exception e) {
            plugin.getLogger().warning("Failed to remove display at " + blockLocation + ": " + e.getMessage());
        }
    }

    public void clearVisualizations(@NotNull Player player) {
        // Removing the whole entry first makes any pending timers for this player find no set and
        // do nothing.
        Set<Location> locations = playerVisualizations.remove(player.getUniqueId());
        if (locations == null || locations.isEmpty()) return;

        for (Location loc : new LinkedHashSet<>(locations)) {
            try {
                displayEngine.removeDisplay(player, loc);
            } catch (Exception e) {
                plugin.getLogger().warning("Failed to remove display at " + loc + ": " + e.getMessage());
            }
        }
    }

    public void clearAllVisualizations() {
        // Iterates over a copy of the keys because clearVisualizations removes entries. Offline
        // players are skipped; their entries are dropped by clear() and their displays are left to
        // the engine's clearAll.
        for (UUID uuid : new LinkedHashSet<>(playerVisualizations.keySet())) {
            Player player = plugin.getServer().getPlayer(uuid);
            if (player != null) {
                clearVisualizations(player);
            }
        }
        playerVisualizations.clear();
        displayEngine.clearAll();
    }

    public int getVisualizationCount(@NotNull Player player) {
        Set<Location> locations = playerVisualizations.get(player.getUniqueId());
        return locations == null ? 0 : locations.size();
    }

    /**
     * Colors are reloaded first and the engine last. reloadEngine clears displays through the old
     * engine before replacing it, so each display is removed by the engine that made it.
     */
    public void reload() {
        loadBlockColors();
        loadActionColors();
        reloadEngine();
    }

    /** Clears all current visuals and re-creates the engine from config. */
    private void reloadEngine() {
        clearAllVisualizations();
        this.displayEngine = createEngine();
    }
}
