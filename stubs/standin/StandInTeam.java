// Stand-in Paper server (not shipped): a scoreboard team.
package standin;

import java.util.EnumMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.scoreboard.Team;

public class StandInTeam implements Team {
    final Set<String> entries = new HashSet<>();
    private final Map<Option, OptionStatus> options = new EnumMap<>(Option.class);
    private NamedTextColor color;

    @Override
    public NamedTextColor color() {
        return color;
    }

    @Override
    public void color(NamedTextColor color) {
        this.color = color;
    }

    @Override
    public void setOption(Option option, OptionStatus status) {
        options.put(option, status);
    }

    @Override
    public void addEntry(String entry) {
        // Unlike Paper, this keeps the entry on any other team it already joined.
        entries.add(entry);
    }

    @Override
    public boolean removeEntry(String entry) {
        return entries.remove(entry);
    }
}
