// Stand-in for the Paper API (not shipped): an entity in a world.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.World;

public interface Entity {
    UUID getUniqueId();

    World getWorld();

    boolean isValid();

    void remove();

    void setGlowing(boolean glowing);

    void setInvulnerable(boolean invulnerable);

    void setSilent(boolean silent);

    void setPersistent(boolean persistent);

    void setVisibleByDefault(boolean visible);
}
