/*
 * Draws a full-size block model at a block position that only one chosen player can see, giving it
 * a glowing outline in a chosen color, and keeps track of those displays per player so they can be
 * removed. Each player's UUID maps to a map of block locations and display entities, kept in
 * insertion order; every method reads or changes that shared map. The entities are hidden from
 * everyone by default and are not saved, so the map is the only handle on them. clearAll removes
 * the displays of all tracked players, including offline ones.
 */
package me.seldanor.coreprotectvisualizer;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.BlockDisplay;
import org.bukkit.entity.Display;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

/**
 * DisplayEngine using Bukkit's BlockDisplay entities.
 * Uses only Bukkit entity API (no NMS, no ProtocolLib packets).
 *
 * BlockDisplay renders a full Minecraft block model (cube with proper textures).
 * Glowing + glowColorOverride provides the colored outline.
 * Positioned at the actual block coordinate with default scale = full block size.
 */
public class BlockDisplayEngine implements DisplayEngine {

    private final CoreVisualizerPlugin plugin;
    /**
     * The outer map is concurrent, but each inner map is a plain LinkedHashMap. Lookups rely on
     * Location equality, which also compares world and yaw/pitch, so callers must pass the same
     * kind of location that was stored.
     */
    private final Map<UUID, Map<Location, BlockDisplay>> playerDisplays;

    public BlockDisplayEngine(CoreVisualizerPlugin plugin) {
        this.plugin = plugin;
        this.playerDisplays = new ConcurrentHashMap<>();
    }

    @Override
    public void createDisplay(@NotNull Player player, @NotNull Location blockLocation,
                               @NotNull Material material, @NotNull Color color) {
        BlockDisplay display = player.getWorld().spawn(blockLocation, BlockDisplay.class);

        display.setBlock(material.createBlockData());
        // Block and sky light are both set to the maximum of 15, so the model looks the same
        // whatever the light at its position.
        display.setBrightness(new Display.Brightness(15, 15));
        // A duration and delay of zero make any later transform change apply at once, with no
        // animation.
        display.setInterpolationDuration(0);
        display.setInterpolationDelay(0);
        display.setGlowing(true);
        display.setGlowColorOverride(color);
        // Hidden from all players by default, then shown only to the owner by showEntity just
        // below.
        display.setVisibleByDefault(false);
        // Non-persistent, so the chunk save does not store the entity and it does not come back
        // after a restart.
        display.setPersistent(false);

        player.showEntity(plugin, display);

        playerDisplays
            .computeIfAbsent(player.getUniqueId(), k -> new LinkedHashMap<>())
            .put(blockLocation.clone(), display);
    }

    @Override
    public void removeDisplay(@NotNull Player player, @NotNull Location blockLocation) {
        Map<Location, BlockDisplay> displays = playerDisplays.get(player.getUniqueId());
        if (displays == null) return;

        BlockDisplay display = displays.remove(blockLocation);
        // An invalid entity, for example one already removed, is dropped from the map without
        // calling hide or remove on it.
        if (display != null && display.isValid()) {
            player.hideEntity(plugin, display);
            display.remove();
        }

        // Empty per-player maps are removed, so getCount and hasDisplay see the same state as for
        // a player who never had displays.
        if (displays.isEmpty()) {
            playerDisplays.remove(player.getUniqueId());
        }
    }

    @Override
    public void clearPlayer(@NotNull Player player) {
        // The entry is taken out of the map before its entities are removed, so it is gone even if
        // the loop stops partway.
        Map<Location, BlockDisplay> displays = playerDisplays.remove(player.getUniqueId());
        if (displays == null || displays.isEmpty()) return;

        for (BlockDisplay display : displays.values()) {
            if (display.isValid()) {
                player.hideEntity(plugin, display);
                display.remove();
            }
        }
    }

    @Override
    public void clearAll() {
        for (Map.Entry<UUID, Map<Location, BlockDisplay>> entry : playerDisplays.entrySet()) {
            Player player = plugin.getServer().getPlayer(entry.getKey());
            for (BlockDisplay display : entry.getValue().values()) {
                if (display.isValid()) {
                    // The owner may have left the server. Hiding only applies to an online player,
                    // but the entity is removed either way.
                    if (player != null && player.isOnline()) {
                        player.hideEntity(plugin, display);
                    }
                    display.remove();
                }
            }
        }
        playerDisplays.clear();
    }

    @Override
    public int getCount(@NotNull Player player) {
        Map<Location, BlockDisplay> displays = playerDisplays.get(player.getUniqueId());
        return displays == null ? 0 : displays.size();
    }

    @Override
    public boolean hasDisplay(@NotNull Player player, @NotNull Location blockLocation) {
        Map<Location, BlockDisplay> displays = playerDisplays.get(player.getUniqueId());
        return displays != null && displays.containsKey(blockLocation);
    }
}
