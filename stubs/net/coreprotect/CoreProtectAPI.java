// Stand-in for CoreProtect (not shipped): a block log of placements and removals, looked up by block.
package net.coreprotect;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;

public class CoreProtectAPI {
    private final CoreProtect plugin;
    private final List<String[]> log = new ArrayList<>();

    CoreProtectAPI(CoreProtect plugin) {
        this.plugin = plugin;
    }

    public boolean isEnabled() {
        return plugin.isEnabled();
    }

    public int APIVersion() {
        // This is a fixed value here; CoreProtect reports the API version it ships.
        return 10;
    }

    public boolean logPlacement(String user, Location location, Material type, BlockData blockData) {
        return log(user, location, type, 1, blockData.getAsString());
    }

    public boolean logRemoval(String user, Location location, Material type, BlockData blockData) {
        // The block data is dropped for removals here, unlike CoreProtect, which logs it as it
        // does for placements.
        return log(user, location, type, 0, "");
    }

    private boolean log(String user, Location location, Material type, int action, String blockData) {
        log.add(new String[] {String.valueOf(System.currentTimeMillis() / 1000), user,
            String.valueOf(location.getBlockX()), String.valueOf(location.getBlockY()), String.valueOf(location.getBlockZ()),
            type.name().toLowerCase(), "0", String.valueOf(action), "0", location.getWorld().getName(), blockData});
        return true;
    }

    // Rows: time, user, x, y, z, type, data, action (0 removal, 1 placement), rolled back, world, block data.
    public List<String[]> blockLookup(Block block, int time) {
        Location at = block.getLocation();
        long since = System.currentTimeMillis() / 1000 - time;
        List<String[]> rows = new ArrayList<>();
        for (String[] row : log) {
            if (Long.parseLong(row[0]) >= since && row[9].equals(at.getWorld().getName())
                && Integer.parseInt(row[2]) == at.getBlockX() && Integer.parseInt(row[3]) == at.getBlockY()
                && Integer.parseInt(row[4]) == at.getBlockZ()) {
                rows.add(0, row);
            }
        }
        return rows;
    }
}
