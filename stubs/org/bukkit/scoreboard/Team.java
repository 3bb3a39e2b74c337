// Stand-in for the Paper API (not shipped): a scoreboard team with a colour, options and entries.
package org.bukkit.scoreboard;

import net.kyori.adventure.text.format.NamedTextColor;

public interface Team {
    NamedTextColor color();

    void color(NamedTextColor color);

    void setOption(Option option, OptionStatus status);

    void addEntry(String entry);

    boolean removeEntry(String entry);

    enum Option {
        COLLISION_RULE, NAME_TAG_VISIBILITY
    }

    enum OptionStatus {
        NEVER
    }
}
