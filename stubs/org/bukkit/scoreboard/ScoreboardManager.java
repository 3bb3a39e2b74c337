// Stand-in for the Paper API (not shipped): gives the main scoreboard.
package org.bukkit.scoreboard;

public interface ScoreboardManager {
    Scoreboard getMainScoreboard();
}
