/*
 * Spawns invisible, glowing shulkers at block positions, each visible only to the player it was
 * created for, and tracks them per player UUID and block location. The glow colour comes from
 * scoreboard teams: a requested colour is snapped to the nearest of sixteen basic RGB values, and
 * the entity joins the matching cached team. Removal, per-player clearing and global clearing all
 * follow the same steps: leave the colour teams, hide the entity from the player, remove it and
 * drop the tracking entries.
 */
package me.seldanor.coreprotectvisualizer;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.Shulker;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;
import org.jetbrains.annotations.NotNull;

/**
 * Display engine using invisible glowing Shulkers.
 */
public class ShulkerDisplayEngine implements DisplayEngine {

    private final CoreVisualizerPlugin plugin;
    /**
     * Maps viewer UUID to the shulker spawned at each block location, keyed by an unshifted clone;
     * inner maps keep creation order and are dropped once removeDisplay empties them.
     */
    private final Map<UUID, Map<Location, Shulker>> playerShulkers;
    private final Scoreboard scoreboard;
    /**
     * Keyed by the snapped RGB from nearestBasicRgb, so it holds at most sixteen teams.
     */
    private final Map<Integer, Team> colorTeams;

    /**
     * The same sixteen values that rgbToNamedColor maps one to one onto named colours.
     */
    private static final int[] BASIC_RGBS = {
        0x000000, 0x0000AA, 0x00AA00, 0x00AAAA,
        0xAA0000, 0xAA00AA, 0xFFAA00, 0xAAAAAA,
        0x555555, 0x5555FF, 0x55FF55, 0x55FFFF,
        0xFF5555, 0xFF55FF, 0xFFFF55, 0xFFFFFF
    };

    public ShulkerDisplayEngine(@NotNull CoreVisualizerPlugin plugin) {
        this.plugin = plugin;
        this.playerShulkers = new ConcurrentHashMap<>();
        this.scoreboard = Bukkit.getScoreboardManager().getMainScoreboard();
        this.colorTeams = new HashMap<>();
    }

    /**
     * Linear scan for the smallest squared distance; only a strictly smaller distance replaces
     * best, so ties keep the earlier entry. Example: (200,30,30) is 2700 from 0xAA0000 but 9075
     * from 0xFF5555, so dark red wins.
     */
    private static int nearestBasicRgb(@NotNull Color color) {
        int best = BASIC_RGBS[0];
        int bestDist = dist(color, best);
        for (int i = 1; i < BASIC_RGBS.length; i++) {
            int d = dist(color, BASIC_RGBS[i]);
            if (d < bestDist) {
                bestDist = d;
                best = BASIC_RGBS[i];
            }
        }
        return best;
    }

    /**
     * Squared Euclidean RGB distance; skipping the square root keeps the ordering unchanged.
     */
    private static int dist(@NotNull Color c, int rgb) {
        int dr = c.getRed() - ((rgb >> 16) & 0xFF);
        int dg = c.getGreen() - ((rgb >> 8) & 0xFF);
        int db = c.getBlue() - (rgb & 0xFF);
        return dr * dr + dg * dg + db * db;
    }

    private static NamedTextColor rgbToNamedColor(int rgb) {
        return switch (rgb) {
            case 0x000000 -> NamedTextColor.BLACK;
            case 0x0000AA -> NamedTextColor.DARK_BLUE;
            case 0x00AA00 -> NamedTextColor.DARK_GREEN;
            case 0x00AAAA -> NamedTextColor.DARK_AQUA;
            case 0xAA0000 -> NamedTextColor.DARK_RED;
            case 0xAA00AA -> NamedTextColor.DARK_PURPLE;
            case 0xFFAA00 -> NamedTextColor.GOLD;
            case 0xAAAAAA -> NamedTextColor.GRAY;
            case 0x555555 -> NamedTextColor.DARK_GRAY;
            case 0x5555FF -> NamedTextColor.BLUE;
            case 0x55FF55 -> NamedTextColor.GREEN;
            case 0x55FFFF -> NamedTextColor.AQUA;
            case 0xFF5555 -> NamedTextColor.RED;
            case 0xFF55FF -> NamedTextColor.LIGHT_PURPLE;
            case 0xFFFF55 -> NamedTextColor.YELLOW;
            // Reached for 0xFFFFFF and for any value not in the table.
            default -> NamedTextColor.WHITE;
        };
    }

