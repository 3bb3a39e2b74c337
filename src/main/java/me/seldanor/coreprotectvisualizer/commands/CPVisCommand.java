/*
 * Handles the /cpvis command and its tab completion. onCommand turns away non-players and senders
 * without coreprotectvisualizer.use, then sends the lower-cased first argument to a handler.
 * Toggle, clear and reload each check their own extra permission before calling the shared
 * VisualizerManager or plugin, while status and help need only the base permission. Every reply is
 * fetched from Messenger by MessageKey, so no message text is written in this class.
 */
package me.seldanor.coreprotectvisualizer.commands;

import java.util.ArrayList;
import java.util.List;

import me.seldanor.coreprotectvisualizer.CoreVisualizerPlugin;
import me.seldanor.coreprotectvisualizer.VisualizerManager;
import me.seldanor.coreprotectvisualizer.util.MessageKey;
import me.seldanor.coreprotectvisualizer.util.Messenger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jspecify.annotations.NonNull;

public class CPVisCommand implements CommandExecutor, TabCompleter {
    /**
     * These are the names offered by tab completion, in this order. They must match the cases in
     * onCommand's switch, because completion suggests only what is listed here.
     */
    private static final List<String> SUBCOMMANDS = List.of(
        "toggle",
        "clear",
        "status",
        "reload",
        "help"
    );
    private final CoreVisualizerPlugin plugin;
    private final VisualizerManager visualizerManager;
    private final Messenger messenger;
    
    public CPVisCommand(CoreVisualizerPlugin plugin, VisualizerManager visualizerManager, Messenger messenger) {
        this.plugin = plugin;
        this.visualizerManager = visualizerManager;
        this.messenger = messenger;
    }
    
    @Override
    public boolean onCommand(
        @NotNull CommandSender sender,
        @NotNull Command command,
        @NotNull String label,
        @NotNull String @NonNull [] args
    ) {
        // Console and other non-player senders get PLAYER_ONLY. Returning true marks the command
        // as handled, so Bukkit does not also print the usage text.
        if (!(sender instanceof Player player)) {
            sender.sendMessage(messenger.get(MessageKey.PLAYER_ONLY));
            return true;
        }
        
        if (!player.hasPermission("coreprotectvisualizer.use")) {
            player.sendMessage(messenger.get(MessageKey.NO_PERMISSION));
            return true;
        }
        
        // A bare /cpvis shows the help list instead of the unknown-subcommand error.
        if (args.length == 0) {
            sendHelp(player);
            return true;
        }
        
        // Lower-casing lets "TOGGLE" or "Toggle" match. Any arguments after the first are ignored.
        switch (args[0].toLowerCase()) {
            case "toggle" -> handleToggle(player);
            case "clear" -> handleClear(player);
            case "reload" -> handleReload(player);
            case "status" -> handleStatus(player);
            case "help" -> sendHelp(player);
            default -> player.sendMessage(messenger.get(MessageKey.UNKNOWN_SUBCOMMAND));
        }
        
        // This is true even for unknown subcommands, which have already been sent their own
        // message.
        return true;
    }
    
    private void handleToggle(Player player) {
        if (!player.hasPermission("coreprotectvisualizer.toggle")) {
            player.sendMessage(messenger.get(MessageKey.TOGGLE_NO_PERMISSION));
            return;
        }
        
        // The state is read back after toggling, so the reply shows what the manager actually
        // holds rather than an assumed flip.
        visualizerManager.toggleEnabled(player);
        boolean enabled = visualizerManager.isEnabled(player);
        
        player.sendMessage(messenger.get(enabled ? MessageKey.TOGGLE_ENABLED : MessageKey.TOGGLE_DISABLED));
    }
    
    private void handleClear(Player player) {
        if (!player.hasPermission("coreprotectvisualizer.clear")) {
            player.sendMessage(messenger.get(MessageKey.CLEAR_NO_PERMISSION));
            return;
        }
        
        // The count is taken before clearing, so the message reports how many were removed rather
        // than how many remain.
        int count = visualizerManager.getVisualizationCount(player);
        visualizerManager.clearVisualizations(player);
        
        player.sendMessage(messenger.format(MessageKey.CLEAR_SUCCESS, "count", String.valueOf(count)));
    }
    
    private void handleReload(Player player) {
        if (!player.hasPermission("coreprotectvisualizer.reload")) {
            player.sendMessage(messenger.get(MessageKey.RELOAD_NO_PERMISSION));
            return;
        }
        
        // The success message is sent only after reloadPlugin returns. If the reload throws, the
        // player gets no confirmation.
        plugin.reloadPlugin();
        player.sendMessage(messenger.get(MessageKey.RELOAD_SUCCESS));
    }
    
    private void handleStatus(Player player) {
        boolean enabled = visualizerManager.isEnabled(player);
        int count = visualizerManager.getVisualizationCount(player);
        // The fallbacks 100 and 30 apply when these config keys are missing.
        int maxVis = plugin.getConfig().getInt("visualization.max-visualizations", 100);
        int duration = plugin.getConfig().getInt("visualization.duration", 30);
        
        player.sendMessage(messenger.getRaw(MessageKey.STATUS_HEADER));
        // With the default STATUS_LINE text this renders as "Status: Enabled". The duration line
        // below adds an "s" suffix, so a configured 30 reads "30s".
        player.sendMessage(messenger.formatRaw(MessageKey.STATUS_LINE, "key", "Status", "value", enabled ? "Enabled" : "Disabled"));
        player.sendMessage(messenger.formatRaw(MessageKey.STATUS_LINE, "key", "Active Visualizations", "value", String.valueOf(count)));
        player.sendMessage(messenger.formatRaw(MessageKey.STATUS_LINE, "key", "Max Visualizations", "value", String.valueOf(maxVis)));
        player.sendMessage(messenger.formatRaw(MessageKey.STATUS_LINE, "key", "Duration", "value", duration + "s"));
    }
    
    private void sendHelp(Player player) {
        player.sendMessage(messenger.getRaw(MessageKey.HELP_HEADER));
        player.sendMessage(messenger.getRaw(MessageKey.HELP_TOGGLE));
        player.sendMessage(messenger.getRaw(MessageKey.HELP_CLEAR));
        player.sendMessage(messenger.getRaw(MessageKey.HELP_STATUS));
        player.sendMessage(messenger.getRaw(MessageKey.HELP_RELOAD));
        player.sendMessage(messenger.getRaw(MessageKey.HELP_HELP));
    }

    @Override
    public List<String> onTabComplete(
        @NotNull CommandSender sender,
        @NotNull Command command,
        @NotNull String alias,
        @NotNull String @NonNull [] args
    ) {
        // Only the first argument is completed. Typing a second word gives no suggestions.
        if (args.length != 1) {
            return List.of();
        }

        // Prefix match on the lower-cased input: "st" yields [status], "re" yields [reload], and
        // an empty first argument yields all five names.
        String input = args[0].toLowerCase();
        List<String> completions = new ArrayList<>();
        for (String subcommand : SUBCOMMANDS) {
            if (subcommand.startsWith(input)) {
                completions.add(subcommand);
            }
        }

        return completions;
    }
}
