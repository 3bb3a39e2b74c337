// Stand-in for the Paper API (not shipped): a plug-in that the server runs.
package org.bukkit.plugin;

public interface Plugin {
    String getName();

    boolean isEnabled();

    void onEnable();

    void onDisable();
}