    private Team getOrCreateTeam(@NotNull Color color) {
        int key = nearestBasicRgb(color);
        Team t = colorTeams.get(key);
        if (t != null) return t;

        // Hex without padding, so 0xAA0000 gives cpvis_aa0000 and black gives cpvis_0.
        String name = "cpvis_" + Integer.toHexString(key);
        // Reuses a team already on the main scoreboard under this name, because registering a
        // duplicate name throws.
        t = scoreboard.getTeam(name);
        if (t == null) t = scoreboard.registerNewTeam(name);
        // The team colour sets the glow outline colour of its entries; collision and name tags are
        // turned off for them.
        t.color(rgbToNamedColor(key));
        t.setOption(Team.Option.COLLISION_RULE, Team.OptionStatus.NEVER);
        t.setOption(Team.Option.NAME_TAG_VISIBILITY, Team.OptionStatus.NEVER);
        colorTeams.put(key, t);
        return t;
    }

    private void leaveColorTeams(@NotNull Shulker shulker) {
        // Tries every cached team, since the team the entity joined is not stored.
        colorTeams.values().forEach(team -> team.removeEntry(shulker.getUniqueId().toString()));
    }

    @Override
    public void createDisplay(@NotNull Player player, @NotNull Location blockLocation, @NotNull Material material, @NotNull Color color) {
        // Centres on the block's x and z; y stays at the block's base.
        Location spawnLoc = blockLocation.clone().add(0.5, 0, 0.5);

        Shulker shulker = (Shulker) player.getWorld().spawnEntity(spawnLoc, EntityType.SHULKER);
        shulker.setAI(false);
        shulker.setSilent(true);
        shulker.setInvulnerable(true);
        shulker.setInvisible(true);
        shulker.setGlowing(true);
        shulker.setPersistent(false);
        // Hidden from all players by default, then revealed only to the requesting player.
        shulker.setVisibleByDefault(false);
        player.showEntity(plugin, shulker);

        // Entries are UUID strings, the same form leaveColorTeams removes.
        getOrCreateTeam(color).addEntry(shulker.getUniqueId().toString());

        // Stored under the unshifted block location, so removeDisplay and hasDisplay must be given
        // that same block location.
        playerShulkers
                .computeIfAbsent(player.getUniqueId(), k -> new LinkedHashMap<>())
                .put(blockLocation.clone(), shulker);
    }

    @Override
    public void removeDisplay(@NotNull Player player, @NotNull Location blockLocation) {
        Map<Location, Shulker> shulkers = playerShulkers.get(player.getUniqueId());
        if (shulkers == null) return;

        Shulker shulker = shulkers.remove(blockLocation);
        // Team entries are cleared even when the entity is no longer valid.
        if (shulker != null) leaveColorTeams(shulker);
        if (shulker != null && shulker.isValid()) {
            player.hideEntity(plugin, shulker);
            shulker.remove();
        }

        // Drops the player key so getCount and hasDisplay take their null branches.
        if (shulkers.isEmpty()) {
            playerShulkers.remove(player.getUniqueId());
        }
    }

    @Override
    public void clearPlayer(@NotNull Player player) {
        // Detaches the whole map up front, so the loop below works on a map no longer reachable
        // through playerShulkers.
        Map<Location, Shulker> shulkers = playerShulkers.remove(player.getUniqueId());
        if (shulkers == null || shulkers.isEmpty()) return;

        for (Shulker shulker : shulkers.values()) {
            leaveColorTeams(shulker);
            if (shulker.isValid()) {
                player.hideEntity(plugin, shulker);
                shulker.remove();
            }
        }
    }

    @Override
    public void clearAll() {
        for (Map.Entry<UUID, Map<Location, Shulker>> entry : playerShulkers.entrySet()) {
            // Null for an offline player; the entity is then removed without being hidden.
            Player player = plugin.getServer().getPlayer(entry.getKey());
            for (Shulker shulker : entry.getValue().values()) {
                leaveColorTeams(shulker);
                if (shulker.isValid()) {
                    if (player != null && player.isOnline()) {
                        player.hideEntity(plugin, shulker);
                    }
                    shulker.remove();
                }
            }
        }
        // Cleared once after the loop, not per entry.
        playerShulkers.clear();
    }

    @Override
    public int getCount(@NotNull Player player) {
        Map<Location, Shulker> shulkers = playerShulkers.get(player.getUniqueId());
        return shulkers == null ? 0 : shulkers.size();
    }

    @Override
    public boolean hasDisplay(@NotNull Player player, @NotNull Location blockLocation) {
        Map<Location, Shulker> shulkers = playerShulkers.get(player.getUniqueId());
        return shulkers != null && shulkers.containsKey(blockLocation);
    }
}
