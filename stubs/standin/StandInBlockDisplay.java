// Stand-in Paper server (not shipped): a block display with its block and glow colour.
package standin;

import java.util.UUID;

import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.BlockDisplay;
import org.bukkit.entity.EntityType;

public class StandInBlockDisplay extends StandInEntity implements BlockDisplay {
    private BlockData block;
    private Color glowColor;

    StandInBlockDisplay(StandInWorld world, Location location) {
        super(world, EntityType.BLOCK_DISPLAY, location, UUID.randomUUID());
    }

    @Override
    public void setBlock(BlockData block) {
        this.block = block;
    }

    @Override
    public void setGlowColorOverride(Color color) {
        this.glowColor = color;
    }

    /**
     * Brightness and both interpolation settings below are dropped; Paper stores them on the
     * display.
     */
    @Override
    public void setBrightness(Brightness brightness) {
    }

    @Override
    public void setInterpolationDuration(int ticks) {
    }

    @Override
    public void setInterpolationDelay(int ticks) {
    }

    @Override
    protected String looks() {
        return ", showing " + (block == null ? "nothing" : block.getMaterial()) + (glowColor == null ? "" : ", glow colour " + glowColor);
    }
}
