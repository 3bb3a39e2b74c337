// Stand-in for the Paper API (not shipped): a shulker.
package org.bukkit.entity;

public interface Shulker extends LivingEntity {
}
