// Stand-in for the Paper API (not shipped): a scoreboard and its teams.
package org.bukkit.scoreboard;

public interface Scoreboard {
    Team getTeam(String name);

    Team registerNewTeam(String name);

    Team getEntryTeam(String entry);
}
