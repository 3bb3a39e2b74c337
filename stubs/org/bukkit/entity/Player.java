// Stand-in for the Paper API (not shipped): a player online.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;

public interface Player extends LivingEntity, CommandSender {
    boolean isOnline();

    void showEntity(Plugin plugin, Entity entity);

    void hideEntity(Plugin plugin, Entity entity);
}
