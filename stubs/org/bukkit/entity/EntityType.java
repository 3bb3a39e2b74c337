// Stand-in for the Paper API (not shipped): the entity types that the plug-in spawns.
package org.bukkit.entity;

public enum EntityType {
    BLOCK_DISPLAY(BlockDisplay.class),
    SHULKER(Shulker.class);

    private final Class<? extends Entity> entityClass;

    EntityType(Class<? extends Entity> entityClass) {
        this.entityClass = entityClass;
    }

    public Class<? extends Entity> getEntityClass() {
        return entityClass;
    }
}
