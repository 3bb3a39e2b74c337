package me.seldanor.coreprotectvisualizer;

import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

/**
 * Abstraction layer for block visualization.
 */
public interface DisplayEngine {

    /**
     * Create a visual representation of a block for a specific player.
     *
     * @param player        the player who will see it
     * @param blockLocation the block's location
     * @param material      the material to display
     * @param color         the glow/outline color
     */
    void createDisplay(@NotNull Player player, @NotNull Location blockLocation,
                       @NotNull Material material, @NotNull Color color);

    /**
     * Remove a specific visual display.
     */
    void removeDisplay(@NotNull Player player, @NotNull Location blockLocation);

    /**
     * Remove all visual displays for a player.
     */
    void clearPlayer(@NotNull Player player);

    /**
     * Remove all visual displays for all players.
     */
    void clearAll();

    /**
     * Get count of active displays for a player.
     */
    int getCount(@NotNull Player player);

    /**
     * Check if a specific block is already displayed for a player.
     */
    boolean hasDisplay(@NotNull Player player, @NotNull Location blockLocation);
}
