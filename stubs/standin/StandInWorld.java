// Stand-in Paper server (not shipped): the world's blocks by coordinates (air unless set) and its entities.
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

public class StandInWorld implements World {
    public final List<StandInEntity> entities = new ArrayList<>();
    final StandInServer server;
    private final String name;
    private final Map<List<Integer>, Material> blocks = new HashMap<>();

    StandInWorld(StandInServer server, String name) {
        this.server = server;
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setType(int x, int y, int z, Material type) {
        blocks.put(List.of(x, y, z), type);
    }

    @Override
    public Block getBlockAt(Location location) {
        return new StandInBlock(this, location.getBlockX(), location.getBlockY(), location.getBlockZ());
    }

    @Override
    public <T extends Entity> T spawn(Location location, Class<T> clazz) {
        EntityType type = Arrays.stream(EntityType.values()).filter(t -> t.getEntityClass() == clazz).findFirst().orElseThrow();
        return clazz.cast(spawnEntity(location, type));
    }

    @Override
    public Entity spawnEntity(Location location, EntityType type) {
        // Any type but SHULKER becomes a block display here, whereas Paper spawns the requested
        // type.
        StandInEntity entity = type == EntityType.SHULKER
            ? new StandInShulker(this, location) : new StandInBlockDisplay(this, location);
        entities.add(entity);
        return entity;
    }

    private record StandInBlock(StandInWorld world, int x, int y, int z) implements Block {
        @Override
        public Material getType() {
            return world.blocks.getOrDefault(List.of(x, y, z), Material.AIR);
        }

        @Override
        public Location getLocation() {
            return new Location(world, x, y, z);
        }
    }
}
