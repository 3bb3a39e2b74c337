// Stand-in Paper server (not shipped): a shulker.
package standin;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Shulker;

public class StandInShulker extends StandInEntity implements Shulker {
    StandInShulker(StandInWorld world, Location location) {
        super(world, EntityType.SHULKER, location, UUID.randomUUID());
    }
}
