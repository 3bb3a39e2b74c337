// Stand-in for the Paper API (not shipped): a task that the scheduler holds.
package org.bukkit.scheduler;

public interface BukkitTask {
}
