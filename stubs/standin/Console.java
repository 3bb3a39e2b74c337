// Stand-in Paper server (not shipped): its console start. One player, Steve, types what standard input says; see README.md.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Location;
import org.bukkit.Material;

public final class Console {
    private Console() {
    }

    public static void main(String[] args) throws Exception {
        Logger root = Logger.getLogger("");
        for (Handler handler : root.getHandlers()) {
            root.removeHandler(handler);
        }
        root.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                String level = record.getLevel() == Level.INFO ? "" : record.getLevel() + ": ";
                System.out.println("[" + record.getLoggerName() + "] " + level + record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });

        StandInServer server = new StandInServer(new File(args.length > 0 ? args[0] : "target/server"));
        StandInPlayer player = server.join("Steve", server.loadPlugin());
        List<StandInEntity> known = new ArrayList<>();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            run(server, player, line);
            report(server, player, known);
        }
        server.shutdown();
        report(server, player, known);
    }

    private static void run(StandInServer server, StandInPlayer player, String line) {
        String[] words = line.trim().split(" +");
        try {
            switch (words[0]) {
                case "tab" -> System.out.println("tab: "
                    + server.tabComplete(player, line.stripLeading().substring(4).replaceFirst("^/", "")));
                case "wait" -> server.tick(Long.parseLong(words[1]));
                case "place" -> {
                    Material type = Material.matchMaterial(words[4]);
                    Location at = at(server, words);
                    server.world.setType(at.getBlockX(), at.getBlockY(), at.getBlockZ(), type);
                    server.coreProtect.getAPI().logPlacement(player.getName(), at, type, type.createBlockData());
                }
                case "break" -> {
                    Location at = at(server, words);
                    Material type = at.getBlock().getType();
                    server.world.setType(at.getBlockX(), at.getBlockY(), at.getBlockZ(), Material.AIR);
                    server.coreProtect.getAPI().logRemoval(player.getName(), at, type, type.createBlockData());
                }
                default -> {
                    if (line.startsWith("/")) {
                        server.dispatchCommand(player, line.substring(1));
                    } else {
                        player.sendMessage(ChatColor.translateAlternateColorCodes('&', line));
                    }
                }
            }
        } catch (RuntimeException e) {
            System.out.println("cannot do \"" + line + "\": " + e);
        }
    }

    private static Location at(StandInServer server, String[] words) {
        return new Location(server.world, Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]));
    }

    private static void report(StandInServer server, StandInPlayer player, List<StandInEntity> known) {
        player.messages.forEach(message -> System.out.println(player.getName() + " reads: " + message));
        player.messages.clear();
        known.stream().filter(entity -> !server.world.entities.contains(entity))
            .forEach(entity -> System.out.println("removed " + entity));
        server.world.entities.stream().filter(entity -> !known.contains(entity))
            .forEach(entity -> System.out.println("spawned " + entity));
        known.clear();
        known.addAll(server.world.entities);
    }
}
