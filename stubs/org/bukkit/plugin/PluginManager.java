// Stand-in for the Paper API (not shipped): the plug-ins that the server has loaded.
package org.bukkit.plugin;

public interface PluginManager {
    Plugin getPlugin(String name);

    boolean isPluginEnabled(String name);
}
