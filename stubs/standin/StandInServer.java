// Stand-in Paper server (not shipped): one world, its players, ProtocolLib and CoreProtect, and the plug-in that plugin.yml names.
package standin;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.coreprotect.CoreProtect;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.ScoreboardManager;
import org.bukkit.scoreboard.Team;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server, PluginManager, ScoreboardManager, Scoreboard, BukkitScheduler {
    public final StandInWorld world = new StandInWorld(this, "world");
    public final List<StandInPlayer> players = new ArrayList<>();
    public final StandInProtocolLib protocolLib = new StandInProtocolLib();
    public final CoreProtect coreProtect = new CoreProtect();
    private final File folder;
    private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, StandInTeam> teams = new LinkedHashMap<>();
    private final List<Task> tasks = new ArrayList<>();
    private long tick;

    public StandInServer(File folder) {
        this.folder = folder;
        Bukkit.setServer(this);
        enable(protocolLib, "ProtocolLib");
        enable(coreProtect, "CoreProtect");
    }

    private void enable(JavaPlugin plugin, String name) {
        plugin.init(this, name, new File(folder, "plugins/" + name));
        plugins.put(name, plugin);
        plugin.setEnabled(true);
    }

    // Loads the plug-in that plugin.yml names, declares its commands and enables it; returns its permissions.
    @SuppressWarnings("unchecked")
    public Set<String> loadPlugin() throws Exception {
        Map<String, Object> description;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        for (String command : ((Map<String, Object>) description.getOrDefault("commands", Map.of())).keySet()) {
            commands.put(command, new PluginCommand(command, plugin));
        }
        enable(plugin, (String) description.get("name"));
        return ((Map<String, Object>) description.getOrDefault("permissions", Map.of())).keySet();
    }

    public StandInPlayer join(String name, Set<String> permissions) {
        StandInPlayer player = new StandInPlayer(this, name, permissions);
        players.add(player);
        return player;
    }

    public void shutdown() {
        List<JavaPlugin> enabled = new ArrayList<>(plugins.values());
        for (int i = enabled.size() - 1; i >= 0; i--) {
            enabled.get(i).setEnabled(false);
        }
    }

    public void tick(long ticks) {
        for (long end = tick + ticks; tick < end; ) {
            tick++;
            List<Task> due = tasks.stream().filter(task -> task.due() <= tick).toList();
            tasks.removeAll(due);
            due.forEach(task -> task.task().run());
        }
    }

    public List<String> tabComplete(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ", -1);
        PluginCommand command = commands.get(words[0]);
        return command == null ? List.of() : command.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split(" +");
        // Only exact command names match here; Bukkit also matches case-insensitively, by alias
        // and with a plug-in prefix.
        PluginCommand command = commands.get(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    @Override
    public PluginCommand getPluginCommand(String name) {
        return commands.get(name);
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    @Override
    public boolean isPluginEnabled(String name) {
        Plugin plugin = plugins.get(name);
        return plugin != null && plugin.isEnabled();
    }

    @Override
    public Player getPlayer(UUID id) {
        return players.stream().filter(player -> player.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    @Override
    public BukkitScheduler getScheduler() {
        return this;
    }

    @Override
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        // The plug-in is ignored, so a disabled one may still schedule and its tasks outlive it;
        // Bukkit refuses the first and cancels them on disable.
        Task scheduled = new Task(tick + Math.max(1, delay), task);
        tasks.add(scheduled);
        return scheduled;
    }

    @Override
    public ScoreboardManager getScoreboardManager() {
        return this;
    }

    @Override
    public Scoreboard getMainScoreboard() {
        return this;
    }

    @Override
    public Team getTeam(String name) {
        return teams.get(name);
    }

    @Override
    public Team registerNewTeam(String name) {
        if (teams.containsKey(name)) {
            throw new IllegalArgumentException("Team " + name + " already exists");
        }
        StandInTeam team = new StandInTeam();
        teams.put(name, team);
        return team;
    }

    @Override
    public Team getEntryTeam(String entry) {
        return teams.values().stream().filter(team -> team.entries.contains(entry)).findFirst().orElse(null);
    }

    private record Task(long due, Runnable task) implements BukkitTask {
    }
}
