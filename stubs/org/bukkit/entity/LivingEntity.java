// Stand-in for the Paper API (not shipped): an entity that lives.
package org.bukkit.entity;

public interface LivingEntity extends Entity {
    void setAI(boolean ai);

    void setInvisible(boolean invisible);
}
