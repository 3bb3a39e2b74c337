// Stand-in Paper server (not shipped): an entity, where it is, how it shows and who sees it.
package standin;

import java.math.BigDecimal;
import java.util.Locale;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.scoreboard.Team;

public class StandInEntity implements LivingEntity {
    final StandInWorld world;
    private final EntityType type;
    private final Location location;
    private final UUID id;
    private boolean valid = true;
    private boolean glowing;
    private boolean invisible;
    private boolean visibleByDefault = true;

    StandInEntity(StandInWorld world, EntityType type, Location location, UUID id) {
        this.world = world;
        this.type = type;
        this.location = location.clone();
        this.id = id;
    }

    @Override
    public UUID getUniqueId() {
        return id;
    }

    @Override
    public World getWorld() {
        return world;
    }

    @Override
    public boolean isValid() {
        return valid;
    }

    @Override
    public void remove() {
        valid = false;
        world.entities.remove(this);
    }

    @Override
    public void setGlowing(boolean glowing) {
        this.glowing = glowing;
    }

    @Override
    public void setInvisible(boolean invisible) {
        this.invisible = invisible;
    }

    @Override
    public void setVisibleByDefault(boolean visible) {
        this.visibleByDefault = visible;
    }

    /**
     * The AI, invulnerability, silence and persistence setters below are ignored, unlike Paper,
     * which applies them.
     */
    @Override
    public void setAI(boolean ai) {
    }

    @Override
    public void setInvulnerable(boolean invulnerable) {
    }

    @Override
    public void setSilent(boolean silent) {
    }

    @Override
    public void setPersistent(boolean persistent) {
    }

    /**
     * The shown set only matters for entities hidden by default, so hideEntity cannot hide a
     * default-visible entity here, unlike Paper.
     */
    public boolean isVisibleTo(StandInPlayer player) {
        return visibleByDefault || player.shown.contains(this);
    }

    protected String looks() {
        return "";
    }

    @Override
    public String toString() {
        Team team = world.server.getEntryTeam(id.toString());
        String seenBy = world.server.players.stream().filter(this::isVisibleTo)
            .map(StandInPlayer::getName).collect(Collectors.joining(", "));
        return type + " at " + number(location.getX()) + "," + number(location.getY()) + "," + number(location.getZ())
            + looks() + (invisible ? ", invisible" : "") + (glowing ? ", glowing" : "")
            + (team == null ? "" : ", in team " + team.color().toString().toUpperCase(Locale.ROOT))
            + ", seen by " + (seenBy.isEmpty() ? "nobody" : seenBy);
    }

    private static String number(double value) {
        return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
    }
}
