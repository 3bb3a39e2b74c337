// Stand-in for CoreProtect (not shipped): the plug-in that gives the API.
package net.coreprotect;

import org.bukkit.plugin.java.JavaPlugin;

public class CoreProtect extends JavaPlugin {
    private final CoreProtectAPI api = new CoreProtectAPI(this);

    public CoreProtectAPI getAPI() {
        return api;
    }
}
